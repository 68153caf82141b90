<?xml version="1.0" encoding="UTF-8"?>
<!-- The data source login form, from the report metadata that DataSourcesDisplayAction
     completes with validationSuccessful, username and password for each data source. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:ns="http://qualara.com/reporting/ws/schema"
                xmlns:xslutil="xalan://com.qualara.er.extension.util.XSLUtil"
                exclude-result-prefixes="ns xslutil">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="locale"/>
  <xsl:param name="selectedFileName"/>
  <xsl:param name="containingApplicationContext"/>
  <xsl:variable name="util" select="xslutil:new()"/>

  <xsl:template match="/">
    <h2>
      <xsl:value-of select="xslutil:getLocalizedMessage($util, 'Login.Heading', $locale)"/>
      <xsl:text> </xsl:text>
      <xsl:value-of select="$selectedFileName"/>
    </h2>
    <table class="dataSources">
      <xsl:apply-templates select="//ns:reportDataSources"/>
    </table>
    <input type="submit" value="{xslutil:getLocalizedMessage($util, 'Login.Submit', $locale)}"/>
    <xsl:if test="$containingApplicationContext">
      <a href="{$containingApplicationContext}"><xsl:value-of select="xslutil:getLocalizedMessage($util, 'Login.Cancel', $locale)"/></a>
    </xsl:if>
  </xsl:template>

  <!-- A data source that is valid keeps its login in hidden fields; one that is not asks for it -->
  <xsl:template match="ns:reportDataSources">
    <tr>
      <th><xsl:value-of select="ns:name"/></th>
      <xsl:choose>
        <xsl:when test="validationSuccessful = 'true'">
          <td class="valid" colspan="2">
            <xsl:value-of select="xslutil:getLocalizedMessage($util, 'Login.Valid', $locale)"/>
            <input type="hidden" name="{ns:name}_username" value="{username}"/>
            <input type="hidden" name="{ns:name}_password" value="{password}"/>
          </td>
        </xsl:when>
        <xsl:otherwise>
          <td>
            <label><xsl:value-of select="xslutil:getLocalizedMessage($util, 'Login.UserName', $locale)"/>
              <input type="text" name="{ns:name}_username" id="{ns:name}_username" value="{username}"/></label>
          </td>
          <td>
            <label><xsl:value-of select="xslutil:getLocalizedMessage($util, 'Login.Password', $locale)"/>
              <input type="password" name="{ns:name}_password"/></label>
          </td>
        </xsl:otherwise>
      </xsl:choose>
    </tr>
  </xsl:template>
</xsl:stylesheet>
