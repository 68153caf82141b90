/*
 * Builds the prompt dialog for a report. It loads the report metadata as a DOM and writes hidden
 * inputs for any database credentials passed in the request. For each variable group it walks the
 * report variables twice. The first walk collects names and types so prompt values can be fetched.
 * The second reads the submitted or URL-supplied values and writes skip and default settings back
 * into the document. Cascading groups get their prompt values only after their defaults are known.
 * The finished document is then rendered to HTML through an XSL stylesheet onto the same response
 * writer that already holds the hidden inputs.
 */
package com.qualara.er.extension.actions;

import com.qualara.crypto.server.ServerCrypto;
import com.qualara.er.exception.ERException;
import com.qualara.er.extension.actions.helper.ActionHelper;
import com.qualara.er.extension.util.ERUtil;
import com.qualara.er.extension.util.XSLUtil;
import com.qualara.er.extension.ws.ReportingWSClient;
import com.qualara.er.util.ERLogger;
import com.qualara.er.util.XSLProcessor;
import com.qualara.reporting.ws.schema.DataSource;
import com.qualara.reporting.ws.schema.DataSourceLogin;
import com.qualara.reporting.ws.schema.VariableName;
import com.qualara.security.http.HttpSecurityUtil;
import com.qualara.security.token.SecurityToken;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the action class, which receives helps to build views.
 *  
 * 
 */
 

public class DisplayPromptAction extends ERExtensionBaseAction
{

	static final String COPYRIGHT = "Copyright SPSS Inc. 2006";
	/**
	 * Static but assigned in the constructor, so each new instance replaces the logger shared by
	 * all instances.
	 */
	private static ERLogger logger;
	
	/**
	 * One client per action object; getReportingWSClient hands out this same instance on every
	 * call.
	 */
	private ReportingWSClient reportingWSClient = new ReportingWSClient();

	/**
	 * File location for XSL that will transform the response from SOAP
	 * to HTML
	 * 
	 */
	private static final String XSLPATH = "/styles/PromptResults.xsl";

	/**
	 * Constructor.
	 */
	public DisplayPromptAction()
	{
		super();
		// Assigns the shared static logger, so it is only usable once an instance has been
		// constructed.
		logger = new ERLogger( "DisplayPromptAction.class" );
	}

