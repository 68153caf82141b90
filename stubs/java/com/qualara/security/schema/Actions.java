/*
 * Stand-in for the platform's security schema (stubs/), part of the sign-in stand-in: a plain
 * bean with the members the extension and the stand-ins use.
 */
package com.qualara.security.schema;

public class Actions {
    private Action[] i_action;

    public Action[] getAction() {
        return i_action;
    }

    public void setAction(Action[] action) {
        i_action = action;
    }

    public int getActionCount() {
        return i_action.length;
    }

    public Action getAction(int index) {
        return i_action[index];
    }
}
