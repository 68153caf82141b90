/*
 * Stand-in for the platform's user name token (stubs/), part of the sign-in stand-in: a user,
 * a password and the security provider of the user.
 */
package com.qualara.security.token;

public class UserNameToken extends SecurityToken {
    private String i_password;
    private String i_provider;

    public UserNameToken(String username, String password, String provider) {
        super(username);
        i_password = password;
        i_provider = provider;
    }

    public UserNameToken(Credential credential) {
        this(credential.getUsername(), credential.getPassword(), credential.getProvider());
    }

    public String getPassword() {
        return i_password;
    }

    public String getProvider() {
        return i_provider;
    }

    /** provider/user, or the user alone when there is no provider */
    protected String getServiceUsername() {
        return (i_provider == null) ? getUsername() : i_provider + "/" + getUsername();
    }

    protected String getServicePassword() {
        return i_password;
    }
}
