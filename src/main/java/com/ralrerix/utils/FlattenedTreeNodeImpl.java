package com.ralrerix.utils;

import java.util.Enumeration;

/**
 * Implementation of FlattenedTreeNode.
 */
public class FlattenedTreeNodeImpl implements FlattenedTreeNode {

	/**
     * Class name used in log records
     */
    private static final String CLASS_NAME = "com.ralrerix.utils.FlattenedTreeNodeImpl";
	private GenericTreeNode internalNode;
	private String location;

	private GenericTreeNode parent;
	
	/**
	 * The node is wrapped, not copied; name, value and children are read from it on each call,
	 * while location and parent are fixed when this is built.
	 */
	public FlattenedTreeNodeImpl(GenericTreeNode node, String aLocation,
	    GenericTreeNode aParent)
	{
		internalNode = node;
		location = aLocation;
		parent = aParent;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.utils.FlattenedTreeNode#getLocation()
	 */
	public String getLocation() {
		return  location;	
	}
  
    public GenericTreeNode getParent() {
        return parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.utils.GenericTreeNode#getName()
     */
    public String getName() {
        return internalNode.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.utils.GenericTreeNode#getValue()
     */
    public Object getValue() {
        return internalNode.getValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.utils.GenericTreeNode#getChildren()
     */
    public Enumeration getChildren() {
        // Returns the wrapped node's children, which are not FlattenedTreeNodes and carry no
        // locations.
        return internalNode.getChildren();
    }
    
	/*
	 * (non-Javadoc) Get the number of children by delegating the call to the
	 * internalNode.
	 * 
	 * @see com.ralrerix.utils.GenericTreeNode#getChildCount()
	 */
    public int getChildCount() {
        return internalNode.getChildCount();
    }

}