	/**
	 * Perform the action that provides an opportunity to
	 * open up a dialog to collect user input.
	 * @param request The servlet request for access to services
	 * @param response The servlet response for access to services
	 * @throws ServletException If an error occurs
	 * @throws IOException If an error occurs
	 * @throws ERException If the XSL transformation fails
	 */
	@Override
    public boolean performAction( HttpServletRequest request, HttpServletResponse response )
		throws ServletException, IOException, ERException
	{
		////////////////////////////
		// Get the metadata default values if any
		Document document = getReportingMetadata(request, response);
		
		// When no metadata document comes back, nothing is written to the response and the method
		// falls through to return false.
		if (document != null)
		{
			///////////////////////////////////
			// build up the data sources, login information, and variable names
		    
			ActionHelper actionHelper = ActionHelper.getInstance();
			int selectionValuesCount = 0;
			// Built once per request and used as a segment of every dialog field name read below;
			// setParameters passes the same id to the stylesheet.
			String selectedResourceId = ActionHelper.getInstance().constructUniqueSelectedResourceId(request);
			logger.logInfo("selectedResourceId"+selectedResourceId);
			// get the data sources - key and user information passed in
			NodeList reportDataSources = document.getElementsByTagName("reportDataSources");
			// Data sources come from the reportDataSources elements; the login array built from
			// them is passed to both prompt-value lookups further down.
			DataSource[] dataSources = actionHelper.getDataSources(reportDataSources);			
			DataSourceLogin[] dataSourceLoginArray = getDataSourceLoginArray(dataSources, request, response);
			
			// The content type must be set before getWriter is called. The hidden inputs printed
			// here come before the transformed HTML, since both use this writer.
			response.setContentType("text/xml");
			PrintWriter writer = response.getWriter();
			ERUtil erUtil = ERUtil.getInstance();
			// Each data source may carry three optional request parameters, DBCREDENTIAL_, DBUSER_
			// and DBPWD_ followed by its name. For a source named Sales with DBUSER_Sales=bob, one
			// hidden input is written with id DBUSER_Sales and value bob.
			for (int i = 0; i < dataSources.length; i++) {
				String erURLCredential = "DBCREDENTIAL_"+dataSources[i].getName();
				// The request is looked up with the raw data source name, while the element id
				// uses the HTML-escaped name.
				String erURLCredentialEscape = "DBCREDENTIAL_"+erUtil.escapeHtmlTag(dataSources[i].getName());
				if(request.getParameter(erURLCredential) != null){
					// The name attribute is the same fixed string for every data source; only the
					// id tells the sources apart.
					writer.println("<input type='hidden' name= 'erURLCredential' id= '"+erURLCredentialEscape+"' value= '"+erUtil.escapeHtmlTag(request.getParameter(erURLCredential))+"' />");
				}
				String erURLDbUser = "DBUSER_"+dataSources[i].getName();
				String erURLDbUserEscape = "DBUSER_"+erUtil.escapeHtmlTag(dataSources[i].getName());
				if(request.getParameter(erURLDbUser) != null){
					writer.println("<input type='hidden' name= 'erURLDbUser' id= '"+erURLDbUserEscape+"' value= '"+erUtil.escapeHtmlTag(request.getParameter(erURLDbUser))+"' />");
				}
				String erURLDbPassowrd = "DBPWD_"+dataSources[i].getName();
				String erURLDbPassowrdEscape = "DBPWD_"+erUtil.escapeHtmlTag(dataSources[i].getName());
				if(request.getParameter(erURLDbPassowrd) != null){
				    // The password value is encrypted with ServerCrypto instead of being
				    // HTML-escaped like the other two values.
				    writer.println("<input type='hidden' name= 'erURLDbPassowrd' id= '"+erURLDbPassowrdEscape+"' value= '"+ServerCrypto.encrypt(request.getParameter(erURLDbPassowrd))+"' />");
				}
			}
			// Get the variable names for variables in this report
			// Get the list of variable groups information
			NodeList variableGroups = document.getElementsByTagName("variableGroups");
			
			// Each variable group is processed on its own: two walks over its variables, a
			// prompt-value update, and a default collection.
			for( int l = 0; l < variableGroups.getLength(); l++ )
			{
				// Stays empty unless the group's first child node is literally named "name". A
				// leading whitespace text node reports "#text", so in that case the name is not
				// picked up.
				String groupName = "";
				// build up an array of the variable names -  and information about them
				NodeList reportVariables =
					((Element)variableGroups.item(l)).getElementsByTagName(
						"reportVariables" );

				if(variableGroups.item(l).getFirstChild().getNodeName().equals("name"))
					groupName = variableGroups.item(l).getFirstChild().getFirstChild().getNodeValue();


				// These arrays run parallel to reportVariables, so index i refers to the same
				// variable in each of them.
				VariableName[] variableNamesArray = new VariableName[reportVariables.getLength()];
				String[] variableDataTypesArray = new String[reportVariables.getLength()];

				String[] valueTypeArray = new String[reportVariables.getLength()];
				String[] defaultValueArray = new String[reportVariables.getLength()];
				boolean defaultValue = false;
				
				if( reportVariables != null )
				{
					// First walk: records each variable's name, data type and valueType so prompt
					// values can be requested before the dialog values are applied.
					for( int i = 0; i < reportVariables.getLength(); i++ )
					{

						if( reportVariables.item( i ) != null ){

							defaultValue = false;
							// Counts, per variable, the selectionValues children that have
							// content; the count is reset for each variable.
							selectionValuesCount = 0;
							String userdefinedValues = "";

							Node reportVariable = reportVariables.item( i );
							NodeList childNodes = reportVariable.getChildNodes();
							if( childNodes != null )
							{

								for( int j = 0; j < childNodes.getLength(); j++ )
								{	
									Node childNode = childNodes.item( j );
									if( "promptProperties".equals( childNode.getNodeName() ) )
									{
										NodeList nodes = childNode.getChildNodes();
										if( nodes != null )
										{
											for( int k = 0; k < nodes.getLength(); k++ )
											{
												Node node = nodes.item( k );
												if( "valueType".equals( node.getNodeName() ) )
												{
													// Assumes valueType has a text child; an empty
													// valueType element leads to a null dereference
													// here.
													userdefinedValues = node.getFirstChild().getNodeValue();
													valueTypeArray[i] = userdefinedValues;
												}
												if("defaultValues".equals(node.getNodeName()))
													defaultValue = true;
											}

										}	
									}

									if( "variableName".equals( childNode.getNodeName() ) )
									{								
										// extractVarName returns null for an empty variableName
										// element, leaving that slot null for the prompt-value
										// lookup.
										variableNamesArray[i] = extractVarName(childNode);
									}

									if( "variableDataType".equals( childNode.getNodeName() ) && childNode.getFirstChild() != null )
									{
										variableDataTypesArray[i] = childNode.getFirstChild().getNodeValue();
									}

									if( "selectionValues".equals( childNode.getNodeName() ) && childNode.getFirstChild() != null )
									{
										selectionValuesCount++;
									}


								}	
							}	
						}
					} 
				}

				// Needs the data types collected in the first walk, so it has to come after it.
				actionHelper.internationalizeUserDefinedValues(reportVariables, variableDataTypesArray, request.getLocale());
				SecurityToken securityToken = HttpSecurityUtil.getSecurityToken(request);
				
				XSLUtil xslUtil = new XSLUtil();
				// Only non-cascading groups fetch prompt values here, before the second walk.
				// Cascading groups wait until their defaults are collected. A group without an
				// xsi:type attribute gets null from getNamedItem and fails on getNodeValue.
				if(!(xslUtil.isCascadingVariableGroup(variableGroups.item(l).getAttributes().getNamedItem("xsi:type").getNodeValue())))
				{
					// Given var names, get the values and labels for the prompt dialog
					// update the XML document with values for values of the prompt and labels
					actionHelper.updateDocumentForPromptValues(securityToken, getReportLocation(request, response), reportVariables, 
															   dataSourceLoginArray, variableNamesArray, valueTypeArray, variableDataTypesArray, request.getLocale());
				}
				///////////////////////////////////
				// want to go back through after adding the new information to the document
				if( reportVariables != null )
				{
					// Second walk: re-reads each variable after the document update, then picks
					// where the user's values come from based on valueType and promptType.
					for( int i = 0; i < reportVariables.getLength(); i++ )
					{

						if( reportVariables.item( i ) != null )
						{
							// Every per-variable field is reset so values from the previous
							// variable cannot leak into this one.
							defaultValue = false;
							selectionValuesCount = 0;
							String dialogType = "";
							String variableName = "";
							String skipIfHasValue = "";
							String userDefinedVals = "";

							Node reportVariable = reportVariables.item( i );
							NodeList childNodes = reportVariable.getChildNodes();
							if( childNodes != null )
							{

								for( int j = 0; j < childNodes.getLength(); j++ )
								{
									Node childNode = childNodes.item( j );
									if( "promptProperties".equals( childNode.getNodeName() ) )
									{
										NodeList nodes = childNode.getChildNodes();
										if( nodes != null )
										{
											for( int k = 0; k < nodes.getLength(); k++ )
											{
												Node node = nodes.item( k );
												if( "promptType".equals( node.getNodeName() ) )
												{
													dialogType = node.getFirstChild().getNodeValue();
												}
												if( "valueType".equals( node.getNodeName() ) )
												{
													userDefinedVals = node.getFirstChild().getNodeValue();
													valueTypeArray[i] = userDefinedVals;
												}
												if( "skipIfHasValue".equals( node.getNodeName() ) )
												{
													skipIfHasValue = node.getFirstChild().getNodeValue();
												}
												if("defaultValues".equals(node.getNodeName()))
													defaultValue = true;
											}
										}

									}

									// Unlike the first walk, this one also checks for a child. If
									// none exists, variableName stays empty and the parameter
									// names below are built with an empty name segment.
									if( "variableName".equals( childNode.getNodeName() ) && childNode.getFirstChild() != null )
									{									
										variableNamesArray[i] = extractVarName(childNode);
										variableName = variableNamesArray[i].getName();
									}

									if( "variableDataType".equals( childNode.getNodeName() ) && childNode.getFirstChild() != null )
									{
										variableDataTypesArray[i] = childNode.getFirstChild().getNodeValue();
									}

									if( "selectionValues".equals( childNode.getNodeName() ) && childNode.getFirstChild() != null )
									{
										selectionValuesCount++;
									}
								}
							}

							// build up the XML for the value - label pairs (for strings and 
							// time) or numeric values
							Hashtable<String, String> valueDescriptionPairs =
								actionHelper.buildValueDescriptionHashtable( reportVariable );

							//get the output from the prompt dialog
							String[] urlParameterValues = null;
							// Becomes true only when ERURLParameter is given; combined with a
							// non-null urlParameterValues, it decides between URL values and
							// dialog fields.
							boolean erUrlParameter = false;
							// Passed unchanged to every checkForSkipIfHasValue call, together with
							// the raw URL values.
							String urlPromptState = request.getParameter("PROMPTSTATE");
							
							// When ERURLParameter is "true" (case-insensitive, trimmed), values
							// come from VAR_<variableName> URL parameters instead of the dialog
							// fields. If that parameter is absent, urlParameterValues stays null and the
							// dialog fields are used instead.
							if(request.getParameter("ERURLParameter") != null && request.getParameter("ERURLParameter").trim().equalsIgnoreCase("true"))
							{
								erUrlParameter = true;
								// Repeated parameters give several values. For example,
								// VAR_Region=East&VAR_Region=West yields {"East","West"}.
								String parameterName = "VAR_"+variableName;
								urlParameterValues =  request.getParameterValues(parameterName);
								
							}

							// Three combinations choose the dialog field suffix: static with no
							// selection values uses WITHOUTPROMPTVALUES, static with selection
							// values uses WITH_USERDEFINEDVALUES, and dynamic uses
							// WITHPROMPTVALUES. Any other valueType or promptType leaves the
							// variable unchanged.
							if( userDefinedVals.equals( "static" ) && selectionValuesCount == 0 ){

								if( dialogType.equals( "BETWEEN_PROMPT" ) )
								{
									String minimumValueText = null;
									String maximunValueText = null ;
									
									// URL values are used only when ERURLParameter is true and at
									// least one VAR_ value exists; otherwise the dialog fields are
									// read.
									if(erUrlParameter && urlParameterValues != null)
									{

										// A single URL value fills only the minimum. For example,
										// VAR_Year=2000 gives values {"2000", null}.
										if(urlParameterValues.length >= 1)
											minimumValueText = urlParameterValues[0];
												
										if(urlParameterValues.length >= 2)
											maximunValueText = urlParameterValues[1];
										
									}
									else
									{
										// With selectedResourceId r1 and variable Year, the field
										// read is
										// MINIMUM_VAL_TEXT_r1_Year_BETWEEN_PROMPT_WITHOUTPROMPTVALUES.
										// A missing field leaves that bound null.
										minimumValueText = request.getParameter("MINIMUM_VAL_TEXT_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITHOUTPROMPTVALUES" );
										maximunValueText = request.getParameter("MAXIMUM_VAL_TEXT_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITHOUTPROMPTVALUES" );
									}

									String[] values = new String[2];
									values[0] = minimumValueText;
									values[1] = maximunValueText;
									
									// The skip decision is taken from the skipIfHasValue setting,
									// whether the metadata declared defaults, the values gathered,
									// the raw URL values and the prompt state. Only after that are
									// the gathered values written as defaults.
									actionHelper.updateDocumentForSkipIfHasValue(childNodes, actionHelper.checkForSkipIfHasValue
																			   (skipIfHasValue, defaultValue, values, urlParameterValues, urlPromptState));

									actionHelper.updateDocumentForDefaultValues(childNodes, values, valueDescriptionPairs, variableDataTypesArray[i], request.getLocale());
									
								}

								else if( dialogType.equals( "SINGLE_PROMPT" ) )
								{
									String text = null;
									
									if(erUrlParameter && urlParameterValues != null)
									{									
										// Only the first URL value is used for a single prompt;
										// any further values are ignored.
										if(urlParameterValues.length > 0)
											text = urlParameterValues[0];												
									}
									else
									{
										text = request.getParameter("TEXT_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITHOUTPROMPTVALUES" );
									}

									String[] values = new String[1];
									values[0] = text;
								
									actionHelper.updateDocumentForSkipIfHasValue(childNodes, actionHelper.checkForSkipIfHasValue
																			   (skipIfHasValue, defaultValue, values, urlParameterValues, urlPromptState));

									actionHelper.updateDocumentForDefaultValues(childNodes, values, valueDescriptionPairs, variableDataTypesArray[i], request.getLocale());

								}


								else if( dialogType.equals( "LIST_PROMPT" ) )
								{
									String[] selectValues =  null;
									
									// A list prompt takes every URL value, in the order they
									// appear in the request.
									if(erUrlParameter && urlParameterValues != null)
										selectValues =  urlParameterValues;
									else
										selectValues = request.getParameterValues("SELECT_VALUES_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITHOUTPROMPTVALUES" );
										
									actionHelper.updateDocumentForSkipIfHasValue(childNodes, actionHelper.checkForSkipIfHasValue
																			   (skipIfHasValue, defaultValue, selectValues, urlParameterValues, urlPromptState));

									actionHelper.updateDocumentForDefaultValues(childNodes, selectValues, valueDescriptionPairs, variableDataTypesArray[i], request.getLocale());
								}

							}

							else if( userDefinedVals.equals( "static" ) && selectionValuesCount > 0 ){

								if( dialogType.equals( "BETWEEN_PROMPT" ) )
								{
									String minimumValueText = null;
									String maximunValueText = null;
									
									if(erUrlParameter && urlParameterValues != null)
									{
										if(urlParameterValues.length >= 1)
											minimumValueText = urlParameterValues[0];
											
										if(urlParameterValues.length >= 2)
											maximunValueText = urlParameterValues[1];	
										
									}
									else
									{
										// Same pattern as the branch above, but with the
										// WITH_USERDEFINEDVALUES suffix.
										minimumValueText = request.getParameter("MINIMUM_VAL_TEXT_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITH_USERDEFINEDVALUES" );
										maximunValueText = request.getParameter("MAXIMUM_VAL_TEXT_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITH_USERDEFINEDVALUES" );
									}

									String[] values = new String[2];
									values[0] = minimumValueText;
									values[1] = maximunValueText;
								
									actionHelper.updateDocumentForSkipIfHasValue(childNodes, actionHelper.checkForSkipIfHasValue
																			   (skipIfHasValue, defaultValue, values, urlParameterValues, urlPromptState));
									actionHelper.updateDocumentForDefaultValues(childNodes, values, valueDescriptionPairs, variableDataTypesArray[i], request.getLocale());
								
								}

								else if( dialogType.equals( "SINGLE_PROMPT" ) )
								{
									String text = null;
									
									if(erUrlParameter && urlParameterValues != null)
									{	
										if(urlParameterValues.length > 0)
											text = urlParameterValues[0];												
									}
									else
									{
										text = request.getParameter("TEXT_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITH_USERDEFINEDVALUES" );
									}

									String[] values = new String[1];
									values[0] = text;

									actionHelper.updateDocumentForSkipIfHasValue(childNodes, actionHelper.checkForSkipIfHasValue
																			   (skipIfHasValue, defaultValue, values, urlParameterValues, urlPromptState));

									actionHelper.updateDocumentForDefaultValues(childNodes, values, valueDescriptionPairs, variableDataTypesArray[i], request.getLocale());
								
								}


								else if( dialogType.equals( "LIST_PROMPT" ) )
								{
									String[] selectValues = null;
									
									if(erUrlParameter && urlParameterValues != null)
										selectValues = urlParameterValues;		
									else
										selectValues = request.getParameterValues("SELECT_TO_VALUES_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITH_USERDEFINEDVALUES" );
										
									actionHelper.updateDocumentForSkipIfHasValue(childNodes, actionHelper.checkForSkipIfHasValue
																			   (skipIfHasValue, defaultValue, selectValues, urlParameterValues, urlPromptState));

									actionHelper.updateDocumentForDefaultValues(childNodes, selectValues, valueDescriptionPairs, variableDataTypesArray[i], request.getLocale());
								}

							}
							else if( userDefinedVals.equals( "dynamic" ) )
							{
								// Dynamic variables read their dialog fields with the
								// WITHPROMPTVALUES suffix, whatever the selection value count.
								if( dialogType.equals( "BETWEEN_PROMPT" ) )
								{
									String minimumValueText = null;
									String maximunValueText = null;

									if(erUrlParameter && urlParameterValues != null)
									{
										if(urlParameterValues.length >= 1)
											minimumValueText = urlParameterValues[0];
										
										if(urlParameterValues.length >= 2)
											maximunValueText = urlParameterValues[1];
										
									}
									else
									{
										minimumValueText = request.getParameter("MINIMUM_VAL_TEXT_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITHPROMPTVALUES" );
										maximunValueText = request.getParameter("MAXIMUM_VAL_TEXT_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITHPROMPTVALUES" );
									}

									String[] values = new String[2];
									values[0] = minimumValueText;
									values[1] = maximunValueText;
								
									actionHelper.updateDocumentForSkipIfHasValue(childNodes, actionHelper.checkForSkipIfHasValue
																			   (skipIfHasValue, defaultValue, values, urlParameterValues, urlPromptState));

									actionHelper.updateDocumentForDefaultValues(childNodes, values, valueDescriptionPairs, variableDataTypesArray[i], request.getLocale());
								}

								else if( dialogType.equals( "SINGLE_PROMPT" ) )
								{
									String text = null;

									if(erUrlParameter && urlParameterValues != null)
									{	
										if(urlParameterValues.length > 0)
											text = urlParameterValues[0];												
									}
									else
									{
										text = request.getParameter("TEXT_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITHPROMPTVALUES" );
									}

									String[] values = new String[1];
									values[0] = text;

									actionHelper.updateDocumentForSkipIfHasValue(childNodes, actionHelper.checkForSkipIfHasValue
																			   (skipIfHasValue, defaultValue, values, urlParameterValues, urlPromptState));
									actionHelper.updateDocumentForDefaultValues(childNodes, values, valueDescriptionPairs, variableDataTypesArray[i], request.getLocale());
								
								}


								else if( dialogType.equals( "LIST_PROMPT" ) )
								{
									String[] selectValues = null;

									if(erUrlParameter && urlParameterValues != null)
										selectValues = urlParameterValues;		
									else
										selectValues = request.getParameterValues("SELECT_TO_VALUES_"+selectedResourceId+"_"+variableName+"_"+dialogType+"_"+"WITHPROMPTVALUES" );
										
									actionHelper.updateDocumentForSkipIfHasValue(childNodes, actionHelper.checkForSkipIfHasValue
																			   (skipIfHasValue, defaultValue, selectValues, urlParameterValues, urlPromptState));

									actionHelper.updateDocumentForDefaultValues(childNodes, selectValues, valueDescriptionPairs, variableDataTypesArray[i], request.getLocale());
								}
							}
							// Third scan, run after the defaults were updated, to record each
							// variable's current default for the cascading update. It expects
							// defaultValues to hold a child element that has a text child.
							if( childNodes != null ) {
								for( int j = 0; j < childNodes.getLength(); j++ ) {
									Node childNode = childNodes.item( j );
									if( "promptProperties".equals( childNode.getNodeName() ) ) {
										NodeList nodes = childNode.getChildNodes();
										if( nodes != null ) {
											for( int k = 0; k < nodes.getLength(); k++ ) {
												Node node = nodes.item( k );
												if("defaultValues".equals(node.getNodeName())) {
													defaultValue = true;
													// If several defaultValues elements exist, each
													// overwrites the previous one, so the last one wins.
													defaultValueArray[i] = node.getFirstChild().getFirstChild().getNodeValue();
												}
											}
										}	
									}
								}
							}
						}
					}
				}

				// Cascading groups fetch their prompt values here, with the defaults and the group
				// name gathered above, so their choices can depend on the values already set.
				if(xslUtil.isCascadingVariableGroup(variableGroups.item(l).getAttributes().getNamedItem("xsi:type").getNodeValue()))
				{
					// Given var names, get the values and labels for the prompt dialog
					// update the XML document with values for values of the prompt and labels
					actionHelper.updateCascadingPromptValues(securityToken, getReportLocation(request, response), reportVariables, 
					   										 dataSourceLoginArray, variableNamesArray, valueTypeArray, defaultValueArray, groupName, variableDataTypesArray, request.getLocale());
				}
				
			}

			// Generate the DOM source for the XSL processor
			DOMSource source = new DOMSource( document );

			// The stylesheet path is relative to the component directory, giving
			// <componentDirectory>/styles/PromptResults.xsl.
			File xslFile = new File( ERUtil.getInstance().getComponentDirectory(), XSLPATH );

			// Set up the result 
			StreamResult result = new StreamResult( response.getWriter() ); 

			// Perform the transformation

			try
			{				
				// Get the XSLProcessor
				XSLProcessor xsl = XSLProcessor.getXSLProcessor();

				// Use the transformation requested by the user
				// with optional parameters
				javax.xml.transform.Transformer transformer =
				xsl.getCompiledTransformer( xslFile.getPath() );

				// Add in parameters
				setParameters( transformer, request );

				// Forces HTML serialization whatever the stylesheet declares, even though text/xml
				// was set as the content type earlier.
				transformer.setOutputProperty( "method", "html" );

				// Writes after the hidden credential inputs on the same response writer.
				transformer.transform( source, result ); 
			}
			catch( TransformerException te )
			{
				// An exception occurred
				logger.logError(
					"TransformerException occurred while Transforming the SOAP response",
					te	);
				// The transformer failure is logged first, then rethrown wrapped under a message
				// key.
				throw new ERException( "ERExtension.Transformer.Exception.Error", te );
			}

		}

		// Every path that completes normally returns false, whether or not a document was found.
		return false;
	}

