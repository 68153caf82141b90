package com.qualara.er.extension;

import com.qualara.er.ERConstants;

/**
 * Shared keys, page paths and fixed values for the extension. Classes that implement this
 * interface use the names unqualified, as in CancelJobAction.
 */
public interface ERExtensionConstants extends ERConstants{

	/** Resource location of errors messages properties file */
	public static final String EREXTENSION_ERROR_PROPERTIES_FILE_PATH = "resources.";
	/**
	 * Base name joined to EREXTENSION_ERROR_PROPERTIES_FILE_PATH, which uses dot notation in the
	 * style of a resource bundle name.
	 */
	public static final String EREXTENSION_ERROR_PROPERTIES_FILE = "ERExtensionError";
	/** Resource location of configuration properties file */
	public static final String EREXTENSION_CONFIG_PROPERTIES_FILE_PATH = "com/qualara/er/extension/config/";
	/**
	 * The config path uses slashes rather than dots, so it is resolved as a resource path, not a
	 * bundle name.
	 */
	public static final String EREXTENSION_CONFIG_PROPERTIES_FILE = "ERExtensionConfig";
	/** Resource location of default properties file */
	public static final String EREXTENSION_DEFAULT_PROPERTIES_FILE_PATH = "resources.";
	/**
	 * Base name joined to EREXTENSION_DEFAULT_PROPERTIES_FILE_PATH for the default properties
	 * bundle.
	 */
	public static final String EREXTENSION_DEFAULT_PROPERTIES_FILE = "ERExtension";
	
