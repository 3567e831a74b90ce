package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * 
 * Contains the metadata information that related to the style
 * of the bean object: the style name, its source, and the list
 * of actual parameters used to resolve the style.
 */
public class StyleInfo extends AbstractConfigurationElementList
{
	public static final String NODE_STYLE = "style";

	// XML property name
	private static final String ATT_NAME = "name";
	private static final String ATT_SOURCE = "source";

	// Attribute values for the 'source' attribute
    public static final String ATTR_VALUE_SOURCE_CONSTANT = "const";
    public static final String ATTR_VALUE_SOURCE_PARAMETER = "parameter"; 
	
	/**
	 * Style object contruction.
	 */
	public StyleInfo()
	{
		setNodeName(NODE_STYLE);
		registerElementInList(ActualParameterInfo.NODE_ACTUAL_PARAMETER, ActualParameterInfo.class);
	}

	/**
	 * Returns the style name. 
	 * 
	 * @return The style name as a string.
	 */
	public String getName() {
		return getStrAttribute(ATT_NAME);
	}
	
	/**
	 * Sets the style name.
	 * 
	 * @param style The style name
	 */
	public void setName(String style) {	
		setStrAttribute(ATT_NAME, style);
	}
	
	/**
	 * Returns the style source.
	 * 
	 * @return The string value for the style source.
	 */
	public String getSource() {
		return getStrAttribute(ATT_SOURCE);
	}
	
	/**
	 * Sets the style source, either "const" or "parameter".
	 * 
	 * @param src The style source to be set.
	 */	
	public void setSource(String src) {
		setStrAttribute(ATT_SOURCE, src);
	}
	
	/**
	 * Returns a list of all the <code>ActualParameterInfo</code> objects from this 
	 * element in the bean task metadata.
	 * 
	 * @return A list of all the actual parameters associated with the 
	 *              bean task.
	 */
	public HashList getActualParameters() {
	    // Returns the live list, not a copy.
	    return getList();
	}
	
	/**
	 * Adds an actual parameter object to the list of configured parameters. This 
	 * method is used when programmatically adding a parameter.
	 * <p>
	 * Typically, parameters are loaded into a list that is managed by this 
	 * object. This is done when the XML file is parsed at startup time.
	 * 
	 * @param actualParameter The actual parameter to add to the list.
	 */
	public void addActualParameter(ActualParameterInfo actualParameter) {
	    put(actualParameter);
	}

	/**
	 * Adds an actual parameter object to the list of configured parameters. This 
	 * method is used when programmatically adding a parameter.
	 * <p>
	 * Typically, parameters are loaded into a list that is managed by this 
	 * object. This is done when the XML file is parsed at startup time.
	 * 
	 * @param actualParameterInfoName The key of the actual parameter.
	 * @param actualParameterInfo The actual parameter to add to the list.
	 */
	public void addActualParameter(Object actualParameterInfoName, ActualParameterInfo actualParameterInfo) {
	    put(actualParameterInfoName, actualParameterInfo);
	}
	
	/**
	 * Looks up the specified <code>ActualParameterInfo</code> object in 
	 * the list; the result is not returned.
	 * 
	 * @param actualParameterInfoName The name of the parameter to look up.
	 */
	public void getActualParameter (Object actualParameterInfoName) {
	    get(actualParameterInfoName);
	}
	
	/**
	 * Removes the specified <code>ActualParameterInfo</code> object from 
	 * the list.
	 * 
	 * @param actualParameterInfoName The name of the parameter to remove.
	 */
	public void deleteActualParameter(Object actualParameterInfoName) {
	    remove(actualParameterInfoName);
	}
	
	/**
	 * Removes all <code>ActualParameterInfo</code> objects from 
	 * the list.
	 */
	public void deleteAllActualParameters() {
	    clear();
	}
	
	/**
	 * Returns the enumerated style source value. These are values that
	 * are defined by the constants in <code>BeanTaskConstants</code>.
	 * 
	 * @return StyleSource The custom style source value. 
	 */
	protected int getStyleSource() {	    
		// Determines the int constant for the style value 
		// from the string value obtained from the XML file.
		String source = getStrAttribute(ATT_SOURCE);
		
		// A missing source attribute makes this throw NullPointerException rather than the
		// IllegalArgumentException below.
		if (source.equals(ATTR_VALUE_SOURCE_CONSTANT)) {
			return BeanTaskConstants.SOURCE_CONSTANT;
		} else if (source.equals(ATTR_VALUE_SOURCE_PARAMETER)) {
			return BeanTaskConstants.SOURCE_PARAMETER;
		}
		
		throw new IllegalArgumentException("Unexpected value for the style source parameter: " + source);
	}
	
	/*
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#isKeyAttribute(java.lang.String)
	 */
	protected boolean isKeyAttribute(String prop) {
		// Both name and source count as key attributes, unlike the other elements, which use only
		// the name.
		return ATT_NAME.equals(prop) || ATT_SOURCE.equals(prop);
	}
}
