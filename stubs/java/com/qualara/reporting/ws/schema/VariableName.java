/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class VariableName {
    private String i_name;
    private String i_scope;

    public String getName() {
        return i_name;
    }

    public void setName(String name) {
        i_name = name;
    }

    public String getScope() {
        return i_scope;
    }

    public void setScope(String scope) {
        i_scope = scope;
    }
}
