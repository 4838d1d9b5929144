// Replacement of the ksoap2 SoapFault, written from its callers in this project: services/QueryService
// catches every transport failure as IOException, so a SOAP Fault in a reply is thrown as one.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
    }
}
