package com.ralrerix.web.app;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.utils.HTTPHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * TemplateInfo holds the information that will be used to render the html page.
 * It contains an ID (the status) that is used as its key, the sections that
 * will be rendered on the page, its shortcut lists and its web components.
 */
public class TemplateInfo extends AbstractConfigurationElement {
    private static final String CLASS_NAME = TemplateInfo.class.getName();

    // Dom node "name" for this Element; used in the <code>toXmlDocument</code>.
    static final String NODE_TEMPLATE = "template";

    // Dom node "attribute" used in <code>toXmlDocument</code>.
    static final String ATT_STATUS = "status";

    static final String ATT_FILE_NAME = "file-name";

    static final String ATT_PAGE_NAME = "page-name";

    static final String ATT_XMLMERGEID = "XMLmerge_id";

    static final String ATT_ERROR_TITLE_ID = "error-title-id";

    static final String ATT_ERROR_DESC = "error-desc";

    static final String ATT_IFRAME = "iframe";

    static final String ATT_SHOW_WAIT = "show-wait";

    static final String ATT_ALLOW_CANCEL = "allow-cancel";

    /**
     * Empty section used as default to fill in the templates.
     */
    static final String EMPTY_SECTION = "Empty.jsp";

    /**
     * Constructs a <code>TemplateInfo</code> object by using the specified DOM
     * node representing this configuration element.
     * 
     * @param xmlElem a node representing this configuration element
     */
    public TemplateInfo(Node xmlElem) {
        // Delegates so the node name and child element types are registered before the XML is
        // read.
        this();
        initFromXML(xmlElem);
    }
        
    /**
     * Constructs a <code>TemplateInfo</code> object by using the specified DOM
     * node representing this configuration element and the prototype template.
     * 
     * @param xmlElem a node representing this configuration element
     * @param prototypes the prototype template of this template
     */
    public TemplateInfo(Node xmlElem, TemplateInfo prototypes) {
        this();
        // The prototype is set before parsing so initFromXML can inherit from it.
        if (prototypes != null) {
            setPrototype(prototypes);
        }
        initFromXML(xmlElem);
    }


    /**
     * Constructs a default <code>TemplateInfo</code> object.
     */
    public TemplateInfo() {
        super();
        setNodeName(NODE_TEMPLATE);
        registerElement("page-sections", SectionInfoList.class);
        registerElement("shortcut-list-set", ShortcutListSet.class);
        registerElement("web-components", WebGuiComponentList.class);
    }

    /**
     * Sets the default attribute values of this template.
     */
    protected void initDefaultAttributes() {
        setShowWait(true);
        setAllowCancel(true);
    }

    /**
     * @return the full file name for this template HTML page
     */
    public String getFileName() {
        return getStrAttribute(ATT_FILE_NAME);
    }
    
    /**
     * @return the name of this element
     */
    public String getPageName() {
        return getStrAttribute(ATT_PAGE_NAME);
    }

    /**
     * Gets the XML-merge ID of this framework.
     * 
     * @return the XML-merge ID of this framework
     */
    public String getXmlMergeId() {
        return getStrAttribute(ATT_XMLMERGEID);
    }
    
    /**
     * Sets the full file name for this template HTML page.
     * 
     * @param aName a string representing this template file name
     */
    public void setFileName(String aName) {
        setStrAttribute(ATT_FILE_NAME, aName);
    }
    
    /**
     * Sets the XML-merge ID of this framework.
     * 
     * @param aName the new XML-merge ID
     */
    public void setXmlMergeId(String aName) {
        setStrAttribute(ATT_XMLMERGEID, aName);
    }
    
    /**
     * @return true if this framework will be shown as an IFRAME
     */
    public boolean getIframe() {
        return getBoolAttribute(ATT_IFRAME);
    }
    
    /**
     * Specifies whether this framework will be shown as an IFRAME.
     * 
     * @param val true if this framework will be shown as an IFRAME; false
     *            otherwise
     */
    public void setIframe(boolean val) {
        setBoolAttribute(ATT_IFRAME, val);
    }
    
