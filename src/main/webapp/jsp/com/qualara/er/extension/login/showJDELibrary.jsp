<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="com.qualara.er.extension.actions.helper.ActionHelper" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="/WEB-INF/er-extension.tld" prefix="er" %>
<%@ taglib tagdir="/WEB-INF/tags" prefix="run" %>
<%-- The choice of a library for each JDE data source, from JDELibrariesMap --%>
<c:set var="resourceId" value="<%= ActionHelper.getInstance().constructUniqueSelectedResourceId(request) %>"/>
<fmt:bundle basename="resources.ERExtension">
<html>
<head><title><er:string key="JDELibrary.Title"/></title></head>
<body>
<form name="jdeLibraries" method="post"
      action="${pageContext.request.contextPath}/controller?actionName=ProcessJDELibrariesAction">
<run:runParameters except=".*_selectedJDELibraryOption"/>
<h2><er:string key="JDELibrary.Heading"/></h2>
<table class="jdeLibraries">
<c:forEach items="${requestScope.JDELibrariesMap}" var="dataSource">
  <tr>
    <th>${fn:escapeXml(dataSource.key)}</th>
    <td>
      <select name="${fn:escapeXml(resourceId)}_${fn:escapeXml(dataSource.key)}_selectedJDELibraryOption">
      <c:forEach items="${dataSource.value}" var="library">
        <c:if test="${library != null}">
          <option value="${fn:escapeXml(library.name)}">${fn:escapeXml(library.name)} - ${fn:escapeXml(library.description)}</option>
        </c:if>
      </c:forEach>
      </select>
    </td>
  </tr>
</c:forEach>
</table>
<input type="submit" value="<er:string key="JDELibrary.Submit"/>"/>
</form>
</body>
</html>
</fmt:bundle>
