/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class IDCredential extends CredentialType {
    private String i_id;

    public IDCredential() {
    }

    public IDCredential(String id) {
        i_id = id;
    }

    public String getId() {
        return i_id;
    }

    public void setId(String id) {
        i_id = id;
    }
}
