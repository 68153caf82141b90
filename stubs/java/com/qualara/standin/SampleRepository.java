/*
 * Stand-in for the platform's content repository store (stubs/): the sample repository in the
 * folder of the setting "standin.repository". Its index, repository.properties, lists each
 * resource by id: path, title, mime type, the file of each version, and for a report the data
 * file beside it and how long its jobs run. accounts.properties holds the data source
 * accounts, "<data source>.<user>=<password>".
 */
package com.qualara.standin;

import com.qualara.configsys.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class SampleRepository {
    private File i_folder;
    private Properties i_index;
    private Properties i_accounts;

    public SampleRepository() throws IOException {
        i_folder = new File(new Configuration().getPropertyValue("standin.repository"));
        i_index = load("repository.properties");
        i_accounts = load("accounts.properties");
    }

    private Properties load(String name) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(new File(i_folder, name));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }

    /** Returns the id of the resource at the path, or null. */
    public String findByPath(String path) {
        for (String id : i_index.getProperty("resources").split(",")) {
            if (path.equals(i_index.getProperty(id.trim() + ".path"))) {
                return id.trim();
            }
        }
        return null;
    }

    public boolean exists(String id) {
        return i_index.getProperty(id + ".path") != null;
    }

    public String get(String id, String field) {
        return i_index.getProperty(id + "." + field);
    }

    /** The version itself when the resource holds it, else the latest. */
    public String getVersion(String id, String version) {
        String[] versions = get(id, "versions").split(",");
        for (String held : versions) {
            if (held.trim().equals(version)) {
                return held.trim();
            }
        }
        return versions[versions.length - 1].trim();
    }

    public File getFile(String id, String version) {
        return new File(i_folder, get(id, "file." + getVersion(id, version)));
    }

    public Document readDocument(String id, String version) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setIgnoringElementContentWhitespace(false);
            return factory.newDocumentBuilder().parse(getFile(id, version));
        } catch (Exception e) {
            throw new IOException("Cannot read the definition of resource " + id, e);
        }
    }

    /** The rows of the report's data file, the first being the column names. */
    public List<String[]> readData(String id) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        String data = get(id, "data");
        if (data != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(i_folder, data)), StandardCharsets.UTF_8));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.trim().length() > 0) {
                        rows.add(line.split(",", -1));
                    }
                }
            } finally {
                reader.close();
            }
        }
        return rows;
    }

    /** True when the data source holds an account of that user and password. */
    public boolean isAccount(String dataSource, String user, String password) {
        String held = i_accounts.getProperty(dataSource + "." + user);
        return held != null && held.equals(password);
    }
}
