<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%@ taglib uri="/WEB-INF/er-extension.tld" prefix="er" %>
<%@ taglib tagdir="/WEB-INF/tags" prefix="run" %>
<%-- RenderReportAction found the job not finished: ask again with the same eventID and
     nodeURIPrefix, or cancel the job. --%>
<fmt:bundle basename="resources.ERExtension">
<html>
<head><title><er:string key="Report.Timeout.Title"/></title></head>
<body>
<h1><er:string key="Report.Timeout.Title"/></h1>
<p><er:string key="Report.Timeout.Message"/></p>
<form name="renderReport" method="post"
      action="${pageContext.request.contextPath}/controller?actionName=RenderReportAction">
<run:runParameters except=".*_(username|password)|DBUSER_.*|DBPWD_.*|DBCREDENTIAL_.*"/>
<input type="submit" value="<er:string key="Report.Timeout.Retry"/>"/>
</form>
<form name="cancelJob" method="post"
      action="${pageContext.request.contextPath}/controller?actionName=CancelJobAction">
<run:runParameters except=".*_(username|password)|DBUSER_.*|DBPWD_.*|DBCREDENTIAL_.*"/>
<input type="submit" value="<er:string key="Report.Cancel"/>"/>
</form>
</body>
</html>
</fmt:bundle>
