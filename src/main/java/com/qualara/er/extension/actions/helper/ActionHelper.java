package com.qualara.er.extension.actions.helper;

import com.qualara.er.exception.ERException;
import com.qualara.er.extension.ERExtensionConstants;
import com.qualara.er.extension.util.ResourceManager;
import com.qualara.er.extension.ws.ReportingClient;
import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.schema.DataSource;
import com.qualara.reporting.ws.schema.DataSourceLogin;
import com.qualara.reporting.ws.schema.LocationType;
import com.qualara.reporting.ws.schema.OutputInformation;
import com.qualara.reporting.ws.schema.Property;
import com.qualara.reporting.ws.schema.ReportVariable;
import com.qualara.reporting.ws.schema.ValidateDataSourceResult;
import com.qualara.reporting.ws.schema.ValueDescription;
import com.qualara.reporting.ws.schema.VariableName;
import com.qualara.reporting.ws.schema.VariableValue;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.token.UserNameToken;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * ActionHelper.java
 * 
 * Helper class for the action classes. Contains methods for prompt handling,
 * data sources and output types.
 */

public final class ActionHelper implements ERExtensionConstants {

	private static final String COPYRIGHT = "Copyright SPSS Inc. 2006";
    private static ERLogger c_erLogger = new ERLogger(ActionHelper.class.getName());
    private static ActionHelper c_actionHelper = null;
	private static String LOCAL_TIME_FORMAT_REGX = "[0-9]{2}:[0-9]{2}:[0-9]{2}"; 
    
    private ReportingClient reportingClient = new ReportingClient();

    /**
     * Returns singleton instance of ActionHelper.
     * 
     * @return ActionHelper
     */
    public static synchronized ActionHelper getInstance() {
        // This is a lazily created singleton guarded by the synchronized method. All callers share
        // one ReportingClient.
        if ( c_actionHelper == null ) {
            c_actionHelper = new ActionHelper();
        }
        return c_actionHelper;
    }
    
	/**
	 * Add the prompt values to the XML document. This method loops over the
	 * report variables present in the XML document. If a report variable has a
	 * dynamic value source, prompt values are retrieved from the server and
	 * added to the XML.
	 * 
	 * @param consumerUIUserName
	 *            user name
	 * @param consumerUIPassword
	 *            password
	 * @param consumerUIProvider
	 *            provider
	 * @param reportLocation
	 *            LocationType representing the report to be run
	 * @param reportVariables
	 *            report variables from the XML document
	 * @param dataSourceLoginArray
	 *            populated DataSourceLogin array
	 * @param variableNamesArray
	 *            report variables
	 * @param valueTypeArray
	 *            value type information for the report variables
	 * @param variableDataTypesArray variable data types array
	 * @param locale locale for the current logged in user, to be used for date, time and timestamp reportVariables
	 * @throws ERException if an error occurs while retrieving prompt values from the server
	 */
	public void updateDocumentForPromptValues(String consumerUIUserName,
			String consumerUIPassword, String consumerUIProvider,
			LocationType reportLocation, NodeList reportVariables,
			DataSourceLogin[] dataSourceLoginArray,
			VariableName[] variableNamesArray, String[] valueTypeArray, String[] variableDataTypesArray, Locale locale)
			throws ERException {
		
		updateDocumentForPromptValues(new UserNameToken(consumerUIUserName, consumerUIPassword, consumerUIProvider),
				reportLocation, reportVariables, dataSourceLoginArray, variableNamesArray, valueTypeArray, variableDataTypesArray, locale);
	
	}
	
	/**
	 * Add the prompt values to the XML document. This method loops over the
	 * report variables present in the XML document. If a report variable has a
	 * dynamic value source, prompt values are retrieved from the server and
	 * added to the XML.
	 * 
	 * @param securityToken Security token 
	 * @param reportLocation
	 *            LocationType representing the report to be run
	 * @param reportVariables
	 *            report variables from the XML document
	 * @param dataSourceLoginArray
	 *            populated DataSourceLogin array
	 * @param variableNamesArray
	 *            report variables
	 * @param valueTypeArray
	 *            value type information for the report variables
	 * @param variableDataTypesArray variable data types array
	 * @param locale locale for the current logged in user, to be used for date, time and timestamp reportVariables
	 * @throws ERException if an error occurs while retrieving prompt values from the server
	 */
	public void updateDocumentForPromptValues(SecurityToken securityToken,
			LocationType reportLocation, NodeList reportVariables,
			DataSourceLogin[] dataSourceLoginArray,
			VariableName[] variableNamesArray, String[] valueTypeArray, String[] variableDataTypesArray, Locale locale)
			throws ERException {
		
		// check that we have nodes
		if (reportVariables != null) {
			for (int i = 0; i < reportVariables.getLength(); i++) {
				// Only process if the value type is dynamic
				if (reportVariables.item(i) != null && valueTypeArray[i] != null) {
					if (valueTypeArray[i].equals("dynamic")) {
						Node reportVariable = reportVariables.item(i);

						// variableNamesArray, valueTypeArray and variableDataTypesArray are
						// indexed in parallel with the node list. Each must be at least as long as
						// reportVariables.getLength().
						VariableName[] variableNames = { variableNamesArray[i]	};

						VariableValue[] promptValues = reportingClient.retrievePromptValues(
								securityToken, reportLocation,	dataSourceLoginArray, variableNames);

						if (promptValues != null) {
							// Exactly one variable name was requested, so only the first result is
							// read.
							ValueDescription[] values = promptValues[0].getValues();
							updatePromptValues(values, reportVariable, variableDataTypesArray[i], locale);
						}
					}
				}
			}
		}
	}

	/**
	 * Add the prompt values to the XML document for a single report variable.
	 * It loops over the report variables present in the XML document. If the
	 * corresponding report variable has a dynamic value source, prompt values
	 * are retrieved from the server and added to the XML.
	 * 
	 * @param consumerUIUserName
	 *            user name
	 * @param consumerUIPassword
	 *            password
	 * @param consumerUIProvider
	 *            provider
	 * @param reportLocation
	 *            LocationType representing the report to be run
	 * @param reportVariables
	 *            report variables from the XML document
	 * @param dataSourceLoginArray
	 *            populated DataSourceLogin array
	 * @param variableNamesArray
	 *            report variables
	 * @param valueTypeArray
	 *            value type information for the report variables
	 * @param variableName variable name
	 * @param variableDataTypesArray variable data types array
	 * @param locale locale of the currently logged in user
	 * @throws exceptions.ERException
	 */
	public void updateDocumentForPromptValues(String consumerUIUserName,
			String consumerUIPassword, String consumerUIProvider,
			LocationType reportLocation, 
			NodeList reportVariables,
			DataSourceLogin[] dataSourceLoginArray,
			String[] variableNamesArray, 
			String[] valueTypeArray, 
			String variableName,
			String[] variableDataTypesArray,
			Locale locale)
			throws ERException {

		updateDocumentForPromptValues(new UserNameToken(consumerUIUserName, consumerUIPassword, consumerUIProvider),
				reportLocation, 
				reportVariables,
				dataSourceLoginArray,
				variableNamesArray, 
				valueTypeArray,
				variableName,
				variableDataTypesArray,
				locale);
		
	}

	/**
	 * Add the prompt values to the XML document for a single report variable.
	 * It loops over the report variables present in the XML document. If the
	 * corresponding report variable has a dynamic value source, prompt values
	 * are retrieved from the server and added to the XML.
	 * 
	 * @param securityToken Security token
	 * @param reportLocation
	 *            LocationType representing the report to be run
	 * @param reportVariables
	 *            report variables from the XML document
	 * @param dataSourceLoginArray
	 *            populated DataSourceLogin array
	 * @param variableNamesArray
	 *            report variables
	 * @param valueTypeArray
	 *            value type information for the report variables
	 * @param variableName variable name
	 * @param variableDataTypesArray variable data types array
	 * @param locale locale of the currently logged in user
	 * @throws exceptions.ERException
	 */
	public void updateDocumentForPromptValues(SecurityToken securityToken,
			LocationType reportLocation, 
			NodeList reportVariables,
			DataSourceLogin[] dataSourceLoginArray,
			String[] variableNamesArray, 
			String[] valueTypeArray, 
			String variableName,
			String[] variableDataTypesArray,
			Locale locale)
			throws ERException {

		// check that we have nodes
		if (reportVariables != null) {
			for (int i = 0; i < reportVariables.getLength(); i++) {
				// Only process if corresponding report variable is present and the value type is dynamic
				if (variableName.equals(variableNamesArray[i]) && valueTypeArray[i].equals("dynamic")) {
					Node reportVariable = reportVariables.item(i);

					VariableName varName = new VariableName();
					varName.setName(variableNamesArray[i]);

					VariableName[] variableNames = { varName };

					VariableValue[] promptValues = reportingClient.retrievePromptValues(
									securityToken, reportLocation, dataSourceLoginArray, variableNames);

					if (promptValues != null) {
						ValueDescription[] values = promptValues[0].getValues();
						updatePromptValues(values, reportVariable, variableDataTypesArray[i], locale);
					}
					break;
				}
			}
		} 
	}
	
	/**
	 * Update the prompt values in the XML representation of the report variables.
	 * @param values prompt values retrieved from the server
	 * @param reportVariable current report variable node
	 * @param locale locale associated with the user that is currently logged in  
	 * @param dataType data type of the report variable
	 */
	private void updatePromptValues(ValueDescription[] values, Node reportVariable, String dataType, Locale locale) {
		
		if (values != null) {
			for (int j = 0; j < values.length; j++) {
				ValueDescription valueDescription = values[j];
				if (valueDescription != null) {
					Document doc = reportVariable.getOwnerDocument();
					Element selectionValuesNode = doc.createElementNS("http://qualara.com/reporting/ws/schema", "selectionValues");
					Element valueNode = doc.createElementNS("http://qualara.com/reporting/ws/schema", "value");
					Element descriptionNode = doc.createElementNS("http://qualara.com/reporting/ws/schema", "description");
					selectionValuesNode.appendChild(valueNode);
					selectionValuesNode.appendChild(descriptionNode);

					// Create value and description text nodes and attach to the document
					Text valueTextNode = doc.createTextNode(getInstance().convertISODateTimeFormatToLocalizedFormat(valueDescription.getValue(), dataType, locale));
					String description = valueDescription.getDescription();
					
					// An empty or missing description is replaced by the localized value, so a
					// selection never shows a blank label.
					if(description == null || description.equalsIgnoreCase("")) {
						description = getInstance().convertISODateTimeFormatToLocalizedFormat(valueDescription.getValue(), dataType, locale);
					}
					
					Text descriptionTextNode = doc.createTextNode(description);
					valueNode.appendChild(valueTextNode);
					descriptionNode.appendChild(descriptionTextNode);

					// Append the selectionValues dom document to the report
					// variables node.
					reportVariable.appendChild(selectionValuesNode);
				}
			}
		}
		
	}
	
