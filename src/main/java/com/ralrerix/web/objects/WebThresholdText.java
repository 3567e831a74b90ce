package com.ralrerix.web.objects;

/**
 * By default, the value in the data cell replaces the text in the threshold
 * member. For example, the threshold text of the value "Between 100 and 200"
 * is the value 100.0. You can also change this text so that the value
 * displays in the cell along with additional descriptive information. For
 * example, you can display the text as follows:
 * "100 orders between $100 and $200".
 * 
 * Threshold text can be in one of three possible formats, as defined below:
 * 0. Display only the metric values and the prefix and suffix (This is the default setting).
 *    An example would display 500 Revenue Between 100,0 and 900,0.
 * 1. Add description text with the original text of the threshold (From and To values of the threshold). 
 *    If the original text of the threshold is whether an input string matches a Boolean expression or not, 
 *    the original text of the threshold can also consist of a string value. 
 *    An example would display 500 Profit Between 100,0 and 900,0 USD .
 * 2. Add some description text without displaying the original text of the threshold.
 *    An example would display 500 Margin No Units Sold.
 * 
 * @unsupported
 */
public interface WebThresholdText 
{
	public String getReplaceText();
	
	public void setReplaceText(String value);
	
	public int getTextType();
	
	public void setTextType(int textType);
}
