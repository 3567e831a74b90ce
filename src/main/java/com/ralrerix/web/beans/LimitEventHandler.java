/*
 * Handles edit events on a limit expression by first letting the parent expression handler change
 * the tree, then telling the limit bean which limit unit changed. Each handler returns the
 * parent's boolean, and the bean is told only when that result is true. Shift handlers resolve the
 * unit node before the edit. Toggle and delete instead record the unit id first and look the unit
 * up again by that id afterwards, so the report matches the tree as it stands after the edit.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebLimitExpressionHelper;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectsException;

class LimitEventHandler extends ExpressionEventHandlerImpl {
	private static final String CLASSNAME = "com.ralrerix.web.beans.LimitEventHandler";	//$NON-NLS-1$
	
	/**
	 * @see com.ralrerix.web.beans.ExpressionEventHandlerImpl#handleShiftRight()
	 */
	protected boolean handleShiftRight() throws WebBeanException, WebObjectsException, WebException {
		// The unit node is resolved from the node key in argument 262144008 before delegating, so
		// it reflects the tree as the event found it.
		WebNode unitNode = getUnitNode(262144008);
		boolean ret = super.handleShiftRight();
		if(ret) {
			// Only a completed shift is reported, and acceptChange receives the unit captured
			// before the edit.
			getLimitBean().acceptChange(unitNode);
		}
		return ret;
	}

	/**
	 * @see com.ralrerix.web.beans.ExpressionEventHandlerImpl#handleShiftLeft()
	 */
	protected boolean handleShiftLeft() throws WebBeanException, WebObjectsException, WebException {
		WebNode unitNode = getUnitNode(262144008);
		boolean ret = super.handleShiftLeft();
		if(ret) {
			getLimitBean().acceptChange(unitNode);
		}
		return ret;
	}

	/**
	 * @see com.ralrerix.web.beans.ExpressionEventHandlerImpl#handleShiftUp()
	 */
	protected boolean handleShiftUp() throws WebBeanException, WebObjectsException, WebException {
		// Vertical shifts read their node key from argument 262144001 rather than 262144008.
		WebNode unitNode = getUnitNode(262144001);
		boolean ret = super.handleShiftUp();
		if(ret) {
			getLimitBean().acceptChange(unitNode);
		}
		return ret;
	}

	/**
	 * @see com.ralrerix.web.beans.ExpressionEventHandlerImpl#handleShiftDown()
	 */
	protected boolean handleShiftDown() throws WebBeanException, WebObjectsException, WebException {
		WebNode unitNode = getUnitNode(262144001);
		boolean ret = super.handleShiftDown();
		if(ret) {
			getLimitBean().acceptChange(unitNode);
		}
		return ret;
	}

	/**
	 * @see com.ralrerix.web.beans.ExpressionEventHandlerImpl#handleToggleOperator()
	 */
	protected boolean handleToggleOperator() throws WebBeanException, WebObjectsException, WebException {
		WebNode unitNode = getUnitNode(262144008);
		// The id is captured before toggling, because the unit is located again by this id once
		// the parent handler has changed the tree.
		String unitId = getLimitHelper().getNodeUnitId(unitNode);
		boolean ret = super.handleToggleOperator();
		if(ret) {
			unitNode = getLimitHelper().findUnitNode(unitId);
			getLimitBean().acceptChange(unitNode);
		}
		return ret;
	}
	
	/**
	 * @see com.ralrerix.web.beans.ExpressionEventHandlerImpl#handleClearAll()
	 */
	protected boolean handleClearAll() throws WebBeanException, WebObjectsException, WebException {
		// The parent handler is bypassed here: every limit is removed from the bean, and the
		// result is always true.
		getLimitBean().removeLimits();
		return true;
	}

	/**
	 * @see com.ralrerix.web.beans.ExpressionEventHandlerImpl#handleDeleteSubexpression()
	 */
	protected boolean handleDeleteSubexpression() throws WebBeanException, WebObjectsException, WebException {
		// This looks up the node itself rather than its unit, and then derives the owning unit id
		// from that node.
		WebNode node = findNode(262144001);
		String unitId = getLimitHelper().getNodeUnitId(node);
		boolean ret = super.handleDeleteSubexpression();
		if(ret) {
			node = getLimitHelper().findUnitNode(unitId);
			// If no node now carries the unit id, or the unit has no children left, the deletion
			// emptied the whole limit.
			if(node == null || node.getChildCount() <= 0) {
				//This means the entire limit has been deleted
				//so remove it from limit bean
				getLimitBean().removeLimit(unitId);
			}
			else {
				//This means the unitId still exists so it's a partial change 
				//of a limit unit
				getLimitBean().acceptChange(node);
			}
		}
		return ret;
	}

	/**
	 * The node is found by the key in the given argument, and the limit helper then maps it to the
	 * unit node it belongs to.
	 */
	WebNode getUnitNode(int argName) throws IllegalArgumentException {
		WebNode node = findNode(argName);
		return getLimitHelper().getUnitNode(node);
	}
	
	WebNode findNode(int argName) throws NumberFormatException, IllegalArgumentException {
		// A missing (null) or non-numeric argument value makes parseInt throw
		// NumberFormatException.
		int keyNode = Integer.parseInt(getArgumentValue(argName));
		return getLimitBean().getExpression().findNode(keyNode);
	}
	
	AbstractLimitExpressionBean getLimitBean() {
		// The owning component must be an AbstractLimitExpressionBean, or this cast throws
		// ClassCastException.
		return (AbstractLimitExpressionBean) getWebComponent();
	}

	WebLimitExpressionHelper getLimitHelper() {
		return getLimitBean().getLimitHelper();
	}
}
