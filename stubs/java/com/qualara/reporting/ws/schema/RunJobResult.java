/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class RunJobResult {
    private String i_eventExecutionID;
    private String i_nodeURIPrefix;

    public String getEventExecutionID() {
        return i_eventExecutionID;
    }

    public void setEventExecutionID(String eventExecutionID) {
        i_eventExecutionID = eventExecutionID;
    }

    public String getNodeURIPrefix() {
        return i_nodeURIPrefix;
    }

    public void setNodeURIPrefix(String nodeURIPrefix) {
        i_nodeURIPrefix = nodeURIPrefix;
    }
}
