package com.qualara.er.extension.actions;

import com.qualara.crypto.server.ServerCrypto;
import com.qualara.er.exception.ERException;
import com.qualara.er.extension.ERExtensionConstants;
import com.qualara.er.extension.actions.helper.ActionHelper;
import com.qualara.er.extension.util.ResourceManager;
import com.qualara.er.extension.ws.ReportingClient;
import com.qualara.er.extension.ws.ReportingWSClient;
import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.schema.CascadingVariableGroup;
import com.qualara.reporting.ws.schema.Credential;
import com.qualara.reporting.ws.schema.DataSource;
import com.qualara.reporting.ws.schema.DataSourceLogin;
import com.qualara.reporting.ws.schema.DefaultVariableGroup;
import com.qualara.reporting.ws.schema.IDCredential;
import com.qualara.reporting.ws.schema.LocationType;
import com.qualara.reporting.ws.schema.Property;
import com.qualara.reporting.ws.schema.ReportMetadata;
import com.qualara.reporting.ws.schema.ReportVariable;
import com.qualara.reporting.ws.schema.UriLocation;
import com.qualara.reporting.ws.schema.VariableGroup;
import com.qualara.reporting.ws.schema.VariableGroupType;
import com.qualara.security.http.HttpSecurityUtil;
import com.qualara.security.token.SSOSecurityToken;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.token.UserNameToken;

import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.Message;
import org.w3c.dom.Document;

/**
 * This abstract class provides the basic implementation for handling
 * the request actions within the E&R Viewer Extension framework.
 * For each request type, the performAction method
 * is invoked to handle it appropriately. 
 * All the newly developed Actions should extend this class.
 */
