/*
 * Models one configured error entry that is read from or written to XML. It holds attributes such
 * as the error code, type, target and display flags, plus ordered lists of title and message child
 * elements. The code attribute is the entry's key, so a parent list can look entries up by code.
 * getTitle and getMessage build display text by walking the title or message list in order and
 * joining each entry's text. An entry's text comes from the Messages bean by descriptor id when a
 * bean is given, and otherwise from its literal desc attribute.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationElement;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import org.w3c.dom.Node;

public class ErrorInfo extends AbstractConfigurationElement
{
	static private String ATT_CODE = "code";
	static private String ATT_TARGET = "target";
	static private String ATT_USE_ORIGINAL_MESSAGE = "useOriginalMessage";
	static private String ATT_SHOW_CONTACT_INFO = "showContactInfo";
	static private String ATT_DISPLAY_ERROR = "displayError";
    static private String ATT_ALLOW_IFRAME = "allowIframe";
  
	static private String ATT_TYPE = "type";

    static private final String ATT_DESC = "desc";
    static private final String ATT_DESC_ID = "desc-id";
	
	public static final String NODE_ERROR = "error";
	
	/**
	 * Registers the title and message node names so that XML parsing maps those children to the
	 * nested classes; the Node constructor calls this first so the registrations exist before
	 * initFromXML runs.
	 */
	public ErrorInfo()
	{
		setNodeName(NODE_ERROR);
		registerElementList(ErrorTitle.NODE_TITLE, ErrorTitle.class);
		registerElementList(ErrorMessage.NODE_MESSAGE, ErrorMessage.class);

    }
    
    protected String getKeyAttribute() {
      return ATT_CODE;  
    }
	
    /**
     * Seeds displayError as true, so an entry whose XML omits the attribute reports that the error
     * should be displayed.
     */
    protected void initDefaultAttributes() {
        setBoolAttribute(ATT_DISPLAY_ERROR, true);
    }
	
	public ErrorInfo(Node node)
	{
		this();
		initFromXML(node);
    }
    
    public String getTitle(Messages mstrPM) {
        return getDescriptor(mstrPM, getList(ErrorTitle.NODE_TITLE));
    }

    public String getMessage(Messages mstrPM) {
        String ret = null;
        Preferences prefs = null;
        // The message text is built from the message children in the same way that getTitle builds
        // text from the title children.
        ret = getDescriptor(mstrPM, getList(ErrorMessage.NODE_MESSAGE));
        try {
          prefs = PreferencesMgr.getInstance().getSysDefaultPreferences();
        } catch(PreferencesException ex) {
          //if we can't get system preference then just do nothing
        }
        return ret;
    }

    /**
     * Stores any configuration element under the caller's key through setElement, with no check on
     * its type or node name.
     */
    public void setMessageElement(Object key, ConfigurationElement elem) {
      setElement(key, elem);
    }
		
    /**
     * Joins the entries' texts with no separator, in list order. Entries that are neither
     * ErrorTitle nor ErrorMessage are skipped, and an empty list yields "". For example, titles
     * [desc-id="mstrWeb.96"] and [desc="Retry"] with a Messages bean give the bean's string for
     * mstrWeb.96 followed directly by "Retry".
     */
    private String getDescriptor(Messages mstrPM, AbstractConfigurationElement.FilteredList list) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < list.size(); i++) {
			String strDescId = null;
			String strDescKey = null;
			
			AbstractConfigurationElement element = list.get(i);
			if(element instanceof ErrorTitle) {
				strDescId = ((ErrorTitle)element).getDescriptorId();
				strDescKey = ((ErrorTitle)element).getDescriptor();
			}
			else if(element instanceof ErrorMessage) {
				strDescId = ((ErrorMessage)element).getDescriptorId();
				strDescKey = ((ErrorMessage)element).getDescriptor();
			}
			else
				continue;

			String strDesc = null;
			// The descriptor id wins over the literal text only when both a Messages bean and a
			// non-empty id are present. With a null bean, an entry that has only a desc-id adds
			// nothing.
			if(mstrPM != null && StringUtils.isNotEmpty(strDescId) ) {
				strDesc = mstrPM.getString(strDescId);
				sb.append(strDesc);
			}
			else if(strDescKey != null) {
				sb.append(strDescKey);
			}	
		}
		return sb.toString();
    }
	
	public int getErrorCode()
	{
		return getIntAttribute(ATT_CODE);
	}

	public void setErrorCode(int iCode)
	{
		setIntAttribute(ATT_CODE, iCode);
	}
	
	/**
	 * A missing type attribute reads as 1, the same value as ErrorInfoList.ERROR_TYPE_SYSTEM.
	 */
	public int getErrorType()
	{
		return getIntAttribute(ATT_TYPE, 1);
	}

	public void setErrorType(int iCode)
	{
		setIntAttribute(ATT_TYPE, iCode);
	}
	
	
	public String getTarget()
	{
		return getStrAttribute(ATT_TARGET);
	}

	public void setTarget(String target)
	{
		setStrAttribute(ATT_TARGET, target);
	}
	
	public boolean showContactInfo()
	{
		return getBoolAttribute(ATT_SHOW_CONTACT_INFO);
	}

	public void setShowContactInfo(boolean show)
	{
		setBoolAttribute(ATT_SHOW_CONTACT_INFO, show);
	}
	
	public boolean displayError()
	{
		return getBoolAttribute(ATT_DISPLAY_ERROR);
	}

	public void setDisplayError(boolean display)
	{
		setBoolAttribute(ATT_DISPLAY_ERROR, display);
	}
	
	public boolean useOriginalMessage()
	{
		return getBoolAttribute(ATT_USE_ORIGINAL_MESSAGE);
	}

	public void setUseOriginalMessage(boolean bValue)
	{
		setBoolAttribute(ATT_USE_ORIGINAL_MESSAGE, bValue);
    }
    
    public void setAllowIframe(boolean allow) {
      setBoolAttribute(ATT_ALLOW_IFRAME, allow);
    }
    
    public boolean allowIframe() {
      return getBoolAttribute(ATT_ALLOW_IFRAME);
    }
	
	

	/**
	 * A wrapper of an error message entry, described by a text or a descriptor id.
	 */
	public static class ErrorMessage extends AbstractConfigurationElement
	{
		private static String NODE_MESSAGE = "message";
        private static String ATT_XMLMERGEID = "XMLmerge_id";
        private static String ATT_DESC = "desc";
        private static String ATT_DESC_ID = "desc-id";
    
		public ErrorMessage()
		{
			setNodeName(NODE_MESSAGE);
		}

		public String getXmlMergeId()
		{
			return getStrAttribute(ATT_XMLMERGEID);
		}

		public void setXmlMergeId(String xmlMergeId)
		{
			setStrAttribute(ATT_XMLMERGEID, xmlMergeId);
		}
        
		public String getDescriptor()
		{
			return getStrAttribute(ATT_DESC);
		}

		public void setDescriptor(String descriptor)
		{
			setStrAttribute(ATT_DESC, descriptor);
		}
        
        public String getDescriptorId() {
            return getStrAttribute(ATT_DESC_ID);
        }
        
        public void setDescriptorId(String descriptorId) {
            setStrAttribute(ATT_DESC_ID, descriptorId);
        }

        /**
         * Messages are keyed by their XMLmerge_id attribute rather than by their text.
         */
        protected String getKeyAttribute() {
            return ATT_XMLMERGEID;
        }
	}

	/**
	 * A wrapper of an error title entry, described by a text or a descriptor id.
	 */
	public static class ErrorTitle extends AbstractConfigurationElement
	{
        private static final String NODE_TITLE = "title";
        private static String ATT_DESC = "desc";
        private static String ATT_DESC_ID = "desc-id";
        
		public ErrorTitle()
		{
			setNodeName(NODE_TITLE);
		}
        
		public String getDescriptor()
		{
			return getStrAttribute(ATT_DESC);
		}

		public void setDescriptor(String descriptor)
		{
			setStrAttribute(ATT_DESC, descriptor);
		}
        
        public String getDescriptorId() {
            return getStrAttribute(ATT_DESC_ID);
        }
        
        public void setDescriptorId(String descriptorId) {
            setStrAttribute(ATT_DESC_ID, descriptorId);
        }
        
        /**
         * Titles are keyed by their literal desc text.
         */
        protected String getKeyAttribute() {
            return ATT_DESC;
        }
	}
	
    public FilteredList getMessageList() {
        return getList(ErrorMessage.NODE_MESSAGE);
    }
    
    public void addMessage(ErrorMessage msg) {
        if(msg == null) {
            return;
        }
        // A null message is ignored. When getKey returns null, a key from getNextKey is used;
        // otherwise the message is stored under its own key.
        setElement(msg.getKey() == null ? getNextKey() : msg.getKey(), msg);
    }
    
    public FilteredList getTitleList() {
        return getList(ErrorTitle.NODE_TITLE);
    }
    
    public void addTitle(ErrorTitle title) {
        if(title == null) {
            return;
        }
        // Follows the same rules as addMessage: a null title is ignored, and a null key is
        // replaced by one from getNextKey.
        setElement(title.getKey() == null ? getNextKey() : title.getKey(), title);
    }
}
