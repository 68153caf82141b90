/*
 * Stand-in for the platform's content repository schema (stubs/): a plain bean with the members
 * the extension and the content repository stand-in use.
 */
package com.qualara.repository.schema;

public class File extends Resource {
    private BinaryContent i_binaryContent;

    public BinaryContent getBinaryContent() {
        return i_binaryContent;
    }

    public void setBinaryContent(BinaryContent binaryContent) {
        i_binaryContent = binaryContent;
    }
}
