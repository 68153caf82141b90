package com.qualara.er.extension.actions;

import com.qualara.crypto.server.ServerCrypto;
import com.qualara.er.exception.ERException;
import com.qualara.er.extension.actions.helper.ActionHelper;
import com.qualara.er.extension.util.ResourceManager;
import com.qualara.er.extension.ws.ReportingClient;
import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.schema.Credential;
import com.qualara.reporting.ws.schema.DataSource;
import com.qualara.reporting.ws.schema.DataSourceLogin;
import com.qualara.reporting.ws.schema.LocationType;
import com.qualara.reporting.ws.schema.ReportMetadata;
import com.qualara.reporting.ws.schema.UriLocation;
import com.qualara.reporting.ws.schema.ValueDescription;
import com.qualara.security.http.HttpSecurityUtil;
import com.qualara.security.token.SSOSecurityToken;
import com.qualara.security.token.SecurityToken;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Retrieves prompt values for cascading prompting. 
 *
 */
public class RetrieveCascadingPrompts extends ERExtensionBaseAction
{
    /** The copyright statement */
    static final String COPYRIGHT = "Copyright Example Corp. 2006";

    /** Used for logging messages to log4j logger. */
    private static ERLogger c_logger;


    /**
     * Constructs the RetrieveCascadingPrompts object.
     */
    public RetrieveCascadingPrompts ()
    {
        // The static logger is reassigned by every constructor call.
        c_logger = new ERLogger("RetrieveCascadingPrompts.class");
    }