    /**
     * @return true if the wait page should be shown for the request processing
     */
    public boolean getShowWait() {
        return getBoolAttribute(ATT_SHOW_WAIT);
    }
    
    /**
     * Specifies whether the wait page should be shown for the request
     * processing.
     * 
     * @param val true if the wait page should be shown for the request
     *            processing
     */
    public void setShowWait(boolean val) {
        setBoolAttribute(ATT_SHOW_WAIT, val);
    }
    
    /**
     * @return true if the request can be cancelled
     */
    public boolean getAllowCancel() {
        return getBoolAttribute(ATT_ALLOW_CANCEL);
    }
    
    /**
     * Specifies whether the request can be cancelled.
     * 
     * @param val true if the request can be cancelled
     */
    public void setAllowCancel(boolean val) {
        setBoolAttribute(ATT_ALLOW_CANCEL, val);
    }
    
    /**
     * @return this template's req status
     */
    public int getStatus() {
        boolean loggable = Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE);
        final String METHOD_NAME = "getStatus";

        if (loggable) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME);
        }
        int status = 0;
        String statusStr = getStrAttribute(ATT_STATUS);
        // The attribute holds a fully qualified enumeration constant name, as written by
        // setStatus; it is resolved by reflection, and 0 is used when it is missing or
        // unresolvable.
        if (statusStr != null && statusStr.length() > 0) {
            status = HTTPHelper.fixInt(ReflectionHelper.getEnumerationValue(statusStr), 0);
        }
        if (loggable) {
            Log.logger.exiting(CLASS_NAME, METHOD_NAME, String
                    .valueOf(status));
        }

        return status;
    }

    /**
     * Sets this template's req status.
     * 
     * @param stat the req status
     */
    public void setStatus(int stat) {
        boolean loggable = Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE);
        final String METHOD_NAME = "setStatus";

        if (loggable) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, String.valueOf(stat));
        }
        String statusStr = null;
        // Values outside 1 to 6 leave statusStr null, which is passed to setStrAttribute as the
        // status.
        switch (stat) {
        case 1:
            statusStr = "com.ralrerix.web.beans.EnumRequestStatus.WebBeanRequestNotInitiated";
            break;
        case 2:
            statusStr = "com.ralrerix.web.beans.EnumRequestStatus.WebBeanRequestProcessing";
            break;
        case 3:
            statusStr = "com.ralrerix.web.beans.EnumRequestStatus.WebBeanRequestSuccessful";
            break;
        case 4:
            statusStr = "com.ralrerix.web.beans.EnumRequestStatus.WebBeanRequestEndsInError";
            break;
        case 5:
            statusStr = "com.ralrerix.web.beans.EnumRequestStatus.WebBeanRequestCanceled";
            break;
        case 6:
            statusStr = "com.ralrerix.web.beans.EnumRequestStatus.WebBeanRequestWaitingForUserInput";
            break;
        }
        setStrAttribute(ATT_STATUS, statusStr);
        if (loggable) {
            Log.logger.exiting(CLASS_NAME, METHOD_NAME);
        }
    }

    /**
     * @return this template's error short description ID.
     */
    public String getErrorTitleId() {
        return getStrAttribute(ATT_ERROR_TITLE_ID);
    }

    /**
     * Sets this template's error short description ID.
     * 
     * @param title error short description
     */
    public void setErrorTitleId(String title) {
        setStrAttribute(ATT_ERROR_TITLE_ID, title);
    }

    /**
     * @return this template's error complete description
     */
    public String getErrorDesc() {
        return getStrAttribute(ATT_ERROR_DESC);
    }

    /**
     * Sets this template's error complete description.
     * 
     * @param desc error complete description
     */
    public void setErrorDesc(String desc) {
        setStrAttribute(ATT_ERROR_DESC, desc);
    }

    /**
     * Gets all shortcut lists for this template.
     * 
     * @return <code>ShortcutListSet</code> hold all >shortcut lists registered
     *         for this template
     */
    public com.ralrerix.web.app.ShortcutListSet getShortcutListSet() {
        return (ShortcutListSet) getElement("shortcut-list-set");
    }

    /**
     * @return the section in this template
     */
    public SectionInfoList getSectionInfoList() {
        return (SectionInfoList) getElement("page-sections");
    }

    public WebGuiComponentList getWebGuiComponentList() {
        return (WebGuiComponentList) getElement("web-components");
    }
    
    /**
     * Sets the new list of <code>WebComponent</code> objects for this
     * <code>TemplateInfo</code> object.
     * 
     * @param guiComponentList the list of <code>WebComponent</code> objects
     */
    public void setWebGuiComponentList(WebGuiComponentList guiComponentList) {
        setElement("web-components", guiComponentList);
    }
    
    /**
     * @return the default template from which this object is derived
     */
    public TemplateInfo getDefaultTemplate() {
        // Walks to the root of the prototype chain. It assumes this template has a prototype; with
        // none the first call to getPrototype throws NullPointerException.
        TemplateInfo firstInherited = (TemplateInfo) getPrototype();
        while (firstInherited.getPrototype() != null) {
            firstInherited = (TemplateInfo)firstInherited.getPrototype();
        }
        return firstInherited;
    }

    /**
     * Gets the specified section.
     * 
     * @param sectionID a <code>String</code> specifying a section ID
     * @return the application path of the section file, or the empty section
     */
    public String getSection(String sectionID) {
        boolean loggable =
                Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE);
        final String METHOD_NAME = "getSection";

        if (loggable) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, sectionID);
        }
        String section = null;
        // Assumes the page-sections element exists; it is registered in the default constructor.
        com.ralrerix.web.app.SectionInfo elem = getSectionInfoList().getSectionInfo(sectionID);
        if (elem != null) {
            section =
                    FileLoader.getInstance().getApplicationPath(
                            elem.getFileName());
        }
        // A missing section or an empty resolved path both fall back to Empty.jsp, so callers
        // always get a file to include.
        if (section == null || section.length() == 0) {
            section = EMPTY_SECTION;
        }
        if (loggable) {
            Log.logger.exiting(CLASS_NAME, METHOD_NAME, section);
        }
        return section;
    }

    /**
     * Adds a section to this template.
     * 
     * @param id a <code>String</code> specifying the new section ID
     * @param file a <code>String</code> specifying a section file
     */
    public void addSection(String id, String file) {
        boolean loggable =
                Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE);
        final String METHOD_NAME = "addSection";

        if (loggable) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { id,
                    file });
        }
        getSectionInfoList().put(id, new SectionInfo(id, file));
        if (loggable) {
            Log.logger.exiting(CLASS_NAME, METHOD_NAME);
        }
    }

    /**
     * Deletes a section from this template.
     * 
     * @param id a <code>String</code> specifying a section ID
     */
    public void deleteSection(String id) {
        boolean loggable =
                Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE);
        final String METHOD_NAME = "deleteSection";

        if (loggable) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, id);
        }
        getSectionInfoList().remove(id);
        if (loggable) {
            Log.logger.exiting(CLASS_NAME, METHOD_NAME);
        }
    }

    /**
     * Returns an <code>ShortcutList</code> associated with the specified key
     * in this <code>ShortcutListSet</code> object. If this
     * <code>ShortcutListSet</code> object does not contain an
     * <code>ShortcutList</code> associated with the specified key, a new
     * empty <code>ShortcutList</code> object is created.
     * 
     * @param key a <code>String</code> specifying a key of shortcut list
     * @return a <code>ShortcutList</code> object associated with the
     *             specified key
     */
    public ShortcutList getShortcutList(String key) {
        boolean loggable =
                Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE);
        final String METHOD_NAME = "getShortcutList";

        if (loggable) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, key);
        }
        ShortcutList keyContainer = null;
        // Creates and stores an empty list on first access, so this getter changes the set.
        if (getShortcutListSet().getShortcutList(key) == null) {
            getShortcutListSet().put(key, new ShortcutList());
        }
        keyContainer = getShortcutListSet().getShortcutList(key);

        if (loggable) {
            Log.logger.exiting(CLASS_NAME, METHOD_NAME, keyContainer);
        }

        return keyContainer;
    }
    
    /**
     * Sets an <code>ShortcutList</code> associated with the specified key in
     * this <code>ShortcutListSet</code> object. This method is similar to
     * <code>put</code> method.
     * 
     * @param key a <code>String</code> specifying the ID of shortcut list
     * @param shortcutsList a <code>ShortcutList</code> object
     */
    public void addShortcutList(String key, ShortcutList shortcutsList) {
        boolean loggable =
          Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE);
        final String METHOD_NAME = "addShortcutList";

        if (loggable) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { key,
                    shortcutsList });
        }
        getShortcutListSet().put(key, shortcutsList);
        if (loggable) {
            Log.logger.exiting(CLASS_NAME, METHOD_NAME);
        }
    }

    /**
     * Deletes a <code>ShortcutList</code> object from this template.
     * 
     * @param key a <code>String</code> specifying the ID of shortcut list
     */
    public void deleteShortcutList(String key) {
        boolean loggable =
            Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE);
        final String METHOD_NAME = "deleteShortcutList";

        if (loggable) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, key);
        }
        getShortcutListSet().remove(key);
        if (loggable) {
            Log.logger.exiting(CLASS_NAME, METHOD_NAME);
        }
    }

    /**
     * Gets the name of the mandatory key attribute for this element.<br>
     * <br>
     * This class overrides this method &amp; returns <code>null</code>; the
     * key is handled by <code>getKey</code>, <code>setKey</code> and
     * <code>isKeyAttribute</code>.
     * 
     * @see AbstractConfigurationElement#getKeyAttribute()
     */
    protected String getKeyAttribute() {
        return null;
    }

    /**
     * Returns a key object of this element. It can be used to as key of a map
     * which values are <code>AbstractConfigurationElement</code> objects.
     * @return a key object of this element.
     */
    public Object getKey() {
        // The key is the numeric status, autoboxed to Integer, so templates are looked up by
        // status value.
        int status = getStatus();
        return status;
    }

    
    /**
     * Sets the key of this element when a Element object is generated for it.
     * See abstract method <code>AbstractConfigurationElement#getElement()</code>.
     * 
     * @param elem the element object
     * @see AbstractConfigurationElement#getElement()
     */
    protected void setKey(Element elem) {
        String val = getStrAttribute(ATT_STATUS);
        // A null or empty status is not written, so the generated element has no status attribute.
        if (StringUtils.isNotEmpty(val)) {
            elem.setAttribute(ATT_STATUS, val);
        }
    }

    /**
     * Determines if the given attribute is the key attribute for this element.<br>
     * <br>
     * This class overrides this method &amp; returns <code>true</code> for
     * the <code>ATT_STATUS</code> attribute.
     * 
     * @param attName a attribute name to be tested
     * @return <code>true</code> if the given attribute is the key attribute
     *         for this element
     * @see AbstractConfigurationElement#isKeyAttribute(java.lang.String)
     */
    protected boolean isKeyAttribute(String attName) {
        return ATT_STATUS.equals(attName);
    }

    /**
     * Initializes the prototype of this template. If none was found, the
     * template with the same status in the parent list's default list is used.
     * 
     * @param nodeName the node name
     */
    protected void initPrototype(String nodeName) {
        // Inheritance set up by the superclass wins; the default list is only a fallback.
        super.initPrototype(nodeName);
        if (getPrototype() != null) {
            return;
        }
        if (getParent() == null) {
            return;
        }
        // Assumes the parent is a TemplateInfoList; any other parent throws ClassCastException.
        TemplateInfoList templates = (TemplateInfoList)getParent();
        if (templates != null && templates.getDefaultList() != null) {
            // The default template has the same status as this one; if the default list lacks that
            // status, getTemplateInfo's result becomes the prototype.
            TemplateInfo defTemplate = templates.getDefaultList().getTemplateInfo(getStatus());
            setPrototype(defTemplate);
        }
    }

    /**
     * Sets the prototype of this template.
     * 
     * @param prototype The new prototype value.
     * @see com.ralrerix.utils.config.AbstractConfigurationElement#setPrototype(AbstractConfigurationElement)
     */
    protected void setPrototype(AbstractConfigurationElement prototype) {
        super.setPrototype(prototype);
    }
}
