package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWUnitDef;

/**
 * The <CODE>RWViewFilterExpressionBeanImpl</CODE> class provides methods to
 * display views filters
 */

class RWViewFilterExpressionBeanImpl extends RWViewExpressionBeanBase {

	private static final String CLASSNAME = "com.ralrerix.web.beans.RWViewFilterExpressionBeanImpl";

	static final String BEAN_NAME = "rwvfb";

	/**
	 * Constructor
	 *
	 * @param wsi
	 *            WebSessionInfo for session
	 * @param rb
	 *            Report as Document bean
	 * @param key
	 *            String key
	 */
	RWViewFilterExpressionBeanImpl(WebSessionInfo wsi, RWBean rb, String key) {
		super(wsi, rb, key);
		// The bean name is the prefix followed by the unit key, so each grid/graph unit gets its
		// own filter bean name.
		setName(BEAN_NAME + key);
	}

	@Override
	public int getExpressionBeanType() {
		return EnumExpressionBeanType.ExpressionBeanTypeRWViewFilter;
	}

	/**
	 * Returns the View Filter expression for the viewdef.
	 *
	 *
	 * @return the View Filter expression.
	 */
	@Override
	WebExpression getOriginalExpression() throws WebObjectsException,
			WebBeanException {

		// get filter for the particular view
		RWUnitDef currentunit = this.getRWBean().getRWInstance()
				.getDefinition().findUnit(this.getUnitKey());
		// Only grid/graph units (type 52) carry a view filter; any other type throws
		// UnsupportedOperationException instead of returning null.
		if (currentunit.getType() == EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
			return ((RWGridGraphDef) currentunit).getViewFilter()
					.getExpression();

		}

		throw new UnsupportedOperationException(
				"View filters only supported for grid/graph in RW documents.");
	}

	@Override
	public boolean validateOperands(WebNode operatorNode) {
		boolean result = true;
		try {

			// Without single-source grids every operand is accepted without checking.
			if (!this.getRWBean().isFeatureAvailable(
					"single-source-grid")) {
				return result;
			}

			RWDataSet myds = this.getDataset();
			if (myds == null) {

				// Falls back to the document's default dataset when the unit has none, so the
				// filter engine always receives a dataset.
				myds = this.getRWBean().getRWInstance()
						.getDefinition().getDataSets().getDefault();
			}

			// let the filter engine figure out if it is ok
			result = this.getExpression()
					.getExpressionHelper().validateOperands(operatorNode, myds);
		} catch (Exception e) {
			// catch any exception and return true to prevent any interruption
		}

		return result;
	}

	/**
	 * chooseDefaultForm
	 *
	 *
	 * @param attribute
	 *            the attribute
	 *
	 * @return If the SingleSourceGrid feature is enabled then gets the first
	 *         browse form of the attribute in the dataset's working set, or
	 *         else its first form there. Otherwise gets the first form of the
	 *         attribute in the viewdef's working set.
	 *
	 * @exception WebException
	 * @exception IndexOutOfBoundsException
	 * @exception WebBeanException
	 * @exception WebObjectsException
	 */
	@Override
	public WebAttributeForm chooseDefaultForm(WebAttribute attribute)
			throws WebException, IndexOutOfBoundsException, WebBeanException,
			WebObjectsException {

		if (this.getRWBean().isFeatureAvailable("single-source-grid")) {
			final RWDataSet ds = this.getDataset();
			RWDataSet myds = ds;
			if (myds == null) {
				myds = this.getRWBean().getRWInstance()
						.getDefinition().getDataSets().getDefault();
			}

			WebWorkingSet dsWs = myds.getWorkingSet();
			WebAttributeForms dsWsBrowseForms = dsWs
					.getBrowseFormsInWorkingSet(attribute);

			// The first browse form is preferred; if there is none, the first of all forms in the
			// dataset working set is used.
			if (dsWsBrowseForms.size() >= 1) {
				return dsWsBrowseForms.get(0);
			}

			WebAttributeForms dsWsAllForms = dsWs.getAllForms(attribute);

			if (dsWsAllForms.size() >= 1) {
				return dsWsAllForms.get(0);
			}

			// Neither list had a form, so the failure is logged at SEVERE and rethrown to the
			// caller.
			WebException e = new WebException(
					"Cannot find first form of attribute.");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "chooseDefaultForm",
					"EXCEPTION", e);
			throw e;

		}

		// Without single-source grids the form comes from the view instance's working set instead
		// of the dataset's.
		WebWorkingSet ws = this.getViewBean().getViewInstance().getWorkingSet();
		WebAttributeForms forms = ws.getAllForms(attribute);
		if (forms.size() >= 1) {
			return forms.get(0);
		} else {
			WebException e = new WebException(
					"Cannot find first form of attribute.");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "chooseDefaultForm",
					"EXCEPTION", e);
			throw e;
		}

	}

	/**
	 * Collects the data entered by a user. When the expression edit mode is 4
	 * and the document instance is modified, the pending document changes are
	 * applied first.
	 * <p>
	 * This method is called by the bean framework right before the bean HTML is
	 * generated. Application developers usually do not need to invoke this
	 * method directly.
	 *
	 *
	 */
	@Override
	protected void doCollectData() throws WebBeanException {
		// Pending document changes are applied and the status polled before the base class
		// collects data, so collection sees the applied definition. A failure records the error,
		// sets XML status 4 and aborts.
		if (this.getExpressionEditMode() == 4) {
			RWInstance myinstance = this.getRWBean().getRWInstance();
			if (myinstance != null
					&& myinstance.isModified()) { // only when the xml
				// manipulators are modified

				try {
					myinstance.getRWManipulator().applyChanges();
					myinstance.pollStatus();
				} catch (WebObjectsException e) {
					super.setErrorInfo(new WebBeanErrorImpl(e));
					super.setXMLStatus(4);
					throw new WebBeanException(e);
				}
			}
		}
		super.doCollectData();
	}
};
