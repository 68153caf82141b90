/*
 * Stand-in for the platform's reporting viewer (stubs/, /reporting-ws): a page that shows the
 * sample repository file whose id the uri parameter names ("<protocol>://host:port///?id=<id>"),
 * with its title and mime type.
 */
package com.qualara.standin;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewerServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String query = null;
        try {
            query = new URI(request.getParameter("uri")).getQuery();
        } catch (Exception e) {
            // an unreadable uri names no file
        }
        SampleRepository repository = new SampleRepository();
        String id = (query != null && query.startsWith("id=")) ? query.substring(3) : null;
        if (id == null || !repository.exists(id)) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        String content = new String(Files.readAllBytes(repository.getFile(id, null).toPath()), StandardCharsets.UTF_8);
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<html><head><title>" + escape(repository.get(id, "title")) + "</title></head><body>");
        out.println("<h1>" + escape(repository.get(id, "title")) + "</h1>");
        out.println("<p>" + escape(repository.get(id, "path")) + " (" + escape(String.valueOf(request.getParameter("mimeType")))
                + ")</p>");
        out.println("<pre>" + escape(content) + "</pre></body></html>");
    }

    private String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