	/**
	 * Add cascading prompt values to the XML document. This method loops over
	 * the list report variables present in the XML document. For the first
	 * report variables, prompts values are retrieved. If user has selected a
	 * default values for the first report variables, prompts values for the
	 * second report variable is fetched using the default selections. If a user
	 * has selected a default values for the second report variable then prompts
	 * for the third report variable is fetched using the default selection of
	 * the previous prompts. In this manner the prompts get fetched for all the
	 * prompt variables in the list report variables. This way its cascades for
	 * the all the prompt values. The fetched values are then updated in the XML
	 * document
	 * 
	 * @param consumerUIUserName
	 *            user name
	 * @param consumerUIPassword
	 *            password
	 * @param consumerUIProvider
	 *            provider
	 * @param reportLocation
	 *            LocationType representing the report to be run
	 * @param reportVariables
	 *            report variables from the XML document
	 * @param dataSourceLoginArray
	 *            populated DataSourceLogin array
	 * @param variableNamesArray
	 *            report variables
	 * @param valueTypeArray
	 *            value type information for the report variables
	 * @param defaultValueArray
	 *            default value information array for the report variables
	 * @param groupName
	 *            uniquely identifies the set of dependent report variables
	 * @throws exceptions.ERException
	 */
	public void updateCascadingPromptValues(String consumerUIUserName,
			String consumerUIPassword, String consumerUIProvider,
			LocationType reportLocation, NodeList reportVariables,
			DataSourceLogin[] dataSourceLoginArray,
			VariableName[] variableNamesArray, String[] valueTypeArray,
			String[] defaultValueArray, String groupName, String[] variableDataTypesArray, Locale locale)
			throws ERException {
		
		updateCascadingPromptValues(new UserNameToken(consumerUIUserName, consumerUIPassword, consumerUIProvider), reportLocation, 
				reportVariables, dataSourceLoginArray, variableNamesArray,
				valueTypeArray, defaultValueArray, groupName, variableDataTypesArray, locale);
	}

	/**
	 * Add cascading prompt values to the XML document. This method loops over
	 * the list report variables present in the XML document. For the first
	 * report variables, prompts values are retrieved. If user has selected a
	 * default values for the first report variables, prompts values for the
	 * second report variable is fetched using the default selections. If a user
	 * has selected a default values for the second report variable then prompts
	 * for the third report variable is fetched using the default selection of
	 * the previous prompts. In this manner the prompts get fetched for all the
	 * prompt variables in the list report variables. This way its cascades for
	 * the all the prompt values. The fetched values are then updated in the XML
	 * document
	 * 
	 * @param securityToken Security token
	 * @param reportLocation
	 *            LocationType representing the report to be run
	 * @param reportVariables
	 *            report variables from the XML document
	 * @param dataSourceLoginArray
	 *            populated DataSourceLogin array
	 * @param variableNamesArray
	 *            report variables
	 * @param valueTypeArray
	 *            value type information for the report variables
	 * @param defaultValueArray
	 *            default value information array for the report variables
	 * @param groupName
	 *            uniquely identifies the set of dependent report variables
	 * @throws exceptions.ERException
	 */
	public void updateCascadingPromptValues(SecurityToken securityToken,
			LocationType reportLocation, NodeList reportVariables,
			DataSourceLogin[] dataSourceLoginArray,
			VariableName[] variableNamesArray, String[] valueTypeArray,
			String[] defaultValueArray, String groupName, String[] variableDataTypesArray, Locale locale) 
	throws ERException {

		// check that we have nodes
		if (reportVariables != null) {
			for (int i = 0; i < reportVariables.getLength(); i++) {
				Node reportVariable = reportVariables.item(i);

				ValueDescription[] values = null;

				// Only the first variable in the group uses the plain prompt lookup. Every later
				// variable depends on the selections before it.
				if (i == 0) {
					VariableName[] variableNames = { variableNamesArray[i] };

					VariableValue[] promptValues = reportingClient.retrievePromptValues(
									securityToken, reportLocation, 
									dataSourceLoginArray,
									variableNames);

					if (promptValues != null) {
						values = promptValues[0].getValues();
					}
				} else {
					// Now use the default values of the previous report
					// variables
					// to retrieve the cascading prompt value
					String[] precedingValues = new String[i];

					// The cascade request carries the defaults of all preceding variables in
					// order. Example: for i = 2 it sends defaultValueArray[0] and
					// defaultValueArray[1].
					System.arraycopy(defaultValueArray, 0, precedingValues, 0, i);

					values = reportingClient.retrieveCascadingPromptValues(
									securityToken, reportLocation, 
									dataSourceLoginArray,
									groupName, precedingValues);
				}

				if (values != null) {
					for (int j = 0; j < values.length; j++) {
						ValueDescription valueDescription = values[j];
						if (valueDescription != null) {
							Document doc = reportVariable.getOwnerDocument();
							Element selectionValuesNode = doc.createElementNS("http://qualara.com/reporting/ws/schema", "selectionValues");
							Element valueNode = doc.createElementNS("http://qualara.com/reporting/ws/schema", "value");
							Element descriptionNode = doc.createElementNS("http://qualara.com/reporting/ws/schema", "description");
							selectionValuesNode.appendChild(valueNode);
							selectionValuesNode.appendChild(descriptionNode);

							// Create value and description text nodes and
							// attach to the document
							Text valueTextNode = doc.createTextNode(getInstance().convertISODateTimeFormatToLocalizedFormat(valueDescription.getValue(), variableDataTypesArray[i], locale));
							
							String description = valueDescription.getDescription();
							if(description == null || description.equals("")) {
								description = getInstance().convertISODateTimeFormatToLocalizedFormat(valueDescription.getValue(), variableDataTypesArray[i], locale);
							}
							
							Text descriptionTextNode = doc.createTextNode(description);
							valueNode.appendChild(valueTextNode);
							descriptionNode.appendChild(descriptionTextNode);

							// Append the selectionValues dom document to the
							// report variables node.
							reportVariable.appendChild(selectionValuesNode);
						}
					}
				}

				// If this report variable's default value is present in the
				// value list
				// then continue to the next report variable
				if (defaultValueArray[i] != null) {
					// The cascade stops at the first variable whose default is missing or not
					// among its retrieved values. Later variables in the group get no selection
					// values, because they would have no valid parent selection.
					if (!isValueInList(values, defaultValueArray[i])) {
						break;
					}
				} else {
					break;
				}
			}
		}
	}
	
	/**
	 * Search in the list of values for a perticular value
	 * 
	 * @param values
	 *            the list of values
	 * @param value
	 *            the value to be searched in the list
	 * 
	 * @return boolean
	 */
	private boolean isValueInList(ValueDescription[] values, String value) {
		
		if (values == null || values.length == 0) {
			return false;
		}
		
		for (int i = 0; i < values.length; i++) {
			if (values[i].getValue() != null) {
				if (values[i].getValue().equals(value)) {
					return true;
				}
			}
		}
		return false;
		
    }
	
