/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class CascadingVariableGroup extends VariableGroup {
}
