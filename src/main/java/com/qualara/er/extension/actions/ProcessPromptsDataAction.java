/*
 * Turns a submitted report-prompt form into a render request and starts the report job.
 * performAction reads the run timeout from configuration and loads the report metadata and
 * data-source logins. It applies each data source's JDE library choice, then builds one
 * VariableValue per report variable from request parameters. Each parameter name joins the
 * resource id, variable name, prompt type and a value-type suffix. It then picks the output MIME
 * type through getOutputPreference, builds a RenderSpecification, submits it with the action's
 * ReportingClient, and forwards to a wait page that carries the returned event ID and node prefix.
 */
package com.qualara.er.extension.actions;

import com.qualara.configsys.Configuration;
import com.qualara.er.exception.ERException;
import com.qualara.er.extension.actions.helper.ActionHelper;
import com.qualara.er.extension.util.ERUtil;
import com.qualara.er.extension.ws.ReportingClient;
import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.WSDLUtil;
import com.qualara.reporting.ws.schema.DataSource;
import com.qualara.reporting.ws.schema.DataSourceLogin;
import com.qualara.reporting.ws.schema.OutputSpecification;
import com.qualara.reporting.ws.schema.RenderSpecification;
import com.qualara.reporting.ws.schema.ReportMetadata;
import com.qualara.reporting.ws.schema.ReportVariable;
import com.qualara.reporting.ws.schema.RepositoryOutput;
import com.qualara.reporting.ws.schema.RunJobResult;
import com.qualara.reporting.ws.schema.ValueDescription;
import com.qualara.reporting.ws.schema.VariableGroupType;
import com.qualara.reporting.ws.schema.VariableValue;
import com.qualara.security.http.HttpSecurityUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessPromptsDataAction extends ERExtensionBaseAction {
	static final String COPYRIGHT = "Copyright SPSS Inc. 2006";
	private static ERLogger logger;
	/**
	 * One client per action instance; performAction calls renderJob on it and getReportingClient
	 * returns the same object.
	 */
	private ReportingClient reportingClient = new ReportingClient();
	public ProcessPromptsDataAction(){	
	logger = new ERLogger("ProcessPromptsDataAction.class");
	}
	
	/**
	 * This methods calls the reportingClient.renderjob() method for the selected report with given inputs.
	 */
	@Override
	public boolean performAction(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException, ERException {
		// The inherited default is counted in minutes, like the configured value, and is turned
		// into milliseconds here so that both paths give renderSpecification.setTimeout the same
		// unit.
		long runReportTimeout= RUN_REPORT_DEFAULT_TIMEOUT * 60 * 1000;     	
	    // Get time out value from configuration property.
		Configuration conf = new com.qualara.configsys.Configuration();
		// Only a present, non-empty property replaces the default; a null or empty value leaves
		// the default timeout in place.
		String runReportTimeoutValue = conf.getPropertyValue("ConfiguredRunReportTimeoutClassName");
		if (runReportTimeoutValue != null && runReportTimeoutValue.length() >0)
		{
			// A non-numeric property makes the Integer constructor throw NumberFormatException,
			// which leaves performAction. Example: "5" gives 5 * 60 * 1000 = 300000 milliseconds.
			int timeout = new Integer(runReportTimeoutValue).intValue();
			// Time out value represents number of minutes 
			//Convert it to milli seconds by multiplying minutes * 60 * 1000
			runReportTimeout = timeout * 60 * 1000;
		}
		
		// Every prompt parameter name read below embeds this id, so the form must build its field
		// names from the same ActionHelper value.
		String selectedResourceId = ActionHelper.getInstance().constructUniqueSelectedResourceId(request);
		ReportMetadata rmdata = getReportMetadata(request, response);

		//DataSource
		ActionHelper actionHelper = ActionHelper.getInstance();
		// The logins are fetched before the variables because setJDELibraryList changes them in
		// place, and the same array is later handed to the render specification.
		DataSourceLogin [] dataSourceLoginArray = getDataSourceLoginArray(rmdata, request, response);
		
		setJDELibraryList(dataSourceLoginArray, request);
		
		VariableGroupType[] variableGroup = rmdata.getVariableGroups();
		// The variables are gathered from the metadata's variable groups; their order sets the
		// order of variableValueArray.
		ReportVariable[] reportVariableArray = getReportVariables(variableGroup);

		// Stays null when the report has no variables, and that null is passed on unchanged to
		// setVariables.
		VariableValue[] variableValueArray = null;
		
		if(reportVariableArray != null && reportVariableArray.length > 0) {		
			// Slot i holds the value for reportVariableArray[i] and is filled at the end of each
			// pass.
			variableValueArray = new VariableValue[reportVariableArray.length];
			for(int i=0; i<reportVariableArray.length; i++) {
				ValueDescription[] sel_valuesArray = reportVariableArray[i].getSelectionValues();
				VariableValue variableValue = new VariableValue();
				variableValue.setVariableName(reportVariableArray[i].getVariableName());

				// Three branches choose the parameter suffix. Static prompts with no selection
				// values use WITHOUTPROMPTVALUES, static prompts with selection values use
				// WITH_USERDEFINEDVALUES, and dynamic prompts use WITHPROMPTVALUES. The form
				// fields must end with the matching suffix.
				if((reportVariableArray[i].getPromptProperties().getValueType().equals("static")) &&
					((sel_valuesArray == null) || (sel_valuesArray.length == 0))) {
					// prompts without predefined values
					if(reportVariableArray[i].getPromptProperties().getPromptType().equals("BETWEEN_PROMPT")) {
						// Example: resource id "r1" and variable "region" give
						// MINIMUM_VAL_TEXT_r1_region_BETWEEN_PROMPT_WITHOUTPROMPTVALUES, and the
						// maximum field has the same shape.
						String minimum_val_text = request.getParameter("MINIMUM_VAL_TEXT_"+selectedResourceId 
								+"_"+ reportVariableArray[i].getVariableName().getName() +"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITHOUTPROMPTVALUES");
						String maximum_val_text = request.getParameter("MAXIMUM_VAL_TEXT_"+selectedResourceId 
								+"_"+ reportVariableArray[i].getVariableName().getName() +"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITHOUTPROMPTVALUES");
						
						// Both bounds are converted from the request locale's date/time format
						// into ISO form, according to the variable's data type, before they are
						// sent.
						minimum_val_text = actionHelper.convertLocalizedDateTimeFormatToISOFormat(minimum_val_text, reportVariableArray[i].getVariableDataType(), request.getLocale());
						maximum_val_text = actionHelper.convertLocalizedDateTimeFormatToISOFormat(maximum_val_text, reportVariableArray[i].getVariableDataType(), request.getLocale());
							
						// The submitted text serves as both the value and the description of each
						// ValueDescription.
						ValueDescription minimum_val_desc = new ValueDescription(minimum_val_text, minimum_val_text);
						ValueDescription maximum_val_desc = new ValueDescription(maximum_val_text, maximum_val_text);
						// A between prompt always sends two entries, minimum first and then
						// maximum.
						ValueDescription[] vdArray = {minimum_val_desc, maximum_val_desc};
						variableValue.setValues(vdArray);
					} else if(reportVariableArray[i].getPromptProperties().getPromptType().equals("SINGLE_PROMPT")) {
						String text = request.getParameter("TEXT_"+selectedResourceId 
								+"_"+ reportVariableArray[i].getVariableName().getName() +"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITHOUTPROMPTVALUES");
						
						text = actionHelper.convertLocalizedDateTimeFormatToISOFormat(text, reportVariableArray[i].getVariableDataType(), request.getLocale());
							
						ValueDescription text_val_desc = new ValueDescription(text, text);
						ValueDescription[] vdArray = {text_val_desc};
						variableValue.setValues(vdArray);
					} else if(reportVariableArray[i].getPromptProperties().getPromptType().equals("LIST_PROMPT")) {
						// getParameterValues returns every selected option of the multi-select
						// list, not just the first.
						String[] values = request.getParameterValues("SELECT_VALUES_"+selectedResourceId
								+"_"+ reportVariableArray[i].getVariableName().getName() +"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITHOUTPROMPTVALUES");
						
						values = actionHelper.convertLocalizedDateTimeFormatToISOFormat(values, reportVariableArray[i].getVariableDataType(), request.getLocale());	
						// Blank choices are dropped, so vdArray is sized to the remaining count,
						// which is zero when nothing was chosen.
						values = removeEmptySelection(values);
						
						ValueDescription[] vdArray = new ValueDescription[values.length];
						// Because removeEmptySelection has already removed blank entries, every
						// slot of vdArray is filled here.
						for(int j=0; j<values.length; j++) {
							if (!values[j].trim().equals("")){
							ValueDescription vd = new ValueDescription(values[j], values[j]);
							vdArray[j] = vd;
							}
						}
						variableValue.setValues(vdArray);
					} else if(reportVariableArray[i].getPromptProperties().getPromptType().equals("RADIO_PROMPT")) {
						// Radio prompts use the suffix WITH_RADIOPROMPT in every value-type
						// branch, so one field name serves both kinds of static prompt.
						String[] values = request.getParameterValues("RADIO_"+selectedResourceId
								+"_"+ reportVariableArray[i].getVariableName().getName()+"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITH_RADIOPROMPT");
						
						values = actionHelper.convertLocalizedDateTimeFormatToISOFormat(values, reportVariableArray[i].getVariableDataType(), request.getLocale());
						values = removeEmptySelection(values);
						ValueDescription[] vdArray = new ValueDescription[values.length];
						for(int j=0; j<values.length; j++) {
							if (!values[j].trim().equals("")){
							ValueDescription vd = new ValueDescription(values[j], values[j]);
							vdArray[j] = vd;
							}
						}
						variableValue.setValues(vdArray);
					}
				} else if((reportVariableArray[i].getPromptProperties().getValueType().equals("static")) &&
						(sel_valuesArray != null && sel_valuesArray.length > 0)) {
					// user defined prompts
					if(reportVariableArray[i].getPromptProperties().getPromptType().equals("BETWEEN_PROMPT")) {
						String minimum_val_text = request.getParameter("MINIMUM_VAL_TEXT_"+selectedResourceId 
								+"_"+ reportVariableArray[i].getVariableName().getName() +"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITH_USERDEFINEDVALUES");
						String maximum_val_text = request.getParameter("MAXIMUM_VAL_TEXT_"+selectedResourceId 
								+"_"+ reportVariableArray[i].getVariableName().getName() +"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITH_USERDEFINEDVALUES");
						
						minimum_val_text = actionHelper.convertLocalizedDateTimeFormatToISOFormat(minimum_val_text, reportVariableArray[i].getVariableDataType(), request.getLocale());
						maximum_val_text = actionHelper.convertLocalizedDateTimeFormatToISOFormat(maximum_val_text, reportVariableArray[i].getVariableDataType(), request.getLocale());
							
						ValueDescription minimum_val_desc = new ValueDescription(minimum_val_text, minimum_val_text);
						ValueDescription maximum_val_desc = new ValueDescription(maximum_val_text, maximum_val_text);
						ValueDescription[] vdArray = {minimum_val_desc, maximum_val_desc};
						variableValue.setValues(vdArray);
					} else if(reportVariableArray[i].getPromptProperties().getPromptType().equals("SINGLE_PROMPT")) {
						String text = request.getParameter("TEXT_"+selectedResourceId 
								+"_"+ reportVariableArray[i].getVariableName().getName() +"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITH_USERDEFINEDVALUES");
						text = actionHelper.convertLocalizedDateTimeFormatToISOFormat(text, reportVariableArray[i].getVariableDataType(), request.getLocale());	
						ValueDescription text_val_desc = new ValueDescription(text, text);
						ValueDescription[] vdArray = {text_val_desc};
						variableValue.setValues(vdArray);
					} else if(reportVariableArray[i].getPromptProperties().getPromptType().equals("LIST_PROMPT")) {
						// This list reads SELECT_TO_VALUES_ rather than the SELECT_VALUES_ prefix
						// that the static branch without values uses.
						String[] values = request.getParameterValues("SELECT_TO_VALUES_"+selectedResourceId
								+"_"+ reportVariableArray[i].getVariableName().getName()+"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITH_USERDEFINEDVALUES");
						
						values = actionHelper.convertLocalizedDateTimeFormatToISOFormat(values, reportVariableArray[i].getVariableDataType(), request.getLocale());
						values = removeEmptySelection(values);
						ValueDescription[] vdArray = new ValueDescription[values.length];
						for(int j=0; j<values.length; j++) {
							if (!values[j].trim().equals("")){
							ValueDescription vd = new ValueDescription(values[j], values[j]);
							vdArray[j] = vd;
							}
						}
						variableValue.setValues(vdArray);
					} else if(reportVariableArray[i].getPromptProperties().getPromptType().equals("RADIO_PROMPT")) {
						String[] values = request.getParameterValues("RADIO_"+selectedResourceId
								+"_"+ reportVariableArray[i].getVariableName().getName()+"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITH_RADIOPROMPT");
						values = actionHelper.convertLocalizedDateTimeFormatToISOFormat(values, reportVariableArray[i].getVariableDataType(), request.getLocale());
						values = removeEmptySelection(values);
						ValueDescription[] vdArray = new ValueDescription[values.length];
						
						for(int j=0; j<values.length; j++) {
							if (!values[j].trim().equals("")){
							ValueDescription vd = new ValueDescription(values[j], values[j]);
							vdArray[j] = vd;
							}
						}
						variableValue.setValues(vdArray);
					}
					// end of user defined prompts
				} else if((reportVariableArray[i].getPromptProperties().getValueType().equals("dynamic"))) {
					// with prompt values prompts
					if(reportVariableArray[i].getPromptProperties().getPromptType().equals("BETWEEN_PROMPT")) {
						// The dynamic branch handles between, single and list prompts; for other
						// prompt types it sets no values.
						String minimum_val_text = request.getParameter("MINIMUM_VAL_TEXT_"+selectedResourceId 
								+"_"+ reportVariableArray[i].getVariableName().getName() +"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITHPROMPTVALUES");
						String maximum_val_text = request.getParameter("MAXIMUM_VAL_TEXT_"+selectedResourceId 
								+"_"+ reportVariableArray[i].getVariableName().getName() +"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITHPROMPTVALUES");
						
						minimum_val_text = actionHelper.convertLocalizedDateTimeFormatToISOFormat(minimum_val_text, reportVariableArray[i].getVariableDataType(), request.getLocale());
						maximum_val_text = actionHelper.convertLocalizedDateTimeFormatToISOFormat(maximum_val_text, reportVariableArray[i].getVariableDataType(), request.getLocale());
							
						ValueDescription minimum_val_desc = new ValueDescription(minimum_val_text, minimum_val_text);
						ValueDescription maximum_val_desc = new ValueDescription(maximum_val_text, maximum_val_text);
						ValueDescription[] vdArray = {minimum_val_desc, maximum_val_desc};
						variableValue.setValues(vdArray);
					} else if(reportVariableArray[i].getPromptProperties().getPromptType().equals("SINGLE_PROMPT")) {
						String text = request.getParameter("TEXT_"+selectedResourceId 
								+"_"+ reportVariableArray[i].getVariableName().getName() +"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITHPROMPTVALUES");
						text = actionHelper.convertLocalizedDateTimeFormatToISOFormat(text, reportVariableArray[i].getVariableDataType(), request.getLocale());	
						ValueDescription text_val_desc = new ValueDescription(text, text);
						ValueDescription[] vdArray = {text_val_desc};
						variableValue.setValues(vdArray);
					} else if(reportVariableArray[i].getPromptProperties().getPromptType().equals("LIST_PROMPT")) {
						// Same prefix as the user-defined list, but with the WITHPROMPTVALUES
						// suffix.
						String[] values = request.getParameterValues("SELECT_TO_VALUES_"+selectedResourceId
								+"_"+ reportVariableArray[i].getVariableName().getName()+"_"+reportVariableArray[i].getPromptProperties().getPromptType()
								+ "_" + "WITHPROMPTVALUES");
						values = actionHelper.convertLocalizedDateTimeFormatToISOFormat(values, reportVariableArray[i].getVariableDataType(), request.getLocale());
						values = removeEmptySelection(values);
						ValueDescription[] vdArray = new ValueDescription[values.length];
						for(int j=0; j<values.length; j++) {
							if (!values[j].trim().equals("")){
							ValueDescription vd = new ValueDescription(values[j], values[j]);
							vdArray[j] = vd;
							}
						}
						variableValue.setValues(vdArray);
					} 
					// end of with prompt values prompts
				}
				// This check runs after the value-type branches and does not depend on them. For a
				// BOOLEAN_PROMPT variable its values replace anything set above.
				if(reportVariableArray[i].getPromptProperties().getPromptType().equals("BOOLEAN_PROMPT")) {
					// checkbox prompt
					String text = request.getParameter("CHECKBOX_"+selectedResourceId 
							+"_"+ reportVariableArray[i].getVariableName().getName() +"_"+reportVariableArray[i].getPromptProperties().getPromptType()
							+ "_" + "WITH_CHECKBOXPROMPT");
					// Browsers leave unchecked checkboxes out of the submission, so a missing
					// parameter is sent as "false".
					if (text == null) {
						text = "false";
					}
					ValueDescription text_val_desc = new ValueDescription(text, text);
					ValueDescription[] vdArray = {text_val_desc};
					variableValue.setValues(vdArray);
				}
				// A variable that matches no branch is still stored, but with only its name set.
				variableValueArray[i] = variableValue;
			} // for loop
		}
		
		// The MIME type returned here drives both the output encoding and the HTML image property
		// below.
		String outputType = getOutputPreference(request);

		// An empty RepositoryOutput is used as the output location, with no fields set.
		RepositoryOutput outputlocation = new RepositoryOutput();

		OutputSpecification outputSpecification = new OutputSpecification();
		outputSpecification.setMimeType(outputType);

		// Only text MIME types get an explicit UTF-8 encoding; binary outputs are left without
		// one.
		if(ERUtil.getInstance().isTextMimeType(outputType)) {
			outputSpecification.setEncoding("UTF-8");
		}
		outputSpecification.setOutputLocation(outputlocation);

		OutputSpecification [] outputSpecificationArray = {outputSpecification};
		
		RenderSpecification renderSpecification = new RenderSpecification();
		
		Properties props = new Properties();
		// HTML output also gets MIME_HTML_WITH_IMAGES set to a render type that includes images.
		if (outputType.equals("text/html")) {
			props.setProperty("MIME_HTML_WITH_IMAGES", "application/x-vnd.spss-htmlc");
		} 
		// Width and height are honoured only for ERURL requests, and each is copied as given when
		// present.
		if(request.getParameter("ERURLParameter") != null && request.getParameter("ERURLParameter").trim().equalsIgnoreCase("true")) {
			if(request.getParameter("WIDTH") != null) {
				props.setProperty("width", request.getParameter("WIDTH"));
			}
			if(request.getParameter("HEIGHT") != null) {
				props.setProperty("height", request.getParameter("HEIGHT"));
			}
		}

		// Any failure while converting the properties to their WSDL form is rethrown as
		// ERException, which stops the render.
		try {
			renderSpecification.setRenderProperties(WSDLUtil.convertToWSDLProperties(props));
		} catch (Exception e1) {
			throw new ERException(e1);
		}
		renderSpecification.setReportLocation(getReportLocation(request, response));
		renderSpecification.setDataSources(dataSourceLoginArray);
		renderSpecification.setVariables(variableValueArray);
		renderSpecification.setOutputs(outputSpecificationArray);
		// The timeout is passed in milliseconds, as worked out at the top of this method.
		renderSpecification.setTimeout(new Long(runReportTimeout));
		// The request locale goes in string form, for example "en_US".
		renderSpecification.setLocale(request.getLocale().toString());
		
		String nodeURIPrefix = ERUtil.getNodeURIPrefix(request);
		
		// The job runs under the request's security token and is routed with the node prefix of
		// the current request.
		RunJobResult jobResult = reportingClient.renderJob(HttpSecurityUtil.getSecurityToken(request), renderSpecification, nodeURIPrefix);

		// The wait page is reached only when the result carries both a node prefix and an event
		// ID; otherwise no forward happens.
		if (jobResult != null && jobResult.getNodeURIPrefix() != null && jobResult.getEventExecutionID() != null) {
			String eventID = jobResult.getEventExecutionID();
			// The job's node prefix is URL-encoded because it is placed into a query string; the
			// event ID is appended as returned.
			String encodedNodeURIPrefix = URLEncoder.encode(jobResult.getNodeURIPrefix(), "UTF-8");
			// Example: a prefix of "a b/c" is written into the query string as "a+b%2Fc".
			forwardToURL(request, response, "/jsp/com/qualara/er/extension/reports/reportsWait.jsp?eventID=" + eventID + "&" + "nodeURIPrefix" + "=" + encodedNodeURIPrefix);
		}
		// The method returns true whether or not it forwarded to the wait page.
		return true; 
	}
	
	/**
	 * Makes two passes over the array: the first counts blank entries and the second copies the
	 * rest in their original order. Example: {"A", " ", "B"} counts 1 blank and returns {"A",
	 * "B"}.
	 */
	private String[] removeEmptySelection(String[] values) {
		int selectionCount =0;
		String[] selectedValuesWithoutEmpty = new String[0];
		for(int i=0; i<values.length; i++) {
			if(values[i].trim().equals("")) {
				selectionCount++;
			}
		}
		// When every entry is blank the zero-length array is returned, so callers build an empty
		// value array rather than one holding nulls. A missing parameter arrives here as one
		// blank entry, since the date conversion before this turns a null array into {""}.
		if(selectionCount < values.length){
			selectedValuesWithoutEmpty = new String[values.length - selectionCount];
			int index =0;
			for(int i=0; i<values.length; i++) {
				if(!values[i].trim().equals("")) {
					// Trimming is used only for the blank test, so kept values stay untrimmed; "
					// A" is returned as " A".
					selectedValuesWithoutEmpty[index] = new String(values[i]);
					index++;
				}
			}
		}
		return selectedValuesWithoutEmpty;
	}

	/**
	 * Works out the chosen output format as a preference string and maps it to a MIME type through
	 * ActionHelper. ERURL requests read OUTPUTTYPE directly. Other requests read the form field
	 * that matches the selected file's MIME type, and an "Ask Me" or "ask" answer is replaced by
	 * the value the user picked for that resource.
	 */
	private String getOutputPreference(HttpServletRequest request) {
		String outputPref = "";
		String selectedFileMiMeType = request.getParameter("selectedFileMiMeType");
		// This is the raw request parameter, not the unique id that ActionHelper builds for the
		// prompt fields.
		String selectedResourceId = request.getParameter("selectedResourceId");
		// check for ERURL parameter
		if(request.getParameter("ERURLParameter") != null && request.getParameter("ERURLParameter").trim().equalsIgnoreCase("true")) {
			// In ERURL mode this value can still be "ask", and then it is resolved below by MIME
			// type like any other request.
			outputPref = request.getParameter("OUTPUTTYPE");
		} else {
			// otherwise take the output type from the parameter matching the file's mime type
			if(selectedFileMiMeType != null) {
				if (selectedFileMiMeType.equals("application/vnd.scc-rpt")) {
					outputPref = request.getParameter("DynamicReportResult");
				} else if (selectedFileMiMeType.equals("application/vnd.scc-dbq")) {
					outputPref = request.getParameter("DynamicQueryResult");
				} else if (selectedFileMiMeType.equals("application/vnd.birt-rptdesign")) {
					outputPref = request.getParameter("BirtReportResult");
				} else if (selectedFileMiMeType.equals("application/x-vnd.spss-visualization")) {
					// A MIME type not listed here leaves the preference as the empty string.
					outputPref = request.getParameter("VisReportResult");
				}
			}
		}

		if(outputPref != null) {
			// Example: for resource "r1" and the dbq MIME type, the answer is read from
			// r1_dynamicQueryResultValue. An unknown MIME type leaves "Ask Me" as it is.
			if(outputPref.equals("Ask Me") || outputPref.equals("ask")) {
				if (selectedFileMiMeType != null && selectedFileMiMeType.equals("application/vnd.scc-dbq")) {
					outputPref = request.getParameter(selectedResourceId + "_" + "dynamicQueryResultValue");
				} else if (selectedFileMiMeType != null && selectedFileMiMeType.equals("application/vnd.scc-rpt")) {
					outputPref = request.getParameter(selectedResourceId + "_" + "dynamicReportResultValue");
				} else if (selectedFileMiMeType != null && selectedFileMiMeType.equals("application/vnd.birt-rptdesign")) {
					outputPref = request.getParameter(selectedResourceId + "_" + "birtReportResultValue");
				} else if (selectedFileMiMeType != null && selectedFileMiMeType.equals("application/x-vnd.spss-visualization")) {
					outputPref =  request.getParameter(selectedResourceId + "_" + "visReportResultValue");
				} 
			}
		}
		
		// A null or empty preference is passed on to the helper as it is.
		return ActionHelper.getInstance().getOutputType(outputPref);
	}

	@Override
	protected ReportingClient getReportingClient(HttpServletRequest request, HttpServletResponse response) {
		// Returns the instance field, the same client that performAction uses for renderJob.
		return reportingClient;
	}
	
	
	/**
	 * This method sets the selected JDE libraries on datasource.
	 * @param dataSourceLogins
	 * @param request
	 */
	private void setJDELibraryList(DataSourceLogin [] dataSourceLogins, HttpServletRequest request) {
		// A null login array is skipped, so reports without data sources pass through unchanged.
		if(dataSourceLogins != null) {
			String selectedResourceId = ActionHelper.getInstance().constructUniqueSelectedResourceId(request);
			for(int i=0; i< dataSourceLogins.length; i++) {
				DataSource dsource = dataSourceLogins[i].getDataSource();
				// Example: resource "r1" with data source "DS1" reads
				// r1_DS1_selectedJDELibraryOption; the value is null when the form did not send
				// it.
				String jdeLibValue = request.getParameter(selectedResourceId +  "_"  + dsource.getName()  + "_" + "selectedJDELibraryOption");
				ActionHelper.getInstance().setJDELibraryList(jdeLibValue, dsource);
				// The data source is stored back so that the login carries the updated library
				// list into the render specification.
				dataSourceLogins[i].setDataSource(dsource);
			}
		}
	}
}
