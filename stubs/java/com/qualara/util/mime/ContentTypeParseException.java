/*
 * Stand-in for the platform's mime type utilities (stubs/): a content type that cannot be parsed.
 */
package com.qualara.util.mime;

public class ContentTypeParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public ContentTypeParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
