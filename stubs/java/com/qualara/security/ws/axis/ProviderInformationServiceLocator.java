/*
 * Stand-in for the platform's security provider information web service locator (stubs/):
 * hands out the stand-in, ProviderInformationStub.
 */
package com.qualara.security.ws.axis;

import com.qualara.security.ws.core.ProviderInformation;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class ProviderInformationServiceLocator {

    public ProviderInformation getProviderInformation(URL url) throws ServiceException {
        return new ProviderInformationStub();
    }
}
