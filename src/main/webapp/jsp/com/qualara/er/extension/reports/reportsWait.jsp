<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%@ taglib uri="/WEB-INF/er-extension.tld" prefix="er" %>
<%@ taglib tagdir="/WEB-INF/tags" prefix="run" %>
<%-- The wait while the report's job runs: ProcessPromptsDataAction forwards here with eventID and
     nodeURIPrefix. The page goes on at once to RenderReportAction, which shows the result; the
     button is the way on without scripts. Cancel stops the job and goes back to the listing.
     Data source credentials are not carried past the run. --%>
<fmt:bundle basename="resources.ERExtension">
<html>
<head><title><er:string key="Report.Wait.Title"/></title></head>
<body onload="document.forms['renderReport'].submit()">
<h1><er:string key="Report.Wait.Title"/></h1>
<p><er:string key="Report.Wait.Message"/></p>
<form name="renderReport" method="post"
      action="${pageContext.request.contextPath}/controller?actionName=RenderReportAction">
<run:runParameters except=".*_(username|password)|DBUSER_.*|DBPWD_.*|DBCREDENTIAL_.*"/>
<input type="submit" value="<er:string key="Report.Wait.Continue"/>"/>
</form>
<form name="cancelJob" method="post"
      action="${pageContext.request.contextPath}/controller?actionName=CancelJobAction">
<run:runParameters except=".*_(username|password)|DBUSER_.*|DBPWD_.*|DBCREDENTIAL_.*"/>
<input type="submit" value="<er:string key="Report.Cancel"/>"/>
</form>
</body>
</html>
</fmt:bundle>
