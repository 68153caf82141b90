/*
 * Stand-in for the platform's mime type utilities (stubs/): parses a content type with
 * javax.activation's MimeType.
 */
package com.qualara.util.mime;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;

public class ContentTypeHelper {
    private MimeType i_mimeType;

    public ContentTypeHelper(String contentType) throws ContentTypeParseException {
        if (contentType == null) {
            throw new ContentTypeParseException("No content type", null);
        }
        try {
            i_mimeType = new MimeType(contentType);
        } catch (MimeTypeParseException mtpe) {
            throw new ContentTypeParseException(contentType, mtpe);
        }
    }

    public String getPrimaryType() {
        return i_mimeType.getPrimaryType();
    }
}
