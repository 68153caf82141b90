/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class VariableGroup extends VariableGroupType {
    private ReportVariable[] i_reportVariables;

    public ReportVariable[] getReportVariables() {
        return i_reportVariables;
    }

    public void setReportVariables(ReportVariable[] reportVariables) {
        i_reportVariables = reportVariables;
    }
}
