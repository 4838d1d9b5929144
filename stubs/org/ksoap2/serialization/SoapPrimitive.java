// Replacement of the ksoap2 SoapPrimitive, written from its callers in this project:
// services/QueryService.performSoap casts the reply to it and takes toString(), the text of <MethodResult>.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
