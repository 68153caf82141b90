/*
 * Stand-in for the platform's content repository schema (stubs/): a plain bean with the members
 * the extension and the content repository stand-in use.
 */
package com.qualara.repository.schema;

public class BinaryContent {
    private Attachment[] i_attachment;

    public Attachment[] getAttachment() {
        return i_attachment;
    }

    public void setAttachment(Attachment[] attachment) {
        i_attachment = attachment;
    }

    public Attachment getAttachment(int index) {
        return i_attachment[index];
    }
}
