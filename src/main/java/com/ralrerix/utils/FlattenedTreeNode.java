package com.ralrerix.utils;

/**
 * A GenericTreeNode which also has a location.
 */
public interface FlattenedTreeNode extends GenericTreeNode {

	/**
	 * Returns the location of this object in a tree.
	 * The location is a delimited list of integers,
	 * each of which represents a depth (and which child is selected)
	 * from the root.
	 * 
	 * <p>The default implementation of FlattenedEnumeration gives root node
	 * locations of "0", "0/0", "0/1", "0/2", "0/2/0", "0/2/0/0", "0/2/0/1",
	 * "0/2/1", "0/2/2", "0/2/2/0", "0/2/2/1", "0/3", etc.
	 */
	public String getLocation();
	

}
