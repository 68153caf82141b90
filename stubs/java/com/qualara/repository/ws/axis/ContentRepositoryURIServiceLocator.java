/*
 * Stand-in for the platform's locator of the content repository web service that addresses
 * resources by URI (stubs/): hands out the stand-in, ContentRepositoryURIStub.
 */
package com.qualara.repository.ws.axis;

import com.qualara.repository.ContentRepositoryURI;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class ContentRepositoryURIServiceLocator {

    public ContentRepositoryURI getContentRepositoryURI(URL url) throws ServiceException {
        return new ContentRepositoryURIStub();
    }
}
