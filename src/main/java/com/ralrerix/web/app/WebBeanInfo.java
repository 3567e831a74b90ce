/*
 * Holds the configuration of one web bean, read from a "web-bean" XML element, and turns it into a
 * live component tree. The configuration has string and int attributes plus nested lists: init
 * properties, request properties, event handlers, child bean configurations and styles. Building a
 * tree takes two passes. getBeanInstance creates each component, or reuses one from an
 * initialization context, and recurses into the children. initBeanInstance then applies
 * properties, restores request state and attaches styles over the same tree. The one-argument
 * getBeanInstance runs both passes in order, and the static getBeanInfo maps a live component's
 * dotted path back to its configuration.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.utils.BeanHelper;
import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.beans.AggregatedEventHandler;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.BeanNotFoundException;
import com.ralrerix.web.beans.RequestPersistable;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBean;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.beans.WebEventHandler;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.transform.FormalParameter;
import com.ralrerix.web.transform.KeyAlreadyExistsException;
import com.ralrerix.web.transform.WebTransformException;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

/**
 * Attribute values go through the inherited string/int attribute store. Nested lists are fetched
 * by element name through getElement, using the names registered in the constructor.
 */
public class WebBeanInfo extends AbstractConfigurationElement {
    /**
     * Passed as the source class name in every entering/exiting and logp call below.
     */
    private static final String CLASS_NAME = "com.ralrerix.web.app.WebBeanInfo";

    /**
     * Numeric form of the sys-bean attribute. Only setSysBeanName and setSysBean update it here,
     * and getSysBean returns it without reading the attribute.
     */
    private int _sysBean = 0;
    /**
     * A negative value means "not derived yet"; getConfigType computes the value on first use and
     * caches it here. Codes 1 and 2 make createBeanInstance go through BeanFactory, and any other
     * code takes the reflection path.
     */
    private int _configType = -1;

    public final static String NODE_WEB_BEAN = "web-bean";
    private final static String NODE_INIT_PROPERTIES = "init-properties";
    private final static String NODE_REQUEST_PROPERTIES = "request-properties";

    public final static String ATT_NAME = "name";
    /**
     * The presence of this attribute decides whether getConfigType can yield a factory-created
     * bean (code 1 or 2) or code 0.
     */
    public final static String ATT_SYS_BEAN = "sys-bean";
    /**
     * Read only when sys-bean is set; "app" maps to code 1, "md" to 2, and anything else to 0.
     */
    public final static String ATT_BEAN_TYPE = "bean-type";
    public final static String ATT_FACTORY_CLASS = "factory-class";
    public final static String ATT_FACTORY_CONSTRUCTOR = "factory-constructor";
    public final static String ATT_BEAN_CLASS = "bean-class";
    public final static String ATT_BEAN_CONSTRUCTOR = "bean-constructor";
    public final static String ATT_FEATURE_ID = "feature-id";
    public final static String ATT_SESSION = "session";
    public final static String ATT_PERSIST_MODE = "persist-mode";
    public final static String ATT_EVENT_HANDLER = "event-handler";

    /**
     * Every constructor passes through here, so all five nested list types are registered before
     * any XML is parsed or getter called.
     */
    public WebBeanInfo() {
        super();
        setNodeName(NODE_WEB_BEAN);

        // Init properties are applied only when a component is first initialized, while request
        // properties are applied on every initBeanInstance call.
        registerElement(NODE_INIT_PROPERTIES, WebBeanPropertyList.class);
        registerElement(NODE_REQUEST_PROPERTIES, WebBeanPropertyList.class);
        registerElement("event-handlers", EventHandlerList.class);
        registerElement("web-beans", WebBeanInfoList.class);
        registerElement("styles", WebBeanStyleList.class);
    }

    /**
     * The name attribute acts as the identifying key of this configuration element.
     */
    @Override
    protected String getKeyAttribute() {
        return ATT_NAME;
    }

    /**
     * Persist mode starts at 0 unless the configuration supplies another value; getBeanInstance
     * copies it onto new components.
     */
    @Override
    protected void initDefaultAttributes() {
        setIntAttribute(ATT_PERSIST_MODE, 0);
    }

