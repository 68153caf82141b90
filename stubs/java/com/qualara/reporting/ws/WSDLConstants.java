/*
 * Stand-in for the platform's reporting web service constants (stubs/): the values of the
 * schema that the prompt stylesheet reads by name.
 */
package com.qualara.reporting.ws;

public class WSDLConstants {
    public static final String SINGLE_PROMPT = "SINGLE_PROMPT";
    public static final String BETWEEN_PROMPT = "BETWEEN_PROMPT";
    public static final String LIST_PROMPT = "LIST_PROMPT";
    public static final String RADIO_PROMPT = "RADIO_PROMPT";
    public static final String BOOLEAN_PROMPT = "BOOLEAN_PROMPT";
    public static final String STATIC_VALUES = "static";
    public static final String DYNAMIC_VALUES = "dynamic";
}
