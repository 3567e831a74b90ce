package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebThresholdsContainer;

/**
 * Interface specifically for ThresholdExpression beans.
 */
public interface ThresholdExpressionBeanContext extends ExpressionBeanContext
{
	/**
	 * Returns the current threshold container.
	 * 
	 * @return Current threshold container. 
	 */
	public WebThresholdsContainer getContainer();
	
	/**
	 * Returns a flag indicating whether this expression is used for
	 * conditional formatting.
	 * 
	 * @return True if conditional formatting; otherwise, false.
	 */
	public boolean isConditionalFormatting();
}
