/*
 * Stand-in for the platform's job output service (stubs/, /reporting-ws): serves the output of
 * a job, ?job=<id>, from the folder of the setting "standin.jobs" where the reporting stand-in
 * writes it.
 */
package com.qualara.standin;

import com.qualara.configsys.Configuration;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OutputServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String job = request.getParameter("job");
        File folder = new File(new Configuration().getPropertyValue("standin.jobs"));
        File output = new File(folder, String.valueOf(job));
        if (job == null || !job.matches("[0-9a-f-]+") || !output.isFile()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType(new String(Files.readAllBytes(new File(folder, job + ".type").toPath()),
                StandardCharsets.UTF_8) + "; charset=UTF-8");
        response.getOutputStream().write(Files.readAllBytes(output.toPath()));
    }
}