    /**
     * Retrieves list of cascading prompt values.
     *
     * @see com.qualara.er.extension.actions.ERExtensionBaseAction
     * @return boolean always returns true
     * @param request The servlet request
     * @param response The servlet response
     * @throws ServletException when internal error occurs.
     * @throws IOException when there is an error with input/output.
     * @throws ERException  when cannot find report document or get data source metadata
     *                            from the Content Repository.
     */
    @Override
    public boolean performAction (HttpServletRequest request,
                                  HttpServletResponse response) throws ServletException, IOException,
                                                                            ERException
    {
        String selectedResourcePath = request.getParameter("selectedResourcePath");

        String documentLocation = null;
        
        ReportingClient reportingClient = new ReportingClient();
        ResourceManager resourceManager = ResourceManager.getInstance();
        int port = request.getServerPort();
        String host = request.getServerName();
        String contentRepositoryProtocol = resourceManager.getPropertyForConfiguration("contentrepository.protocol");
        try{
            //build the document url
        URI encodedURI = new URI(contentRepositoryProtocol, 
                                 host+":"+port,selectedResourcePath,
                                 null, null);
         documentLocation = encodedURI.toASCIIString();
        }catch(URISyntaxException e)
        {
            throw new ERException(e);
        }
       

         // Build the LocationType object.
        LocationType reportLocation = new UriLocation();
        ((UriLocation)reportLocation).setUri(new org.apache.axis.types.URI(documentLocation));
        SecurityToken securityToken = HttpSecurityUtil.getSecurityToken(request);

        //getting report metadata
        ReportMetadata reportMetadata = reportingClient.getReportingMetadata(securityToken, reportLocation);
         
        DataSource[] dataSourcesArray = reportMetadata.getReportDataSources();
        DataSourceLogin[] dataSourceLoginArray = new DataSourceLogin[dataSourcesArray.length];
        for (int i = 0; i < dataSourcesArray.length; i++)
        {
            DataSource dataSource = dataSourcesArray[i];
            // The explicit DBUSER_/DBPWD_ parameters take precedence over the <name>_username and
            // <name>_password form fields.
            String dataSourceUsername = request.getParameter("DBUSER_" + dataSource.getName());

            if (dataSourceUsername == null)
            {
                dataSourceUsername = request.getParameter(dataSource.getName() + "_username");
            }

            // decrypt is called on the raw parameter value, which may be absent; the fallback runs
            // only if decrypt returns null.
            String dataSourcePassword = ServerCrypto.decrypt(request.getParameter("DBPWD_" + dataSource.getName()));

            if (dataSourcePassword == null)
            {
                dataSourcePassword = request.getParameter(dataSource.getName() + "_password");
            }

            //check for sso token
            if ((securityToken instanceof SSOSecurityToken)
                && (((dataSourceUsername == null) || (dataSourceUsername.length() <= 0))
                || ((dataSourcePassword == null) || (dataSourcePassword.length() <= 0))))
            {
                dataSourceUsername = (securityToken.getUsername() == null)
                                     ? "UNKNOWN"
                                     : securityToken.getUsername();
                dataSourcePassword = "PASW_SSO_SPSS";
            }

            Credential credential = new Credential(
                                        dataSourceUsername,
                                        dataSourcePassword);
            dataSourceLoginArray[i] = new DataSourceLogin(dataSource, credential);
        }
        //setting the use-credentials-from-report flag on the data source logins.
        dataSourceLoginArray = setUseCredFromRptFlag(dataSourceLoginArray);


        // get the information for cascading prompt values retrieval
        String defaultValuesStr = request.getParameter("defaultValuesStr");
        String listOfIdsStr = request.getParameter("listOfIdsStr");
        String selectedPrompt = request.getParameter("selectedPrompt");
        String cascadingGroupName = request.getParameter("cascadingGroupName");
        String variableDataTypeStr = request.getParameter("variableDataTypeStr");
        Locale locale = request.getLocale();

        // Initialize the array objects.
        String[] tempDefaultValues = defaultValuesStr.split(",");
        // split drops trailing empty strings, so trailing empty defaults shorten
        // tempDefaultValues.
        String[] listOfIds = listOfIdsStr.split(",");
        String[] variableDataTypeList = variableDataTypeStr.split(",");
        // defaultValues is sized from the ID list, so prompts with no client default stay null and
        // are skipped when dates are converted. The copy below fails if the client sends more
        // defaults than IDs.
        String[] defaultValues = new String[listOfIds.length];

        // Copy over the default values just retrieved from client
        System.arraycopy(tempDefaultValues, 0, defaultValues, 0, tempDefaultValues.length);

        //Initialize the XML String to send to the client.
        String xmlOutput = "<lists>";

        boolean selectPromptFound = false;

        // Convert the client date values to ISO Format date string
        for (int i = 0; i < variableDataTypeList.length; i++)
        {
            // This loop runs over the data type list, so that list must not be longer than
            // listOfIds.
            if (defaultValues[i] != null)
            {
                defaultValues[i] = ActionHelper.getInstance().convertLocalizedDateTimeFormatToISOFormat(defaultValues[i],
                                                                                     variableDataTypeList[i],locale);
            }
        }

        // Retrieve the values corresponding to the clicked prompt
        for (int i = 0; i < listOfIds.length; i++)
        {
            // Only the prompt right after the selected one is fetched; the loop breaks after it
            // either way. Example: IDs a,b,c with b selected fetch c, passing the values of a and
            // b.
            if (!selectPromptFound)
            {
                // Check whether we hit the selected prompt
                // and then stop at the next prompt.
                if (listOfIds[i].equals(selectedPrompt))
                {
                    selectPromptFound = true;
                }
                // If selectedPrompt is the last ID or not in the list, nothing is fetched and an
                // empty <lists></lists> is returned.
                continue;
            }
            else
            {

                // construct the preceding values
                String[] precedingValues = new String[i];

                // Copy over the values from the values array retrieved from client.
                System.arraycopy(defaultValues, 0, precedingValues, 0, i);

                ValueDescription[] values = null;

                // Now get all the preceding values and the selected prompt values.
                 values = reportingClient.retrieveCascadingPromptValues(securityToken,
                                                                                         reportLocation,
                                                                                         dataSourceLoginArray,
                                                                                         cascadingGroupName,
                                                                                         precedingValues);

                // Create the xml output to send to the client side.
                if (values != null && values.length != 0)
                {
                    // The first returned value becomes that prompt's default.
                    defaultValues[i] = values[0].getValue();
                    xmlOutput = xmlOutput + getXmlOutput(values, listOfIds[i],variableDataTypeList[i],locale);
                    break;
                }
                else
                {

                    // No values were retrieved for the selected prompt. No need to
                    // retrive values for the remaining prompts.
                    break;
                }
            }

        }

        // Complete the xml and write the string to the response
        xmlOutput = xmlOutput + "</lists>";

        // now comes dump data time
        response.setContentType("text/xml");
        // no-cache stops a browser from reusing an earlier prompt list for new preceding values.
        response.setHeader("Cache-Control", "no-cache");
        PrintWriter out = response.getWriter();
        out.println(xmlOutput);
        out.close();

        return true;
    }

    // Construct the XML String with all the prompt values.
    private String getXmlOutput (ValueDescription[] values, String listId,String variableDataType,Locale locale)
    {
        // Build the XML.
        String xmlOutput = "<list id=\"" + escapeXml(listId) + "\">";
        for (int j = 0; j < values.length; j++)
        {
            if (values[j].getValue() != null)
            {
                String description = values[j].getDescription();

                // Convert the ISO date value to client side format
                String value = ActionHelper.getInstance().convertISODateTimeFormatToLocalizedFormat(values[j].getValue(),
                                                                                  variableDataType,locale);
                // An empty description falls back to the localized value, so the option shows
                // "value (value)".
                if (description == null || description.equalsIgnoreCase(""))
                {
                    description = value;
                }
                String option = "<option value=\"" + escapeXml(value) + "\">";

                // Append the description followed by the value.
                option += escapeXml(description) + " (" + escapeXml(value) + ")" +
                          "</option>";
                xmlOutput += option;
            }            
        }
        xmlOutput += "</list>";

        return xmlOutput;
    }

    // Escape the XML special characters in a text written to the output.
    private String escapeXml (String text)
    {
        // Null passes through, and the concatenation then writes the text "null".
        if (text == null)
        {
            return text;
        }
        // & is replaced first so that the entities added by the later replacements are not escaped
        // again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                   .replace("\"", "&quot;").replace("'", "&apos;");
    }

}
