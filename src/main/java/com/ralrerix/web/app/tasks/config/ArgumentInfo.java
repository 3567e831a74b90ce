package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.beans.RequestKeys;

/**
 * Represents the metadata information for a configured
 * bean task argument. Contains specific information such
 * as the argument name, argument value, and argument 
 * value source.
 */
public class ArgumentInfo extends AbstractConfigurationElement
{
// XML node name
public static final String NODE_ARGUMENT = "argument";

// XML property name
private static final String ATT_NAME = "name";
private static final String ATT_VALUE = "value";
private static final String ATT_SOURCE = "source";

// Attribute value for the 'source' attribute.
private static final String ATTR_VALUE_SOURCE_CONSTANT = "const";
private static final String ATTR_VALUE_SOURCE_PARAMETER = "parameter";

/**
 * Constructs a new <code>ArgumentInfo</code> 
 * object.
 */
public ArgumentInfo() {
	super();
	setNodeName(NODE_ARGUMENT);
}

/**
 * Constructs a new <code>ArgumentInfo</code> 
 * object with the given argument name.
 * 
 * @param argumentName The argument name.
 */
public ArgumentInfo(String argumentName) {
	this();
	setName(argumentName);
}

/**
 * Returns the argument name.
 * 
 * @return The argument name.
 */
public String getName() {
    return getStrAttribute(ATT_NAME);
}

/**
 * Sets the argument name.
 * 
 * @param name The argument name.
 */
public void setName(String name) {
    setStrAttribute(ATT_NAME, name);
}

/**
 * Returns the value for the argument. If the argument value is 
 * obtained from the request, then the <code>RequestKeys</code>
 * object is used to obtain the argument value.
 *
 * @param keys <code>RequestKeys</code> object that is used to obtain the value 
 *                   for the argument. Not used if the argument value is
 *                   a constant.
 * @return The value of the argument value.
 */
public String resolveValue(RequestKeys keys) {        
    // Same source rules as ActualParameterInfo, but here the string is compared directly without
    // an int mapping.
    String source = getStrAttribute(ATT_SOURCE);    
    
    if (source == null) {
        throw new IllegalArgumentException("The value of the 'source' attribute is not specified.");
    }
    
    String value = null;
    if (source.equals(ATTR_VALUE_SOURCE_CONSTANT)) {
        value = getStrAttribute(ATT_VALUE);
    } else if (source.equals(ATTR_VALUE_SOURCE_PARAMETER)) {
        // Unlike ActualParameterInfo, keys is not checked for null and an empty key name is still
        // looked up.
        value = keys.getValue(getStrAttribute(ATT_VALUE));
    } else {
        throw new IllegalArgumentException("The value of the source attribute is invalid: " + source);
    }    
    
    return value;
}

/**
 * Returns the value for the argument. This value is not 
 * validated and may be bogus under certain conditions,
 * for example:
 * <br>
 * <ul>
 * <li> If the source for the argument is obtained
 *      from the request and the value is derived from
 *      a key/pointer to the actual value.
 * <li> If the argument value needs to be type-converted
 *      to a different format than what it is stored 
 *      in the XML file.
 * </ul>
 * <p>
 * For this reason it is best not to assume that this 
 * value is correct for a given argument.
 *
 * @see ArgumentInfo#resolveValue(RequestKeys)
 * 
 * @return The parameter value.
 */
public String getValue() {
    return getStrAttribute(ATT_VALUE);
}

/**
 * Sets the value of this argument. 
 * 
 * @param value The value to set.
 */
public void setValue(String value) {
    setStrAttribute(ATT_VALUE, value);
}

/**
 * Returns the source of the argument value.
 * 
 * @return The argument value source.
 */
public String getSource() {
    return getStrAttribute(ATT_SOURCE); 
}

/**
 * Sets the source of the argument value.
 * @param source The argument value source.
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

}
