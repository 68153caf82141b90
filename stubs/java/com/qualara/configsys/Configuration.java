/*
 * Stand-in for the platform's configuration service (stubs/): values come from the stand-in
 * settings file qualara-standin.properties on the class path, and a system property of the
 * same name overrides each of them, so runs and tests point the stand-ins at this machine.
 */
package com.qualara.configsys;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configuration {
    private static final String SETTINGS = "qualara-standin.properties";

    private static Properties c_settings = null;

    public String getPropertyValue(String name) {
        String value = System.getProperty(name);
        return (value != null) ? value : getSettings().getProperty(name);
    }

    private static synchronized Properties getSettings() {
        if (c_settings == null) {
            c_settings = new Properties();
            InputStream in = Configuration.class.getClassLoader().getResourceAsStream(SETTINGS);
            try {
                if (in != null) {
                    c_settings.load(in);
                    in.close();
                }
            } catch (IOException ioe) {
                throw new IllegalStateException("Cannot read " + SETTINGS, ioe);
            }
        }
        return c_settings;
    }
}
