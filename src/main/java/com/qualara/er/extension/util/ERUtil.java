package com.qualara.er.extension.util;

import com.qualara.er.ERConstants;
import com.qualara.er.util.ERLogger;
import com.qualara.setup.component.services.Services;
import com.qualara.util.mime.ContentTypeHelper;
import com.qualara.util.mime.ContentTypeParseException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Util class for miscellaneous helper methods. Functions include: <br>
 * <p>
 * <li>Localized message lookup for the UI.
 * <li>MIME type checks.
 * <li>String and URL manipulation.
 * 
 * </p>
 */
public final class ERUtil implements ERConstants
{

  private static final String COPYRIGHT = "Copyright Example Corp. 2006";

  
  /**
   * The flag is read once, at class load; setting the system property later has no effect until
   * the class is reloaded.
   */
  private static boolean c_usePseudo = System.getProperty("com.qualara.language.debugMode") != null; 

  private static ERUtil c_util=null;
  
  
  private static ERLogger logger=null;
  
   /**
	 * Constructor
	 */
	private ERUtil()
	{
		// initialize the logger
		logger = new ERLogger("ERUtil.class");
	}

	
	/**
	 * Static "singleton" accessor
	 */
	public static synchronized ERUtil getInstance()
	{
		// Synchronized on the class, so concurrent first calls still create a single instance.
		if (c_util == null)
		{
			c_util = new ERUtil();
		}
		return c_util;
	}
	
	
	/**
	 * Returns the component directory for ER
	 */
	public File getComponentDirectory(){
		return Services.getComponentDirectory("B933CC3D-D574-4fab-9E12-2D9A24640601");
	}


	
	public String getJSMessages(HttpServletRequest request, HttpServletResponse response)
	{
		return getMessages("resources.JSMessages", request.getLocale());

	}
	
	public HashMap getJSMessages(HttpServletRequest request, HttpServletResponse response,String[] keyMessages)
	{
		
		String propertyValue = "";
		// Keys are matched by prefix, so a prefix such as "err" also picks up "error.x"; the loop
		// breaks after the first match so each key is stored once.
		ResourceBundle reBundle = ResourceBundle.getBundle("resources.JSMessages", request.getLocale());
		HashMap messageMap = new HashMap();
		Enumeration keys = reBundle.getKeys();
		String key = null;
		while (keys.hasMoreElements())
		{
			key = (String) keys.nextElement();
			for( int i=0; i < keyMessages.length ; i++ ){
				if ( key.startsWith( keyMessages[i] )){
					propertyValue = reBundle.getString(key);
					if (c_usePseudo)
					{
							//pseudo languge, prefix the localization string with ISO language specifier
							propertyValue = request.getLocale().getLanguage() + "\u5040 " + propertyValue;
					}
					messageMap.put( key, propertyValue );
					break;
				}
			}
		}

		return messageMap;
	}
	/**
	 * This method returns all messages of a resource bundle as a
	 * "key=value;" string.
	 * 
	 * @return the messages of the bundle for the locale
	 * @param sBundleName
	 *            the resource bundle name
	 * @param loc
	 *            the locale
	 */
	private String getMessages(String sBundleName, Locale loc)
	{
		// Throws MissingResourceException if no bundle of this name exists for any locale; no
		// fallback is applied here.
		ResourceBundle reBundle = ResourceBundle.getBundle(sBundleName, loc);
		StringBuffer completeMessageString = new StringBuffer();
		Enumeration keys = reBundle.getKeys();
		String key = null;
		while (keys.hasMoreElements())
		{
			key = (String) keys.nextElement();
			completeMessageString.append(key);
			completeMessageString.append("=");
			// Values are neither escaped nor quoted, so a value containing "=" or ";" makes the
			// string ambiguous for whoever splits it.
			if (c_usePseudo)
			{
				// pseudo languge, prefix the localization string with ISO language specifier
				completeMessageString.append(loc.getLanguage());
				completeMessageString.append("\u5040 ");
			}
			completeMessageString.append(reBundle.getString(key));
			completeMessageString.append(";");
		}
		return completeMessageString.toString();
	}

	

	/**
	 * Returns the messages of the given resource bundle for the UI.
	 * 
	 * @param therequest
	 * @param theresponse
	 * @param resourceBundlePath
	 * @return Messages as a "key=value;" string.
	 */
	public String getJSMessages(HttpServletRequest therequest, HttpServletResponse theresponse, String resourceBundlePath)
	{
		return getMessages(resourceBundlePath, therequest.getLocale());

	}

	
	public boolean isTextMimeType(String mimeType)
	{
		ContentTypeHelper contentHelper;
		try
		{
			// A null or unparsable type is treated as non-text; a parse failure is logged and
			// answered with false.
			contentHelper = new ContentTypeHelper(mimeType);
		}
		catch (ContentTypeParseException cte)
		{
			logger.logError("Unable to parse mimeType", cte);
			return false;
		}

		// Only the primary type counts, so "text/html; charset=UTF-8" is text while
		// "application/json" is not.
		if (contentHelper.getPrimaryType().equals("text"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Modify the string such that any HTML tags in the original string are now escaped out.
	 * 
	 * @param originalString				The original, unescaped string
	 * @return newString					The new string with the characters escaped if necessary
	 */
	public String escapeHtmlTag(String originalString) {
		final StringBuffer result = new StringBuffer();
        // A null input throws; an empty input returns an empty string.
        final StringCharacterIterator iterator = new StringCharacterIterator(
        		originalString);
        char character =  iterator.current();
        while (character != CharacterIterator.DONE ){
          if (character == '<') {
            result.append("&lt;");
          }
          else if (character == '>') {
            result.append("&gt;");
          }
          else if (character == '\"') {
            result.append("&quot;");
          }
          else if (character == '\'') {
            result.append("&#039;");  
          }
          else if (character == '\\') {
            result.append("&#092;");
          }
          else if (character == '&') {
              result.append("&amp;");
            }
         
          else {
            //the char is not a special one
            //add it to the result as is
            result.append(character);
          }
          character = iterator.next();
        }
        return result.toString();
	}
	
	/**
	 * Create new URL based on a prefix and existing URL
	 * 
	 * @param originalURL		Original URL
	 * @param prefix			New prefix to use
	 * @return 
	 */
	public static URL changeURL(URL originalURL, String prefix) throws MalformedURLException
	{
		// the new URL is the prefix followed by the path and query of the original URL
		String newURL = prefix + originalURL.getPath();
		if ( originalURL.getQuery()!= null )
			newURL += "?" + originalURL.getQuery();

		return new URL( newURL );
	}
	
	
	/**
	 * Returns the prefix for the URI, for a given requst URL
	 * @param therequest
	 * @return
	 */
	public static String getNodeURIPrefix(HttpServletRequest therequest) {
		
		//get the host name and port number
		int nPort = therequest.getLocalPort();
		// Uses the local interface name and port that received the request, not the Host header
		// the client sent.
		String strHostName = therequest.getLocalName();
		String strScheme = therequest.getScheme();
		// "protocol://host:port"
		String URI = strScheme + "://" + strHostName+ ":" + nPort;
		return URI;
	}
}
