/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class Property {
    private String i_name;
    private String i_value;

    public String getName() {
        return i_name;
    }

    public void setName(String name) {
        i_name = name;
    }

    public String getValue() {
        return i_value;
    }

    public void setValue(String value) {
        i_value = value;
    }
}
