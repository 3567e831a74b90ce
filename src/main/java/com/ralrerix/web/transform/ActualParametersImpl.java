package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

/**
 * ActualParameters represents a group of actual parameters defined in the style
 * catalog.
 *
 */
public class ActualParametersImpl
        extends AbstractStyleCatalogList
        implements ActualParameters
{
    private static final String CLASSNAME = ActualParametersImpl.class.getName();

    protected static final String NODE_ACTUAL_PARAMETERS = "ActualParameters"; //$NON-NLS-1$

    /**
     * This is the default ctor for use by the framework only. It should not be called directly.
     */
    public ActualParametersImpl()
    {
        super();
    }

    /**
     * Creates a new instance of ActualParametersImpl
     */
    ActualParametersImpl(StyleCatalog styles, ReadWriteLock lock)
    {
        this();
    }

    /**
     * Returns whether the formal parameter has matched an actual parameter.<br>
     * @return true if has an actual parameter that matches the formal parameter.
     */
    public boolean hasActualParameter(FormalParameter formalParam)
    {
        // Matching is by name only; the value is not checked. A null argument throws a
        // NullPointerException.
        return this.containsKey(formalParam.getName());
    }

    /**
     * Gets the actual parameter identified by the index value.<br>
     * @param index the 0-based position of the actual parameter in the parameter list.
     * @return the actual parameter identified by the index value.
     */
    public ActualParameter getActualParameter(int index) throws IndexOutOfBoundsException
    {
        return (ActualParameter) get(index);
    }

    /**
     * Gets the actual parameter identified by the parameter name.<br>
     * @param paramName the name of the actual parameter.
     * @return the actual parameter identified by the parameter name.
     */
    public ActualParameter getActualParameter(String paramName) throws IllegalArgumentException
    {
        // Delegates to the keyed lookup of the base list.
        return (ActualParameter) get(paramName);
    }

    /**
     * Gets the actual parameter identified by the formal parameter.<br>
     * @param formalParam the formal parameter to match with an actual parameter.
     * @return the actual parameter identified by the formal parameter.
     */
    public ActualParameter getActualParameter(FormalParameter formalParam) throws IllegalArgumentException
    {
        if (formalParam == null) {
            IllegalArgumentException e = new IllegalArgumentException("Null FormalParameter object.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getActualParameter", "EXCEPTION", e);             
            throw e;
        }
        return getActualParameter(formalParam.getName());
    }

    /**
     * Gets the number of actual parameters that have not been matched with a formal parameter.<br>
     * An actual parameter is not matched when there is no formal parameter found for it from
     * the current style's transform.
     * @return the number of actual parameters that have not been matched with a formal parameter.
     */
    public int getNumMismatchedParams()
    {
        // Counts elements whose isMatched() fails with no request context, so a parameter with a
        // non-constant source and no cached value counts as mismatched. An absent element list
        // counts as zero.
        HashList t_params = getElements();
        if (t_params == null)
            return 0;
        ActualParameter paramCur;
        int nCount = 0;
        for (int i = 0; i < t_params.size(); i++) {
            paramCur = (ActualParameter) t_params.get(i);
            if (paramCur.isMatched() == false)
                nCount++;
        }
        return nCount;
    }


    /**
     * Removes an actual parameter.  This list can be edited when the Style is fresh.
     * @param formalParam the formal parameter related with the actual parameter
     * @exception IllegalArgumentException if 'formalParam' does not exist
     */
    public void remove(FormalParameter formalParam) throws IllegalArgumentException
    {
        if (formalParam == null) {
            IllegalArgumentException e = new IllegalArgumentException("Null FormalParameter object.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "remove", "EXCEPTION", e);             
            throw e;
        }
        // Removal is by the formal parameter's name, so it removes whatever actual parameter
        // carries that name.
        remove(formalParam.getName());
    }

    /** {@inheritDoc} */
    public ActualParameter newActualParameter(String paramName) throws IllegalArgumentException
    {
        // Name validation and the uniqueness check are left to the base list's newItem.
        return (ActualParameter) newItem(paramName);
    }

    /**
     * Creates a new ActualParameter.
     * An exception will be thrown if this ActualParameters list is read-only.
     * This list can be edited when the Style is fresh.
     * @param formalParam the related formal parameter with the new actual parameter.<br>
     * This name must be unique in the list, and it cannot contain special characters.
     * @return the new ActualParameter
     * @exception UnsupportedOperationException if this list is read-only
     * @exception IllegalArgumentException if the maximum length of the name was exceeded
     * @exception IllegalArgumentException formalParam is null or an empty string
     * @exception IllegalArgumentException there is already an ActualParameter with the same name
     * @exception IllegalArgumentException there is already an ActualParameter with the same paramName
     * @exception IllegalArgumentException 'paramName' contains an illegal character
     */
    public ActualParameter newActualParameter(FormalParameter formalParam) throws IllegalArgumentException
    {
        if (formalParam == null) {
            IllegalArgumentException e = new IllegalArgumentException("Null FormalParameter object.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "newActualParameter", "EXCEPTION", e);             
            throw e;
        }
        return newActualParameter(formalParam.getName());
    }

    /**
     * Gets a list of actual parameters identified by the parameter name.<br>
     * @param paramName the name of the parameter(s) to retrieve.
     * @return list of actual parameters identified by the parameter name.<br>
     */
    public Enumeration getActualParameters(String paramName) throws IllegalArgumentException
    {
        // The key check comes first, so an unknown name gives IllegalArgumentException rather than
        // a null entry in the enumeration.
        if (!containsKey(paramName))
            throw new IllegalArgumentException("Actual parameter '" + paramName + "' does not exist in the collection.");

        // Keys are unique, so the enumeration always holds exactly one element.
        ArrayList paramList = new ArrayList();
        paramList.add(getActualParameter(paramName));
        return Collections.enumeration(paramList);
    }

    /**
     * Gets a list of actual parameters identified by a formal parameter.
     * Usually only one actual parameter will be returned, but it is possible that multiple
     * actual parameters match the formal parameter.<br>
     * This function should return the actual parameter value as defined in the dataset.
     * @param formal the formal parameter to get the actual parameters for.
     * @return list of actual parameters identified by a formal parameter.<br>
     */
    public Enumeration getActualParameters(FormalParameter formal) throws IllegalArgumentException
    {
        // A null formal parameter throws a NullPointerException here, unlike the other overloads,
        // which throw IllegalArgumentException.
        return getActualParameters(formal.getName());
    }

    static class ActualParamHashList
    {
    }

    static class ActualParamComparator
        implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            // Every pair compares as equal, so a stable sort with this comparator keeps the
            // existing order.
            return 0;
        }
    }

    /**
     * The base list creates new elements from this class.
     */
    protected Class getListClass()
    {
        return ActualParameterImpl.class;
    }

    protected String getListNodeName()
    {
        return ActualParameterImpl.NODE_ACTUAL_PARAMETER;
    }

    Style getStyle()
    {
        // Null when the parent is not a Style.
        return getParent() instanceof Style ? (Style)getParent() : null;
    }
}
