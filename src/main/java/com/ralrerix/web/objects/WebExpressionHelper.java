package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWDataSet;

/**
 * Edits and queries on the node tree of a WebExpression. Overloads take either nodes or int
 * positions for the same operations.
 */
public interface WebExpressionHelper {
	boolean getAutoConsolidation();

	void setAutoConsolidation(boolean paramBoolean);

	void consolidateTree();

	WebExpression removeEmptyFilters();

	/**
	 * Throws IllegalArgumentException when the operands do not fit the operation. canGroup,
	 * canUngroup and the canSwap methods let callers check first.
	 */
	WebNode group(WebNode paramWebNode1, WebNode paramWebNode2)
			throws IllegalArgumentException, WebObjectsException;

	WebNode group(int paramInt1, int paramInt2)
			throws IllegalArgumentException, WebObjectsException;

	void ungroup(WebNode paramWebNode1, WebNode paramWebNode2)
			throws IllegalArgumentException, WebObjectsException;

	void ungroup(int paramInt1, int paramInt2)
			throws IllegalArgumentException, WebObjectsException;

	void swap(WebNode paramWebNode1, WebNode paramWebNode2)
			throws IllegalArgumentException;

	void swap(int paramInt1, int paramInt2) throws IllegalArgumentException;

	void swapWithPrevious(WebNode paramWebNode)
			throws IllegalArgumentException, WebObjectsException;

	void swapWithPrevious(int paramInt) throws IllegalArgumentException,
			WebObjectsException;

	void swapWithNext(WebNode paramWebNode) throws IllegalArgumentException,
			WebObjectsException;

	void swapWithNext(int paramInt) throws IllegalArgumentException,
			WebObjectsException;

	/**
	 * The int gives the function to switch to between the two operands.
	 */
	void toggleFunction(WebNode paramWebNode1, WebNode paramWebNode2,
			int paramInt) throws IllegalArgumentException, WebObjectsException;

	void toggleFunction(int paramInt1, int paramInt2, int paramInt3)
			throws IllegalArgumentException, WebObjectsException;

	void delete(WebNode paramWebNode) throws IllegalArgumentException;

	void delete(int paramInt) throws IllegalArgumentException;

	boolean canGroup(WebNode paramWebNode1, WebNode paramWebNode2)
			throws IllegalArgumentException;

	boolean canGroup(int paramInt1, int paramInt2)
			throws IllegalArgumentException;

	boolean canUngroup(WebNode paramWebNode1, WebNode paramWebNode2)
			throws IllegalArgumentException;

	boolean canUngroup(int paramInt1, int paramInt2)
			throws IllegalArgumentException;

	boolean canSwapWithPrevious(WebNode paramWebNode)
			throws IllegalArgumentException;

	boolean canSwapWithPrevious(int paramInt) throws IllegalArgumentException;

	boolean canSwapWithNext(WebNode paramWebNode)
			throws IllegalArgumentException;

	boolean canSwapWithNext(int paramInt) throws IllegalArgumentException;

	boolean canEditExpression();

	WebOperatorNode getNewRootNode();

	boolean hasFilterOn(WebObjectInfo paramWebObjectInfo);

	boolean compareTo(WebExpression paramWebExpression);

	boolean isEqual(WebNode paramWebNode1, WebNode paramWebNode2);

	boolean validateOperands(WebNode paramWebNode, RWDataSet paramRWDataSet);
}