	/**
	 * Sets the skipIfHasValue property of the promptProperties nodes to true or false.
	 * 
	 * @param childNodes
	 *            promptProperties Node List
	 * @param skipIfHasValue skip if has value property
	 */
	public void updateDocumentForSkipIfHasValue(NodeList childNodes, boolean skipIfHasValue) {
		
		if (childNodes != null) {
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				if ( "promptProperties".equals(childNode.getNodeName())) {
					// Get the PromptProperties
					NodeList nodes = childNode.getChildNodes();
					if (nodes != null) {
						for (int j = 0; j < nodes.getLength(); j++) {
							Node node = nodes.item(j);
							if ( "skipIfHasValue".equals(node.getNodeName()) ) {
								// Each skipIfHasValue element must already have a text child,
								// whose value is overwritten.
								node.getFirstChild().setNodeValue( (skipIfHasValue) ? "true" : "false");
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Update the default values in the XML representation of the report variables.
	 * @param childNodes list of promptProperties node
	 * @param values report variable values
	 * @param valueDescriptionPairs report variable value description
	 * @param dataType data type of the report variable
	 * @param locale locale of the currently logged in user
	 */
	public void updateDocumentForDefaultValues(
			 NodeList childNodes, 
			 String[] values, 
			 Hashtable<String, String> valueDescriptionPairs, 
			 String dataType, Locale locale) {
		
		if (childNodes != null) {
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				if ("promptProperties".equals(childNode.getNodeName())) {
						// If any supplied value is non-null, the existing defaultValues are
						// replaced by the supplied ones. Otherwise the existing defaultValues
						// elements are kept and only localized, and each gets a description.
						if (valuesNotNull(values)) {
							// clear the existing defaultValues nodes
							clearDefaultValueNodes(childNode);
							// add new tags
							for (int k = 0; k < values.length; k++) {
								Document doc = childNode.getOwnerDocument();
								if (values != null && values[k] != null) {
									String value = getInstance().convertISODateTimeFormatToLocalizedFormat(values[k], dataType, locale);
									Element defaultValuesNode = doc.createElementNS("http://qualara.com/reporting/ws/schema", "defaultValues");
									Element valueNode = doc.createElementNS("http://qualara.com/reporting/ws/schema", "value");
									Element descriptionNode = doc.createElementNS("http://qualara.com/reporting/ws/schema", "description");
									defaultValuesNode
											.appendChild(valueNode);
									defaultValuesNode
											.appendChild(descriptionNode);
									
									// Create value and description text nodes and attach to the document
									Text valueTextNode = doc.createTextNode(value);
									
									// The description is looked up using the localized value as
									// the key. The value/description pairs must therefore be keyed
									// by the localized form.
									String description = getDescriptionForValue(valueDescriptionPairs, value);
									
									if(description == null || description.equalsIgnoreCase("")) {
										description = value;
									}
									
									Text descriptionTextNode = doc.createTextNode(description);
									valueNode.appendChild(valueTextNode);
									descriptionNode
											.appendChild(descriptionTextNode);

									// Append the defaultValues dom document to the promptProperties node.
									childNode.appendChild(defaultValuesNode);

								}
							}
						} else {
							if (childNode != null) {	
								// Localize the existing defaultValues elements and add their descriptions
								NodeList defaultValuesNodeList = ((Element) childNode).getElementsByTagName ( "defaultValues" );
								if (defaultValuesNodeList != null) {
									int listCount = defaultValuesNodeList.getLength();
									// getElementsByTagName returns a live list, so the nodes are
									// copied into an array before the list is modified.
									Node[] nodeArray = new Node[listCount];
									
									Document doc = childNode.getOwnerDocument();
								
									for ( int j = 0; j < listCount; j++) {
										nodeArray[j] = defaultValuesNodeList.item(j);
									}
									for ( int j = 0; j < listCount; j++) {
										Node defaultValueNode = nodeArray[j];
										Element descriptionNode  = doc.createElementNS("http://qualara.com/reporting/ws/schema", "description");
										defaultValueNode.appendChild(descriptionNode);
										Node valueNode  = ((Element) defaultValueNode).getElementsByTagNameNS("http://qualara.com/reporting/ws/schema", "value").item ( 0 );
										String value = "";
										Node valueNodeFirstChild = valueNode.getFirstChild();
										if(valueNodeFirstChild != null)
										{
											// convert time stamp / time / date to localized value.
											value =  valueNodeFirstChild.getNodeValue();
											value = getInstance().convertISODateTimeFormatToLocalizedFormat(value, dataType, locale);
											valueNode.getFirstChild().setNodeValue(value);
										}
										else
										{
											// When a value element has no text, an empty text node
											// is added so the element always carries text.
											Text valueTextNode = doc.createTextNode(value);
											valueNode.appendChild(valueTextNode);
										}
										String description = getDescriptionForValue(valueDescriptionPairs, value);
										
										if(description == null || description.equalsIgnoreCase("")) {
											description = value;
										}
										
										Text descriptionTextNode = doc.createTextNode(description);
										descriptionNode.appendChild(descriptionTextNode);
									}
								}
							}
						}
				}

			}
		}

	}
	
	/**
	 * Get the description for a value from the value/description pairs.
	 * @param valueDescriptionPairs hashtable with values and descriptions.
	 * @param value value
	 * @return String description
	 */
	String getDescriptionForValue(Hashtable<String, String> valueDescriptionPairs, String value)
	{
		String description = null;
		if(valueDescriptionPairs != null) {
			description = valueDescriptionPairs.get(value);
		}
		
		return description;
	}
	
	/**
	 * Check whether any value in the list is not null.
	 * 
	 * @param values array
	 * @return boolean
	 */
	private boolean valuesNotNull(String[] values) {

		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Clears defaultValues Nodes for a report variable
	 * @param node the promptProperties node in xml DOM
	 */
	private void clearDefaultValueNodes(Node node) {
		if (node != null) {
			NodeList defaultValuesNodeList = ((Element) node).getElementsByTagName ( "defaultValues" );
			if (defaultValuesNodeList != null) {
				int listCount = defaultValuesNodeList.getLength();
				// The nodes are copied out first. Removing nodes from a live NodeList while
				// iterating it would shift indexes and skip every other node.
				org.w3c.dom.Node[] nodeArray = new org.w3c.dom.Node[listCount];
			
			
				for ( int j = 0; j < listCount; j++) {
					nodeArray[j] = defaultValuesNodeList.item(j);
				}
				for ( int j = 0; j < listCount; j++) {
					org.w3c.dom.Node defaultValueNode = nodeArray[j];
					defaultValueNode.getParentNode().removeChild(defaultValueNode);
				}
			}
		}
	}

	/**
	 * Copy the supported outputs into a list.
	 * 
	 * @param reportOutputs
	 *            OutputInformation array
	 * @return ArrayList supported outputs
	 */
	public ArrayList<String> getSupportedOutputs( OutputInformation [] reportOutputs ) {
		ArrayList<String> outputs = new ArrayList<String>();
		if ( reportOutputs != null ) {
			for ( int i=0; i < reportOutputs.length; i++ ) {
				outputs.add(reportOutputs[i].getMimeType());
			}
		}
		return outputs;
	}

	/**
	 * Get the data sources defined in the <dataSources> node in the XML
	 * document.
	 * 
	 * @param reportDataSources
	 *            NodeList of data sources from the XML document.
	 * 
	 * @return Array of data source references created from the datasource nodes.
	 */
	public DataSource[] getDataSources (NodeList reportDataSources) {

		DataSource[] dataSourcesArray = new DataSource[reportDataSources.getLength()];

		if (reportDataSources != null) {
			for (int i = 0; i < reportDataSources.getLength(); i++) {
				DataSource dataSource = new DataSource();
				
				Node reportDataSource = reportDataSources.item(i);
				
				NodeList childNodes = reportDataSource.getChildNodes();

				if (childNodes != null) {

					int count = 0;

					for (int j = 0; j < childNodes.getLength(); j++) {
						Node childNode = childNodes.item(j);
						if ("properties".equals(childNode.getNodeName()) ) {
							count ++;
						}
					}

					dataSource.setProperties(new Property[count]);
					count = 0;

					for (int j = 0; j < childNodes.getLength(); j++) {
						Node childNode = childNodes.item(j);
						if ( "name".equals(childNode.getNodeName()) ) {
							dataSource.setName(childNode.getFirstChild().getNodeValue());
						}
						
						if ("properties".equals(childNode.getNodeName())) {								
							Property property = new Property();
							// A properties element is expected to hold the name as its first child
							// and the value as its last child, each with a text node.
							property.setName(childNode.getFirstChild().getFirstChild().getNodeValue());
							property.setValue(childNode.getLastChild().getFirstChild().getNodeValue());
							dataSource.setProperties(count, property);
							count ++;
						}

						if ( "isCredentialRequired".equals(childNode.getNodeName()) ){
							// Only the exact text "true" enables credentials. Any other text
							// disables them.
							dataSource.setIsCredentialRequired((childNode.getFirstChild().getNodeValue().equals("true") ? true : false));
						}
					}	
				}
				dataSourcesArray[i] = dataSource;
			}
		}
		return dataSourcesArray;
	}
	

	/**
	 * Returns true if the prompts page should not be seen.
	 * This means that all the report variables should have a value.
	 * And skipIfHasValue should be specified to true.
	 * If null becomes part of values array or if a report variable has
	 * skipIfHasValue set to false, this method will return false. 
	 * If URL parameter values are given or the prompt state is 1,
	 * prompts are skipped.
	 * 
	 * @param skipIfHasValue
	 *            skip if has value property
	 * @param defaultValuesPresent
	 *            if this variable has default values.
	 * @param values
	 *            the array of values. null terminates processing.
	 * @param urlParameterValues
	 *            URL parameter values for this variable
	 * @param urlPromptState
	 *            whether prompts should be skipped(prompstate = 1) or
	 *            overwritten(prompstate = 0)
	 * 
	 * @return boolean
	 */
	public boolean checkForSkipIfHasValue( 
			String skipIfHasValue, 
			boolean defaultValuesPresent,
			String[] values, 
			String[] urlParameterValues, 
			String urlPromptState) {
		boolean skipPrompts = false;
		
		// This is the String-flag variant. Unlike the Boolean overload below, a null values array
		// returns whether defaults exist instead of false.
		if (urlParameterValues != null && urlParameterValues.length > 0){
			skipPrompts = true;
		} else if (urlPromptState != null && urlPromptState.equals("1")) {
			skipPrompts = true;
		} else {
			if (skipIfHasValue != null && skipIfHasValue.equals("true")) {
				if (values == null) {
					return defaultValuesPresent;
				}
				// A null entry is tolerated only when default values exist. Any non-null entry
				// marks the variable as fulfilled.
				for (int i = 0; i < values.length; i++) {
					if (values[i] == null) {
						if (!defaultValuesPresent) {
							return false;
						} else {
							skipPrompts = true;
						}
					} else {
						skipPrompts = true;
					}
				}
			}
		}
		
		return skipPrompts;
	}
	
	/**
	 * Return the MIME type for an output preference
	 * @param outputPref output preference
	 * @return the MIME type
	 */
	public String getOutputType(String outputPref) {
		// A null or unrecognized preference falls back to HTML.
		String outputType = "text/html";
		if (outputPref != null) {
			if(outputPref.equalsIgnoreCase("HTML")){
				outputType = "text/html";
			} else if(outputPref.equalsIgnoreCase("HTMLC")){
				outputType = "application/x-vnd.spss-htmlc";	
			} else if (outputPref.equalsIgnoreCase("PDF")){
				outputType = "application/pdf";
			} else if (outputPref.equalsIgnoreCase("Text")){
				outputType = "text/plain";
			} else if (outputPref.equals("Excel 97/2003") || outputPref.equalsIgnoreCase("biff8")) {
				outputType = "application/vnd.ms-excel";
			} else if  (outputPref.equals("Excel 2007") || outputPref.equalsIgnoreCase("xlsx")){ //$NON-NLS-1$ //$NON-NLS-2$
				outputType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"; //$NON-NLS-1$
			} else if (outputPref.equalsIgnoreCase("CSV")){  //$NON-NLS-1$
				outputType = "text/csv"; //$NON-NLS-1$
			} else if (outputPref.equalsIgnoreCase("MHT")){  //$NON-NLS-1$
				outputType = "multipart/related"; //$NON-NLS-1$
			} else if (outputPref.equals("Lotus") || outputPref.equalsIgnoreCase("wk4")) { //$NON-NLS-1$
				outputType = "application/vnd.lotus-1-2-3"; //$NON-NLS-1$			
			} else if (outputPref.equalsIgnoreCase("PowerPoint")){   //$NON-NLS-1$
				outputType = "application/vnd.ms-powerpoint"; //$NON-NLS-1$
			} else if (outputPref.equalsIgnoreCase("Word Document")){  //$NON-NLS-1$
				outputType = "application/msword"; //$NON-NLS-1$
			} else if (outputPref.equalsIgnoreCase("PostScript")){
				outputType = "application/postscript";
			} else if (outputPref.equalsIgnoreCase("PDF - Fit to Page Width")){
				outputType = "application/pdf-print-to-fit-only";
			} else if (outputPref.equalsIgnoreCase("PDF - Page Break Pagination Only")){
				outputType = "application/pdf-pagebreak-pagination-only";
			} else if (outputPref.equalsIgnoreCase("PDF - Fit to Whole Page")){
				outputType = "application/pdf-print-to-fit-and-pagebreak-pagination";
			} else if (outputPref.equalsIgnoreCase("PostScript - Fit to Page Width")){
				outputType = "application/postscript-print-to-fit-only";
			} else if (outputPref.equalsIgnoreCase("PostScript - Page Break Pagination Only")){
				outputType = "application/postscript-pagebreak-pagination-only";
			}else if (outputPref.equalsIgnoreCase("PostScript - Fit to Whole Page")){
				outputType = "application/postscript-print-to-fit-and-pagebreak-pagination";
			} else if (outputPref.equalsIgnoreCase("RPT Document") || outputPref.equalsIgnoreCase("Report Document") || outputPref.equalsIgnoreCase("rptdocument") ) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				outputType = "application/vnd.birt-rptdocument"; //$NON-NLS-1$
			} else if (outputPref.equalsIgnoreCase("PNG")) { //$NON-NLS-1$
				outputType = "image/png";  //$NON-NLS-1$
			} else if (outputPref.equalsIgnoreCase("EMF")) { //$NON-NLS-1$
				outputType = "image/x-emf";  //$NON-NLS-1$
			} else if (outputPref.equalsIgnoreCase("JPEG")) { //$NON-NLS-1$
				outputType = "image/jpeg";  //$NON-NLS-1$
			}
		}
		return outputType;
	}
	
	/**
	 * Return the user's output preference
	 * 
	 * @param request the HttpServletRequest
	 * @return the user's outputpreference
	 */
	public String getOutPutPreference(HttpServletRequest request) {
		String outputPref = "";
		String selectedFileMiMeType = request.getParameter("selectedFileMiMeType");
		// In URL-parameter mode, OUTPUTTYPE is used and defaults to "HTML". Otherwise the
		// preference is read from a field chosen by the selected file's MIME type, and an unknown
		// type yields "".
		if (request.getParameter("ERURLParameter") != null && request.getParameter("ERURLParameter").trim().equalsIgnoreCase("true")) {
			if (request.getParameter("OUTPUTTYPE") != null) {
				outputPref = request.getParameter("OUTPUTTYPE");	
			} else {
				outputPref = "HTML";
			}
		} else {
			if (selectedFileMiMeType != null && selectedFileMiMeType.equals("application/vnd.scc-dbq")) {
				outputPref = request.getParameter("DynamicQueryResult");
			} else if (selectedFileMiMeType != null && selectedFileMiMeType.equals("application/vnd.scc-rpt")) {
				outputPref = request.getParameter("DynamicReportResult");
			} else if (selectedFileMiMeType != null && selectedFileMiMeType.equals("application/vnd.birt-rptdesign") ) {
				outputPref = request.getParameter("BirtReportResult");				
			} else if (selectedFileMiMeType != null && selectedFileMiMeType.equals("application/x-vnd.spss-visualization") ) {
				outputPref = request.getParameter("VisReportResult");
			}
		}				
		return outputPref;
	}


	/**
	 * If a report variable has a value, it is treated as skipIfHasValue==true
	 * regardless of the actual state.
	 * If a report variable does not have a value and has default values:
	 *    if it has skipIfHasValue=false, prompt page is shown.
	 *    if it has skipIfHasValue=true, prompt page is skipped.
	 *     
	 * If Ask Me happens to be the selected output type, the request attribute
	 * "PromptsPresentAndFulfilled" is set to true when the prompts could be
	 * skipped, and the prompts page is shown.
	 * 
	 * @param request ServletRequest
	 * @param response ServletResponse
	 * @param reportVariables
	 *            ReportVariable array
	 * @param outputType
	 *            the user selcted output type to run the report.
	 * @return boolean true - Prompts page should be skipped false - Prompt page
	 *         needs to be shown
	 */
	public boolean traverseReportVariablesForSkipIfHasValue(
			HttpServletRequest request, 
			HttpServletResponse response, 
			ReportVariable[] reportVariables,
			String outputType) {
		
		boolean skipPromptsPage = true;
		
		String[] urlParameterValues = null;
		
		boolean erUrlParameter = false;

		String urlPromptState = request.getParameter("PROMPTSTATE");
		
		if (request.getParameter("ERURLParameter") != null && request.getParameter("ERURLParameter").trim().equalsIgnoreCase("true")) {
			erUrlParameter = true;
		}
		
		// Map to contain the report parameter values for finally running the report
		Map runReportParemetersMap = new HashMap();
		
		if (reportVariables != null && reportVariables.length > 0) {

			String selectedResourceId = constructUniqueSelectedResourceId(request);
			
			for (int i = 0; i < reportVariables.length; i++) {
				ValueDescription[] selectionValues = reportVariables[i].getSelectionValues();				
								
				ValueDescription[] valueDescriptions = reportVariables[i].getPromptProperties().getDefaultValues();
				
				// This is reassigned only in URL-parameter mode. Otherwise it stays null for every
				// variable, and the values are read from the form field names built below.
				if (erUrlParameter) {
					String parameterName = "VAR_" + reportVariables[i].getVariableName().getName();
					urlParameterValues = request.getParameterValues(parameterName);					
				}
				
				
				
				// Variables are split by value type and by whether static selection values exist,
				// because each combination posts its form fields under a different suffix:
				// WITHOUTPROMPTVALUES, WITH_USERDEFINEDVALUES or WITHPROMPTVALUES. The map keys
				// must use the same suffix as the request parameter they replace.
				if (reportVariables[i].getPromptProperties().getValueType().equals("static") && ( selectionValues == null || selectionValues.length == 0)) {

					if (reportVariables[i].getPromptProperties().getPromptType().equals("BETWEEN_PROMPT")) {

						String minimumValueText = null;
						String maximunValueText = null;

						if (erUrlParameter && urlParameterValues != null) {
							if (urlParameterValues.length >= 1) {
								minimumValueText = urlParameterValues[0];
							}
							if (urlParameterValues.length >= 2) {
								maximunValueText = urlParameterValues[1];
							}
							
						} else {
							minimumValueText = request.getParameter("MINIMUM_VAL_TEXT_" + selectedResourceId + "_" + reportVariables[i].getVariableName().getName() + "_"
							+ reportVariables[i].getPromptProperties().getPromptType() + "_"
							+ "WITHOUTPROMPTVALUES");
							
							maximunValueText = request.getParameter("MAXIMUM_VAL_TEXT_" + selectedResourceId
									+ "_" + reportVariables[i].getVariableName().getName() + "_"
									+ reportVariables[i].getPromptProperties().getPromptType() + "_"
									+ "WITHOUTPROMPTVALUES");
							
						}
						
						String[] values = new String[2];
						values[0] = minimumValueText;
						values[1] = maximunValueText;

						// The flag is combined with &&, so once one variable needs the prompts
						// page, the check is short-circuited for every later variable. Their `if
						// (skipPromptsPage)` blocks are also skipped, so the parameter map only
						// holds entries for variables up to the first one that needs prompting.
						skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) || 
								this.checkForSkipIfHasValue(
								reportVariables[i].getPromptProperties().getSkipIfHasValue(),
								reportVariables[i].getPromptProperties().getDefaultValues(),
								values, urlParameterValues, urlPromptState));

						if (skipPromptsPage) {
							
							// Default values are used only when neither a minimum nor a maximum
							// was supplied. If exactly one bound was supplied, nothing is put into
							// the map for this variable.
							if (valueDescriptions != null && valueDescriptions.length > 0 && minimumValueText == null && maximunValueText == null) {
								// use default values, should be two values
								if (valueDescriptions.length > 0) {
									// Use min val
									String[] strArr = this.convertValueDescriptionsToString(valueDescriptions[0]);
									runReportParemetersMap.put("MINIMUM_VAL_TEXT_" + selectedResourceId + "_"
											+ reportVariables[i].getVariableName().getName() + "_"
											+ reportVariables[i].getPromptProperties().getPromptType() + "_"
											+ "WITHOUTPROMPTVALUES", strArr);
								}
								
								// The second default value, when present, becomes the maximum.
								// With a single default value only the minimum key is written.
								if (valueDescriptions.length > 1) {
									// Use max val
									String[] strArr = this.convertValueDescriptionsToString(valueDescriptions[1]);
									runReportParemetersMap.put("MAXIMUM_VAL_TEXT_" + selectedResourceId + "_"
											+ reportVariables[i].getVariableName().getName() + "_"
											+ reportVariables[i].getPromptProperties().getPromptType() + "_"
											+ "WITHOUTPROMPTVALUES", strArr);
								}
								
							} else if(minimumValueText != null && maximunValueText != null){
								
								// Add the min and max to the parameters map
								
								String[] minimumValue = new String[1];
								minimumValue[0] = values[0];
								runReportParemetersMap.put("MINIMUM_VAL_TEXT_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName() + "_"
										+ reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITHOUTPROMPTVALUES", minimumValue);

								String[] maximumValue = new String[1];
								maximumValue[0] = values[1];
								runReportParemetersMap.put("MAXIMUM_VAL_TEXT_" + selectedResourceId
										+ "_" + reportVariables[i].getVariableName().getName() + "_"
										+ reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITHOUTPROMPTVALUES", maximumValue);
							}
							
						} 
					} else if (reportVariables[i].getPromptProperties().getPromptType().equals("SINGLE_PROMPT")) {
						String text = null;
						
						if (erUrlParameter && urlParameterValues != null) {
							if (urlParameterValues.length > 0) {
								text = urlParameterValues[0];
							}
						} else {
							text = request.getParameter("TEXT_"
							+ selectedResourceId + "_"
							+ reportVariables[i].getVariableName().getName() + "_"
							+ reportVariables[i].getPromptProperties().getPromptType() + "_"
							+ "WITHOUTPROMPTVALUES");
						}
						
						String[] values = new String[1];
						values[0] = text;

						skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) || 
								checkForSkipIfHasValue(
								reportVariables[i].getPromptProperties().getSkipIfHasValue(),
								reportVariables[i].getPromptProperties().getDefaultValues(),
								values, urlParameterValues, urlPromptState));

						if (skipPromptsPage) {							
							if (valueDescriptions != null && valueDescriptions.length > 0 && text == null) {
								if (valueDescriptions.length > 0) {								
									String[] strArr = this.convertValueDescriptionsToString(valueDescriptions[0]);
									runReportParemetersMap.put("TEXT_" + selectedResourceId + "_" 
											+ reportVariables[i].getVariableName().getName()
											+ "_" + reportVariables[i].getPromptProperties().getPromptType() + "_"
											+ "WITHOUTPROMPTVALUES", strArr);
								}
							} else if (text != null) {
								String[] strArr = new String[1];
								strArr[0] = text;
								runReportParemetersMap.put("TEXT_" + selectedResourceId + "_" + reportVariables[i].getVariableName().getName()
										+ "_" + reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITHOUTPROMPTVALUES", strArr);
							}
						}
					} else if (reportVariables[i].getPromptProperties().getPromptType().equals("LIST_PROMPT")) {
						String[] selectValues = null;
						
						if (erUrlParameter && urlParameterValues != null) {
							selectValues = urlParameterValues;
						} else { 
							selectValues = request.getParameterValues("SELECT_VALUES_" + selectedResourceId + "_"
								+ reportVariables[i].getVariableName().getName() + "_"	+ reportVariables[i].getPromptProperties().getPromptType() 
								+ "_" + "WITHOUTPROMPTVALUES");
						}						

						skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) ||
								this.checkForSkipIfHasValue(reportVariables[i].getPromptProperties().getSkipIfHasValue(),
								reportVariables[i].getPromptProperties().getDefaultValues(),
								selectValues, urlParameterValues, urlPromptState));

						if (skipPromptsPage) {
							if (valueDescriptions != null && valueDescriptions.length > 0 && selectValues == null) {
								// For list prompts all default values are sent, not just the first
								// one.
								String[] strArr = this.convertValueDescriptionsToString(valueDescriptions);
								runReportParemetersMap.put("SELECT_VALUES_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName()
										+ "_" + reportVariables[i].getPromptProperties().getPromptType() 
										+ "_" + "WITHOUTPROMPTVALUES", strArr);
							} else if (selectValues != null) {
								String[] strArr = selectValues;  
								runReportParemetersMap.put("SELECT_VALUES_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName()
										+ "_" + reportVariables[i].getPromptProperties().getPromptType()
										+ "_" + "WITHOUTPROMPTVALUES", strArr);
							}
						}
					} else if (reportVariables[i].getPromptProperties().getPromptType().equals("RADIO_PROMPT")) {
						
						String[] selectValues = null;
						if (erUrlParameter && urlParameterValues != null) {
							selectValues = urlParameterValues;
						} else {
							selectValues = request.getParameterValues("RADIO_" + selectedResourceId + "_"
									+ reportVariables[i].getVariableName().getName() + "_"
									+ reportVariables[i].getPromptProperties().getPromptType() + "_"
									+ "WITH_RADIOPROMPT");
						}
						
						skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) ||
								checkForSkipIfHasValue(reportVariables[i].getPromptProperties().getSkipIfHasValue(),
								reportVariables[i].getPromptProperties().getDefaultValues(),
								selectValues,
								urlParameterValues, urlPromptState));

						if (skipPromptsPage) {
							if (valueDescriptions != null && valueDescriptions.length > 0 && selectValues == null) {
								String[] strArr = this.convertValueDescriptionsToString(valueDescriptions);
								runReportParemetersMap.put("RADIO_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName()
										+ "_" + reportVariables[i].getPromptProperties().getPromptType()
										+ "_" + "WITH_RADIOPROMPT", strArr);
								
							} else if (selectValues != null) {
								String[] strArr = selectValues;
								runReportParemetersMap.put("RADIO_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName()
										+ "_" + reportVariables[i].getPromptProperties().getPromptType()
										+ "_" + "WITH_RADIOPROMPT", strArr);
							}
						}
					}
				} else if (reportVariables[i].getPromptProperties().getValueType().equals("static") && 
						selectionValues != null && selectionValues.length > 0) {
					
					if (reportVariables[i].getPromptProperties().getPromptType().equals("BETWEEN_PROMPT")) {

						String minimumValueText = null;
						String maximunValueText = null;

						if (erUrlParameter && urlParameterValues != null) {
							if (urlParameterValues.length >= 1) {
								minimumValueText = urlParameterValues[0];
							}
							if (urlParameterValues.length >= 2) {
								maximunValueText = urlParameterValues[1];
							}
							
						} else {
						
						minimumValueText = request.getParameter("MINIMUM_VAL_TEXT_" + selectedResourceId + "_"
								+ reportVariables[i].getVariableName().getName() + "_"
								+ reportVariables[i].getPromptProperties().getPromptType() + "_"
								+ "WITH_USERDEFINEDVALUES");
						
						maximunValueText = request.getParameter("MAXIMUM_VAL_TEXT_" + selectedResourceId + "_"
								+ reportVariables[i].getVariableName().getName() + "_"
								+ reportVariables[i].getPromptProperties().getPromptType() + "_"
								+ "WITH_USERDEFINEDVALUES");
						}
						
						String[] values = new String[2];
						values[0] = minimumValueText;
						values[1] = maximunValueText;
						

						skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) || 
								checkForSkipIfHasValue(
								reportVariables[i].getPromptProperties().getSkipIfHasValue(),
								reportVariables[i].getPromptProperties().getDefaultValues(),
								values,
								urlParameterValues, urlPromptState));

						if (skipPromptsPage) {
							if (valueDescriptions != null && valueDescriptions.length > 0 && minimumValueText == null && maximunValueText == null) {
								// use default values, should be two values
								if (valueDescriptions.length > 0) {
									// Use min val
									String[] strArr = convertValueDescriptionsToString(valueDescriptions[0]);
									runReportParemetersMap.put("MINIMUM_VAL_TEXT_" + selectedResourceId + "_"
											+ reportVariables[i].getVariableName().getName() + "_"
											+ reportVariables[i].getPromptProperties().getPromptType() + "_"
											+ "WITH_USERDEFINEDVALUES", strArr);
								}
								
								if (valueDescriptions.length > 1) {
									// Use max val
									String[] strArr = convertValueDescriptionsToString(valueDescriptions[1]);
									runReportParemetersMap.put("MAXIMUM_VAL_TEXT_" + selectedResourceId + "_"
											+ reportVariables[i].getVariableName().getName() + "_"
											+ reportVariables[i].getPromptProperties().getPromptType() + "_"
											+ "WITH_USERDEFINEDVALUES", strArr);
								}
							} else if(minimumValueText != null && maximunValueText != null){
							
								String[] minimumValue = new String[1];
								minimumValue[0] = values[0];
								runReportParemetersMap.put("MINIMUM_VAL_TEXT_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName() + "_"
										+ reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITH_USERDEFINEDVALUES", minimumValue);

								String[] maximumValue = new String[1];
								maximumValue[0] = values[1];
								runReportParemetersMap.put("MAXIMUM_VAL_TEXT_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName() + "_"
										+ reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITH_USERDEFINEDVALUES", maximumValue);
							}
						}
					} else if (reportVariables[i].getPromptProperties().getPromptType().equals("SINGLE_PROMPT")) {
						
						String text = null;
						
						if (erUrlParameter && urlParameterValues != null) {
							if (urlParameterValues.length > 0) {
								text = urlParameterValues[0];
							}
						} else {							
							text = request.getParameter("TEXT_"
								+ selectedResourceId
								+ "_" + reportVariables[i].getVariableName().getName() + "_"
								+ reportVariables[i].getPromptProperties().getPromptType() + "_"
								+ "WITH_USERDEFINEDVALUES");
						}
		
						String[] values = new String[1];
						values[0] = text;
						
						skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) || 
								checkForSkipIfHasValue(
								reportVariables[i].getPromptProperties().getSkipIfHasValue(),
								reportVariables[i].getPromptProperties().getDefaultValues(),
								values,
								urlParameterValues, urlPromptState));							

						if (skipPromptsPage) {
							// In this branch, default values take precedence over typed text
							// whenever any default exists. The typed text is used only when the
							// variable has no default values.
							if (valueDescriptions != null && valueDescriptions.length > 0 && skipPromptsPage) {
								// use default values,
								if (valueDescriptions.length > 0) {									
									String[] strArr = this.convertValueDescriptionsToString(valueDescriptions[0]);
									runReportParemetersMap.put("TEXT_" + selectedResourceId + "_"
											+ reportVariables[i].getVariableName().getName()
											+ "_" + reportVariables[i].getPromptProperties().getPromptType() + "_"
											+ "WITH_USERDEFINEDVALUES", strArr);
								}
							} else if (text != null) {
								String[] strArr = new String[1];
								strArr[0] = text;
								runReportParemetersMap.put("TEXT_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName() + "_"
										+ reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITH_USERDEFINEDVALUES", strArr);
							}
						}
					} else if (reportVariables[i].getPromptProperties().getPromptType().equals("RADIO_PROMPT")) {
						
						String text = null;
						
						if (erUrlParameter && urlParameterValues != null) {
							if (urlParameterValues.length > 0) {
								text = urlParameterValues[0];
							}
						} else {							
							text = request.getParameter("RADIO_"
								+ selectedResourceId + "_"
								+ reportVariables[i].getVariableName().getName() + "_"
								+ reportVariables[i].getPromptProperties().getPromptType() + "_"
								+ "WITH_RADIOPROMPT");
						}
		
						String[] values = new String[1];
						values[0] = text;
						
						skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) || 
								checkForSkipIfHasValue(
								reportVariables[i].getPromptProperties().getSkipIfHasValue(),
								reportVariables[i].getPromptProperties().getDefaultValues(),
								values,
								urlParameterValues, urlPromptState));

						if (skipPromptsPage) {
							// As in the single-prompt branch above, defaults win over the posted
							// radio value whenever any default exists.
							if (valueDescriptions != null && valueDescriptions.length > 0 && skipPromptsPage) {
								// use default values,
								if (valueDescriptions.length > 0) {									
									String[] strArr = this.convertValueDescriptionsToString(valueDescriptions[0]);
									runReportParemetersMap.put("RADIO_" + selectedResourceId + "_"
											+ reportVariables[i].getVariableName().getName()
											+ "_" + reportVariables[i].getPromptProperties().getPromptType() + "_"
											+ "WITH_RADIOPROMPT", strArr);
								}
							} else if (text != null) {
								String[] strArr = new String[1];
								strArr[0] = text;
								runReportParemetersMap.put("RADIO_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName() + "_"
										+ reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITH_RADIOPROMPT", strArr);
							}
						}
					} else if (reportVariables[i].getPromptProperties().getPromptType().equals("LIST_PROMPT")) {
						String[] selectValues = null;
						
						if (erUrlParameter && urlParameterValues != null) {
							selectValues = urlParameterValues;
						} else { 
							selectValues = request
								.getParameterValues("SELECT_TO_VALUES_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName() + "_"
										+ reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITH_USERDEFINEDVALUES"); 
						}

						skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) || 
								checkForSkipIfHasValue(
								reportVariables[i].getPromptProperties().getSkipIfHasValue(),
								reportVariables[i].getPromptProperties().getDefaultValues(),
								selectValues, urlParameterValues, urlPromptState));
						if (skipPromptsPage) {
							if (valueDescriptions != null && valueDescriptions.length > 0 && selectValues == null) {
								// use default values,
								String[] strArr = convertValueDescriptionsToString(valueDescriptions);
								runReportParemetersMap.put("SELECT_TO_VALUES_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName()
										+ "_" + reportVariables[i].getPromptProperties().getPromptType()
										+ "_" + "WITH_USERDEFINEDVALUES", strArr);
							} else if (selectValues != null) {
								String[] strArr = selectValues;
								runReportParemetersMap.put("SELECT_TO_VALUES_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName()
										+ "_" + reportVariables[i].getPromptProperties().getPromptType()
										+ "_" + "WITH_USERDEFINEDVALUES", strArr);
							}
						}
					}
				} else if (reportVariables[i].getPromptProperties().getValueType().equals("dynamic")) {
					if(reportVariables[i].getPromptProperties().getPromptType().equals("BETWEEN_PROMPT")) {

						String minimumValueText = null;
						String maximunValueText = null;

						if (erUrlParameter && urlParameterValues != null) {
							if (urlParameterValues.length >= 1) {
								minimumValueText = urlParameterValues[0];
							}
							if (urlParameterValues.length >= 2) {
								maximunValueText = urlParameterValues[1];
							}
							
						} else {
						minimumValueText = request.getParameter("MINIMUM_VAL_TEXT_" + selectedResourceId + "_"
								+ reportVariables[i].getVariableName().getName() + "_"
								+ reportVariables[i].getPromptProperties().getPromptType() + "_"
								+ "WITHPROMPTVALUES");
					
						maximunValueText = request.getParameter("MAXIMUM_VAL_TEXT_" + selectedResourceId + "_"
								+ reportVariables[i].getVariableName().getName() + "_"
								+ reportVariables[i].getPromptProperties().getPromptType() + "_"
								+ "WITHPROMPTVALUES");
						}
						
						String[] values = new String[2];
						values[0] = minimumValueText;
						values[1] = maximunValueText;
											

						skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) ||
								checkForSkipIfHasValue(
								reportVariables[i].getPromptProperties().getSkipIfHasValue(),
								reportVariables[i].getPromptProperties().getDefaultValues(),
								values,
								urlParameterValues, urlPromptState));

