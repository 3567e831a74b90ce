/*
 * Stores a bean definition's name, description and implementation class name as attributes of a
 * style catalog element, with the name as its key. On first request the implementation class is
 * loaded by name through ReflectionHelper and kept in _beanClass for later calls.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.concurrent.ReadWriteLock;

/**
 * Implementation of a bean definition object, which defines a reusable JSP bean.
 *
 */
public class BeanDefnImpl
    extends AbstractStyleCatalogElement
    implements BeanDefn
{
    private static final String CLASSNAME = BeanDefnImpl.class.getName();

    protected static final String ATT_NAME = "name";
    protected static final String ATT_DESCRIPTION = "description";
    protected static final String ATT_CLASS = "class";
    protected static final String NODE_BEAN_DEFN = "BeanDefn";

    /**
     * Loaded implementation class, filled lazily by getImplClass.
     */
    private Class _beanClass;

    public BeanDefnImpl()
    {
        super();
    }

    BeanDefnImpl(String aName, String className, BeanDefnsImpl defns, ReadWriteLock lock)
    {
        this();
        setName(aName);
        setImplClassName(className);
    }

    /**
     * the name of this bean definition.
     */
    public String getName()
    {
        return getStrAttribute(ATT_NAME);
    }

    /** {@inheritDoc} */
    public String getDescription()
    {
        return getStrAttribute(ATT_DESCRIPTION);
    }

    public void setDescription(String description)
    {
        setStrAttribute(ATT_DESCRIPTION, description);
    }
    
     /**
     * Get the name of this bean's implementation class.
     */
    public String getImplClassName()
    {
        return getStrAttribute(ATT_CLASS);
    }

    /**
     * Get this bean's implementation class
     */
    public Class getImplClass() throws ClassNotFoundException
    {
        // Loading happens only while the field is empty; if a ClassNotFoundException is thrown,
        // nothing is assigned, so the next call tries again.
        if (_beanClass == null)
            _beanClass =  ReflectionHelper.classForName(getImplClassName());
        return _beanClass;
    }


    public void setImplClassName(String className)
    {
        setStrAttribute(ATT_CLASS, className);
    }

    public void setName(String name) throws IllegalArgumentException
    {
        setStrAttribute(ATT_NAME, name);
    }

    /**
     * The name attribute is the key that identifies this definition.
     */
    protected String getKeyAttribute()
    {
        return ATT_NAME;
    }
}
