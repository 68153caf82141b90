/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class JobStatus {
    private String i_status;
    private String i_message;

    public String getStatus() {
        return i_status;
    }

    public void setStatus(String status) {
        i_status = status;
    }

    public String getMessage() {
        return i_message;
    }

    public void setMessage(String message) {
        i_message = message;
    }
}
