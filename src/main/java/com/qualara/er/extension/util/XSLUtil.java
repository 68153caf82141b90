package com.qualara.er.extension.util;

import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.WSDLConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class contains util methods relevant to XSLs
 */
public class XSLUtil  {

  static final String	COPYRIGHT = "Copyright Example Corp. 2006";
  
  private static ERLogger logger=null;

  /**
   * Constructor
   */
  public XSLUtil() {
    //initialize the logger
    logger = new ERLogger("XSLUtil.class");
  }


  /***
   *   Thist function returns back the string format in case,it is unable to format the date
   *   
   *    
   */
  public String formatDate(String istrDate){
    return formatDate(istrDate, null);
  }
  /***
   * 
   * @param istrDate
   * @param strlocale
   * @return String
   */
  public String formatDate(String istrDate, String strlocale){
    Locale locale=null;
    SimpleDateFormat frmt=null;
    String formatteddate=null;
    //strip off the last colon
    int colontobeStripped=istrDate.lastIndexOf(':');
    if (colontobeStripped !=-1 ){
     if (colontobeStripped+1 < istrDate.length()){
      istrDate =istrDate.substring(0,colontobeStripped)+istrDate.substring(colontobeStripped+1);
     }
    }
    if (strlocale != null){
      // getLocale gives the default locale for an empty string.
      locale=getLocale(strlocale);
    }
    try{
      long standardBaseTime = 0;
      if (locale != null){
        frmt=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",locale);
        Date dateObject= frmt.parse(istrDate);
        //This is to avoid the epoch base time getting displayed in XSLs
        if (dateObject.getTime() != standardBaseTime ){
         formatteddate= DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,locale).format(dateObject);
        }
        else{
          formatteddate = "";
        }
      }
      else{
        frmt=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date dateObject= frmt.parse(istrDate);
        //This is to avoid the epoch base time getting displayed in XSLs
        if (dateObject.getTime() != standardBaseTime ){
          formatteddate= DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(dateObject);
         }
         else{
           formatteddate = "";
         }
      }
      return formatteddate;
    }
    catch(ParseException pe){
      // On a parse failure the input is returned, after the colon has been stripped, not the exact
      // original string.
      logger.logDebug("Error while parsing the date in SOAP response XML");
    }
    return istrDate;
  }/*end of formatDate*/


  /***
   * Accepts a locale as parameter and returns a language
   *  
   */
  public String getLanguage(String istrLangCountry){
    String language="";
    if(istrLangCountry!=null && !(istrLangCountry.equals("")) ){
      // Input without "_" is a language code, as in getLocale.
      if(istrLangCountry.indexOf("_")!=-1){
        StringTokenizer tokens = new StringTokenizer(istrLangCountry, "_");
        language = tokens.nextToken();
      }else{
        language = istrLangCountry;
      }
    }
    return language;
  }/*end of getLanguage*/

  /***
   * Accepts a locale as parameter and returns 
   * 
   * Locale object
   *  
   */
  public Locale getLocale(String istrLangCountry){
    // An empty or null locale string gives the default locale.
    Locale locale=Locale.getDefault();
    if(istrLangCountry!=null && !(istrLangCountry.equals("")) ){
      if(istrLangCountry.indexOf("_")==-1){
        locale=new Locale(istrLangCountry);
        return  locale;
      }else{
        // Input such as "en_" yields one token only, and the second nextToken throws
        // NoSuchElementException.
        StringTokenizer tokens = new StringTokenizer(istrLangCountry, "_");
        String language            = tokens.nextToken();
        String country                = tokens.nextToken();
        locale=new Locale(language,country);
        return  locale;
      }


    }
    return locale;
  }/*end of getLocale*/



  /***
   * Accepts a locale and a key as parameter and looks for its value in properties files and returns
   * 
   * resource value
   *  
   */
  public String getLocalizedMessage(String key, String locale  ){
    Locale loc = getLocale(locale);
    return  ResourceManager.getInstance().getLocalizedMessage(key, loc);
  }/*end of getLocalizedMessage*/
  
  /***
   * Accepts a locale,a key and a bundle path as parameters and looks for its value in properties files and returns
   * 
   * resource value
   *  
   */
  public String getLocalizedMessage(String key, String locale , String resourceBundlePath ){
	    Locale loc = getLocale(locale);
	    return  ResourceManager.getInstance().getProperty(key, resourceBundlePath, loc, true);
  }
  
  /**
   * Method used in common XSL to check whether a particular section few needs
   * to be hidden or not
   * @param value
   * @return
   */
  public String getdisplayStyle(String value){
	  // The value is an inline CSS declaration; only the exact string "true" hides the section.
	  if(value!=null && value.equals("true"))
		  return "display :none";
	  else
		  return "";
	  
  }

  public String getLocalizedDateFormat(String locale){
    String dateformat;
    Locale loc = getLocale(locale);
    //Get the date format to be used for formatting the date
    SimpleDateFormat dateFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT,loc);

    dateformat = dateFormat.toPattern();	
    return dateformat;
  }
  /**
   * Returns the short date and time pattern for the given locale.
   * @param locale
   * @return
   */

  public String getLocalizedTimeStampFormat(String locale){
    String dateformat;
    Locale loc = getLocale(locale);
    //Get the date format to be used for formatting the date
    SimpleDateFormat dateFormat = (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT,loc);

    dateformat = dateFormat.toPattern();
    return dateformat;
  }

  public String getLocalizedTimeFormat(String locale){
    String dateformat;
    Locale loc = getLocale(locale);
    //Get the date format to be used for formatting the date
    SimpleDateFormat dateFormat = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT,loc);

    dateformat = dateFormat.toPattern();
    return dateformat;
  }

  /**
   * Function used to convert isodate to local date
   * @param isodate
   * @param type
   * @param locale
   * @return
   */
  public String convertISODateTimeFormatToLocalizedFormat(String isodate, String type, String locale){
    String localizedDate;
    Locale loc = getLocale(locale);
    localizedDate = "";

    if(isodate==null || isodate.length()<=0)
    {
      return localizedDate;
    }
    localizedDate = isodate;
    // A type other than DATE, TIMESTAMP or TIME returns the input as is; a null type throws.
    if (type.equals("DATE")){
      // Get the date format to be used for formatting iso dates.
      String isoDatePattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.date_format");
      SimpleDateFormat isoDateFormat = new SimpleDateFormat(isoDatePattern);


      // Get the date format to be used for formatting for the locale.
      SimpleDateFormat localeDateformat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT,loc);
      Date date = null;

      try
      {
        date = isoDateFormat.parse(isodate);
        // The same formatter parses the ISO input, then is switched to the locale pattern and
        // reused for output, so parsing must come before applyPattern.
        isoDateFormat.applyPattern(localeDateformat.toPattern() );
        // Leniency is set only after parsing, so it affects only the output step, not how strictly
        // the ISO input is read.
        isoDateFormat.setLenient(true);
        localizedDate = isoDateFormat.format(date);

      }
      catch (ParseException e)
      {
        // On a parse failure the unchanged ISO string is returned.
        logger.logError("ParseException occurred in method convertLocalizedDateTimeFormatToISOFormat()" , e );
      }
    }else if (type.equals("TIMESTAMP")){
      // Get the date format to be used for formatting iso dates.
      String isoTimestampPattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.timestamp_format");
      SimpleDateFormat isoDateFormat = new SimpleDateFormat(isoTimestampPattern);


      // Get the date format to be used for formatting for the locale.
      SimpleDateFormat localeDateformat = (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, loc);
      Date date = null;

      try
      {
        date = isoDateFormat.parse(isodate);
        isoDateFormat.applyPattern(localeDateformat.toPattern() );
        isoDateFormat.setLenient(true);
        localizedDate = isoDateFormat.format(date);

      }
      catch (ParseException e)
      {
        logger.logError("ParseException occurred in method convertLocalizedDateTimeFormatToISOFormat()" , e );
      }
    }else if (type.equals("TIME")){
      // Get the date format to be used for formatting iso dates.
      String isoTimePattern = ResourceManager.getInstance().getPropertyForConfiguration("ISO.time_format");
      SimpleDateFormat isoDateFormat = new SimpleDateFormat(isoTimePattern);


      // Get the date format to be used for formatting for the locale.
      SimpleDateFormat localeDateformat = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT,loc);
      Date date = null;

      try
      {
        date = isoDateFormat.parse(isodate);
        isoDateFormat.applyPattern(localeDateformat.toPattern() );
        isoDateFormat.setLenient(true);
        localizedDate = isoDateFormat.format(date);

      }
      catch (ParseException e)
      {
        logger.logError("ParseException occurred in method convertLocalizedDateTimeFormatToISOFormat()" , e );
      }
    }

    return localizedDate;

  }


  /**
   * Helper Method - Used to identify Cascading Variable Groups 
   * @param variableGrpType
   * 			String representing the variable group type
   * @return
   */
  public boolean isCascadingVariableGroup(String variableGrpType){
	  
	  boolean isCVG = false;
	  // Variable Group type is of the form variableGroup:<type>
	  String varGroupTypes[] = variableGrpType.split(":");
	  // Check if this is a Cascading Variable Group. If It is then the variableGroupType will be "cascadingVariableGroup"
	  if(varGroupTypes.length > 1 && varGroupTypes[1]!=null && varGroupTypes[1].equals("cascadingVariableGroup")){
			  isCVG = true;
	  }
	  return isCVG;
  }
  

  /**
   * Helper function used for retrieving Imported WSDL Constants by name,
   * using java reflection.
   * @param constantName
   * @return
   */
  public String getWSDLConstantValue(String constantName){
	  	String constantValue = "";
		// A new instance is created so the reflective get also works for instance fields; static
		// fields ignore the object.
		WSDLConstants wsdlConstants = new WSDLConstants ();
	    try {
		  // A field whose value is not a String throws ClassCastException, which none of the
		  // handlers below catch.
		  constantValue = ((String)wsdlConstants.getClass().getField(constantName).get(wsdlConstants));
	    }catch(IllegalArgumentException iae){
	    	logger.logError("IllegalArgumentException occurred in method getWSDLConstantValue() while trying to obtain constant string for :" + constantName , iae);
	    }catch(SecurityException se){
	    	logger.logError("SecurityException occurred in method getWSDLConstantValue() while trying to obtain constant string for :" + constantName , se);
	    }catch(IllegalAccessException iae){
	    	logger.logError("IllegalAccessException occurred in method getWSDLConstantValue() while trying to obtain constant string for :" + constantName , iae);
	    }catch(NoSuchFieldException nsfe) {
	    	logger.logError("NoSuchFieldException occurred in method getWSDLConstantValue() while trying to obtain constant string for :" + constantName , nsfe);
	    }
	  // An empty string means the lookup failed and the cause was logged.
	  return constantValue;
  }
  
}/*end of XSLUtil*/
