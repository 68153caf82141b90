/*
 * Stand-in for the platform's security provider information web service interface (stubs/).
 */
package com.qualara.security.ws.core;

import com.qualara.security.schema.ProviderInfo;

import java.rmi.RemoteException;

public interface ProviderInformation {
    ProviderInfo[] getProviders() throws RemoteException;
}