	/**
	 *
	 * @param varNameNode
	 * @return VariableName
	 */
	private VariableName extractVarName(Node varNameNode)
	{
		// Reads the name from the first child's text and the scope from that child's next sibling.
		// Position decides, not tag names: <variableName><a>Year</a><b>report</b></variableName>
		// gives name Year and scope report.
		VariableName vName = null;
		// An element with no child yields null instead of an empty VariableName.
		if (varNameNode.getFirstChild() != null) {
			vName = new VariableName();
			String name = varNameNode.getFirstChild().getFirstChild().getNodeValue();
			vName.setName(name);
			Node scopeNode = varNameNode.getFirstChild().getNextSibling();
			// The scope is optional; without a sibling holding text, no scope is set on the
			// VariableName.
			if(scopeNode != null && scopeNode.getFirstChild() != null)
			{
				String scope = scopeNode.getFirstChild().getNodeValue();
				vName.setScope(scope);
			}
		}
		return vName;
	}

	
	/**
	 * Sets any parameters used by the XSL engine.
	 * <br>
	 * <br>
	 * By default, sets the following parameters:
	 * <ul>
	 * <li><b>locale</b> : The current users locale</li>
	 * </ul>
	 *
	 * @param transformer The {@link Transformer} through which to set
	 * the parameters
	 * @param request The servlet request
	 */
	protected void setParameters(
		javax.xml.transform.Transformer transformer,
		HttpServletRequest request )
	{
		// Set locale first
		Locale locale = request.getLocale();
		// Falls back to the JVM default locale so the stylesheet always receives a locale string,
		// such as en_US.
		if( locale == null )
		{
			locale = Locale.getDefault();
		}
		transformer.setParameter( "locale", locale.toString() );
		// Same id that was used to build the dialog field names, so the stylesheet and the request
		// parsing agree.
		String selectedResourceId = ActionHelper.getInstance().constructUniqueSelectedResourceId(request);
		// Values taken from the request are HTML-escaped before they reach the stylesheet. A
		// missing parameter is passed as an empty string, since the transformer rejects null.
		String containingApplicationContext = escapeParameter(request.getParameter("containingApplicationContext"));	
		transformer.setParameter( "selectedResourceId", selectedResourceId );
		transformer.setParameter("containingApplicationContext", containingApplicationContext);
		// The selectedFileMiMeType request parameter reaches the stylesheet under the shorter name
		// filemimetype.
		String filemimetype = escapeParameter(request.getParameter("selectedFileMiMeType"));
		transformer.setParameter( "filemimetype", filemimetype );
	}

	private String escapeParameter(String value)
	{
		// A null value becomes "" because the transformer does not accept null parameters. Any
		// other value is HTML-escaped.
		return value == null ? "" : ERUtil.getInstance().escapeHtmlTag(value);
	}
	/**
	 *  This method provides an instance of the reporting Web service client object.
	 *  @param request HttpServletRequest The servlet request
	 *  @param response HttpServletResponse The servlet response
	 *  @return ReportingWSClient The reporting Web service client object.
	 */
	@Override
    protected ReportingWSClient getReportingWSClient(HttpServletRequest request, HttpServletResponse response){
		// Returns the client created when this action was constructed, not a new one for each
		// request.
		return reportingWSClient;
	}
	
	
	
}
