package com.qualara.er.extension.taglib;

import com.qualara.er.extension.util.ERUtil;
import com.qualara.er.extension.util.ResourceManager;
import com.qualara.er.util.ERLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A utility tag to display messages in a bounded, scrollable table
 * on the same page.
 */
public class MessagesTag extends TagSupport {

    final String COPYRIGHT = "Copyright Example Corp. 2006";
    protected String i_id = null;
    protected Map messagesMap = null;
    protected String i_messageTableHeight = "10%";
    protected String i_messageTableWidth = "100%";
    protected String i_align = "left";
    protected String i_paddingLeft = "20px";
    protected String i_paddingRight = "0px";
    protected String i_limitingWidth = "100%";
    protected String i_limitingHeight = "100%";
    protected String i_wordWrap = "true";
    
    /**
     * Shared by all tag instances, because the container may pool and reuse tags.
     */
    private static ERLogger c_erLogger = new ERLogger(MessagesTag.class.getName());
    /**
     * @return Returns the id.
     */
    public String getId() {
        return i_id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(String id) {
        this.i_id = id;
    }
    
    /**
     * Gets the Map of messages to be displayed 
     * @return Map exceptions or messages
     */
   
    public Map getMessagesMap() {
        return messagesMap;
    }
    
    /**
     * <p>
     * Sets a map of exceptions or messages to be displayed in the message area.
     * @param messagesMap Map containing the exceptions or messages
     */
    public void setMessagesMap(Map messagesMap) {
        this.messagesMap = messagesMap;
    }

    /**
     * <p>
     * Gets the alignment of the text
     * @return String value of the alignment
     */
    public String getAlign() {
        return i_align;
    }

    /**
     * <p>
     * Sets the alignment of the text in the message area.  Valid values
     * can be left, right or center.  
     * @param align one of left, right or center
     */
    public void setAlign(String align) {
        this.i_align = align;
    }

    /**
     * <p>
     * Gets the height of the box limiting each message.
     * @return String the height of the box limiting each message.
     */
    public String getLimitingHeight() {
        return i_limitingHeight;
    }

    /**
     * <p>
     * Sets the height of the box limiting each message.
     * @param limitingHeight String the height of the box limiting each message, eg: "4"
     */
    public void setLimitingHeight(String limitingHeight) {
        this.i_limitingHeight = limitingHeight;
    }

    /**
     * <p>
     * Gets the width of the box limiting each message.
     * @return String the width of the box limiting each message.
     */
    public String getLimitingWidth() {
        return i_limitingWidth;
    }
    
    /**
     * <p>
     * Sets the width of the box limiting each message.
     * @param limitingWidth String the width of the box limiting each message, eg: "10%"
     */
    public void setLimitingWidth(String limitingWidth) {
        this.i_limitingWidth = limitingWidth;
    }

    /**
     * <p>
     * Gets the height of the message table.
     * @return String height of the message table, eg: "10%"
     */
    public String getMessageTableHeight() {
        return i_messageTableHeight;
    }

    /**
     * <p>
     * Sets the height of the message table.
     * @param messageTableHeight String  eg: "10%"
     */
    public void setMessageTableHeight(String messageTableHeight) {
        this.i_messageTableHeight = messageTableHeight;
    }

    /**
     * <p>
     * Gets the width of message table.
     * @return String width of message table, eg: "100%"
     */
    public String getMessageTableWidth() {
        return i_messageTableWidth;
    }

    /**
     * <p>
     * Sets the width of the message table
     * @param messageTableWidth String width of the message table, eg: "100%"
     */
    public void setMessageTableWidth(String messageTableWidth) {
        this.i_messageTableWidth = messageTableWidth;
    }

    /**
     * <p>
     * Gets the left margin of the message
     * @return String width of the left margin of the message
     */
    public String getPaddingLeft() {
        return i_paddingLeft;
    }

    /**
     * <p>
     * Sets the left margin of the message.  
     * @param paddingLeft String width of the left margin of the message, eg: "20px"
     */
    public void setPaddingLeft(String paddingLeft) {
        this.i_paddingLeft = paddingLeft;
    }

    /**
     * <p>
     * Gets the right margin of the message.
     * @return String right margin of the message.
     */
    public String getPaddingRight() {
        return i_paddingRight;
    }

    /**
     * <p>
     * Sets the right margin of the message.
     * @param paddingRight String right margin of the message, eg: "5px"
     */
    public void setPaddingRight(String paddingRight) {
        this.i_paddingRight = paddingRight;
    }
    
    /**
     * <p>
     * Gets the value of word wrap. Default is true.
     * @return The value of word wrap to display the text
     */
    public String getWordWrap() {
        return i_wordWrap;
    }
    
    /**
     * <p>
     * Sets the value of word wrap.
     * valid values for word wrap: true or false.
     * default is word wrap on
     * @param wordWrap The value of word wrap to display the text
     */
    public void setWordWrap(String wordWrap) {
        this.i_wordWrap = wordWrap;
    }
    
    /**
     * The tag has no body. All output is written in doEndTag once the attributes are set.
     */
    public int doStartTag() throws JspException {
        return SKIP_BODY;
    }

    /**
     * An IOException while writing is logged and not rethrown, so the rest of the page still
     * renders.
     */
    public int doEndTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();
        //generate the output message based on the criteria.
        try {
            JspWriter out = pageContext.getOut();
            out.println(getMessage(request, response));
		} catch(IOException ioe) {
		    c_erLogger.logError("IO exception occurred "+ioe.getMessage(),ioe);
		    if(c_erLogger.isDebugEnabled()) {
			    c_erLogger.logDebug("IO exception occurred :doEndTag"+ioe.getMessage());
		    }
		}
        // The page keeps evaluating after the tag even when nothing was written.
        return EVAL_PAGE;
    }