						if (skipPromptsPage) {
							if (valueDescriptions != null && valueDescriptions.length > 0 && minimumValueText == null && maximunValueText == null) {
								// use default values, should be two values
								if (valueDescriptions.length > 0) {
									// Use min val
									String[] strArr = convertValueDescriptionsToString(valueDescriptions[0]);
									runReportParemetersMap.put("MINIMUM_VAL_TEXT_" + selectedResourceId + "_"
											+ reportVariables[i].getVariableName().getName() + "_"
											+ reportVariables[i].getPromptProperties().getPromptType() + "_"
											+ "WITHPROMPTVALUES", strArr);
								}
								
								if (valueDescriptions.length > 1) {
									// Use max val
									String[] strArr = convertValueDescriptionsToString(valueDescriptions[1]);
									runReportParemetersMap.put("MAXIMUM_VAL_TEXT_" + selectedResourceId + "_"
											+ reportVariables[i].getVariableName().getName() + "_"
											+ reportVariables[i].getPromptProperties().getPromptType() + "_"
											+ "WITHPROMPTVALUES", strArr);
								}
							} else if(minimumValueText != null && maximunValueText != null){
							
								String[] minimumValue = new String[1];
								minimumValue[0] = values[0];
								runReportParemetersMap.put("MINIMUM_VAL_TEXT_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName() + "_"
										+ reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITHPROMPTVALUES", minimumValue );
	
								String[] maximumValue = new String[1];
								maximumValue[0] = values[1];
								runReportParemetersMap.put("MAXIMUM_VAL_TEXT_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName() + "_"
										+ reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITHPROMPTVALUES", maximumValue);
							}
						
						}
					} else if (reportVariables[i].getPromptProperties().getPromptType().equals("SINGLE_PROMPT")) {
						
						String text = null;
						
						if (erUrlParameter && urlParameterValues != null) {
							if (urlParameterValues.length > 0) {
								text = urlParameterValues[0];
							}
						} else {
							text = request.getParameter("TEXT_"
								+ selectedResourceId
								+ "_" + reportVariables[i].getVariableName().getName() + "_"
								+ reportVariables[i].getPromptProperties().getPromptType() + "_"
								+ "WITHPROMPTVALUES");
						}

						String[] values = new String[1];
						values[0] = text;
						
						skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) ||
								checkForSkipIfHasValue(
								reportVariables[i].getPromptProperties().getSkipIfHasValue(),
								reportVariables[i].getPromptProperties().getDefaultValues(), 
								values, urlParameterValues, urlPromptState));


