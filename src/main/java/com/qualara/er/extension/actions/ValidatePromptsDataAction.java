/*
 * Checks the prompt values a user submitted for a report and sends the request back to the prompt
 * page when any check fails, or on to processing when all pass. performAction loads the report
 * metadata and builds each request parameter name from the resource id, variable name, prompt type
 * and a suffix chosen by the prompt's value type. It hands the values to validate. validate runs
 * the required check, then a checker for the variable's data type, and finally, if every value
 * passed, a minimum-not-above-maximum check for between prompts. All checkers write localized
 * messages into one shared map, and whether that map is empty decides the forward target. Date,
 * time and timestamp values are parsed in the request locale's SHORT style, then turned into ISO
 * strings and compared as Date objects using ISO patterns from configuration.
 */
package com.qualara.er.extension.actions;

import com.qualara.er.exception.ERException;
import com.qualara.er.extension.actions.helper.ActionHelper;
import com.qualara.er.extension.util.ResourceManager;
import com.qualara.er.extension.ws.ReportingClient;
import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.schema.ReportMetadata;
import com.qualara.reporting.ws.schema.ReportVariable;
import com.qualara.reporting.ws.schema.ValueDescription;
import com.qualara.reporting.ws.schema.VariableGroupType;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Action that validates a report's prompt values. It keeps no per-request state in fields, so
 * every error for a request travels through the map created in performAction.
 */
public class ValidatePromptsDataAction extends ERExtensionBaseAction {

	/**
	 * Copyright notice.
	 */
	static final String COPYRIGHT = "Copyright Example Corp. 2006"; //$NON-NLS-1$

	/**
	 * Used for logging purposes.
	 */
	private static ERLogger logger;

	/**
	 * Created once per action instance and handed back by getReportingClient.
	 */
	private ReportingClient reportingClient = new ReportingClient();

	public ValidatePromptsDataAction() {
		// The logger field is static, so each construction replaces the one logger that all
		// instances share.
		logger = new ERLogger("ValidatePromptsDataAction.class"); //$NON-NLS-1$
	}
	
