package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.RWViewLimitHelper;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebLimitExpressionHelper;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWGridGraphDef;

/**
 * The <CODE>RWViewLimitBeanImpl</CODE> class provides methods to display and
 * edit the limits of a grid/graph unit in a document.
 *
 * When you need the limit object, with the methods to interact, you must use
 * the getExpression() method. Once you get the limit via the getExpression
 * method, you can use the various methods provided by its limit expression
 * helper to add/remove limits.
 */

class RWViewLimitBeanImpl extends RWViewExpressionBeanBase
		implements LimitExpressionBean {

	private static final String CLASSNAME = "com.ralrerix.web.beans.RWViewLimitBeanImpl";
	static final String BEAN_NAME = "rwvlmb";

	/**
	 * The grid/graph definition is resolved once at construction, and all limit reads and edits go
	 * through this fixed reference.
	 */
	private final RWGridGraphDef unitDef;
	/**
	 * Set by limit removals, which change the limit helper rather than calling setModified on the
	 * expression; isModified combines this flag with the base state.
	 */
	private boolean isModified;

	/**
	 * Constructor for RWViewLimitBeanImpl
	 *
	 * @param en
	 *            Execution Session info
	 * @param key
	 *            unit key the bean is for
	 * @param rb
	 *            rwbean the view is from
	 *
	 * @throws WebObjectsException
	 */
	RWViewLimitBeanImpl(WebSessionInfo en, RWBean rb, String key)
			throws WebObjectsException, WebBeanException {
		super(en, rb, key);

		// get name for the bean
		setName(BEAN_NAME + key);

		// get unit for the key
		this.unitDef = (RWGridGraphDef) rb.getRWInstance().getDefinition()
				.findUnit(key);
		if (unitDef.getType() == EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
			// Success
		} else {
			throw new UnsupportedOperationException(
					"View filters only supported for grid/graph in RW documents.");
		}

	}

	/**
	 * @return the limit expression bean type
	 *
	 *
	 * @see com.ralrerix.web.beans.ExpressionBean#getExpressionBeanType()
	 */
	@Override
	public int getExpressionBeanType() {
		return EnumExpressionBeanType.ExpressionBeanTypeRWViewLimit;
	}

	/**
	 * Returns a WebEventHandler. It returns a new
	 * <CODE>RWViewLimitEventHandler</CODE> object.
	 * <P>
	 * This method is called by
	 * <code>com.ralrerix.web.beans.WebComponent</code>. Application
	 * developers should not invoke this method directly.
	 *
	 *
	 * @return a WebEventHandler for handling limit editor events
	 */
	@Override
	protected WebEventHandler newDefaultEventHandler() {

		return new RWViewLimitEventHandler();
	}

	/**
	 * Returns the original expression from report view definition for this
	 * bean's unit key
	 * <p>
	 * This method should be called by a bean's <CODE>init()</CODE> method.
	 *
	 *
	 * @return a <CODE>WebExpression</CODE> object represents this limit
	 * @exception WebObjectsException
	 *                if an exception happens in the lower level
	 * @exception WebBeanException
	 *                if an exception happens in the lower level
	 * @see com.ralrerix.web.objects.WebExpression
	 */
	@Override
	WebExpression getOriginalExpression() throws WebObjectsException,
			WebBeanException {

		return this.unitDef.getViewLimits();

	}

	@Override
	void setExpressionHelper(WebExpression expr) throws WebBeanException {

		// Set a helper for handling the view expression, using the viewdef
		// instance from the unit def.
		RWViewLimitHelper lh = new RWViewLimitHelper(this.unitDef.getViewInstance(), expr);
		// The limit helper is built from the unit's view instance, so adds and removals act on
		// that view's limits.
		expr.setExpressionHelper(lh);

	}

	/**
	 * Used by <CODE>RWViewLimitEventHandler</CODE> to to commit limit changes.
	 * The commit action automatically follows after some of the actions; it is
	 * not explicitly requested by the HTML string.
	 *
	 */
	@Override
	public void acceptChange() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "acceptChange");
		}

		try {
			acceptChange(getActiveOperatorNode());
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "acceptChange");
			}
		}
	}

	/**
	 * Used by <CODE>RWViewLimitEventHandler</CODE> to to commit limit changes.
	 * The commit action automatically follows after some of the actions; it is
	 * not explicitly requested by the HTML string.
	 *
	 */
	public void acceptChange(WebNode uniqueNode) {

		try {

			// Check to see if the node being changed is already a limit. If yes,
			// replace, if not, add.
			if (shallAddNode(uniqueNode)) {
				getLimitHelper().addUnitLimit(uniqueNode);
			} else {
				getLimitHelper().replaceUnitLimit(uniqueNode);
			}

			// Re-initialising rebuilds the bean from the helper's updated limits before the
			// expression is flagged as modified.
			init();

			getExpression().setModified(true);
		} catch (WebObjectsException e) {
			// Set error status to bean and then ignore
			setErrorInfo(new WebBeanErrorImpl(e));
		}

	}

	/**
	 * Helper method for checking to see if update limit node or new limit node.
	 */
	protected boolean shallAddNode(WebNode node) {

		// check to see if this is a unique node or one getting updated
		String unitId = getLimitHelper().getNodeUnitId(node);

		return (unitId == null);
	}

	WebLimitExpressionHelper getLimitHelper() {
		return (WebLimitExpressionHelper) this.getExpression()
				.getExpressionHelper();
	}

	/**
	 * Adds a node to the limit with unit restriction.
	 *
	 *
	 * @param qualNode
	 *            the qualification node to be added to the limit
	 */
	@Override
	public void addToLimit(WebNode qualNode) {

		try {
			getLimitHelper().addUnitLimit(qualNode);

			init();

			getExpression().setModified(true);
		} catch (WebObjectsException e) {
			// Set error status to bean and then ignore
			setErrorInfo(new WebBeanErrorImpl(e));
		}

	}

	/**
	 * Remove the single unit limit
	 *
	 */
	void removeLimit(String unitId) {

		getLimitHelper().removeUnitLimit(unitId);
		init();
		// The expression is fetched after init so it is rebuilt from the changed limits; the
		// modified state is then kept in the local flag.
		getExpression();
		isModified = true;
	}

	/**
	 * Remove all RW unit limits
	 *
	 */
	void removeLimits() {
		getLimitHelper().removeLimits();
		init();
		getExpression();
		isModified = true;
	}

	@Override
	public boolean isModified() {
		return isModified || super.isModified();
	}

	/**
	 * Element sources are not supported for limits of RW grids.
	 *
	 *
	 * @param attr
	 *            the object source object for the attribute whose elements will
	 *            be listed
	 * @param es
	 *            the element source for this list
	 *
	 * @throws UnsupportedOperationException
	 *             always
	 */
	@Override
	void initElementSource(WebAttribute attr, WebElementSource es)
			throws UnsupportedOperationException {
		// throws an exception since metric limits do not retrieve element lists
		// in report as document
		throw new UnsupportedOperationException(
				"Only metric limits are supported for RW grids");
	}

	String getBeanKey() {
		// The limit bean key is the unit key with "_l" appended.
		return getUnitKey() + "_l";
	}
}
