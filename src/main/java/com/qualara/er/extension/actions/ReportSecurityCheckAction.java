package com.qualara.er.extension.actions;

import com.qualara.er.exception.ERException;
import com.qualara.er.util.ERLogger;
import com.qualara.er.ws.CapabilityClientWrapper;
import com.qualara.language.I18nText;
import com.qualara.language.StringWorks;
import com.qualara.security.http.HttpSecurityUtil;
import com.qualara.security.schema.Actions;
import com.qualara.security.schema.Capabilities;
import com.qualara.security.token.SecurityToken;
import com.qualara.setup.component.services.Services;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class performs the permission and license checks when user clicks the run report link
 * and forwards to the data source login page or to the error page.
 * 
 */
public class ReportSecurityCheckAction extends ERExtensionBaseAction
{

    /** The copyright statement */
    static final String COPYRIGHT = "Copyright Example Corp. 2006";

    /** Used for logging messages to log4j logger. */
    private static ERLogger logger;
    
    /** Run Report Action Name   */
    private String RUN_REPORT = "RunReport";
    
    /**
     * This is per-instance state written on every request. If one instance serves requests at the
     * same time, the value reflects whichever request came last.
     */
    private HttpServletRequest i_request = null;
    
    /** Data member: used to acquire text of the appropriate locale for this publication */
    private I18nText i_i18n = null;


    /**
     * Constructs the ReportSecurityCheckAction object.
     */
    public ReportSecurityCheckAction ()
    {
        logger = new ERLogger("ReportSecurityCheckAction.class");
        i_i18n = StringWorks.getI18nText(Locale.getDefault());
    }

    /**
     * This method performs security check
     * and forwards to the data source login page or to the error page.
     *
     * @param request  the servlet request
     * @param response the servlet response
     * @throws ServletException when internal error occurs.
     * @throws IOException when there is an error with input/output.
     * @throws ERException when there is an error performing the action.
     * @return true always
     */
    @Override
    public boolean performAction (HttpServletRequest request,
                                  HttpServletResponse response) throws ServletException, IOException,
                                                                            ERException
    {
        i_request = request;

        String process_plugin_id = "70730A7D-5B4D-4e4f-ADB0-DE2D407A7E5F";
        String mimeType = request.getParameter("selectedFileMiMeType");
        
        try
        {  
            // The capability lookup runs once per session. After that the cached "true" or "false"
            // decides, so a change in granted actions only takes effect in a new session.
            if( request.getSession().getAttribute(RUN_REPORT) == null)
            {
                
                CapabilityClientWrapper capabilityClient = new CapabilityClientWrapper();
                SecurityToken securityToken = HttpSecurityUtil.getSecurityToken(request);
                
                Capabilities capabilities = capabilityClient.getCapabilities(securityToken, i_i18n.getLocale());
                Actions actions = capabilities.getActions();
                
                int counter = 0;
               
                for (counter = 0; counter< actions.getActionCount(); counter++)
                {
                    // The loop does not stop at the first match; any action with this resource ID
                    // grants the right.
                    if (actions.getAction(counter).getResourceID().equals("erExtension/RunReport"))
                    {
                        request.getSession().setAttribute(RUN_REPORT,"true");
                    }
                }
                
                // Storing "false" keeps a user without the right from triggering the capability
                // call again on later requests in the same session.
                if( request.getSession().getAttribute(RUN_REPORT) == null )
                {
                    request.getSession().setAttribute(RUN_REPORT,"false");
                    
                }
                
            }
        }
        catch(Exception e)
        {
            // Any failure, including a null capabilities or actions object, is only logged. The
            // attribute may then stay unset, so the check below denies access and the lookup is
            // retried on the next request.
            logger.logError("Exception occurred check capabilites.",e);
        }
        
     
        // if run report is not granted, forward to error page
        if( !"true".equals(request.getSession().getAttribute(RUN_REPORT)) )
        {
            // Permission is checked before licensing, so a user without the right never reaches
            // the license checks.
            forwardToErrorPage(request, response, "ERExtension.noPermission.RunReport");
            return true;
        }
        
        if (Services.isLicenseOK(process_plugin_id))
        {
            
            //Do not check the showcase license for report design and visualization files
            if(mimeType.equals("application/vnd.birt-rptdesign") || mimeType.equals("application/x-vnd.spss-visualization"))
            {
                forwardToURL(request, response, "/jsp/com/qualara/er/extension/login/datasourceLogin.jsp");
                return true;
            }
            
            File file = new File(Services.getComponentDirectory(
                                "B933CC3D-D574-4fab-9E12-2D9A24640601"),
                                "/extensions/er_extension.xml");

            // The showcase license is enforced only when this extension file exists in that
            // component's directory.
            if (file.exists())
            {
                // showcase 
                process_plugin_id = "F7A90F8E-C693-4dcd-8C8B-6FD720A87833";               
               // process_plugin_id is reused here to hold the second license ID.
               if(Services.isLicenseOK(process_plugin_id))
               {
                   forwardToURL(request, response, "/jsp/com/qualara/er/extension/login/datasourceLogin.jsp");
               }
               else
               {
                   forwardToErrorPage(request, response,"ERExtension.Showcase.License.Error");
               }
            }
            
        }
        else
        {
            //enterprise reporting scheduling license
            forwardToErrorPage(request, response,"ERExtension.Scheduling.License.Error");
        }
        // When the scheduling license is valid and the file is absent, nothing is forwarded, but
        // the method still returns true.
        return true;
     
    }

 
    /**
     * Method used to forward user to the error page.
     * A message will be displayed on page with message
     * corresponding to the parameter errorKey
     * @param request the servlet request
     * @param response the servlet response
     * @param errorKey the error message key
     */
    private void forwardToErrorPage (HttpServletRequest request, HttpServletResponse response,
                                     String errorKey) throws ServletException, IOException
    {
        Map messagesMap = new HashMap();
        // Only the key matters; the error page looks the message text up by it, so the value is
        // null.
        messagesMap.put(errorKey, null);  
        request.setAttribute("messagesMap", messagesMap);      
        forwardToURL(request, response, "/jsp/com/qualara/er/extension/security/reportSecurityCheck.jsp");

    }   
    
    
  
}
