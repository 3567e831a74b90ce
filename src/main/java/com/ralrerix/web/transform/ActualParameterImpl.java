/*
 * Models one actual parameter of a style as a catalog element whose name, catalog value string,
 * order and source are stored as attributes. The matching formal parameter is found by walking up
 * the parents to the enclosing Style, taking its transform definition's transform, and looking up
 * that transform's formal parameters by this element's name. The result is cached until the name
 * changes or caches are cleared. A value comes either from the catalog string, converted by the
 * formal parameter's type when the source is "constant", or from a SourceLookup that the style
 * catalog supplies for a request context. isMatched uses both paths and then asks the formal
 * parameter to check the resolved value.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;

/**
 * ActualParameter is represent an actual parameter in a style catalog. ActualParameter
 * corresponds to parameter values to be substituted into a style for its declared
 * formal parameters.
 *
 */
public class ActualParameterImpl
    extends AbstractStyleCatalogElement
    implements ActualParameter
{
    /**
     * Class name passed as the source class in every log call made here.
     */
    private static final String CLASSNAME = ActualParameterImpl.class.getName();

    /**
     * Element node name, also returned by ActualParametersImpl as the node name for its list
     * items.
     */
    protected static final String NODE_ACTUAL_PARAMETER = "ActualParameter"; //$NON-NLS-1$
    protected static final String ATT_NAME = "name"; //$NON-NLS-1$
    protected static final String ATT_TYPE = "type"; //$NON-NLS-1$
    protected static final String ATT_VALUE = "value"; //$NON-NLS-1$
    protected static final String ATT_ORDER = "order"; //$NON-NLS-1$
    protected static final String ATT_SOURCE = "source"; //$NON-NLS-1$
    
    /**
     * Cached result of getFormalParam; null means not yet resolved, so a failed lookup is tried
     * again on every call.
     */
    private FormalParameter _formalParameter = null;
    /**
     * Cached value, set by setValue or by getValue for a constant source; values from other
     * sources are never stored here, so request-dependent values are looked up each time.
     */
    private Object _value = null;

    /**
     * This is the default ctor for use by the framework only.  It should not be called directly.
     */
    public ActualParameterImpl()
    {
        super();
    }

    /**
     * Creates a new ActualParameterImpl named 'name'.
     * 
     * @param name the name of the new ActualParameter
     * @param list the list to which this new ActualParameter belongs
     * @param catalog the associated style catalog
     * @param lock a ReadWriteLock to be used by the object
     */
    ActualParameterImpl(String name, ActualParametersImpl.ActualParamHashList list, StyleCatalog catalog, ReadWriteLock lock)
    {
        this();
        setName(name);
    }

    /**
     * Drops both cached fields along with the parent's caches so that the next getFormalParam or
     * getValue resolves again.
     */
    protected void clearCaches()
    {
        super.clearCaches();
        _value = null;
        _formalParameter = null;
    }
    
    /**
     * Returns the name.
     * @return the name.
     */
    public String getName()
    {
        return getStrAttribute(ATT_NAME);
    }

    public void setName(String paramName)
    {
        setStrAttribute(ATT_NAME, paramName);
        // The cached formal parameter was found under the old name, so it is dropped.
        _formalParameter = null;
    }

    /**
     * Returns null instead of throwing when the transform, its formal parameters or a parameter of
     * this name is missing; an IllegalArgumentException from the lookup counts as not found.
     */
    private FormalParameter getFormalParameter(Transform trans)
    {
        if (trans == null)
            return null;
        FormalParameters formalParams = trans.getFormalParams();
        if (formalParams == null)
            return null;
        FormalParameter formalParam = null;
        try {
            formalParam = formalParams.getFormalParameter(this.getName());
        } catch (IllegalArgumentException e) {
            formalParam = null;
        }
        return formalParam;
    }        
    
    /**
     * Resolves against the given transform on every call and neither reads nor fills the cache.
     */
    public FormalParameter getFormalParam(Transform t)
    {
        return getFormalParameter(t);
    }
    
    /**
     * Resolves through the enclosing Style's transform definition and caches a found result;
     * returns null without caching when no definition is reached.
     */
    public FormalParameter getFormalParam()
    {
        if (_formalParameter == null)
        {
            TransformDefn td = getTransformDefn();
            if (td == null)
                return null;
            Transform t = td.getTransform();
            _formalParameter = getFormalParameter(t);
        }
        return _formalParameter;
    }

    public void setFormalParam(FormalParameter formalParam) throws IllegalArgumentException
    {
        if (formalParam == null) {
            IllegalArgumentException e = new IllegalArgumentException("Cannot set a null formal parameter.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "setFormalParam", "EXCEPTION", e);
            throw e;
        }
        if (formalParam.getName().equals(this.getName()))
        {
            _formalParameter = formalParam;
        }
        else
        {
            // The rename comes first because setName clears the cache; assigning the field after
            // it keeps the new formal parameter.
            setName(formalParam.getName());
            _formalParameter = formalParam;
        }
    }
    
    
    /**
     * Returns true if the actual parameter matched with the formal parameter.<br>
     * If getFormalParam() is called successfully and its value is same
     * as the actual's (type can be ignored - value "5" can be matched with (int)5), isMatched()
     * should return true. Otherwise, isMatched() should return false.
     */
    public boolean isMatched() 
    {
    	return this.isMatched(null);
    }
    
    /**
     * Gives false instead of an exception when there is no formal parameter (logged as a warning),
     * the value resolves to null, or checkValue rejects it. With a null context, any source falls
     * back to converting the catalog string.
     */
    public boolean isMatched(StyleRequestContext ctx)
    {
    	FormalParameter formalParam = getFormalParam();
        if (formalParam == null)
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "isMatched", "Cannot match actual parameter: there is no formal parameter associated with this name " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        try
        {
            Object val = getValue(ctx);
            if (val == null)
                return false;
            formalParam.checkValue(val);
            return true;
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }

    /**
     * Returns the value for this ActualParameter.
     * @return the value.
     */
    public String getCatalogValue()
    {
        return getStrAttribute(ATT_VALUE);
    }
    
    public void setCatalogValue(String value)
    {
        setStrAttribute(ATT_VALUE, value);
        // A new catalog string makes any cached value out of date.
        _value = null;
    }
    
    public Object getValue()
    {
        return getValue(null);
    }
    
    /**
     * Checks run in this order: a cached value is returned, then a constant source is converted
     * and cached, then a null context falls back to converting the catalog string without caching,
     * and only then is the source lookup asked. A missing lookup or a failed lookup gives null.
     */
    public Object getValue(StyleRequestContext rq)
    {
        if (_value != null)
            return _value;

        if (isStatic())
        {
            _value = getConstantValue();
            return _value;
        }
        if (rq == null)
            return getConstantValue();
        
        SourceLookup sourceLookup = getSourceLookup();
        if (sourceLookup == null)
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "getValue", "Cannot get actual parameter '" + getName() + "' value: there is no source associated with this name " + getSource());//$NON-NLS-1$ //$NON-NLS-2$ 
            return null;
        }

        try 
        {
            // Not cached, because the result depends on the request context.
            return sourceLookup.getValue(getSource(), getCatalogValue(), getType(), rq);
        } 
        catch (WebTransformException e)
        {
            return null;
        }
    }
    
    public boolean hasValue()
    {
        return hasValue(null);
    }
    
    /**
     * For a constant source only the presence of the catalog string is checked, not whether it
     * converts; any other source is asked with the given context, which may be null.
     */
    public boolean hasValue(StyleRequestContext rq)
    {
        if (_value != null)
            return true;

        if (isStatic())
        {
            return getCatalogValue() != null;
        }

        SourceLookup sourceLookup = getSourceLookup();
        if (sourceLookup == null)
            return false;

        return sourceLookup.hasValue(getSource(), getCatalogValue(), getType(), rq);        
    }
    
    public void setValue(Object value) throws IllegalArgumentException
    {
        // The catalog string is set first because setCatalogValue clears _value. A null value is
        // stored as an empty string while the cache holds null; setValue(Integer 5) stores "5" and
        // caches the Integer.
        setCatalogValue(value == null ? "" : value.toString());
        _value = value;
    }
    
    /**
     * Returns null, with a warning, when no style catalog is reachable; otherwise asks the catalog
     * for the lookup registered under this element's source name.
     */
    private SourceLookup getSourceLookup()
    {
        StyleCatalog sc = getStyleCatalog();
        if (sc == null)
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "getSourceLookup", "Cannot get source lookup for actual parameter '" + getName() + "': there is no style catalog associated with actual paramterer "); //$NON-NLS-1$  //$NON-NLS-2$ 
            return null;
        }
        return sc.getSourceLookup(getSource());
    }
    
    private boolean isStatic()
    {
        // An absent source attribute also counts as constant, since getSource defaults to
        // "constant".
        return "constant".equals(getSource());
    }

    public int getOrder()
    {
        return getIntAttribute(ATT_ORDER);
    }
    
    public void setOrder(int order)
    {
        setIntAttribute(ATT_ORDER, order);
    }
    
    public String getSource()
    {
        String source = getStrAttribute(ATT_SOURCE);
        if (source == null)
            return "constant";
        else
            return source;
    }    

    public void setSource(String source)
    {
        setStrAttribute(ATT_SOURCE, source);
    }

    /**
     * Integers use Integer.decode, so "0x1F" gives 31 and "010" gives 8, while bad text is logged
     * and gives null. Boolean.valueOf is true only for "true" in any letter case, so null or "yes"
     * give false. Any other type, including 0 when no formal parameter exists, returns the raw
     * string.
     */
    private Object getConstantValue()
    {
        String val = getCatalogValue();
        switch (getType())
        {
            case FormalParameter.PARAM_TYPE_INTEGER:
            {
                if (val == null)
                    return null;
                try
                {
                    return Integer.decode(val);
                }
                catch (NumberFormatException e)
                {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "getConstantValue", "Value " + val + " is not an Integer", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$                        
                }
                return null;
            }
            case FormalParameter.PARAM_TYPE_FLOAT:
            {
                if (val == null)
                    return null;
                try
                {
                    return new Float(val);
                }
                catch (NumberFormatException e)
                {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "getConstantValue", "Value " + val + " is not a float", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$                        
                }
                return null;
            }
            case FormalParameter.PARAM_TYPE_BOOLEAN:
                return Boolean.valueOf(val);
            
            default:
                return val;
        }
    }
    
    /**
     * Returns 0, the unknown type, when no formal parameter is resolved.
     */
    public int getType()
    {
        FormalParameter formalParam = getFormalParam();
        if (formalParam == null)
            return 0;
        return formalParam.getType();
    }
    
    protected TransformDefn getTransformDefn()
    {
        return getTransformDefn(this.getParent());
    }
    
    /**
     * Null fails the instanceof test, so the null check after it still ends the walk at the root;
     * otherwise the first Style ancestor supplies the definition.
     */
    private TransformDefn getTransformDefn(AbstractConfigurationElement aNode)
    {
        //walk up the tree until you find a Style.  Then call getTransformDefn
        if (aNode instanceof Style)
            return ((Style)aNode).getTransformDefn();
        if (aNode == null)
            return null;
        return getTransformDefn(aNode.getParent());
    }

    /**
     * The name attribute is this element's key.
     */
    protected String getKeyAttribute()
    {
        return ATT_NAME;
    }

}
