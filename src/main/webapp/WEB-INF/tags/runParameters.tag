<%@ tag body-content="empty" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ attribute name="except" required="false" %>
<%-- Hidden fields that carry the run's request parameters on to the next action. actionName is
     left out, and so are the parameters whose names match the regular expression "except",
     which the page sets itself. --%>
<%@ tag import="com.qualara.er.extension.util.ERUtil" %>
<%@ tag import="java.util.Map" %>
<%
    ERUtil erUtil = ERUtil.getInstance();
    for (Map.Entry<String, String[]> parameter : ((Map<String, String[]>) request.getParameterMap()).entrySet()) {
        String name = parameter.getKey();
        if (name.equals("actionName") || (except != null && name.matches(except))) {
            continue;
        }
        for (String value : parameter.getValue()) {
            out.println("<input type=\"hidden\" name=\"" + erUtil.escapeHtmlTag(name) + "\" value=\""
                    + erUtil.escapeHtmlTag(value) + "\"/>");
        }
    }
%>
