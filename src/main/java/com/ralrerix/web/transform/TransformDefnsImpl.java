/*
 * Keeps the named list of transform definitions for a style catalog, on top of a base list class
 * that stores items under a key. Lookups cast the stored items to TransformDefn. Removals go
 * through the owning style catalog when one is attached, which receives the definition object and
 * the ignoreUsage flag. Without a catalog, the entry is dropped from the list directly.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.concurrent.ReadWriteLock;

/**
 * @brief Implementation of transform definition list.
 *
 */
public class TransformDefnsImpl extends AbstractStyleCatalogList 
                implements TransformDefns {
    private static final String CLASSNAME = "com.ralrerix.web.transform.TransformDefnsImpl";
    
    //Node name
    protected static final String NODE_TRANSFORM_DEFNS = "TransformDefns";

    public TransformDefnsImpl() {
        super();
    }

    /**
     * @brief Constructor taking a lock and the parent style catalog.
     * @param rwl The read write lock
     * @param styleCatalog The parent style catalog.
     */
    TransformDefnsImpl(ReadWriteLock rwl, StyleCatalog styleCatalog) {
        this();
    }
    
    public TransformDefn getTransformDefn(int idx)
                                    throws IndexOutOfBoundsException {
        return (TransformDefn)get(idx);
    }

    public TransformDefn getTransformDefn(String name)
                                    throws IllegalArgumentException {
        return (TransformDefn)get(name);
    }

    public void remove(int index) throws IndexOutOfBoundsException, UnsupportedOperationException {
        remove(index, false);
    }
    
    /**
     * The definition is resolved by index before the catalog is called, so the catalog gets the
     * object rather than the index. The one-argument overload always passes false for ignoreUsage.
     */
    public void remove(int index, boolean ignoreUsage) throws IndexOutOfBoundsException, UnsupportedOperationException {
        StyleCatalog styleCatalog = getStyleCatalog();
        if (styleCatalog !=null) {
            styleCatalog.deleteTransformDefnFromStyles(getTransformDefn(index), ignoreUsage);
        } else {
            super.remove(index);
        }

    }

    public void remove(String name) throws IllegalArgumentException, UnsupportedOperationException{
        remove(name, false);
    }
        
    /**
     * Mirrors the index form: the name is resolved to its definition first, and ignoreUsage is
     * passed through unchanged.
     */
    public void remove(String name, boolean ignoreUsage) throws IllegalArgumentException, UnsupportedOperationException {
        StyleCatalog styleCatalog = getStyleCatalog();
        if (styleCatalog !=null) {
            styleCatalog.deleteTransformDefnFromStyles(getTransformDefn(name), ignoreUsage);
        } else {
            super.remove(name);
        }
        
    }

    /**
     * The cast assumes that newItem builds a TransformDefnImpl, the class that getListClass
     * reports.
     */
    public TransformDefn newTransformDefn(String name) throws IllegalArgumentException, UnsupportedOperationException {
        return (TransformDefnImpl)newItem(name);
    }

    protected Class getListClass() {
        return TransformDefnImpl.class;
    }
    
    protected String getListNodeName() {
        return TransformDefnImpl.NODE_TRANSFORM_DEFN;
    }
    
    /**
     * Only TransformDefnImpl instances are accepted, and any other TransformDefn fails the cast
     * with ClassCastException. The entry is stored under the definition's own name, so a defn
     * named "html" goes under key "html".
     */
    public void addTransformDefn(TransformDefn _defn) {
    	TransformDefnImpl defn = (TransformDefnImpl)_defn;
    	put(defn.getName(), defn);
    }
}
