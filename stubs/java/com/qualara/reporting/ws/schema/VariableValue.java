/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class VariableValue {
    private VariableName i_variableName;
    private ValueDescription[] i_values;

    public VariableName getVariableName() {
        return i_variableName;
    }

    public void setVariableName(VariableName variableName) {
        i_variableName = variableName;
    }

    public ValueDescription[] getValues() {
        return i_values;
    }

    public void setValues(ValueDescription[] values) {
        i_values = values;
    }
}