	/** Resource location of Action MAPPING XML file */	
	public static final String EREXTENSION_ACTION_MAPPING_XML_FILE = "com/qualara/er/extension/config/ERExtensionActionMapping.xml";
    /** URL of the JSP that displays the data source login page */
	public static final String DATASOURCE_LOGIN_PAGE_URL = "/jsp/com/qualara/er/extension/login/datasourceLogin.jsp";	
	/** URL of a jsp that will be loaded by default */	
	public static final String MY_REPORTS_PAGE_URL = "/jsp/com/qualara/er/extension/reports/MyReports.jsp";
	/** URL of the jsp shown to the user when the report is forced to timeout */
	public static final String REPORT_TIMEOUT_PAGE_URL = "/jsp/com/qualara/er/extension/reports/reportTimeout.jsp";
	/** URL of the jsp shown to the user when the report is failure */
	public static final String REPORT_FAILURE_PAGE_URL = "/jsp/com/qualara/er/extension/reports/reportFailure.jsp";
	/** URL of the jsp shown to the user when the report is going in wait state */
	public static final String REPORT_WAIT_PAGE_URL = "/jsp/com/qualara/er/extension/reports/reportsWait.jsp";
	/** URL of the jsp shown to the user when the report is skip prompts*/
	public static final String SKIP_PROMPTS_PAGE_URL = "/jsp/com/qualara/er/extension/prompts/skipPrompts.jsp";	
	/** URL of the jsp shown to the user when the report is going in prompt wait for response */
	public static final String PROMPT_WAIT_PAGE_URL = "/jsp/com/qualara/er/extension/prompts/promptsWait.jsp";	
    /** Name of the action that performs data source authentication and authorization */    
    public static final String DATASOURCE_AUTHENTICATION_ACTION_URL = "/controller?actionName=DataSourceAuthenticationAction";	    
    /** Name of the action that loads the prompts data for rendering the prompts page */
    public static final String LOAD_PROMPTS_DATA_ACTION = "/controller?actionName=LoadPromptsDataAction";
    /** Name of the action that process prompts data submitted by the user */
	public static final String PROCESS_PROMPTS_DATA_ACTION = "/controller?actionName=ProcessPromptsDataAction";
	/** Key under which the details of the active dynamic query request are stored */
	public static final String ER_EXTENSION_DATA_MAP = "erExtensionDataMap";	
	/** Key under which the messages that are to be shown to the end user are stored */
	public static final String ER_EXTENSION_MESSAGES_MAP = "erExtensionMessagesMap";
	/**key to store the report metadata map**/
    public static final String REPORT_METADATA_MAP = "ReportMetadataMap";
	/** Key under which the event ID for the active dynamic query request is stored */
	public static final String EVENT_ID = "eventID";
	/** Question mark symbol (used for generating the URL) */
	public static final String QUESTION_MARK = "?";	
	/**  Equal to symbol (used for generating the URL) */
	public static final String EQUAL_TO = "=";	
	/** UTF encoding*/
	public static final String UTF = "UTF-8";	
	/** URL of the prompts page */
	public static final String ER_EXTENSION_PROMPT_PAGE_URL = "/jsp/com/qualara/er/extension/prompts/prompts.jsp";
	/** User preference definition ids */
	public static final String PREF_DEFID_DYNQUERYRESULT = "resources.ERExtension.UserPreferences.DynamicQueryResult";
	/**
	 * Preference definition id read alongside PREF_DEFID_DYNQUERYRESULT.
	 */
	public static final String PREF_DEFID_DYNREPORTRESULT = "resources.ERExtension.UserPreferences.DynamicReportResult";
	/**
	 * Attribute names for the chosen result value of each result type.
	 */
	public static final String DYNAMIC_QUERY_RESULT_VALUE = "dynamicQueryResultValue";
	public static final String DYNAMIC_REPORT_RESULT_VALUE = "dynamicReportResultValue";
	public static final String BIRT_REPORT_RESULT_VALUE = "birtReportResultValue";
	public static final String VIS_REPORT_RESULT_VALUE = "visReportResultValue";
	/**
	 * Attribute names for the list of allowed values of each result type.
	 */
	public static final String DYNAMIC_QUERY_RESULTS = "dynamicQueryResults";
	public static final String DYNAMIC_REPORT_RESULTS = "dynamicReportResults";
	public static final String BIRT_REPORT_RESULTS = "birtReportResults";
	public static final String VIS_REPORT_RESULTS = "visReportResults";
	/** Properties file keys of the result values */
	public static final String DYNAMIC_QUERY_RESULTS_PROPERTIES_FILE_KEY = "resources.ERExtension.EnterpriseReporting.DynamicQueryResultsValues";
	/**
	 * Each key names the property that lists allowed values for one result type.
	 */
	public static final String DYNAMIC_REPORT_RESULTS_PROPERTIES_FILE_KEY = "resources.ERExtension.EnterpriseReporting.DynamicReportResultValues";
	public static final String BIRT_REPORT_RESULTS_PROPERTIES_FILE_KEY = "resources.ERExtension.EnterpriseReporting.BirtReportResultValues";
	public static final String VIS_REPORT_RESULTS_PROPERTIES_FILE_KEY = "resources.ERExtension.EnterpriseReporting.VisReportResultValues";
    /** Report output types */   
    public static final String HTML = "HTML";
    /**
     * Output type names are matched as exact strings, so case and spaces matter, as in "Excel
     * Biff8" and "Text".
     */
    public static final String HTMLC = "HTMLC";
    public static final String PDF = "PDF";
    public static final String CSV = "CSV";
    public static final String TEXT = "Text";
    public static final String LOTUS = "Lotus";
    public static final String EXCEL_BIFF8 = "Excel Biff8";
    /**
     * Short format codes, lower case, kept apart from the display names above.
     */
    public static final String BIFF8 = "biff8";
    public static final String WK4 = "wk4";
    public static final String EXCEL_2007 = "Excel 2007";
    public static final String XLSX = "xlsx";
    public static final String PPT = "PowerPoint";
    public static final String DOC = "Word Document";
    public static final String POSTSCRIPT = "PostScript";
    /**
     * The PDF and PostScript variants combine the base type with a pagination mode in one label.
     */
    public static final String PDF_PRINT_TO_FIT = "PDF - Fit to Page Width";
    public static final String PDF_PAGEBREAK_PAGINATION_ONLY = "PDF - Page Break Pagination Only";
    public static final String PDF_PRINT_TO_FIT_AND_PAGEBREAK_PAGINATION = "PDF - Fit to Whole Page";
    public static final String POSTSCRIPT_PRINT_TO_FIT = "PostScript - Fit to Page Width";
    public static final String POSTSCRIPT_PAGEBREAK_PAGINATION_ONLY = "PostScript - Page Break Pagination Only";
    public static final String POSTSCRIPT_PRINT_TO_FIT_AND_PAGEBREAK_PAGINATION =
        "PostScript - Fit to Whole Page";
    /**
     * ASK_ME is the label and ASK the stored value for letting the user choose at run time.
     */
    public static final String ASK_ME = "Ask Me";
    public static final String ASK = "ask";
    public static final String PNG = "PNG";
    public static final String EMF = "EMF";
    public static final String JPEG = "JPEG";	
    /**Key under which report id is stored in the session**/
    public static final String RPTDOCUMENT = "rptdocument";
    /**
     * Session and request keys used while a report run moves through prompts and output selection.
     */
    public static final String ARE_PROMPTS_PRESENT="arePromptsPresent";
    public static final String CONSUMERUI_EMAIL = "consumerUIEmail";
    public static final String SELECTED_FILE_MIME_TYPE = "selectedFileMiMeType";
    /**Keys for prompt types**/
    public static final String MINIMUM_VAL_TEXT = "MINIMUM_VAL_TEXT";
    public static final String MAXIMUM_VAL_TEXT = "MAXIMUM_VAL_TEXT";
    public static final String TEXT_VAL = "TEXT";
    public static final String SELECT_VALUES = "SELECT_VALUES";
    public static final String SELECT_TO_VALUES = "SELECT_TO_VALUES";
    /**
     * Tags for whether a prompt offers predefined values, user values or none.
     */
    public static final String WITHOUTPROMPTVALUES = "WITHOUTPROMPTVALUES";
    public static final String WITH_USERDEFINEDVALUES = "WITH_USERDEFINEDVALUES";
    public static final String WITHPROMPTVALUES = "WITHPROMPTVALUES";
    public static final String RADIO = "RADIO";
    public static final String WITH_RADIOPROMPT = "WITH_RADIOPROMPT";
    public static final String CHECKBOX = "CHECKBOX";
    public static final String WITH_CHECKBOXPROMPT = "WITH_CHECKBOXPROMPT";

