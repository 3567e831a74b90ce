package com.ralrerix.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Children are allocated lazily; a null list and an empty list both mean a leaf.
 */
public class GenericTreeNodeImpl<T> implements GenericTreeNode<T> {

    /**
     * An <code>Enumeration</code> that is always empty. This is used when an enumeration of a leaf node's children is
     * requested.
     */
    public static final Enumeration<Object> EMPTY_ENUMERATION = new Enumeration<Object>() {
        public boolean hasMoreElements() {
            return false;
        }

        public Object nextElement() {
            throw new NoSuchElementException("No more elements");
        }
    };

    private static final String CLASS_NAME = "com.ralrerix.utils.GenericTreeNodeImpl";

    protected GenericTreeNode<T> parent;

    protected List<GenericTreeNode<T>> children;

    protected String name;

    protected T value;

    GenericTreeNodeImpl() {
        this(null);
    }

    GenericTreeNodeImpl(String name) {
        this(name, null);
    }

    GenericTreeNodeImpl(String name, T value) {
        this.name = name;
        this.value = value;
        this.parent = null;
        this.children = null;
    }

    /**
     * Returns the parent of this node.
     */
    @Override
    public GenericTreeNode<T> getParent() {
        return this.parent;
    }

    /**
     * Gets the name of this node.
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Gets the value of this node.
     */
    @Override
    public T getValue() {
        return this.value;
    }

    /**
     * Get a list of children of this node.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Enumeration<GenericTreeNode<T>> getChildren() {
        if (this.children == null || this.children.isEmpty()) {
            // A fresh empty enumeration is returned here; EMPTY_ENUMERATION is not used.
            return Collections.enumeration(Collections.EMPTY_LIST);
        }
        return Collections.enumeration(this.children);
    }

    /**
     * Get the number of children of this node.
     */
    @Override
    public int getChildCount() {
        if (this.children == null) {
            return 0;
        }
        return this.children.size();
    }

    /**
     * Determine if the input node is a child of this node.
     * 
     * @return true if the given node is a direct child of this node.
     */
    protected boolean isNodeChild(GenericTreeNode<T> node) {
        if (node == null) {
            return false;
        }

        if (this.children == null || this.children.size() == 0) {
            return false;
        }

        // Relies on the parent link alone; the children list is not searched.
        return node.getParent() == this;
    }

    /**
     * Test if var is an ancestor of this node. If the given node is <code>this</code> node, <code>true</code> will be
     * returned.
     */
    protected boolean isNodeAncestor(GenericTreeNode<T> var) {
        if (var == null) {
            return false;
        }

        // Starts at this node, so a node counts as its own ancestor; a cycle in parent links would
        // loop forever.
        GenericTreeNode<T> node = this;
        do {
            if (node == var) {
                return true;
            }
        } while ((node = node.getParent()) != null);

        return false;
    }

    /**
     * Subclasses must call this before adding to children.
     */
    protected void ensureChildren() {
        if (children == null) {
            children = new ArrayList<GenericTreeNode<T>>();
        }
    }

}