	/**
	 * Validates the prompt values submitted for the report and forwards to
	 * the prompt page on errors or to the processing action otherwise.
	 * 
	 * @param request
	 *            HttpServletRequest object.
	 * @param response
	 *            HttpServletResponse object.
	 * @return boolean
	 * 
	 * @throws ServletException
	 *             Thrown if a servlet specific exception occurs.
	 * @throws IOException
	 *             Thrown in case of an I/O error.
	 * @throws ERException
	 *             Thrown as a wrapper for any ER specific exceptions.
	 */
	@Override
	public boolean performAction(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			ERException {

		// Without metadata nothing is validated or forwarded, and the method returns false.
		ReportMetadata reportMetadata = getReportMetadata(request, response);
		if (reportMetadata != null) {
			// This id is part of every parameter name read below, so it has to match the id the
			// prompt page used when it named its form fields.
			String selectedResourceId = ActionHelper.getInstance()
					.constructUniqueSelectedResourceId(request);

			// Collects every validation error for this request. Keys are the quoted prompt text
			// plus a message key, so a repeated error for the same prompt overwrites the earlier
			// entry, while different prompts or different errors each get their own entry.
			Map messagesMap = new HashMap();
			VariableGroupType[] variableGroup = reportMetadata
					.getVariableGroups();
			// The variables are taken from the metadata's variable groups, and each one is
			// validated independently against its own parameters.
			ReportVariable reportVariables[] = getReportVariables(variableGroup);

			// With no variables the map stays empty and the request goes straight on to
			// processing.
			if (reportVariables != null && reportVariables.length > 0) {
				for (int i = 0; i < reportVariables.length; i++) {
					ValueDescription[] selectionValues = reportVariables[i]
							.getSelectionValues();
					// A static value type with no selection values uses the suffix
					// WITHOUTPROMPTVALUES. For resource id R1, variable year and a single prompt,
					// the parameter read is TEXT_R1_year_SINGLE_PROMPT_WITHOUTPROMPTVALUES.
					if (reportVariables[i].getPromptProperties().getValueType()
							.equals("static")
							&& (selectionValues == null || selectionValues.length == 0)) {
						// A between prompt posts two separate text fields. A field that is absent
						// comes back as null, and the type checkers treat null as blank.
						if (reportVariables[i].getPromptProperties()
								.getPromptType().equals("BETWEEN_PROMPT")) {
							String minimumValueText = request
									.getParameter(new StringBuilder()
											.append("MINIMUM_VAL_TEXT_")
											.append(selectedResourceId)
											.append("_")
											.append(
													reportVariables[i]
															.getVariableName()
															.getName())
											.append("_")
											.append(
													reportVariables[i]
															.getPromptProperties()
															.getPromptType())
											.append("_")
											.append("WITHOUTPROMPTVALUES")
											.toString());
							String maximunValueText = request
									.getParameter(new StringBuilder()
											.append("MAXIMUM_VAL_TEXT_")
											.append(selectedResourceId)
											.append("_")
											.append(
													reportVariables[i]
															.getVariableName()
															.getName())
											.append("_")
											.append(
													reportVariables[i]
															.getPromptProperties()
															.getPromptType())
											.append("_")
											.append("WITHOUTPROMPTVALUES")
											.toString());
							// The minimum must come first and the maximum second, because
							// validateForBetweenPromptType and validateRequiredForBetween read
							// index 0 as the lower bound and index 1 as the upper.
							String values[] = { minimumValueText,
									maximunValueText };
							validate(values, reportVariables[i], request.getLocale(), messagesMap);
						} else {
							if (reportVariables[i].getPromptProperties()
									.getPromptType().equals("SINGLE_PROMPT")) {
								// getParameter returns only the first value when a field is posted
								// more than once, so a single prompt always yields a one-element
								// array.
								String text = request
										.getParameter(new StringBuilder().append(
												"TEXT_").append(
												selectedResourceId).append("_")
												.append(
														reportVariables[i]
																.getVariableName()
																.getName())
												.append("_").append(
														reportVariables[i]
																.getPromptProperties()
																.getPromptType())
												.append("_").append(
														"WITHOUTPROMPTVALUES")
												.toString());
								String values[] = { text };
								validate(values, reportVariables[i], request.getLocale(),
										messagesMap);
							} else if (reportVariables[i].getPromptProperties()
									.getPromptType().equals("LIST_PROMPT")) {
								// List prompts can post several selected values under one name, so
								// every value is read. Each one is type-checked separately.
								String selectValues[] = request
										.getParameterValues(new StringBuilder()
												.append("SELECT_VALUES_")
												.append(selectedResourceId)
												.append("_")
												.append(
														reportVariables[i]
																.getVariableName()
																.getName())
												.append("_")
												.append(
														reportVariables[i]
																.getPromptProperties()
																.getPromptType())
												.append("_")
												.append("WITHOUTPROMPTVALUES")
												.toString());
								// A null array means nothing was selected; it is validated as an
								// empty selection, so the required check still runs.
								validate(selectValues != null ? selectValues : new String[0], reportVariables[i],
										request.getLocale(), messagesMap);

							} else if (reportVariables[i].getPromptProperties()
									.getPromptType().equals("RADIO_PROMPT")) {
								// The radio field name ends in WITH_RADIOPROMPT in every
								// value-type branch, unlike the other prompt types.
								String selectValues[] = request
										.getParameterValues(new StringBuilder()
												.append("RADIO_").append(
														selectedResourceId)
												.append("_").append(
														reportVariables[i]
																.getVariableName()
																.getName())
												.append("_").append(
														reportVariables[i]
																.getPromptProperties()
																.getPromptType())
												.append("_").append(
														"WITH_RADIOPROMPT")
												.toString());
								// A missing radio selection becomes an empty array. The loop in
								// validate then checks nothing, and only the required rule can
								// report the missing choice.
								validate(selectValues != null ? selectValues : new String[0], reportVariables[i],
										request.getLocale(), messagesMap);
							}
						}
					} else if (reportVariables[i].getPromptProperties().getValueType().equals("static")
							&& (selectionValues != null && selectionValues.length > 0)) {
						// A static value type that does have selection values uses the suffix
						// WITH_USERDEFINEDVALUES. Its list field is named SELECT_TO_VALUES_ rather
						// than SELECT_VALUES_.
						if (reportVariables[i].getPromptProperties()
								.getPromptType().equals("BETWEEN_PROMPT")) {
							String minimumValueText = request
									.getParameter(new StringBuilder()
											.append("MINIMUM_VAL_TEXT_")
											.append(selectedResourceId)
											.append("_")
											.append(
													reportVariables[i]
															.getVariableName()
															.getName())
											.append("_")
											.append(
													reportVariables[i]
															.getPromptProperties()
															.getPromptType())
											.append("_")
											.append("WITH_USERDEFINEDVALUES")
											.toString());
							String maximunValueText = request
									.getParameter(new StringBuilder()
											.append("MAXIMUM_VAL_TEXT_")
											.append(selectedResourceId)
											.append("_")
											.append(
													reportVariables[i]
															.getVariableName()
															.getName())
											.append("_")
											.append(
													reportVariables[i]
															.getPromptProperties()
															.getPromptType())
											.append("_")
											.append("WITH_USERDEFINEDVALUES")
											.toString());
							String values[] = { minimumValueText,
									maximunValueText };
							validate(values, reportVariables[i], request.getLocale(), messagesMap);
						} else {
							if (reportVariables[i].getPromptProperties()
									.getPromptType().equals("SINGLE_PROMPT")) {
								String text = request
										.getParameter(new StringBuilder().append(
												"TEXT_").append(
												selectedResourceId).append("_")
												.append(
														reportVariables[i]
																.getVariableName()
																.getName())
												.append("_").append(
														reportVariables[i]
																.getPromptProperties()
																.getPromptType())
												.append("_").append(
														"WITH_USERDEFINEDVALUES")
												.toString());
								String values[] = { text };
								validate(values, reportVariables[i], request.getLocale(),
										messagesMap);
							} else if (reportVariables[i].getPromptProperties().getPromptType().equals("LIST_PROMPT")) {
								String selectValues[] = request
										.getParameterValues(new StringBuilder()
												.append("SELECT_TO_VALUES_")
												.append(selectedResourceId)
												.append("_")
												.append(
														reportVariables[i]
																.getVariableName()
																.getName())
												.append("_")
												.append(
														reportVariables[i]
																.getPromptProperties()
																.getPromptType())
												.append("_")
												.append("WITH_USERDEFINEDVALUES")
												.toString());
								validate(selectValues != null ? selectValues : new String[0], reportVariables[i],
										request.getLocale(), messagesMap);

							} else if (reportVariables[i].getPromptProperties().getPromptType().equals("RADIO_PROMPT")) {
								// The radio name is built the same way as in the branch above, so
								// the same form field is read whether or not selection values
								// exist.
								String selectValues[] = request
										.getParameterValues(new StringBuilder()
												.append("RADIO_").append(
														selectedResourceId)
												.append("_").append(
														reportVariables[i]
																.getVariableName()
																.getName())
												.append("_").append(
														reportVariables[i]
																.getPromptProperties()
																.getPromptType())
												.append("_").append(
														"WITH_RADIOPROMPT")
												.toString());
								validate(selectValues != null ? selectValues : new String[0], reportVariables[i],
										request.getLocale(), messagesMap);
							}
						}
					} else if (reportVariables[i].getPromptProperties().getValueType().equals("dynamic")) {
						// Dynamic value types use the suffix WITHPROMPTVALUES. This branch handles
						// between, single and list prompts and has no radio case. Value types
						// other than static and dynamic are not validated.
						if (reportVariables[i].getPromptProperties().getPromptType().equals("BETWEEN_PROMPT")) {
							String minimumValueText = request
									.getParameter(new StringBuilder()
											.append("MINIMUM_VAL_TEXT_")
											.append(selectedResourceId)
											.append("_")
											.append(
													reportVariables[i]
															.getVariableName()
															.getName())
											.append("_")
											.append(
													reportVariables[i]
															.getPromptProperties()
															.getPromptType())
											.append("_")
											.append("WITHPROMPTVALUES")
											.toString());
							String maximunValueText = request
									.getParameter(new StringBuilder()
											.append("MAXIMUM_VAL_TEXT_")
											.append(selectedResourceId)
											.append("_")
											.append(
													reportVariables[i]
															.getVariableName()
															.getName())
											.append("_")
											.append(
													reportVariables[i]
															.getPromptProperties()
															.getPromptType())
											.append("_")
											.append("WITHPROMPTVALUES")
											.toString());
							String values[] = { minimumValueText,
									maximunValueText };
							validate(values, reportVariables[i], request.getLocale(), messagesMap);
						} else {
							if (reportVariables[i].getPromptProperties().getPromptType().equals("SINGLE_PROMPT")) {
								String text = request
										.getParameter(new StringBuilder().append(
												"TEXT_").append(
												selectedResourceId).append("_")
												.append(
														reportVariables[i]
																.getVariableName()
																.getName())
												.append("_").append(
														reportVariables[i]
																.getPromptProperties()
																.getPromptType())
												.append("_").append(
														"WITHPROMPTVALUES")
												.toString());
								String values[] = { text };
								validate(values, reportVariables[i], request.getLocale(),
										messagesMap);
							} else if (reportVariables[i].getPromptProperties().getPromptType().equals("LIST_PROMPT")) {
								// The dynamic list reads the SELECT_TO_VALUES_ field name, the
								// same prefix as the user-defined list above, but with the
								// WITHPROMPTVALUES suffix.
								String selectValues[] = request
										.getParameterValues(new StringBuilder()
												.append("SELECT_TO_VALUES_")
												.append(selectedResourceId)
												.append("_")
												.append(
														reportVariables[i]
																.getVariableName()
																.getName())
												.append("_")
												.append(
														reportVariables[i]
																.getPromptProperties()
																.getPromptType())
												.append("_")
												.append("WITHPROMPTVALUES")
												.toString());
								validate(selectValues != null ? selectValues : new String[0], reportVariables[i],
										request.getLocale(), messagesMap);
							}
						}
					}
				}
			}

			// The map is created above and never reassigned, so only its emptiness decides the
			// branch.
			if (messagesMap != null && !messagesMap.isEmpty()) {
				// Puts the messages on the request under the attribute messagesMap before
				// forwarding, so the forwarded action receives them with the same request.
				request.setAttribute("messagesMap", messagesMap);
				forwardToURL(request, response,
						"/controller?actionName=LoadPromptsDataAction");
				// Both forwards return true. Only missing metadata returns false.
				return true;
			}
			forwardToURL(request, response,
					"/controller?actionName=ProcessPromptsDataAction");
			return true;
		}
		return false;
	} //End of the method performAction.

	/**
	 * Runs the required check first, without stopping on failure, and then type-checks every
	 * value. Because isValid is combined with &&, once one value fails no checker runs for any
	 * later value, so each call records at most one type error. An empty values array skips the
	 * loop entirely, leaving isValid true.
	 */
	private void validate(String[] values, ReportVariable reportVariable, Locale locale, Map messagesMap) {

        // getNullCapable gives a Boolean. Null means no required check, and only an explicit false
        // makes the prompt mandatory.
        if (reportVariable.getPromptProperties().getNullCapable() != null
                && !reportVariable.getPromptProperties().getNullCapable()) {
            // The prompt text is wrapped in doubled single quotes. MessageFormat in
            // addErrorMessage turns each pair into one quote, so a text of Year appears as 'Year'
            // at the start of the message.
            validateRequired(locale, messagesMap, values, "''" + reportVariable.getPromptProperties().getText() + "''",
                    reportVariable.getPromptProperties().getPromptType());
        }
        // Stays true only while every value checked so far has passed. It gates both the checks on
        // later values and the ordering check after the loop.
        boolean isValid = true;
        for (int i = 0; i < values.length; i++) {
        	// The data type strings are mutually exclusive, so each value passes through at most
        	// one checker. A data type not listed here is accepted without any check.
        	if (reportVariable.getVariableDataType().equals("INTEGER")) {
        		isValid = isValid && validateInteger(locale, messagesMap, values[i], reportVariable.getPromptProperties().getMinValue(),
                        reportVariable.getPromptProperties().getMaxValue(), "''" + reportVariable.getPromptProperties().getText() + "''");
        	} 
        	
        	if (reportVariable.getVariableDataType().equals("BOOLEAN")) {
                isValid = isValid && validateBoolean(locale, messagesMap, values[i], reportVariable.getPromptProperties()
                                .getMinValue(), reportVariable.getPromptProperties().getMaxValue(), "''"
                                + reportVariable.getPromptProperties().getText() + "''");
            }
            
            if (reportVariable.getVariableDataType().equals("TINY_INTEGER")) {
                isValid = isValid && validateByte(locale, messagesMap, values[i], reportVariable.getPromptProperties().getMinValue(), 
                                reportVariable.getPromptProperties().getMaxValue(), "''" + reportVariable.getPromptProperties().getText() + "''");
            }
            
            if (reportVariable.getVariableDataType().equals("SMALL_INTEGER")) {
                isValid = isValid && validateShort(locale, messagesMap, values[i],
                                reportVariable.getPromptProperties().getMinValue(),
                                reportVariable.getPromptProperties().getMaxValue(), "''"
                                        + reportVariable.getPromptProperties().getText() + "''");
            }
            if (reportVariable.getVariableDataType().equals("BIG_INTEGER")) {
                isValid = isValid && validateLong(locale, messagesMap, values[i], reportVariable.getPromptProperties().getMinValue(), 
                                reportVariable.getPromptProperties().getMaxValue(),
                                "''" + reportVariable.getPromptProperties().getText() + "''");
            }
            if (reportVariable.getVariableDataType().equals("DOUBLE")) {
                isValid = isValid && validateDouble(locale, messagesMap, values[i], reportVariable.getPromptProperties().getMinValue(), 
                                reportVariable.getPromptProperties().getMaxValue(), "''"
                                        + reportVariable.getPromptProperties().getText() + "''");
            }
            if (reportVariable.getVariableDataType().equals("FLOAT")) {
                isValid = isValid && validateFloat(locale, messagesMap, values[i], reportVariable.getPromptProperties().getMinValue(), 
                                reportVariable.getPromptProperties().getMaxValue(), "''"
                                        + reportVariable.getPromptProperties().getText() + "''");
            }
            if (reportVariable.getVariableDataType().equals("DATE")) {
                isValid = isValid
                        && validateDate(locale, messagesMap, values[i], reportVariable.getPromptProperties()
                                        .getMinValue(), reportVariable.getPromptProperties().getMaxValue(), "''"
                                        + reportVariable.getPromptProperties().getText() + "''");
            }
            
            // Fixed- and variable-length strings get only a maximum-length check here.
            if (reportVariable.getVariableDataType().equals("FIXED_LENGTH_STRING")
            		|| reportVariable.getVariableDataType().equals("VARIABLE_LENGTH_STRING")) {
            	isValid = isValid && validateStringForMaxLength(locale, messagesMap, values[i], reportVariable.getPromptProperties()
                       .getMaxLength(),"''"+ reportVariable.getPromptProperties().getText() + "''");            		
            }
            
            // Decimal and numeric checks also receive precision and scale, which limit the digits
            // before and after the point.
            if (reportVariable.getVariableDataType().equals("DECIMAL")) {
                isValid = isValid
                        && validateDecimal(locale, messagesMap, values[i], reportVariable.getPromptProperties().getMinValue(), 
                                        reportVariable.getPromptProperties().getMaxValue(), reportVariable.getPromptProperties().getPrecision(),
                                        reportVariable.getPromptProperties().getScale(), "''"
                                                + reportVariable.getPromptProperties().getText() + "''");
            }
            if (reportVariable.getVariableDataType().equals("NUMERIC")) {
                isValid = isValid
                        && validateNumeric(locale, messagesMap, values[i], reportVariable.getPromptProperties().getMinValue(), 
                                        reportVariable.getPromptProperties().getMaxValue(), reportVariable.getPromptProperties().getPrecision(),
                                        reportVariable.getPromptProperties().getScale(), "''"
                                                + reportVariable.getPromptProperties().getText() + "''");
            }
            if (reportVariable.getVariableDataType().equals("TIME")) {
                isValid = isValid && validateTime(locale, messagesMap, values[i], reportVariable.getPromptProperties().getMinValue(), 
                                        reportVariable.getPromptProperties().getMaxValue(), "''"
                                                + reportVariable.getPromptProperties().getText() + "''");
            }
            
            if (reportVariable.getVariableDataType().equals("TIMESTAMP")) {
                isValid = isValid && validateTimeStamp(locale, messagesMap, values[i], reportVariable.getPromptProperties().getMinValue(), 
                                reportVariable.getPromptProperties().getMaxValue(), "''"
                                        + reportVariable.getPromptProperties().getText() + "''");
            }
        } // End of the for loop where we validate the values array entered by user
        // The ordering check parses the raw strings again with parseInt, parseLong and the like.
        // Running it only after every value passed its type checker keeps malformed text away from
        // those parsers.
        if (isValid) {
            validateForBetweenPromptType(values, reportVariable, locale, messagesMap);
        }

    }

	/**
	 * Blank values and a null limit pass. The length counts the untrimmed text, so with a maximum
	 * of 5 the value abcdef, length 6, records MaxLengthOfString.
	 */
	private boolean validateStringForMaxLength(Locale locale, Map messagesMap, String value, Integer maxLength,
			String promptVariableName) {
    	
        if (!isBlankOrNull(value) 
                        && maxLength != null
                        && value.length() > maxLength.intValue()) {
            	addErrorMessage(locale, messagesMap, "ERExtension.Validation.MaxLengthOfString", true, promptVariableName);
                return false;
        }
        return true;
    }
	
	/**
	 * The mirror of the maximum check: blank values and a null limit pass, and with a minimum of 3
	 * the value ab records MinLengthOfString.
	 */
	private boolean validateStringForMinLength(Locale locale, Map messagesMap, String value, Integer minLength,String promptVariableName) {
		
        if (!isBlankOrNull(value) 
                        && minLength != null
                        && value.length() < minLength.intValue()) {
            	addErrorMessage(locale, messagesMap, "ERExtension.Validation.MinLengthOfString", true, promptVariableName);
                return false;
        }
        return true;
    }

    /**
     * Applies only to between prompts, and reads index 0 as the minimum and index 1 as the
     * maximum. Every other prompt type returns true without looking at the values.
     */
    private boolean validateForBetweenPromptType(String[] values, ReportVariable reportVariable, Locale locale, Map messagesMap) {
        if (reportVariable.getPromptProperties().getPromptType().equals("BETWEEN_PROMPT")) {
            // Ordering is checked only when both bounds are present, blanks counting as absent as in
            // the type checks; exactly one present is caught by the else-if branch below.
            if (values[0] != null 
            		&& values[0].trim().length() > 0
                    && values[1] != null 
                    && values[1].trim().length() > 0) {
            	
                // Integer bounds are compared numerically, so 10 and 5 give 10 > 5 and record
                // BetweenType for this prompt. Equal bounds pass.
                if (reportVariable.getVariableDataType().equals("INTEGER") 
                		&& Integer.parseInt(values[0]) > Integer.parseInt(values[1])) {
                	
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.BetweenType", true, 
                            "''" + reportVariable.getPromptProperties().getText() + "''");
                    return false;
                }
                // The tiny, big and small integer cases below repeat the same comparison, each
                // with the parser that the type checker already accepted for that data type.
                if (reportVariable.getVariableDataType().equals("TINY_INTEGER")
                		&& Byte.parseByte(values[0]) > Byte.parseByte(values[1])) {
                
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.BetweenType", true, 
                            "''" + reportVariable.getPromptProperties().getText() + "''");
                    return false;
                }
                if (reportVariable.getVariableDataType().equals("BIG_INTEGER")
                		&& Long.parseLong(values[0]) > Long.parseLong(values[1])) {
                	
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.BetweenType", true, 
                            "''" + reportVariable.getPromptProperties().getText() + "''");
                    return false;
                }
                if (reportVariable.getVariableDataType().equals("SMALL_INTEGER")
                		&& Short.parseShort(values[0]) > Short.parseShort(values[1])) {
                	
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.BetweenType", true, 
                            "''" + reportVariable.getPromptProperties().getText() + "''");
                    return false;
                }
                // Float bounds are compared as float, the same width the float checker parsed.
                if (reportVariable.getVariableDataType().equals("FLOAT")
                		&& Float.parseFloat(values[0]) > Float.parseFloat(values[1])) {
                	
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.BetweenType", true, 
                            "''" + reportVariable.getPromptProperties().getText() + "''");
                    return false;
                }
                // Double, numeric and decimal bounds are all compared as double values, not as
                // BigDecimal.
                if ((reportVariable.getVariableDataType().equals("DOUBLE") 
                		|| reportVariable.getVariableDataType().equals("NUMERIC") 
                		|| reportVariable.getVariableDataType().equals("DECIMAL"))
                        && Double.parseDouble(values[0]) > Double.parseDouble(values[1])) {
                	
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.BetweenType", true, 
                            "''" + reportVariable.getPromptProperties().getText() + "''");
                    return false;
                }
                // The localized values are first converted to ISO strings and then parsed with the
                // configured ISO date pattern. The comparison is therefore independent of the
                // request locale's display format.
                if (reportVariable.getVariableDataType().equals("DATE")) {
                	String isoDatePattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.date_format");
                	String minimumValue = ActionHelper.getInstance().convertLocalizedDateTimeFormatToISOFormat(values[0],"DATE",locale);
                	String maximumValue =  ActionHelper.getInstance().convertLocalizedDateTimeFormatToISOFormat(values[1],"DATE",locale);
                	
                    if (!validateDateForBetweenPromptType(locale, messagesMap, 
                    		minimumValue, 
                    		maximumValue,
                    		isoDatePattern,
                            "''" + reportVariable.getPromptProperties().getText() + "''")) {
                        return false;
                    }
                }
                // Times follow the same route as dates, using the time conversion and the ISO time
                // pattern.
                if (reportVariable.getVariableDataType().equals("TIME")) {
                	String isoTimePattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.time_format");
                	String minimumValue = ActionHelper.getInstance().convertLocalizedDateTimeFormatToISOFormat(values[0],"TIME",locale);
                	String maximumValue =  ActionHelper.getInstance().convertLocalizedDateTimeFormatToISOFormat(values[1],"TIME",locale);
                	
                    if (!validateDateForBetweenPromptType(locale, messagesMap, 
                    		minimumValue, 
                    		maximumValue,
                    		isoTimePattern,
                            "''" + reportVariable.getPromptProperties().getText() + "''")) {
                        return false;
                    }
                }
                // Timestamps follow the same route, using the timestamp conversion and the ISO
                // timestamp pattern.
                if (reportVariable.getVariableDataType().equals("TIMESTAMP")) {
                	String isoTimestampPattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.timestamp_format");
                	String minimumValue = ActionHelper.getInstance().convertLocalizedDateTimeFormatToISOFormat(values[0],"TIMESTAMP",locale);
                	String maximumValue =  ActionHelper.getInstance().convertLocalizedDateTimeFormatToISOFormat(values[1],"TIMESTAMP",locale);
                	
                    if (!validateDateForBetweenPromptType(locale, messagesMap, 
                    		minimumValue, 
                    		maximumValue,
                    		isoTimestampPattern,
                            "''" + reportVariable.getPromptProperties().getText() + "''")) {
                        return false;
                    }
                }
            } else if (values[0] != null 
            			&& values[0].trim().length() > 0
                    	&& (values[1] == null || values[1].trim().length() == 0)
                    || (values[1] != null 
                    		&& values[1].trim().length() > 0) 
                    	&& (values[0] == null 
                    	|| values[0].trim().length() == 0)) {
            	
                // Exactly one bound given, for example 3 and an empty field, records
                // MaximumMinimumRequired. This can sit alongside an IsRequired message for the
                // same prompt because the two use different map keys.
                addErrorMessage(locale, messagesMap, "ERExtension.Validation.MaximumMinimumRequired", true, 
                        "''" + reportVariable.getPromptProperties().getText() + "''");
                return false;
            }
        }
        // Also reached when both bounds are blank, since the first condition then fails and the
        // second does not match.
        return true;
    }

    /**
     * Parses the value as a BigDecimal and checks integer digits against precision, fraction
     * digits against scale, and then the optional minimum and maximum. Blank values pass. Each
     * failure records one message and returns at once.
     */
    private boolean validateDecimal(Locale locale, Map messagesMap, String value, String minValue,
			String maxValue, Integer precision, Integer scale, String promptVariableName) {
    	
		// Stays null when parsing throws, and that null is how the invalid-decimal case is
		// detected after the try block.
		BigDecimal result = null;
		if (!isBlankOrNull(value)) {
			// check for scale and precision
			try {
				
				result = new BigDecimal(value);
				// toString can give exponent notation for very large or small scales, e.g. "1E+5";
				// then no '.' is found and the whole string length is taken as the integer digit
				// count. The sign is left out, so it is not counted as a digit.
				String decimalVal = result.abs().toString();
				// The digit counts below depend on index: the position of the point, or the full
				// length when there is no point.
				int index = decimalVal.indexOf(".");
				if (index < 0) {
					index = decimalVal.length();
				}
				// The precision test counts only digits before the point: "-123.45" gives 3, so
				// precision 2 rejects it.
				if (precision != null && index > 0 && index > precision.intValue()) {
					addErrorMessage(locale, messagesMap, "ERExtension.Validation.GreaterThanPrecision", true, promptVariableName);
					return false;					
				}
				// Fraction digits equal the length minus one minus index. For 12.345, index is 2
				// and length is 6, giving 3, so scale 2 records GreaterThanScale. With no point
				// the count is -1 and never exceeds a scale.
				if (scale != null && index > 0 && decimalVal.length() - 1 - index > scale.intValue()) {
					addErrorMessage(locale, messagesMap, "ERExtension.Validation.GreaterThanScale", true, promptVariableName);
					return false;
				}

			} catch (Exception e) {} // ignore
			// Reached with null only when the BigDecimal constructor threw, for example on 12a. A
			// precision or scale failure has already returned inside the try block.
			if (result == null) {
				addErrorMessage(locale, messagesMap,"ERExtension.Validation.NotValidDecimal", true, promptVariableName);
				return false;
			}
			// A bound that does not parse as a BigDecimal is ignored rather than reported.
			// compareTo ignores scale, so 2.0 equals a bound of 2.
			if (!isBlankOrNull(minValue)) {
				BigDecimal minValueResult = null;
				try {
					minValueResult = new BigDecimal(minValue);
				} catch (Exception e) {} // ignore
				if (minValueResult != null && result.compareTo(minValueResult) < 0) {
					addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMinValue", true, promptVariableName);
					return false;
				}
			}
			if (!isBlankOrNull(maxValue)) {
				BigDecimal maxValueResult = null;
				try {
					maxValueResult = new BigDecimal(maxValue);
				} catch (Exception e) {} // ignore
				if (maxValueResult != null && result.compareTo(maxValueResult) > 0) {
					addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMaxValue", true, promptVariableName);
					return false;
				}
			}
		}
		return true;

	}

    /**
     * Same steps as validateDecimal, including the exponent and sign handling of the digit counts,
     * but an unparseable value records NotValidNumeric.
     */
    private boolean validateNumeric(Locale locale, Map messagesMap, String value, String minValue,
			String maxValue, Integer precision, Integer scale, String promptVariableName) {
    	
		BigDecimal result = null;
		if (!isBlankOrNull(value)) {
			// check for scale and precision
			try {
				result = new BigDecimal(value);
				
				String decimalVal = result.abs().toString();
				int index = decimalVal.indexOf(".");
				if (index < 0) {
					index = decimalVal.length();
				}
				if (precision != null && index > 0 && index > precision.intValue()) {
					addErrorMessage(locale, messagesMap, "ERExtension.Validation.GreaterThanPrecision", true, promptVariableName);
					return false;					
				}
				// Same fraction-digit rule as for decimals: 1.5 with scale 0 gives 3 - 1 - 1 = 1 >
				// 0 and is rejected.
				if (scale != null && index > 0 && decimalVal.length() - 1 - index > scale.intValue()) {
					addErrorMessage(locale, messagesMap, "ERExtension.Validation.GreaterThanScale", true, promptVariableName);
					return false;
				}

			} catch (Exception e) {} // ignore
			if (result == null) {
				addErrorMessage(locale, messagesMap,"ERExtension.Validation.NotValidNumeric", true, promptVariableName);
				return false;
			}
			if (!isBlankOrNull(minValue)) {
				BigDecimal minValueResult = null;
				try {
					minValueResult = new BigDecimal(minValue);
				} catch (Exception e) {} // ignore
				if (minValueResult != null && result.compareTo(minValueResult) < 0) {
					addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMinValue", true, promptVariableName);
					return false;
				}
			}
			if (!isBlankOrNull(maxValue)) {
				BigDecimal maxValueResult = null;
				try {
					maxValueResult = new BigDecimal(maxValue);
				} catch (Exception e) {} // ignore
				if (maxValueResult != null && result.compareTo(maxValueResult) > 0) {
					addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMaxValue", true, promptVariableName);
					return false;
				}
			}
		}
		return true;

	}

	/**
	 * The Integer constructor does not trim, so a value such as " 5" or one outside the int range,
	 * such as 3000000000, records NotValidInteger. Bounds that fail to parse are skipped.
	 */
	private boolean validateInteger(Locale locale, Map messagesMap, String value, String minValue, String maxValue,
			String promptVariableName) {
    	
    	Integer result = null;
        if (!isBlankOrNull(value)) {
            try {
                result = new Integer(value);
            } catch (Exception e) {}
            if (result == null) {
            	
                addErrorMessage(locale, messagesMap, "ERExtension.Validation.NotValidInteger", true, promptVariableName);
                return false;
            }
            if (!isBlankOrNull(minValue)) {
                Integer minValueResult = null;
                
                try { minValueResult = new Integer(minValue); }
                catch (Exception e) {}
                
                // Bounds are inclusive: a value equal to the minimum or the maximum passes.
                if (minValueResult != null && result.compareTo(minValueResult) < 0) {
                	
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMinValue", true, promptVariableName);
                    return false;
                }
            }
            if (!isBlankOrNull(maxValue)) {
                Integer maxValueResult = null;
                
                try {maxValueResult = new Integer(maxValue); }
                catch (Exception e) {}
                
                if (maxValueResult != null && result.compareTo(maxValueResult) > 0) {
                	
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMaxValue", true, promptVariableName);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Accepts true or false in any letter case without checking bounds. Otherwise the value must
     * parse as the integer 0 or 1, which is then checked against the optional bounds.
     */
    private boolean validateBoolean(Locale locale, Map messagesMap, String value, String minValue, String maxValue,
    		String promptVariableName) {
    	
        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            return true;
        } else {
            if (!isBlankOrNull(value)) {
                Integer result = null;
                try {
                	result = new Integer(value);
                	// Any other integer, such as 2, is turned back into null so it falls through
                	// to the NotValidBoolean message below, just like text that does not parse.
                	if (result.intValue() != 0 && result.intValue() != 1) {
                		result = null;
                	} else {
	                    if (!isBlankOrNull(minValue)) {
	                        Integer minValueResult = null;
	                        
	                        try { minValueResult = new Integer(minValue); }
	                        catch (Exception e) {}
	                        
	                        if (minValueResult != null && result.compareTo(minValueResult) < 0) {
	                        	addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMinValue", true, promptVariableName);
	                            return false;
	                        }
	                    }
	                    if (!isBlankOrNull(maxValue)) {
	                        Integer maxValueResult = null;
	                        try { maxValueResult = new Integer(maxValue); }
	                        catch (Exception e) {}
	                        if (maxValueResult != null && result.compareTo(maxValueResult) > 0) {
	                            addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMaxValue", true, promptVariableName);
	                            return false;
	                        }
	                    }
	                    return true;
	                }
                } catch (Exception e) {}
                if (result == null) {
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.NotValidBoolean", true, promptVariableName);
                    return false;   
                }
            }
        }
        // Reached when the value is blank; no message is recorded on this path.
        return false;

    }

    /**
     * Byte parsing limits values to -128 through 127, so 200 records NotValidByte rather than a
     * range message.
     */
    private boolean validateByte(Locale locale, Map messagesMap, String value, String minValue, String maxValue,
			String promptVariableName) {
    	
        Byte result = null;
        if (!isBlankOrNull(value)) {
            try {
                result = new Byte(value);
            } catch (Exception e) {}
            if (result == null) {
                addErrorMessage(locale, messagesMap, "ERExtension.Validation.NotValidByte", true, promptVariableName);
                return false;
            }
            if (!isBlankOrNull(minValue)) {
                Byte minValueResult = null;
                try {
                	minValueResult = new Byte(minValue);
                } catch (Exception e) {}
                if (minValueResult != null && result.compareTo(minValueResult) < 0) {
                    addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMinValue", true, promptVariableName);
                    return false;
                }
            }
            if (!isBlankOrNull(maxValue)) {
                Byte maxValueResult = null;
                try {
                	maxValueResult = new Byte(maxValue);
                } catch (Exception e) {}
                if (maxValueResult != null && result.compareTo(maxValueResult) > 0) {
                    addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMaxValue", true, promptVariableName);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Short parsing limits values to -32768 through 32767. Anything beyond records NotValidShort,
     * and parseable bounds are inclusive.
     */
    private boolean validateShort(Locale locale, Map messagesMap, String value, String minValue, String maxValue,
    		String promptVariableName) {
    	
        Short result = null;
        if (!isBlankOrNull(value)) {
            try {
            	result = new Short(value);
            } catch (Exception e) {}
            if (result == null) {
                addErrorMessage(locale, messagesMap, "ERExtension.Validation.NotValidShort", true, promptVariableName);
                return false;
            }
            if (!isBlankOrNull(minValue)) {
                Short minValueResult = null;
                
                try {
                	minValueResult = new Short(minValue);
                } catch (Exception e) {}
                
                if (minValueResult != null && result.compareTo(minValueResult) < 0) {
                	
                    addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMinValue", true, promptVariableName);
                    return false;
                }
            }
            if (!isBlankOrNull(maxValue)) {
                Short maxValueResult = null;
                
                try {
                	maxValueResult = new Short(maxValue);
                } catch (Exception e) {}
                
                if (maxValueResult != null && result.compareTo(maxValueResult) > 0) {
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMaxValue", true, promptVariableName);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Long parsing covers the full 64-bit range. Overflowing text records NotValidLongInteger, and
     * bounds that do not parse are skipped.
     */
    private boolean validateLong(Locale locale, Map messagesMap, String value, String minValue, String maxValue,
			String promptVariableName) {
    	
        Long result = null;
        if (!isBlankOrNull(value)) {
            try {
                result = new Long(value);
            } catch (Exception e) {}
            if (result == null) {
                addErrorMessage(locale, messagesMap, "ERExtension.Validation.NotValidLongInteger", true, promptVariableName);
                return false;
            }
            if (!isBlankOrNull(minValue)) {
                Long minValueResult = null;
                
                try {
                	minValueResult = new Long(minValue);
                } catch (Exception e) {}
                
                if (minValueResult != null && result.compareTo(minValueResult) < 0) {
                	
                    addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMinValue", true, promptVariableName);
                    return false;
                }
            }
            if (!isBlankOrNull(maxValue)) {
                Long maxValueResult = null;
                
                try {
                	maxValueResult = new Long(maxValue);
                } catch (Exception e) {}
                
                if (maxValueResult != null && result.compareTo(maxValueResult) > 0) {
                	
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMaxValue", true, promptVariableName);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The Double constructor accepts forms such as 1e3, and ignores surrounding whitespace, so
     * these pass as doubles. Bounds are compared with Double.compareTo.
     */
    private boolean validateDouble(Locale locale, Map messagesMap, String value, String minValue, String maxValue,
    		String promptVariableName) {
        Double result = null;
        if (!isBlankOrNull(value)) {
            try {
                result = new Double(value);
            } catch (Exception e) {}
            if (result == null) {
                addErrorMessage(locale, messagesMap, "ERExtension.Validation.NotValidDouble", true, promptVariableName);
                return false;
            }
            if (!isBlankOrNull(minValue)) {
                Double minValueResult = null;
                try {
                	minValueResult = new Double(minValue);
                } catch (Exception e) {}
                if (minValueResult != null && result.compareTo(minValueResult) < 0) {
                	
                    addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMinValue", true, promptVariableName);
                    return false;
                }
            }
            if (!isBlankOrNull(maxValue)) {
                Double maxValueResult = null;
                try {
                	maxValueResult = new Double(maxValue);
                } catch (Exception e) {}
                if (maxValueResult != null && result.compareTo(maxValueResult) > 0) {
                	
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMaxValue", true, promptVariableName);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The Float constructor accepts the same forms as Double, but rounds to float precision before
     * the bounds are compared.
     */
    private boolean validateFloat(Locale locale, Map messagesMap, String value, String minValue, String maxValue,
    		String promptVariableName) {
        Float result = null;
        if (!isBlankOrNull(value)) {
            try {
            	result = new Float(value);
            } catch (Exception e) {}
            if (result == null) {
                
            	addErrorMessage(locale, messagesMap, "ERExtension.Validation.NotValidFloat", true, promptVariableName);
                return false;
            }
            if (!isBlankOrNull(minValue)) {
                Float minValueResult = null;
                try {
                	minValueResult = new Float(minValue);
                } catch (Exception e) {}
                if (minValueResult != null && result.compareTo(minValueResult) < 0) {
                	
                    addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMinValue", true, promptVariableName);
                    return false;
                }
            }
            if (!isBlankOrNull(maxValue)) {
                
            	Float maxValueResult = null;
                try {
                	maxValueResult = new Float(maxValue);
                } catch (Exception e) {}
                if (maxValueResult != null && result.compareTo(maxValueResult) > 0) {
                	
                	addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMaxValue", true, promptVariableName);
                	return false;
					
				}
            }

        }
        return true;
    }

    /**
     * First checks that the value is a date in the request locale's SHORT style, parsed strictly.
     * It then converts the value to the ISO form and compares it with the minimum and maximum,
     * which are read with the ISO date pattern.
     */
    private boolean validateDate(Locale locale, Map messagesMap, String value, String minValue, String maxValue,
			String promptVariableName) {
		Object result = null;
		if (!isBlankOrNull(value)) {
			try {
				// Passing -1 as the time style makes getFormat build a date-only formatter.
				result = format(value, DateFormat.SHORT, -1, true, locale);
			} catch (Exception e) {
				// Any exception leaves result null, so it is reported as NotValidDate after being
				// logged.
				logger.logError("Exception occurred", e);
			}
			if (result == null) {

				addErrorMessage(locale, messagesMap, "ERExtension.Validation.NotValidDate", true, promptVariableName);
				return false;
			}
			
			// The converted ISO string replaces the localized value, so the bound comparison never
			// depends on the locale.
			value = ActionHelper.getInstance().convertLocalizedDateTimeFormatToISOFormat(value,"DATE",locale);
			String isoDatePattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.date_format");
			
			if (!validateDateForMinMaxvalues(locale, messagesMap, value, minValue, maxValue, isoDatePattern,
					promptVariableName)) {
				return false;
			}
		}
		return true;
	}

    /**
     * Parses the value and both bounds with the same ISO pattern, so the minimum and maximum must
     * already be written in that pattern. Bounds are inclusive, and a blank bound is skipped.
     */
    private boolean validateDateForMinMaxvalues (Locale locale, Map messagesMap, String value, String minValue, String maxValue, 
    		String isoDatePattern, String promptVariableName) {
    	Date dateValue = convertISODateStringToDate(value,isoDatePattern);
		if (!isBlankOrNull(minValue)) {
			Date minDateValue = convertISODateStringToDate(minValue,isoDatePattern);
			if (dateValue.compareTo(minDateValue) < 0) {
				addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMinValue", true, promptVariableName);
				return false;
			}
		}
		if (!isBlankOrNull(maxValue)) {
			Date maxDateValue = convertISODateStringToDate(maxValue,isoDatePattern);
			if (dateValue.compareTo(maxDateValue) > 0) {
				addErrorMessage(locale, messagesMap, "ERExtension.Validation.CheckMaxValue", true, promptVariableName);
				return false;
			}
		}
		return true;
    }
    
    /**
     * The ISO strings come from the localized conversion. The check runs only when both are
     * non-blank, and a minimum later than the maximum records BetweenType.
     */
    private boolean validateDateForBetweenPromptType(Locale locale, Map messagesMap, 
    		String minimumValue, String maximumValue, String isoDatePattern,String promptVariableName) {
		if (!isBlankOrNull(minimumValue)
				&& !isBlankOrNull(maximumValue) ) {
			Date minimumDateValue = convertISODateStringToDate(minimumValue,isoDatePattern);
			Date maximumDateValue = convertISODateStringToDate(maximumValue,isoDatePattern);
			
			if (minimumDateValue.compareTo(maximumDateValue) > 0) {
				addErrorMessage(locale, messagesMap, "ERExtension.Validation.BetweenType", true, promptVariableName);
				return false;
			}
		}
		return true;
	}

	/**
	 * Same flow as validateDate, but a date style of -1 selects a time-only SHORT formatter, and
	 * bounds use the ISO time pattern.
	 */
	private boolean validateTime(Locale locale, Map messagesMap, String value, String minValue, String maxValue,
			String promptVariableName) {
		Object result = null;
		if (!isBlankOrNull(value)) {
			try {
				result = format(value, -1, DateFormat.SHORT, true, locale);
			} catch (Exception e) {
				logger.logError("Exception occurred", e);
			}
			if (result == null) {
				addErrorMessage(locale, messagesMap, "ERExtension.Validation.NotValidTime", true, promptVariableName);
				return false;
			}
			
			value = ActionHelper.getInstance().convertLocalizedDateTimeFormatToISOFormat(value,"TIME",locale);
			String isoTimePattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.time_format");
			
			if (!validateDateForMinMaxvalues(locale, messagesMap, value, minValue, maxValue, isoTimePattern,
					promptVariableName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Both styles SHORT select a combined date-time formatter. Bounds use the ISO timestamp
	 * pattern.
	 */
	private boolean validateTimeStamp(Locale locale, Map messagesMap, String value, String minValue, String maxValue,
			String promptVariableName) {
		Object result = null;
		if (!isBlankOrNull(value)) {
			try {
				result = format(value, DateFormat.SHORT, DateFormat.SHORT, true, locale);
			} catch (Exception e) {
				logger.logError("Exception occurred", e);
			}
			if (result == null) {
				addErrorMessage(locale, messagesMap, "ERExtension.Validation.NotValidTimeStamp", true,
						promptVariableName);
				return false;
			}
			
			value = ActionHelper.getInstance().convertLocalizedDateTimeFormatToISOFormat(value,"TIMESTAMP",locale);
			String isoTimestampPattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.timestamp_format");
			
			if (!validateDateForMinMaxvalues(locale, messagesMap, value, minValue, maxValue, isoTimestampPattern,
					promptVariableName)) {
				return false;
			}
		}
		return true;
	}
    
    
    
    /**
     * Passes only when the first entry is non-blank. A null or empty array and a blank first entry
     * record the same IsRequired message.
     */
    private boolean validateRequiredForSingle(Locale locale, Map messagesMap, String[] values, String promptVariableName) {	
        if (values != null && values.length > 0) {
            if (isBlankOrNull(values[0])) {
                addErrorMessage(locale, messagesMap, "ERExtension.Validation.IsRequired", true, promptVariableName);
                return false;
            }
            return true;
        }

        addErrorMessage(locale, messagesMap, "ERExtension.Validation.IsRequired", true, promptVariableName);
        return false;
    }

    /**
     * Requires exactly two entries, both non-blank. For example, 5 with an empty second field
     * records IsRequired.
     */
    private boolean validateRequiredForBetween(Locale locale, Map messagesMap, String[] values, String promptVariableName) {
        if (values != null && values.length == 2) {
            if (!isBlankOrNull(values[0]) && !isBlankOrNull(values[1])) {
                return true;
            }
            addErrorMessage(locale, messagesMap, "ERExtension.Validation.IsRequired", true, promptVariableName);
            return false;
        }
        addErrorMessage(locale, messagesMap, "ERExtension.Validation.IsRequired", true, promptVariableName);
        return false;
    }

    /**
     * A list or radio prompt passes once any entry is non-blank. The empty array that
     * performAction substitutes for a missing selection records IsRequired.
     */
    private boolean validateRequiredForList(Locale locale, Map messagesMap, String[] values, String promptVariableName) {
        if (values != null && values.length > 0) {
            boolean found = false;
            for (int i = 0; i < values.length; i++) {
                if (!isBlankOrNull(values[i])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                addErrorMessage(locale, messagesMap, "ERExtension.Validation.IsRequired", true, promptVariableName);
                return false;
            }
            return true;
        }
        addErrorMessage(locale, messagesMap, "ERExtension.Validation.IsRequired", true, promptVariableName);
        return false;
    }
    
    /**
     * Dispatches on the prompt type, and radio prompts share the list rule. Unknown types get no
     * check. The outcome reaches the caller only through the map, because this method returns
     * false on every path.
     */
    private boolean validateRequired(Locale locale, Map messagesMap, String[] values, String promptVariableName, String promptType) {
        if (promptType.equals("SINGLE_PROMPT")) {
            validateRequiredForSingle(locale, messagesMap, values, promptVariableName);
        } else if (promptType.equals("BETWEEN_PROMPT")) {
            validateRequiredForBetween(locale, messagesMap, values, promptVariableName);
        } else if (promptType.equals("LIST_PROMPT")) {
            validateRequiredForList(locale, messagesMap, values, promptVariableName);
        } else if (promptType.equals("RADIO_PROMPT")) {
            validateRequiredForList(locale, messagesMap, values, promptVariableName);
        }
        return false;
    }

    /**
     * Whitespace-only text counts as blank, so a field holding only spaces is treated as empty by
     * every checker.
     */
    private boolean isBlankOrNull(String value) {
        return value == null || value.trim().length() == 0;
    }
    
	/**
	 * Trims before parsing, so surrounding spaces are accepted here. A negative style selects
	 * which kind of formatter getFormat builds.
	 */
	private Object format(String value, int dateStyle, int timeStyle, boolean strict, Locale locale) {
		value = (value == null) ? null : value.trim();
		if (value == null || value.length() == 0) {
			return null;
		}
		DateFormat formatter = (DateFormat) getFormat(locale, dateStyle, timeStyle);
		return parse(value, formatter, strict);
	}
	
	/**
	 * Parsing starts at index 0. An error index above -1 means no date could be read. In strict
	 * mode, trailing text left unread, such as a valid date followed by xyz, also gives null.
	 */
	private Object parse(String value, Format formatter, boolean strict) {
		ParsePosition pos = new ParsePosition(0);
		Object parsedValue = formatter.parseObject(value, pos);
		if (pos.getErrorIndex() > -1) {
			return null;
		}
		if (strict && (pos.getIndex() < value.length())) {
			return null;
		}
		return parsedValue;
	}

	/**
	 * A negative style means that part is absent. Both negative falls back to a SHORT date
	 * formatter, so the date branch is also the default. A null locale uses the JVM default
	 * locale.
	 */
	protected Format getFormat(Locale locale, int dateStyle, int timeStyle) {

        DateFormat formatter = null;
        if (dateStyle >= 0 && timeStyle >= 0){
            if (locale == null) {
                formatter = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
            } else {
                formatter = DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);
            }
        }else if (timeStyle >= 0) {
            if (locale == null) {
                formatter = DateFormat.getTimeInstance(timeStyle);
            } else {
                formatter = DateFormat.getTimeInstance(timeStyle, locale);
            }
        } else {
            int useDateStyle = dateStyle >= 0 ? dateStyle : DateFormat.SHORT;
            if (locale == null) {
                formatter = DateFormat.getDateInstance(useDateStyle);
            } else {
                formatter = DateFormat.getDateInstance(useDateStyle, locale);
            }
        }

        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        formatter.setLenient(false);

        return formatter;

    }

	
    /**
     * Builds the entry as the prompt text, after MessageFormat turns doubled quotes into single
     * ones, followed by a space and the localized text for the key. The key is the raw prompt text
     * plus the error key, so distinct errors on one prompt coexist.
     */
    private void addErrorMessage(Locale locale, Map messagesMap, String errorKey, boolean appendToMessage,
            String messageToBeAppended) {
        ResourceManager resourceManager = ResourceManager.getInstance();
        if (appendToMessage) {
            StringBuffer str = new StringBuffer();
            str.append(java.text.MessageFormat.format(messageToBeAppended, new Object[0]));
            str.append(" ");
            String localisedMessage = resourceManager.getLocalizedErrorMessage(errorKey, locale);
            str.append(localisedMessage);
            messagesMap.put(messageToBeAppended + errorKey, str.toString());
        } else {
            // Stores the key with a null message; no call in this class passes false.
            messagesMap.put(errorKey, null);
        }
    }

	/**
	 * Parses a date in the locale's SHORT style with lenient parsing. On failure it logs and
	 * returns null. The cast assumes the factory returns a SimpleDateFormat.
	 */
	private Date convertStringToDate(String datestr, Locale locale) {
		try {
			SimpleDateFormat dateFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, locale);
			return new Date(dateFormat.parse(datestr).getTime());
		} catch (ParseException parseException) {
			logger.logError("Error while converting String to Date",parseException); //$NON-NLS-1$
			return null;
		}
	}
	
	/**
	 * Builds a new formatter for the given ISO pattern on each call, using default lenient parsing
	 * and the default locale. A parse failure is logged and null is returned.
	 */
	private Date convertISODateStringToDate(String datestr, String isoDatePattern) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(isoDatePattern);
			return dateFormat.parse(datestr);
		} catch (ParseException parseException) {
			logger.logError("Error while converting String to Date",parseException); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Method that returns the reportingClient instance.
	 * 
	 * @param request
	 *            HTTPServletRequest object.
	 * @param response
	 *            HTTPServletResponse object.
	 * @return ReportingClient object.
	 * 
	 */
	@Override
	protected ReportingClient getReportingClient(HttpServletRequest request,
			HttpServletResponse response) {
		// Returns the client created when this action was constructed, not one built per request.
		return reportingClient;
	} // End of the method getReportingClient.

}
