package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.log.Level;

/**
 * @brief An implementation of the TransformDefn interface.
 *
 */
public class TransformDefnImpl extends AbstractStyleCatalogElement implements TransformDefn {
    /**
     * Class name passed to the logger as the source class for the warnings and errors below.
     */
    private static final String CLASSNAME = "com.ralrerix.web.transform.TransformDefnImpl";

    //Attributes
    protected static final String ATT_NAME = "name";
    protected static final String ATT_CLASS = "class";
    protected static final String ATT_PROG_ID = "progID";

    //Optional attributes
    protected static final String ATT_LAYOUT_PARSER = "layout_parser";

    //node names
    protected static final String NODE_TRANSFORM_DEFN = "TransformDefn";

    // non persistent cach of the actual transform implementation
    private Transform _cachedTransform;
    /**
     * Resolved from the style catalog by the layout parser name. It is not persisted and is
     * cleared whenever that name changes.
     */
    private LayoutParserDefn _cachedLayoutParserDefn;
    
    /**
     * @brief Default constructor, cannot use this instance for anything necessarily.
     */
    public TransformDefnImpl() {
        super();
    }

    /**
     * @brief Create a new configuration object with the given name.
     *      
     * @param name The name of the bean
     * @param config the configuration 
     * @param rwl The lock on the broader configuration
     */
    TransformDefnImpl(String name, HashList config, ReadWriteLock rwl) {
        super();
        setName(name);
    }

    /**
     * Drops both cached objects so that the next access re-creates the transform and re-resolves
     * the layout parser from the current attributes.
     */
    protected void clearCaches() {
        super.clearCaches();
        _cachedTransform = null;
        _cachedLayoutParserDefn = null;    
    }
    
    public String getName() {
        return getStrAttribute(ATT_NAME);
    }

    public void setName(String name) {
        setStrAttribute(ATT_NAME, name);
    }
    
    /**
     * {@inheritDoc}
     */
    public String getDescription() throws WebTransformException {
        // Uses the non-quiet lookup, so a missing or unloadable implementation class raises
        // WebTransformException here rather than a NullPointerException.
        return getTransform(false).getDescription();
    }

    /**
     * {@inheritDoc}
     */
    public String getImplProgID() {
        return getStrAttribute(ATT_PROG_ID);
    }

    /**
     * {@inheritDoc}
     */
    public void setImplProgID(String implProgID) {
        setStrAttribute(ATT_PROG_ID, implProgID);
        
        //changing the progID invalidates our cache of the implementation
        _cachedTransform = null; 
    }

    /**
     * {@inheritDoc}
     */    
    public String getImplClassName() {
        return getStrAttribute(ATT_CLASS);
    }

    /**
     * {@inheritDoc}
     */
    public void setImplClassName(String implClassName) {
        setStrAttribute(ATT_CLASS, implClassName);
        
        //changing the class invalidates our cache of the implementation
        _cachedTransform = null; 
    }

    /**
     * {@inheritDoc}
     */
    public String getLayoutParser() {
        return getStrAttribute(ATT_LAYOUT_PARSER);
    }

    /**
     * {@inheritDoc}
     */
    public void setLayoutParser(String layoutParser) {
        setStrAttribute(ATT_LAYOUT_PARSER, layoutParser);
        
        //changing the layout parser invalidates our cache of the layout parser defn
        _cachedLayoutParserDefn = null; 
    }

