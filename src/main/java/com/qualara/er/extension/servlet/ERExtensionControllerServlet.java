package com.qualara.er.extension.servlet;

import com.qualara.er.exception.ERException;
import com.qualara.er.extension.ERExtensionConstants;
import com.qualara.er.extension.actions.ERExtensionBaseAction;
import com.qualara.er.extension.util.ResourceManager;
import com.qualara.er.util.ERLogger;
import com.qualara.util.xml.XPathHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ERExtensionControllerServlet extends HttpServlet implements ERExtensionConstants {
    static final String COPYRIGHT = "Copyright Example Corp. 2006";
    private static ERLogger logger;
    private Map i_actionMap;

    
    
    
    /**
     * The logger is created before the map is parsed, since parsing failures are logged through
     * it. On an ERException the map is cleared and the servlet fails to initialise.
     */
    public void init() throws ServletException {
        try {
            logger = new ERLogger("ERExtensionControllerServlet.class");
            createActionMap();
        } catch (ERException ee) {
            i_actionMap = null;
            throw new ServletException(ee);
        }
    }
    
    
    /**
     * <p>
     * Handles GET requests and performs the requested action.
     * 
     * @param request The <code>HttpServletRequest</code>
     * @param response The <code>HttpServletResponse</code>
     * @throws ServletException If the underlying action class throws an <code>ERException</code>.
     * @throws IOException
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The request encoding must be set before any parameter is read, or getParameter would
        // decode with the container default.
        request.setCharacterEncoding("UTF-8"); // enforce UTF-8 encoding for GET requests
        doProcess(request, response);
    }

    /**
     * <p>
     * Handles POST requests and performs the requested action.
     * 
     * @param request The <code>HttpServletRequest</code>
     * @param response The <code>HttpServletResponse</code>
     * @throws ServletException If the underlying action class throws an <code>ERException</code>.
     * @throws IOException
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {    	
        request.setCharacterEncoding("UTF-8"); // enforce UTF-8 encoding for POST requests
        doProcess(request, response);
    }

    /**
     * The actionName parameter selects the class from the map. A missing name, an unregistered
     * name, or a class that cannot be loaded or created all end in a ServletException. If the map
     * is null the request returns without writing anything.
     */
    public void doProcess(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	    String actionName = request.getParameter("actionName");
	    if (actionName == null) {
	        ERException exception = new ERException("ER.No.Action.Errorr", new Exception());
	        logger.logError("No ActionName was found in the request", exception);
	        throw new ServletException(exception);
	    } else if (i_actionMap != null) {
	        String actionType = (String) i_actionMap.get(actionName);
	        if (actionType == null) {
	            ERException exception = new ERException("ER.Action.Not.Registered.Error", new Exception());
	            logger.logError("Mapping for the requested action name is not available: " + actionName, exception);
	            throw new ServletException(exception);
	        } else {
	            try {
	                // Create an instance of the action object, and invoke the method
	                Class klass = Class.forName(actionType);
	                // A new action object is created for every request, so actions keep no state
	                // between calls. The class needs a public no-argument constructor and must
	                // extend ERExtensionBaseAction, or the cast fails.
	                ERExtensionBaseAction action = (ERExtensionBaseAction) klass.newInstance();
	                
	                action.process(request, response, getServletContext());
	                
	            } catch (ClassNotFoundException cnfe) {
	                ERException exception = new ERException("ER.Action.Class.Not.Found.Error", new Exception());
	                logger.logError("The class registered for this action was not found: " + actionType, exception);
	                throw new ServletException(exception);	                
	            } catch (InstantiationException e) {
	                ERException exception = new ERException("ER.Action.Class.No.Instance.Error", new Exception());
	                logger.logError("Could not instantiate action class: " + actionType, exception);
	                throw new ServletException(exception);
	            } catch (IllegalAccessException ae) {
	                ERException exception = new ERException("ER.Action.Class.Illegal.Access.Error", new Exception());
	                logger.logError("Illegal access error", exception);
	                throw new ServletException(exception);
	            } catch (ERException ee) {
	                logger.logError("ERException containing the user friendly error message occurred", ee);
	                throw new ServletException(ee);
	            }	           
	        }
	    }
    }

    private void createActionMap() throws ERException {
        // The mapping file is loaded through the context class loader, so it must be on the web
        // application's class path.
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/qualara/er/extension/config/ERExtensionActionMapping.xml");
        i_actionMap = parseERExtensionActionMap(inputStream);
    }
    
    /**
     * <p>
     * Returns a map of action names and corresponding action class names that has been loaded from
     * the XML file passed as the stream argument.
     * 
     * @param inputStream The <code>InputStream</code> from which the XML is to be read
     * @return <code>Map</code> Returns the map of all actions and corresponding action types that
     *         are declared in the file
     * @exception ERException
     */
    public Map parseERExtensionActionMap(InputStream inputStream) throws ERException {
        // Builds a map from action name to class name, one entry per action element in the file.
        // If a name appears twice, the later entry replaces the earlier one.
        HashMap actionMap = new HashMap();
        // These values carry over between loop passes. An action with an empty action-name or
        // action-type reuses the value from the previous action. The first action falls back to
        // the empty string.
        String actionName = "";
        String actionType = "";
        Document document = null;
        XPathHelper xPathHelper = null;
        try {
            xPathHelper = new XPathHelper(inputStream);
            document = xPathHelper.getDocument();
            // Iterate through the nodes in the config file and add 
            // action name and action type to the map
            NodeList actionNodeList = document.getElementsByTagName("action");
            for (int i=0; i<actionNodeList.getLength(); i++) {
                Node actionNode = actionNodeList.item(i);
                Element elmt = (Element) actionNode;
                
                // Get the action name
                Node nodeActionName = elmt.getElementsByTagName("action-name").item(0);
                if (nodeActionName.hasChildNodes()) {
                    actionName = nodeActionName.getFirstChild().getNodeValue().trim();                    
                }
                // Get the action type
                Node nodeActionType = elmt.getElementsByTagName("action-type").item(0);
                if (nodeActionType.hasChildNodes()) {
                    actionType = nodeActionType.getFirstChild().getNodeValue().trim();                    
                }
                
                // Put the action name and action type into the map
                actionMap.put(actionName, actionType);                
            }
            // A file with no action elements gives an empty map, so every request then fails as
            // unregistered.
            return actionMap;
        } catch (IOException de) {
            logger.logError("Error while parsing the MMDActionMapping.xml file", de);
            String errorMessage = ResourceManager.getInstance().getLocalizedErrorMessage("ER.Action.Parsing.Error", null);
            throw new ERException(errorMessage);
        } catch (SAXException de) {
            logger.logError("Error while parsing the MMDActionMapping.xml file", de);
            String errorMessage = ResourceManager.getInstance().getLocalizedErrorMessage("ER.Action.Parsing.Error", null);
            throw new ERException(errorMessage);
        }
    }
}
