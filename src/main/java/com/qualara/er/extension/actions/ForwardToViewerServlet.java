package com.qualara.er.extension.actions;

import com.qualara.er.exception.ERException;
import com.qualara.er.util.ERLogger;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class forwards the request to the reporting viewer
 * in the reporting web service context.
 *
 */
public class ForwardToViewerServlet extends ERExtensionBaseAction
{

    /**
     * Copyright notice
     */
    static final String COPYRIGHT = "Copyright SPSS Inc. 2006";
    
    /**
     * The logger that can be used for this class
     */
    private static ERLogger c_logger;
    

    /**
     * public constructor.
     */
    public ForwardToViewerServlet()
    {
        super();
        // The logger is static but reassigned by every constructor call, so all instances share
        // the last one created.
        c_logger = new ERLogger("ForwardToViewerServlet.class");
    }

    /**
     * Builds the viewer URL for the selected resource and forwards to it.
     *
     * @param request the HTTP request object
     * @param response the HTTP response object
     */
    public boolean performAction(HttpServletRequest request,
                                 HttpServletResponse response)
    throws ServletException, IOException, ERException
    {
        // Get the ID of the selected resource and build the viewer URL.
        String mimeType = request.getParameter("selectedFileMiMeType");

        String viewURL = "";
        try
        {            
            String serverName = request.getServerName();
            int serverport = request.getServerPort();
            // The "///" leaves the path empty so the resource is selected only by the id query
            // parameter.
            String reportViewerURL = "spsscr://" + serverName + ":" +
            serverport + "///?id=" + request.getParameter("selectedResourceId");

            // Both values are URL-encoded because the viewer URI itself contains ':', '/', '?' and
            // '='.
            viewURL += "/reporting_viewer?" +
                "uri=" + URLEncoder.encode(reportViewerURL, "UTF-8") + "&" +
                "mimeType=" + URLEncoder.encode(mimeType, "UTF-8");
        
        }
        catch (Exception exc)
        {
            // A null mimeType makes URLEncoder.encode throw, which ends up here and is rethrown as
            // ERException.
            c_logger.logError("Error encrypting password:", exc);
            throw new ERException(exc);
        }
        
        forwardToURL(request, response, viewURL);
        
        return true;
    }
    
    /**
     * Forwards the request and response to the context
     * 
     * @param request HTTPServletRequest object
     * @param response HTTPServletResponse object
     * @param URL 
     * @throws ServletException if the action or filter cannot handle the request
     * @throws IOException if there is an input or output error 
     */
	protected void forwardToURL(HttpServletRequest request,
                                HttpServletResponse response,
                                String URL)
		throws ServletException, IOException
    {
    		// The dispatcher comes from the /reporting-ws context, so the relative viewer path
    		// resolves there and not in this web application; getContext may return null when
    		// cross-context access is not allowed.
    		RequestDispatcher dispatcher =
            getServletContext().getContext("/reporting-ws").getRequestDispatcher(URL);
    		dispatcher.forward(request, response);
    }

}
