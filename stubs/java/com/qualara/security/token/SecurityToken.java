/*
 * Stand-in for the platform's security token (stubs/), part of the sign-in stand-in: who the
 * request acts for, handed on to the web service clients.
 */
package com.qualara.security.token;

import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;

public abstract class SecurityToken {
    private String i_username;

    protected SecurityToken(String username) {
        i_username = username;
    }

    public String getUsername() {
        return i_username;
    }

    /**
     * Puts the token's credentials on an Axis stub or call, which sends them as HTTP Basic
     * credentials.
     */
    public void updateServiceSecurity(Object service) {
        if (service instanceof Stub) {
            ((Stub) service).setUsername(getServiceUsername());
            ((Stub) service).setPassword(getServicePassword());
        } else if (service instanceof Call) {
            ((Call) service).setUsername(getServiceUsername());
            ((Call) service).setPassword(getServicePassword());
        }
    }

    protected String getServiceUsername() {
        return i_username;
    }

    protected String getServicePassword() {
        return null;
    }
}
