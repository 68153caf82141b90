/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class ReportVariable {
    private VariableName i_variableName;
    private String i_variableDataType;
    private PromptProperties i_promptProperties;
    private ValueDescription[] i_selectionValues;

    public VariableName getVariableName() {
        return i_variableName;
    }

    public void setVariableName(VariableName variableName) {
        i_variableName = variableName;
    }

    public String getVariableDataType() {
        return i_variableDataType;
    }

    public void setVariableDataType(String variableDataType) {
        i_variableDataType = variableDataType;
    }

    public PromptProperties getPromptProperties() {
        return i_promptProperties;
    }

    public void setPromptProperties(PromptProperties promptProperties) {
        i_promptProperties = promptProperties;
    }

    public ValueDescription[] getSelectionValues() {
        return i_selectionValues;
    }

    public void setSelectionValues(ValueDescription[] selectionValues) {
        i_selectionValues = selectionValues;
    }
}
