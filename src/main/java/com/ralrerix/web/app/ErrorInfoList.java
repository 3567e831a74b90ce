/*
 * Holds the ErrorInfo entries of an errors node and looks them up by error code. getErrorInfo
 * first returns a configured entry when one exists. When there is none and the system default
 * preferences can be loaded, a code below -2000000000 can yield a built-in custom entry. This
 * needs the overrideIServerErrorMessage preference to be "1". Its title comes from descriptor id
 * mstrWeb.96, and its message comes from the customErrorMessage preference, with a timestamp added
 * when includeTimeStamp is "1". In every other case the result is null.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.sql.Timestamp;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A wrapper of error information entries, keyed by error code.
 */
public class ErrorInfoList extends AbstractConfigurationElementList
{
	
	public static final String NODE_ERRORS = "errors";
	
	public static final int ERROR_TYPE_SYSTEM = 1;
	
	public static final int ERROR_TYPE_USER = 2;
	
	public static final int ERROR_TYPE_CUSTOM = 3;
	
	public static Preferences _prefs = null;
	
	public static AppContext _appContext = null;

	public ErrorInfoList()
	{
		setNodeName(NODE_ERRORS);
		registerElementInList(ErrorInfo.NODE_ERROR, ErrorInfo.class);
	}

	public ErrorInfoList(Node node)
	{
        this();
        if(node != null) {
            initFromXML(node);
        }
    }
    
    public ErrorInfoList(Document doc)
    {
        this();
        if(doc != null) {
          initFromXML(doc.getDocumentElement());
        }
    }
	
	/**
	 * A PreferencesException leaves prefs null, so only configured entries can be returned.
	 */
	public ErrorInfo getErrorInfo(int code) {
		Preferences prefs = null;
		try {
		  prefs = PreferencesMgr.getInstance().getSysDefaultPreferences();
		} catch(PreferencesException ex) {
		  //if we can't get preferences then just return the error info
		}

		// Entries are stored under the string form of their code, so code 500 is looked up as
		// "500".
		ErrorInfo ei = (ErrorInfo) get(Integer.toString(code));
		if(prefs != null && ei == null) {
			// Both conditions must hold. For example, code -2147000000 with
			// overrideIServerErrorMessage="1" builds a custom entry, while code 404 with no
			// configured entry returns null.
			if( code < -2000000000 &&
                    "1".equals(prefs.getValue("overrideIServerErrorMessage"))) {
                ei = new ErrorInfo();
                ei.setErrorType(ERROR_TYPE_CUSTOM);

                ErrorInfo.ErrorTitle title = new ErrorInfo.ErrorTitle();
                ErrorInfo.ErrorMessage message = new ErrorInfo.ErrorMessage();

                String messageString = prefs.getValue("customErrorMessage");
                // With includeTimeStamp="1", the message becomes the configured text followed by a
                // space and the current time in square brackets.
                if("1".equals(prefs.getValue("includeTimeStamp"))) {
                  messageString += " [" + new Timestamp(System.currentTimeMillis()) + "]";
                }
                title.setDescriptorId("mstrWeb.96");
                message.setDescriptor(messageString);
            
                // Both children have no key of their own here, so addTitle and addMessage give
                // them keys from getNextKey.
                ei.addTitle(title);
                ei.addMessage(message);
            }
        
        }
		
		return ei;
	}
	
}
