package com.ralrerix.web.beans;

import com.ralrerix.utils.GZIPHelper;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.platform.ParameterBuilder;
import com.ralrerix.web.transform.StyleRequestContext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This abstract class provides functionality that is common to many components
 * belonging to the Web Beans Framework.
 */
public abstract class AbstractWebComponent extends AbstractTransformable implements WebComponent {
    
    /**
     * Separator between component names in a path. This is used for searching
     * through a list of children in order to find a specific child, e.g.
     * "rootcontainer.grid.height"
     */
    private static final String PATH_SEPARATOR = ".";

    /**
     * The name of this component.
     */
    private String _name;

    /**
     * Persistence mode of this component.
     */
    private int _persistFlag = 2;

    /**
     * The parent component of this component
     */
    private WebComponent _parentComponent;

    /**
     * The object that will handle events sent to this component
     */
    private WebEventHandler _eventHandler;

    /**
     * A list of information on the child beans of this component
     */
    private HashList _childList = new HashList();

    /**
     * The output format of this component
     */
    private int _outputFormat;

    /**
     * Last saved state of this component
     */
    private String _lastState = "";

    /**
     * Flag for whether or not request has been processed by the event handler
     */
    private boolean _handledRequest;

    /**
     * Flag for whether this component has changed
     */
    private Boolean _hasChanged = null;

    /**
     * Characters to be replaced in bean name when bean name is assigned.
     */
    private final char[] charsToReplace = { '<', '>', '"', '(', ')', '\'' };

    /**
     * Characters to be used for replacement of certain characters in bean name
     * when bean name is assigned
     */
    private final String[] charReplacements = { "_", "_", "_", "_", "_", "_" };
    
    /**
     * Flag indicating whether this component was opened on the last request.
     */
    protected boolean _hasJustOpened = false;

    /**
     * The default state level of this component
     */
    private int _defaultStateLevel = 0;

    private Map _cachedFeatures = new HashMap();

	private boolean _needEventHandler = true;

    protected WebFeatures _features = null;

    private String[] _pureState = new String[3];

    private static final String CLASSNAME = "com.ralrerix.web.beans.AbstractWebComponent";

    /*
     * int counter for creating unique ids with getID()
     */
    private static final IDCounter counter = new IDCounter();

    private WebComponent _targetBean = null;

    private String _targetBeanPath = null;

    /* Flag to prevent infinite loop when detaching the event handler */
    private boolean _isCyclic = false;

    private Set renderingFilter;

    /**
     * The counter is a static int, so after Integer.MAX_VALUE it wraps to a negative value, which
     * toHexString renders as, for example, "80000000".
     */
    static private class IDCounter {
        static int count = 0;

        synchronized String getID() {
            return Integer.toHexString(count++);
        }
    }

    /**
     * Creates a new instance of <code>AbstractWebComponent</code> whose
     * default event handler is created lazily.
     */
    public AbstractWebComponent() {
        this(true);
    }

    /**
     * Used by clone to create a clone that does not have an EventHandler
     */
    protected AbstractWebComponent(boolean needEventHandler) {
        _needEventHandler = needEventHandler;

        // Every new component gets a unique default name, "wc" followed by a hexadecimal counter,
        // for example "wc0", "wc1" and on through "wca". The counter is shared by all instances
        // and incremented under a lock.
        setName("wc" + counter.getID());
    }

    void setHandledRequest( boolean value ) {
    	_handledRequest = value;
    }
    
