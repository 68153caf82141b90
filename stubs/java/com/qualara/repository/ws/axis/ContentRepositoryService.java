/*
 * Stand-in for the platform's content repository web service locator interface (stubs/).
 */
package com.qualara.repository.ws.axis;

import com.qualara.repository.ContentRepository;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public interface ContentRepositoryService {
    ContentRepository getContentRepository(URL url) throws ServiceException;
}
