/*
 * Stand-in for the platform's content repository (stubs/): the fault its web service raises.
 */
package com.qualara.repository;

import java.rmi.RemoteException;

public class RepositoryException extends RemoteException {
    private static final long serialVersionUID = 1L;

    public RepositoryException() {
    }

    public RepositoryException(String message) {
        super(message);
    }
}