    /**
     * Returns the component's ID.
     * 
     * @return name The ID of the component.
     */
    public String getName() {
        final String methodName = "getName";
        String name = null;
        name = _name;

        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.logp( Level.FINER, CLASSNAME, methodName,
                                "Property value", name );
        }
        return name;
    }

    /**
     * For use when the state is being saved to a string. This method goes
     * through and collects the data for this bean so the calls to
     * getState/saveState have up to date data Method can be overridden by
     * inheriting classes to change the behavior of this function. When the
     * collection of data for this class is done, this method should call the
     * base class, collectData. to collect any data on this classes children
     * this should call collectData on the children.
     * 
     * @throws WebBeanException
     *             In the event of a error reading in the web object data, an
     *             exception will be thrown.
     */
    public void collectData() throws WebBeanException {
        // By default, just clear the cache used by features.
        clearCaches();
    }

    private void clearCaches() {
        // Clear the cache of features
        if (_cachedFeatures != null) {
            _cachedFeatures.clear();
        }

        // Reset the features manager's own cache so that it does not keep
        // stale data.
        if (_features != null) {
            try {
                // flushCache is only available on AbstractWebFeatures.
                ((AbstractWebFeatures) _features).flushCache();
            } catch (ClassCastException cce) {
                Log.logger
                        .logp( Level.WARNING, CLASSNAME,
                                   "clearCaches",
                                   "Could not flush features cache", cce );
            }
        }

        // Clear the transform cache.
        invalidateTransformCache();
    }

    /**
     * The same as collectData but is for the case where only a small amount of
     * information relevant to the bean is required by the client (e.g. getting
     * chart info).
     * 
     * @throws WebBeanException
     *             In the event of a error reading in the web object data, an
     *             exception will be thrown.
     */
    public void collectMinimalData() throws WebBeanException {
        // By default, just clear the cache used by features.
        clearCaches();
    }

    /**
     * Sets the ID of the component.
     * 
     * @param name
     *            The ID to be set.
     */
    public void setName(String name) {
        if ( Log.logger.isLoggable( Level.FINER ) ) {
          Log.logger.logp( Level.FINER, CLASSNAME, "setName",
                              "Property value", new Object[] { name } );
        }
        _name = StringUtils.replaceCharsWithStrings(name, charsToReplace, charReplacements);
    }

    /**
     * Returns the parent of this bean.
     * 
     * @return The parent bean.
     */
    public WebComponent getParent() {
        final String methodName = "getParent";
        WebComponent result = null;
        result = _parentComponent;
        return result;
    }

    /**
     * Sets the parent of this bean.
     * 
     * @param parent
     *            The parent bean to be set.
     */
    public void setParent(WebComponent parent) {
        final String methodName = "setParent";
        if ( Log.logger.isLoggable( Level.FINER ) ) {
          Log.logger.logp( Level.FINER, CLASSNAME, methodName,
                              "Property value", new Object[] {parent} );
        }
        // The order matters here. The old parent drops this component first, then the new parent
        // registers it under its current name, and only after that is the bean context inherited,
        // and only when this component has none of its own.
        if (_parentComponent != parent) {
            if (_parentComponent != null) {
                _parentComponent.removeChild(this);
            }

            _parentComponent = parent;

            // A null parent only detaches the component. addChild calls back into setParent, and
            // the identity check above ends that loop.
            if (getName() != null && parent != null) {
                parent.addChild(getName(), this);
            }

            if (isBeanContextEmpty() && parent != null && !parent.isBeanContextEmpty()) {
                setBeanContext(parent.getBeanContext());
            }
        }
    }

    
    
    /**
     * This method is used to send the bean context down to all the child
     * elements that do not have a bean context yet.
     * 
     * @param beanContext
     *            The context of the Beans environment
     */
    public void setBeanContext( BeanContext beanContext ) {
        setBeanContext( beanContext, false );
    }

    /*
     * (non-Javadoc)
     * @see com.ralrerix.web.beans.WebComponent#setBeanContext(com.ralrerix.web.beans.BeanContext, boolean)
     */
    public void setBeanContext( BeanContext beanContext, boolean overwrite ) {
        super.setBeanContext(beanContext);
        
        // Children that already have a context keep it unless overwrite is true. The context is
        // passed on with the single-argument call, so deeper levels follow that call's rule.
        for (int i = 0; i < this.getChildCount(); ++i) {
            WebComponent child = this.getChild(i);
            if( child.isBeanContextEmpty() || overwrite) {
                child.setBeanContext( beanContext );
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.WebComponent#setTargetBeanPath(java.lang.String)
     */
    public void setTargetBeanPath(String path) {
        final String methodName = "setTargetBeanPath";
        if ( Log.logger.isLoggable( Level.FINE ) ) {
            Log.logger.logp( Level.FINE, CLASSNAME, methodName, "Property value",
                                path );
        }
        _targetBeanPath = path;
    }

    /*(non-Javadoc)
     * @see com.ralrerix.web.beans.WebComponent#getTargetBeanPath()
     */
    public String getTargetBeanPath() {
        final String methodName = "getTargetBeanPath";
        if ( Log.logger.isLoggable( Level.FINE ) ) {
            Log.logger.logp( Level.FINE, CLASSNAME, methodName,
                                "Property value", _targetBeanPath );
        }
        return _targetBeanPath;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrerix.web.beans.WebComponent#setTargetBean(com.ralrerix.web.beans.WebComponent)
     */
    public void setTargetBean( WebComponent targetBean ) {
        final String methodName = "setTargetBean";
        if ( Log.logger.isLoggable( Level.FINE ) ) {
            Log.logger.logp( Level.FINE, CLASSNAME, methodName, 
                                "Property value", targetBean );
        }
        _targetBean = targetBean;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrerix.web.beans.WebComponent#getTargetBean()
     */
    public WebComponent getTargetBean() {
        final String methodName = "getTargetBean";

        if ( Log.logger.isLoggable( Level.FINE ) ) {
            Log.logger.entering( CLASSNAME, methodName );
        }

        WebComponent bean = _targetBean;
        // An explicit target bean takes precedence. Otherwise the path is searched from the root
        // on every call, and the result is not stored.
        if ( bean == null && getTargetBeanPath() != null ) {
            bean = this.getRoot().searchChild( getTargetBeanPath() );
        }

        if ( Log.logger.isLoggable( Level.FINE ) ) {
            Log.logger.exiting( CLASSNAME, methodName, bean );
        }
        return bean;
    }

    /**
     * For the case of local web beans, isBeanContextEmpty is used to tell if
     * the bean is in a local context or not.
     * 
     * @return Returns true if the tag has no beanContext
     * @see com.ralrerix.web.beans.WebComponent#isBeanContextEmpty()
     */
    public boolean isBeanContextEmpty() {
        return ( _beanContext == null );
    }

    /**
     * Returns the root bean.
     * 
     * @return The root bean.
     */
    public WebComponent getRoot() {

        final String methodName = "getRoot";
        WebComponent result = null;

        try {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, methodName );
            }
            if ( _parentComponent != null ) {
                result = _parentComponent.getRoot();
            } else {
                result = this;
            }
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, methodName, result );
            }
        }
        return result;
    }

    /**
     * Returns the path of this component, separated by ".", from
     * the root to this component.
     * 
     * @return A String representing the path from the root to this component.
     */
    public String getPath() {
        final String methodName = "getPath";
        String path = null;
        try {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, methodName );
            }
            if ( _parentComponent == null ) {
                path = _name;
            } else {
                path = _parentComponent.getPath() + PATH_SEPARATOR + _name;
            }
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, methodName, path );
            }
        }
        return path;
    }

    /**
     * Returns the WebEvent of the desired event type for this component or
     * looks at its parent.
     * 
     * @param eventType
     *            An integer representing the desired event type.
     * @return The WebEvent for this eventType or null if this eventType is not
     *         valid.
     */
    public WebEvent getWebEvent(int eventType) {
        WebEvent result = null;
        try {
            if (Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, "getWebEvent", 
                                      new Object[] { String.valueOf(eventType) } );
            }
          WebEvent event = null;
          // First check this component
          event = getEventFromThisComponent(eventType);
          // If nothing yet check the parent
          if (event == null && _parentComponent != null) {
              event = _parentComponent.getWebEvent(eventType);
          }

          result = event;
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, "getWebEvent", result );
            }
        }
        return result;
    }

    /**
     * Returns the WebEvent of the desired event type for this component or
     * looks at its parent and children.  The searchChildren parameter lets
     * you choose to search through all children.
     * 
     * @param eventType
     *            An integer representing the desired event type.
     * @param searchChildren Whether or not to recursively search all children.
     * @return The WebEvent for this eventType or null if this eventType is not
     *         valid.
     */
    public WebEvent getWebEvent(int eventType, boolean searchChildren) {
        WebEvent result = null;
        try {
            if (Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, "getWebEvent", 
                                      new Object[] { String.valueOf( eventType ), 
                                                     String.valueOf( searchChildren ) } );
            }
            WebEvent event = null;
            // First check this component
            event = getWebEvent(eventType);
            // If event is still null, then recursively search through all children for event
            if (event == null && searchChildren) {
                // This falls back to searching the whole tree from the root, not just this
                // component's descendants. Every descendant must be an AbstractWebComponent or the
                // cast fails.
                event = searchChildrenForEvent(eventType, getRoot());
            }
              
            result = event;
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, "getWebEvent", result );
            }
        }
        return result;
    }

    private WebEvent getEventFromThisComponent(int eventType) {
        return (getWebEventHandler() != null) ? getWebEventHandler().getWebEvent(eventType) : null;
    }

    private WebEvent searchChildrenForEvent(int eventType, WebComponent component) {
        WebEvent event = null;
        for (int i = 0; event == null && i < component.getChildCount(); ++i) {
            event = searchRecursivelyForEvent(eventType, (AbstractWebComponent) component
                    .getChild(i));
        }
        return event;
    }

    private WebEvent searchRecursivelyForEvent(int eventType, AbstractWebComponent component) {
        WebEvent event = component.getEventFromThisComponent(eventType);
        // Recursively search all children
        for (int i = 0; event == null && i < component.getChildCount(); ++i) {
            event = searchRecursivelyForEvent(eventType, (AbstractWebComponent) component.getChild(i));
        }
        return event;
    }

    /**
     * Returns the WebEventHandler of this component, creating the default
     * one on first use.
     * 
     * @return The WebEventHandler or null if there is none.
     */
    public WebEventHandler getWebEventHandler() {
        final String methodName = "getWebEventHandler";

        WebEventHandler result = _eventHandler;

        // Lazily create the default event handler
        if (result == null && _needEventHandler) {
        	// The flag is cleared before the factory runs, so the default handler is requested at
        	// most once. If newDefaultEventHandler returns null, this component stays without a
        	// handler.
        	_needEventHandler = false;
        	// The cast requires any non-null default handler to be a GenericEventHandler,
        	// otherwise it throws ClassCastException.
        	result = (GenericEventHandler)newDefaultEventHandler();
        	
        	if ( result != null ) {
        		setWebEventHandler(result);
        	}
        }

        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.logp( Level.FINER, CLASSNAME, methodName,
                                "Property value", result );
        }
        return result;
    }

    /**
     * Sets the WebEventHandler for this component
     * 
     * @param handler
     *            The handler to be set
     */
    public void setWebEventHandler(WebEventHandler handler) {
        final String methodName = "setWebEventHandler";
        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.logp( Level.FINER, CLASSNAME, methodName,
                                "Property value",
                                new Object[] { handler } );
        }

        if (handler != _eventHandler) {
            // Keep the relationship bidirectional: the event handler
            // also knows which component it belongs to.
            if (_eventHandler != null && !_isCyclic ) {
                _isCyclic = true;
                _eventHandler.setWebComponent(null);
            }
            // The flag is reset before the new handler is attached, so a later replacement can
            // detach again.
            _isCyclic = false;
            _eventHandler = handler;
            if (_eventHandler != null) {
                _eventHandler.setWebComponent(this);
            }
        }
    }

    /**
     * Calls handleRequest on the component's WebEventHandler object.
     * 
     * @param requestKeys
     *            The keys environment.
     * @return boolean The return value of the handleRequest in the
     *         WebEventHandler
     * @throws WebException
     *             If the event handler fails to handle the request.
     */
    public boolean handleRequest(RequestKeys requestKeys) throws WebException {
        final String methodName = "handleRequest";
        boolean result = false;

        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.logp( Level.FINER, CLASSNAME, methodName,
                "ENTRY", new Object[] { requestKeys } );
        }

        try {
            if ( getWebEventHandler() != null ) {
                this._handledRequest = true;
                result = getWebEventHandler().handleRequest(requestKeys);
            }
        }

        finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger
                        .logp( Level.FINER, CLASSNAME, methodName,
                                "RETURN", String.valueOf( result ) );
            }
        }

        return result;
    }

    /**
     * Returns the number of children this component has.
     * 
     * @return int The number of children for this component
     */
    public int getChildCount() {
        final String methodName = "getChildCount";
        int result = 0;
        result = _childList.size();

        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.logp(  Level.FINER, CLASSNAME,
                                methodName, "Property value",
                                String.valueOf( result ) );
        }

        return result;
    }

    /**
     * This method calls the addState method for this component and its
     * children.
     * 
     * @param pb
     *            The ParameterBuilder to which the state will be added
     * @param stateType
     *            The format of the state to add
     */
    public void addChildStateInfo(ParameterBuilder pb, int stateType) {
        // make state for this component
        addStateInfo(pb, stateType);

        // recurse through component children
        Enumeration children = _childList.elements();
        Object child;
        while (children.hasMoreElements()) {
            child = children.nextElement();
            ((WebComponent) (child)).addChildStateInfo(pb, stateType);
        }
    }
    
    /**
     * Each child is recursed at its own default state level through the protected hook, so
     * subclasses can filter or reorder children.
     */
    public void addChildStateInfo(ParameterBuilder pb) {
    	addStateInfo( pb, getDefaultStateLevel() );

        // recurse through component children, each at its own default level
        Enumeration children = _childList.elements();
        while (children.hasMoreElements()) {
            addChildStateInfo(pb, (WebComponent) children.nextElement());
        }
    }

    /**
     * Adds the state of the given child and its descendants.
     * 
     * @param pb
     *            The ParameterBuilder to which the state will be added
     * @param child
     *            The child whose state is to be added
     */
    protected void addChildStateInfo(ParameterBuilder pb, WebComponent child) {
    	child.addChildStateInfo(pb);
    }

    /**
     * Adds the state for this component based on the stateType to the
     * ParameterBuilder, under the name of this component.
     * 
     * @param pb
     *            The ParameterBuilder to which the state will be added based on
     *            the stateType.
     * @param stateType
     *            Indicates the format of the state.
     */
    protected void addStateInfo(ParameterBuilder pb, int stateType) {
        /*
         * NOTE: A subclass may override this method in order to implement
         * its own way of persisting state, as long as it restores its own
         * state accordingly.
         */

        // 2 is the client-side persist mode
        if (this instanceof RequestPersistable
                && (getPersistMode() == 2)) {
            // The pure state is cached per state type in a three-slot array, so stateType must be
            // 0, 1 or 2 or this throws ArrayIndexOutOfBoundsException. A null or empty cached
            // value is treated as missing and recomputed. An empty saved state adds no parameter.
            String pureState = _pureState[stateType];
            if ( (pureState == null) || pureState.equals("")) {
                pureState = ((RequestPersistable) this)
                        .saveState( stateType );
                _pureState[stateType] = pureState;
            }
            
            if (pureState != null && !pureState.equals("")) {
                pb.addParameter( getName(), pureState);
            }
        }
    }

    /**
     * Adds the given state for this component and calls addChildStateInfo
     * on its children.
     * 
     * @param pb
     *            The ParameterBuilder to which the state will be added
     * @param beanName
     *            The state to add for this component
     * @param stateType
     *            The format of the state to add for the children
     */
    public void addChildStateInfo(ParameterBuilder pb, String beanName,
            int stateType) {
        // The state given for this component is written under its own name, while children are
        // saved at stateType as usual.
        if (this instanceof RequestPersistable
                && (getPersistMode() == 2)
                && beanName != null && !beanName.equals("")) {
            pb.addParameter(getName(), beanName);
        }

        // recurse through component children
        Enumeration children = _childList.elements();
        Object child;
        while (children.hasMoreElements()) {
            child = children.nextElement();
            ((WebComponent) (child)).addChildStateInfo(pb, stateType);
        }
    }

    /**
     * Adds the given state for this component and calls addChildStateInfo
     * on its children.
     * 
     * @param pb
     *            The ParameterBuilder to which the state will be added
     * @param beanName
     *            The state to add for this component
     */
    public void addChildStateInfo(ParameterBuilder pb, String beanName) {
        if (this instanceof RequestPersistable
                && (getPersistMode() == 2)
                && beanName != null && !beanName.equals("")) {
            pb.addParameter(getName(), beanName);
        }

        // recurse through component children
        Enumeration children = _childList.elements();
        Object child;
        while (children.hasMoreElements()) {
            child = children.nextElement();
            addChildStateInfo(pb, (WebComponent) (child));
        }

    }

    /**
     * Returns this component if it is a WebBean of the matching type,
     * otherwise the first match found searching the children recursively.
     * 
     * @return The first instance found for that bean type
     */
    public WebComponent getChildByType(int type) {

        WebComponent beanFound = null;
        Enumeration children = _childList.elements();
        WebComponent child = null;
        // This component is checked before its children, and the first match in child order is
        // returned.
        if (this instanceof WebBean && ((WebBean) this).getType() == type) {
            beanFound = this;
        } else {
            while (children.hasMoreElements()) {
                child = (WebComponent) children.nextElement();
                if ((beanFound = child.getChildByType(type)) != null)
                    break;
            }
        }

        return beanFound;
    }

    /**
     * Returns this component if it is an instance of the class, otherwise the
     * first match found searching the children recursively.
     * 
     * @return The first instance found for that class
     */
    public WebComponent getChildByClass(Class clazz) {

        WebComponent beanFound = null;
        Enumeration children = _childList.elements();
        WebComponent child = null;
        if (clazz.isInstance(this)) {
            beanFound = this;
        } else {
            while (children.hasMoreElements()) {
                child = (WebComponent) children.nextElement();
                if ((beanFound = child.getChildByClass(clazz)) != null)
                    break;
            }
        }

        return beanFound;
    }

    /**
     * Get all the children that are instances of the supplied class. If
     * recursive is true, the descendants of the children are also checked.
     */
    public void getChildrenByClass(Class clazz, HashList children,
            boolean recursive) {
        Enumeration e = _childList.elements();
        while (e.hasMoreElements()) {
            WebComponent child = (WebComponent) e.nextElement();
            // Matches go into the given list keyed by name, so a later match with the same name is
            // handled by HashList.add.
            if (clazz.isInstance(child)) {
                children.add(child.getName(), child);
            }
            if (recursive)
                child.getChildrenByClass(clazz, children, recursive);
        }
    }

    /**
     * Returns the child with name childName.
     * 
     * @param childName
     *            The name of the child to find
     * 
     * @return WebComponent The desired child or null if no child with that name
     *         was found
     */
    public WebComponent getChild(String childName) {
        final String methodName = "getChild";
        WebComponent result = null;
        WebComponent wbChild = null;

        try {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, methodName, 
                                      new Object[] { childName } );
            }

            try {
                // A dotted name such as "grid.height" is resolved one segment at a time, with the
                // first segment looked up in this component's own children. A name that starts
                // with the separator (index 0) is treated as a plain key.
                if (childName.indexOf( PATH_SEPARATOR ) > 0) {
                    StringTokenizer st = new StringTokenizer(childName,
                            PATH_SEPARATOR);
                    wbChild = (WebComponent) _childList.get(st.nextElement());
                    while (wbChild != null && st.hasMoreTokens()) {
                        wbChild = wbChild.getChild(st.nextToken());
                    }
                } else {
                    wbChild = (WebComponent) _childList.get(childName);
                }
            } catch (IllegalArgumentException iae) {
                wbChild = null;
            }
            result = wbChild;
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, methodName, result );
            }
        }
        return result;
    }

    /**
     * Returns the child of this component at index n.
     * 
     * @param n
     *            The index of the child to find
     * @return WebComponent The desired child or null if index out of range
     */
    public WebComponent getChild(int n) {
        final String methodName = "getChild";
        WebComponent result = null;
        try {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, methodName, 
                                      new Object[] { String.valueOf(n) } );
            }

            try {
                result = (WebComponent) _childList.get(n);
            } catch (IllegalArgumentException iae) {
                result = null;
            } catch (IndexOutOfBoundsException ioobe) {
                result = null;
            }
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, methodName, result );
            }
        }
        return result;
    }
    
    /**
     * Returns the descendent of this component with name childName.
     * 
     * @param childName
     *            The name of the child to find
     * 
     * @return WebComponent The desired child or null if no child with that name
     *         was found
     */
    public WebComponent searchChild(String childName) {
        final String methodName = "searchChild";
        WebComponent result = null;
        WebComponent wbChild = null;

        try {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.entering(CLASSNAME, methodName, new Object[] {
                        childName });
            }

            // The lookup is depth-first. A direct or dotted match at this level wins, then each
            // child's subtree is searched in order, and the first hit is returned.
            wbChild = getChild(childName);
            if (wbChild == null) {            
                // Recursively search through children.
                Enumeration e = _childList.elements();
                while (wbChild == null && e.hasMoreElements()) {
                    wbChild = ((WebComponent) e.nextElement()).searchChild(childName);
                }
            }
            result = wbChild;
        } finally {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.exiting(CLASSNAME, methodName, result);
            }
        }
        return result;
    }
    
    /**
     * Sets the child bean for this component with name of the bean as key.
     * 
     * @param name
     *            The name to be used as the key. Normally should be the name of
     *            the child bean Unique names for all children is a requirement
     *            of this method.
     * @param child
     *            The child bean to be set. This is also set as the child's
     *            parent.
     */
    public void addChild(String name, WebComponent child) {
        final String methodName = "addChild";
        try {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, methodName, 
                new Object[] { name, child });
            }
            // Names are unique keys. A different component under an existing name replaces the old
            // one in place, and the replaced component's parent is not changed. Adding the same
            // component again does nothing.
            if( !_childList.containsKey(name) ) {
                _childList.add(name, child);
                child.setParent(this);
            } else if( !_childList.get(name).equals(child) ) {
                _childList.replace(name, child);
                child.setParent(this);
            }
                
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, methodName);
            }
        }
    }

    /**
     * Remove the child refered to by the supplied key. This only does this
     * component though, and not its children.
     * 
     * @param key
     *            The key to the child to be removed
     * @return The child if it is found and removed, null otherwise
     */
    public WebComponent removeChild(String key) {
        final String methodName = "removeChild";
        WebComponent result = null;
        try {

            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, methodName, 
                                      new Object[] { key } );
            }
            if (_childList.containsKey(key)) {
                result = getChild(key);
                _childList.remove(key);
            }
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, methodName, 
                                      result );
            }
        }

        return result;
    }

    /**
     * Remove the child supplied from this component.
     * 
     * @param child
     *            The child to be removed
     * @return The removed child or null if no child is found
     */
    public WebComponent removeChild(WebComponent child) {
        final String methodName = "removeChild";
        WebComponent result = null;

        try {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, methodName, 
                                      new Object[] { child } );
            }
            int index = 0;
            for (index = 0; index < _childList.size(); index++) {
                // Matching is by identity. Unlike setParent, this does not clear the removed
                // child's parent reference.
                if (_childList.get(index) == child) {
                    result = (WebComponent) _childList.remove(index);
                    break;
                }
            }
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, methodName, 
                                      result );
            }
        }

        return result;
    }

    /**
     * Removes all the children from this component.
     */
    public void clearChildren() {
        final String methodName = "clearChildren";
        try {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, methodName);
            }
            _childList.clear();
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, methodName);
            }
        }
    }

    /**
     * Sets the persist flag of this component.
     * 
     * @param persistMode
     *            The persist flag to be set
     * @see WebComponent
     */
    public void setPersistMode(int persistMode) {
        final String methodName = "setPersistMode";
        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.logp( Level.FINER, CLASSNAME, methodName,
                                "Property value",
                                new Object[] { String.valueOf(persistMode) } );
        }
        
        if ( !isPersistModeValid( persistMode ) ) {
            IllegalArgumentException ex = new IllegalArgumentException("Persist "
                    + "mode " + persistMode + " is invalid on web component " + getName() 
                    + ".  Please check the persist-mode in pageConfig.xml.");
            Log.logger.logp( Level.SEVERE, CLASSNAME, methodName,
                    ex.getMessage(), ex);
            throw ex;
        }
        _persistFlag = persistMode;
    }
    
    
    private boolean isPersistModeValid( int persistMode ) {
        // Only the modes 0, 1, 2, 4 and 8 are accepted. Mode 2 is the client-side mode that the
        // state methods check for.
        return persistMode == 0 
            || persistMode == 1 
            || persistMode == 4
            || persistMode == 2
            || persistMode == 8;
    }

    /**
     * Returns the persist flag of this component.
     * 
     * @return int The persist flag of this component
     * @see WebComponent
     */
    public int getPersistMode() {
        final String methodName = "getPersistMode";
        int result = 0;
        result = _persistFlag;
        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.logp( Level.FINER, CLASSNAME, methodName,
                                "Property value", String.valueOf(result) );
        }
        return result;
    }

    /**
     * Returns the output format of this component.
     * 
     * @return int The output format of this component
     * @see WebComponent
     */
    public int getOutputFormat() {
        final String methodName = "getOutputFormat";
        int result = 0;
        result = _outputFormat;
        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.logp( Level.FINER, CLASSNAME, methodName,
                                "Property value", String.valueOf(result) );
        }
        return result;
    }

    /**
     * Returns the maximum state level of this component.
     * 
     * @return int The maximum state level existing within this component or its
     *         children
     */
    public int getMaximumStateLevel() {
        int result = 0;
        int temp = 0;
        // This returns the largest default state level anywhere in the subtree, and at least 0.
        for (int i = 0; i < getChildCount(); i++) {
            temp = getChild(i).getMaximumStateLevel();
            if (temp > result) {
                result = temp;
            }
        }
        if (getDefaultStateLevel() > result) {
            result = getDefaultStateLevel();
        }
        return result;
    }

    /**
     * Returns the default state level of this component.
     * 
     * @return int The default state level of this component
     */
    public int getDefaultStateLevel() {
        return _defaultStateLevel;
    }

    /**
     * Sets the default state level of this component.
     * 
     * @param state
     *            The state to make default
     */
    public void setDefaultStateLevel(int state) {
        _defaultStateLevel = state;
    }

    /**
     * Sets the output format of this component.
     * 
     * @param outputFormat
     *            The output format to be set
     * @see com.ralrerix.web.beans.WebComponent#setOutputFormat(int)
     */
    public void setOutputFormat(int outputFormat) {
        final String methodName = "setOutputFormat";
        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.logp( Level.FINER, CLASSNAME,
                                methodName, "Property value",
                                new Object[] { String.valueOf(outputFormat)} );
        }

        _outputFormat = outputFormat;
        // Set the output format for all children
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).setOutputFormat(outputFormat);
        }
    }

    /**
     * Invalidates pure state of children recursively.
     * This is called when this object has been adopted by another parent and it
     * needs to recalculate its pure state since its path has changed.
     */
    public void invalidateChildrenState() {
        final String methodName = "invalidateChildrenState";
        try {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, methodName );
            }

            // All cached pure-state strings are discarded here and in every descendant, so the
            // next addStateInfo recomputes them.
            Arrays.fill(_pureState, null);

            Enumeration children = _childList.elements();
            Object child;
            while (children.hasMoreElements()) {
                child = children.nextElement();
                ((WebComponent) (child)).invalidateChildrenState();
            }
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, methodName );
            }
        }
    }

    /**
     * Saves the XML state of this component into the buffer. If the state is
     * zipped and no change comparison is requested, the state is compressed
     * and appended in base64-encoded form.
     */
    protected void saveXMLState(StringBuffer xmlStringBuffer, int stateLevel,
            int flags) {
        // Compression applies only when the change-comparison bit is clear, so the state compared
        // for changes stays as plain XML.
        if (isXMLStateZipped() && !(this.isChangeComparisonFlagSet(flags))) {
            // Serialize state into uncompressed XML, then append the
            // compressed version in base64-encoded form.
            StringBuffer sbXMLState = new StringBuffer();
            XMLStateSerializer s = new XMLStateSerializer(sbXMLState);
            saveXMLState(s, stateLevel, flags);
            xmlStringBuffer.append(GZIPHelper.getInstance()
                    .compressAndBase64(s.toString(), 4));
        } else {
            // Otherwise, perform normal serialization.
            saveXMLState(new XMLStateSerializer(xmlStringBuffer), stateLevel, flags);
        }
    }

    /**
     * Serializes the state of this component in XML format. Subclasses that
     * support XML state should override this method; by default it throws an
     * UnsupportedOperationException.
     */
    protected void saveXMLState(XMLStateSerializer xmlSerializer, int stateLevel) {
        // Subclasses that support XML state must override this method. The fallback in
        // restoreState relies on this exception to switch to state level 0.
        throw new UnsupportedOperationException("XML state format is "
                + "not supported in " + getClass().getName());
    }

    /**
     * Serializes the state of this component in XML format. By default it
     * delegates to {@link #saveXMLState(XMLStateSerializer, int)}.
     */
    protected void saveXMLState(XMLStateSerializer xmlSerializer,
            int stateLevel, int flags) {
        saveXMLState(xmlSerializer, stateLevel);
    }

    /**
     * Retrieve the state from the RequestKeys based on the name identifier of
     * this component and pass that string to restoreState. This method also
     * restoresState on all of the children that implement the RequestPersitable
     * interface.
     * 
     * @param rk
     *            The RequestKeys to be used to restore this object
     * @see com.ralrerix.web.beans.RequestPersistable#restoreStateFromRequest(com.ralrerix.web.urlkeys.RequestKeys)
     */
    public boolean restoreStateFromRequest(RequestKeys rk) {
        final String methodName = "restoreStateFromRequest";
        boolean result = false;
        try {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, methodName,
                                      new Object[] {rk} );
            }
            // The result is true if this component or any RequestPersistable child restored
            // something. Each child then recurses through its own children.
            result = restoreStateFromRequest(rk, getName());
            // restore state for all the children.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChild(i) instanceof RequestPersistable) {
                    // Each child receives the full set of request keys.
                    boolean b = ((RequestPersistable) getChild(i))
                            .restoreStateFromRequest(rk);
                    result = result || b;
                }
            }
            return result;
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, methodName, 
                                       String.valueOf( result ) );
            }
        }
    }

    /**
     * Retrieve the state from the RequestKeys using the specified key identifier
     * and pass that string to restoreState. This method does not restore state
     * on any of the children.
     * 
     * @param rk
     *            The RequestKeys to be used to restore this object
     * @param name
     *            the key identifier for the RequestKeys
     * @see com.ralrerix.web.beans.RequestPersistable#restoreStateFromRequest(com.ralrerix.web.urlkeys.RequestKeys)
     */
    public boolean restoreStateFromRequest(RequestKeys rk, String name) {
        final String methodName = "restoreStateFromRequest";
        boolean result = false;
        try {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.entering( CLASSNAME, methodName,
                                      new Object[] {rk, name} );
            }
            if (rk != null) {
                // The value is looked up under the given name. A missing key is passed to
                // restoreState as returned, and only non-empty states update _lastState.
                result = restoreState(rk.getValue(name));
                return result;
            } else
                return false;
                
        } finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.exiting( CLASSNAME, methodName, 
                                       String.valueOf( result ) );
            }
        }
    }

    /**
     * Overrides {@link AbstractTransformable#restoreState(String)} to recompute
     * the _lastState field, so that {@link #hasChanged()} continues to work
     * properly.
     * 
     * @param theState
     *            the state string that will be parsed and restored.
     */
    public boolean restoreState(String theState) {
        boolean result = super.restoreState(theState);
        // We need _lastState in order for hasChanged() to perform
        // correctly.
        if (theState != null && theState.length() > 0) {
            // A non-empty state resets the changed cache and re-records _lastState as this bean's
            // own state at level 2 (falling back to level 0), so hasChanged() compares later state
            // against what was just restored. The state cache for the level used is cleared
            // afterwards so the next addStateInfo call recomputes it. An empty or null state
            // leaves _lastState and _hasChanged untouched.
            _hasChanged = null;
            StringBuffer sbState = new StringBuffer();
            try {
                saveState(sbState, 2, 1);
                clearStateCache(2);
            } catch (java.lang.UnsupportedOperationException x) {
                // Objects that do not support this state level fall back
                // to state level 0.
                saveState(sbState, 0, 1);
                clearStateCache(0);
            }
            _lastState = sbState.toString();
        }

        return result;
    }

    /**
     * Checks if the specified feature is available for this bean.
     * 
     * @param featureName
     *            A String representing the desired feature.
     * @return true or false indicating whether the feature is available or not.
     */
    public boolean isFeatureAvailable(String featureName) {
        boolean fullResult = true;

        // Check the cache first
        if (_cachedFeatures.containsKey(featureName)) {
            return ((Boolean) _cachedFeatures.get(featureName)).booleanValue();
        }

        /* FeatureArray.getArray(String) returns the appropriate array type */
        FeatureArray getFeatures = FeatureArray.getArray(featureName);
        int featuresCount = getFeatures.size();

        String lcFeatureName;
        boolean lcFullResult;

        // Default to true
        lcFullResult = true;

        // Each sub-feature must pass the bean context, the parent chain and this component's own
        // features manager. An entry whose value is false inverts the result, and the first false
        // result ends the loop.
        for (int i = 0; i < featuresCount; i++) {
            lcFeatureName = getFeatures.getName(i);

            // Check BeanContext
            if (getBeanContext() != null && getBeanContext().getFeatures() != null) {
                lcFullResult = lcFullResult
                        && getBeanContext().getFeatures().isFeatureAvailable(lcFeatureName);
            }

            // Check Parent
            if (getParent() != null && checkNoCycle(this, getParent())) {
                lcFullResult = lcFullResult && getParent().isFeatureAvailable(lcFeatureName);
            }

            lcFullResult = lcFullResult && resolveFeature(lcFeatureName);

            // Check for NOT condition
            if (getFeatures.getValue(i) == false) {
                lcFullResult = !lcFullResult;
            }

            // Early evaluate
            if (!lcFullResult) {
                break;
            }
        }

        fullResult = lcFullResult;
        _cachedFeatures.put(featureName, fullResult ? Boolean.TRUE : Boolean.FALSE);

        return fullResult;
    }

    /**
     * This method is used to check if the feature is supported by this bean.
     * 
     * @param featureName
     *            The feature to check on.
     * @return boolean True if the feature is available, false otherwise
     */
    private boolean resolveFeature(String featureName) {
        boolean fullResult = true;

        if (getFeaturesManager() != null) {
            fullResult = getFeaturesManager().isFeatureAvailable(featureName);
        }

        return fullResult;
    }

    /**
     * Returns whether the component has changed since it was last set.
     * 
     * @return True or false as to whether the component has changed.
     */
    public boolean hasChanged() {
        final String methodName = "hasChanged";
        // The expression 0 != 0 is simply false.
        boolean result = 0 != 0;

        // Check for self first
        if (_hasChanged == null) {
            StringBuffer state = new StringBuffer();
            try {
                saveState(state, 2, 1);
            } catch (UnsupportedOperationException uoe) {
                saveState(state, 0, 1);
            }
            String newState = state.toString();
            boolean sChanged = false;

            // Client-side persisted components compare their state strings
            if (this.getPersistMode() == 2) {
                // A client-persisted component counts as changed only when its state string
                // differs from _lastState and either it handled a request, it has never recorded a
                // state, or the new state is empty. A differing state without a handled request is
                // otherwise ignored.
                sChanged = (!newState.equals(_lastState))
                        && (_handledRequest || _lastState.length() == 0 || newState.length() == 0);
            } else {
                /*
                 * This assumes that components that don't persist their state
                 * will set _hasChanged manually. Thus _handledRequest will be
                 * false and result will be false even if they really have
                 * changed.
                 */
                sChanged = _handledRequest;
            }
            // setChanged(boolean) also cascades when the value is true, so a component found
            // changed here marks all its descendants as changed too.
            this.setChanged(sChanged);
        }
        result = _hasChanged.booleanValue();

        // If self has not changed, check children
        if (!result) {
            // Children are consulted only when this component itself has not changed. The first
            // changed child stops the scan.
            result = haveChildrenChanged();
        }

        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.logp( Level.FINER, CLASSNAME, methodName, 
                                "Property value", String.valueOf(result) );
        }
        return result;
    }

    /**
     * Returns whether any of the children of this component has changed.
     */
    protected boolean haveChildrenChanged() {
        boolean result = false;

        // Check children
        for (int i = 0; i < getChildCount(); i++) {
            boolean childChanged = getChild(i).hasChanged();
            if (childChanged) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns whether the component has just opened (i.e. requested for the only
     * first time within a session).
     * 
     * @return True or false indicating whether the component has just opened or not.
     */
    public boolean hasJustOpened() {
        return _hasJustOpened;
    }
    
    /**
     * Sets the changed flag for this component.
     * 
     * @param changed
     */
    public void setChanged(boolean changed) {
        setChanged(changed, changed);
    }

    /**
     * Sets the changed flag for this component and optionally all of its
     * children.
     * 
     * @param changed
     * @param recursive
     */
    public void setChanged(boolean changed, boolean recursive) {
        // Always do self first
        _hasChanged = (changed ? Boolean.TRUE : Boolean.FALSE);

        // Cascade down to child if recursive is turned on
        if (recursive) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                getChild(i).setChanged(changed, recursive);
            }
        }
    }

    /**
     * Returns true iff the parent components to the root do not contain cycles.
     */
    private boolean checkNoCycle(WebComponent self, WebComponent parent) {
        // This walks from parent up to the root. It returns false as soon as self is reached, and
        // true when the top is reached without meeting it.
        if (self == null || parent == null)
            return true;
        if (self.equals(parent))
            return false;
        return checkNoCycle(self, parent.getParent());
    }

    /**
     * Sets the WebFeatures object that will be used to inform this component
     * whether certain features are available.
     * 
     * @param wf
     *            The WebFeatures object to set
     */
    public void setFeaturesManager(WebFeatures wf) {
        final String methodName = "setFeaturesManager";

        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.entering( CLASSNAME, methodName, new Object[] { wf } );
        }

        _features = wf;

        if ( Log.logger.isLoggable( Level.FINER ) ) {
            Log.logger.exiting( CLASSNAME, methodName );
        }
    }

    /**
     * Gets the WebFeatures object that is used to inform this component whether
     * certain features are available.
     * 
     * @return components WebFeatures object.
     */
    public WebFeatures getFeaturesManager() {
        return _features;
    }
    
    protected void clearStateCache(int stateType) {
        
        // Callers must pass 0, 1 or 2 for stateType, matching the size of _pureState.
        _pureState[stateType] = null;
        
        // Clearing state level 0 also clears state level 1
        if (stateType == 0) {
            _pureState[1] = null;
        }
        
    }
    
    protected void setStateCache(int stateType, String pureState) {
        _pureState[stateType] = pureState;
    }
    
    protected String getCachedState(int stateType) {
        return _pureState[stateType];
    }

    protected Collection childValues() { return _childList.values(); }

    public void setRenderingFilter(Set s){ renderingFilter = s; }

    public Set getRenderingFilter(){ return renderingFilter; }
    
    
    // By default, do nothing. Classes that require their state to be reset
    // before reuse should provide an implementation. 
    public void prepareForReuse() {
    }

    /**
     * Gets the default WebEventHandler for this Component, if there is one.
     *
     * @return The default WebEventHandler for this Component, if there is one; null, otherwise.
     *
     * @see com.ralrerix.web.beans.AbstractWebComponent#getWebEventHandler
     */
   protected WebEventHandler newDefaultEventHandler() {
      return null;
   }

  /**
   * Returns a StyleRequestContext object for this WebComponent.
   * <p>This method overrides {@link AbstractTransformable#newStyleRequestContext()}
   * in order to return a StyleRequestContext that recognizes this bean as the WebComponent.</p>
   *
   * @return A StyleRequestContext object for this WebComponent.
   *
   * @see com.ralrerix.web.transform.StyleRequestContext
   */
    protected StyleRequestContext newStyleRequestContext()
    {
        StyleRequestContext srcTemp = super.newStyleRequestContext();
        // The context built by the superclass is tied to this component so transforms can reach
        // it.
        srcTemp.setWebComponent(this); 
        return srcTemp;
    };
    /**
     * Returns whether the change comparison bit (1) is set in the flags.
     */
    protected boolean isChangeComparisonFlagSet(int flags) {
        // Bit 1 of the flags marks a save made for change comparison, for example the flag value 1
        // passed by hasChanged and restoreState.
        return (flags & 1) == 1;
    }

	/**
	 * When a bean is constructed, it is done without regard to a Beans context.
	 * Within the context of a Beans environment, we'll use this method to
	 * initialize bean. 
	 */
    public void initBean() {
        // Initialization cascades depth-first through the current children only.
        for ( int i = 0; i < getChildCount(); i++ ) {
            getChild( i ).initBean();
        }
    }
}
