package com.ralrerix.utils;

import java.util.Enumeration;

/**
 * A read-only view of a named, valued tree node.
 */
public interface GenericTreeNode<T> {

    /**
     * Returns the parent of this node
     * 
     * @return
     */
    public GenericTreeNode<T> getParent();

    /**
     * Gets the name of this node.
     */
    public String getName();

    /**
     * Gets the value of this node.
     */
    public Object getValue();

    /**
     * Get a list of children of this node.
     */
    public Enumeration<GenericTreeNode<T>> getChildren();

    /**
     * Get the number of children of this node.
     */
    public int getChildCount();

}
