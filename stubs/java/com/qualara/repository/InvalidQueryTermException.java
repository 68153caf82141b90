/*
 * Stand-in for the platform's content repository (stubs/): a fault its web service raises.
 */
package com.qualara.repository;

public class InvalidQueryTermException extends RepositoryException {
    private static final long serialVersionUID = 1L;
}
