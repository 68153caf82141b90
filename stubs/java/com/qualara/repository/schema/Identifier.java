/*
 * Stand-in for the platform's content repository schema (stubs/): a plain bean with the members
 * the extension and the content repository stand-in use.
 */
package com.qualara.repository.schema;

public class Identifier {
    private String i_value;

    public String getValue() {
        return i_value;
    }

    public void setValue(String value) {
        i_value = value;
    }
}