    /**
     * <p>
     * Returns the message as a html <table></table>
     */
    private String getMessage(HttpServletRequest request, HttpServletResponse response) {
        StringBuffer stringBuffer = new StringBuffer();
        
        // A null or empty map writes nothing at all, not even the script include or an empty
        // table.
        if(messagesMap == null || messagesMap.isEmpty()) {
            //nothing to display
            return stringBuffer.toString();
        }
        // Include er-extension.js :
        stringBuffer.append("<script language=\"javascript\" src=\"");
        // The script path is built from the context path, so it resolves wherever the application
        // is deployed.
        stringBuffer.append(request.getContextPath());
        stringBuffer.append("/js/er-extension.js\"></script>\r\n");
        
        //include the main table
        stringBuffer.append("<table id=\"");
        // The id is added to the element ids as a prefix, for example "msgs" gives "msgs_table"
        // and "msgs_div". If no id is set, the text "null" is used instead.
        stringBuffer.append(i_id);
        stringBuffer.append("_table\" name=\"");
        stringBuffer.append(i_id);
        stringBuffer.append("_table\" class=\"documentlistbg\" ");
        stringBuffer.append("cellpadding=\"0\" cellspacing=\"0\" style=\"width: ");
        stringBuffer.append(i_messageTableWidth);
        stringBuffer.append("; height: ");
        stringBuffer.append(i_messageTableHeight);
        stringBuffer.append(";\">\r\n\t\t");
        //include tablerow
        stringBuffer.append("<tr class=\"documentlistbg\">\r\n\t\t\t");
        stringBuffer.append("<td height=\"5px\"></td>\r\n\t\t");
        stringBuffer.append("</tr>\r\n\t\t");

        //include tablerow
        stringBuffer.append("<tr class=\"documentlistbg\">\r\n\t\t\t");
        //include row
        stringBuffer.append("<td align=\""+i_align+"\" ");
        stringBuffer.append("style=\"padding-left :");
        stringBuffer.append(i_paddingLeft);
        stringBuffer.append(";padding-right :"+i_paddingRight+"\">");
        stringBuffer.append("\r\n\t\t\t\t");
        //include divbox
        stringBuffer.append("<div id=\"");
        stringBuffer.append(i_id);
        stringBuffer.append("_div\" style=\"height:100%;overflow-y: auto; ");
        stringBuffer.append("scrollbar-base-color :#fff\">");
        stringBuffer.append("\r\n\t\t\t\t\t");
        stringBuffer.append("<table>\r\n\t\t\t\t\t\t");
        //Iterate the messages map and display as text
        if(messagesMap != null) {
            Iterator itr = messagesMap.entrySet().iterator();
            ResourceManager resourceManager = ResourceManager.getInstance();
            int counter = 1;
            while(itr.hasNext()) {
                // Text Nodes
                stringBuffer.append("<tr><td class = \"redfont fontsize10 fontweightbold erextensionfont\"><div id=\"oDiv\" style=\"width:");
                stringBuffer.append(i_limitingWidth);
                stringBuffer.append(";overflow-x: ");
                stringBuffer.append("hidden;height:");
                stringBuffer.append(i_limitingHeight);
                stringBuffer.append(";overflow-y: hidden;");
                // Only "true" and "false" add a wrap style. Any other value leaves the style
                // without its closing quote before the ">" that follows. A null value throws a
                // NullPointerException.
                if (i_wordWrap.equals("false"))
                	stringBuffer.append("text-overflow: ellipsis\" NOWRAP onmouseover=\"setTitleIfOverflow(this)\"");
                else if (i_wordWrap.equals("true"))
                	stringBuffer.append("word-wrap:break-word;\"");
                stringBuffer.append(">");
                // Append the number of message if the messagesMap list is more than 1
                if (messagesMap.size() > 1) {
                    //The message numbers are 1 based.
                	stringBuffer.append("[" + counter +"] ");
                }
                counter++;
                
                Map.Entry mapEntry = (Map.Entry)itr.next();
                String message = (String)mapEntry.getValue();
                String key = (String)mapEntry.getKey();
                // Literal message text takes priority. A null or empty value falls back to looking
                // up the key in the resource bundle for the request locale. If both are empty, the
                // row is left blank. Literal text can echo user input, so it is HTML-escaped.
                if(message != null && (message == null || !message.equals(""))) {
                    //Display message
                    stringBuffer.append(ERUtil.getInstance().escapeHtmlTag(message)+" ");
                } else if (key != null && key.length() > 0){
                    //get the message from the key
                    String localisedMessage = resourceManager.getLocalizedErrorMessage(key, request.getLocale());
                    stringBuffer.append(localisedMessage+" ");
                } 
                //If there are more than one messages add the carriage return
                if (messagesMap.size() > 1) {
                    stringBuffer.append("\r\n");
                }
                stringBuffer.append("</div></td></tr>");
            }
        }
        //close the inner table
        stringBuffer.append("\r\n\t\t\t\t\t</table>");
        //close divbox
        stringBuffer.append("\r\n\t\t\t\t</div>");
        //include row
        stringBuffer.append("\r\n\t\t\t</td>");
        //Close row
        stringBuffer.append("\r\n\t\t</tr>");
        //Close table
        stringBuffer.append("\r\n\t</table>");
        //Close table definition
        return stringBuffer.toString();
    }
    
    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    @Override
    public void release() {
        // Attributes are reset to null, not to their defaults, so a tag reused after release needs
        // each attribute set again. The word-wrap setting and the message map are not reset.
        super.release();
        //reset all the properties to default
        i_id = null;
        i_messageTableHeight = null;
        i_messageTableWidth = null;
        i_align = null;
        i_paddingLeft = null;
        i_paddingRight = null;
        i_limitingWidth = null;
        i_limitingHeight = null;
    }

}
