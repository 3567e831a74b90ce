package com.ralrerix.web.objects;

/**
 * A WebThresholdTemplateMetric object represents a threshold. A threshold is an interval
 * defined by one or two values that are used to control the formatting of data
 * values that fall within the interval. For example, the absence of a value
 * below 100 combined with a 100 to 999 threshold implies that all values less
 * than 100 belong to the default threshold. Thresholds can be created on metrics, 
 * attributes, and templates.  
 * @unsupported
 */
public interface WebThresholdTemplateMetric extends WebThreshold, WebThresholdText 
{
	public String getPrefix();

	public void setPrefix(String value);
	
	public String getSuffix();
	
	public void setSuffix(String value);
	
	public boolean applyToSubtotals();
	
	public void setApplyToSubtotals(boolean flag);
	
	public WebTemplateMetric getTemplateMetric();
	
	/**
	 * Returns true if the threshold is a delivery threshold
	 * @return true if the threshold is a delivery threshold
	 * @unsupported
	 */
	public boolean isDeliveryThreshold();
	
	/**
	 * sets the threshold to be delivery threshold or not
	 * @param flag
	 * @unsupported
	 */
	public void setIsDelivery(boolean flag);
}
