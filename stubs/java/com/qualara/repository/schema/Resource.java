/*
 * Stand-in for the platform's content repository schema (stubs/): a plain bean with the members
 * the extension and the content repository stand-in use.
 */
package com.qualara.repository.schema;

public class Resource {
    private Title i_title;

    public Title getTitle() {
        return i_title;
    }

    public void setTitle(Title title) {
        i_title = title;
    }
}
