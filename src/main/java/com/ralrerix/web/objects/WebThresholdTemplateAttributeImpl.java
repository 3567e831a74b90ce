/*
 * Represents one threshold on a template attribute, built on WebThresholdImpl. Prefix, suffix and
 * apply-to-subtotals are read and written through the inherited property helpers under fixed tag
 * names, while the delivery flag lives in a plain field. Every XML attribute hook (the full body
 * and the create, remove and update deltas) calls the superclass first and then appends
 * is_delivery, and parsing reads it back. The owning template attribute supplies the factory, and
 * the containing collection supplies the unit attribute.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;

/**
 * @exclude
 */
class WebThresholdTemplateAttributeImpl extends WebThresholdImpl implements
		WebThresholdTemplateAttribute, WebFormatHost {
	private static final String Tag_Prefix = "prefix";

	private static final String Tag_Suffix = "suffix";

	private static final String Tag_Apply_To_Subtotals = "apply_to_subtotals";

	WebTemplateAttributeImpl attribute;
	
	private boolean isDeliveryTypeThreshold = false;

	WebThresholdTemplateAttributeImpl(WebTemplateAttributeImpl mine,
			WebThresholdsImpl ownerCollection) {
		super(ownerCollection);
		// The owner is stored before the format is built with this as its host, so getFactory and
		// getTemplateAttribute already return the owner during that call.
		attribute = mine;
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

	public WebTemplateAttribute getTemplateAttribute() {
		return attribute;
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

	WebAttribute getAttribute() {
		// The cast requires the container to be a WebThresholdsAttributeImpl; any other container
		// type throws ClassCastException.
		return ((WebThresholdsAttributeImpl) getContainer()).owner
				.getAttribute();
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
		// Writes is_delivery=1 only when the flag is set; a false flag leaves the attribute out,
		// and parsing reads that absence back as false.
		if(isDeliveryTypeThreshold){
			ds.addAttribute("is_delivery", 1);
		}
	}
	
	void handleThresholdTagAttrs(AttributesXt attrs) throws SAXSupportException
	{
		super.handleThresholdTagAttrs(attrs);
		// A missing is_delivery attribute defaults to false, so each parse resets the flag instead
		// of keeping an earlier value.
		setIsDelivery(attrs.getBoolValue("is_delivery", false));
	}

	/**
	 * Returns the WebObjectsFactory instance of the owning template attribute.
	 */
	public WebObjectsFactory getFactory(){
		return attribute.factory;
	}

    public void generateFormatDelta(WebFormat format, WebPropertyObj metadataObj)
    {
    }
}
