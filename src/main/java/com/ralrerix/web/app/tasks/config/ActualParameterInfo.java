package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.tasks.BeanTaskRequestContext;
import com.ralrerix.web.beans.RequestKeys;

/**
 * Represents the metadata information for a configured bean
 * task formal parameter. Contains specific information such
 * as the parameter name, value, and value source.
 */
public class ActualParameterInfo extends AbstractConfigurationElement
{
private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.ActualParameterInfo";

// XML node name
public static final String NODE_ACTUAL_PARAMETER = "actualParameter";

// XML property name
private static final String ATT_NAME = "name";
private static final String ATT_VALUE = "value";
private static final String ATT_SOURCE = "source";

/**
 * Constructs a new <code>ActualParameterInfo</code> 
 * object.
 */
public ActualParameterInfo() {
	super();
	setNodeName(NODE_ACTUAL_PARAMETER);
}

/**
 * Constructs a new <code>ActualParameterInfo</code> 
 * object with the given parameter name.
 * 
 * @param name The actual parameter name.
 */
public ActualParameterInfo(String name) {
	this();
	setName(name);
}

/**
 * Returns the parameter name.
 * 
 * @return The actual parameter name.
 */
public String getName() {
    return getStrAttribute(ATT_NAME);
}

/**
 * Sets the parameter name.
 * 
 * @param name The actual paramter to set.
 */
public void setName(String name) {
    setStrAttribute(ATT_NAME, name);
}

/**
 * Returns the value for the actual paramter. This value 
 * is interpreted as the correct format for the given formal
 * parameter type passed in.
 * <p>
 * The strategy for resolving the actual parameter value
 * is based on the source of the parameter as defined by 
 * the source. If the parameter value is a constant, then the 
 * value stored in the metadata is used. If the parameter
 * value is a request parameter, then it is looked up in the
 * <code>RequestKeys</code> of the given context.
 * </p>
 * @param formalType Formal parameter type: 1 string, 2 integer,
 *                   3 float, 4 boolean.
 * @param context BeanTaskRequestContext object whose request keys are
 *                   used to obtain the value for the actual parameter.
 * @return The value to be passed to the formal parameter.
 */
public Object resolveValue(int formalType, BeanTaskRequestContext context) {    
    String paramValue = getStrAttribute(ATT_VALUE);
	// The source attribute is checked before anything else, so a missing or unknown source throws
	// even when the formal type would return null.
	int paramSource = getSourceInt(getStrAttribute(ATT_SOURCE));
    
    // Determine from which source the parameter value should be obtained:
    // either the request keys of the context or the value stored in this
    // ActualParameterInfo object.
    RequestKeys requestKeys = context.getRequestKeys();
    // Stays null when the source is "parameter" but there are no request keys or the stored value
    // is empty; the method then returns null rather than throwing.
    String value = null;
    
    // First check if we've got a valid requestKeys object...
    if (requestKeys != null
        && paramSource == BeanTaskConstants.SOURCE_PARAMETER
        && !paramValue.equals("")) {
        value = requestKeys.getValue(paramValue);
    }

    // Now check if the parameter source is a simple constant... if so, just store 
    // the parameter value.
    if (paramSource == BeanTaskConstants.SOURCE_CONSTANT) {
        value = paramValue;
    }
    
    // A null here skips type conversion, so an unknown formal type is not reported when no value
    // was found.
    if (value == null) { 
        return null;
    }
        
	// Determine what type of parameter to present...
    // This is done based on the formal parameter type.
	switch (formalType) {		
		// Type 0 is rejected on its own with a separate message from other unknown types.
		case 0:
			throw new IllegalArgumentException("In " + CLASS_NAME + ".getValue: formal parameter type is UNKNOWN!");
		case 1:
			return value;
		case 2:
			// Integer.valueOf and Float.valueOf throw NumberFormatException on text like "abc";
			// Boolean.valueOf never throws and gives false for anything but "true" in any case,
			// e.g. "yes" becomes false.
			return Integer.valueOf(value);
		case 3:
			return Float.valueOf(value);
		case 4:
			return Boolean.valueOf(value);
		default:
			throw new IllegalArgumentException("In " + CLASS_NAME + ".getValue: Unknown formal parameter type specified.");
	}
}

/**
 * Returns the parameter value for the actual paramter. This value 
 * may not match the actual parameter value that gets passed in to the 
 * bean task. It assumes that the value is a constant, and this 
 * is NOT always valid.
 * 
 * @return The parameter value.
 */
public String getValue() {
    return getStrAttribute(ATT_VALUE);
}

/**
 * Sets the parameter value.
 * 
 * @param parameterValue The value to set for the actual parameter
 */
public void setValue(String parameterValue) {
    setStrAttribute(ATT_VALUE, parameterValue);
}

/**
 * Returns the source of the paramter value.
 * 
 * @return The parameter source.
 */
public String getSource() {
	return getStrAttribute(ATT_SOURCE);
}

/**
 * Sets the source of the parameter value.
 * @param source The parameter source.
 */
public void setSource(String source) {
	setStrAttribute(ATT_SOURCE, source);
}

/*
 * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
 */
protected String getKeyAttribute() {
	return ATT_NAME;
}

/**
 * Maps the XML text to a BeanTaskConstants value; matching is case-sensitive, so "Const" is
 * rejected.
 */
private int getSourceInt(String source) {    
    if (source == null) {
        throw new IllegalArgumentException("The value of the 'source' attribute is not specified.");
    }
    
    int constInt;
    if (source.equals("const")) {
        constInt = BeanTaskConstants.SOURCE_CONSTANT;
    } else if (source.equals("parameter")) {
        constInt = BeanTaskConstants.SOURCE_PARAMETER;
    } else {
        throw new IllegalArgumentException("The value of the source attribute is invalid: " + source);
    }
    
    return constInt;    
}
}
