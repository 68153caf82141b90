/*
 * Stand-in for the platform's localized text (stubs/): a key prefixed with the name of a
 * resource bundle, such as "resources.ERExtension.OutputFormat.PDF", is looked up in that
 * bundle for the locale; a key with no bundle prefix is returned as it is.
 */
package com.qualara.language;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18nText {
    /** Shown for a key whose bundle exists but lacks it */
    private static final String MISSING = "???";

    private Locale i_locale;

    public I18nText(Locale locale) {
        i_locale = locale;
    }

    public Locale getLocale() {
        return i_locale;
    }

    public String getIfPrefixed(String key) {
        int dot = key.indexOf('.');
        while (dot > 0) {
            ResourceBundle bundle = null;
            try {
                bundle = ResourceBundle.getBundle(key.substring(0, dot), i_locale);
            } catch (MissingResourceException mre) {
                dot = key.indexOf('.', dot + 1);
                continue;
            }
            String name = key.substring(dot + 1);
            return bundle.containsKey(name) ? bundle.getString(name) : MISSING + key + MISSING;
        }
        return key;
    }
}
