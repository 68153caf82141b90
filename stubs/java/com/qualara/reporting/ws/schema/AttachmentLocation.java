/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class AttachmentLocation extends LocationType {
    private org.apache.axis.types.URI i_href;
    private String i_mimeType;

    public org.apache.axis.types.URI getHref() {
        return i_href;
    }

    public void setHref(org.apache.axis.types.URI href) {
        i_href = href;
    }

    public String getMimeType() {
        return i_mimeType;
    }

    public void setMimeType(String mimeType) {
        i_mimeType = mimeType;
    }
}