    /**
     * Builds an empty configuration with just the name set; other attributes stay unset until
     * their setters are called.
     */
    public WebBeanInfo(String name) {
        this();
        setName(name);
    }

    /**
     * Registration by this() must come first so initFromXML can map nested elements to their list
     * classes.
     */
    public WebBeanInfo(Node node) {
        this();
        initFromXML(node);
    }

    /**
     * Case-sensitive mapping, e.g. "app" gives 1, "md" gives 2, and "App" or "custom" give 0.
     * getConfigType only calls it with a non-empty value.
     */
    private int toConfigTypeCode(String configType) {
        final String FCNAME = "toConfigTypeCode";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, FCNAME, configType);
        }

        int configurationTypeCode = 0;
        if (configType.equals("app")) {
            configurationTypeCode = 1;
        } else if (configType.equals("md")) {
            configurationTypeCode = 2;
        } else {
            configurationTypeCode = 0;
        }
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, FCNAME, String.valueOf(configurationTypeCode));
        }

        return configurationTypeCode;
    }

    /**
     * Runs both passes with no initialization context, so nothing is reused and nothing is stored
     * for later reuse.
     */
    public WebComponent getBeanInstance(AppContext appContext) throws WebAppException {
        WebComponent bean = getBeanInstance(appContext, null);
        initBeanInstance(appContext, bean, null);
        return bean;
    }

    /**
     * Produces the component for this configuration and, recursively, for each permitted child.
     * Properties and styles are not applied here; initBeanInstance must be called afterwards on
     * the returned tree.
     */
    public WebComponent getBeanInstance(AppContext appContext, ComponentInitializationContext initializationContext)
            throws WebAppException {
        final String FCNAME = "getBeanInstance";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, FCNAME, new Object[] { appContext, initializationContext });
        }
        WebComponent bean = null;
        try {
            // The context is checked first because feature checks, sessions and output format all
            // depend on it.
            if (appContext == null) {
                throw new IllegalArgumentException("No application context provided");
            }

            // Verify that the bean is supposed to be created (check feature availability)
            String featureID = this.getFeatureId();
            // A configured feature the application lacks aborts the whole subtree with error code
            // -9. The localized text is used when a message bundle exists, otherwise a built-in
            // English text.
            if (StringUtils.isNotEmpty(featureID) && !appContext.getFeatures().isFeatureAvailable(featureID)) {
                String message = null;
                if (appContext.getMessages() != null) {
                    message = appContext.getMessages().getString("mstrWeb.727") + " " + featureID + "\n\n"
                            + appContext.getMessages().getString("mstrWeb.728");
                } else {
                    message = "The following privilege is required to access the resource you requested: " + featureID
                            + " Please contact the RalreRix Server Administrator to verify the required privilege is granted.";
                }
                throw new WebAppException(message, -9);
            }

            // Components are matched in the context by both the bean name and the sys-bean name.
            // The context only holds components that an earlier initBeanInstance stored.
            if ((initializationContext != null)
                    && (initializationContext.containsComponent(this.getName(), this.getSysBeanName()))) {
                bean = initializationContext.getComponent(this.getName(), this.getSysBeanName());
                // Clearing transforms lets setBeanStyles re-add one transform per style, keyed by
                // style name, without hitting an existing key.
                if (bean instanceof Transformable) {
                    // clear existing transform instances before the bean is reused
                    ((Transformable) bean).clearTransforms();
                }
                bean.prepareForReuse();
            } else {
                // createBeanInstance returns null when neither a factory class nor a bean class is
                // configured on the reflection path, which is reported here with code -19.
                bean = createBeanInstance();
                if (bean == null) {
                    throw new WebAppException("Could not create instance of " + this.getName() + "bean.", -19);
                }
                bean.setName(getName());
                bean.setPersistMode(getPersistMode());
                bean.setBeanContext(appContext);
                bean.setOutputFormat(HTTPHelper.getOutputFormatToUse(appContext));
                // A missing active session is only logged, so the bean is still returned without
                // session info.
                if (bean instanceof WebBean) {
                    try {
                        setBeanSession((WebBean) bean, appContext);
                    } catch (WebAppException e) {
                        Log.logger.logp(Level.WARNING, CLASS_NAME, FCNAME, "Cannot set valid session to bean "
                                + this.getName(), e);
                    }
                }
            }

            // Runs for both reused and new components, so handler classes are instantiated again
            // each time.
            setBeanEventHandler(bean);

            // create children beans
            int beanCount = getChildrenBeans().size();
            for (int i = 0; i < beanCount; i++) {
                WebBeanInfo tempBeanInfo = (WebBeanInfo) getChildrenBeans().get(i);
                // Verify that the child bean is supposed to be created (check feature availability)
                String childBeanFeatureID = tempBeanInfo.getFeatureId();
                if (StringUtils.isEmpty(childBeanFeatureID) || bean.isFeatureAvailable(childBeanFeatureID)) {
                    WebComponent tempBean = tempBeanInfo.getBeanInstance(appContext, initializationContext);
                    bean.addChild(tempBeanInfo.getName(), tempBean);
                }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, FCNAME, bean);
            }
        }
        return bean;
    }

    /**
     * Second pass over a tree built by getBeanInstance from this same configuration. Children are
     * found by configured name, so the tree's shape must match the configuration.
     */
    public void initBeanInstance(AppContext appContext, WebComponent bean,
            ComponentInitializationContext initializationContext) throws WebAppException {
        final String FCNAME = "initBeanInstance";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, FCNAME);
        }

        try {
            // Verify that the bean is supposed to be initialized (check feature availability)
            String featureID = this.getFeatureId();
            // A component whose feature is not available detaches itself from its parent by name
            // and stops, so its own children are not initialized.
            if (StringUtils.isNotEmpty(featureID) && !bean.isFeatureAvailable(featureID)) {
                bean.getParent().removeChild(this.getName());
                return;
            }
            // Only first-time components get init properties and request-state restore. They are
            // then stored, so a later getBeanInstance with the same context reuses them and this
            // block is skipped.
            if ((initializationContext == null)
                    || (!initializationContext.containsComponent(this.getName(), this.getSysBeanName()))) {
                setBeanProperties(bean, getInitPropertyList(), appContext);
                // check to see if this was a RequestPersistable bean and
                // restore its state
                if (bean instanceof RequestPersistable) {
                    ((RequestPersistable) bean).restoreStateFromRequest(
                            appContext.getRequestKeys(), bean.getName());
                }
                if (initializationContext != null) {
                    initializationContext.storeComponent(bean, this.getSysBeanName());
                }
            }

            // Runs after the init properties, so a request property with the same name ends up
            // with the request value.
            setBeanProperties(bean, getRequestPropertyList(), appContext);

            // setBeanStyles checks Transformable again, so this guard only avoids a call that
            // would do nothing.
            if (bean instanceof Transformable) {
                setBeanStyles(bean, appContext);
            }

            int beanCount = getChildrenBeans().size();
            for (int i = 0; i < beanCount; i++) {
                WebBeanInfo tempBeanInfo = (WebBeanInfo) getChildrenBeans().get(i);
                // A null child means getBeanInstance skipped it for a feature check.
                WebComponent tempBean = bean.getChild(tempBeanInfo.getName());
                if (tempBean != null) {
                    tempBeanInfo.initBeanInstance(appContext, tempBean, initializationContext);
                }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, FCNAME);
            }
        }
    }

    /**
     * Creates the bare component with no name, context or properties; getBeanInstance sets those
     * afterwards.
     */
    public WebComponent createBeanInstance() {
        final String FCNAME = "createBeanInstance";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, FCNAME);
        }

        WebComponent tmpWebComponent = null;

        if ((getConfigType() == 1)
                || (getConfigType() == 2)) {
            try {
                // The sys-bean attribute string names the bean to the factory.
                // BeanNotFoundException is rethrown without a throws clause, so it must be
                // unchecked.
                tmpWebComponent = BeanFactory.getInstance().newBean(getStrAttribute(ATT_SYS_BEAN));
            } catch (BeanNotFoundException e) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, FCNAME, "EXCEPTION", e);
                throw e;
            }
        } else {
            // Empty arrays mean every method looked up below takes no parameters and is called
            // with none.
            Class[] arrTypes = {};
            Object[] arrArguments = {};

            try {
                // Without a factory class, a configured bean-constructor names a no-argument
                // method on the bean class itself; otherwise the bean class is instantiated
                // directly. With no bean class at all, the result stays null.
                if ((getFactoryClass() == null) || (getFactoryClass().length() <= 0)) {
                    // No factory class
                    // just create the bean

                    if ((getBeanClass() != null) && (getBeanClass().length() > 0)) {
                        if (getBeanConstructor() != null) {
                            Class tmpBeanClass = ReflectionHelper.classForName(getBeanClass());
                            Method beanConstructor = tmpBeanClass.getMethod(getBeanConstructor(), arrTypes);
                            // The Class object is passed as the receiver, which Method.invoke
                            // ignores for static methods.
                            tmpWebComponent = (WebComponent) beanConstructor.invoke(tmpBeanClass, arrArguments);
                        } else {
                            tmpWebComponent = (WebComponent) ReflectionHelper.newInstance(getBeanClass());
                        }
                    }
                } else {
                    // With a factory class, the factory object comes from its no-argument
                    // factory-constructor method, or else from its no-argument constructor. A
                    // bean-constructor method is then called on that object; without one, the
                    // factory object itself is the component.
                    Class objFactoryClass = ReflectionHelper.classForName(getFactoryClass());
                    Object factoryBeanObject = null;

                    if ((getFactoryConstructor() != null) && (getFactoryConstructor().length() > 0)) {
                        Method factoryConstructor = objFactoryClass.getMethod(getFactoryConstructor(), arrTypes);
                        factoryBeanObject = factoryConstructor.invoke(objFactoryClass, arrArguments);
                    } else {
                        factoryBeanObject = objFactoryClass.newInstance();
                    }

                    if ((getBeanConstructor() != null) && (getBeanConstructor().length() > 0)) {
                        Method beanConstructor = objFactoryClass.getMethod(getBeanConstructor(), arrTypes);
                        tmpWebComponent = (WebComponent) beanConstructor.invoke(factoryBeanObject, arrArguments);
                    } else {
                        tmpWebComponent = (WebComponent) factoryBeanObject;
                    }
                }
            } catch (ClassNotFoundException e) {
                // The message names the factory class when one is configured, since that is the
                // first class loaded on that path, and otherwise the bean class.
                String javaExceptionErrorMessage = null;
                if ((getFactoryClass() != null) && (getFactoryClass().length() > 0)) {
                    javaExceptionErrorMessage = "Couldn't find class "
                            + getFactoryClass()
                            + ". Verify that your pageConfig.xml file is pointing to a valid class to avoid this error.";
                } else {
                    javaExceptionErrorMessage = "Couldn't find class "
                            + getBeanClass()
                            + ". Verify that your pageConfig.xml file is pointing to a valid class to avoid this error.";
                }
                WebAppRuntimeException ex = new WebAppRuntimeException(javaExceptionErrorMessage, e);
                Log.logger.logp(Level.SEVERE, CLASS_NAME, FCNAME, ex.getLocalizedMessage(), e);
                throw ex;
            } catch (Exception e) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, FCNAME, "EXCEPTION", e);

                throw new WebAppRuntimeException(e);
            }
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, FCNAME, tmpWebComponent);
        }

        return tmpWebComponent;
    }

    /**
     * Takes the active session from the application's session manager. When there is none it
     * throws with code -1, which getBeanInstance catches and logs as a warning.
     */
    private void setBeanSession(WebBean bean, AppContext appContext) throws WebAppException {
        final String FCNAME = "setBeanSession";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, FCNAME, new Object[] { bean, appContext });
        }

        WebIServerSession sessionData = null;

        sessionData = appContext.getAppSessionManager().getActiveSession();
        if (sessionData == null) {
            throw new WebAppException("No session was provided.", -1);
        }
        bean.setSessionInfo(sessionData);

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, FCNAME);
        }
    }

    /**
     * Installs the single event-handler attribute first and then each listed handler in order.
     * Each install replaces the component's handler, so the last one wins, but aggregated handlers
     * keep the previous one as their default. For example, with existing H0, attribute handler A
     * and list entry B, both aggregated, the result is B, whose default is A, whose default is H0.
     */
    private void setBeanEventHandler(WebComponent bean) {
        final String FCNAME = "setBeanEventHandler";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, FCNAME, new Object[] { bean });
        }

        if (StringUtils.isNotEmpty(getEventHandler())) {
            try {
                setEventHandler(bean, (WebEventHandler) ReflectionHelper.newInstance(getEventHandler()));
            } catch (ClassNotFoundException e) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, FCNAME,
                        "Event Handler " + this.getEventHandler() + " was not found for bean " + bean.getName(), e);
                // A handler class that cannot be found stops the bean's creation with an unchecked
                // exception rather than leaving the bean without it.
                throw new WebAppRuntimeException(e);
            }
        }

        // Set the event handlers for the bean. Add the default eventHandlers to the aggregated event handlers
        for (int i = 0; i < getEventHandlerList().size(); i++) {
            EventHandlerInfo eventHandlerInfo = (EventHandlerInfo) getEventHandlerList().get(i);
            try {
                // Null list entries are skipped.
                if (eventHandlerInfo != null) {
                    setEventHandler(bean, (WebEventHandler) ReflectionHelper.newInstance(eventHandlerInfo.getName()));
                }
            } catch (ClassNotFoundException e) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, FCNAME, "Event Handler " + eventHandlerInfo.getName()
                        + " was not found for bean " + bean.getName(), e);
                throw new WebAppRuntimeException(e);
            }
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, FCNAME);
        }
    }

    //
    // If the eventHandler passed in is an AggregatedEventHandler or a subclass, set the componentEventHandler as the
    // defaultHandler if not set already.
    //
    private void setEventHandler(WebComponent bean, WebEventHandler newEventHandler) {
        WebEventHandler defaultHandler = newEventHandler;

        if (newEventHandler instanceof AggregatedEventHandler) {
            AggregatedEventHandler handler = (AggregatedEventHandler) newEventHandler;

            // If defaultHandler is already set, do not overwrite it.
            if (handler.getDefaultHandler() == null) {
                // Reading the component's current handler before the replacement below is what
                // makes each aggregated handler wrap the one installed before it.
                handler.setDefaultHandler(bean.getWebEventHandler());
            }
        }

        bean.setWebEventHandler(defaultHandler);
    }

    //
    // Create and initialize the transform instances for each style specified for the bean.
    //
    public void setBeanStyles(Object bean, AppContext appContext) throws WebAppException {
        final String FCNAME = "setBeanStyles";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, FCNAME, new Object[] { bean, appContext });
        }

        try {
            if (bean instanceof Transformable) {

                Transformable transformableBean = (Transformable) bean;
                WebComponent webComponentBean = (WebComponent) bean;
                TransformInstance transformInstance = null;
                FormalParameter formParm = null;

                // first pass through the style list for this bean
                // and apply the styles to the bean
                for (int i = 0; i < getBeanStyleList().size(); i++) {
                    WebBeanStyle beanStyle = (WebBeanStyle) getBeanStyleList().get(i);
                    // Null means the style could not be added (getTransformForStyle already logged
                    // why), so its properties are skipped.
                    transformInstance = getTransformForStyle(transformableBean, beanStyle, appContext);
                    if (transformInstance != null) {
                        // second pass through the property list for the style
                        // and assign the values for the bean properties to the
                        // formal params for the corresponding style
                        for (int j = 0; j < beanStyle.getPropertyList().size(); j++) {
                            WebBeanProperty prop = (WebBeanProperty) beanStyle.getPropertyList().get(j);
                            // Properties gated on a feature the component lacks are skipped, like
                            // in setBeanProperties.
                            if ((prop.getFeatureId() != null) && (prop.getFeatureId().length() > 0)
                                    && !webComponentBean.isFeatureAvailable(prop.getFeatureId())) {
                                continue;
                            } else {
                                // A null context value leaves the formal parameter at whatever
                                // value the transform already has.
                                if (prop.getContextValue(appContext) != null) {
                                    try {
                                        // The outer catch covers a parameter name the transform
                                        // does not know, and the inner catch covers a value the
                                        // parameter rejects. Both only log, so the remaining
                                        // properties still apply.
                                        formParm = transformInstance.getTransform().getFormalParams()
                                                .getFormalParameter(prop.getName());
                                        try {
                                            formParm.setValue(prop.getContextValue(appContext));
                                        } catch (IllegalArgumentException e) {
                                            Log.logger.logp(
                                                    Level.WARNING,
                                                    CLASS_NAME,
                                                    FCNAME,
                                                    "Could not assing FormalParamter value (style="
                                                            + transformInstance.getKey() + " name=" + prop.getName()
                                                            + ", value=" + prop.getContextValue(appContext) + ").", e);
                                        }
                                    } catch (IllegalArgumentException e) {
                                        Log.logger.logp(Level.WARNING, CLASS_NAME, FCNAME,
                                                "Could not retrieve FormalParamter with name: " + prop.getName()
                                                        + " from style " + transformInstance.getKey(), e);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, FCNAME);
            }
        }
    }

    /**
     * A configured transform class takes precedence. Otherwise the style name is read from the
     * preference named by the style, or taken from the style's own name. For example, a style
     * "grid" with preference "gridStyle" set to "compact" adds the "compact" style, keyed "grid".
     */
    private TransformInstance getTransformForStyle(Transformable bean, WebBeanStyle beanStyle, AppContext appContext) {
        final String FCNAME = "getTransformForStyle";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, FCNAME, new Object[] { bean, beanStyle, appContext });
        }

        String styleName = null;
        TransformInstance transformInstance = null;
        try {
            if (beanStyle.getTransformClass() != null) {
                transformInstance = bean.addTransformByClass(beanStyle.getTransformClass());
            } else {
                // need the style name to create a TransformInstance
                if (beanStyle.getPreferenceName() != null) {
                    styleName = appContext.getPreferences().getValue(beanStyle.getPreferenceName());
                } else {
                    styleName = beanStyle.getName();
                }
                transformInstance = BeanHelper.addStyle(bean, styleName);
            }

            if (transformInstance != null) {
                // The key is always the configured style name, even when the transform came from a
                // class or a preference value.
                transformInstance.setKey(beanStyle.getName());
            }
        } catch (WebTransformException e) {
            Log.logger.logp(Level.WARNING, CLASS_NAME, FCNAME,
                    "Could not create TransformInstance for style: " + beanStyle.getName(), e);
            transformInstance = null;
        } catch (IllegalArgumentException e) {
            Log.logger.logp(Level.WARNING, CLASS_NAME, FCNAME,
                    "Could not create TransformInstance for style: " + beanStyle.getName(), e);
            transformInstance = null;
        } catch (KeyAlreadyExistsException e) {
            Log.logger.logp(Level.WARNING, CLASS_NAME, FCNAME,
                    "Could not create TransformInstance for style: " + beanStyle.getName()
                            + ". Style already exists in Bean's collection.", e);
            transformInstance = null;
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, FCNAME, transformInstance);
        }

        return transformInstance;
    }

    /**
     * Applies each property in list order by reflection. Null values and feature-gated properties
     * are skipped, and the first failure stops the remaining properties by throwing an unchecked
     * exception.
     */
    public void setBeanProperties(WebComponent bean, WebBeanPropertyList properties, AppContext appContext) {
        final String FCNAME = "setBeanProperties";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, FCNAME, new Object[] { bean, properties, appContext });
        }

        Object objValue = null;
        Object arrObj[] = null;

        for (int j = 0; j < properties.size(); j++) {
            WebBeanProperty property = (WebBeanProperty) properties.get(j);

            String propertyName = property.getName();

            objValue = property.getContextValue(appContext);
            try {
                // If the property value comes as NULL, do not try to set it
                if (objValue == null) {
                    continue;
                }

                // check for bean/property feature id
                if ((property.getFeatureId() != null) && (property.getFeatureId().length() > 0)
                        && !bean.isFeatureAvailable(property.getFeatureId())) {
                    // not available; skip
                    continue;
                }

                // The property converts its context value into setter arguments for the
                // component's class; only the first element is passed to the setter.
                arrObj = property.getArguments(appContext, bean.getClass(), bean);

                ReflectionHelper.set(bean, property.getName(), arrObj[0]);
            } catch (NumberFormatException e) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, FCNAME, "Could not set property \"" + propertyName
                        + "\" to bean \"" + bean.getName() + "\" (value:" + objValue + ").", e);
                // A number conversion failure becomes a localized message with "##" replaced by
                // the property name. This needs the context's message bundle to be present.
                String errorMessage = appContext.getMessages().getString("mstrWeb.9270");
                errorMessage = errorMessage.replace("##", propertyName);
                WebAppRuntimeException ex = new WebAppRuntimeException(errorMessage);
                throw ex;
            } catch (Exception e) {
                e.printStackTrace();
                Log.logger.logp(Level.WARNING, CLASS_NAME, FCNAME, "Could not set property \"" + propertyName
                        + "\" to bean \"" + bean.getName() + "\" (value:" + objValue + ").", e);
                throw new WebAppRuntimeException(e);
            }
        } // end of for loop
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, FCNAME);
        }
    }

    public void setName(String name) {
        setStrAttribute(ATT_NAME, name);
    }

    public String getName() {
        return getStrAttribute(ATT_NAME);
    }

    /**
     * Keeps the int code in step with the name through HTTPHelper's mapping.
     */
    public void setSysBeanName(String sysBeanName) {
        setStrAttribute(ATT_SYS_BEAN, sysBeanName);

        _sysBean = HTTPHelper.toSysBeanType(sysBeanName);
    }

    /**
     * Reverse of setSysBeanName: stores the mapped name in the attribute and the code in the
     * field.
     */
    public void setSysBean(int sysBean) {
        setStrAttribute(ATT_SYS_BEAN, HTTPHelper.toSysBeanName(sysBean));

        _sysBean = sysBean;
    }

    public int getSysBean() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASS_NAME, "getSysBean", "Property value", String.valueOf(_sysBean));
        }
        return _sysBean;
    }

    public void setFactoryConstructor(String value) {
        setStrAttribute(ATT_FACTORY_CONSTRUCTOR, value);
    }

    public String getFactoryConstructor() {
        return getStrAttribute(ATT_FACTORY_CONSTRUCTOR);
    }

    public void setFactoryClass(String factoryClass) {
        setStrAttribute(ATT_FACTORY_CLASS, factoryClass);
    }

    public String getFactoryClass() {
        return getStrAttribute(ATT_FACTORY_CLASS);
    }

    public void setBeanConstructor(String beanConstructor) {
        setStrAttribute(ATT_BEAN_CONSTRUCTOR, beanConstructor);
    }

    public String getBeanConstructor() {
        return getStrAttribute(ATT_BEAN_CONSTRUCTOR);
    }

    public void setBeanClass(String beanClass) {
        setStrAttribute(ATT_BEAN_CLASS, beanClass);
    }

    public String getBeanClass() {
        return getStrAttribute(ATT_BEAN_CLASS);
    }

    public WebBeanPropertyList getInitPropertyList() {
        WebBeanPropertyList value = (WebBeanPropertyList) getElement(NODE_INIT_PROPERTIES);
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASS_NAME, "getInitPropertyList", "Property value", value);
        }
        return value;
    }

    public WebBeanPropertyList getRequestPropertyList() {
        WebBeanPropertyList value = (WebBeanPropertyList) getElement(NODE_REQUEST_PROPERTIES);
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASS_NAME, "getRequestPropertyList", "Property value", value);
        }
        return value;
    }

    public void setPersistMode(int persistMode) {
        setIntAttribute(ATT_PERSIST_MODE, persistMode);
    }

    /**
     * Read from the int attribute store, which defaults to 0 as set in initDefaultAttributes.
     */
    public int getPersistMode() {
        return getIntAttribute(ATT_PERSIST_MODE);
    }

    public void setSessionName(String sessionName) {
        setStrAttribute(ATT_SESSION, sessionName);
    }

    public String getSessionName() {
        return getStrAttribute(ATT_SESSION);
    }

    public void setEventHandler(String eventHandler) {
        setStrAttribute(ATT_EVENT_HANDLER, eventHandler);
    }

    public String getEventHandler() {
        return getStrAttribute(ATT_EVENT_HANDLER);
    }

    public WebBeanStyleList getBeanStyleList() {
        return (WebBeanStyleList) getElement("styles");
    }

    public EventHandlerList getEventHandlerList() {
        return (EventHandlerList) getElement("event-handlers");
    }

    /**
     * A value of zero or more bypasses derivation in getConfigType, while a negative value makes
     * the next getConfigType derive it again.
     */
    public void setConfigType(int configType) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASS_NAME, "setConfigType", "Property value", String.valueOf(configType));
        }

        _configType = configType;
    }

    /**
     * Derives the code once and caches it. A sys-bean with a bean-type maps through
     * toConfigTypeCode, a sys-bean without a bean-type gives 2, and no sys-bean gives 0. For
     * example, sys-bean "x" with bean-type "app" gives 1. Later attribute changes do not alter the
     * cached code.
     */
    public int getConfigType() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASS_NAME, "getConfigType", "Property value", String.valueOf(_configType));
        }

        if (_configType < 0) {
            String beanType = null;
            String sysBean = getStrAttribute(ATT_SYS_BEAN);

            if (StringUtils.isNotEmpty(sysBean)) {
                beanType = getStrAttribute(ATT_BEAN_TYPE);
                if (StringUtils.isNotEmpty(beanType)) {
                    _configType = toConfigTypeCode(beanType);
                } else {
                    _configType = 2;
                }
            } else {
                _configType = 0;
            }
        }

        return _configType;
    }

    public String getFeatureId() {
        return getStrAttribute(ATT_FEATURE_ID);
    }

    public void setFeatureId(String featureId) {
        setStrAttribute(ATT_FEATURE_ID, featureId);
    }

    public WebBeanInfoList getChildrenBeans() {
        return (WebBeanInfoList) this.getElement("web-beans");
    }

    /**
     * Splits the component path on dots: the first token is the root and is dropped, the second
     * names the page, and the last names the bean; tokens in between are ignored. For
     * "root.page.a.b" the page is "page" and the bean "b". For "root.page" no bean token remains,
     * so the result is null.
     */
    public static WebBeanInfo getBeanInfo(WebComponent bean, AppContext appContext) {
        String fullBeanPath = bean.getPath();
        String webPageName = null;
        String webBeanPath = null;
        StringTokenizer tokenizer = new StringTokenizer(fullBeanPath, ".");
        String currentToken = null;
        if (tokenizer.hasMoreTokens()) {
            // eat the root bean
            tokenizer.nextElement();
            if (tokenizer.hasMoreTokens()) {
                webPageName = tokenizer.nextToken();
                // the last remaining token is the web bean
                while (tokenizer.hasMoreTokens()) {
                    currentToken = tokenizer.nextToken();
                }
                webBeanPath = currentToken;
                if (webBeanPath != null) {
                    return findWebBeanInfo(appContext.getPageManager().getPage(webPageName).getWebBeanInfoList(),
                            webBeanPath);
                }
            }
        }

        return null;
    }

    /**
     * Depth-first search: a direct lookup in this list, then each entry's child list in order,
     * returning the first match. A null list ends that branch with null.
     */
    private static WebBeanInfo findWebBeanInfo(WebBeanInfoList webBeanInfoList, String beanName) {
        if (webBeanInfoList == null) {
            return null;
        } else {
            WebBeanInfo webBeanInfo = webBeanInfoList.getWebBeanInfo(beanName);
            if (webBeanInfo != null) {
                return webBeanInfo;
            } else {
                WebBeanInfo webBeanRetVal = null;
                int listSize = webBeanInfoList.size();
                int index = 0;
                while ((index < listSize) && (webBeanRetVal == null)) {
                    webBeanRetVal = findWebBeanInfo(((WebBeanInfo) webBeanInfoList.get(index)).getChildrenBeans(),
                            beanName);
                    index++;
                }
                return webBeanRetVal;
            }
        }
    }

    /**
     * Raw sys-bean attribute, used together with the bean name as the component key in the
     * initialization context.
     */
    public String getSysBeanName() {
        return getStrAttribute(ATT_SYS_BEAN);
    }
}
