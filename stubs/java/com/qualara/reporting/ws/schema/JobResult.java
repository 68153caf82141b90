/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class JobResult {
    private JobStatus i_jobStatus;
    private RenderedResult i_renderedResult;

    public JobStatus getJobStatus() {
        return i_jobStatus;
    }

    public void setJobStatus(JobStatus jobStatus) {
        i_jobStatus = jobStatus;
    }

    public RenderedResult getRenderedResult() {
        return i_renderedResult;
    }

    public void setRenderedResult(RenderedResult renderedResult) {
        i_renderedResult = renderedResult;
    }
}
