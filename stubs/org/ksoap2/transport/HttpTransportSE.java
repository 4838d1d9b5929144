// Replacement of the ksoap2 HttpTransportSE, written from its callers in this project:
// services/QueryService.performSoap. A SOAP 1.1 call over HTTP POST; a fault or an HTTP failure is an IOException.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        XmlSerializer writer = Xml.newSerializer();
        writer.setOutput(body, "UTF-8");
        envelope.write(writer);
        writer.flush();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setFixedLengthStreamingMode(body.size());
            OutputStream out = connection.getOutputStream();
            body.writeTo(out);
            out.close();

            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                envelope.parse(parser(connection.getInputStream()));
                return;
            }
            // an HTTP 500 may carry a SOAP Fault: parse() throws it as SoapFault
            InputStream error = connection.getErrorStream();
            if (error != null) {
                try {
                    envelope.parse(parser(error));
                } catch (XmlPullParserException notSoap) {
                    // not a SOAP reply: the HTTP failure below stands
                }
            }
            // A status other than 200 whose body holds no SOAP Fault ends as a plain IOException;
            // ksoap2 throws its own HttpResponseException, a subclass of IOException, for such a
            // status.
            throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
        } finally {
            connection.disconnect();
        }
    }

    private static XmlPullParser parser(InputStream in) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        return parser;
    }
}
