// Replacement of the ksoap2 SoapEnvelope, written from its callers in this project:
// services/QueryService.performSoap (VER11) and the transport below, which writes and reads it.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** Writes the whole request document. */
    public abstract void write(XmlSerializer writer) throws IOException;

    /** Reads a reply document; a SOAP Fault in it throws SoapFault. */
    public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
