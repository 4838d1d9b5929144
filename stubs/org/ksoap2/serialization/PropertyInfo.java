// Replacement of the ksoap2 PropertyInfo, written from its callers in this project:
// services/QueryService.createPropertyInfo (a named request parameter; the value may be null).
package org.ksoap2.serialization;

public class PropertyInfo {

    private String name;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
