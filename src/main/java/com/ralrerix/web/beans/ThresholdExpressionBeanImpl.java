/*
 * Specializes the expression bean for threshold expressions, adjusting element browsing to the
 * bean the expression ultimately targets, reached through getTargetBean().getTargetBean(). For a
 * report bean outside design mode, and for an RW bean with conditional formatting,
 * getElementSource retargets the element source the superclass built. canSelectElements and
 * shallSelectElements narrow element selection by design mode, derived attributes and dataset
 * uniqueness, with getDatasetFor shared by the element methods. The threshold container from the
 * parent context initializes element sources before the superclass does.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebThresholdsContainer;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSets;
import com.ralrerix.web.objects.rw.RWUserAttributes;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;

public class ThresholdExpressionBeanImpl extends ExpressionBeanImpl implements ThresholdExpressionBean {
	private static final String CLASSNAME = "com.ralrerix.web.beans.ThresholdExpressionBeanImpl";

	public ThresholdExpressionBeanImpl() {
		super();
	}

	public ThresholdExpressionBeanImpl(WebSessionInfo sessionInfo) {
		super(sessionInfo);
	}

	public int getExpressionBeanType() {
		return EnumExpressionBeanType.ExpressionBeanTypeThreshold;
	}

	public void reset() {
		super.reset();
	}

	public int getDefaultStateLevel() {
		return 2;
	}

	/**
	 * Assumes the parent is a ThresholdExpressionBeanContext; any other parent makes the cast
	 * throw ClassCastException.
	 */
	private ThresholdExpressionBeanContext getContext() {
		return (ThresholdExpressionBeanContext) getParent();
	}

	private WebThresholdsContainer getContainer() {
		return getContext().getContainer();
	}

	/**
	 * Lets the thresholds container initialize the element source before the
	 * superclass does.
	 */
	void initElementSource(WebAttribute at, WebElementSource source) {
		getContainer().initElementSource(at, source);

		super.initElementSource(at, source);
	}

	public WebElementSource getElementSource(WebAttribute at) throws WebObjectsException, WebBeanException {
		WebElementSource source = super.getElementSource(at);

		WebComponent bean = getTargetBean().getTargetBean();
		// Report beans in design mode keep the source exactly as the superclass built it.
		if (bean instanceof ReportBean && !isDesignMode()) {
			try {
				source.changeType(2,
						((ReportBean) bean).getMessageID());
			} catch (WebBeanException e) {
				// If changing the type fails, the error is logged and the unchanged source is
				// still returned.
				if (Log.logger.isLoggable(Level.SEVERE)) {
					Log.logger.logp(Level.SEVERE, CLASSNAME, "getElementSource", e.getMessage());
				}
			}
		} else if (bean instanceof RWBean && isConditionalFormatting()) {
			// Retargeting happens only when exactly one dataset holds the attribute; otherwise the
			// source is returned as the superclass built it.
			RWDataSet dataSet = getDatasetFor(at);

			if (dataSet != null) {
				source
						.changeType(3, ((RWBean) bean)
								.getRWInstance().getMessageID(), dataSet.getSourceObject().getID());
			}
		}

		return source;
	}

	/**
	 * If we're dealing with a conditional formatting expression in a grid
	 * column for RW reports, we'll disable the elements browsing unless there's
	 * a unique RWDataSet associated with the attribute being used.
	 */
	public boolean canSelectElements(WebAttribute at) {
		if (!super.canSelectElements(at)) {
			return false;
		}

		// In conditional formatting the dataset uniqueness check decides alone, so the design-mode
		// derived-attribute check below is not reached; lookup errors count as not selectable.
		if (isConditionalFormatting()) {
			try {
				return getDatasetFor(at) != null;
			} catch (WebObjectsException e) {
				return false;
			} catch (WebBeanException e) {
				return false;
			}
		}
		if (disableElementsBrowsing(at)) {
			return false;
		}
		
		return true;
	}

	protected boolean disableElementsBrowsing(WebAttribute a) {
		// Derived attributes can't be browsed in design mode; other attributes, and all attributes
		// outside design mode, pass this check.
		if (isDesignMode() && a.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeDerivedAttribute) {
			return true;
		}
			
		return false;
	}

	/**
	 * Returns false if in design mode, otherwise what the superclass returns.
	 */
	public boolean shallSelectElements(WebAttribute a) {
		return super.shallSelectElements(a) && !isDesignMode();
	}

	private boolean isConditionalFormatting() {
		WebComponent targetBean = this.getTargetBean();
		// Reads the flag from the target bean, not from the parent context; a target that isn't a
		// ThresholdExpressionBeanContext counts as no conditional formatting.
		if (targetBean != null && targetBean instanceof ThresholdExpressionBeanContext) {
			return ((ThresholdExpressionBeanContext) targetBean).isConditionalFormatting();
		}
		return false;
	}

	private RWDataSet getDatasetFor(WebAttribute at) throws WebObjectsException, WebBeanException {
		RWDataSet foundDataset = null;

		// Assumes the target's target is an RWBean; the cast throws otherwise.
		RWDataSets allDatasets = ((RWBean) getTargetBean().getTargetBean()).getRWInstance().getDefinition()
				.getDataSets();

		for (int i = 0, len = allDatasets.size(); i < len; i++) {
			RWDataSet dataset = allDatasets.get(i);

			RWUserAttributes uattributes = dataset.getUserAttributes();
			boolean userAttributesContainsAttributeID = uattributes != null && uattributes.get(at.getID()) != null;

			// A dataset matches when its working set contains the attribute or its user attributes
			// have an entry for the attribute's ID. Example: with datasets D1, D2, D3 where only
			// D2 matches, D2 is returned; if D1 and D3 both match, the second match resets the
			// result to null and the loop stops.
			if (dataset.getWorkingSet().getWorkingSetObjects().contains(at) || userAttributesContainsAttributeID) {
				// If we've already found a grid with it,
				// then don't give the elements.
				if (foundDataset != null) {
					foundDataset = null;
					break;
				} else {
					foundDataset = allDatasets.get(i);
				}
			}

		}

		return foundDataset;
	}

	private boolean isDesignMode() {
		// Design mode is whatever the target's target reports for the check-design-mode feature.
		return getTargetBean().getTargetBean().isFeatureAvailable("check-design-mode");
	}

	/**
	 * Collect the data, but catch and ignore any WebBeanException.
	 *  
	 */
	public void collectData() throws WebBeanException {
		try {
			super.collectData();
		} catch (WebBeanException ex) {
		}
	}

	protected void addAttDetails(WebAttribute target) throws WebObjectsException {
		target.addDetails(false);
	}

	/**
	 * Always allows the operator when its first child is a metric function
	 * node (node type 9).
	 */
	protected boolean validateMetricDatatypeAllowed(WebOperatorNode node) {
		// getChild(0) is called without checking the child count, so the node must have at least
		// one child.
		if (node.getChild(0).getNodeType() == EnumDSSXMLNodeType.DssXmlNodeMe) {
			return true;
		}
		return super.validateMetricDatatypeAllowed(node);
	}
}
