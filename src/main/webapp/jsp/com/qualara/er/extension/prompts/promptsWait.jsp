<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="/WEB-INF/er-extension.tld" prefix="er" %>
<%@ taglib tagdir="/WEB-INF/tags" prefix="run" %>
<%-- Goes on to LoadPromptsDataAction with the run's parameters; when the prompts are already
     fulfilled, also with their values (runReportParameters) --%>
<fmt:bundle basename="resources.ERExtension">
<html>
<head><title><er:string key="Prompts.Title"/></title></head>
<body onload="document.forms[0].submit()">
<form name="promptsWait" method="post"
      action="${pageContext.request.contextPath}/controller?actionName=LoadPromptsDataAction">
<run:runParameters/>
<c:if test="${not empty param.PromptsPresentAndFulfilled}">
  <c:forEach items="${requestScope.runReportParameters}" var="prompt">
    <c:forEach items="${prompt.value}" var="value">
      <input type="hidden" name="${fn:escapeXml(prompt.key)}" value="${fn:escapeXml(value)}"/>
    </c:forEach>
  </c:forEach>
</c:if>
<p><er:string key="Prompts.Loading"/></p>
<noscript><input type="submit" value="<er:string key="Prompts.Continue"/>"/></noscript>
</form>
</body>
</html>
</fmt:bundle>
