/*
 * Declares the editing contract for an expression tree. Most edits come in two forms: one takes
 * WebNode arguments and the other takes int identifiers. The edits are pairwise grouping and
 * ungrouping, swaps, function toggling and deletion, together with boolean can-queries for
 * grouping, ungrouping and the neighbour swaps. The interface also covers an auto-consolidation
 * switch, comparison helpers and operand validation against an RWDataSet.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWDataSet;

public interface WebExpressionHelper {
	/**
	 * Read and written as a pair with setAutoConsolidation; consolidateTree is the explicit form
	 * of the same operation.
	 */
	boolean getAutoConsolidation();

	void setAutoConsolidation(boolean autoConsolidate);

	void consolidateTree();

	/**
	 * Unlike the other tree edits, which return nothing or the grouped WebNode, this one returns a
	 * WebExpression.
	 */
	WebExpression removeEmptyFilters();

	WebNode group(WebNode n1, WebNode n2)
			throws IllegalArgumentException, WebObjectsException;

	WebNode group(int id1, int id2)
			throws IllegalArgumentException, WebObjectsException;

	void ungroup(WebNode n1, WebNode n2)
			throws IllegalArgumentException, WebObjectsException;

	void ungroup(int id1, int id2)
			throws IllegalArgumentException, WebObjectsException;

	void swap(WebNode n1, WebNode n2)
			throws IllegalArgumentException;

	void swap(int id1, int id2) throws IllegalArgumentException;

	void swapWithPrevious(WebNode current)
			throws IllegalArgumentException, WebObjectsException;

	void swapWithPrevious(int key) throws IllegalArgumentException,
			WebObjectsException;

	void swapWithNext(WebNode current) throws IllegalArgumentException,
			WebObjectsException;

	void swapWithNext(int key) throws IllegalArgumentException,
			WebObjectsException;

	void toggleFunction(WebNode n1, WebNode n2,
			int toggleType) throws IllegalArgumentException, WebObjectsException;

	void toggleFunction(int key1, int key2, int toggleType)
			throws IllegalArgumentException, WebObjectsException;

	void delete(WebNode node) throws IllegalArgumentException;

	void delete(int key) throws IllegalArgumentException;

	/**
	 * The can-queries declare only IllegalArgumentException, so a caller can test a pair before
	 * calling group or ungroup, which may also throw WebObjectsException.
	 */
	boolean canGroup(WebNode n1, WebNode n2)
			throws IllegalArgumentException;

	boolean canGroup(int key1, int key2)
			throws IllegalArgumentException;

	boolean canUngroup(WebNode n1, WebNode n2)
			throws IllegalArgumentException;

	boolean canUngroup(int key1, int key2)
			throws IllegalArgumentException;

	boolean canSwapWithPrevious(WebNode n)
			throws IllegalArgumentException;

	boolean canSwapWithPrevious(int key) throws IllegalArgumentException;

	boolean canSwapWithNext(WebNode n)
			throws IllegalArgumentException;

	boolean canSwapWithNext(int key) throws IllegalArgumentException;

	boolean canEditExpression();

	/**
	 * The result is typed as WebOperatorNode, the node type whose function the prompt parser
	 * switches from AND to OR at an answer's root.
	 */
	WebOperatorNode getNewRootNode();

	boolean hasFilterOn(WebObjectInfo filterObject);

	boolean compareTo(WebExpression expression);

	boolean isEqual(WebNode node1, WebNode node2);

	boolean validateOperands(WebNode rootNode, RWDataSet dataModel);
}
