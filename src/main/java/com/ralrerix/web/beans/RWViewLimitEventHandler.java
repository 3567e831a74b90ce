package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebLimitExpressionHelper;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectsException;

/**
 * This subclass of ExpressionEventHandlerImpl is to handle the events fired by
 * RWViewLimitBeanImpl's interface.
 * 
 * Application developers usually do not need to call these methods directly.
 */

class RWViewLimitEventHandler extends ExpressionEventHandlerImpl {
	private static final String CLASSNAME = "com.ralrerix.web.beans.RWViewLimitEventHandler";

	/**
	 * Handles ShiftRightNode.
	 * 
	 * 
	 * @return <CODE>true</CODE> if successful; otherwise <CODE>false</CODE>
	 */
	@Override
	protected boolean handleShiftRight() throws WebBeanException,
			WebObjectsException, WebException {
		// The unit node is captured before the shift, because the shift moves nodes and the same
		// limit must be replaced afterwards. Left and right shifts use argument 262144008; up and
		// down shifts use 262144001.
		WebNode unique = getUnitNode(262144008);
		boolean status = super.handleShiftRight();
		if (status) {
			getLimitBean().acceptChange(unique);
		}

		return status;

	}

	/**
	 * Handles ShiftLeftNode.
	 * 
	 * 
	 * @return <CODE>true</CODE> if successful; otherwise <CODE>false</CODE>
	 */
	@Override
	protected boolean handleShiftLeft() throws WebBeanException,
			WebObjectsException, WebException {

		WebNode unique = getUnitNode(262144008);
		boolean status = super.handleShiftLeft();
		if (status) {
			getLimitBean().acceptChange(unique);
		}

		return status;

	}

	/**
	 * Handles ShiftUpNode.
	 * 
	 * 
	 * @return <CODE>true</CODE> if successful; otherwise <CODE>false</CODE>
	 */
	@Override
	protected boolean handleShiftUp() throws WebBeanException,
			WebObjectsException, WebException {

		WebNode unique = getUnitNode(262144001);
		boolean status = super.handleShiftUp();
		if (status) {
			getLimitBean().acceptChange(unique);
		}

		return status;

	}

	/**
	 * Handles ShiftDownNode.
	 * 
	 * 
	 * @return <CODE>true</CODE> if successful; otherwise <CODE>false</CODE>
	 */
	@Override
	protected boolean handleShiftDown() throws WebBeanException,
			WebObjectsException, WebException {

		WebNode unique = getUnitNode(262144001);
		boolean status = super.handleShiftDown();
		if (status) {
			getLimitBean().acceptChange(unique);
		}

		return status;

	}

	/**
	 * Handles ToggleOperatorNode.
	 * 
	 * 
	 * @return <CODE>true</CODE> if successful; otherwise <CODE>false</CODE>
	 */
	@Override
	protected boolean handleToggleOperator() throws WebBeanException,
			WebObjectsException, WebException {
		// Find the unit node and get the unit id before toggling
		WebNode unique = getUnitNode(262144008);
		// The unit id is read before toggling because the toggle can replace the node; the node is
		// then looked up again by that id.
		String unitId = getLimitHelper().getNodeUnitId(unique);

		boolean status = super.handleToggleOperator();
		if (status) {
			unique = getLimitHelper().findUnitNode(unitId);
			getLimitBean().acceptChange(unique);
		}

		return status;

	}

	/**
	 * Handles ClearAllNode.
	 * 
	 * 
	 * @return <CODE>true</CODE> if successful; otherwise <CODE>false</CODE>
	 */
	@Override
	protected boolean handleClearAll() throws WebBeanException,
			WebObjectsException, WebException {
		// clear the RW unit limits
		getLimitBean().removeLimits();

		return true;

	}

	/**
	 * Handles DeleteSubexpressionNode.
	 * 
	 * 
	 * @return <CODE>true</CODE> if successful; otherwise <CODE>false</CODE>
	 */
	@Override
	protected boolean handleDeleteSubexpression() throws WebBeanException,
			WebObjectsException, WebException {

		WebNode node = findNode(262144001);
		// The unit id is taken before deletion. Afterwards, if the unit node is gone or has no
		// children, the whole limit is removed by id; otherwise the shrunken node replaces it.
		String unitId = getLimitHelper().getNodeUnitId(node);
		boolean status = super.handleDeleteSubexpression();
		if (status) {
			node = getLimitHelper().findUnitNode(unitId);
			if (node != null && node.getChildCount() > 0) {
				// Node still exists, replace it
				getLimitBean().acceptChange(node);
			} else {
				// Node is gone, delete it by unit id
				getLimitBean().removeLimit(unitId);
			}
		}

		return status;

	}

	/**
	 * Obtains the unit node for the collected arguments in the callback.
	 * <P>
	 * 
	 * @param argId
	 *            The argument ID
	 * 
	 * @exception IllegalArgumentException
	 *                Associated with finding the value of the argument.
	 */
	WebNode getUnitNode(int argId) throws IllegalArgumentException {

		WebNode node = findNode(argId);
		return getLimitHelper().getUnitNode(node);
	}

	/**
	 * Obtains the node for the collected arguments in the callback.
	 * <P>
	 * 
	 * @param argId
	 *            The argument ID
	 * 
	 * @exception NumberFormatException
	 * 
	 * @exception IllegalArgumentException
	 *                Associated with finding the value of the argument.
	 */
	WebNode findNode(int argId) throws NumberFormatException,
			IllegalArgumentException {

		String keyId = getArgumentValue(argId);
		// Argument values are node keys in decimal; a non-numeric value throws
		// NumberFormatException.
		int intnodeKey = Integer.parseInt(keyId);
		return getLimitBean().getExpression().findNode(intnodeKey);
	}

	RWViewLimitBeanImpl getLimitBean() {
		// The cast assumes this handler is attached only to a RWViewLimitBeanImpl, which creates
		// it as its default handler.
		return (RWViewLimitBeanImpl) this.getWebComponent();
	}

	WebLimitExpressionHelper getLimitHelper() {
		return getLimitBean().getLimitHelper();

	}
}
