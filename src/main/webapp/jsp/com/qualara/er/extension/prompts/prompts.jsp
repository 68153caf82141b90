<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="com.qualara.er.extension.util.ERUtil" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="/WEB-INF/er-extension.tld" prefix="er" %>
<%@ taglib tagdir="/WEB-INF/tags" prefix="run" %>
<%-- The prompts page that LoadPromptsDataAction forwards to: the choice of output when the
     user's preference for this kind of report is Ask Me, the messages of a failed validation,
     and the prompt form of DisplayPromptAction. It posts to ValidatePromptsDataAction. --%>
<c:choose>
  <c:when test="${param.selectedFileMiMeType == 'application/vnd.scc-dbq'}">
    <c:set var="preference" value="${param.DynamicQueryResult}"/>
    <c:set var="results" value="${requestScope.dynamicQueryResults}"/>
    <c:set var="resultValue" value="${requestScope.dynamicQueryResultValue}"/>
    <c:set var="resultField" value="dynamicQueryResultValue"/>
  </c:when>
  <c:when test="${param.selectedFileMiMeType == 'application/vnd.scc-rpt'}">
    <c:set var="preference" value="${param.DynamicReportResult}"/>
    <c:set var="results" value="${requestScope.dynamicReportResults}"/>
    <c:set var="resultValue" value="${requestScope.dynamicReportResultValue}"/>
    <c:set var="resultField" value="dynamicReportResultValue"/>
  </c:when>
  <c:when test="${param.selectedFileMiMeType == 'application/vnd.birt-rptdesign'}">
    <c:set var="preference" value="${param.BirtReportResult}"/>
    <c:set var="results" value="${requestScope.birtReportResults}"/>
    <c:set var="resultValue" value="${requestScope.birtReportResultValue}"/>
    <c:set var="resultField" value="birtReportResultValue"/>
  </c:when>
  <c:otherwise>
    <c:set var="preference" value="${param.VisReportResult}"/>
    <c:set var="results" value="${requestScope.visReportResults}"/>
    <c:set var="resultValue" value="${requestScope.visReportResultValue}"/>
    <c:set var="resultField" value="visReportResultValue"/>
  </c:otherwise>
</c:choose>
<fmt:bundle basename="resources.ERExtension">
<html>
<head>
<title><er:string key="Prompts.Title"/></title>
<script type="text/javascript" src="${pageContext.request.contextPath}/js/er-extension.js"></script>
<script type="text/javascript">
var erJSMessages = "<%= ERUtil.getInstance().getJSMessages(request, response) %>";
</script>
</head>
<body>
<h2><er:string key="Prompts.Heading"/>&#160;${fn:escapeXml(param.selectedFileName)}</h2>
<er:messages id="promptMessages" messagesMap="${requestScope.messagesMap}"/>
<form name="prompts" method="post"
      action="${pageContext.request.contextPath}/controller?actionName=ValidatePromptsDataAction">
<c:choose>
  <c:when test="${requestScope.arePromptsPresent == 'true'}">
    <run:runParameters except="(TEXT|MINIMUM_VAL_TEXT|MAXIMUM_VAL_TEXT|SELECT_VALUES|SELECT_TO_VALUES|RADIO|CHECKBOX)_.*|.*ResultValue|erURL.*"/>
  </c:when>
  <c:otherwise>
    <run:runParameters except=".*ResultValue"/>
  </c:otherwise>
</c:choose>
<c:if test="${preference == 'ask' || preference == 'Ask Me'}">
  <p>
    <label><er:string key="Prompts.Output"/>
      <select name="${fn:escapeXml(param.selectedResourceId)}_${resultField}">
      <c:forEach items="${results}" var="result">
        <option value="${fn:escapeXml(result[0])}" ${result[0] == resultValue ? 'selected="selected"' : ''}>${fn:escapeXml(result[1])}</option>
      </c:forEach>
      </select>
    </label>
  </p>
</c:if>
<c:if test="${requestScope.arePromptsPresent == 'true'}">
  <jsp:include page="/controller?actionName=DisplayPromptAction"/>
</c:if>
<input type="submit" value="<er:string key="Prompts.Run"/>"/>
</form>
</body>
</html>
</fmt:bundle>
