/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class RenderSpecification {
    private LocationType i_reportLocation;
    private DataSourceLogin[] i_dataSources;
    private VariableValue[] i_variables;
    private OutputSpecification[] i_outputs;
    private Property[] i_renderProperties;
    private Long i_timeout;
    private String i_locale;

    public LocationType getReportLocation() {
        return i_reportLocation;
    }

    public void setReportLocation(LocationType reportLocation) {
        i_reportLocation = reportLocation;
    }

    public DataSourceLogin[] getDataSources() {
        return i_dataSources;
    }

    public void setDataSources(DataSourceLogin[] dataSources) {
        i_dataSources = dataSources;
    }

    public VariableValue[] getVariables() {
        return i_variables;
    }

    public void setVariables(VariableValue[] variables) {
        i_variables = variables;
    }

    public OutputSpecification[] getOutputs() {
        return i_outputs;
    }

    public void setOutputs(OutputSpecification[] outputs) {
        i_outputs = outputs;
    }

    public Property[] getRenderProperties() {
        return i_renderProperties;
    }

    public void setRenderProperties(Property[] renderProperties) {
        i_renderProperties = renderProperties;
    }

    public Long getTimeout() {
        return i_timeout;
    }

    public void setTimeout(Long timeout) {
        i_timeout = timeout;
    }

    public String getLocale() {
        return i_locale;
    }

    public void setLocale(String locale) {
        i_locale = locale;
    }
}
