/*
 * Ties a limit expression bean to one template metric, chosen by unitId, on the report bean's
 * report instance. getOriginalExpression looks that metric up and gets or creates its unit limit.
 * setExpressionHelper attaches a subset view limit helper that carries the same unit id. unitId is
 * saved with the bean state and restored from it, and editMode decides whether shallAddNode forces
 * new nodes.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebSubsetViewLimitHelper;
import com.ralrerix.web.objects.WebTemplateMetric;

/**
 * Implementation of {@link SubsetUnitLimitBean}.
 * 
 */
class SubsetUnitLimitBeanImpl extends AbstractLimitExpressionBean implements SubsetUnitLimitBean {
	SubsetUnitLimitBeanImpl(WebSessionInfo sessionInfo, ReportBean rb) {
		super(sessionInfo, rb);
	}

	public int getExpressionBeanType() {
		return 8;
	}

	/**
	 * Returns null when unitId matches no metric on the template, for example when unitId was
	 * never set.
	 */
	WebExpression getOriginalExpression() throws WebObjectsException, WebBeanException {
		WebExpression expr = null;
		WebTemplateMetric metric = getRb().getReportInstance().getTemplate().getTemplateMetrics().getItemById(unitId);
		if (metric != null) {
			expr = metric.getOrCreateUnitLimit();
		}
		return expr;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
		// reset is called after the field is stored, so it already sees the new unit.
		reset();
	}

	public void removeLimit(String unitId) {

		// Uses the unitId argument, not the field. Removal comes first so that init and
		// getExpression run against the changed limits. The parent must be a ReportBeanImpl, or
		// the cast fails.
		getLimitHelper().removeUnitLimit(unitId);
		init();
		getExpression();

		((ReportBeanImpl) getParent()).setApplyChangesOnCollectData(true);

		setChanged(true);
	}

	void setExpressionHelper(WebExpression expression) throws WebBeanException {
		WebSubsetViewLimitHelper helper = new WebSubsetViewLimitHelper(resolveProxy(), expression);
		expression.setExpressionHelper(helper);
		// The root node is tagged with the field unitId, so set the unit before an expression
		// reaches this method.
		helper.setNodeLimitInfo(expression.getRootNode(), unitId);
	}

	void buildStateInfoAttributes(XMLStateSerializer serializer) throws XMLBuilderException {
		super.buildStateInfoAttributes(serializer);
		serializer.addAttribute("unitId", unitId);
	}

	void handleStateInfoAttributes(AttributesXt attributes) throws SAXSupportException {
		super.handleStateInfoAttributes(attributes);
		unitId = attributes.getValue("unitId");
	}

	public int getEditMode() {
		return editMode;
	}

	public void setEditMode(int editMode) {
		this.editMode = editMode;
	}

	/**
	 * @return
	 *         <ul>
	 *         <li>{@link SubsetUnitLimitBean#MODE_ADD_SUBEXPR}: true, means we
	 *         want to add new node</li>
	 *         <li>Otherwise, delegate to super class</li>
	 *         </ul>
	 */
	protected boolean shallAddNode(WebNode node) {
		// In MODE_ADD_SUBEXPR this always returns true. In the default MODE_REPLACE the superclass
		// decides.
		return editMode == MODE_ADD_SUBEXPR || super.shallAddNode(node);
	}

	private String unitId;

	private int editMode = SubsetUnitLimitBean.MODE_REPLACE;

	private static final String CLASSNAME = "com.ralrerix.web.beans.SubsetUnitLimitBeanImpl";

}
