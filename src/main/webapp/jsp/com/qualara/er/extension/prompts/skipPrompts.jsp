SKIP PAGE <%= request.getAttribute("runReportParameters") %>
