package com.qualara.er.extension.actions;

import com.qualara.er.exception.ERException;
import com.qualara.er.extension.actions.helper.ActionHelper;
import com.qualara.er.extension.ws.ReportingClient;
import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.schema.ReportMetadata;
import com.qualara.reporting.ws.schema.ReportVariable;
import com.qualara.reporting.ws.schema.VariableGroupType;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ProcessJDELibrariesAction is derived class of 
 * com.qualara.er.extension.actions.ERExtensionBaseAction which  performs the JDELibraries
 * prompt functionality.
 */
public class ProcessJDELibrariesAction extends ERExtensionBaseAction {

    //This variable contains the copyright statement
    static final String COPYRIGHT = "Copyright SPSS Inc. 2006"; //$NON-NLS-1$

    //Logger variable for debug information
    private static ERLogger logger;

    // local variable for holding a ReportingClient instance
    private ReportingClient reportingClient = new ReportingClient();

    /**
     * Constructor of ProcessJDELibrariesAction
     */
    public ProcessJDELibrariesAction() {
        // The base constructor runs before the logger is assigned.
        super();
        // The logger field is static, so each construction replaces the one shared by all
        // instances of this action.
        logger = new ERLogger("ProcessJDELibrariesAction.class"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see com.qualara.er.extension.actions.ERExtensionBaseAction#performAction(javax.servlet.http.HttpServletRequest,javax.servlet.http.HttpServletResponse)
     */
    @Override
    public boolean performAction(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException, ERException {
        /*
         * Get the 'ReportMetadata' for the report.
         */
        ReportMetadata reportMetadata = getReportMetadata(request, response);
        // A null metadata means there is no report to prompt for; all forwarding below depends on
        // it.
        if (reportMetadata != null) {
            // get an instance of ActionHelper class which contains 
            // all the helper methods.
            ActionHelper actionHelper = ActionHelper.getInstance();

            // Get the 'ReportVariable' objects of a Report.
            VariableGroupType[] variableGroup = reportMetadata.getVariableGroups();
            // The variables are collected from every variable group so the skip check sees the
            // whole report.
            ReportVariable[] reportVariablesArr = getReportVariables(variableGroup);

            // get the output preference from the request
            String outPutPref = actionHelper.getOutPutPreference(request);

            // When every prompt variable can be skipped because it already has a value, the skip
            // page is forwarded to and the wait page is never reached; returning here stops a
            // second forward on the same response.
            if (actionHelper.traverseReportVariablesForSkipIfHasValue(request, response, reportVariablesArr, outPutPref)) {
                this.forwardToURL(request, response,
                        "/jsp/com/qualara/er/extension/prompts/skipPrompts.jsp"); //$NON-NLS-1$
                return true;
            }

            // set the URL for prompts.waitforexecution
            String promptsWaitForExecutionUrl = "/jsp/com/qualara/er/extension/prompts/promptsWait.jsp"; //$NON-NLS-1$
            // if 'PromptsPresentAndFulfilled' is set, pass this info to promptsWait.jsp
            if (request.getAttribute("PromptsPresentAndFulfilled") != null) //$NON-NLS-1$
                promptsWaitForExecutionUrl = promptsWaitForExecutionUrl + "?" //$NON-NLS-1$
                        + "PromptsPresentAndFulfilled" + "=" //$NON-NLS-1$ //$NON-NLS-2$
                        + request.getAttribute("PromptsPresentAndFulfilled"); //$NON-NLS-1$
            // The wait page is always the target when prompts are not skipped; the query parameter
            // is added only when the request attribute is present.
            this.forwardToURL(request, response, promptsWaitForExecutionUrl);
            return true;
        }
        // False signals the caller that no metadata was found and nothing was forwarded, so the
        // response is still untouched.
        return false;
    }

    /**
     * Returns the 'ReportingClient' object held by this action. The parameters
     * are not used.
     * @param request the HTTP request
     * @param response the HTTP response
     * @return ReportingClient object
     */
    @Override
    protected ReportingClient getReportingClient(HttpServletRequest request, HttpServletResponse response) {
        // return the instance variable which is initialized at its declaration
        return reportingClient;
    }

}
