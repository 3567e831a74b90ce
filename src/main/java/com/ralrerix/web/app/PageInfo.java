package com.ralrerix.web.app;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.PageComponent;
import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.beans.AggregatedEventHandler;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestPersistable;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.beans.WebEventHandler;

import org.w3c.dom.Node;

/**
 * <code>PageInfo</code> extends <code>AbstractConfigurationElement</code> by
 * handling the initialization of page instances and their relationships to
 * other configuration objects provided by <code>PageInfoList</code> and
 * <code>WebBeanInfoList</code>
 * 
 */
public class PageInfo extends AbstractConfigurationElement
{
    public static final String NODE_PAGE = "page";
    
    public static final String ATT_NAME = "name";
    public static final String ATT_DESCRIPTION = "desc";
    public static final String ATT_DESC_ID = "desc-id";
    public static final String ATT_FEATURE_ID = "feature-id";
    public static final String ATT_DEFAULT = "default";
    public static final String ATT_TRACK = "track";
    public static final String ATT_ALLOW_CANCEL = "allow-cancel";
    public static final String ATT_PAGE_CLASS = "class";
    public static final String ATT_LOGIN_REQUIRED = "login-required";
    public static final String ATT_EVENT_HANDLER = "event-handler";
    public static final String ATT_BINARY_DISPLAY = "binary-display";
    public static final String ATT_HELP_TOPIC = "help-topic";
    public static final String ATT_BINARY_DISPLAY_BEAN = "binary-display-bean";
    public static final String ATT_PERSIST_MODE = "persist-mode";
    public static final String ATT_TITLE_BEAN = "title-bean";
    public static final String ATT_USE_RESOURCE_MGR = "useResourceMgr";
    public static final String ATT_CACHE_CONTROL = "cache-control";
    public static final String ATT_ISPROMPT = "isPrompt";
    public static final String ATT_SHOW_RECOVER_LINK = "show-recover-link";
    private static final String CLASS_NAME = "com.ralrerix.web.app.PageInfo";
    
    public PageInfo()
    {
        /*
         * Set the node name and register child elements
         */
        setNodeName(NODE_PAGE);
        registerElement(AddonInfoList.NODE_ADDONS, AddonInfoList.class);
        registerElement("event-maps", EventMapList.class);
        registerElement("javascripts", JavaScriptInfoList.class);
        registerElement("templates", TemplateInfoList.class);
        registerElement("web-beans", WebBeanInfoList.class);
    }
    
    protected String getKeyAttribute()
    {
        return ATT_NAME;
    }
    
    protected void initDefaultAttributes()
    {
        /*
         * Add attributes defaults
         */
        setBoolAttribute(ATT_LOGIN_REQUIRED, true);
        setBoolAttribute(ATT_DEFAULT, false);
        setBoolAttribute(ATT_TRACK, false);
        setBoolAttribute(ATT_ALLOW_CANCEL, true);
        setIntAttribute(ATT_PERSIST_MODE, 8);
        setStrAttribute(ATT_USE_RESOURCE_MGR, "off");
        setStrAttribute(ATT_CACHE_CONTROL, "auto");
        setBoolAttribute(ATT_ISPROMPT, false);
        setBoolAttribute(ATT_SHOW_RECOVER_LINK, false);
    }
    
    /**
     * Defines constructor to populate the structure using the node supplied
     */
    public PageInfo(Node node)
    {
        this();
        initFromXML(node);
    }
    
    /**
     * Defines constructor to populate the structure using the node supplied, and
     * a prototype object
     */
    public PageInfo(Node node, PageInfo prototype)
    {
        this();
        if (prototype != null)
        {
        /*
         * The prototype is set before initFromXML so that the XML values
         * override the inherited ones
         */
            setPrototype(prototype);
        }
        initFromXML(node);
    }
    
