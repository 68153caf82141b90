<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%@ taglib uri="/WEB-INF/er-extension.tld" prefix="er" %>
<%@ taglib tagdir="/WEB-INF/tags" prefix="run" %>
<%-- The data source login: DataSourcesDisplayAction builds the form of the data sources that are
     not yet valid, or goes on to DataSourceAuthenticationAction when all are. --%>
<jsp:include page="/controller?actionName=DataSourcesDisplayAction"/>
<% if (request.getAttribute("dataSourceXslResult") != null) { %>
<fmt:bundle basename="resources.ERExtension">
<html>
<head>
<title><er:string key="Login.Title"/></title>
<script type="text/javascript" src="${pageContext.request.contextPath}/js/er-extension.js"></script>
</head>
<body onload="focusDataSource('${requestScope.dataSourceName}')">
<er:messages id="loginMessages" messagesMap="${requestScope.messagesMap}"/>
<form name="datasourceLogin" method="post"
      action="${pageContext.request.contextPath}/controller?actionName=DataSourceAuthenticationAction">
<run:runParameters except=".*_(username|password)"/>
<%= ((java.io.ByteArrayOutputStream) request.getAttribute("dataSourceXslResult")).toString("UTF-8") %>
</form>
</body>
</html>
</fmt:bundle>
<% } %>
