package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWUserMetrics;

import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import java.util.ArrayList;

class WebExpressionHelperImpl implements WebExpressionHelper {

	private WebExpression ownerExp;

	private boolean autoConsolidate;

	private WebObjectsFactory factory;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebExpressionHelperImpl";

	private int canEditFlag = -1;

	/**
	 * Creates a <code>WebExpressionHelperImpl</code>.
	 * 
	 * @param factory
	 *            <code>WebObjectsFactory</code> to which this Helper belongs.
	 * @param ownerExp
	 *            A <code>WebExpression</code> that is owned by this helper.
	 */
	WebExpressionHelperImpl(WebObjectsFactory factory, WebExpression ownerExp) {
		this.ownerExp = ownerExp;
		this.factory = factory;
		this.autoConsolidate = true;
	}

	/**
	 * Returns whether the tree is automatically consolidated after an operation
	 * is performed.
	 * 
	 * @return true if the tree is consolidated.
	 */
	@Override
	public boolean getAutoConsolidation() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getAutoConsolidation",
					"Property value", String.valueOf(autoConsolidate));
		}

		return this.autoConsolidate;
	}

	/**
	 * Sets whether the tree is automatically consolidated after an operation is
	 * performed.
	 * 
	 * If <code>autoConsolidate</code> is false and an operation results in an
	 * invalid expression tree, consolidateTree should be called.
	 * @link WebExpressionHelper#consolidateTree()
	 * <dl>
	 * <dt><b>Postconditions: </b></dt>
	 * <dd>getAutoConsolidate = autoConsolidate</dd>
	 * </dl>
	 * 
	 * @param autoConsolidate
	 *            the new value for <code>autoConsolidate</code>
	 */
	@Override
	public void setAutoConsolidation(boolean autoConsolidate) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setAutoConsolidation",
					"Property value", String.valueOf(autoConsolidate));
		}

		this.autoConsolidate = autoConsolidate;
	}

	/**
	 * Consolidates the whole tree, starting from the root node.
	 * @link consolidateSubtree(WebNode root)
	 * @link consolidate(WebOperatorNode current, boolean propagate)
	 */
	@Override
	public void consolidateTree() {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "consolidateTree");
			}
			consolidateSubtree(ownerExp.getRootNode());
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "consolidateTree");
			}
		}
	}

	/**
	 * Consolidates a subtree of the tree, children first.
	 * 
	 * Only branch qualification nodes are consolidated; each is consolidated
	 * without propagating up the tree.
	 * 
	 * @param root
	 *            the root node of the subtree to be consolidated
	 */
	void consolidateSubtree(WebNode root) {
		// Only branch qualification operators are descended into. Leaves and other operators end
		// the walk, so their subtrees are never consolidated.
		if (isBranchQual(root)) {
			if (root.hasChildNodes()) {
				// Children are visited from last to first because consolidating a child may remove
				// or replace it. Going backwards keeps the lower indices still to be visited
				// valid.
				for (int i = root.getChildCount() - 1; i >= 0; --i) {
					consolidateSubtree(root.getChild(i));
				}
			}

			// propagate is false because the bottom-up walk will reach each ancestor anyway.
			consolidate((WebOperatorNode) root, false);
		}
	}

	/**
	 * Consolidates a specified node in the tree. Delete an AND or OR if it has
	 * less than two children.
	 * 
	 * @param current
	 *            the WebNode to consolidate
	 * @param propagate
	 *            whether to continue with the parent after a change
	 */
	void consolidate(WebOperatorNode current, boolean propagate) {
		// Read the function and parent before any tree change: the branches below may detach
		// current, and parent is reassigned to the new OR/AND node when NOTs are factored out.
		int function = current.getFunction(); // consolidate may delete current
		// so, get field now.
		WebNode parent = current.getParent();
		boolean recurse = false;
		int childCount = current.getChildCount();

		// A root operator is never consolidated, so the root keeps its shape even with zero or one
		// child.
		if (parent == null) {
			return;
		}

		// 19: AND, 20: OR, 21: NOT
		if (function == EnumDSSXMLFunction.DssXmlFunctionAnd || function == EnumDSSXMLFunction.DssXmlFunctionOr || function == EnumDSSXMLFunction.DssXmlFunctionNot) {
			if (function == EnumDSSXMLFunction.DssXmlFunctionNot) {
				// A NOT must wrap exactly one operand; more than one is an invalid tree and is
				// reported as a runtime exception rather than repaired.
				if (childCount > 1) {
					String errMsg = ErrorMsgLib.getAndFormatString(factory
							.getIServerSession().getDisplayLocale(),
							-2147205046);
					WebObjectsRuntimeException ex = new WebObjectsRuntimeException(
							errMsg, -2147205046);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "consolidate",
							"EXCEPTION", ex);
					throw ex;
				}
				if (childCount == 0) {
					parent.removeChild(current);
					recurse = true;
				} else {
					WebNode child = current.getFirstChild();
					// Double negation: NOT(NOT(x)) is replaced by x in the parent. If the inner
					// NOT is empty, both are dropped.
					if (isaNotNode(child)) {
						// Remove this NOT.
						if (child.hasChildNodes()) {
							WebNode grandchild = child.getFirstChild();
							parent.replaceChild(grandchild, current);
						} else {
							parent.removeChild(current);
						}
						recurse = true;
					}
				}
			} else if (childCount < 2) {
				// Nodes with fewer than 2 children need to be eliminated.
				if (childCount == 1) {
					WebNode child = current.getFirstChild();
					parent.replaceChild(child, current);
				} else {
					parent.removeChild(current);
				}

				recurse = true;
			} else {
				// Remove Not children in the process.
				WebNode child = current.getFirstChild();
				// Only when the first child is a NOT is the operator rewritten. The loop looks for
				// any child that is not a NOT, treating non-branch operands as non-NOT.
				if (isaNotNode(child)) {
					WebNode nonNot = null;
					for (int i = 1; i < childCount; ++i) {
						child = current.getChild(i);
						if (isBranchQual(child)) {
							if (((WebOperatorNode) child).getFunction() != EnumDSSXMLFunction.DssXmlFunctionNot) {
								nonNot = child;
								break;
							}
						} else {
							// not a branch qualification
							nonNot = child;
							break;
						}
					}
					// Every child is a NOT, so De Morgan applies: AND(NOT a, NOT b) becomes
					// NOT(OR(a, b)), and OR(NOT a, NOT b) becomes NOT(AND(a, b)).
					if (nonNot == null) {
						// Add a Not of the sense opposite current.
						WebOperatorNode notNode = createOperatorNode(
								EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionNot, current.getParent());
						// The new NOT takes current's place before the operands move, so current
						// stays readable as the source of the children below.
						current.getParent().replaceChild(notNode, current);

						// Move the operands of the NOT children under the new node.
						WebNode newParent = null;
						if (current.getFunction() == EnumDSSXMLFunction.DssXmlFunctionAnd) {
							newParent = createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual,
									EnumDSSXMLFunction.DssXmlFunctionOr, notNode);

						} else {
							newParent = createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual,
									EnumDSSXMLFunction.DssXmlFunctionAnd, notNode);
						}
						notNode.appendChild(newParent);

						// Each child here is a NOT, so its first child is the operand that moves
						// under the new AND/OR. For example, with 3 NOT children, 3 operands are
						// appended in their original order.
						for (int i = 0; i < childCount; ++i) {
							child = current.getChild(i);
							newParent.appendChild(child.getFirstChild());
						}
						// Propagation continues from the new inner node, not from the old parent,
						// because the tree above current has changed.
						parent = newParent;
						recurse = true;
					} else {
						// Unchanged children count. No need to set
						// recurse
						swap(current.getFirstChild(), nonNot);
					}
				}
			}

			// Only deletions or replacements set recurse. The parent may now have too few
			// children, so with propagate the check runs again one level up.
			if (propagate && recurse) {
				consolidate((WebOperatorNode) parent, propagate);
			}
		}
	}

	/**
	 * Creates a new operator node owned by <code>ownerExp</code>.
	 * 
	 * @param exprType
	 *            The expression type of the new node.
	 * @param function
	 *            The function of the new node.
	 * @param parent
	 *            The node that will hold the new node; not used here.
	 * @return a new operator node owned by <code>ownerExp</code>
	 */
	WebOperatorNode createOperatorNode(int exprType, int function,
			WebNode parent) {
		return ownerExp.createOperatorNode(exprType, function);
	}

	boolean isaNotNode(WebNode node) {
		return isBranchQual(node)
				&& ((WebOperatorNode) node).getFunction() == EnumDSSXMLFunction.DssXmlFunctionNot;
	}

	/**
	 * Creates an empty node, inserts it under the shared parent of the nodes
	 * n1 and n2, and sets the parent of n1 and n2 to be the new node.
	 * 
	 * The parent of each of the two nodes in question must be the same, or
	 * <code>WebObjectsException</code> is thrown.
	 * 
	 * The type (<code>WebNode.EXP_*</code>) and function
	 * (<code>WebExpressionConstants.FUNCTION_*</code>) of the new node are the
	 * same as the parent of the original two operands.
	 * 
	 * @param n1
	 *            The first node to be grouped.
	 * @param n2
	 *            The second node to be grouped.
	 * @return The new parent node.
	 * @throws IllegalArgumentException
	 *             An argument was null.
	 * @throws WebObjectsException
	 *             The nodes have no shared operator parent, or the parent has
	 *             no more than two children.
	 */
	@Override
	public WebNode group(WebNode n1, WebNode n2)
			throws IllegalArgumentException, WebObjectsException {
		WebOperatorNode ret = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "group", new Object[] { n1, n2 });
			}
			if (n1 == null || n2 == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205055);
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "group", "EXCEPTION",
						ex);
				throw ex;
			}

			WebNode[] nodes = { n1, n2 };
			// sharedParent replaces each entry with its topmost NOT ancestor below the shared
			// operator, so the NOT wrappers are grouped together with their operands.
			WebOperatorNode parent = sharedParent(nodes);
			// Grouping needs at least three children. With exactly two, the new node would take
			// every child and leave the parent with one, which consolidate would remove again.
			if (parent.getChildCount() <= 2) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205053,
						new String[] { "group" });
				WebObjectsException wex = new WebObjectsException(errMsg,
						-2147205053);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "group", "EXCEPTION",
						wex);
				throw wex;
			}

			// The two nodes are put into sibling order so that the new group is inserted at the
			// leftmost node's position and the operands keep their relative order.
			if (((WebOperatorNodeImpl) parent).getChildIndex(nodes[0]) > ((WebOperatorNodeImpl) parent)
					.getChildIndex(nodes[1])) {
				WebNode temp = nodes[0];
				nodes[0] = nodes[1];
				nodes[1] = temp;
			}
			ret = moveDown(parent, nodes, parent.getExpressionType(),
					parent.getFunction());
		} catch (WebObjectsException wex) {
			Log.logger.throwing(CLASSNAME, "group", wex);
			throw wex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "group", ret);
			}
		}

		return ret;
	}

	@Override
	public WebNode group(int id1, int id2) throws IllegalArgumentException,
			WebObjectsException {
		return group(ownerExp.findNode(id1), ownerExp.findNode(id2));
	}

	/**
	 * Moves the nodes n1 and n2 up out of their shared parent, making them
	 * children of their grandparent.
	 * 
	 * The parent of both of the nodes in question must be the same, or
	 * <code>WebObjectsException</code> is thrown.
	 * 
	 * When this operation occurs and <code>autoConsolidate</code> is
	 * <code>true</code>, the old parent will have its
	 * <code>consolidate</code> method invoked. If
	 * <code>autoConsolidate</code> is <code>false</code>, callers must
	 * manually consolidate the expression tree using
	 * WebExpressionHelper.consolidateTree() to ensure that the result is valid.
	 * 
	 * @param n1
	 *            The first node.
	 * @param n2
	 *            The second node.
	 * @throws IllegalArgumentException
	 *             An argument was null.
	 * @throws WebObjectsException
	 *             The nodes have no shared operator parent, or that parent has
	 *             no parent.
	 */
	@Override
	public void ungroup(WebNode n1, WebNode n2)
			throws IllegalArgumentException, WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "ungroup", new Object[] { n1, n2 });
			}
			if (n1 == null || n2 == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205055);
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "ungroup",
						"EXCEPTION", ex);
				throw ex;
			}

			WebNode[] nodes = { n1, n2 };

			WebOperatorNode parent = sharedParent(nodes);

			// The same ordering as in group, so that both nodes are re-inserted ahead of the old
			// parent in their original order.
			if (((WebOperatorNodeImpl) parent).getChildIndex(nodes[0]) > ((WebOperatorNodeImpl) parent)
					.getChildIndex(nodes[1])) {
				WebNode temp = nodes[0];
				nodes[0] = nodes[1];
				nodes[1] = temp;
			}
			moveUp(parent, nodes);
		} catch (WebObjectsException wex) {
			Log.logger.throwing(CLASSNAME, "ungroup", wex);
			throw wex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "ungroup");
			}
		}
	}

	@Override
	public void ungroup(int id1, int id2) throws IllegalArgumentException,
			WebObjectsException {
		ungroup(ownerExp.findNode(id1), ownerExp.findNode(id2));
	}

	/**
	 * Swaps the positions of the nodes n1 and n2.
	 * 
	 * The parent of each of the two nodes in question does not have to be the
	 * same.
	 * 
	 * @param n1
	 *            The first node.
	 * @param n2
	 *            The second node.
	 * @throws IllegalArgumentException :
	 *             A node was null or has no parent.
	 */
	@Override
	public void swap(WebNode n1, WebNode n2) throws IllegalArgumentException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "swap", new Object[] { n1, n2 });
			}
			if (n1 == null || n2 == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205055);
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "swap", "EXCEPTION",
						ex);
				throw ex;
			}
			WebNode parent;
			WebNode parent2;

			parent = n1.getParent();
			parent2 = n2.getParent();

			if (parent == null || parent2 == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205041,
						new String[] { "swap" });
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "swap", "EXCEPTION",
						ex);
				throw ex;
			}

			// Do the swap. However, beware of special cases.
			WebNode afterOne = n1.getNextSibling();
			WebNode afterTwo = n2.getNextSibling();

			// If n1 is before n2, then move n2 before n1's old position
			if (afterOne == n2) {
				parent.insertBefore(n2, n1);
			} else if (afterTwo == n1) {
				parent2.insertBefore(n1, n2);
			} else {
				// Otherwise, just swap.
				if (afterOne != null) {
					// For non-adjacent nodes, each node goes to the slot just before the other's
					// old next sibling, or to the end when it had none. Parents may differ.
					parent.insertBefore(n2, afterOne);
				} else {
					parent.appendChild(n2);
				}

				if (afterTwo != null) {
					parent2.insertBefore(n1, afterTwo);
				} else {
					parent2.appendChild(n1);
				}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "swap");
			}
		}
	}

	@Override
	public void swap(int id1, int id2) throws IllegalArgumentException {
		swap(ownerExp.findNode(id1), ownerExp.findNode(id2));
	}

	/**
	 * Swaps the position of the specified node with the sibling that precedes
	 * it, looking through NOT nodes.
	 * 
	 * @param current
	 *            The node to move up in the tree.
	 * @throws IllegalArgumentException
	 *             The node was null.
	 * @throws WebObjectsException
	 *             The node was at the root or the first child in a sibling set.
	 */
	@Override
	public void swapWithPrevious(WebNode current)
			throws IllegalArgumentException, WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "swapWithPrevious",
						new Object[] { current });
			}
			if (current == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205055);
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "swapWithPrevious",
						"EXCEPTION", ex);
				throw ex;
			}

			// The earlier sibling is resolved through NOT wrappers to the node they wrap. That
			// node, not the NOT, is then swapped with current.
			WebNode prev = findFirstSwapNode(current);
			swap(prev, current);
		} catch (WebObjectsException wex) {
			Log.logger.throwing(CLASSNAME, "swapWithPrevious", wex);
			throw wex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "swapWithPrevious");
			}
		}
	}

	/**
	 * Returns the node to swap with when moving the given node backward,
	 * skipping NOT nodes.
	 */
	WebNode findFirstSwapNode(WebNode current) throws WebObjectsException {
		WebNode[] nodes = { current };
		WebOperatorNode parent = sharedParent(nodes);
		// current may have been replaced by its topmost NOT ancestor. The first-child test is made
		// on that ancestor.
		current = nodes[0];

		if (current != parent.getFirstChild()) {
			return skipNotNodes(current.getPreviousSibling());
		} else {
			String errMsg = ErrorMsgLib.getAndFormatString(factory
					.getIServerSession().getDisplayLocale(),
					-2147205051);
			WebObjectsException wex = new WebObjectsException(errMsg,
					-2147205051);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "findFirstSwapNode",
					"EXCEPTION", wex);
			Log.logger.throwing(CLASSNAME, "findFirstSwapNode", wex);
			throw wex;
		}
	}

	/**
	 * Follows first children down through consecutive NOTs. A NOT with no child is reported as the
	 * same error as having no previous sibling.
	 */
	private WebNode skipNotNodes(WebNode node) throws WebObjectsException {
		// Descend through NOT nodes to the node they wrap.
		while (isaNotNode(node)) {
			node = node.getFirstChild();

			if (node == null) {
				// If this occurs, the tree is invalid.
				// Throw a WebObjectsException.
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205051);
				WebObjectsException wex = new WebObjectsException(errMsg,
						-2147205051);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "skipNotNodes",
						"EXCEPTION", wex);
				throw wex;
			}
		}

		return node;
	}

	/**
	 * Swaps the position of the specified node with the sibling that precedes
	 * it, looking through NOT nodes.
	 * 
	 * @param key
	 *            The key of the node to move up in the tree.
	 * @throws IllegalArgumentException
	 *             The node was null.
	 * @throws WebObjectsException
	 *             The node was at the root or the first child in a sibling set.
	 */
	@Override
	public void swapWithPrevious(int key) throws IllegalArgumentException,
			WebObjectsException {
		swapWithPrevious(ownerExp.findNode(key));
	}

	/**
	 * Swaps the position of the specified node with the sibling that follows
	 * it, looking through NOT nodes.
	 * 
	 * @param current
	 *            The node to move down in the tree.
	 * @throws IllegalArgumentException
	 *             The node was null.
	 * @throws WebObjectsException
	 *             The node was at the root or the last child in a sibling set.
	 */
	@Override
	public void swapWithNext(WebNode current) throws IllegalArgumentException,
			WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "swapWithNext",
						new Object[] { current });
			}
			if (current == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205055);
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "swapWithNext",
						"EXCEPTION", ex);
				throw ex;
			}

			WebNode follow = findSecondSwapNode(current);
			swap(current, follow);
		} catch (WebObjectsException wex) {
			Log.logger.throwing(CLASSNAME, "swapWithNext", wex);
			throw wex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "swapWithNext");
			}
		}
	}

	/**
	 * Returns the node to swap with when moving the given node forward,
	 * skipping NOT nodes.
	 */
	protected WebNode findSecondSwapNode(WebNode current)
			throws WebObjectsException {
		WebNode[] nodes = { current };
		WebOperatorNode parent = sharedParent(nodes);
		// This mirrors findFirstSwapNode, using the last child and the next sibling.
		current = nodes[0];

		if (current != parent.getLastChild()) {
			return skipNotNodes(current.getNextSibling());
		} else {
			String errMsg = ErrorMsgLib.getAndFormatString(factory
					.getIServerSession().getDisplayLocale(),
					-2147205052);
			WebObjectsException wex = new WebObjectsException(errMsg,
					-2147205052);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "findSecondSwapNode",
					"EXCEPTION", wex);
			Log.logger.throwing(CLASSNAME, "findSecondSwapNode", wex);
			throw wex;
		}
	}

	/**
	 * Swaps the position of the specified node with the sibling that follows
	 * it, looking through NOT nodes.
	 * 
	 * @param key
	 *            The key of the node to move down in the tree.
	 * @throws IllegalArgumentException
	 *             The node was null.
	 * @throws WebObjectsException
	 *             The node was at the root or the last child in a sibling set.
	 */
	@Override
	public void swapWithNext(int key) throws IllegalArgumentException,
			WebObjectsException {
		swapWithNext(ownerExp.findNode(key));
	}

	/**
	 * Utility method for <code>toggleFunction</code>.
	 */
	private int findOriginalFunction(WebNode[] nodes) throws WebObjectsException {
		WebNode parent1 = nodes[0].getParent();
		WebNode parent2 = nodes[1].getParent();

		if (parent1 == null || parent2 == null) {
			String errMsg = ErrorMsgLib.getAndFormatString(factory
					.getIServerSession().getDisplayLocale(),
					-2147205041,
					new String[] { "toggle" });
			WebObjectsException wex = new WebObjectsException(errMsg,
					-2147205041);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "findOriginalFunction",
					"EXCEPTION", wex);
			throw wex;
		}

		if (!isBranchQual(parent1) || !isBranchQual(parent2)) {
			String errMsg = ErrorMsgLib.getAndFormatString(factory
					.getIServerSession().getDisplayLocale(),
					-2147205050);
			WebObjectsException wex = new WebObjectsException(errMsg,
					-2147205050);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "findOriginalFunction",
					"EXCEPTION", wex);
			throw wex;
		}

		WebOperatorNode current1 = (WebOperatorNode) parent1;
		WebOperatorNode current2 = (WebOperatorNode) parent2;
		WebNode cur1Prev = nodes[0];
		WebNode cur2Prev = nodes[1];
		boolean notNode1 = false;
		boolean notNode2 = false;
		int retVal = 0;

		// determine whether there are odd number or even number of not nodes
		// between node1 and current1 and node2 and current2
		while (current1.getFunction() == EnumDSSXMLFunction.DssXmlFunctionNot) {
			if (notNode1 == false) { // toggle it
				notNode1 = true;
			} else {
				notNode1 = false;
			}
			cur1Prev = current1;
			current1 = (WebOperatorNode) current1.getParent();

			if (current1 == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205048);
				WebObjectsException wex = new WebObjectsException(errMsg,
						-2147205048);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"findOriginalFunction", "EXCEPTION", wex);
				throw wex;
			}
		}

		while (current2.getFunction() == EnumDSSXMLFunction.DssXmlFunctionNot) {
			if (notNode2 == false) { // toggle it
				notNode2 = true;
			} else {
				notNode2 = false;
			}
			cur2Prev = current2;
			current2 = (WebOperatorNode) current2.getParent();

			if (current2 == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205048);
				WebObjectsException wex = new WebObjectsException(errMsg,
						-2147205048);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"findOriginalFunction", "EXCEPTION", wex);
				throw wex;
			}
		}

		// Both NOT chains must end at the same AND/OR, otherwise the nodes are not siblings and
		// toggling is refused.
		if (current1 == current2) { // check if common parent
			int currentType = 0;
			// nodes[0] becomes the leftmost node under the common parent,
			// nodes[1] the rightmost operand itself
			if (((WebOperatorNodeImpl) current1).getChildIndex(cur1Prev) > ((WebOperatorNodeImpl) current2)
					.getChildIndex(cur2Prev)) {
				// node 1 follows node 2
				currentType = notNode1 ? 2 : 1;
				// The nodes are reordered as leftmost/rightmost. nodes[0] becomes the top of its
				// NOT chain and nodes[1] stays the operand itself, so toggleFunction can reach the
				// NOT above the right operand through its parent.
				WebNode first = nodes[0];
				nodes[0] = cur2Prev;
				nodes[1] = first;
			} else {
				// node 1 precedes node 2
				currentType = notNode2 ? 2 : 1;
				nodes[0] = cur1Prev;
			}

			// Return codes: 1 = AND, 2 = OR, 3 = AND with the right operand negated, 4 = OR with
			// the right operand negated. An ancestor that is neither AND nor OR returns 0, and
			// toggleFunction then does nothing.
			if (current1.getFunction() == EnumDSSXMLFunction.DssXmlFunctionAnd) {
				if (currentType == 2) {
					// rightmost operand negated
					retVal = 3;
				} else {
					retVal = 1;
				}
			} else if (current1.getFunction() == EnumDSSXMLFunction.DssXmlFunctionOr) {
				if (currentType == 2) {
					// rightmost operand negated
					retVal = 4;
				} else {
					retVal = 2;
				}
			}
		} else {
			String errMsg = ErrorMsgLib.getAndFormatString(factory
					.getIServerSession().getDisplayLocale(),
					-2147205049);
			WebObjectsException wex = new WebObjectsException(errMsg,
					-2147205049);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "findOriginalFunction",
					"EXCEPTION", wex);
			throw wex;
		}

		return retVal;
	}

	/**
	 * Sets or clears two nodes to opposite function of the original function
	 * values of the two nodes. The two nodes must be siblings of an AND or OR.
	 * 
	 * The nodes must have a common parent. When this operation occurs and
	 * <code>autoConsolidate</code> is <code>true</code>, the affected nodes
	 * will have their <code>consolidate</code> methods invoked. If
	 * <code>autoConsolidate</code> is <code>false</code>,
	 * callers must manually consolidate the expression tree using
	 * WebExpressionHelper.consolidateTree() to ensure that the result is valid.
	 * 
	 * @param key1
	 *            The key of the first node to toggle.
	 * @param key2
	 *            The key of the second node to toggle.
	 * @param toggleType
	 *            The type of toggling to perform on the two nodes, specified as
	 *            one of the <code>TOGGLE_*</code> constants from
	 *            <code>WebExpressionConstants</code>.
	 */
	@Override
	public void toggleFunction(int key1, int key2, int toggleType)
			throws IllegalArgumentException, WebObjectsException {
		toggleFunction(ownerExp.findNode(key1), ownerExp.findNode(key2),
				toggleType);
	}

	@Override
	public void toggleFunction(WebNode n1, WebNode n2, int toggleType)
			throws IllegalArgumentException, WebObjectsException {
		try {

			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "toggleFunction", new Object[] {
						n1, n2, String.valueOf(toggleType) });
			}
			if (n1 == null || n2 == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205055);
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "toggleFunction",
						"EXCEPTION", ex);
				throw ex;
			}
			int originalFunction = 0;
			WebNode[] nodes = { n1, n2 };

			originalFunction = findOriginalFunction(nodes);
			WebNode node1 = nodes[1]; // rightmost child
			WebOperatorNode parent1 = (WebOperatorNode) nodes[0].getParent();
			WebOperatorNode parent2 = (WebOperatorNode) nodes[1].getParent();
			WebNode[] nodes1 = { node1 };

			// Each case turns the current state into the requested toggleType using the same 1..4
			// codes. An existing NOT over the right operand is first lifted out with moveUp, then
			// the pair is regrouped under the new AND/OR, then the right operand is wrapped in a
			// NOT again if the target needs it. Matching codes leave the tree unchanged.
			switch (originalFunction) {
			case 1:
				switch (toggleType) {
				case 1:
					break;
				case 2:
					moveDown(parent1, nodes, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionOr);
					break;
				case 3:
					moveDown(parent1, nodes1, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionNot);
					break;
				case 4:
					moveDown(parent1, nodes, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionOr);
					// Re-reads node1's parent because the moveDown just above moved node1 under a
					// new node.
					moveDown((WebOperatorNode) node1.getParent(), nodes1,
							EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionNot);
					break;
				}
				break;
			case 2:
				switch (toggleType) {
				case 1:
					moveDown(parent1, nodes, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionAnd);
					break;
				case 2:
					break;
				case 3:
					moveDown(parent1, nodes, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionAnd);
					moveDown((WebOperatorNode) node1.getParent(), nodes1,
							EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionNot);
					break;
				case 4:
					moveDown(parent1, nodes1, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionNot);
					break;
				}
				break;
			case 3:
				switch (toggleType) {
				case 1:
					moveUp(parent2, nodes1);
					break;
				case 2:
					moveUp(parent2, nodes1);
					moveDown(parent1, nodes, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionOr);
					break;
				case 3:
					break;
				case 4:
					moveUp(parent2, nodes1);
					moveDown(parent1, nodes, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionOr);
					moveDown((WebOperatorNode) node1.getParent(), nodes1,
							EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionNot);
					break;
				}
				break;
			case 4:
				switch (toggleType) {
				case 1:
					moveUp(parent2, nodes1);
					moveDown(parent1, nodes, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionAnd);
					break;
				case 2:
					moveUp(parent2, nodes1);
					break;
				case 3:
					moveUp(parent2, nodes1);
					moveDown(parent1, nodes, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionAnd);
					moveDown((WebOperatorNode) node1.getParent(), nodes1,
							EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionNot);
					break;
				case 4:
					break;
				}
				break;
			}
		} catch (WebObjectsException wex) {
			Log.logger.throwing(CLASSNAME, "toggleFunction", wex);
			throw wex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "toggleFunction");
			}
		}
	}

	/**
	 * Removes the specified node from the tree.
	 * 
	 * @param key
	 *            The key of the root of the subtree to remove.
	 * @throws IllegalArgumentException :
	 *             No node was found for the key.
	 */
	@Override
	public void delete(int key) throws IllegalArgumentException {
		delete(ownerExp.findNode(key));
	}

	/**
	 * Removes the specified node from the tree. If the node has no parent,
	 * the whole expression is cleared.
	 * 
	 * @param node
	 *            The root of the subtree to remove.
	 * @throws IllegalArgumentException :
	 *             The node was null.
	 */
	@Override
	public void delete(WebNode node) throws IllegalArgumentException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "delete", new Object[] { node });
			}
			if (node == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205055);
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "delete", "EXCEPTION",
						ex);
				throw ex;
			}

			WebNode parent = node.getParent();
			// A node without a parent is the root, so deleting it empties the whole expression.
			if (parent == null) {
				ownerExp.clear();
				return;
			}

			parent.removeChild(node);

			// Removing a child may leave an AND/OR with fewer than two operands, so consolidation
			// propagates upward from the old parent.
			if (isBranchQual(parent) && autoConsolidate) {
				consolidate((WebOperatorNode) parent, true);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "delete");
			}
		}
	}

	/**
	 * Returns the operator node that is the shared parent of the nodes, looking
	 * past NOT nodes. Each entry of <code>nodes</code> is replaced by its
	 * topmost NOT ancestor below the shared parent, if any. A
	 * <code>WebObjectsException</code> is thrown if there is no such parent.
	 */
	WebOperatorNode sharedParent(WebNode[] nodes) throws WebObjectsException {
		// An empty array returns null. Callers that dereference the result assume at least one
		// node.
		if (nodes.length == 0) {
			return null;
		}

		WebNode parent = nodes[0].getParent();

		if (parent == null) {
			String errMsg = ErrorMsgLib.getAndFormatString(factory
					.getIServerSession().getDisplayLocale(),
					-2147205041,
					new String[] { "sharedParent" });
			WebObjectsException wex = new WebObjectsException(errMsg,
					-2147205041);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "sharedParent",
					"EXCEPTION", wex);
			throw wex;
		}

		if (!isBranchQual(parent)) {
			String errMsg = ErrorMsgLib.getAndFormatString(factory
					.getIServerSession().getDisplayLocale(),
					-2147205050);
			WebObjectsException wex = new WebObjectsException(errMsg,
					-2147205050);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "sharedParent",
					"EXCEPTION", wex);
			throw wex;
		}

		WebOperatorNode current = (WebOperatorNode) parent;
		// Climbs out of NOT wrappers above nodes[0]. The first non-NOT ancestor becomes the shared
		// parent, and nodes[0] is replaced by the topmost NOT.
		while (current.getFunction() == EnumDSSXMLFunction.DssXmlFunctionNot) {
			nodes[0] = current;
			current = (WebOperatorNode) nodes[0].getParent();

			if (current == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205048);
				WebObjectsException wex = new WebObjectsException(errMsg,
						-2147205048);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "sharedParent",
						"EXCEPTION", wex);
				throw wex;
			}
		}

		for (int i = 1; i < nodes.length; ++i) {
			parent = nodes[i].getParent();

			if (parent == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205041,
						new String[] { "sharedParent" });
				WebObjectsException wex = new WebObjectsException(errMsg,
						-2147205041);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "sharedParent",
						"EXCEPTION", wex);
				throw wex;
			}

			WebNode uncle = nodes[i];
			// Every other node may reach the shared parent only through NOT nodes. Any other
			// operator on the way, or reaching the root, means the nodes are not siblings.
			while (parent != current) {
				if (parent == null) {
					String errMsg = ErrorMsgLib.getAndFormatString(factory
							.getIServerSession().getDisplayLocale(),
							-2147205049);
					WebObjectsException wex = new WebObjectsException(errMsg,
							-2147205049);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "sharedParent",
							"EXCEPTION", wex);
					throw wex;
				}
				if (!isaNotNode(parent)) {
					String errMsg = ErrorMsgLib.getAndFormatString(factory
							.getIServerSession().getDisplayLocale(),
							-2147205049);
					WebObjectsException wex = new WebObjectsException(errMsg,
							-2147205049);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "sharedParent",
							"EXCEPTION", wex);
					throw wex;
				}
				uncle = parent;
				parent = uncle.getParent();

			}
			nodes[i] = uncle;
		}

		return current;
	}

	private WebOperatorNode moveDown(WebOperatorNode parent, WebNode[] nodes,
			int newNodeType, int newNodeFunction) throws WebObjectsException {
		if (nodes.length == 0) {
			return null;
		}

		WebOperatorNode newNode = createOperatorNode(newNodeType,
				newNodeFunction, parent);
		// The new node is inserted where the first node stood before the nodes move. Callers pass
		// the nodes in sibling order, so nodes[0] is still attached at this point.
		parent.insertBefore(newNode, nodes[0]);

		for (int i = 0; i < nodes.length; ++i) {
			newNode.appendChild(nodes[i]);
		}

		// Consolidation runs on the new node first, which may collapse it, for example a NOT over
		// a NOT. Only then does the old parent run, with propagation, because it lost children.
		if (autoConsolidate) {
			consolidate(newNode, false);
			consolidate(parent, true);
		}

		return newNode;
	}

	private void moveUp(WebOperatorNode current, WebNode[] nodes)
			throws WebObjectsException {
		if (nodes.length == 0) {
			return;
		}

		if (current == null) {
			String errMsg = ErrorMsgLib.getAndFormatString(factory
					.getIServerSession().getDisplayLocale(),
					-2147205041,
					new String[] { "moveUp" });
			WebObjectsException wex = new WebObjectsException(errMsg,
					-2147205041);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "moveUp", "EXCEPTION",
					wex);
			throw wex;
		}

		WebOperatorNode parent = (WebOperatorNode) current.getParent();
		if (parent == null) {
			String errMsg = ErrorMsgLib.getAndFormatString(factory
					.getIServerSession().getDisplayLocale(),
					-2147205045,
					new String[] { "moveUp" });
			WebObjectsException wex = new WebObjectsException(errMsg,
					-2147205045);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "moveUp", "EXCEPTION",
					wex);
			throw wex;
		}

		// When the grandparent is a NOT, moving operands out of it would drop the negation. Each
		// moved node gets its own new NOT before the old NOT, which keeps its meaning.
		if (parent.getFunction() == EnumDSSXMLFunction.DssXmlFunctionNot) {
			WebOperatorNode notNode = parent;
			parent = (WebOperatorNode) notNode.getParent();

			for (int i = 0; i < nodes.length; ++i) {
				WebOperatorNode newNot = createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual,
						EnumDSSXMLFunction.DssXmlFunctionNot, parent);
				parent.insertBefore(newNot, notNode);
				newNot.appendChild(nodes[i]);
			}

			if (autoConsolidate) {
				for (int i = 0; i < nodes.length; ++i) {
					WebOperatorNode child = (WebOperatorNode) nodes[i]
							.getParent();
					consolidate(child, false);
				}

				// current lost children, so it may need to collapse. Propagation carries the
				// change up through the NOT and beyond.
				consolidate(current, true);
			}

			return;
		}

		for (int i = 0; i < nodes.length; ++i) {
			// Each node is inserted before current in turn, so the moved nodes keep their order
			// ahead of current.
			parent.insertBefore(nodes[i], current);
		}

		if (autoConsolidate) {
			consolidate(current, true);
		}
	}

	/**
	 * Indicates whether a group may be performed using two operands.
	 * <code>group</code> may be performed if the node operands have a common
	 * parent for which <code>getChildCount</code> is greater than 2.
	 * 
	 * @param key1
	 *            The key of a node operand. Neither node may be null.
	 * @param key2
	 *            The key of a node operand. Neither node may be null.
	 * @return True if <code>group</code> may be performed using the two
	 *         nodes; otherwise false.
	 */
	@Override
	public boolean canGroup(int key1, int key2)
			throws IllegalArgumentException {
		return canGroup(ownerExp.findNode(key1), ownerExp.findNode(key2));
	}

	@Override
	public boolean canGroup(WebNode n1, WebNode n2)
			throws IllegalArgumentException {
		boolean ret = false;
		try {
			// Log parameter values.
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "canGroup", new Object[] { n1,
						n2 });
			}
			if (n1 == null || n2 == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205055);
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "canGroup",
						"EXCEPTION", ex);
				throw ex;
			}
			try {
				WebOperatorNode parent = sharedParent(new WebNode[] { n1, n2 });
				if (parent != null && parent.getChildCount() > 2) {
					ret = true;
				}

			} catch (WebObjectsException wex) {
				Log.logger.throwing(CLASSNAME, "canGroup", wex);
				ret = false;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "canGroup", String.valueOf(ret));
			}
		}
		return ret;
	}

	/**
	 * Returns whether a node may be successfully ungrouped using two child
	 * nodes. The node may be ungrouped if the expressions have a common parent
	 * and that parent has a parent, unless that grandparent is the root and
	 * has exactly one child.
	 * 
	 * @param key1
	 *            The key of the first node operand.
	 * @param key2
	 *            The key of the second node operand.
	 * @return true, if the conditions of node ungrouping are met; false,
	 *         otherwise.
	 */
	@Override
	public boolean canUngroup(int key1, int key2)
			throws IllegalArgumentException {
		return canUngroup(ownerExp.findNode(key1), ownerExp.findNode(key2));
	}

	@Override
	public boolean canUngroup(WebNode n1, WebNode n2)
			throws IllegalArgumentException {
		boolean ret = false;
		try {
			// Log parameter values.
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "canUngroup", new Object[] { n1,
						n2 });
			}

			if (n1 == null || n2 == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205055);
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "canUngroup",
						"EXCEPTION", ex);
				throw ex;
			}

			try {
				WebOperatorNode parent = sharedParent(new WebNode[] { n1, n2 });

				if (parent != null) {
					WebNode grandparent = parent.getParent();
					// The grandparent must exist. If it is the root, it must not have exactly one
					// child, since ungrouping into a single-child root would be undone by nothing:
					// the root is never consolidated.
					if (grandparent != null
							&& (grandparent.getParent() != null
							|| grandparent.getChildCount() != 1)) {
						ret = true;
					}
				}

			} catch (WebObjectsException wex) {
				Log.logger.throwing(CLASSNAME, "canUngroup", wex);
				ret = false;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "canUngroup", String.valueOf(ret));
			}
		}
		return ret;
	}

	/**
	 * Returns whether a specified node may be swapped up in the tree.
	 * 
	 * @param key
	 *            The key of a node.
	 * @return True if parent of the given node exists and isn't in the first
	 *         position, otherwise false.
	 * @throws IllegalArgumentException :
	 *             The node was null.
	 */
	@Override
	public boolean canSwapWithPrevious(int key) throws IllegalArgumentException {
		return canSwapWithPrevious(ownerExp.findNode(key));
	}

	/**
	 * Returns whether a specified node may be swapped up in the tree.
	 * 
	 * @param n
	 *            A node.
	 * @return True if parent of the given node exists and isn't in the first
	 *         position, otherwise false.
	 * @throws IllegalArgumentException :
	 *             The node was null.
	 */
	@Override
	public boolean canSwapWithPrevious(WebNode n) throws IllegalArgumentException {
		boolean ret = false;
		try {
			// Log parameter values.
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "canSwapWithPrevious",
						new Object[] { n });
			}

			if (n == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205055);
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "canSwapWithPrevious",
						"EXCEPTION", ex);
				throw ex;
			}
			try {
				WebNode[] nodes = { n };
				WebOperatorNode parent = sharedParent(nodes);
				// Compares the possibly NOT-wrapped ancestor, as findFirstSwapNode does, so this
				// agrees with what swapWithPrevious will accept.
				if (nodes[0] != parent.getFirstChild()) {
					ret = true;
				}
			} catch (WebObjectsException e) {
				Log.logger.throwing(CLASSNAME, "canSwapWithPrevious", e);
				ret = false;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "canSwapWithPrevious",
						String.valueOf(ret));
			}
		}
		return ret;
	}

	/**
	 * Indicates whether a node has a subsequent sibling in the tree. If not,
	 * then it cannot be swapped with next.
	 * 
	 * @param key
	 *            The key of a node.
	 * @return True if parent of the given node exists and isn't in the last
	 *         position, otherwise false.
	 * @throws IllegalArgumentException :
	 *             The node was null.
	 */
	@Override
	public boolean canSwapWithNext(int key) throws IllegalArgumentException {
		return canSwapWithNext(ownerExp.findNode(key));
	}

	/**
	 * Indicates whether a node has a subsequent sibling in the tree. If not,
	 * then it cannot be swapped with next.
	 * 
	 * @param n
	 *            A node.
	 * @return True if parent of the given node exists and isn't in the last
	 *         position, otherwise false.
	 * @throws IllegalArgumentException :
	 *             The node was null.
	 */
	@Override
	public boolean canSwapWithNext(WebNode n) throws IllegalArgumentException {
		boolean ret = false;
		try {
			// Log parameter values.
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "canSwapWithNext",
						new Object[] { n });
			}
			if (n == null) {
				String errMsg = ErrorMsgLib.getAndFormatString(factory
						.getIServerSession().getDisplayLocale(),
						-2147205055);
				IllegalArgumentException ex = new IllegalArgumentException(
						errMsg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "canSwapWithNext",
						"EXCEPTION", ex);
				throw ex;
			}
			try {
				WebNode[] nodes = { n };
				WebOperatorNode parent = sharedParent(nodes);
				if (nodes[0] != parent.getLastChild()) {
					ret = true;
				}
			} catch (WebObjectsException e) {
				Log.logger.throwing(CLASSNAME, "canSwapWithNext", e);
				ret = false;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "canSwapWithNext", String
						.valueOf(ret));
			}
		}
		return ret;
	}

	/**
	 * Returns the <code>WebExpression</code> owned by this helper.
	 * 
	 * @return the <code>WebExpression</code> owned by this helper.
	 */
	WebExpression getExpression() {
		return ownerExp;

	}

	/**
	 * Returns true if the node is an operator node whose expression type is a
	 * branch qualification.
	 * 
	 * @param node
	 *            The node to evaluate for its type and operation.
	 * @return true, if node is a branch qualification operator node.
	 */
	private boolean isBranchQual(WebNode node) {
		if (node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator
				&& node.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual) {
			return true;
		}
		return false;
	}

	/**
	 * Removes unconfigured (i.e. empty) filters from the
	 * <code>WebExpression</code> and returns the amended
	 * <code>WebExpression</code>.<br>
	 */
	@Override
	public WebExpression removeEmptyFilters() {
		ArrayList unconfFilters = new ArrayList();
		WebNode rootNode = ownerExp.getRootNode();
		if (rootNode != null) {
			findEmptyFilters(rootNode, unconfFilters);
		}

		if (unconfFilters.size() > 0) {
			// Empty filters are removed from a populated copy, so ownerExp is returned unchanged.
			// Keys are looked up in the copy, so the copy must keep the node keys of the original.
			WebExpression expressionCopy = new WebExpressionImpl(factory);
			expressionCopy.populate(ownerExp);
			WebNode node = null;
			for (int i = 0; i < unconfFilters.size(); i++) {
				node = expressionCopy
						.findNode(((Integer) (unconfFilters.get(i))).intValue());
				if (node != null) {
					node.getParent().removeChild(node);
				}
			}
			// The copy is consolidated because removing shortcuts can leave AND/OR nodes with
			// fewer than two operands.
			expressionCopy.getExpressionHelper().consolidateTree();
			return expressionCopy;
		} else {
			return ownerExp;
		}
	}

	/**
	 * Collects the keys of shortcut nodes that point to filters with an empty
	 * expression.
	 * 
	 * @param node
	 *            the root of the subtree to search
	 * @param al
	 *            the list receiving the node keys
	 */
	private void findEmptyFilters(WebNode node, ArrayList al) {
		if (node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut
				&& node.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterEmbedQual) {
			// Node type 5 with expression type 13 is handled here as a filter shortcut. Its target
			// counts as empty when it has no expression, no root, or no subexpressions.
			WebObjectInfo info = ((WebShortcutNode) node).getTarget();
			if (info != null && info.getType() == EnumDSSXMLObjectTypes.DssXmlTypeFilter) {
				WebFilter filter = (WebFilter) info;
				if (filter.getExpression() == null
						|| filter.getExpression().getRootNode() == null
						|| filter.getExpression().getSubExpressionCount() == 0) {
					al.add(Integer.valueOf(node.getKey()));
				}
			}
		}

		for (int i = 0; i < node.getChildCount(); i++) {
			findEmptyFilters(node.getChild(i), al);
		}
	}

	WebExpression getOwnerExpression() {
		return ownerExp;
	}

	/**
	 * Validates whether the expression can be edited. An expression cannot be
	 * edited if it contains a NOT node that has no parent or is the first
	 * child of its parent.
	 * 
	 * @return true if the expression can be edited
	 */
	@Override
	public boolean canEditExpression() {
		// The result is cached in canEditFlag (-1 unknown, 0 no, 1 yes) and never reset, so later
		// edits through this helper do not change the answer.
		if (canEditFlag == -1) {
			canEditFlag = (canEditNode(ownerExp.getRootNode()) ? 1 : 0);
		}

		return canEditFlag == 1 ? true : false;
	}

	private boolean canEditNode(WebNode node) {
		if (node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator) {
			if (((WebOperatorNode) node).getFunction() == EnumDSSXMLFunction.DssXmlFunctionNot) {
				if (node.getParent() == null
						|| node.getParent().getFirstChild() == node) {
					return false;
				}
			}

			int childCnt = node.getChildCount();
			for (int i = 0; i < childCnt; i++) {
				if (canEditNode(node.getChild(i)) == false) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public WebOperatorNode getNewRootNode() {
		WebOperatorNode rootNode = (WebOperatorNode) ownerExp.getRootNode();

		if (ownerExp.getSubExpressionCount() > 0) {
			WebOperatorNode newRootNode = ownerExp.createOperatorNode(rootNode
					.getExpressionType(), rootNode.getFunction());
			int rootChildCount = rootNode.getChildCount();
			// Moves all but the last root child into a new operator. getChild(0) is used each time
			// because every append removes that child from the root. For example, with 3 children,
			// 2 move and 1 stays.
			for (int i = 0; i < rootChildCount - 1; i++) {
				WebNode child = rootNode.getChild(0);
				newRootNode.appendChild(child);
			}
			newRootNode.setDisplayName(rootNode.getDisplayName());
		}

		// The old root is turned into an AND branch qualification and returned. Only
		// getSubExpressionCount decides whether the children are split off first.
		rootNode.setFunction(EnumDSSXMLFunction.DssXmlFunctionAnd);
		rootNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterBranchQual);

		return rootNode;
	}

	@Override
	public boolean hasFilterOn(WebObjectInfo filterObject) {
		if (filterObject.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
			throw new UnsupportedOperationException("Not implemented for object type "
							+ filterObject.getType());
		}

		WebNode rootNode = ownerExp.getRootNode();
		return isNodeHasFilterOn(rootNode, filterObject);
	}

	private boolean isNodeHasFilterOn(WebNode node, WebObjectInfo filterObject) {
		if (filterObject == null || node == null) {
			return false;
		}

		if (node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut) {
			// Shortcut targets and form attributes are matched with equals against filterObject.
			// The first match anywhere in the subtree ends the search.
			if (((WebShortcutNode) node).getTarget().equals(filterObject)) {
				return true;
			}
		} else if (node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
			if (((WebFormShortcutNode) node).getAttributeInfo().equals(
					filterObject)) {
				return true;
			}
		}

		int childCnt = node.getChildCount();
		for (int i = 0; i < childCnt; i++) {
			if (isNodeHasFilterOn(node.getChild(i), filterObject)) {
				return true;
			}
		}

		return false;
	}
    
    @Override
    public boolean compareTo(WebExpression expression) {
        // With no owned expression, only a null argument is equal.
        if (this.ownerExp == null) {
            return expression == null;
        }
        
        WebNode root1 = ownerExp.getRootNode();
        WebNode root2 = expression.getRootNode();
        
        return isEqual(root1, root2);
    }
    
    @Override
    public boolean isEqual(WebNode node1, WebNode node2) {
        int type1 = node1.getNodeType();
        int type2 = node2.getNodeType();
        
        if (type1 != type2) {
            return false;
        }
        
        switch (type1) {
        case EnumDSSXMLNodeType.DssXmlNodeOperator:
            WebOperatorNode opNode1 = (WebOperatorNode) node1;
            WebOperatorNode opNode2 = (WebOperatorNode) node2;
            // Operator nodes match on function type, function and ordered children. Child order
            // matters, so AND(a, b) and AND(b, a) are not equal.
            int opType1 = opNode1.getFunctionType();
            int opType2 = opNode2.getFunctionType();
            if (opType1 != opType2) {
                return false;
            }
            
            int func1 = opNode1.getFunction();
            int func2 = opNode2.getFunction();
            if (func1 != func2) {
                return false;
            }
            
            int childCnt = node1.getChildCount();
            if (childCnt != node2.getChildCount()) {
                return false;
            }
            for (int i = 0; i < childCnt; i++) {
                if (isEqual(node1.getChild(i), node2.getChild(i)) == false) {
                    return false;
                }
            }
            break;
        
        case EnumDSSXMLNodeType.DssXmlNodeShortcut:
            WebShortcutNode shortcutNode1 = (WebShortcutNode) node1;
            WebShortcutNode shortcutNode2 = (WebShortcutNode) node2;
            WebObjectInfo info1 = shortcutNode1.getTarget();
            WebObjectInfo info2 = shortcutNode2.getTarget();
            // Two shortcuts with null targets are equal. A null target and a non-null one are not.
            if (info1 == null || info2 == null) {
                return info1 == info2;
            }
            if (StringUtils.isNotEqual(info1.getID(), info2.getID())) {
                return false;
            }
            
            break;
        
        case EnumDSSXMLNodeType.DssXmlNodeConstant:
            WebConstantNode constantNode1 = (WebConstantNode) node1;
            WebConstantNode constantNode2 = (WebConstantNode) node2;
            if (constantNode1.getDataType() != constantNode2.getDataType() 
                    || StringUtils.isNotEqual(constantNode1.getValue(), constantNode2.getValue())) {
                return false;
            }
            
            break;
        case EnumDSSXMLNodeType.DssXmlNodeBigDecimal:
            WebValueNode valueNode1 = (WebValueNode) node1;
            WebValueNode valueNode2 = (WebValueNode) node2;
            if (StringUtils.isNotEqual(valueNode1.getValue(), valueNode2.getValue())) {
                return false;
            }
            
            break;
        case EnumDSSXMLNodeType.DssXmlNodeElementsObject:
            WebElementsObjectNode elmsNode1 = (WebElementsObjectNode) node1;
            WebElementsObjectNode elmsNode2 = (WebElementsObjectNode) node2;
            
            WebElements elms1 = elmsNode1.getElements();
            WebElements elms2 = elmsNode2.getElements();
            
            int count = elms1.size();
            if (count != elms2.size()) {
                return false;
            }
            // Element lists are compared by ID in order, so the same elements in a different order
            // are not equal.
            for (int i = 0; i < count; i++) {
                if (StringUtils.isNotEqual(elms1.get(i).getID(), elms2.get(i).getID())) {
                    return false;
                }
            }
            
            break;
        
        case EnumDSSXMLNodeType.DssXmlNodeFormShortcut:
            WebFormShortcutNode formNode1 = (WebFormShortcutNode) node1;
            WebFormShortcutNode formNode2 = (WebFormShortcutNode) node2;
            
            if (StringUtils.isNotEqual(formNode1.getFormInfo().getID(), formNode2.getFormInfo().getID())) {
                return false;
            }
            
            break;
        
        case EnumDSSXMLNodeType.DssXmlNodeTime:
            WebTimeNode timeNode1 = (WebTimeNode) node1;
            WebTimeNode timeNode2 = (WebTimeNode) node2;
            
            if (StringUtils.isNotEqual(timeNode1.getTime(), timeNode2.getTime())) {
                return false;
            }
            break;
        
        // Node types other than these throw instead of returning false.
        default:
            throw new UnsupportedOperationException(
                        "Not implemented for node type " + type1);
        }
        
        return true;
    }
    
    @Override
    public boolean validateOperands(WebNode rootNode, RWDataSet dataModel){
        // validation against the dataset's object model
        if (rootNode == null)
        	rootNode = ownerExp.getRootNode();
        if (dataModel != null){
            return processNodes(rootNode, dataModel);        
        }
        else{
            return true;
        }
    }
    private boolean processNodes (WebNode node, RWDataSet dataModel){
        if (node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator)
            if (node.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual)
            {
                boolean res = true;
                for (int i = 0; i < node.getChildCount(); i++){
                    // && short-circuits, so once a child fails the remaining siblings are not
                    // evaluated.
                    res = res && processNodes(node.getChild(i), dataModel);
                }
                return res;
            }
            else return isOpNodeValid(node, dataModel);
        else return true;
    }
    private boolean isOpNodeValid(WebNode node, RWDataSet dataModel){
        if (node.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeOperator)
            return true;
        // An operator with no operands is never valid.
        if (node.getChildCount() == 0)
            return false;

        WebNode firstChild;
        // Types 2, 5 and 10 check only the first operand. Types 9 and 12 check every operand.
        // Other expression types always pass.
        switch (node.getExpressionType()){
            case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual:
            case EnumDSSXMLExpressionType.DssXmlFilterListQual:
            case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual:
                firstChild = node.getFirstChild();
                if (firstChild.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut){
                    WebAttribute attr = ((WebFormShortcutNode)firstChild).getAttributeInfo();
                    return (validateSingleObject(dataModel, attr)
                    && validateForm(dataModel, attr, ((WebFormShortcutNode)firstChild).getFormInfo()));
                    }
                else if (firstChild.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut )
                    return validateSingleObject(dataModel, ((WebShortcutNode)firstChild).getTarget());
                break;
            case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormExpression:
            case EnumDSSXMLExpressionType.DssXmlFilterMetricExpression:
                for (int i=0; i<node.getChildCount(); i++){
                firstChild=node.getChild(i);
                if (firstChild.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut){
                    WebAttribute attr = ((WebFormShortcutNode)firstChild).getAttributeInfo();
                    if (!(validateSingleObject(dataModel, attr)
                    && validateForm(dataModel, attr, ((WebFormShortcutNode)firstChild).getFormInfo())))
                        return false;
                    }
                else if (firstChild.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut )
                    if (!validateSingleObject(dataModel, ((WebShortcutNode)firstChild).getTarget()))
                        return false;
                }
                break;
            default:
                return true;
        }
        return true;
    }
    private boolean validateForm(RWDataSet dataModel, WebObjectInfo attr, WebObjectInfo form){
        return dataModel.getWorkingSet().getForms(attr).contains((WebAttributeForm)form);
    }
    
    private boolean validateSingleObject(RWDataSet dataModel, WebObjectInfo obj){
        try{
            // Objects not in the working set pass only when their type is 4 and their ID matches a
            // dataset user metric. Any other type fails.
            if (dataModel.getWorkingSet().getWorkingSetObjects().contains(obj))
                return true;        //object found in the model - OK
            if (obj.getType()==EnumDSSXMLObjectTypes.DssXmlTypeMetric){
                RWUserMetrics metrics = dataModel.getUserMetrics();
                for (int i=0; i<metrics.size(); i++){
                    if (obj.getID().equals(metrics.get(i).getID()))
                        return true;    //object found in the dataset UserMetrics - OK
                }
                return false;           //object not found - ERR
            }
        }
        catch(WebObjectsException e){
            return true;
        }
        return false;
    }
}
