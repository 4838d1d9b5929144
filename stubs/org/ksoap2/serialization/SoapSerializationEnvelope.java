// Replacement of the ksoap2 SoapSerializationEnvelope, written from its callers in this project:
// services/QueryService.performSoap (dotNet, setOutputSoapObject, getResponse) and transport/HttpTransportSE.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Set by the caller for an ASP.NET service; the parameters are always written in the method's namespace. */
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    /** The text of the one child of the reply's method element (<MethodResult>), or null when it has none. */
    public Object getResponse() {
        return response;
    }

    @Override
    public void write(XmlSerializer writer) throws IOException {
        writer.startDocument("UTF-8", null);
        writer.setPrefix("soap", ENV);
        writer.setPrefix("xsi", XSI);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Body");
        writer.setPrefix("", request.namespace);
        writer.startTag(request.namespace, request.name);
        for (PropertyInfo property : request.properties) {
            writer.startTag(request.namespace, property.getName());
            if (property.getValue() == null) {
                writer.attribute(XSI, "nil", "true");
            } else {
                writer.text(property.getValue().toString());
            }
            writer.endTag(request.namespace, property.getName());
        }
        writer.endTag(request.namespace, request.name);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
        writer.endDocument();
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        if (parser.nextTag() == XmlPullParser.START_TAG && "Header".equals(parser.getName())) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (parser.nextTag() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                && "Fault".equals(parser.getName())) {
            String code = null, string = null;
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("faultcode".equals(parser.getName())) {
                    code = parser.nextText();
                } else if ("faultstring".equals(parser.getName())) {
                    string = parser.nextText();
                } else {
                    skip(parser);
                }
            }
            // A Fault in the reply is thrown here, while parsing, so it leaves
            // HttpTransportSE.call; ksoap2's envelope instead keeps the fault and throws it from
            // getResponse.
            throw new SoapFault(code, string);
        }
        // at <MethodResponse>: its child <MethodResult> holds the text
        response = parser.getEventType() == XmlPullParser.START_TAG && parser.nextTag() == XmlPullParser.START_TAG
                ? new SoapPrimitive(parser.nextText()) : null;
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
    }
}
