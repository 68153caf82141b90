/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class DataSource {
    private String i_name;
    private Property[] i_properties;
    private boolean i_isCredentialRequired;

    public String getName() {
        return i_name;
    }

    public void setName(String name) {
        i_name = name;
    }

    public Property[] getProperties() {
        return i_properties;
    }

    public void setProperties(Property[] properties) {
        i_properties = properties;
    }

    public void setProperties(int index, Property value) {
        i_properties[index] = value;
    }

    public boolean isIsCredentialRequired() {
        return i_isCredentialRequired;
    }

    public void setIsCredentialRequired(boolean isCredentialRequired) {
        i_isCredentialRequired = isCredentialRequired;
    }
}
