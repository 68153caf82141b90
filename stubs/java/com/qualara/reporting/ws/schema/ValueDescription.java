/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class ValueDescription {
    private String i_value;
    private String i_description;

    public ValueDescription() {
    }

    public ValueDescription(String value, String description) {
        i_value = value;
        i_description = description;
    }

    public String getValue() {
        return i_value;
    }

    public void setValue(String value) {
        i_value = value;
    }

    public String getDescription() {
        return i_description;
    }

    public void setDescription(String description) {
        i_description = description;
    }
}
