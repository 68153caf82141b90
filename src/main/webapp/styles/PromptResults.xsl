<?xml version="1.0" encoding="UTF-8"?>
<!-- The prompt form, from the report metadata that DisplayPromptAction completes with the prompt
     values and the defaults. Each input is named as ValidatePromptsDataAction and
     ProcessPromptsDataAction read it: a prefix by prompt type, then
     <resource id>_<variable>_<prompt type>_ and a suffix by where the values come from. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:ns="http://qualara.com/reporting/ws/schema"
                xmlns:xslutil="xalan://com.qualara.er.extension.util.XSLUtil"
                exclude-result-prefixes="ns xslutil">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="locale"/>
  <xsl:param name="selectedResourceId"/>
  <xsl:param name="containingApplicationContext"/>
  <xsl:param name="filemimetype"/>
  <xsl:variable name="util" select="xslutil:new()"/>
  <xsl:variable name="SINGLE" select="xslutil:getWSDLConstantValue($util, 'SINGLE_PROMPT')"/>
  <xsl:variable name="BETWEEN" select="xslutil:getWSDLConstantValue($util, 'BETWEEN_PROMPT')"/>
  <xsl:variable name="LIST" select="xslutil:getWSDLConstantValue($util, 'LIST_PROMPT')"/>
  <xsl:variable name="RADIO" select="xslutil:getWSDLConstantValue($util, 'RADIO_PROMPT')"/>
  <xsl:variable name="BOOLEAN" select="xslutil:getWSDLConstantValue($util, 'BOOLEAN_PROMPT')"/>
  <xsl:variable name="DYNAMIC" select="xslutil:getWSDLConstantValue($util, 'DYNAMIC_VALUES')"/>

  <xsl:template match="/">
    <div class="prompts">
      <xsl:apply-templates select="//ns:variableGroups"/>
    </div>
  </xsl:template>

  <xsl:template match="ns:variableGroups">
    <fieldset class="variableGroup">
      <legend><xsl:value-of select="ns:name"/></legend>
      <table>
        <xsl:apply-templates select="ns:reportVariables"/>
      </table>
    </fieldset>
  </xsl:template>

  <xsl:template match="ns:reportVariables">
    <xsl:variable name="props" select="ns:promptProperties"/>
    <xsl:variable name="promptType" select="string($props/ns:promptType)"/>
    <xsl:variable name="suffix">
      <xsl:choose>
        <xsl:when test="$promptType = $RADIO">WITH_RADIOPROMPT</xsl:when>
        <xsl:when test="$promptType = $BOOLEAN">WITH_CHECKBOXPROMPT</xsl:when>
        <xsl:when test="$props/ns:valueType = $DYNAMIC">WITHPROMPTVALUES</xsl:when>
        <xsl:when test="ns:selectionValues">WITH_USERDEFINEDVALUES</xsl:when>
        <xsl:otherwise>WITHOUTPROMPTVALUES</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:variable name="field" select="concat($selectedResourceId, '_', ns:variableName/ns:name, '_', $promptType, '_', $suffix)"/>
    <xsl:variable name="withValues" select="$suffix = 'WITHPROMPTVALUES' or $suffix = 'WITH_USERDEFINEDVALUES'"/>
    <tr>
      <th>
        <xsl:value-of select="$props/ns:text"/>
        <xsl:if test="$props/ns:nullCapable = 'false'"> *</xsl:if>
      </th>
      <td>
        <xsl:choose>
          <xsl:when test="$promptType = $SINGLE and $withValues">
            <xsl:call-template name="select">
              <xsl:with-param name="name" select="concat('TEXT_', $field)"/>
              <xsl:with-param name="selected" select="$props/ns:defaultValues[1]/ns:value"/>
            </xsl:call-template>
          </xsl:when>
          <xsl:when test="$promptType = $SINGLE">
            <input type="text" name="TEXT_{$field}" value="{$props/ns:defaultValues[1]/ns:value}"/>
          </xsl:when>
          <xsl:when test="$promptType = $BETWEEN and $withValues">
            <xsl:call-template name="select">
              <xsl:with-param name="name" select="concat('MINIMUM_VAL_TEXT_', $field)"/>
              <xsl:with-param name="selected" select="$props/ns:defaultValues[1]/ns:value"/>
            </xsl:call-template>
            <xsl:text> - </xsl:text>
            <xsl:call-template name="select">
              <xsl:with-param name="name" select="concat('MAXIMUM_VAL_TEXT_', $field)"/>
              <xsl:with-param name="selected" select="$props/ns:defaultValues[2]/ns:value"/>
            </xsl:call-template>
          </xsl:when>
          <xsl:when test="$promptType = $BETWEEN">
            <input type="text" name="MINIMUM_VAL_TEXT_{$field}" value="{$props/ns:defaultValues[1]/ns:value}"/>
            <xsl:text> - </xsl:text>
            <input type="text" name="MAXIMUM_VAL_TEXT_{$field}" value="{$props/ns:defaultValues[2]/ns:value}"/>
          </xsl:when>
          <xsl:when test="$promptType = $LIST and $withValues">
            <select name="SELECT_TO_VALUES_{$field}" id="SELECT_TO_VALUES_{$field}" multiple="multiple">
              <xsl:for-each select="ns:selectionValues">
                <option value="{ns:value}">
                  <xsl:if test="ns:value = $props/ns:defaultValues/ns:value"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
                  <xsl:value-of select="ns:description"/>
                </option>
              </xsl:for-each>
            </select>
          </xsl:when>
          <xsl:when test="$promptType = $LIST">
            <xsl:for-each select="$props/ns:defaultValues">
              <input type="text" name="SELECT_VALUES_{$field}" value="{ns:value}"/>
            </xsl:for-each>
            <input type="text" name="SELECT_VALUES_{$field}" value=""/>
          </xsl:when>
          <xsl:when test="$promptType = $RADIO">
            <xsl:for-each select="ns:selectionValues | $props/ns:defaultValues[not(../../ns:selectionValues)]">
              <label>
                <input type="radio" name="RADIO_{$field}" value="{ns:value}">
                  <xsl:if test="ns:value = $props/ns:defaultValues[1]/ns:value"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
                </input>
                <xsl:value-of select="ns:description"/>
              </label>
            </xsl:for-each>
          </xsl:when>
          <xsl:when test="$promptType = $BOOLEAN">
            <input type="checkbox" name="CHECKBOX_{$field}" value="true">
              <xsl:if test="$props/ns:defaultValues[1]/ns:value = 'true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
            </input>
          </xsl:when>
        </xsl:choose>
        <xsl:if test="ns:variableDataType = 'DATE'">
          <xsl:value-of select="concat(' (', xslutil:getLocalizedDateFormat($util, $locale), ')')"/>
        </xsl:if>
      </td>
    </tr>
  </xsl:template>

  <!-- A single choice among the variable's values; in a cascading group, choosing one asks for
       the values of the next prompt of the group -->
  <xsl:template name="select">
    <xsl:param name="name"/>
    <xsl:param name="selected"/>
    <xsl:variable name="group" select="../self::*[xslutil:isCascadingVariableGroup($util, string(@xsi:type))]"
                  xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"/>
    <select name="{$name}" id="{$name}">
      <xsl:if test="$group">
        <xsl:attribute name="onchange">
          <xsl:text>retrieveCascadingPrompts(this, '</xsl:text>
          <xsl:value-of select="$group/ns:name"/>
          <xsl:text>', '</xsl:text>
          <xsl:for-each select="$group/ns:reportVariables">
            <xsl:if test="position() > 1">,</xsl:if>
            <xsl:value-of select="concat('TEXT_', $selectedResourceId, '_', ns:variableName/ns:name, '_', ns:promptProperties/ns:promptType, '_WITHPROMPTVALUES')"/>
          </xsl:for-each>
          <xsl:text>', '</xsl:text>
          <xsl:for-each select="$group/ns:reportVariables">
            <xsl:if test="position() > 1">,</xsl:if>
            <xsl:value-of select="ns:variableDataType"/>
          </xsl:for-each>
          <xsl:text>')</xsl:text>
        </xsl:attribute>
      </xsl:if>
      <option value=""/>
      <xsl:for-each select="ns:selectionValues">
        <option value="{ns:value}">
          <xsl:if test="ns:value = $selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
          <xsl:value-of select="ns:description"/>
        </option>
      </xsl:for-each>
    </select>
  </xsl:template>
</xsl:stylesheet>
