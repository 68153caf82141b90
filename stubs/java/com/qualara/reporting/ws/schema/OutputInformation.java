/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class OutputInformation {
    private String i_mimeType;

    public String getMimeType() {
        return i_mimeType;
    }

    public void setMimeType(String mimeType) {
        i_mimeType = mimeType;
    }
}
