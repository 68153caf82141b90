/*
 * Stand-in for the platform's content repository schema (stubs/): the extension names this
 * type only in its web service type mappings.
 */
package com.qualara.repository.schema;

public class Term {
}
