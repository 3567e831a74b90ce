/*
 * Represents one threshold on a template metric, mirroring the template-attribute threshold.
 * Prefix, suffix and apply-to-subtotals go through the inherited property helpers under fixed
 * tags, and a delivery flag is kept in a field. Each of the four XML attribute hooks writes the
 * superclass attributes and then is_delivery, which handleThresholdTagAttrs reads back. The owning
 * template metric provides the factory, and the container provides the metric.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;

/**
 * @exclude
 */
class WebThresholdTemplateMetricImpl extends WebThresholdImpl implements
		WebThresholdTemplateMetric, WebFormatHost {
	private static final String Tag_Prefix = "prefix";

	private static final String Tag_Suffix = "suffix";

	private static final String Tag_Apply_To_Subtotals = "apply_to_subtotals";

	WebTemplateMetricImpl metric;
	
	private boolean isDeliveryTypeThreshold = false;

	WebThresholdTemplateMetricImpl(WebTemplateMetricImpl mine,
			WebThresholdsImpl ownerCollection) {
		super(ownerCollection);
		// The owner is set before createFormat receives this as host, so getFactory and
		// getTemplateMetric already return it.
		metric = mine;
		format = WebFormatFactory.createFormat(ownerCollection.getFactory()
				.getIServerSession(), getFormatTag(), this);
	}

	public String getPrefix() {
		return getPropertyValue(Tag_Prefix);
	}

	public void setPrefix(String value) {
		setPropertyValue(Tag_Prefix, value);
	}

	public String getSuffix() {
		return getPropertyValue(Tag_Suffix);
	}

	public void setSuffix(String value) {
		setPropertyValue(Tag_Suffix, value);
	}

	public boolean applyToSubtotals() {
		return getPropertyValueBoolean(Tag_Apply_To_Subtotals);
	}

	public void setApplyToSubtotals(boolean flag) {
		setPropertyValueBoolean(Tag_Apply_To_Subtotals, flag);
	}

	public WebTemplateMetric getTemplateMetric() {
		return metric;
	}

	String getFormatTag() {
		return "grid_format";
	}

	int getManipulationMethodTypeCreate() {
		return 58;
	}

	int getManipulationMethodTypeRemove() {
		return 60;
	}

	int getManipulationMethodTypeUpdate() {
		return 59;
	}

	WebMetric getMetric() {
		// Only works when the container is a WebThresholdsMetricImpl; another container type makes
		// the cast throw ClassCastException.
		return ((WebThresholdsMetricImpl) getContainer()).owner
				.getMetric();
	}
	
	public boolean isDeliveryThreshold(){
		return isDeliveryTypeThreshold;
	}
	
	public void setIsDelivery(boolean flag){
		isDeliveryTypeThreshold = flag;
	}
	
	void addThresholdAttrs(WebXMLBuilder ds)
	{
		super.addThresholdAttrs(ds);
		addDeliveryTypeAttr(ds);
	}
	
	void addThresholdAttrsDeltaCreate(WebXMLBuilder ds)
	{
		super.addThresholdAttrsDeltaCreate(ds);
		addDeliveryTypeAttr(ds);
	}
	
	void addThresholdAttrsDeltaRemove(WebXMLBuilder ds)
	{
		super.addThresholdAttrsDeltaRemove(ds);
		addDeliveryTypeAttr(ds);
	}
	
	void addThresholdAttrsDeltaUpdate(WebXMLBuilder ds)
	{
		super.addThresholdAttrsDeltaUpdate(ds);
		addDeliveryTypeAttr(ds);
	}
	
	private void addDeliveryTypeAttr(WebXMLBuilder ds)
	{
		// Emits is_delivery=1 only for a delivery threshold; false is expressed by omitting the
		// attribute.
		if(isDeliveryTypeThreshold){
			ds.addAttribute("is_delivery", 1);
		}
	}
	
	void handleThresholdTagAttrs(AttributesXt attrs) throws SAXSupportException
	{
		super.handleThresholdTagAttrs(attrs);
		// Absent is_delivery parses as false, overwriting any previous value of the flag.
		setIsDelivery(attrs.getBoolValue("is_delivery", false));
	}

	/**
	 * Returns the WebObjectsFactory instance of the owning template metric.
	 */
	public WebObjectsFactory getFactory(){
		return metric.factory;
	}
	
	public void generateFormatDelta(WebFormat format, WebPropertyObj metadataObj)
    {
    }
}
