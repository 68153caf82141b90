<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="/WEB-INF/er-extension.tld" prefix="er" %>
<%@ taglib tagdir="/WEB-INF/tags" prefix="run" %>
<%-- Runs the report without asking: posts the prompt values the actions found
     (runReportParameters) and the run's parameters to ProcessPromptsDataAction --%>
<fmt:bundle basename="resources.ERExtension">
<html>
<head><title><er:string key="Prompts.Title"/></title></head>
<body onload="document.forms[0].submit()">
<form name="skipPrompts" method="post"
      action="${pageContext.request.contextPath}/controller?actionName=ProcessPromptsDataAction">
<run:runParameters except="(TEXT|MINIMUM_VAL_TEXT|MAXIMUM_VAL_TEXT|SELECT_VALUES|SELECT_TO_VALUES|RADIO|CHECKBOX)_.*"/>
<c:forEach items="${requestScope.runReportParameters}" var="prompt">
  <c:forEach items="${prompt.value}" var="value">
    <input type="hidden" name="${fn:escapeXml(prompt.key)}" value="${fn:escapeXml(value)}"/>
  </c:forEach>
</c:forEach>
<p><er:string key="Prompts.Running"/></p>
<noscript><input type="submit" value="<er:string key="Prompts.Run"/>"/></noscript>
</form>
</body>
</html>
</fmt:bundle>
