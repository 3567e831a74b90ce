/*
 * Holds the style catalog's bean definitions as a list element whose items are BeanDefnImpl nodes
 * named BeanDefn. Lookups by index or name go to the inherited list, lookup by class scans it, and
 * creation goes through the inherited newItem before the class name is set.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * List of BeanDefn objects in the style catalog.
 *
 */
public class BeanDefnsImpl
    extends AbstractStyleCatalogList
    implements BeanDefns
{
    private static final String CLASSNAME = BeanDefnsImpl.class.getName();

    protected static final String NODE_BEAN_DEFNS = "BeanDefns";

    /**
     * This is the default ctor for use by the framework only. It should not be called directly.
     */
    public BeanDefnsImpl()
    {
        super();
    }

    BeanDefnsImpl(ReadWriteLock lock, StyleCatalog catalog)
    {
        this();
    }

    public BeanDefn getBeanDefn(int index) throws IndexOutOfBoundsException
    {
        return (BeanDefn)get(index);
    }

    public BeanDefn getBeanDefn(String name) throws IllegalArgumentException
    {
        return (BeanDefn)get(name);
    }

    /**
     * Linear scan that returns the first definition whose class name equals implClass; null input
     * or no match gives null instead of an exception.
     */
    public BeanDefn getBeanDefnByClass(String implClass)
    {
        if (implClass == null)
            return null;
         AbstractConfigurationElement.FilteredList list = getList();
        for (int i = 0; i < list.size(); ++i)
        {
            BeanDefn defn = (BeanDefn)list.get(i);
            if (implClass.equals(defn.getImplClassName()))
                return defn;
        }
        return null;
    }

    public BeanDefn newBeanDefn(String name, String implClassName) throws IllegalArgumentException, UnsupportedOperationException
    {
        // getListClass names BeanDefnImpl, the type this cast expects.
        BeanDefnImpl newBean = (BeanDefnImpl)newItem(name);
        newBean.setImplClassName(implClassName);
        return newBean;
    }

    protected Class getListClass()
    {
        return BeanDefnImpl.class;
    }

    protected String getListNodeName()
    {
        return BeanDefnImpl.NODE_BEAN_DEFN;
    }

}
