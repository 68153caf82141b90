package com.qualara.er.extension.actions;

import com.qualara.er.exception.ERException;
import com.qualara.er.extension.actions.helper.ActionHelper;
import com.qualara.er.extension.util.ERUtil;
import com.qualara.er.extension.ws.ReportingClient;
import com.qualara.er.extension.ws.ReportingWSClient;
import com.qualara.er.util.ERLogger;
import com.qualara.er.util.XSLProcessor;
import com.qualara.reporting.ws.schema.Credential;
import com.qualara.reporting.ws.schema.CredentialType;
import com.qualara.reporting.ws.schema.DataSource;
import com.qualara.reporting.ws.schema.DataSourceLogin;
import com.qualara.reporting.ws.schema.IDCredential;
import com.qualara.reporting.ws.schema.ValidateDataSourceResult;
import com.qualara.security.http.HttpSecurityUtil;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.token.UserNameToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 ******************************************************************
 *   DataSourcesDisplayAction class determines the datasources associated
 *   with the report content and displays appropriate forms to allow the user
 *   to enter the credentials required to validate the datasources.
 *   This action class validates the datasources through the reporting client and
 *   sets the required attributes in the request. It also updates the report content xml which is passed
 *   to XSL transform to render the html page for the UI to prompt user for datasource credentials.
 */
public class DataSourcesDisplayAction extends ERExtensionBaseAction {

    final static String COPYRIGHT = "Copyright SPSS Inc. 2006"; //$NON-NLS-1$

    private static ERLogger logger;

    /**
     * Handle to ReportingClient class
     */
    private ReportingClient reportingClient = new ReportingClient();

    /**
     * Handle to the ReportingWSClient utility class.
     */
    private ReportingWSClient reportingWSClient = new ReportingWSClient();

    private static final String XSLPATH = "/styles/DataSourceLogin.xsl"; //$NON-NLS-1$

