/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class OutputSpecification {
    private String i_mimeType;
    private String i_encoding;
    private OutputType i_outputLocation;

    public String getMimeType() {
        return i_mimeType;
    }

    public void setMimeType(String mimeType) {
        i_mimeType = mimeType;
    }

    public String getEncoding() {
        return i_encoding;
    }

    public void setEncoding(String encoding) {
        i_encoding = encoding;
    }

    public OutputType getOutputLocation() {
        return i_outputLocation;
    }

    public void setOutputLocation(OutputType outputLocation) {
        i_outputLocation = outputLocation;
    }
}
