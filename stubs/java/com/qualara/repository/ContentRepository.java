/*
 * Stand-in for the platform's content repository web service interface (stubs/).
 */
package com.qualara.repository;

import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.ResourceSpecifier;

import java.rmi.RemoteException;

public interface ContentRepository {
    ResourceSpecifier getResource(IdentificationSpecifier specifier) throws RemoteException;
}
