package com.ralrerix.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree holding a reference to its root node and to a current node.
 */
public class Tree<T> { 

	/**
	 * Root and current node are set independently; nothing keeps currentNode inside the tree
	 * rooted at rootNode.
	 */
	private GenericTreeNode<T> rootNode;
	
	private GenericTreeNode<T> currentNode;
	
	
	/*
	 * Constructors
	 */
	public Tree() {
		// With a null root, getFlattenedTree returns an empty list.
		this(null,null);
	}
	
	public Tree(GenericTreeNode<T> rootNode, GenericTreeNode<T> currentNode) {
		this.rootNode = rootNode;
		this.currentNode = currentNode;
	}
	
	
    public GenericTreeNode<T> getRootNode() {
		return rootNode;
	}
    
	public void setRootNode(GenericTreeNode<T> rootNode) {
		this.rootNode = rootNode;
	}
	
	public GenericTreeNode<T> getCurrentNode() {
		return currentNode;
	}
	
	public void setCurrentNode(GenericTreeNode<T> currentNode) {
		this.currentNode = currentNode;
	}
	
	/**
	 * Traverses the tree from its root node in preorder and collects the
	 * visited nodes.
	 * 
	 * @return List of flattened tree nodes
	 */
	public List<FlattenedTreeNode> getFlattenedTree() {
		List<FlattenedTreeNode> tree = new ArrayList<FlattenedTreeNode>();
		if (rootNode != null) {
			PreorderEnumeration treeEnum = new PreorderEnumeration(rootNode);
			while (treeEnum.hasMoreElements()) {
				// Each element is cast to FlattenedTreeNode; any other element type throws
				// ClassCastException.
				FlattenedTreeNode fNode = (FlattenedTreeNode) treeEnum
						.nextElement();
				tree.add(fNode);
			}
		}
		// A new list on each call, so callers may modify it without affecting the tree.
		return tree;
	}

}
