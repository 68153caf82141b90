/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class Credential extends CredentialType {
    private String i_username;
    private String i_password;

    public Credential() {
    }

    public Credential(String username, String password) {
        i_username = username;
        i_password = password;
    }

    public String getUsername() {
        return i_username;
    }

    public void setUsername(String username) {
        i_username = username;
    }

    public String getPassword() {
        return i_password;
    }

    public void setPassword(String password) {
        i_password = password;
    }
}
