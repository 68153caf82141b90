/*
 * Stand-in for the platform's security schema (stubs/), part of the sign-in stand-in: a plain
 * bean with the members the extension and the stand-ins use.
 */
package com.qualara.security.schema;

public class Action {
    private String i_resourceID;

    public String getResourceID() {
        return i_resourceID;
    }

    public void setResourceID(String resourceID) {
        i_resourceID = resourceID;
    }
}
