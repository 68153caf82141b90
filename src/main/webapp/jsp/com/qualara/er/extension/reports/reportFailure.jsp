<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="/WEB-INF/er-extension.tld" prefix="er" %>
<%-- RenderReportAction found the job failed: its message, from the request attribute
     failureMessage. --%>
<fmt:bundle basename="resources.ERExtension">
<html>
<head><title><er:string key="Report.Failure.Title"/></title></head>
<body>
<h1><er:string key="Report.Failure.Title"/></h1>
<p><er:string key="Report.Failure.Message"/></p>
<p class="failureMessage">${fn:escapeXml(requestScope.failureMessage)}</p>
</body>
</html>
</fmt:bundle>
