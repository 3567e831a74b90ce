package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWUnitDef;

/**
 * This subclass of <CODE>ExpressionBeanImpl</CODE> serves as a base class for
 * limits and view filters bean implementations.
 * <CODE>Expression</CODE> bean functionality that is common to all the
 * inheriting classes can be declared here.
 */

abstract class RWViewExpressionBeanBase extends ExpressionBeanImpl
		implements RWViewExpressionBean {

	private static final String CLASSNAME = "com.ralrerix.web.beans.RWViewExpressionBeanBase";

	private final RWBean rwb;
	private final String key;

	/**
	 * <CODE>RWViewExpressionBeanBase</CODE> constructor.
	 *
	 *
	 * @param unitDefKey
	 *            String containing the key of the unit that this
	 *            Bean is for.
	 */
	RWViewExpressionBeanBase(WebSessionInfo webSessionInfo, RWBean rb,
			String unitDefKey) {
		super(webSessionInfo);
		this.rwb = rb;
		this.key = unitDefKey;
	}

	@Override
	void init() {
		super.init();
		// Element matching is case sensitive for every view expression bean built on this base.
		matchCase = true;
	}

	/* Inherited Bean method */
	@Override
	public RWBean getRWBean() {
		return this.rwb;
	}

	/* Get the unit key this bean is bound to */
	@Override
	public String getUnitKey() {
		return key;
	}

	/**
	 * Returns the output format.
	 *
	 *
	 * @return Returns the output format.
	 */
	@Override
	public int getOutputFormat() {
		return rwb.getOutputFormat();
	}

	/**
	 * Changes the type of elements source to use the document instance, the
	 * dataset and the unit key
	 *
	 *
	 * @param attr
	 *            the object source object for the attribute whose elements will
	 *            be listed
	 * @param es
	 *            the element source for this list
	 *
	 * @throws UnsupportedOperationException
	 *             {@inheritDoc}
	 */
	@Override
	void initElementSource(WebAttribute attr, WebElementSource es)
			throws UnsupportedOperationException {

		final RWDataSet ds = this.getDataset();
		try {
			String dsID;
			RWDataSet myds = ds;
			// With no unit dataset and single-source grids enabled, the document's default dataset
			// is used instead; if none is found, an empty id is passed.
			if (myds == null
					&& rwb.isFeatureAvailable("single-source-grid")) {
				myds = rwb.getRWInstance().getDefinition()
						.getDataSets().getDefault();
			}
			if (myds != null) {
				dsID = myds.getSourceObject().getID();
			} else {
				dsID = "";
			}

			// On failure the type change is only logged as a warning, and the base initialisation
			// below still runs, so element browsing continues with the unchanged source type.
			es.changeType(3,
					rwb.getRWInstance().getMessageID(), dsID, null, this.key);
		} catch (WebBeanException e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "initElementSource",
					"(" + e.getErrorCode() + ") "
							+ "Error changing element source type: "
							+ e.getMessage());
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "initElementSource",
					"(" + e.getErrorCode() + ") "
							+ "Error changing element source type: "
							+ e.getMessage());
		}

		super.initElementSource(attr, es);
	}

	/**
	 * Returns the dataset of the unit, or null if the unit is not a grid/graph
	 */
	@Override
	public RWDataSet getDataset() {
		RWDataSet ds = null;
		try {
			RWUnitDef currentunit = rwb.getRWInstance().getDefinition()
					.findUnit(key);
			// Type 52 marks a grid/graph unit; any other unit type yields null, and so does any
			// exception during lookup, including a key that matches no unit.
			if (currentunit.getType() != EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
				return null;
			}
			ds = ((RWGridGraphDef) currentunit).getDataSet();
		} catch (Exception e) {
		}
		return ds;
	}

	/**
	 * Determines whether the elements of the specified node should be selected
	 * in the availble elements pane. It overrides
	 * ExpressionBeanImpl.shallSelectElements() in order to prevent auto
	 * selection of elements in Design Mode.
	 * <p>
	 * This method is called by the bean framework when the element list HTML is
	 * generated. Application developers usually do not need to invoke this
	 * method directly.
	 *
	 *
	 * @returns <code>true</code> if the elements of specified node should be
	 *          displayed in the element list; otherwise returns
	 *          <code>false</code>
	 */
	@Override
	public boolean shallSelectElements(WebAttribute attribute) {
		// Element auto selection is suppressed whenever the design mode check feature is
		// available, whatever the base class decides.
		return super.shallSelectElements(attribute)
				&& !rwb.isFeatureAvailable("check-design-mode");
	}

	/**
	 * Gets the ViewBean for this Expression Bean
	 *
	 *
	 * @return Returns the ViewBean
	 */
	@Override
	public ViewBean getViewBean() throws WebBeanException {
		// The cast assumes the definition bean registered under this unit key is a ViewBean.
		return (ViewBean) rwb.getDefinitionWebBean(this.key);
	}

}