    public DataSourcesDisplayAction() {
        logger = new ERLogger("DataSourcesDisplayAction.class");
    }
    /**
     ****************************************************************
     * @see com.qualara.er.extension.actions.ERExtensionBaseAction#performAction(HttpServletRequest, HttpServletResponse)
     */
    @Override
    public boolean performAction(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException, ERException {

        try {
            Document document = getReportingMetadata(request, response);
            Map messagesMap = (Map) request.getAttribute("messagesMap");
            boolean needToSetTheMapInRequest = false;
            // With no metadata there is nothing to render, and the request is reported as handled.
            if (document == null) {
                return true;
            }

            NodeList reportDataSources = document.getElementsByTagName("reportDataSources");

            // The ActionsHelper class contains methods to store/retrieve datasource objects and Datasource login objects.
            ActionHelper actionHelper = ActionHelper.getInstance();

            DataSource dataSources[] = actionHelper.getDataSources(reportDataSources);

            int validationPassedCount = 0;

            ValidateDataSourceResult[] validateDataSourceResults = null;
            DataSourceLogin dataSourceLoginArray[] = getDataSourceLoginArray(dataSources, request, response);

            if (dataSources.length > 0) {
                boolean isFocusElementSetToRequest = false;
                // Get the ValidateDataSourceResult[] from request attribute for second request.
                Boolean authenticationFailed = (Boolean) request.getAttribute("authenticationFailed");
                // On a repeat pass after a failed PES login, the results stored by the earlier
                // pass are reused and the service is not called again.
                if (authenticationFailed != null && authenticationFailed) {
                    validateDataSourceResults = (ValidateDataSourceResult[]) request
                            .getAttribute("validateDataSourceResults");
                }
                SecurityToken securityToken = HttpSecurityUtil.getSecurityToken(request);
                if (validateDataSourceResults == null) {
                    authenticationFailed = false;
                    validateDataSourceResults = reportingClient.validateDataSource(securityToken,
                            getReportLocation(request, response), dataSourceLoginArray);
                }
                for (int i = 0; i < dataSourceLoginArray.length; i++) {
                    // Check whether the datasource is already authenticated
                    boolean validationPassed = false;
                    // The defaults come from the logged-in token. The password stays empty unless
                    // the token is a UserNameToken.
                    String userName = securityToken.getUsername();
                    String password = "";
                    if (securityToken instanceof UserNameToken) {
                        password = ((UserNameToken) securityToken).getPassword();
                    }
                    String cred = "";

                    CredentialType credentialType = dataSourceLoginArray[i].getCredential();
                    // A Credential on the login overrides the token's username and password for
                    // what is written to the document.
                    if (credentialType instanceof Credential) {
                        userName = ((Credential) credentialType).getUsername();
                        password = ((Credential) credentialType).getPassword();
                    } else if (credentialType instanceof IDCredential) {
                        cred = ((IDCredential) credentialType).getId();
                    }

                    // Validity is looked up by data source name, not by position.
                    if (actionHelper.isDatasourcesValid(validateDataSourceResults, dataSourceLoginArray[i]
                            .getDataSource().getName())) {
                        validationPassed = true;
                    } else {
                        validationPassed = false;
                    }

                    Element validationSuccessfulElement = document.createElement("validationSuccessful");
                    if (validationPassed) {

                        validationPassedCount++;
                        // add the validationSuccessful tag to the XML Document
                        // pass true to the xsl so we show the corresponding datasource as authenticated
                        validationSuccessfulElement.appendChild(document.createTextNode("true"));

                    } else if (actionHelper.isPESDataSource(dataSourceLoginArray[i].getDataSource())) {
                        // PES datasource that failed validation: collect its message.
                        if (messagesMap == null) {
                            messagesMap = new HashMap();
                        }
                        // Results are read by the same index as the logins, so the service must
                        // return one result per login in the same order.
                        ValidateDataSourceResult validationResult = validateDataSourceResults[i];
                        if (validationResult != null) {
                            String message = validationResult.getMessage();
                            if (message != null) {
                                message = dataSourceLoginArray[i].getDataSource().getName() + ": " + message;
                                // The key ends with the index, so several failed sources each keep
                                // their own message instead of overwriting one entry.
                                messagesMap.put("ERExtension.Login.Authentication.Error" + i, message);
                                // If the result or its message is null and the source is neither a
                                // prompt nor a Windows-integrated one, the element is appended
                                // with no text.
                                validationSuccessfulElement.setTextContent("false");
                            }
                            // prompt datasources
                            if (actionHelper.isPESPromptDataSource(dataSourceLoginArray[i].getDataSource())) {
                                // Prompt sources are always shown as not validated and enable the
                                // full controls, whether or not a message was returned.
                                request.setAttribute("fullControls", true);
                                validationSuccessfulElement.setTextContent("false");
                            }
                            // WindowsIntegrated credential
                            if (actionHelper.isPESWindowsIntegratedCredentialDataSource(dataSourceLoginArray[i]
                                    .getDataSource())) {
                                request.setAttribute("fullControls", true);
                                validationSuccessfulElement.setTextContent("false");
                            }
                        }

                        needToSetTheMapInRequest = true;
                    } else {
                        // pass false to the xsl so we show the corresponding datasource as not authenticated
                        // i.e do not show the 'success' icon and the 'success' text.
                        validationSuccessfulElement.appendChild(document.createTextNode("false"));
                        // Only the first failing non-PES source is named for focus. The full
                        // controls flag is also set only at that point for these sources.
                        if (!isFocusElementSetToRequest) {
                            // set the name of the first datasource for which the authentication is not successful
                            // to focus on it when the page is loaded.
                            request.setAttribute("dataSourceName", dataSourceLoginArray[i].getDataSource().getName());
                            isFocusElementSetToRequest = true;
                            request.setAttribute("fullControls", true);
                        }
                    }

                    // The i-th reportDataSources node is taken to belong to the i-th login, so the
                    // node order and the login order must match.
                    reportDataSources.item(i).appendChild(validationSuccessfulElement);

                    // Also pass the username and password to the xsl so they can be displayed after
                    // successful authentication.
                    Element userNameElement = document.createElement("username");
                    userNameElement.appendChild(document.createTextNode(userName));
                    reportDataSources.item(i).appendChild(userNameElement);

                    Element passwordElement = document.createElement("password");
                    passwordElement.appendChild(document.createTextNode(password));
                    reportDataSources.item(i).appendChild(passwordElement);

                }

            }
            if ((messagesMap != null && (messagesMap != null || messagesMap.isEmpty()))
                    || (validationPassedCount != dataSourceLoginArray.length)) {

                // This is set only when a PES data source failed. Storing the results and the flag
                // here is what lets the next pass skip revalidation.
                if (needToSetTheMapInRequest) {
                	request.setAttribute("messagesMap", messagesMap);
                    request.setAttribute("validateDataSourceResults", validateDataSourceResults);
                    request.setAttribute("authenticationFailed", true);
                }

                // dataSourceXsl representing the datasource UI.
                // Create the domSource from the document
                DOMSource source = new DOMSource(document);

                File xslFile = new File(ERUtil.getInstance().getComponentDirectory(), XSLPATH);
                // set the content type of the response

                response.setContentType("text/xml");
                ByteArrayOutputStream dataSourceXslResult = new ByteArrayOutputStream();
                StreamResult result = new StreamResult(dataSourceXslResult);
                XSLProcessor xsl = XSLProcessor.getXSLProcessor();

                // The stylesheet is looked up by its path under the component directory.
                Transformer transformer = xsl.getCompiledTransformer(xslFile.getPath());
                setParameters(transformer, request);
                transformer.setOutputProperty("method", "html");
                /* transform the report metadata xml */
                transformer.transform(source, result);
                // The HTML is kept in memory as bytes on the request, so the caller renders it and
                // nothing is written to the response here.
                request.setAttribute("dataSourceXslResult", dataSourceXslResult);
                return true;
            } else {
                // Reached only when every login validated and there is no messages map. The
                // results are passed on to DataSourceAuthenticationAction.
                request.setAttribute("validateDataSourceResults", validateDataSourceResults);
                request.setAttribute("validationPassed", "true");
                // forward to retrieve report content
                forwardToURL(request, response, "/controller?actionName=DataSourceAuthenticationAction");

                return true;
            }

        } catch (TransformerException te) {
            // Only transform failures are wrapped here, using the message key. Other exceptions
            // propagate unchanged.
            logger.logError("TransformerException occurred while Transforming the SOAP response", te);  //$NON-NLS-1$
            throw new ERException("ERExtension.Transformer.Exception.Error", te);
        }

    }

    /**
     ***************************************************************
     * This method sets the parameters to be passed to XSL
     */
    protected void setParameters(Transformer transformer, HttpServletRequest request) {
        Locale locale = request.getLocale();

        // Falls back to the JVM default locale so that toString always has a value, for example
        // "en_US".
        if (locale == null) {
            locale = Locale.getDefault();
        }

        transformer.setParameter("locale", locale.toString());

        // Following parameters will be used for setting the selected file name field.
        String selectedFileName = request.getParameter("selectedFileName");
        String containingApplicationContext = request.getParameter("containingApplicationContext");

        // The transformer rejects null, so a missing parameter is passed as an empty string.
        transformer.setParameter("selectedFileName", selectedFileName == null ? "" : selectedFileName);
        transformer.setParameter("containingApplicationContext",
                containingApplicationContext == null ? "" : containingApplicationContext);

    }

    /*
     * (non-Javadoc)
     * @see com.qualara.er.extension.actions.ERExtensionBaseAction#getReportingWSClient(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected ReportingWSClient getReportingWSClient(HttpServletRequest request, HttpServletResponse response) {
        return reportingWSClient;
    }

    // Gets the error message array.
    private String[] getMessages(ValidateDataSourceResult[] validateDataSourceResults) {
        // Builds one message per result, in the same order. A null entry in the array would throw
        // a NullPointerException.
        String[] messages = new String[validateDataSourceResults.length];
        for (int i = 0; i < validateDataSourceResults.length; i++) {
            messages[i] = validateDataSourceResults[i].getMessage();
        }
        return messages;

    }
 
}
