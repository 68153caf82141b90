/*
 * Stand-in for the platform's localized text service (stubs/), under the name the actions use.
 */
package com.qualara.language;

public class StringWorks extends StringWorksBase {
}