    /**
     * {@inheritDoc}
     */
    public FormalParameters getFormalParams() throws WebTransformException {
        // Like getDescription, this fails loudly with WebTransformException when the transform
        // cannot be created.
        return getTransform(false).getFormalParams();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isValid() {
        // A definition counts as valid only if its implementation class can be instantiated. Each
        // call retries creation until it succeeds once, because failures are not cached.
        return getTransform() != null;
    }

    public void checkParamValue(FormalParameter param, Object value)
                            throws IllegalArgumentException {
        param.checkValue(value);
    }

    /**
     * {@inheritDoc}
     */
    public String getSupportedBeanType() {
        // Returns an empty string rather than null when the transform cannot be created.
        Transform transform = getTransform();
        if (transform == null) {
            return "";
        }
        return transform.getSupportedBeanType().getName();
    }

    /**
     * {@inheritDoc}
     */
    public boolean supports(Class beanClass) {
        Transform transform = getTransform();
        if (transform == null) {
            return false;
        }
        return transform.supports(beanClass);
    }
    
    /**
     * Matches only the exact class name of the supported bean type. Subclasses are not accepted
     * here, unlike supports(Class), which defers to the transform.
     */
    public boolean supports(String className)
    {
    	if(className == null)
    		return false;
    	Transform transform = getTransform();
    	if(transform == null)
    		return false;
    	Class cls = transform.getSupportedBeanType();
    	if(cls == null)
    		return false;
    	return className.equals(cls.getName());
    }

    /**
     * Quiet variant: any creation failure yields null, with no logging.
     */
    public Transform getTransform() {
        try {
            return getTransform(true);
        } catch (WebTransformException ex) {
            return null;
        }
    }
    
    /**
     * @brief Get an underlying implementation of the transform, and cache the access.
     * @param quiet do not log or throw when the transform cannot be created
     * @return The transform that is described by this transformDefn; null if it cannot be created.
     */
    private Transform getTransform(boolean quiet) throws WebTransformException {
        // Only a successful instance is cached. After a failure the field stays null, so every
        // later call attempts the reflective creation again.
        if (_cachedTransform == null) { 
            if (StringUtils.isNotEmpty(getImplClassName())) {
                try {
                    // A missing class in quiet mode leaves the cache null and falls through to
                    // return null.
                    _cachedTransform = (Transform)ReflectionHelper.newInstance(getImplClassName());
                 } catch (ClassNotFoundException ex) {
                     if (!quiet) {
                         WebTransformException wtException = new WebTransformException(
                                 "Cannot create transform for defn " + getName() 
                                 + " with class " + getImplClassName()+ ".", ex); 
                         Log.logger.logp(Level.WARNING,CLASSNAME, "getTransform", "EXCEPTION", wtException);
                         throw wtException;                                              
                     } 
                 }
            } else {
                // In quiet mode an empty class name also just returns null.
                if (!quiet) {
                    WebTransformException wtException = new WebTransformException(
                            "Cannot create transform for defn " + getName() + 
                            ". Implementation class has not been specified.");           
                    Log.logger.logp(Level.SEVERE,CLASSNAME, "getTransform", "EXCEPTION", wtException);
                    throw wtException;
                }
            }
        }
        return _cachedTransform;
    }

    /**
     * {@inheritDoc}
     */
    public LayoutParserDefn getLayoutParserDefn() {
        // A null result is never cached, so an unknown parser name or a missing catalog is looked
        // up again on each call.
        if (_cachedLayoutParserDefn == null) {
            String layoutParser = getLayoutParser();
            if (StringUtils.isEmpty(layoutParser)) {
                return null;
            }
            StyleCatalog styleCatalog = getStyleCatalog();
            if (styleCatalog == null) {
                return null;
            }
            LayoutParserDefns parserDefns = styleCatalog.getLayoutParserDefns();
            // The name is only recorded if the catalog list finds it.
            _cachedLayoutParserDefn = parserDefns.getLayoutParserDefn(layoutParser);
        }
        return _cachedLayoutParserDefn;
    }

    /**
     * Null is rejected so the stored layout parser name and the cache cannot disagree.
     */
    public void setLayoutParserDefn(LayoutParserDefn layoutParserDefn) {
        if (layoutParserDefn == null) {
            IllegalArgumentException ex = new IllegalArgumentException("Cannot set a null LayoutParserDefn.");
            Log.logger.logp(Level.SEVERE,CLASSNAME, "setLayoutParserDefn","EXCEPTION", ex);
            throw ex;
        }      
        // Order matters: setLayoutParser clears the cache, so the cache must be assigned after it.
        setLayoutParser(layoutParserDefn.getName());
        _cachedLayoutParserDefn = layoutParserDefn;
    }

    /**
     * Entries in the owning list are keyed by the name attribute.
     */
    protected String getKeyAttribute() {
        return ATT_NAME;
    }
}
