package com.qualara.er.extension.actions;

import com.qualara.er.exception.ERException;
import com.qualara.er.extension.actions.helper.ActionHelper;
import com.qualara.er.extension.util.ResourceManager;
import com.qualara.er.extension.ws.ReportingClient;
import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.schema.OutputInformation;
import com.qualara.reporting.ws.schema.ReportMetadata;
import com.qualara.reporting.ws.schema.ReportVariable;
import com.qualara.reporting.ws.schema.VariableGroupType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This action class loads the prompts associated with the report
 * and forward the data to the appropriate JSPs.
 */

public class LoadPromptsDataAction extends ERExtensionBaseAction
{
    
    /**
     * Copyright notice
     */
    static final String COPYRIGHT = "Copyright SPSS Inc. 2006";
    
    /**
     * The logger that can be used for this class
     */
    private static ERLogger logger;
    
    /**
     * Reporting Client object.
     */
    private ReportingClient reportingClient = new ReportingClient();

    
    /**
     * Returns the reporting client held by this action.
     */
    protected ReportingClient getReportingClient(HttpServletRequest request,
                                                 HttpServletResponse response)
    {
        return this.reportingClient;
    }
    
    /**
     * Constructor for LoadPromptsDataAction.
     */
    public LoadPromptsDataAction()
    {
        // The static logger is reset by each new instance; all instances share whichever was
        // created last.
        logger = new ERLogger("LoadPromptsDataAction.class");
    }
    
    /**
     * Performs the the Load of Prompts from the ReportingMetadata
     * and forwards the page to the JSP.
     * 
     * @param request
     * @param response
     * 
     * @throws ServletException if the action or filter cannot handle the 
     *                          request
     * @throws IOException if there is an input or output error 
     * @throws ERException if an exception has occurred within the 
     *                    E&R application
     */
    public boolean performAction(HttpServletRequest request,
                                 HttpServletResponse response)
    throws ServletException, IOException, ERException
    {
        // Defaults are set first so the JSP always finds output choice attributes, even when
        // metadata lookup fails later.
        this.populatedefaultPreferences(request, response);
        
        ResourceManager resManager = ResourceManager.getInstance();
        
        
        // Localized query output formats; the last entry is left out.
        String[][] dynamicQueryResultArray = new String[QUERY_OUTPUT_FORMATS.length - 1][2];
        // The array is one shorter than the constant, so its last row never reaches the page.
        for (int l=0; l < QUERY_OUTPUT_FORMATS.length - 1; l++)
        {
            dynamicQueryResultArray[l][0] = QUERY_OUTPUT_FORMATS[l][0];
            dynamicQueryResultArray[l][1] = 
                resManager.getLocalizedMessageFromtx(request.getLocale(), 
                                                     QUERY_OUTPUT_FORMATS[l][1], 
                                                     null);  
        }
        request.setAttribute("dynamicQueryResults", dynamicQueryResultArray);
        
        // Localized report output formats; the last entry is left out.
        String[][] dynamicReportResultsArray = new String[REPORT_OUTPUT_FORMATS.length - 1][2];
        for (int l=0; l < REPORT_OUTPUT_FORMATS.length - 1; l++)
        {
            dynamicReportResultsArray[l][0] = REPORT_OUTPUT_FORMATS[l][0];
            dynamicReportResultsArray[l][1] = 
                resManager.getLocalizedMessageFromtx(request.getLocale(), 
                                                     REPORT_OUTPUT_FORMATS[l][1], 
                                                     null);  
        }
        request.setAttribute("dynamicReportResults", dynamicReportResultsArray);
        
        // Localized BIRT output formats; the last entry is left out.
        String[][] birtReportResultsArray = new String[BIRT_OUTPUT_FORMATS.length - 1][2];
        for (int l=0; l< BIRT_OUTPUT_FORMATS.length - 1; l++)
        {
            birtReportResultsArray[l][0] = BIRT_OUTPUT_FORMATS[l][0];
            birtReportResultsArray[l][1] = 
                resManager.getLocalizedMessageFromtx(request.getLocale(), 
                                                     BIRT_OUTPUT_FORMATS[l][1], 
                                                     null);  
        }
        
        /**
        Sort Birt report results alphabetically by their localized label
        */
        Arrays.sort(birtReportResultsArray, this.new BirtOutputFormatComparator());
        
        request.setAttribute("birtReportResults", birtReportResultsArray);
        
        // This call depends on getReportingClient being overridden in this class; the base version
        // returns null.
        ReportMetadata reportmetadata = this.getReportMetadata(request, response);
        
        // Skip the first visualization format if the report does not support it.
        int firstVisFormatIndex = 0;
        if (reportmetadata != null ) {
            OutputInformation[] outputInformationArray = reportmetadata.getOutputs();
            
            String firstVisOutputType = ActionHelper.getInstance().getOutputType(VIS_OUTPUT_FORMATS[0][0]);
            ArrayList<String> supportedOutputs = ActionHelper.getInstance().getSupportedOutputs(outputInformationArray);
            // When the report does not support the first visualization format, starting the loop
            // at 1 skips it.
            if ( !supportedOutputs.contains(firstVisOutputType) )
            {
                firstVisFormatIndex++;
            }
        }
        
        String os = System.getProperty("os.name","");
        String architecture = System.getProperty("os.arch","");
        // EMF entries are offered only on a Windows server with os.arch exactly "X86".
        boolean windows = os.toUpperCase().startsWith("WINDOWS");
        boolean x86 = architecture.toUpperCase().equals("X86");
        
        //           visReportResults variable is user to display the viewable list in the layout file.
        //           Ignore EMF unless the server runs Windows on X86.
        ArrayList<String[]> viewableArray = new ArrayList<String[]>();
        // The loop stops one short of the end, so the last visualization format is never listed.
        for (int l = firstVisFormatIndex; l < VIS_OUTPUT_FORMATS.length - 1; l++)
        {
            boolean emf = VIS_OUTPUT_FORMATS[l][0].equals("EMF");
            if ( !emf || (windows &&  x86) )
            {
                String[] viewablePair = new String[2];
                viewablePair[0] = VIS_OUTPUT_FORMATS[l][0];
                viewablePair[1] = resManager.getLocalizedMessageFromtx(
                                       request.getLocale(),
                                       VIS_OUTPUT_FORMATS[l][1],null);
                //Add viewable pair to viewableArray
                viewableArray.add(viewablePair);
            }
        }
        String[][] visReportResultsArray = new String[viewableArray.size()][2];
        visReportResultsArray = viewableArray.toArray(visReportResultsArray);
        request.setAttribute("visReportResults", visReportResultsArray);
        String visReportResultChoiceName = 
                       request.getParameter(request.getParameter("selectedResourceId")
                                     + "_" + "visReportResultValue");
        // Without a prior choice the first listed format becomes the default; with an empty list
        // it stays null.
        if(visReportResultChoiceName == null && visReportResultsArray.length > 0)
        {
           visReportResultChoiceName = visReportResultsArray[0][0];
        }
        
        if (logger.isDebugEnabled()) 
        {
            logger.logDebug("visReportResultValue" 
                + visReportResultChoiceName);
        }
        request.setAttribute("visReportResultValue", 
                             visReportResultChoiceName);
        
        String promptsPresentAndFulfilled = 
                request.getParameter("PromptsPresentAndFulfilled");
        // A non-empty PromptsPresentAndFulfilled value suppresses the prompt page logic regardless
        // of the metadata.
        if(promptsPresentAndFulfilled != null 
               && promptsPresentAndFulfilled.length() != 0)
        {
           request.setAttribute("arePromptsPresent", "false");
           request.setAttribute("PromptsPresentAndFulfilled", 
                              promptsPresentAndFulfilled);
        }
        else if( reportmetadata != null )
        {
            VariableGroupType[] variableGroup = reportmetadata.getVariableGroups();
            ReportVariable[] reportVariables = this.getReportVariables(variableGroup);
            if (reportVariables != null && reportVariables.length > 0)
            {
                request.setAttribute("arePromptsPresent", "true");
            }
            else
            {
                request.setAttribute("arePromptsPresent", "false");
            }
        }
        this.forwardToURL(request, response,
            "/jsp/com/qualara/er/extension/prompts/prompts.jsp");
        return true;
    }

