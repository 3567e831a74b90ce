package com.ralrerix.web.objects;

/**
 * A threshold applied to an Attribute Form
 * In contrast to thresholds on metrics or subtotals.
 *
 */
public interface WebThresholdTemplateAttribute extends WebThreshold, WebThresholdText
{
    /**
     *  Get the prefix for the position of the option 
     *
     *  @return  prefix for the position of the option
     *                and will return an empty string if no prefix is defined
     *
     */
    public String getPrefix();
    
    /**
     *  Define the prefix
     *
     *  @param prefix - The prefix for the position of the option
     *
     */ 
    public void setPrefix(String prefix);
    
    /**
     *  Get the sufix for the position of the option 
     *
     *  @return string  A string representing the sufix  for the option
     *                and will return an empty string if no suffix is defined
     *
     */
    public String getSuffix();
    
    /**
     *  Defines the suffix
     *
     *  @param suffix   The suffix for the position of the option
     *
     */ 
    public void setSuffix(String suffix);
    
    /**
     *  Check if the threshold applies to subtotals
     *
     *  @return  boolean   True if this is true, false otherwise
     *
     */
    public boolean applyToSubtotals();
    
    /**
     *  Set if the threshold applies to subtotals
     *
     *  @param  bApply boolean which represents applying to subtotals
     *
     */
    public void setApplyToSubtotals(boolean bApply);
    
    /**
     *  Get the Template Attribute that this option is attached to.
     *
     *  @return  WebTemplateAttribute
     *
     */
    public WebTemplateAttribute getTemplateAttribute();

    /**
     *  Check if a TemplateAttribute Threshold
     *  should apply to Delivery Format
     * 
     * @return true if the threshold is to be applied to delivery
     * 
     */
    public boolean isDeliveryThreshold();

    /** 
     * Set the type of a TemplateAttributeThreshold. A threshold applies to
     * delivery, if the bDeliveryThreshold is true. Otherwise, this threshold
     * applies to display.
     *    
     * @param bDeliveryThreshold true to apply the threshold to delivery
     */
    public void setIsDelivery (boolean bDeliveryThreshold); 
}
