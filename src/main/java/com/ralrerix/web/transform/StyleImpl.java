/*
 * Holds one style entry of the style catalog. Its name, description and transform name are string
 * attributes, and ActualParameters and Layouts are child elements registered by the constructor.
 * The transform definition is found by transform name in the owning catalog and then cached.
 * setTransformName, setTransformDefn and clearCaches reset or replace that cache. isResolved
 * checks the transform's formal parameters against the style's actual parameters, and
 * isLayoutAware loads the transform's implementation class and tests it against LayoutTransform.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.log.Level;

public class StyleImpl extends AbstractStyleCatalogElement implements Style {
    private static final String CLASSNAME = "com.ralrerix.web.transform.StyleImpl";

    protected static final String ATT_NAME        = "name";
    protected static final String ATT_DESCRIPTION = "description";
    protected static final String ATT_TRANSFORM   = "transform";

    protected static final String NODE_STYLE      = "Style";

    /**
     * Definition found by getTransformDefn. It stays null when there is no transform name, no
     * catalog or no match, so the next call looks it up again.
     */
    private TransformDefn _cachedTransformDefn;

    public StyleImpl() {
        registerElement("ActualParameters", ActualParametersImpl.class);
        registerElement("Layouts"         , LayoutsImpl.class          );
    }
    
    StyleImpl(String styleName, HashList actualParams, ReadWriteLock lock, StyleCatalog styleCatalog) {
        // Runs the no-argument constructor first so the child element types are registered before
        // the name attribute is written; the one-argument setName allows duplicates, so no parent
        // check runs here.
        this();

        setName(styleName);
    }

    @Override
    protected void clearCaches() {
        super.clearCaches();
        _cachedTransformDefn = null;
    }
    
    public String getName() {
        return getStrAttribute(ATT_NAME);
    }
    public void setName(String name) {
        setName(name,true);
    }
    
    public void setName(String name, boolean allowDuplicate) throws IllegalArgumentException {
        String method="setName";
        
        // The name is also the element key, because getKeyAttribute returns the name attribute, so
        // a name already used as a key in the parent's element map is a duplicate. With no parent
        // or no element map the check is skipped.
        if (!allowDuplicate && getParent()!=null && getParent().getElements()!=null && getParent().getElements().containsKey(name)) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("The Style name is already used in the collection.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, method, "EXCEPTION", illegalArgumentException);
            throw illegalArgumentException;
        }            
        
        setStrAttribute(ATT_NAME, name);
    }

    public String getDescription() {
        return getStrAttribute(ATT_DESCRIPTION);
    }
    public void setDescription(String description) {
        setStrAttribute(ATT_DESCRIPTION, description);
    }

    public String getTransformName() {
        return getStrAttribute(ATT_TRANSFORM);
    }

    public void setTransformName(String transformName) {
        setStrAttribute(ATT_TRANSFORM, transformName);
        // The cached definition belongs to the old name, so it is cleared and the next
        // getTransformDefn looks up the new one.
        _cachedTransformDefn = null;
    }

    public TransformDefn getTransformDefn() {
        // Looks up only when nothing is cached and a transform name is set. For example, name
        // "grid" with no catalog attached leaves the cache null and returns null.
        if (_cachedTransformDefn==null && getTransformName()!=null) {
            StyleCatalog styleCatalog = getStyleCatalog();
            if (styleCatalog!=null) {
                _cachedTransformDefn = styleCatalog.getTransformDefns().getTransformDefn(getTransformName());
            }
        }
        return _cachedTransformDefn;
    }

    public void setTransformDefn(TransformDefn transformDefn) throws IllegalArgumentException {
        if (transformDefn == null) {
            IllegalArgumentException iae = new IllegalArgumentException("Cannot set a null TransformDefn to the style.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "setTransformDefn", "EXCEPTION", iae);
            throw iae;
        }
        setTransformName(transformDefn.getName());
        // Must come after setTransformName, which clears the cache. Assigning first would be wiped
        // out and force a catalog lookup that might return a different definition or none.
        _cachedTransformDefn = transformDefn;
    }

    public ActualParameters getActualParams() {
        return (ActualParameters)getElement("ActualParameters");
    }

    /*
     * Get the custom Layout collection for a particular style
     * 
     * @see com.ralrerix.web.transform.Style#getLayouts()
     */
    public Layouts getLayouts() {
        return (Layouts) getElement("Layouts");
    }

    public boolean isResolved() {
        return isResolved(null);
    }

    /**
     * Resolved means a definition exists and every required formal parameter has an actual
     * parameter that matches the context. A WebTransformException from the formal parameters also
     * gives false.
     */
    public boolean isResolved(StyleRequestContext context) {

        try {

            if (getTransformDefn() == null) {
                // No transform definition could be found for this style
                Log.logger.logp(Level.SEVERE, CLASSNAME, "isResolved", "Style '" + getName() + " is not resolved because " +
                        "it doesn't have a transform definition. Make sure there exists a transform definition named " +
                        getTransformName() + " and that the corresponding class is on the class-path.");
                return false;
            }

            FormalParameters formalParams = getTransformDefn().getFormalParams();
            ActualParameters actualParams = getActualParams();

            if (formalParams == null) {
                return true;
            }

            for (int i = 0; i < formalParams.getCount(); i++) {
                FormalParameter formalParameter = formalParams.getFormalParameter(i);
                if (actualParams.hasActualParameter(formalParameter)) {

                    ActualParameter actualParameter = actualParams.getActualParameter(formalParameter);
                    // An unmatched optional parameter only logs a warning and the loop goes on.
                    // For example, with formals A (required, matched) and B (optional, unmatched)
                    // the result is still true.
                    if (!actualParameter.isMatched(context)) {
                        Log.logger.logp(Level.WARNING, CLASSNAME, "isResolved", "Cannot resolve the value for formal " +
                                "parameter: " + formalParameter.getName());

                        if (formalParameter.isRequired()) {
                            Log.logger.logp(Level.SEVERE, CLASSNAME, "isResolved", "Style '" + getName() + " is not " +
                                    "resolved because the required formal parameter '" + formalParameter + "' has no " +
                                    "valid values in the style-catalog. Please make sure at least one actual " +
                                    "parameter for this formal-parameter has a valid value.");
                            return false;
                        }
                    }
                } else {
                    // A formal parameter with no actual parameter at all fails the style only when
                    // it is required.
                    if (formalParameter.isRequired()) {
                        Log.logger.logp(Level.SEVERE, CLASSNAME, "isResolved", "Style '" + getName() + " is not " +
                                "resolved because the required formal parameter '" + formalParameter + "' has no " +
                                "entries in the style-catalog. Please make sure at least one actual parameter for " +
                                "this formal-parameter is defined with a valid value.");
                        return false;
                    }
                }
            }            
            
        } catch (WebTransformException wte) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "isResolved", "Style '" + getName() + " is not resolved because " +
                    "the underlying formal parameters are not available. Please check other messages in the log.", wte);
            return false;
        }

        return true;       
    }
    
    void resetTransformDefn() {
        clearCaches();
    }

    @Override
    public boolean isLayoutAware() {
        boolean isLayoutAware;
        try {
            if (getTransformDefn() != null) {
                // Loads the implementation class named by the transform definition. The style is
                // layout aware when that class is LayoutTransform or a subtype of it.
                Class layoutAwareClass = ReflectionHelper.classForName(getTransformDefn().getImplClassName());
                isLayoutAware = LayoutTransform.class.isAssignableFrom(layoutAwareClass);
            } else {
                isLayoutAware = false;
            }
        } catch (ClassNotFoundException cnfe) {
            // A class missing from the class path makes the style not layout aware instead of
            // failing.
            isLayoutAware = false;
        }
        return isLayoutAware;
    }

    @Override
    protected String getKeyAttribute() {
        return ATT_NAME;
    }
    
}