    /**
     * Sets the default output choices as request attributes, taken from
     * request parameters prefixed by the selected resource id.
     * 
     * @param request
     * @param response
     * @throws ERException
     */
    private void populatedefaultPreferences(HttpServletRequest request,
                                            HttpServletResponse response)
    throws ERException
    {
        // A missing resource id makes the keys start with "null_", so the defaults below apply.
        String selectedResourceId = request.getParameter("selectedResourceId");

        String dynamicQueryResultValue = 
                    request.getParameter(selectedResourceId + "_" 
                                                + "dynamicQueryResultValue");
        if(dynamicQueryResultValue == null)
        {
            dynamicQueryResultValue = "HTML";
        }
        if (logger.isDebugEnabled()) 
        {
            logger.logDebug("dynamicQueryResultValue" 
                            + dynamicQueryResultValue);
        }
        request.setAttribute("dynamicQueryResultValue", 
                             dynamicQueryResultValue);

        String dynamicReportResultValue = 
                request.getParameter(selectedResourceId + "_" 
                                            + "dynamicReportResultValue");
        if(dynamicReportResultValue == null)
        {
            dynamicReportResultValue = "PDF";
        }
        if (logger.isDebugEnabled()) 
        {
            logger.logDebug("dynamicReportResultValue" 
                            + dynamicReportResultValue);
        }
        request.setAttribute("dynamicReportResultValue", 
                             dynamicReportResultValue);

        String birtReportResultValue = request.getParameter(selectedResourceId + 
                                         "_" + "birtReportResultValue");
        if(birtReportResultValue == null)
        {
            birtReportResultValue = "HTML";
        }
        if (logger.isDebugEnabled()) 
        {
            logger.logDebug("birtReportResultValue" + birtReportResultValue);
        }
        request.setAttribute("birtReportResultValue", birtReportResultValue );      
    }
    
    private class BirtOutputFormatComparator implements Comparator<String[]>
    {
        public int compare(String[] keyName1, String[] keyName2)
        {
            //short-circuit if referencing same objects
            if(keyName1 == keyName2)
            {
                return 0;
            }
            
            //get value of objects
            String name1 = keyName1[1];
            String name2 = keyName2[1];
            
            // short circuit if references same objects
            if(name1 == name2)
            {
                // Equal references, including both null, compare as equal.
                return 0;
            }

            // Nulls rise to the top of the list
            if(name1 == null)
            {
                // A null label sorts before any non-null label.
                return -1;
            }
            else if(name2 == null)
            {
                return 1;
            }
            else
            {
                return name1.compareTo(name2);
            }
        }
    }
}
