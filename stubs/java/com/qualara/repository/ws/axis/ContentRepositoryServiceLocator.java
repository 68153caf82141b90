/*
 * Stand-in for the platform's content repository web service locator (stubs/): hands out the
 * content repository stand-in, ContentRepositoryStub.
 */
package com.qualara.repository.ws.axis;

import com.qualara.repository.ContentRepository;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class ContentRepositoryServiceLocator implements ContentRepositoryService {

    public ContentRepository getContentRepository(URL url) throws ServiceException {
        return new ContentRepositoryStub();
    }
}
