/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class UriLocation extends LocationType {
    private org.apache.axis.types.URI i_uri;

    public org.apache.axis.types.URI getUri() {
        return i_uri;
    }

    public void setUri(org.apache.axis.types.URI uri) {
        i_uri = uri;
    }
}
