/*
 * Stand-in for the platform's localized text service (stubs/).
 */
package com.qualara.language;

import java.util.Locale;

public class StringWorksBase {

    public static I18nText getI18nText(Locale locale) {
        return new I18nText(locale);
    }
}
