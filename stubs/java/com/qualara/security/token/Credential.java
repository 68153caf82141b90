/*
 * Stand-in for the platform's user credential (stubs/), part of the sign-in stand-in.
 */
package com.qualara.security.token;

public class Credential {
    private String i_username;
    private String i_password;
    private String i_provider;

    public Credential(String username, String password, String provider) {
        i_username = username;
        i_password = password;
        i_provider = provider;
    }

    public String getUsername() {
        return i_username;
    }

    public String getPassword() {
        return i_password;
    }

    public String getProvider() {
        return i_provider;
    }
}
