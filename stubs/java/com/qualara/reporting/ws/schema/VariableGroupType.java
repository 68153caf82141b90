/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public abstract class VariableGroupType {
    private String i_name;

    public String getName() {
        return i_name;
    }

    public void setName(String name) {
        i_name = name;
    }
}