    /** Underscore symbol (used for generating the URL) */
	public static final String UNDERSCORE = "_";

	/** Parameter constants*/
	public static final String USER_NAME = "username";
	/**
	 * Request parameter names for data source credentials.
	 */
	public static final String PASSWORD = "password";

	/**
	 * Preference suffixes for each result type, kept in step with the ids above.
	 */
	public static final String ER_DYNAMIC_QUERY_RESULT = "DynamicQueryResult";
	public static final String ER_DYNAMIC_REPORT_RESULT = "DynamicReportResult";
	
	/**
	 * BIRT and visualization result names follow the same pattern as the dynamic ones.
	 */
	public static final String ER_BIRT_REPORT_RESULT = "BirtReportResult";
	public static final String ER_VIS_REPORT_RESULT = "VisReportResult";
	
	/**
	 * String form of false, for comparing request values.
	 */
	public static final String FALSE = "false";
	/**
	 * Default timeout value for a report run, used when none is configured.
	 */
	public static final int RUN_REPORT_DEFAULT_TIMEOUT = 4;
	
	/** Values for the key DATASOURCE_LOGIN_VALIDATION_STATUS */
	public static final String VALIDATION_STATUS_SUCCESS = "SUCCESS";
	
	/**
	 * Request attribute that holds messages for the login page, keyed by error key plus index.
	 */
	public static final String MESSAGES_MAP = "messagesMap";
	public static final String RUN_REPORT_PARAMETERS = "runReportParameters";
	public static final String SUBMITTED_REPORTS_LOCATION = "file:///c:/Test.html";
	/**
	 * Field names used when building and reading report metadata and prompt structures.
	 */
	public static final String DATASOURCE_NAME = "dataSourceName";
	public static final String REPORT_DATA_SOURCES = "reportDataSources";
	public static final String PROPERTIES = "properties";
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	public static final String NAME = "name";
	public static final String IS_CREDENTIALS_REQUIRED = "isCredentialRequired";
	public static final String VARIABLE_GROUPS = "variableGroups";
	public static final String REPORT_VARIABLES = "reportVariables";
	public static final String PROMPT_PROPERTIES = "promptProperties";
	public static final String PROMPT_TYPE = "promptType";
	public static final String VALUE_TYPE = "valueType";
	public static final String SKIP_IF_HAS_VALUE = "skipIfHasValue";	
	public static final String DEFAULT_VALUES = "defaultValues";
	public static final String SELECTION_VALUES = "selectionValues";
	public static final String VALUE = "value";
	public static final String DESCRIPTION = "description";
	public static final String VARIABLE_NAME = "variableName";
	public static final String VARIABLE_DATA_TYPE = "variableDataType";
	/**
	 * XML namespace of the reporting web service schema.
	 */
	public static final String SPSS_REPORTING_URL = "http://qualara.com/reporting/ws/schema";
	/* Action keys*/
	public static final String RUN_REPORT_TIMEOUT_CLASS_NAME = "ConfiguredRunReportTimeoutClassName";
	public static final String LOCALE = "locale";
	public static final String URLPREFIX = "URLPrefix";
	public static final String SELECTED_FILE_NAME = "selectedFileName";
	
