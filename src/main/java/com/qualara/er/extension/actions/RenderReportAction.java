package com.qualara.er.extension.actions;

import com.qualara.er.exception.ERException;
import com.qualara.er.extension.ws.ReportingClient;
import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.schema.JobResult;
import com.qualara.reporting.ws.schema.LocationType;
import com.qualara.reporting.ws.schema.RenderedResult;
import com.qualara.reporting.ws.schema.UriLocation;
import com.qualara.security.http.HttpSecurityUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class contains the mehtod which will render the report using reporting web service.
 * 
 */
public class RenderReportAction extends ERExtensionBaseAction
{
    /** The copyright statement */
    static final String COPYRIGHT = "Copyright Example Corp. 2006";

    /** Used for logging messages to log4j logger. */
    private static ERLogger logger;

    /** The reportingClient instance to call the reporting web service.  */
    private ReportingClient reportingClient = new ReportingClient();

    /**
     * Constructs the RenderReportAction object.
     */
    public RenderReportAction ()
    {
        // The logger is static but is replaced each time an instance is built.
        logger = new ERLogger("RenderReportAction.class");
    }

    /**
     *
     * This method retrieves the rendered report using the reporting web service and redirects to that
     * URL.
     *
     * @param request  the servlet request
     * @param response the servlet response
     * @throws ServletException when internal error occurs.
     * @throws IOException when there is an error with input/output.
     * @throws ERException when there is an error rendering the report.
     * @return true if the request was redirected or forwarded, false otherwise
     *
     */
    @Override
    public boolean performAction (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException,
                                                                                              ERException
    {
        boolean returnFlag = false;
        String nodeURIPrefix = request.getParameter("nodeURIPrefix");
        String eventID = request.getParameter("eventID");

        try
        {
            // The security token comes from the incoming request, so the job lookup runs as the
            // user who asked; eventID and nodeURIPrefix go through unchecked and may be null.
            JobResult jobResult = reportingClient.retrieveJobResult(HttpSecurityUtil.getSecurityToken(request), eventID,
                                                                    nodeURIPrefix);

            // Check if the jobStatus is success and properly set the attribute
            if (jobResult != null && jobResult.getJobStatus().getStatus().equals("SUCCESS"))
            {
                RenderedResult result = jobResult.getRenderedResult();
                LocationType[] resultLocations = result.getResultLocations();

                if (resultLocations != null && resultLocations.length > 0)
                {
                    // Only the first location is used, and it is cast straight to UriLocation, so
                    // a result stored at any other location type fails here with a
                    // ClassCastException.
                    UriLocation resultLocation = (UriLocation)resultLocations[0];

                    // If there is no usable URI the method falls through and returns false without
                    // redirecting or forwarding, leaving the response to the caller.
                    if (resultLocation != null && resultLocation.getUri() != null)
                    {
                        // Path and query are joined with "?" only when there is a query string.
                        String url = resultLocation.getUri().getPath();
                        if (resultLocation.getUri().getQueryString() != null)
                            url = url + "?" + resultLocation.getUri().getQueryString();
                        sendRedirectURL(request, response, url);
                        returnFlag = true;
                    }

                }
            }
            else
            {
                // Check if the jobstatus is failure and forward user to the failure page
                if (jobResult != null && jobResult.getJobStatus().getStatus().equals("FAILED"))
                {
                    request.setAttribute("failureMessage", jobResult.getJobStatus().getMessage());
                    forwardToURL(request, response, "/jsp/com/qualara/er/extension/reports/reportFailure.jsp");
                }
                else
                {
                    // no result yet, so forward to the report timeout page
                    forwardToURL(request, response, "/jsp/com/qualara/er/extension/reports/reportTimeout.jsp");
                }
                // Both the failure branch and the pending branch have forwarded by now, so the
                // request counts as handled.
                returnFlag = true;
            }
        }
        catch (ERException e)
        {
            // handle the case where the web Service time out.
            if (!(e.getCause().getCause() instanceof SocketTimeoutException))
            {
                // Any cause other than a socket timeout two levels down is rethrown under a
                // generic remote-error key. If either cause in the chain is null, the check itself
                // throws NullPointerException.
                throw new ERException("ERExtension.Ws.Remote.Exception.Error", e.getCause());
            }
            else
            {
                // the web service timed out, so forward to the report timeout page
                forwardToURL(request, response, "/jsp/com/qualara/er/extension/reports/reportTimeout.jsp");
                // A timed-out web service call is shown on the same page as a job that has not
                // finished yet.
                returnFlag = true;
            }
        }

        return returnFlag;
    }
}
