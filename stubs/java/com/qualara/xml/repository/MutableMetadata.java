/*
 * Stand-in for the platform's repository XML schema (stubs/): the extension names this
 * type only in its web service type mappings.
 */
package com.qualara.xml.repository;

public class MutableMetadata {
}
