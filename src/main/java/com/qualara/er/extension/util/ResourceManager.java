package com.qualara.er.extension.util;

import com.qualara.er.extension.ERExtensionConstants;
import com.qualara.er.util.ERLogger;
import com.qualara.language.I18nText;
import com.qualara.language.StringWorksBase;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class ResourceManager implements ERExtensionConstants
{
  static final String COPYRIGHT = "Copyright Example Corp. 2006";

  private static boolean c_usePseudo = System.getProperty("com.qualara.language.debugMode") != null;

  private static ResourceManager  c_resorceManager=null;
  
  private static ERLogger c_erLogger=null;
	
  
   /**
	 * Constructor
	 */
	private ResourceManager()
	{
		// initialize the logger
		c_erLogger = new ERLogger(this.getClass().getName());
	}
	
	/**
	 * Static "singleton" accessor
	 */
	public static synchronized ResourceManager getInstance()
	{
		// Lazy creation under the class lock; the logger is only set once this has run.
		if (c_resorceManager == null)
		{
			c_resorceManager = new ResourceManager();
		}
		return c_resorceManager;
	}
	
	
	/**
	 * Method that returns the message from the properties file
	 * , based on a key-value pair
	 * @param key
	 * @param loc
	 * @return java.lang.String
	 */
	public String getLocalizedMessage(String key , Locale loc)
	{
		 String resourceBundlePath  =  getCompleteBundleName("resources.", "ERExtension");
		 return getProperty(key, resourceBundlePath, loc, true );
	
	}
	
	/**
	 * Method to get the property value from properties file 
	 * @param propertyName
	 * @param resourceBundlePath
	 * @param loc
	 * @param usePseudo
	 * @return java.lang.String. Property name is return if property is not defined.
	 */
	public String  getProperty(String propertyName,String resourceBundlePath , Locale loc ,  boolean usePseudo )
	{
		// A null locale falls back to the JVM default, so configuration lookups are not tied to
		// any request locale.
		if( loc == null ) loc =  Locale.getDefault();
		
		ResourceBundle resourceBundle = ResourceBundle.getBundle(resourceBundlePath,loc);
		
		 String localisedMessage = null;
		 try{
		 localisedMessage = resourceBundle.getString(propertyName);
		 }catch(MissingResourceException mrbe){
			 c_erLogger.logError("Resource Missing Exception occurred " + mrbe.getMessage(), mrbe);
			 // A missing key returns the key itself instead of throwing, so callers always get a
			 // non-null string and the gap is only visible in the log.
			 localisedMessage = propertyName;
		 }
		
		 // The prefix is added only when the system property is set and the caller allows it;
		 // configuration values pass false so patterns and settings are never altered.
		 if( c_usePseudo && usePseudo ){
			 localisedMessage = loc.getLanguage() + "\u5040 " + localisedMessage;
		 }
		 
		return localisedMessage;

	}
	
	public String getProperty(String propertyName, String resourceBundlePath, Locale loc     ,Object... inparams)
	{
		String localisedMessage =getProperty(propertyName, resourceBundlePath, loc, true );
		// MessageFormat treats single quotes as escapes, so a literal apostrophe in the bundle
		// text must be written as two quotes or it vanishes.
		if(inparams!=null)
			localisedMessage = MessageFormat.format(localisedMessage, inparams);
		return localisedMessage;
	
	}
	
	
	/**
	 * Method that returns the message from the properties file based
	 *  on error code for given locale.
	 * @param String errorCode
	 * @param ulocale
	 * @return java.lang.String
	 */
	public String getLocalizedErrorMessage(String errorCode , Locale ulocale)
	{
		
		 String resourceBundlePath  =  getCompleteBundleName("resources.", "ERExtensionError");
		 return getProperty(errorCode, resourceBundlePath, ulocale ,  true);
		
	}
	
	
	
	/**
	 * Method that returns the message from the configuration properties file
	 * 
	 * @param propertyName
	 * @return java.lang.String
	 */
	public String getPropertyForConfiguration(String propertyName)
	{
		String resourceBundlePath  = getCompleteBundleName("com/qualara/er/extension/config/", "ERExtensionConfig");
		// Configuration keys must be present in the bundle; otherwise the key name itself is
		// returned as the value.
		return getProperty(propertyName, resourceBundlePath, null ,  false);
		
	}
	
	
	/**
	 * This method returns the bundle name based on the path and prefix
	 * @return java.lang.String
	 * @param localepath
	 * @param bundleNamePrefix
	 *
	 */
	private String getCompleteBundleName(String localepath, String bundleNamePrefix)
	{
		StringBuffer tempStringBuffer = new StringBuffer();
		tempStringBuffer.append(localepath);
		tempStringBuffer.append(bundleNamePrefix);
		return tempStringBuffer.toString();
		
	}

	 /**
     * get language specified string from (tx) using the active WorksBase
     * 
     * @param inLocale
     *            the locale to use
     * @param inKey
     *            the message key
     * @param inParams
     *            the parameters to substitute
     * @return the message value
     */
    public String getLocalizedMessageFromtx(Locale inLocale, String inKey, Object[] inParams)
    {
    // use the passed Locale (or use the default, if it was null)
    Locale locale = (inLocale == null) ? Locale.getDefault() : inLocale;

    // access the current WorksBase
    I18nText i18nText = StringWorksBase.getI18nText(locale);

    // note that this will use a missing string symbol if an absent property
    // is specified - only use for non-runtime messages
    // get the localized message
    String message = i18nText.getIfPrefixed(inKey);

    // if the parameters were passed, then substitute parameters
    // (the MessageFormat logic will do this substitution)
    if (inParams != null)
    {
	//	substitute parameters (also converts any escaped quotes)
	message = MessageFormat.format(message, inParams);
    }

    return message;
    }

   
}
