/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class PromptProperties {
    private String i_text;
    private String i_promptType;
    private String i_valueType;
    private Boolean i_skipIfHasValue;
    private Boolean i_isHidden;
    private Boolean i_nullCapable;
    private ValueDescription[] i_defaultValues;
    private String i_minValue;
    private String i_maxValue;
    private Integer i_maxLength;
    private Integer i_precision;
    private Integer i_scale;

    public String getText() {
        return i_text;
    }

    public void setText(String text) {
        i_text = text;
    }

    public String getPromptType() {
        return i_promptType;
    }

    public void setPromptType(String promptType) {
        i_promptType = promptType;
    }

    public String getValueType() {
        return i_valueType;
    }

    public void setValueType(String valueType) {
        i_valueType = valueType;
    }

    public Boolean getSkipIfHasValue() {
        return i_skipIfHasValue;
    }

    public void setSkipIfHasValue(Boolean skipIfHasValue) {
        i_skipIfHasValue = skipIfHasValue;
    }

    public Boolean getIsHidden() {
        return i_isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        i_isHidden = isHidden;
    }

    public Boolean getNullCapable() {
        return i_nullCapable;
    }

    public void setNullCapable(Boolean nullCapable) {
        i_nullCapable = nullCapable;
    }

    public ValueDescription[] getDefaultValues() {
        return i_defaultValues;
    }

    public void setDefaultValues(ValueDescription[] defaultValues) {
        i_defaultValues = defaultValues;
    }

    public String getMinValue() {
        return i_minValue;
    }

    public void setMinValue(String minValue) {
        i_minValue = minValue;
    }

    public String getMaxValue() {
        return i_maxValue;
    }

    public void setMaxValue(String maxValue) {
        i_maxValue = maxValue;
    }

    public Integer getMaxLength() {
        return i_maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        i_maxLength = maxLength;
    }

    public Integer getPrecision() {
        return i_precision;
    }

    public void setPrecision(Integer precision) {
        i_precision = precision;
    }

    public Integer getScale() {
        return i_scale;
    }

    public void setScale(Integer scale) {
        i_scale = scale;
    }
}
