/*
 * Stand-in for the platform's reporting web service locator (stubs/): hands out the reporting
 * stand-in, ReportingStub, for the endpoint.
 */
package com.qualara.reporting.ws;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class ReportingServiceLocator {

    public Reporting getReporting(URL endpoint) throws ServiceException {
        return new ReportingStub(endpoint);
    }
}
