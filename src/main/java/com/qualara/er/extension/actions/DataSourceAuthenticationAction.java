package com.qualara.er.extension.actions;

import com.qualara.er.exception.ERException;
import com.qualara.er.extension.ERExtensionConstants;
import com.qualara.er.extension.actions.helper.ActionHelper;
import com.qualara.er.extension.bean.JDELibrary;
import com.qualara.er.extension.ws.ReportingClient;
import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.schema.DataSourceLogin;
import com.qualara.reporting.ws.schema.Property;
import com.qualara.reporting.ws.schema.ReportMetadata;
import com.qualara.reporting.ws.schema.ReportVariable;
import com.qualara.reporting.ws.schema.ValidateDataSourceResult;
import com.qualara.reporting.ws.schema.VariableGroupType;
import com.qualara.security.http.HttpSecurityUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Checks data source logins for a report and routes to the login, JDE library, skip-prompts or
 * prompt wait page.
 */
public class DataSourceAuthenticationAction extends ERExtensionBaseAction {

	/** Holds the Copyright Statement. */
	static final String COPYRIGHT = "Copyright SPSS Inc. 2006";

	/** The logger for the DataSourceAuthenticationAction class */
	private static ERLogger logger;

	/** Web Service client to communicate with ERXML server */
	private ReportingClient reportingClient;

	/**
	 * Creates a new instance of DataSourceAuthenticationAction
	 */
	public DataSourceAuthenticationAction() {
		super();
		reportingClient = new ReportingClient();
		logger = new ERLogger("DataSourceAuthenticationAction.class");
	}