public abstract class ERExtensionBaseAction implements
		ERExtensionConstants 
{
    
    static final String COPYRIGHT = "Copyright SPSS Inc. 2006";
	
	private static ERLogger logger = new ERLogger("ERExtensionBaseAction.class");
	
	// Holds on to the context set by the extension framework
	private ServletContext i_context;

	/**
	 * The actual action logic should be performed by the extending classes
	 * This method is invoked by process.
	 * All the implementing action classes need to implement the performAction
	 * method. 
	 * 
	 * @param request the HTTP request object
	 * @param response the HTTP response object
	 * @return boolean value indicating success or failure
	 * @throws ServletException if the action or filter cannot handle the request
	 * @throws IOException if there is an input or output error 
	 * @throws ERException is an exception has ocurrred within the E&R application
	 */
	public abstract boolean performAction(HttpServletRequest request,
                                          HttpServletResponse response)
            throws ServletException, IOException, ERException;

	/**
	 * Template method for handling all actions in a standard way.
	 * This method is final and driven by the subclasses specifying
	 * what work has to be done via the performAction method.
	 *
	 * @param request the HTTP request object
	 * @param response the HTTP response object
	 * @param context the servlet context object
	 * @throws ServletException if the action or filter cannot handle the request
	 * @throws IOException if there is an input or output error 
	 * @throws ERException is an exception has ocurrred within the E&R application
	 */
    public final void process(HttpServletRequest request,
                              HttpServletResponse response,
                              ServletContext context)
    throws ServletException, IOException, ERException
    {
    	// The context must be stored before performAction runs, because forwardToURL in subclasses
    	// reads it through getServletContext.
    	setServletContext(context);
        performAction(request, response);
    }
	
	/** 
	 * Retreive the Reporting Client instance
     * Subclass should do the instantiation of the Reporting Client. 
     * The base class will obtain a reference to an instance of the class
     * for use in subclasses without having to further instantiate it.
     * 
     * @param request the HTTP request object
	 * @param response the HTTP response object
     * @return The stored Reporting Client instance in the subclass.
	 */
	protected ReportingClient getReportingClient(
        HttpServletRequest request, HttpServletResponse response)
        {
            // Subclasses that call getReportMetadata must override this, since the base returns
            // null and the caller dereferences the result without a check.
            return null;
        }
	
    /**
     * Retreive the Reporting Ws Client instance
     * Subclass should do the instantiation of the Reporting Ws Client. 
     * The base class will obtain a reference to an instance of the class
     * for use in subclasses without having to further instantiate it.
     * 
     * @param request the HTTP request object
     * @param response the HTTP response object
     * @return The stored ReportingWS Client instance in the subclass.
     */
    protected ReportingWSClient getReportingWSClient(
        HttpServletRequest request, HttpServletResponse response)
        {
            // Subclasses that call getReportingMetadata must override this; a null here surfaces
            // as an ERException from the catch block there.
            return null;
        }
    
	/**
	 * Forwards the request and response to the URL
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
                // The path is resolved against the context stored by process, so this only works
                // after process has run.
                RequestDispatcher dispatcher =
                getServletContext().getRequestDispatcher(URL);
                dispatcher.forward(request, response);
	}

    /**
	 * redirects the response to the URL
	 * 
	 * @param request HTTPServletRequest object
	 * @param response HTTPServletResponse object
	 * @param URL 
	 */
	protected void sendRedirectURL(HttpServletRequest request,
                                   HttpServletResponse response, String URL)
	{			
		// A failed redirect is logged and swallowed, so the caller cannot tell whether the
		// redirect went out.
		try 
		{
			response.sendRedirect(URL);
		} 
		catch (IOException oe) 
		{
			logger.logError(
			"IOException occurred while forwarding to the URL : " + URL
			+ "\nExceptiont : " + oe.getMessage(), oe);
		}
	}
	
	/**
	 * Gets the report Metadata from the reportingclient.
	 * 
	 * @param request HTTPServletRequest object
	 * @param response HTTPServletResponse object
	 * @return ReportMetadata object
	 * @throws ERException is an exception has ocurrred within the E&R application
	 * @throws IOException if there is an input or output error 
	 * @throws ServletException if the request cannot be handled
	 */
	protected ReportMetadata getReportMetadata(
        HttpServletRequest request, HttpServletResponse response)
    throws ERException, IOException, ServletException
    {
		ReportingClient reportingclient = getReportingClient(request, response);
		// Throws NullPointerException when the subclass has not overridden getReportingClient.
		ReportMetadata reportmetadata = 
            reportingclient.getReportingMetadata(
                HttpSecurityUtil.getSecurityToken(request),
                this.getReportLocation(request, response));
		return reportmetadata;
	}
    
    /**
     * Gets the Metadata of the report from the reporting web service.
     * 
     * @param request HTTPServletRequest object
     * @param response HTTPServletResponse object
     * @return Document object
     * @throws ERException if the metadata cannot be retrieved or parsed
     */
    protected Document getReportingMetadata(HttpServletRequest request, 
            HttpServletResponse response) throws ERException
            {
        Document document = null;
        try
        {
            ReportingWSClient reportingWSClient =
                                this.getReportingWSClient(request, response);
            Message message = 
                reportingWSClient.getReportMetadata(
                    this.getReportLocation(request, response),
                    HttpSecurityUtil.getSecurityToken(request));

            // Parse the SOAP Response for Document Object.
            if(message != null)
            {
                // A null message is not an error and leaves the result null, so callers must
                // handle a null Document.
                document = message.getSOAPEnvelope().getAsDocument();
            }
        }
        catch(Exception ee)
        {
            // Any failure, including a null client or token lookup error, is wrapped into one
            // ERException key.
            logger.logError("Exception occurred while parsing the SOAP " +
                    "resposne to get the Document object.", ee);
            throw new ERException("ERExtension.Ws.SOPA.GetAsDocument.Error", ee);
        }
        return document;
    }
    
	/**
	 * Return the Report Location
     * @param request HTTP Request.
     * @param response HTTP Response.
     * @return Instance of the <code>LocationType</code>. 
	 * @throws ERException if the location URI cannot be built.
	 */
	protected LocationType getReportLocation(HttpServletRequest request,
                                             HttpServletResponse response)
    throws ERException
    {		
        String resourcePath = request.getParameter("selectedResourcePath");
        
        ResourceManager resMgr = ResourceManager.getInstance();
        
        // The URI is built without host and port.
        String host = null;
		// Port 0 with a null host makes java.net.URI omit the authority, giving e.g.
		// "protocol:/path" or "protocol:/path#v3" rather than a host-qualified URI.
		int port = 0;
		String protocol = resMgr.getPropertyForConfiguration("contentrepository.protocol");
		
		LocationType location = new UriLocation();
		
		try
		{
			String uri = null;
			String versionId = request.getParameter("selectedVersionId");
			
			if((versionId != null) && (!versionId.trim().equals("")))
			{
				// The version id goes into the fragment part, so "selectedResourcePath=/a/b" with
				// version "3" becomes "<protocol>:/a/b#3".
				uri = new URI(protocol, null, host, port, resourcePath, null, versionId).toASCIIString();
			}
			else
			{
				uri = new URI(protocol, null, host, port, resourcePath, null, null).toASCIIString();
			}
			
			((UriLocation)location).setUri(new org.apache.axis.types.URI(uri));
			
			return location;
		}
		catch(org.apache.axis.types.URI.MalformedURIException mue)
		{
			logger.logError("MalformedURIException occurred in the method getReportLocation()", mue);
			throw new ERException("ERExtension.Ws.MalformedURL.Error", mue);
		}
		catch(URISyntaxException use)
		{
			logger.logError("URISyntaxException occurred in the method getReportLocation()", use);
			throw new ERException("ERExtension.Ws.MalformedURL.Error", use);
		}
    }
    
    /**
     * Return DataSourceLogin[] using the parameters from the 
     * viewers JSP login page and the cookie.
     * @param dataSourcesArray The array of DataSource Object.
     * @param request Http Servlet Request
     * @param response Http Servlet response
     * @return Array of DataSourceLogin.
     */
    protected DataSourceLogin[] getDataSourceLoginArray(
        DataSource[] dataSourcesArray,
        HttpServletRequest request, HttpServletResponse response)
    {
        if(dataSourcesArray == null)
        {
            return null;
        }
        DataSourceLogin[] dataSourceLogin =
            new DataSourceLogin[dataSourcesArray.length];
        
        DataSource dataSource = null;
        String paramDSUsername = null;
        String paramDSPassword = null;
        String ersDBCredential = null;
        String ersDBUser = null;
        String ersDBPassword = null;
        for (int k = 0; k < dataSourcesArray.length; k++)
        {
            dataSource = dataSourcesArray[k];
            // Get the k-th login
            paramDSUsername = null;   // Reset the user name and pass.
            paramDSPassword = null;
            
            // Take credential from request object 
            // if parameter is passed in URL.
            ersDBCredential = request.getParameter("DBCREDENTIAL_" 
                                                + dataSource.getName());
            ersDBUser = request.getParameter("DBUSER_" 
                                                + dataSource.getName());
            
            ersDBPassword = request.getParameter("DBPWD_" 
                                                + dataSource.getName());
            // Decryption runs before the ERURLParameter check, so it happens even when the URL
            // credentials end up unused.
            ersDBPassword = ServerCrypto.decrypt(
                                        ersDBPassword);
            // A missing password becomes an empty string so Credential never receives null.
            if(ersDBPassword == null)
            {
                ersDBPassword = "";    
            }
            //If ERURLParameter is TRUE, then set either ID credentials or 
            // normal credential to Datasource.
            if(request.getParameter("ERURLParameter") != null 
                            && request.getParameter("ERURLParameter")
                            .trim().equalsIgnoreCase("true") 
                            && (ersDBCredential != null || ersDBUser != null))
            {
                // When both DBCREDENTIAL_ and DBUSER_ are given for a data source, the ID
                // credential wins.
                if(ersDBCredential != null)
                {
                    //Now I can set either ID credential to the datasourc
                    IDCredential idcredential = new IDCredential(
                                                        ersDBCredential);
                    dataSourceLogin[k] = new DataSourceLogin(dataSource, 
                                                            idcredential);
                }
                else
                {
                    //Now I can set either simple credential to the datasource
                    Credential credential = new Credential(ersDBUser, 
                                                            ersDBPassword);
                    dataSourceLogin[k] = new DataSourceLogin(dataSource, 
                                                            credential);
                }
                
            }
            else
            {   
                // Form fields are keyed by data source name, e.g. "Sales_username" and
                // "Sales_password".
                paramDSUsername =
                    request.getParameter(dataSource.getName() + "_"
                            + "username");
            
                paramDSPassword =
                    request.getParameter(dataSource.getName() + "_"
                            + "password");
                
                if(paramDSPassword == null)
                {
                    paramDSPassword = "";
                }
            
                // Check the cookie and the dialog parameters.
                SecurityToken securityToken = null;
                // A token failure is logged only; the login still gets built from the form values,
                // possibly with a null user name.
                try
                {
                    securityToken = 
                        HttpSecurityUtil.getSecurityToken(request);
                }
                catch(Exception ee)
                {
                    logger.logError("Exception occurred while getting "
                            +"the security token.", ee);
                }
            
                // The token user and password are used only when the form left the user name
                // blank.
                if (((paramDSUsername == null) 
                        || (paramDSUsername.length() <= 0)) 
                        && (securityToken != null)
                        && (securityToken instanceof UserNameToken))
                {
                    UserNameToken userNameToken = (UserNameToken)securityToken;
                    paramDSUsername = userNameToken.getUsername();
                    paramDSPassword = userNameToken.getPassword();
                    
                    // If the datasource is of type PEV 
                    // the user name should be in the provider/user format.
                    ActionHelper actionHelper = ActionHelper.getInstance();
                    if(actionHelper.isPEVDataSource(dataSource))
                    {
                        String provider = userNameToken.getProvider();
                        if(provider != null)
                        {
                            // For a PEV data source with provider "LDAP" and user "bob" this
                            // yields "LDAP/bob"; with no provider the plain user name stays.
                            paramDSUsername = provider + "/" + paramDSUsername;
                        }
                    }
                }
                else if(securityToken 
                            instanceof SSOSecurityToken 
                            && (paramDSUsername == null 
                                    || paramDSUsername.length() <= 0))
                {
                    //If user is using SSO and if dialog credentials
                    //are not entered then use the token's username
                    //with a dummy password.
                    paramDSUsername = securityToken.getUsername();
                    if(paramDSUsername == null)
                    {
                        // A null SSO user name is replaced so the credential always carries some
                        // user name.
                        paramDSUsername = "UNKNOWN";
                    }
                    // SSO users have no password here, so this fixed value is sent in its place.
                    paramDSPassword = "PASW_SSO_SPSS";
                }

                Credential credential = new Credential(paramDSUsername,
                                                       paramDSPassword);
                dataSourceLogin[k] =
                        new DataSourceLogin(dataSource, credential);
            }
        }
        // Runs after every slot is filled, since setUseCredFromRptFlag dereferences each element.
        dataSourceLogin = setUseCredFromRptFlag(dataSourceLogin);
        return dataSourceLogin;
    }
    
    /**
     * Return DataSourceLogin[] using the parameters from the 
     * viewers JSP login page and the cookie
     * @param reportMetadata Instance of the <code>ReportMetadata</code>
     * @param request Http Servlet Request
     * @param response Http Servlet response
     * @return Array of DataSourceLogin.
     */
    protected DataSourceLogin[] getDataSourceLoginArray(
        ReportMetadata reportMetadata,
        HttpServletRequest request, HttpServletResponse response)
    {
        // for each DS in the metadata.
        DataSource[] dataSourcesArray = reportMetadata.getReportDataSources();
            
        //Call getDataSourceLoginArray(DataSource[] dataSourcesArray, ...)
        DataSourceLogin[] dataSourceLogin =
            getDataSourceLoginArray(dataSourcesArray, request, response);

        return dataSourceLogin;
    }
	
    /**
     * Returns the servlet context
     *
     * @return the servlet context
     */
	protected ServletContext getServletContext() 
    {
		return i_context;
	}
	
    /**
     * Sets the servlet context
     * @param context the context to set
     */
	private void setServletContext(ServletContext context) 
    {
		this.i_context = context;
	}
	
    /**
	 * Gives an Array of ReportVariables from VariableGroup. 
     * It retrieves the variable array from variableGroup and 
     * combines all the array to one single array.
	 * @param variableGroup
	 * @return An Array of ReportVariable
	 */
	protected ReportVariable[] getReportVariables
        (VariableGroupType[] variableGroup)
    {
        //return null if variable group passed is null
        if(variableGroup == null)
        {
            // A null group array gives null, while groups with no variables give an empty array.
            return null;
        }
        
        ReportVariable[] reportVariable = null;
        ReportVariable[] iterReportVariable;
        ReportVariable[][] reportVariablesGroup =
            new ReportVariable[variableGroup.length][];
        VariableGroupType iterVariableGroup = null;
        
        //iterate through the variable group and add all the variables 
        //to an array of reportvariablearray
        for (int iter_variableGroup=0;
                            iter_variableGroup<variableGroup.length; 
                                iter_variableGroup++)
        {
            iterReportVariable = null;
            iterVariableGroup = variableGroup[iter_variableGroup];
            if(iterVariableGroup instanceof VariableGroup)
            {
                // Only the last matching instanceof check assigns, so a type matching several
                // branches takes the later one.
                iterReportVariable =
                        ((VariableGroup)iterVariableGroup)
                                    .getReportVariables();
            }
            if(iterVariableGroup instanceof DefaultVariableGroup)
            {
                iterReportVariable =
                        ((DefaultVariableGroup)iterVariableGroup)
                                    .getReportVariables();
            }
            if(iterVariableGroup instanceof CascadingVariableGroup)
            {
                iterReportVariable =
                    ((CascadingVariableGroup)iterVariableGroup)
                                    .getReportVariables();
            }
            if(iterReportVariable != null && iterReportVariable.length > 0)
            {
                reportVariablesGroup[iter_variableGroup] = iterReportVariable;
            }
            else
            {
                // An empty slot keeps the second pass from hitting a null row.
                reportVariablesGroup[iter_variableGroup] = 
                    new ReportVariable[0];
            }
        } // iter_variableGroup
        
        List<ReportVariable> reportVariableList = new LinkedList<ReportVariable>();
        for (int i = 0; i < reportVariablesGroup.length; i++)
        {
			for (int j = 0; j < reportVariablesGroup[i].length; j++)
			{
				// Null entries inside a group are dropped, so the result can be shorter than the
				// groups' variables put together.
				if (reportVariablesGroup[i][j] != null)
				{
					reportVariableList.add(reportVariablesGroup[i][j]);
				}
			}
        }
        reportVariable = reportVariableList.toArray(
            new ReportVariable[reportVariableList.size()]);
        return reportVariable;
    }
    
    
    /**
     * Add a java property USE_CREDENTIAL_FROM_REPORT
     * to the dataSourceLogin array if the data source is of type SPSS
     * Predictive Enterprise Services
     * @param dataSourceLoginArray
     * @return the updated dataSourceLogin array
     */
    protected DataSourceLogin[] setUseCredFromRptFlag(
                DataSourceLogin[] dataSourceLoginArray)
    {
        if(dataSourceLoginArray == null)
        {
            return null;
        }

        boolean isPESDs = false;
        DataSource dataSource;
        Property[] property;
        //Iterate through the data source array.
        //Get the property from each data source.
        for (int i = 0; i < dataSourceLoginArray.length; i++)
        {
            isPESDs = false;
            // Every element must be non-null; a null slot throws NullPointerException here.
            dataSource = dataSourceLoginArray[i].getDataSource();
            property = dataSource.getProperties();
            if(property != null)
            {
                //Find out if the data source is of type		    
                //SPSS Predictive Enterprise Services
                for (int j = 0; j < property.length; j++)
                {
                    // A property with a null name or value throws here; only the exact value "1"
                    // marks a PES data source.
                    if( property[j].getName().equals("IS_PES_DS")
                            && property[j].getValue().equals("1"))
                    {
                        isPESDs = true;
                    }
                }            
                
                if(isPESDs)
                {
                    //add USE_CREDENTIAL_FROM_REPORT property in the 
                    //property array of data source
                    int propLength = Array.getLength(property);
                    // The array grows by one; e.g. three properties become four, with the new flag
                    // at index 3.
                    Property [] tempPropertyArray = new Property[property.length + 1];
                    System.arraycopy(property,0,tempPropertyArray,
                                    0, propLength);
                    // The enlarged array must be set before the indexed setter writes the slot
                    // past the old end.
                    dataSource.setProperties(tempPropertyArray);
                    
                    Property propUseCredFromReport = new Property();
                    propUseCredFromReport.setName(
                                "USE_CREDENTIAL_FROM_REPORT");
                    propUseCredFromReport.setValue("1");
                    // The flag is appended each time this runs, so calling it twice on the same
                    // data sources adds a duplicate property.
                    dataSource.setProperties(propLength, propUseCredFromReport);
                }    
            }
            dataSourceLoginArray[i].setDataSource(dataSource);
        }
        return dataSourceLoginArray;
    }
}
