/*
 * Stand-in for the platform's security schema (stubs/): a plain
 * bean with the members the extension and the stand-ins use.
 */
package com.qualara.security.schema;

public class ProviderInfo {
    private String i_id;
    private String i_name;

    public String getId() {
        return i_id;
    }

    public void setId(String id) {
        i_id = id;
    }

    public String getName() {
        return i_name;
    }

    public void setName(String name) {
        i_name = name;
    }
}
