/*
 * Stand-in for the platform's security schema (stubs/), part of the sign-in stand-in: a plain
 * bean with the members the extension and the stand-ins use.
 */
package com.qualara.security.schema;

public class Capabilities {
    private Actions i_actions;

    public Actions getActions() {
        return i_actions;
    }

    public void setActions(Actions actions) {
        i_actions = actions;
    }
}
