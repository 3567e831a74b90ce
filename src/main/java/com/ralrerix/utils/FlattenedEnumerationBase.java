package com.ralrerix.utils;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * Base class for both the context and node enumerators.
 * Provides structures and methods that are a part of both enumerators.
 */
public class FlattenedEnumerationBase 
{
	/**
     * Class name used in log records
     */
    private static final String CLASS_NAME = "com.ralrerix.utils.FlattenedEnumerationBase";
	/**
	 * Base location for a children of the root element.
	 * For example, the location of the 1st child of the root element is "0",
	 * the location of child[1] is "1", etc.
	 */
	public static final int LOCATION_BASE_INDEX = 0;
	
	/**
	 * String used to separate levels of depth in the TreeNodes.
	 */
	public static final String LOCATION_SEPARATOR = "/";

	/**
	 * Stack to store the path to the root of the tree for flattening the tree.
	 * <p>On each elemement position in the stack an enumeration holds all the children
	 * of a node. There is an enumeration object for every level of depth in the tree
	 * deep as we traverse down from the current location at the top of the stack.
	 * <p>While also flattening the tree, the node location value at the top of the stack
	 * locationStack is in sync with the children enumeration at the top of the nodeStack.
	 */
	protected Stack nodeStack;

	/* 
	 * Stack of locations to help with location calculations.
	 * Each enumeration in the node stack represents a node.
	 * Location values are kept in a separate stack in a 1-1
	 * correspondence with enumerations in nodeStack.
	 */
	protected Stack locationStack;
	private Vector rootNodes;
	
	/**
	 * Create an enumeration which flattens the tree represented by rootNode.
	 * 
	 * @param rootNode Root node of tree to flatten.
	 */
	public FlattenedEnumerationBase(GenericTreeNode rootNode) {
		Vector rootNodeVector = new Vector(1);
		rootNodeVector.addElement(rootNode);
		init(rootNodeVector);
	}

	/**
	 * Create an enumeration which flattens the tree represented by rootNodes
	 * 
	 * @param rootNodes Vector containing root nodes of tree to flatten
	 */
	public FlattenedEnumerationBase(Vector rootNodes) {
		init(rootNodes);
	}

	/**
	 * Builds the locations of size sibling nodes below the given prefix.
	 * 
	 * @param prefix Location of the parent, or "" for root nodes.
	 * @param size Number of siblings.
	 * @return Enumeration of the location strings.
	 */
	protected Enumeration getLocationEnum(String prefix, int size) {

		Vector v = new Vector(size);
		// With LOCATION_BASE_INDEX 0 and prefix "0/2", size 3 gives "0/2/0", "0/2/1", "0/2/2".
		for (int i = LOCATION_BASE_INDEX; i < (size + LOCATION_BASE_INDEX); i++) {
			// initial capacity assumes at most 3 digits for location.
			StringBuffer locationbuf = null;

			// if no prefix, don't prepend location separator to location
			locationbuf =
				new StringBuffer(prefix.length() + 3);
			locationbuf.append(prefix);
			if (!prefix.equals("")) {
				locationbuf.append(LOCATION_SEPARATOR);
			}
			locationbuf.append(String.valueOf(i));
			v.add(locationbuf.toString());

		}
		return v.elements();
	}
	
	/**
	 * See if the current node is a root node.
	 * 
	 * @return true if the current node is a root node, false otherwise.
	 */
	protected boolean isRootNode(GenericTreeNode node) {
		for (int i = 0; i < rootNodes.size(); ++i)
		{
			// Uses identity, not equals, so an equal but distinct node is not taken for a root.
			if (rootNodes.get(i) == node)
			{
				return true; 
			}
		}
		return false; 
	}
	
	/**
	 * Sets up objects of this class.
	 * 
	 * @param rootNodes Vector containing root nodes of tree to flatten.
	 * Also see constructor of the same signatures.
	 */
    private void init(Vector rootNodes) {
        this.rootNodes = rootNodes;

        nodeStack = new Stack();
        // Both stacks start with one entry for the root level; the location enumeration at each
        // level has the same length as the node enumeration, keeping the two in step.
        nodeStack.push(rootNodes.elements());
        locationStack = new Stack();
        locationStack.push(getLocationEnum("", rootNodes.size()));
    }

}
