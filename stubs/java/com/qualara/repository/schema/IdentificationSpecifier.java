/*
 * Stand-in for the platform's content repository schema (stubs/): a plain bean with the members
 * the extension and the content repository stand-in use.
 */
package com.qualara.repository.schema;

public class IdentificationSpecifier {
    private Identifier i_identifier;

    public Identifier getIdentifier() {
        return i_identifier;
    }

    public void setIdentifier(Identifier identifier) {
        i_identifier = identifier;
    }
}
