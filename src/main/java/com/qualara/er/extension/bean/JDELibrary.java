/*
 * Holds a name and description pair that both start as empty strings and can be set together
 * through the constructor or separately through the setters.
 */
package com.qualara.er.extension.bean;

public class JDELibrary {
    static final String COPYRIGHT = "Copyright Example Corp. 2006";
    public JDELibrary() {
    
    }
    /**
     * Field initializers run before this body, so the arguments, null included, replace the
     * empty-string defaults.
     */
    public JDELibrary(String name, String description) {
        i_name = name;
        i_description = description;
    }
    
    private String i_name = "";
    private String i_description = "";

    public String getDescription() {
        return i_description;
    }

    public void setDescription(String description) {
        i_description = description;
    }

    public String getName() {
        return i_name;
    }

    public void setName(String name) {
        i_name = name;
    }
}
