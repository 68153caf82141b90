/*
 * Stand-in for the platform's content repository (stubs/): the fault raised for an unknown
 * resource.
 */
package com.qualara.repository;

public class ResourceNotFoundException extends RepositoryException {
    private static final long serialVersionUID = 1L;

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
