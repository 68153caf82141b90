package com.qualara.er.exception;

/**
 * The exception of the ER application. It carries the key of its message in the
 * resources.ERExtensionError bundle, and the exception that caused it.
 */
public class ERException extends Exception {
    static final String COPYRIGHT = "Copyright Example Corp. 2006";
    private static final long serialVersionUID = 1L;

    /** Key of the error message */
    private String i_key;

    /**
     * With neither a key nor a cause, getMessage returns the superclass message, which is null
     * here.
     */
    public ERException() {
        super();
    }

    public ERException(String key) {
        super(key);
        i_key = key;
    }

    public ERException(String key, Throwable cause) {
        super(key, cause);
        i_key = key;
    }

    /**
     * No key is set here, so getMessage returns Throwable's message for a cause, which is the
     * cause's toString().
     */
    public ERException(Throwable cause) {
        super(cause);
    }

    /**
     * Setting a key replaces the message getMessage returns, even on an exception built from a
     * cause.
     */
    public void setKey(String key) {
        i_key = key;
    }

    /**
     * The message is the key when one is set, else that of the cause.
     */
    public String getMessage() {
        return (i_key != null) ? i_key : super.getMessage();
    }
}