	/** Key under which the error related to login process is stored */
	public static final String DATASOURCE_LOGIN_AUTHENTICATION_ERROR_KEY = "ERExtension.Login.Authentication.Error";
	/**
	 * Request parameters used to build the listing redirect after an action.
	 */
	public static final String CONTAINING_APP_CONTEXT = "containingApplicationContext";
	public static final String FILE_LISTING_URL = "fileListingUrl";
	/**
	 * Separator between query string pairs.
	 */
	public static final String AND = "&";
	/**
	 * Names carried in the report URL; VAR_ is prefixed to a variable name to form its parameter
	 * name.
	 */
	public static final String ERURLParameter = "ERURLParameter";
	public static final String DBUSER = "DBUSER";
	public static final String DBPWD = "DBPWD";
	public static final String DBCREDENTIAL = "DBCREDENTIAL";
	public static final String OUTPUTTYPE = "OUTPUTTYPE";
	public static final String VARVARIABLE = "VAR_";	
	/**
	 * Page state markers for the prompt and wait flows.
	 */
	public static final String PROMPTSTATE = "PROMPTSTATE";
	public static final String WAITSTATE = "WAITSTATE";	
	/**
	 * Attribute copied onto the prompt wait URL as a query parameter.
	 */
	public static final String PROMPTS_PRESENT_AND_FULFILLED = "PromptsPresentAndFulfilled";
	/**
	 * Separators for the JDE library list: entries end in newline and the name is tab-separated
	 * from the description.
	 */
	public static final String LIST_SEPERATOR = "\n";
	public static final String NAME_DESC_SEPERATOR = "\t";
	
	/** Name of the JSP that will display the JDE Library list */
	public static final String JDE_LIBRARIES_PAGE_URL = "/jsp/com/qualara/er/extension/login/showJDELibrary.jsp";
	/** Key name to store the list of JDE libraries */
	public static final String JDE_LIBRARY_MAP = "JDELibrariesMap";
	/** Key name to store the option selected by user on the JDE Library page */
	public static final String SELECTED_JDE_LIBRARY_OPTION = "selectedJDELibraryOption";
	/** Key name to store validation status */
	public static final String VALIDATION_SUCCESSFUL = "validationSuccessful";
	/** Format of the date used while passing data across web services */
	public static final String WEB_SERVICE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	 /** Key to store validation results in the request*/
	public static final String VALIDATE_DATASOURCE_RESUTLS = "validateDataSourceResults";
	/** Key to store flag whether authentication failed*/
	public static final String AUTHENTICATION_FAILED = "authenticationFailed";
	/** Key to pass the failure message from report wait jsp to report failure jsp*/
	public static final String REPORT_FAILURE_REQUEST_PARAM = "failureMessage";
	/** Key name to store flag whether full controls to be rendered for this session */
	public static final String FULL_CONTROLS = "fullControls";
	/**
	 * Request parameter passed to the reporting client to address the node.
	 */
	public static final String NODE_URI_PREFIX = "nodeURIPrefix";
	
	
}
