<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%@ taglib uri="/WEB-INF/er-extension.tld" prefix="er" %>
<fmt:bundle basename="resources.ERExtension">
<html>
<head><title><er:string key="SecurityCheck.Title"/></title></head>
<body>
<h1><er:string key="SecurityCheck.Title"/></h1>
<er:messages id="securityCheck" messagesMap="${requestScope.messagesMap}"/>
</body>
</html>
</fmt:bundle>