	/**
	 * Calls data source validation method in the reporting service, if the
	 * return status indicates authentication failure, it forwards to the
	 * datasource login page, else continues processing the report.
	 *
	 * @return true once the request has been forwarded
	 * @param request
	 *            Servlet request object.
	 * @param response
	 *            Servlet response object.
	 * @throws com.qualara.er.exception.ERException
	 * @throws javax.servlet.ServletException
	 *             If an error occurs during the forward operation done in case
	 *             of error
	 * @throws java.io.IOException
	 *             If an error occurs during the forward operation done in case
	 *             of error
	 */
	public boolean performAction(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException, ERException {
		// Metadata supplies both the data sources and the variable groups used below.
		ReportMetadata reportMetadata = getReportMetadata(request, response);

		ActionHelper actionHelper = ActionHelper.getInstance();
		ValidateDataSourceResult validateDataSourceResults[] = null;
		DataSourceLogin datasources[] = null;
		
		boolean validationPassed = false;
		
		String validationPassedAttribute = (String) request
				.getAttribute("validationPassed");

		// A missing attribute counts as not validated; the value is compared ignoring case.
		if (validationPassedAttribute != null) {
			validationPassed = validationPassedAttribute.equalsIgnoreCase("true");
		} else {
			validationPassed = false;
		}
		
		// With no data sources, nothing is sent to the server and the results stay null.
		if (reportMetadata.getReportDataSources() != null){
			datasources = getDataSourceLoginArray(reportMetadata, request, response);
			if(datasources.length > 0){
				// Earlier results are reused only when a prior step marked validation as passed.
				if (validationPassed) {
					validateDataSourceResults = (ValidateDataSourceResult[]) request.getAttribute(VALIDATE_DATASOURCE_RESUTLS);
				} 

				// Without reusable results the server is asked again, and the passed flag is
				// cleared so the check below uses the fresh results.
				if (validateDataSourceResults == null) {
					validationPassed = false;
					validateDataSourceResults = reportingClient.validateDataSource(
							HttpSecurityUtil.getSecurityToken(request),
							getReportLocation(request, response), 
							datasources);
				}
			}
		}


		// Failure path: messages go to the login page along with the results, so the page can show
		// each source again.
		if (!validationPassed && !actionHelper.isDatasourcesValid(validateDataSourceResults)) {
			Map messagesMap = new HashMap();
			String messages[] = getMessages(validateDataSourceResults);

			for (int i = 0; i < messages.length; i++) {
				if (messages[i] != null && messages[i].length() > 0) {

					String message = messages[i];
					// Each message is prefixed with the data source name, e.g. "Sales: bad
					// password". The index must match the order of the data source array.
					if (message != null)
						message = datasources[i].getDataSource().getName() + ": " + message;
					
					messagesMap.put(
							ERExtensionConstants.DATASOURCE_LOGIN_AUTHENTICATION_ERROR_KEY + i,
							message);
				}
			}

			request.setAttribute(ERExtensionConstants.MESSAGES_MAP, messagesMap);
			request.setAttribute(VALIDATE_DATASOURCE_RESUTLS, validateDataSourceResults);
			request.setAttribute(AUTHENTICATION_FAILED, Boolean.TRUE);
			forwardToURL(request, response, DATASOURCE_LOGIN_PAGE_URL);
			return true;
		}
		
		// JDE sources must pick a library before prompts are shown.
		if(isJDEDatasourceEnabled(validateDataSourceResults, request)){
			forwardToURL(request,response,JDE_LIBRARIES_PAGE_URL);
			return true;
		}

		VariableGroupType[] variableGroupTypeList = reportMetadata.getVariableGroups();
		ReportVariable[] reportVariableList = getReportVariables(variableGroupTypeList);
		String outputPref = actionHelper.getOutPutPreference(request);
		
		// True when every prompt can be skipped because it already has a value.
		if(actionHelper.traverseReportVariablesForSkipIfHasValue(request,response,reportVariableList, outputPref)){
			forwardToURL(request, response, SKIP_PROMPTS_PAGE_URL);
			return true;
		}
		else{
			String url = PROMPT_WAIT_PAGE_URL;
			// Passes the fulfilled-prompts flag on to the wait page when a helper set it.
			if(request.getAttribute(PROMPTS_PRESENT_AND_FULFILLED)!=null){
				url = url+QUESTION_MARK+PROMPTS_PRESENT_AND_FULFILLED
					+EQUAL_TO+request.getAttribute(PROMPTS_PRESENT_AND_FULFILLED);
			}
			forwardToURL(request, response, url);
			return true;
		}
	}

	/**
	 * Collects the message of each validation result.
	 * @param validateDataSourceResults validation results from server
	 * @return messages in the order of the results
	 */
	private String[] getMessages(ValidateDataSourceResult[] validateDataSourceResults) {

		// One slot per result, in result order, so indexes line up with the data source array.
		String[] messages = new String[validateDataSourceResults.length];

		for (int i = 0; i < validateDataSourceResults.length; i++) {
			ValidateDataSourceResult validateDataSourceResult = validateDataSourceResults[i];
			messages[i] = validateDataSourceResult.getMessage();
		}
		return messages;
	}
	
	/**
	 * This method checks for any JDE Data source in the validationResults.
	 * It first checks if any of the data source has the property "JDE_LIBRARYLIST_AVAILABLE".
	 * If it is present, data source is a JDE data source.
	 * It creates a list of jde libraries from the value of the property and maps that list with
	 * the data source in a map.
	 * This map will be stored in the request and will be fetched and displayed on the JSP.
	 * @param validateDataSourceResults validation results from server
	 * @return true if a JDE data source is present
	 */
	private boolean isJDEDatasourceEnabled(ValidateDataSourceResult validateDataSourceResults[], HttpServletRequest request){
		Map jdeLibrariesMap = new HashMap();
		boolean jdePresent = false;
		// Null results are treated as an empty list, so the map is still stored.
		for(int i=0; validateDataSourceResults != null && i<validateDataSourceResults.length;i++){
			Property dataSourceProperties[] = validateDataSourceResults[i].getDataSourceLogin().getDataSource().getProperties();
			if(dataSourceProperties == null)
				continue;
			for(int j=0;j < dataSourceProperties.length; j++){
				String propertyName = dataSourceProperties[j].getName();				
				if("JDE_LIBRARYLIST_AVAILABLE".equals(propertyName)){					
					String value = dataSourceProperties[j].getValue();				
					// One map entry per JDE source, keyed by data source name.
					loadJDELibraryList(validateDataSourceResults[i].getDataSourceLogin().getDataSource().getName(), value, jdeLibrariesMap);
					jdePresent = true;
				}
			}
		}
		request.setAttribute(JDE_LIBRARY_MAP,jdeLibrariesMap);
		return jdePresent;
	}
	

	
	/**
	 * Parses a newline separated list of tab separated name/description entries
	 * into JDE libraries and maps them to the data source name.
	 */
	private void loadJDELibraryList(String datasourceName, String list, Map jdeMap){
		String splittedString[] = null;
		JDELibrary[] libraryList = null;
		if(list == null || list.equals(""))
			return;
		// With no tab in the value, the whole value becomes one library whose name and description
		// are both that value.
		if(list.indexOf(NAME_DESC_SEPERATOR) == -1){
			JDELibrary jdeLibrary = new JDELibrary(list,list);
			libraryList = new JDELibrary[1];
			libraryList[0] = jdeLibrary;
			jdeMap.put(datasourceName,libraryList);
			return;
		}
		// Splits on newline. The bracket form keeps the separator a literal character class.
		splittedString = list.split("["+LIST_SEPERATOR+"]");
		if(splittedString == null || splittedString.length == 0)
			return;
		// Sized to the line count; lines without a tab are skipped, which leaves null slots at the
		// end.
		libraryList = new JDELibrary[splittedString.length];
		int index = 0;
		for(String str: splittedString){
			if(str != null && str.indexOf(NAME_DESC_SEPERATOR) != -1){

				// Only the first two tab-separated fields are used, as name and description.
				String newString[] = str.split("["+NAME_DESC_SEPERATOR+"]");
				if(newString != null && newString.length >= 2){
					JDELibrary library = new JDELibrary(newString[0],newString[1]);
					libraryList[index] = library;
					index++;
				}
			}
		}
		jdeMap.put(datasourceName,libraryList);
	}	

	/**
	 * Gets ReportingClient instance
	 *
	 * @param request
	 *            Servlet request object.
	 * @param response
	 *            Servlet response object.
	 * @return ReportingClient Web Service client to communicate with ERXML
	 *         server
	 */
	protected ReportingClient
			getReportingClient(HttpServletRequest request, HttpServletResponse response) {
		return reportingClient;
	}
}
