package com.qualara.er.extension.taglib;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.apache.taglibs.standard.tag.common.fmt.BundleSupport;

/**
 * A utility tag to display string resources.  If the system property
 * com.qualara.language.debugMode isn't set, this tag works just like
 * &lt;fmt:message/&gt;.  If it IS set, then this tag causes the language
 * of the request locale to be prepended to the string.  This allows easy,
 * visual identification of strings from different locales.
 */
public class StringResourceTag extends BodyTagSupport {
	
	/* PRIVATE VARS */
	private static boolean c_usePseudo = false;
    static {
        // Any value of the property, even an empty one, switches on the language prefix. It is
        // read once, when the class loads.
        String debugMode = System.getProperty("com.qualara.language.debugMode");
        if (debugMode != null)
            c_usePseudo = true;
    }
	
	/* STATIC VARS */
	private static final long serialVersionUID = -1L;
	
	/* PRIVATE VARS */
	private String i_key;
	private String i_var;
	
	/* PUBLIC METHODS */
	public void setKey(String key) {
		i_key = key;
	}
	
	public void setVar(String var) {
		i_var = var;
	}
	
	/** @see javax.servlet.jsp.tagext.Tag#doEndTag() */
	public int doEndTag() throws JspException {
		//pull our base name
		BundleSupport parent = (BundleSupport)findAncestorWithClass(this,BundleSupport.class);
		// The tag must sit inside a bundle tag. Without one, parent is null and this line throws a
		// NullPointerException.
		ResourceBundle bundle = parent.getLocalizationContext().getResourceBundle();
		
		//find the message
		String txt = null;
		try {
			// A null key makes getString throw a NullPointerException, which is not caught here.
			txt = bundle.getString(i_key);
		}
		catch (MissingResourceException mre) {
			//the message isn't there, so just display the key.
			txt = i_key;
		}
		
		//mess with it if we need to
		if (c_usePseudo) {
			//translation to custom locale
			String lang = pageContext.getRequest().getLocale().getLanguage();
			
			//write result
			StringBuffer buf = new StringBuffer();
			// With the debug mode on, the output is the request language code, one fixed marker
			// character, a space, then the text, for example "en" + marker + " Save".
			buf.append(lang);
			char ch = (char) 0x5040;
			buf.append(ch);
			buf.append(' ');
			buf.append(txt);
			txt = buf.toString();
		}
		
		//send it out
		if (i_var != null)
			pageContext.setAttribute(i_var,txt);
		else {
			try {
				pageContext.getOut().print(txt);
			}
			catch (IOException ioe) {
				// Only the exception's text is kept, not the exception itself as a cause.
				throw new JspTagException(ioe.toString());
			}
		}
		
		return EVAL_PAGE;
	}

}
