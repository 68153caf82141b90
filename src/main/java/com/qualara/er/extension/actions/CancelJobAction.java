/*
 * Cancels the reporting job named by the request's event ID, then sends the browser back to a file
 * listing opened at the parent folder of the selected resource. The cancel always runs first. The
 * redirect target is built from two request parameters and is used only if it is a path on this
 * server; otherwise the response is a 400 error.
 */
package com.qualara.er.extension.actions;

import com.qualara.er.exception.ERException;
import com.qualara.er.extension.ws.ReportingClient;
import com.qualara.er.util.ERLogger;
import com.qualara.security.http.HttpSecurityUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CancelJobAction extends ERExtensionBaseAction{

	/** Holds the Copyright Statement. */
	static final String COPYRIGHT = "Copyright SPSS Inc. 2006";
	/** The logger for the CancelJobAction class */
	private static ERLogger logger;
	/** Web Service client to communicate with ERXML server */
	private ReportingClient reportingClient;
	/**constructor*/
	public CancelJobAction() {
		super();
		reportingClient = new ReportingClient();
		logger = new ERLogger("CancelJobAction.class");
	}
	
	public boolean performAction(
			HttpServletRequest request,
			HttpServletResponse response)
		throws ServletException, IOException, ERException {
		//fetches selected resource path
		String selectedResourcePath = request.getParameter("selectedResourcePath");
		String nodeURIPrefix = request.getParameter(NODE_URI_PREFIX);
		String eventID = request.getParameter(EVENT_ID);
		// A path whose only slash is the leading one, such as "/report.xml", maps to the root "/",
		// while "/a/b/report.xml" becomes "/a/b".
		if(selectedResourcePath.lastIndexOf("/") == 0)
			selectedResourcePath = "/";
		else{
			selectedResourcePath = selectedResourcePath.substring(0, selectedResourcePath.lastIndexOf("/"));
		}		

		String fileListingUrl = request.getParameter(FILE_LISTING_URL);
		String containingApplicationContext = request.getParameter(CONTAINING_APP_CONTEXT);
		logger.logInfo(eventID);
		reportingClient.cancelJob(
				HttpSecurityUtil.getSecurityToken(request), eventID,nodeURIPrefix);
		String listingTarget = containingApplicationContext + fileListingUrl;
		if (!isServerRelativePath(listingTarget)) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return true;
		}
		// The folder is appended with "&", so the listing URL is expected to already carry a query
		// string.
		sendRedirectURL(request, response, listingTarget +"&"+"selectedResourcePath"+
				"="+java.net.URLEncoder.encode(selectedResourcePath, "UTF-8"));
				
		return true;
	}

	/** Returns true if the URL is a path on this server, without scheme or host. */
	private static boolean isServerRelativePath(String url) {
		// Rejecting "//" and "/\" stops protocol-relative URLs, which browsers resolve against
		// another host.
		return url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\");
	}
}
