/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class ReportMetadata {
    private DataSource[] i_reportDataSources;
    private VariableGroupType[] i_variableGroups;
    private OutputInformation[] i_outputs;

    public DataSource[] getReportDataSources() {
        return i_reportDataSources;
    }

    public void setReportDataSources(DataSource[] reportDataSources) {
        i_reportDataSources = reportDataSources;
    }

    public VariableGroupType[] getVariableGroups() {
        return i_variableGroups;
    }

    public void setVariableGroups(VariableGroupType[] variableGroups) {
        i_variableGroups = variableGroups;
    }

    public OutputInformation[] getOutputs() {
        return i_outputs;
    }

    public void setOutputs(OutputInformation[] outputs) {
        i_outputs = outputs;
    }
}
