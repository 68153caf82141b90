/*
 * Sends GET or form POST requests to the server at BASE as a user with basic authentication and a
 * chosen Accept-Language. Returns the status, Location header and body as a Page. Redirects are
 * not followed, so tests read a 302 and its Location themselves.
 */
package com.qualara.er.extension;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Test helper: requests to the extension and the reporting stand-in in the Jetty that the
 * build starts, as a signed-in user, without following redirects.
 */
public class PageClient {
    /**
     * The port comes from the jetty.port system property, and is 8080 when the property is unset.
     */
    public static final String BASE = "http://localhost:" + System.getProperty("jetty.port", "8080");

    private String i_user;
    private String i_language = "en-US";

    public PageClient(String user) {
        i_user = user;
    }

    public PageClient(String user, String language) {
        i_user = user;
        i_language = language;
    }

    public static class Page {
        public int status;
        public String body;
        public String location;
    }

    /** Builds a query of name, value pairs. */
    public static String query(String... nameValues) throws IOException {
        StringBuilder query = new StringBuilder();
        // Reads the arguments in pairs, a name and then its value, both URL-encoded as UTF-8:
        // query("a", "x y") gives a=x+y. An odd count throws on the last name.
        for (int i = 0; i < nameValues.length; i += 2) {
            query.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        return query.toString();
    }

    public Page get(String path) throws IOException {
        return send(path, null);
    }

    public Page post(String path, String form) throws IOException {
        return send(path, form);
    }

    private Page send(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Accept-Language", i_language);
        // A null user sends no Authorization header. Otherwise the user and a fixed password are
        // Base64-encoded.
        if (i_user != null) {
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((i_user + ":secret").getBytes(StandardCharsets.UTF_8)));
        }
        // Only a non-null form writes a body, which turns the request into a POST.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        Page page = new Page();
        page.status = connection.getResponseCode();
        page.location = connection.getHeaderField("Location");
        // From status 400 up getInputStream throws, so the error stream is read instead. A null
        // stream leaves the body empty.
        InputStream in = (page.status < 400) ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = (in == null) ? -1 : in.read(buffer); n >= 0; n = in.read(buffer)) {
            body.write(buffer, 0, n);
        }
        page.body = body.toString("UTF-8");
        return page;
    }
}
