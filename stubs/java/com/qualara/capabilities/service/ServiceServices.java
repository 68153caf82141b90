/*
 * Stand-in for the platform's service registry (stubs/): the URL of a web service key such as
 * "reportservice/reportservice" is the setting "url.reportservice.reportservice".
 */
package com.qualara.capabilities.service;

import com.qualara.configsys.Configuration;

import java.net.MalformedURLException;
import java.net.URL;

public class ServiceServices {

    /**
     * Returns null when no URL is set for the key, or when it is not a URL.
     */
    public static URL getURL(String serviceKey) {
        String url = new Configuration().getPropertyValue("url." + serviceKey.replace('/', '.'));
        try {
            return (url == null) ? null : new URL(url);
        } catch (MalformedURLException mue) {
            return null;
        }
    }
}
