/*
 * Stand-in for the platform's content repository web service interface that addresses
 * resources by URI (stubs/).
 */
package com.qualara.repository;

import com.qualara.repository.schema.Options;
import com.qualara.repository.schema.ResourceSpecifier;
import com.qualara.repository.schema.SelectedMetadata;
import com.qualara.repository.schema.types.DeliveryType;

import java.rmi.RemoteException;

public interface ContentRepositoryURI {
    ResourceSpecifier getFile(String uri, DeliveryType deliveryType, Options options, SelectedMetadata metadata)
            throws RemoteException;
}