    /**
     * initializes a page bean instance based on the XML definition and the
     * request passed to the implementation
     * 
     * @throw WebAppException thrown when a login is required and no session
     *        was provided, or when the user lacks the page's feature
     * @return WebComponent returns the instance of the page bean initialized.
     */
    public WebComponent getPageInstance(AppContext context) throws WebAppException
    {
        return getPageInstance(context, null);
    }
    
    /**
     * initializes a page bean instance based on the XML definition and the request
     * passed to the implementation
     * 
     * @param initContext
     *            a ComponentInitializationContext for this page
     * @throw WebAppException thrown when a login is required and no session
     *        was provided, or when the user lacks the page's feature
     * @return WebComponent returns the instance of the page bean initialized.
     */
    public WebComponent getPageInstance(AppContext context, ComponentInitializationContext initContext) throws WebAppException
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            // Arguments are built into an array only when FINE logging is on, so the common path
            // skips the allocation.
            Log.logger.entering(CLASS_NAME, "getPageInstance", new Object[] {initContext, context});
        }
        WebComponent webComp = null;
        PageComponent page = null;
        try
        {
            /*
             * First create a page by creating its class instance if this has been
             * defined or by using the default PageComponent bean provided
             * by the bean factory.
             */
            page = createPageInstance();
            page.setName(getName());
            page.setPageInfo(this);
            page.setBeanContext(context);
            // The session check runs before the null check on context, so a missing session is
            // reported as a WebAppException even when context is null too.
            if (isLoginRequired() && page.getWebIServerSession() == null)
            {
                throw new WebAppException("No session was provided.", -1);
            }
            // This check comes after setBeanContext has already received the context, so a null
            // context is still handed to the page before it is rejected.
            if (context == null)
            {
                throw new IllegalArgumentException("No application context provided");
            }
            String featureID = getFeatureId();
            // An empty or absent feature id means the page needs no feature; only a non-empty id
            // that the context reports as unavailable denies access.
            if (StringUtils.isNotEmpty(featureID)
                    && !context.getFeatures().isFeatureAvailable(featureID))
                {
                
                Log.logger.logp(Level.WARNING, CLASS_NAME, "getPageInstance",
                        "The user has access denied (" + featureID
                        + ") on the requested page (" + getName() + ")");
                String error = null;
                // Localized text is used when a message catalog is present; otherwise a fixed
                // English message carries the same feature id, so the caller always gets an error
                // naming it.
                if (context.getMessages() != null)
                {
                    error = context.getMessages().getString(
                            "mstrWeb.727")
                    + " " + featureID + "\n\n"
                    + context.getMessages().getString(
                    "mstrWeb.728");
                }
                else
                {
                    error = "The following privilege is required to "
                        + "access the resource you requested: " + featureID
                        + " Please contact the RalreRix Server "
                        + "Administrator to verify the required privilege is granted.";
                }
                // Code -9 marks a missing feature, while -1 above marks a missing session, letting
                // callers tell the two denials apart.
                throw new WebAppException(error, -9);
            }
            page.setOutputFormat(HTTPHelper.getOutputFormatToUse(context));
            /*
             * Set the event handler for this page
             */
            setPageEventHandler(page);
            ((RequestPersistable) page).restoreStateFromRequest(context.getRequestKeys(), getName());
            /*
             * Now initialize the children beans of the page.
             */
            int nSize = getWebBeanInfoList().size();
            // Beans are created in list order, and each is added to the page before its own init
            // runs, so a bean can find earlier siblings through the page.
            for (int i = 0; i < nSize; i++)
            {
                WebBeanInfo webBeanInfo = (WebBeanInfo) getWebBeanInfoList().get(i);
                /*
                 * First check to see if the current user has sufficient rights to
                 * use this bean
                 */
                String beanFeatureID = webBeanInfo.getFeatureId();
                // A bean whose feature the page lacks is skipped silently rather than failing the
                // page, so the page may hold fewer children than the list defines.
                if (!StringUtils.isEmpty(beanFeatureID)
                        && !page.isFeatureAvailable(beanFeatureID))
                {
                    // webComp keeps the last bean actually created; a skipped bean does not reset
                    // it.
                    continue;
                }
                webComp = webBeanInfo.getBeanInstance(context, initContext);
                /*
                 * Add the bean to the page and initialize it
                 */
                page.addChild(webBeanInfo.getName(), webComp);
                // Configuration from the XML definition is applied first, then initBean runs on
                // the fully configured bean; swapping them would let initBean see unset
                // properties.
                webBeanInfo.initBeanInstance(context, webComp, initContext);
                webComp.initBean();
            }
        }
        finally
        {
            // The exit trace is in finally so it is logged even when a check above throws, with
            // page possibly still null.
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASS_NAME, "getPageInstance", page);
            }
        }
        /*
         * Return the PageComponent
         */
        return (WebComponent) page;
    }
    
    /**
     * Builds the bare page bean: the configured class if the class attribute is non-empty, else
     * the factory's default PageComponent.
     */
    private PageComponent createPageInstance()
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "createPageInstance");
        }
        PageComponent page = null;
        String className = getStrAttribute(ATT_PAGE_CLASS);
        // Null and empty string both fall back to the factory bean, so an empty class attribute in
        // XML behaves like an absent one.
        if (className == null || className.length() == 0)
        {
            /*
             * if the property doesn't exist, then create an instance of
             * PageComponent (the default page bean component) by using the bean
             * factory
             */
            page = (PageComponent)
            BeanFactory.getInstance().newBean("PageComponent");
        }
        else
        {
            try
            {
                page = (PageComponent) ReflectionHelper.newInstance(className);
            }
            catch (Exception x)
            {
                // Any reflection failure, including a class that is not a PageComponent, is
                // wrapped in an unchecked WebAppRuntimeException and logged as SEVERE before
                // rethrow.
                WebAppRuntimeException err = new WebAppRuntimeException(x);
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "createPageInstance",
                        "EXCEPTION", err);
                throw err;
            }
        }
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "createPageInstance", page);
        }
        return page;
    }
    
    /**
     * A non-empty descriptor id wins and is resolved through messages; only an empty id falls back
     * to the plain description attribute. messages is used only when the id is non-empty.
     */
    public String getMessage(Messages messages)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "getMessage", messages);
        }
        String description;
        // getDescriptorID must not return null here, or length() throws; this relies on the
        // attribute resolving to a string.
        if (getDescriptorID().length() > 0)
        {
            description = messages.getString(getDescriptorID());
        }
        else
        {
            description = getDescription();
        }
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "getMessage", description);
        }
        return description;
    }
    
    /**
     * Returns the TemplateInfoList as represented by the <TEMPLATES> XML node
     * 
     * @return TemplateInfoList
     */
    public TemplateInfoList getTemplateInfoList()
    {
        return (TemplateInfoList) getElement("templates");
    }
    
    public void setTemplateInfoList(TemplateInfoList value)
    {
        setElement("templates", value);
    }
    
    /**
     * Returns the WebBeanInfoList as represented by the <WEB-BEANS> XML node
     * 
     * @return WebBeanInfoList
     */
    public WebBeanInfoList getWebBeanInfoList()
    {
        return (WebBeanInfoList) getElement("web-beans");
    }
    
    public void setWebBeanInfoList(WebBeanInfoList list)
    {
        setElement("web-beans", list);
    }
    
    public EventMapList getEventMapList()
    {
        return (EventMapList) getElement("event-maps");
    }
    
    public void setEventMapList(EventMapList list)
    {
        setElement("event-maps", list);
    }
    
    public JavaScriptInfoList getJavaScripts()
    {
        return (JavaScriptInfoList) getElement("javascripts");
    }
    
    public void setJavaScripts(JavaScriptInfoList list)
    {
        setElement("javascripts", list);
    }
    
    public AddonInfoList getAddOns()
    {
        return (AddonInfoList)getElement(AddonInfoList.NODE_ADDONS);
    }
    
    public void setAddOns(AddonInfoList list)
    {
        setElement(AddonInfoList.NODE_ADDONS, list);
    }
    
    /*
     * ***** PAGE INFO ATTRIBUTES ******
     */
    
    public String getName()
    {
        return getStrAttribute(ATT_NAME);
    }

    public void setName(String name)
    {
        setStrAttribute(ATT_NAME, name);
    }

    public String getBinaryDisplay()
    {
        return getStrAttribute(ATT_BINARY_DISPLAY);
    }

    public String getBinaryDisplayBean()
    {
        return getStrAttribute(ATT_BINARY_DISPLAY_BEAN);
    }

    public void setBinaryDisplay(String binaryDisplay)
    {
        setStrAttribute(ATT_BINARY_DISPLAY, binaryDisplay);
    }

    public void setBinaryDisplayBean(String binaryDisplayBean)
    {
        setStrAttribute(ATT_BINARY_DISPLAY_BEAN, binaryDisplayBean);
    }

    public String getDescriptorID()
    {
        return getStrAttribute(ATT_DESC_ID);
    }

    public void setDescriptorID(String descriptorID)
    {
        setStrAttribute(ATT_DESC_ID, descriptorID);
    }
    
    public String getDescription()
    {
        return getStrAttribute(ATT_DESCRIPTION);
    }

    public void setDescription(String description)
    {
        setStrAttribute(ATT_DESCRIPTION, description);
    }

    public String getPageComponentClass()
    {
        return getStrAttribute(ATT_PAGE_CLASS);
    }
    
    public void setPageComponentClass(String className)
    {
        setStrAttribute(ATT_PAGE_CLASS, className);
    }

    public String getEventHandlerClass()
    {
        return getStrAttribute(ATT_EVENT_HANDLER);
    }

    public void setEventHandlerClass(String className)
    {
        setStrAttribute(ATT_EVENT_HANDLER, className);
    }

    public String getFeatureId()
    {
        return getStrAttribute(ATT_FEATURE_ID);
    }

    public void setFeatureId(String featureID)
    {
        setStrAttribute(ATT_FEATURE_ID, featureID);
    }

    public void setIsDefault(boolean isDefault)
    {
        setBoolAttribute(ATT_DEFAULT, isDefault);
    }

    public boolean isTrack()
    {
        return getBoolAttribute(ATT_TRACK);
    }

    public void setIsTrack(boolean isTrack)
    {
        setBoolAttribute(ATT_TRACK, isTrack);
    }

    public boolean getAllowCancel()
    {
        return getBoolAttribute(ATT_ALLOW_CANCEL);
    }

    public void setAllowCancel(boolean allowCancel)
    {
        setBoolAttribute(ATT_ALLOW_CANCEL, allowCancel);
    }

    /**
     * A page is not persistable when its persist mode is 0 or 1.
     *
     * @return boolean
     */
    public boolean isPersistable()
    {
        // Every persist mode other than 0 and 1 counts as persistable, including the default of 8
        // and negative values.
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "isPersistable");
        }
        boolean isPersistable = true;
        int persistMode = getIntAttribute(ATT_PERSIST_MODE);
        if (persistMode == 0 || persistMode == 1)
        {
            isPersistable = false;
        }
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "isPersistable", String.valueOf(isPersistable));
        }
        return isPersistable;
    }

    public void setPersistMode(int persistMode)
    {
        setIntAttribute(ATT_PERSIST_MODE, persistMode);
    }

    public boolean isDefault()
    {
        return getBoolAttribute(ATT_DEFAULT);
    }

    public void setIsLoginRequired(boolean isLoginRequired)
    {
        setBoolAttribute(ATT_LOGIN_REQUIRED, isLoginRequired);
    }

    public boolean isLoginRequired()
    {
        return getBoolAttribute(ATT_LOGIN_REQUIRED);
    }

    public void setTitleBean(String titleBean)
    {
        setStrAttribute(ATT_TITLE_BEAN, titleBean);
    }

    public String getTitleBean()
    {
        return getStrAttribute(ATT_TITLE_BEAN);
    }
    
    public void setPrototypeAttribute(String Name)
    {
        setStrAttribute("prototype", Name);
    }
    
    public String getPrototypeAttribute()
    {
        return getStrAttribute("prototype");
    }
    
    public void setUseResourceManager(String useResourceMgr)
    {
        setStrAttribute(ATT_USE_RESOURCE_MGR, useResourceMgr);
    }
    
    public String getUseResourceManager()
    {
        return getStrAttribute(ATT_USE_RESOURCE_MGR);
    }
    
    public void setCacheControl(String cacheControl)
    {
        setStrAttribute(ATT_CACHE_CONTROL, cacheControl);
    }
    
    public String getCacheControl()
    {
        return getStrAttribute(ATT_CACHE_CONTROL);
    }

    public boolean isPrompt()
    {
        return getBoolAttribute(ATT_ISPROMPT);
    }

    public void setIsPrompt(Boolean isPrompt)
    {
        setBoolAttribute(ATT_ISPROMPT, isPrompt);
    }
    
    private void setPageEventHandler(PageComponent page)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "setPageEventHandler", page);
        }
        // Create the page's event handler, if one is defined; throw an exception if there is any error
        String getEventHandlerClass = getStrAttribute(ATT_EVENT_HANDLER);
        // No handler class means the page keeps whatever handler the page bean already has.
        if (getEventHandlerClass != null && getEventHandlerClass.length() > 0)
        {
            try
            {
                WebEventHandler webEventHandler = (WebEventHandler) ReflectionHelper.newInstance(getEventHandlerClass);
                // An aggregated handler with no default of its own is chained to the page's
                // existing handler, so events it does not handle still reach the original; one
                // that already has a default keeps it.
                if (webEventHandler instanceof AggregatedEventHandler)
                {
                    AggregatedEventHandler aggregatedHandler = (AggregatedEventHandler) webEventHandler;
                    // The page's current handler must be read before setWebEventHandler replaces
                    // it below.
                    if (aggregatedHandler.getDefaultHandler() == null)
                    {
                        aggregatedHandler.setDefaultHandler(page.getWebEventHandler());
                    }
                }
                page.setWebEventHandler(webEventHandler);
            }
            catch (Exception e)
            {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "setPageEventHandler",
                        e.getMessage());
                // The exit trace is written here as well because the throw skips the one at the
                // end of the method.
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASS_NAME, "setPageEventHandler");
                }
                // Any failure to create or cast the handler aborts page creation with an unchecked
                // exception.
                throw new WebAppRuntimeException(e);
            }
        }
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "setPageEventHandler");
        }
    }
    
    /**
     * Override the initPrototype method in our base class.
     * We want to follow the following 2-level inheritance scheme for pages:
     *   1. Inherit from the page explicitly specified (a prototype exists), or
     *   2. Inherit from the default page (no specified prototype or prototype does not exist), or
     *   3. Inherit from nothing (no specified prototype, and no exising default page, or the default page is this page).
     *      Simply stated, the default page cannot inherit its values from itself.
     */
    protected void initPrototype(String protoAttValue)
    {
        // An explicit prototype attribute always takes precedence over the default page.
        if (StringUtils.isNotEmpty(protoAttValue))
        {
            super.initPrototype(protoAttValue);
        }
        else if (getPrototype() == null && getParent() != null)
        {
            PageInfoList parentList = (PageInfoList) getParent();
            // The comparison with this stops the default page from using itself as its prototype.
            if (parentList != null && parentList.getDefaultPage() != null
                    && parentList.getDefaultPage() != this)
            {
                // The default page is located through its name, so resolution goes through the
                // same lookup as an explicit prototype.
                super.initPrototype(parentList.getDefaultPage().getName());
            }
        }
    }
    
    /**
     * Override the setPrototype method so the default page flag is not
     * inherited from the prototype.
     */
    public void setPrototype(AbstractConfigurationElement prototype)
    {
        // Clearing the inherited value after the base call keeps a page from becoming default just
        // because its prototype is default; the page's own explicit value remains.
        super.setPrototype(prototype);
        if (getAttribute(ATT_DEFAULT) != null)
            getAttribute(ATT_DEFAULT).setPrototypeValue(null);
    }
    
    /**
     * True when this page and the given page share at least one executable bean with the same name
     * and type anywhere in their bean trees.
     */
    public boolean isRelatedToPage(PageInfo pageInfo)
    {
        return compareWebBean(pageInfo, null);
    }
    
    /**
     * Searches this page's bean tree for an executable bean that the given page
     * also has with the same name and bean type.
     */
    private boolean compareWebBean(PageInfo pageInfo,
            WebBeanInfo parentWebBeanInfo)
    {
        WebBeanInfo sysWebBeanInfo = null;
        WebBeanInfoList webBeans = null;
        if (parentWebBeanInfo != null)
        {
            webBeans = parentWebBeanInfo.getChildrenBeans();
        }
        else
        {
            webBeans = getWebBeanInfoList();
        }
        // Depth-first: each bean is checked, then its children, before moving to the next sibling;
        // the first match ends the search.
        for (int i = 0; i < webBeans.size(); i++)
        {
            sysWebBeanInfo = (WebBeanInfo) webBeans.get(i);
            // we are searching the webBean that has the same bean type and bean name
            if (isExecutableBean(sysWebBeanInfo.getSysBeanName())
                    && pageInfo.hasWebBean(sysWebBeanInfo.getName(), sysWebBeanInfo.getSysBeanName(), null))
            {
                return true;
            }
            // we have to search in the sub webBeans if it currently don't get
            // the correct webbean.
            if (compareWebBean(pageInfo, sysWebBeanInfo))
            {
                return true;
            }
        }
        return false;
    }
    
    private boolean isExecutableBean(String beanType)
    {
        // Only these four bean types count toward relating two pages.
        return ("ReportBean".equals(beanType)
                || "RWBean".equals(beanType)
                || "DocumentBean".equals(beanType)
                || "SubscriptionBean".equals(beanType));
    }
    
    /**
     * Searches this page's bean tree for a bean with the given name and bean type.
     */
    private boolean hasWebBean(String name, String beanType,
            WebBeanInfo parentWebBeanInfo)
    {
        WebBeanInfo sysWebBeanInfo = null;
        WebBeanInfoList webBeans = null;
        if (parentWebBeanInfo != null)
        {
            webBeans = parentWebBeanInfo.getChildrenBeans();
        }
        else
        {
            webBeans = getWebBeanInfoList();
        }
        for (int i = 0; i < webBeans.size(); i++)
        {
            sysWebBeanInfo = (WebBeanInfo) webBeans.get(i);
            // Both name and type must match; a bean with a null name throws here.
            if (sysWebBeanInfo.getName().equals(name)
                    && sysWebBeanInfo.getSysBeanName().equals(beanType))
            {
                return true;
            }
            if (hasWebBean(name, beanType, sysWebBeanInfo))
            {
                return true;
            }
        }
        return false;
    }
    
    public void setHelpTopic(String topic)
    {
        setStrAttribute(ATT_HELP_TOPIC, topic);
    }
    
    public String getHelpTopic()
    {
        return getStrAttribute(ATT_HELP_TOPIC);
    }
    
    public void setShowRecoverLink(boolean value)
    {
        setBoolAttribute(ATT_SHOW_RECOVER_LINK, value);
    }
    
    public boolean getShowRecoverLink()
    {
        return getBoolAttribute(ATT_SHOW_RECOVER_LINK);
    }
}