						if (skipPromptsPage) {
							if (valueDescriptions != null && valueDescriptions.length > 0 && text == null) {
								if (valueDescriptions.length > 0) {								
									String[] strArr = this.convertValueDescriptionsToString(valueDescriptions[0]);
									runReportParemetersMap.put("TEXT_" + selectedResourceId + "_"
											+ reportVariables[i].getVariableName().getName()
											+ "_" + reportVariables[i].getPromptProperties().getPromptType() + "_"
											+ "WITHPROMPTVALUES", strArr);
								}
							} else if (text != null) {
								String[] strArr = new String[1];
								strArr[0] = text;
								runReportParemetersMap.put("TEXT_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName()
										+ "_" + reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITHPROMPTVALUES", strArr);
							}
						}
					} else if(reportVariables[i].getPromptProperties().getPromptType().equals("LIST_PROMPT")) {

						String[] selectValues = null;
						if (erUrlParameter && urlParameterValues != null) {
							selectValues = urlParameterValues;
						} else {
							selectValues = request
							.getParameterValues("SELECT_TO_VALUES_"
									+ selectedResourceId + "_"
									+ reportVariables[i].getVariableName().getName() + "_"
									+ reportVariables[i].getPromptProperties().getPromptType() + "_"
									+ "WITHPROMPTVALUES");
						}

						skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) ||
								checkForSkipIfHasValue(
								reportVariables[i].getPromptProperties().getSkipIfHasValue(),
								reportVariables[i].getPromptProperties().getDefaultValues(),
								selectValues, urlParameterValues, urlPromptState));

						if (skipPromptsPage) {
							if (valueDescriptions != null && valueDescriptions.length > 0 && selectValues == null) {									
								// use default values, 
								String[] strArr = this.convertValueDescriptionsToString(valueDescriptions);
								runReportParemetersMap.put("SELECT_TO_VALUES_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName()
										+ "_" + reportVariables[i].getPromptProperties().getPromptType()
										+ "_" + "WITHPROMPTVALUES", strArr);
								 
							} else if (selectValues != null) {									
								// use user selected
								String[] strArr = selectValues;							
								runReportParemetersMap.put("SELECT_TO_VALUES_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName()
										+ "_" + reportVariables[i].getPromptProperties().getPromptType()
										+ "_" + "WITHPROMPTVALUES", strArr);
							}
						}
					}						
				}						
				// Prompt type boolean
				if(reportVariables[i].getPromptProperties().getPromptType().equals("BOOLEAN_PROMPT")) {

					String text = null;
					
					if (erUrlParameter && urlParameterValues != null) {
						if (urlParameterValues.length > 0) {
							text = urlParameterValues[0];
						}
					} else {
						text = request.getParameter("CHECKBOX_"
							+ selectedResourceId + "_" + reportVariables[i].getVariableName().getName()
							+ "_" + reportVariables[i].getPromptProperties().getPromptType() + "_"
							+ "WITH_CHECKBOXPROMPT");
					}
					
					String[] values = new String[1];
					values[0] = text;					

					skipPromptsPage = skipPromptsPage && (isHidden(reportVariables[i]) || 
							checkForSkipIfHasValue(
							reportVariables[i].getPromptProperties().getSkipIfHasValue(),
							reportVariables[i].getPromptProperties().getDefaultValues(),
							values,
							urlParameterValues, urlPromptState));

					if (skipPromptsPage) {
						if (valueDescriptions != null && valueDescriptions.length > 0 && text == null) {
							if (valueDescriptions.length > 0) {								
								String[] strArr = this.convertValueDescriptionsToString(valueDescriptions[0]);
								runReportParemetersMap.put("CHECKBOX_" + selectedResourceId + "_"
										+ reportVariables[i].getVariableName().getName()
										+ "_" + reportVariables[i].getPromptProperties().getPromptType() + "_"
										+ "WITH_CHECKBOXPROMPT", strArr);
							}
						} else if (text != null) {
							String[] strArr = new String[1];
							strArr[0] = text;
							runReportParemetersMap.put("CHECKBOX_" + selectedResourceId + "_"
									+ reportVariables[i].getVariableName().getName()
									+ "_" + reportVariables[i].getPromptProperties().getPromptType() + "_"
									+ "WITH_CHECKBOXPROMPT", strArr);
						}
					}
				}
			}
		}
		
		if (outputType != null ) {
			if (outputType.equalsIgnoreCase("Ask Me") || outputType.equals("ask")) {
				// Only set if reportVariables has values in it
				if (reportVariables != null && reportVariables.length > 0)  {
					// The attribute is set only when at least one report variable exists and every
					// variable so far allowed skipping.
					if ( skipPromptsPage) {
						request.setAttribute( "PromptsPresentAndFulfilled", "true");
					}
				}
				// An "Ask Me" output type always forces the prompts page to be shown, even when
				// every prompt is fulfilled. In that case the request attribute is the only signal
				// that the prompts could have been skipped.
				skipPromptsPage = false;
			}
		}

		// Set the map to the servlet request
		request.setAttribute("runReportParameters", runReportParemetersMap);

		return skipPromptsPage;
	}
	
	/**
	 * Returns true if the prompts page should not be seen. This means that all
	 * the report variables should have a value. And skipIfHasValue should be
	 * specified to true. If null becomes part of values array or if a report
	 * variable has skipIfHasValue set to false, this method will return false.
	 * 
	 * @param skipIfHasValue
	 *            skip if has value property
	 * @param valueDescriptions
	 *            array of the default values. null terminates processing.
	 * 
	 * @param values array of selected values
	 *            array of the report variable selected text. null terminates
	 *            processing.
	 * @param urlParameterValues array of url parameter values
	 * @param urlPromptState prompt state; "1" means prompts are skipped
	 * @return boolean
	 */
	private boolean checkForSkipIfHasValue(Boolean skipIfHasValue,
			ValueDescription[] valueDescriptions, String[] values, String[] urlParameterValues, String urlPromptState) {

		boolean skipPrompts = false;
		
		// URL parameter values take precedence, then a PROMPTSTATE of "1". Either one skips this
		// variable regardless of skipIfHasValue or defaults.
		if (urlParameterValues != null && urlParameterValues.length > 0){
			skipPrompts = true;
		} else if (urlPromptState != null && urlPromptState.equals("1")) {
			skipPrompts = true;
		} else {
			// If skipIfHasValue is not true, or values is null, the result is false. Example: with
			// values {null, "5"}, the result is true if default values exist and false if they do
			// not. An empty values array gives false.
			if (skipIfHasValue != null && skipIfHasValue == true && values != null) {
				for (int i = 0; i < values.length; i++) {
					if (values[i] == null) {
						if (valueDescriptions == null	|| valueDescriptions.length == 0) {
							return false;
						}
						if (valueDescriptions != null && valueDescriptions.length > 0) {
							skipPrompts = true;
						}
					} else {
						skipPrompts = true;
					}
				}
			}
		}
		return skipPrompts;
	}

	/**
	 * Convert default values from ValueDescription to string array.
	 * @param valueDescription default values
	 * @return default values as a string
	 */
	private String[] convertValueDescriptionsToString( ValueDescription valueDescription){
		String[] tempArr = new String[1];
		tempArr[0]= valueDescription.getValue();
		
		return tempArr;
	}

	/**
	 * Convert default values from ValueDescription to string array.
	 * @param valueDescriptions default values
	 * @return default values as a string
	 */
	private String[] convertValueDescriptionsToString( ValueDescription[] valueDescriptions){
		
		// valueDescriptions must be non-null. The result has one entry per description, in the
		// same order.
		String[] tempArr = new String[valueDescriptions.length];
		
		for (int i = 0 ; i < valueDescriptions.length; i ++ ) {
			tempArr[i]= valueDescriptions[i].getValue();
		}
		return tempArr;
	}
	
	/**
	 * Method to set the Library List selected by user, will be used in DataSource.
	 * 
	 * @param jdeLibValue JDE Library List selected by user
	 * @param dataSource reference to a dataSource
	 */
	public void setJDELibraryList(String jdeLibValue, DataSource dataSource) {
		if(jdeLibValue != null && jdeLibValue.length() > 0) {
			
			Property[] dataSourceProperties = null;
			boolean isJDESet = isJDELibrarySet(dataSource.getProperties());
			Property property = null;
			int numberOfProperties = 0;
			
			if(isJDESet) {
				
				dataSourceProperties = dataSource.getProperties();
				
				for (int j = 0; j < dataSourceProperties.length; j++) {
					if(dataSourceProperties[j].getName() != null) {
						if (dataSourceProperties[j].getName().equals("JDE_LIBRARYLIST_SELECTED")) {
							property	 = dataSourceProperties[j];
							numberOfProperties = j;
							break;
						}
					}
				}
				property.setValue(jdeLibValue);
			} 
			else {
				
				dataSourceProperties = dataSource.getProperties();
				
				if(dataSourceProperties != null) {
					// The old properties are copied into an array one slot longer, so the new
					// property can go in the last slot.
					dataSource.setProperties(new Property[dataSource.getProperties().length + 1]);
					
					for (int j = 0; j < dataSourceProperties.length; j++) {
						dataSource.setProperties(j,dataSourceProperties[j]);
					}
				}
				else {
					dataSource.setProperties(new Property[1]);
				}
				
				numberOfProperties = dataSourceProperties != null ? dataSourceProperties.length : 0;
				property = new Property();
				property.setName("JDE_LIBRARYLIST_SELECTED");
				property.setValue(jdeLibValue);
			}
			// For an existing property, the index is its position in the array. For a new
			// property, the array has already grown by one and the index is the old length.
			// Example: 3 properties give a new array of length 4, and the property is written at
			// index 3.
			dataSource.setProperties(numberOfProperties, property);
		}
	}
	
	/**
	 * Check if JDE LibraryList Name property is set.
	 * @param dataSourceProperties properties of a dataSource
	 * @return true is JDE Library List parameter is set, false otherwise
	 */
	private boolean isJDELibrarySet(Property[] dataSourceProperties) {
		if (dataSourceProperties == null) {
			return false;
		}
		for (int j = 0; j < dataSourceProperties.length; j++) {
			if(dataSourceProperties[j].getName() != null) {
				if (dataSourceProperties[j].getName().equals("JDE_LIBRARYLIST_SELECTED")) {
					return true;
				}
			}			
		} 
		return false;
	}

	/**
	 * Utility method to determine if the datasources are valid.
     * All the data sources should have a status of SUCCESS in order to 
     * run the report. 
	 * 
	 * @param validateDataSourceResults ValidateDataSourceResult array
	 * @return boolean representing all datasource status
	 */
	public boolean isDatasourcesValid( ValidateDataSourceResult[] validateDataSourceResults ) {
		boolean valid = true;
		
		if (validateDataSourceResults == null) {
			valid = false;
		} else {
			for (int i = 0; i < validateDataSourceResults.length; i++) {
				// A null or non-"SUCCESS" status on any result fails the whole set. An empty array
				// counts as valid, while a null array does not.
				if ( validateDataSourceResults[i].getStatus() == null ||
                        ((validateDataSourceResults[i].getStatus() != null) && !validateDataSourceResults[i].getStatus().equals("SUCCESS") )) {
					valid = false;
					break;
				}
			}
		}
		return valid;
	}

	/**
	 * Utility method to determine if the named datasource is valid.
     * The first result for the data source with the given name must have
     * a status of SUCCESS. If no result matches the name, true is returned.
	 * 
	 * @param validateDataSourceResults ValidateDataSourceResult array
	 * @param dataSourceName name of the data source to check
	 * @return boolean representing the datasource status
	 */
	public boolean isDatasourcesValid( ValidateDataSourceResult[] validateDataSourceResults, String dataSourceName ) {
		boolean valid = true;
		
		if (validateDataSourceResults == null) {
			valid = false;
		} else {
			for (int i = 0; i < validateDataSourceResults.length; i++) {
				DataSourceLogin dataSourceLogin =	validateDataSourceResults[i].getDataSourceLogin();
				// Only the first result whose data source has this name decides the outcome. If no
				// result matches, the answer is true. A null result array gives false.
				if (dataSourceLogin.getDataSource().getName().equals(dataSourceName)) {
					if (((validateDataSourceResults[i].getStatus() == null )
							|| (validateDataSourceResults[i].getStatus() != null) && !validateDataSourceResults[i].getStatus().equals("SUCCESS"))) {
						valid = false;
					} else {
						valid = true;
					}
					break;
				}
			}
		}
		return valid;
	}
	
	public String convertLocalizedDateTimeFormatToISOFormat(String value, String dataType, Locale locale)
	{
		String updatedValue = "";
		// A null or empty input returns "". An unrecognized data type returns the input unchanged,
		// and on a parse failure the error is logged and the original value is returned.
		if(value != null && value.length() > 0) {
			updatedValue = value;
			
			if(dataType.equals("DATE"))
			{
				String isoDatePattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.date_format");
	
				SimpleDateFormat localizedDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(
						DateFormat.SHORT, locale);
				
				Date date = null;
				try {
					date = localizedDateFormat.parse(value);	
					// The pattern is switched only after a successful parse. A value that does not
					// match the locale's short format keeps its original text.
					localizedDateFormat.applyPattern(isoDatePattern);
					localizedDateFormat.setLenient(true);
					updatedValue = (localizedDateFormat.format(date));
				} catch (ParseException e) {
					c_erLogger.logError(
							"ParseException occurred in method convertLocalizedDateTimeFormatToISOFormat()",
							e);
				}
			}
			else if(dataType.equals("TIMESTAMP"))
			{
				String isoTimestampPattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.timestamp_format");
				
				SimpleDateFormat localizedDateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT, locale);
				
				Date date = null;
				try {
					date = localizedDateFormat.parse(value);	
					localizedDateFormat.applyPattern(isoTimestampPattern);
					localizedDateFormat.setLenient(true);
					updatedValue = (localizedDateFormat.format(date));
				} catch (ParseException e) {
					c_erLogger.logError(
							"ParseException occurred in method convertLocalizedDateTimeFormatToISOFormat()",
							e);
				}
			}
			else if(dataType.equals("TIME"))
			{
				String isoTimePattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.time_format");
				
				SimpleDateFormat localizedDateFormat = (SimpleDateFormat) DateFormat.getTimeInstance(
						DateFormat.SHORT, locale);
				
				Date date = null;
				try {
					date = localizedDateFormat.parse(value);	
					localizedDateFormat.applyPattern(isoTimePattern);
					localizedDateFormat.setLenient(true);
					updatedValue = (localizedDateFormat.format(date));
				} catch (ParseException e) {
					c_erLogger.logError(
							"ParseException occurred in method convertLocalizedDateTimeFormatToISOFormat()",
							e);
				}
			}
		}
		return updatedValue;
	}
	
	
	public String convertISODateTimeFormatToLocalizedFormat(String value, String dataType, Locale locale)
	{
		String updatedValue = "";
		if(value != null && value.length() > 0) {
			updatedValue = value;
			
			// dataType must be non-null, because equals is called on it directly.
			if(dataType.equals("DATE"))
			{
				String isoDatePattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.date_format");
				SimpleDateFormat isoDateFormat = new SimpleDateFormat(isoDatePattern);
				
				SimpleDateFormat localizedDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(
						DateFormat.SHORT, locale);
				
				Date date = null;
				try {
					// A value containing '/' is treated as already localized and returned
					// unchanged. Without this check it would be reparsed with the ISO pattern.
					if (!value.contains("/")){
					date = isoDateFormat.parse(value);	
					// The same formatter instance is reused by swapping in the locale's short
					// pattern. Month and day names therefore come from the JVM default locale,
					// while the layout follows the user's locale.
					isoDateFormat.applyPattern(localizedDateFormat.toPattern());
					isoDateFormat.setLenient(true);
					updatedValue = (isoDateFormat.format(date));
					}
				} catch (ParseException e) {
					c_erLogger.logError(
							"ParseException occurred in method convertLocalizedDateTimeFormatToISOFormat()",
							e);
				}
			}
			else if(dataType.equals("TIMESTAMP"))
			{
				String isoTimestampPattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.timestamp_format");
				SimpleDateFormat isoDateFormat = new SimpleDateFormat(isoTimestampPattern);
				
				SimpleDateFormat localizedDateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT, locale);
				
				Date date = null;
				try {
					if (!value.contains("/")){
					date = isoDateFormat.parse(value);	
					isoDateFormat.applyPattern(localizedDateFormat.toPattern());
					isoDateFormat.setLenient(true);
					updatedValue = (isoDateFormat.format(date));
					}
				} catch (ParseException e) {
					c_erLogger.logError(
							"ParseException occurred in method convertLocalizedDateTimeFormatToISOFormat()",
							e);
				}
			}
			else if(dataType.equals("TIME"))
			{
				String isoTimePattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.time_format");
				SimpleDateFormat isoDateFormat = new SimpleDateFormat(isoTimePattern);
				
				SimpleDateFormat localizedDateFormat = (SimpleDateFormat) DateFormat.getTimeInstance(
						DateFormat.SHORT, locale);
				
				Date date = null;
				try {
					// Only time values shaped like "14:05:00" are converted. Any other shape is
					// returned unchanged.
					if (value.matches(LOCAL_TIME_FORMAT_REGX)){
					date = isoDateFormat.parse(value);	
					isoDateFormat.applyPattern(localizedDateFormat.toPattern());
					isoDateFormat.setLenient(true);
					updatedValue = (isoDateFormat.format(date));
					}
				} catch (ParseException e) {
					c_erLogger.logError(
							"ParseException occurred in method convertLocalizedDateTimeFormatToISOFormat()",
							e);
				}
			}
		}
		return updatedValue;
	}
	
	public String[] convertLocalizedDateTimeFormatToISOFormat(String[] values, String dataType, Locale locale)
	{
		String[] strArr = null;
		
		if(values != null && values.length > 0) {
			
			strArr = new String[values.length];
			for ( int i = 0; i < values.length; i++ ) {
				strArr[i] = this.convertLocalizedDateTimeFormatToISOFormat(values[i], dataType, locale);
			}
		} else {
			// A null or empty input still yields a one-element array holding "", never null.
			strArr = new String[1];
			strArr[0] = "";
		}
		
		return strArr;
	}
	
	/**
	 * Constructs the selected resourceId for ER from the selected resource id and the version.
	 *  
	 * @param request HttpServletRequest
	 * @return String unique concatenation of the resourceId and version
	 */
	public String constructUniqueSelectedResourceId(HttpServletRequest request) {
		String selectedResourceId = request.getParameter("selectedResourceId");
		String selectedVersionId = request.getParameter("selectedVersionId");
		String uniqueId = selectedResourceId + "_" + selectedVersionId;
		// Spaces, dots, colons and hyphens become underscores so the id can be embedded in form
		// field names. Example: "r.1" and "2:0-a" give "r_1_2_0_a". Missing parameters produce the
		// literal text "null".
		uniqueId = uniqueId.replaceAll("[ .:-]", "_");
		return uniqueId;
	}
	
	/**
	 * Internationalizes the user defined values
	 * @param reportVariables node list containing report variables
	 * @param variableDataTypesArray data types of the report variables
	 * @param locale for date, time and timestamp promts
	 * @throws exceptions.ERException
	 */
	public void internationalizeUserDefinedValues(NodeList reportVariables,
			String[] variableDataTypesArray, 
			Locale locale ) throws ERException {
		
	
			
			if (reportVariables != null) {
				for (int i = 0; i < reportVariables.getLength(); i++) {
					if (reportVariables.item(i) != null) {
						Node reportVariable = reportVariables.item(i);
						
						// get all the selectionValues nodes for this variable
						NodeList selectionValues = ((Element)reportVariable).getElementsByTagNameNS("http://qualara.com/reporting/ws/schema", "selectionValues");
						
						for(int j = 0; j<selectionValues.getLength(); ++j) {
							Node selectionValue = selectionValues.item(j);
							NodeList selectionValueDescription = selectionValue.getChildNodes();
							Node valueNode = null,descriptionNode = null,temp = null;
							// descriptionNode may be null in user defined values
							// valueNode will be there
							for (int k = 0; k < selectionValueDescription.getLength(); ++k) {
								temp = selectionValueDescription.item(k);
								if(temp.getNodeName().equals("value")) {
									valueNode = temp;
								} else if (temp.getNodeName().equals("description")) {
									descriptionNode = temp;
								}
							}
							if (valueNode != null) {
								String value = valueNode.getFirstChild().getNodeValue();
								value = getInstance().convertISODateTimeFormatToLocalizedFormat(value, variableDataTypesArray[i], locale);
								Document doc = reportVariable.getOwnerDocument();	
								// This guarantees that a description element with a text child
								// exists, so the setNodeValue calls below always have a target.
								if (descriptionNode == null) {
									descriptionNode = doc.createElementNS("http://qualara.com/reporting/ws/schema", "description");
									selectionValue.appendChild(descriptionNode);
								}
								if (descriptionNode.getFirstChild() == null) {
									Text txtNode = doc.createTextNode("");
									descriptionNode.appendChild(txtNode);
								}
								String description = descriptionNode.getFirstChild().getNodeValue();
								// An empty or missing description falls back to the localized
								// value.
								if(description == null || description.equals("")) {
									description = value;
									descriptionNode.getFirstChild().setNodeValue(description);
								}
								// The value is rewritten only after the description fallback, so
								// both end up holding the same localized text.
								valueNode.getFirstChild().setNodeValue(value);
							}
						}
					}
				}
			}
			
		}

	
	/**
	 * Builds a hashtable of values and descriptions for a report variable.
	 * @param reportVariable report variable node
	 * @return Hashtable<String, String> hashtable with values as the key and description the value
	 */
	public Hashtable<String, String> buildValueDescriptionHashtable(Node reportVariable) {
		Hashtable<String, String> valueDescriptionPairs = new Hashtable<String, String>();
		
		NodeList selectionValues = ((Element)reportVariable).getElementsByTagNameNS("http://qualara.com/reporting/ws/schema", "selectionValues");
		
		for (int i = 0; i < selectionValues.getLength(); ++i) {
			
			Node selectionValuesNode = selectionValues.item(i);
			
			// get value
			String value = ((Element)selectionValuesNode).getElementsByTagNameNS("http://qualara.com/reporting/ws/schema", "value").
				item(0).getFirstChild().getNodeValue();
			
			// get description
			String description = ((Element)selectionValuesNode).getElementsByTagNameNS("http://qualara.com/reporting/ws/schema", "description").
				item(0).getFirstChild().getNodeValue();
			
			// put into hashtable
			valueDescriptionPairs.put(value, description);
		}
		return valueDescriptionPairs;
	}

	private HashMap<String, String> createMap(Property[] dsProps) {
		HashMap<String, String> map = new HashMap<String, String>();
		
		if (dsProps != null) {
			for (int i = 0; i < dsProps.length; i++) {
				Property property = dsProps[i];				
				if (property != null) {
					// When property names repeat, the later property's value wins.
					map.put(property.getName(), property.getValue());
				}
			}
		}
		
		return map;
	}
	
	public boolean isPESDataSource(DataSource dataSource) {
		Property[] dsProps = dataSource.getProperties();
		if (dsProps != null && dsProps.length != 0) {
			HashMap<String, String> map = createMap(dsProps);
			String value = map.get("IS_PES_DS");
			// The flag is trimmed before comparing, so " 1 " counts as set. The Kerberos and
			// credential-name checks below compare without trimming.
			if (value != null && "1".equals(value.trim()) ) {
				return true;
			}
			return false;
		}
		
		return false;
		
	}
	
	public boolean isPESWindowsIntegratedCredentialDataSource(DataSource dataSource){
		// Properties are read only after the PES check, which guarantees a non-empty property
		// array.
		if (isPESDataSource(dataSource)) {
				Property[] dsProps = dataSource.getProperties();
				for (int i = 0; i < dsProps.length; i++) {
					if("IS_KERBEROS_CREDENTIAL".equals(dsProps[i].getName())){
						if("1".equals(dsProps[i].getValue())){
							return true;
						}
					}
				}
		}
		
		return false;
		
	}

	public boolean isPESPromptDataSource(DataSource dataSource) {
		if (isPESDataSource(dataSource)) {
			Property[] dsProps = dataSource.getProperties();
			for (int i = 0; i < dsProps.length; i++) {
				if ("PES_CREDENTIALS_NAME".equals(dsProps[i].getName())){
					if ("PromptCredential".equals(dsProps[i].getValue())) {
						return true;
					}
				}
			}
		}
		return false;

	}

	public boolean isPEVDataSource(DataSource dataSource) {
		Property[] dsProps = dataSource.getProperties();
		if (dsProps != null && dsProps.length != 0) {
			HashMap<String, String> map = createMap(dsProps);
			String value = map.get("IS_PEV_DS");
			if (value != null && "1".equals(value.trim()) ) {
				return true;
			}
			return false;
		}
		
		return false;	
	}


	/**
	 * This method retrieve hidden property of reportVariable
	 * 
	 * @param reportVariable
	 *            reportVariable is passed in to read hidden property
	 * @return boolean
	 * 
	 */
	private boolean isHidden(ReportVariable reportVariable) {
		boolean isHidden = false;
		// A null hidden flag counts as not hidden.
		if (reportVariable.getPromptProperties().getIsHidden() != null) {
			isHidden = reportVariable.getPromptProperties().getIsHidden();
		}
		return isHidden;
	}
}
