/*
 * Stand-in for the platform's single sign-on token (stubs/), part of the sign-in stand-in: the
 * user the container signed in, with no password.
 */
package com.qualara.security.token;

public class SSOSecurityToken extends SecurityToken {

    public SSOSecurityToken(String username) {
        super(username);
    }
}
