package com.ralrerix.web.transform;

import com.ralrerix.utils.PluginsHelper;
import com.ralrerix.utils.serialization.FlatStateSerializer;

/**
 * Default FormalParameter implementation.
 * Uses a state serializer to be able to compare two parameters.
 */
public class FormalParameterImpl implements FormalParameter 
{
	/**
	 * Holds the value already converted by checkValueAndRemapStrings, so a STRING default has had
	 * plugin resolution applied.
	 */
	private Object defaultValue;
	private String description;
	
	protected String  name; 
	
	private int       type;
	/**
	 * Null means "not set"; getValue(true) then falls back to the default. Because the setters
	 * reject null, once set it cannot be cleared back to null.
	 */
	private Object 	  actualValue    = null;
	private boolean   required;
	private FormalParameterAnnotation annotation = FormalParameterAnnotation.UNCLASSIFIED;
	/**
	 * Indexed by the numeric type code: 1 is STRING, 2 is INTEGER, 3 is FLOAT, 4 is BOOLEAN. Index
	 * 0 is the fallback for any out-of-range code.
	 */
	private static String[] paramTypes = { "UNKNOWN", "STRING", "INTEGER", "FLOAT", "BOOLEAN" };

	/**
	 * FormalParameterImpl constructor requires the parameter's name
	 * and its corresponding type.
	 * @param pName The name of the new parameter.
	 * @param pType The type of data represented by the parameter 
	 */
	public FormalParameterImpl(String pName, int pType) 
	{
		name         = pName;
		type         = pType;
		description  = "";
		defaultValue = null;
		actualValue	 = null;
		required     = false;
	}
	
	public FormalParameterImpl(String pName, int pType, FormalParameterAnnotation pAnnotation)
	{
		this(pName, pType);
		// A null annotation keeps the UNCLASSIFIED default, so getAnnotation never returns null.
		if (pAnnotation != null) { annotation = pAnnotation; }
	}
	
	public void checkValue(Object pValue) throws IllegalArgumentException
	{
		// Runs the same validation as the setters but discards the converted result. Use it to
		// test a value without storing it.
		checkValueAndRemapStrings(pValue);
	}

	/**
	 * Returns the current default value of the parameter.
	 * If no default value has been set, null is returned.
	 * @return a constant value or null if no default has been specified
	 * @see setDefaultValue
	 */
	public Object getDefaultValue() 
	{ 
		return defaultValue; 
	}

	/**
	 * Returns the description of the parameter.
	 * @return The description or an empty string if no descriptipon.
	 * @see setDescription
	 */
	public String getDescription() 
	{ 
		return description; 
	}
	
	/**
	 * Returns the name of the parameter.
	 * @return The name passed in the constructor.
	 */
	public String getName() 
	{ 
		return name; 
	}
	
	/**
	 * Returns the type as defined in constructor.
	 * @return The parameter type as defined in the constructor.
	 */
	public int getType() 
	{ 
		return type; 
	}
	
	/**
	 * Returns the current value of this parameter.
	 * If no actual value has been set, the parameter's
	 * default value is returned.  This assumes that the 
	 * default value has been set via setDefaultValue(), otherwise
	 * the returned value will be null.
	 * @return The run-time value assigned, or the default
	 * value.
	 * @see setValue
	 * @see setDefaultValue
	 */
	public Object getValue() 
	{
		return this.getValue(true /* useDefaultIfNone */);
	}
	
	public Object getValue(boolean useDefaultIfNone) 
	{
		// The default is used only when no actual value was set and the caller asks for it. For
		// example, with no actual value and default 5, getValue(true) gives 5 and getValue(false)
		// gives null.
		return (actualValue == null && useDefaultIfNone ? defaultValue : actualValue);
	}
		
	/** 
	 * Returns whether values are required or not.
	 * @return required Whether values are required or not.
	 * @see setRequired 
	 */
	public boolean isRequired() 
	{ 
		return required; 
	}
	
	/**
	 * Returns a string name of the specified numeric type.
	 * If an invalid type is passed in, returns "UNKNOWN".
	 */
	public String paramTypeToString(int pType)
	{
		String rv;
		
		// Codes outside 1..4, including 0 and negatives, map to "UNKNOWN" instead of indexing past
		// the array.
		if (pType < 1 || pType > 4) { rv = paramTypes[0]; }
		else                        { rv = paramTypes[pType]; }
		
		return rv;
	}
	
	/**
	 * Sets the new default value of this parameter.
	 * @param pValue The new default value. Cannot be null.
	 * @throws IllegalArgumentException If the pValue is null or
	 * not whole or in part the same type (e.g., String,
	 * Number, Boolean) as defined by the parameter.
	 * @see getDefaultValue
	 */
	public void setDefaultValue(Object pValue) throws IllegalArgumentException
	{
		defaultValue = checkValueAndRemapStrings(pValue);
	}

	/**
	 * Sets the user-friendly description of this parameter.
	 * @param pDescription The new description
	 * @see getDescription
	 */
	public void setDescription(String pDescription) 
	{
		description = pDescription;
	}

	/**
	 * Sets this parameter to a current actual calling value. 
	 * The value must be same type of value as defined by the parameter
	 * otherwise an exception is thrown.
	 * @param pValue The value of the parameter.  Cannot be null.
	 * @throws IllegalArgumentException If pValue is not
	 * whole or in part the same type (e.g., String,
	 * Number, Boolean) as defined by the parameter.
	 * @see setDefaultValue
	 * @see getValue
	 */
	public void setValue(Object pValue) throws IllegalArgumentException
	{
		actualValue = checkValueAndRemapStrings(pValue);
	}
	
	/**
	 * Sets whether values are required or not.
	 * @param pRequired Whether values are required or not
	 * @see isRequired
	 */
	public void setRequired(boolean pRequired) 
	{ 
		required = pRequired; 
	}
	
	public FormalParameterAnnotation getAnnotation()
	{
		return annotation;
	}
	
	public void setAnnotation(FormalParameterAnnotation pAnnotation)
	{
		// A null argument is ignored, so the annotation keeps its previous value.
		if (pAnnotation != null) { annotation = pAnnotation; }
	}

	/**
	 * Returns a string representation of this object's state.
	 * The key uniquely identifies this parameter and can be used
	 * with equals() to check for equivalence against other parameters.
	 * Does not check default, actual, or description but only
	 * whether name and type match, which are the two predominant
	 * properties of a parameter.
	 * @return A string state representation of the name and type properties.
	 */
	public String getStringKey()
	{
		// Only name and type feed the key. Two parameters that differ only in value, default or
		// description produce equal keys.
		FlatStateSerializer temp = new FlatStateSerializer();
		
		temp.addStr( name );
		temp.addInt( type );
		
		return temp.getState();
	}
	
	private Object checkValueAndRemapStrings(Object pValue) throws IllegalArgumentException
	{
		// Null is rejected for every type, including codes outside 1..4 that otherwise accept
		// anything.
		if (pValue == null)
		{
		    throw new IllegalArgumentException("Parameter '" + name + "' cannot have a null value.");
		}
		else
		{
		    switch (type)
		    {
			case 1: 
			    if (pValue instanceof String) 
			    { 
			        // A STRING value is replaced by whatever PluginsHelper.resolvePlugin returns,
			        // so the stored value may differ from the string passed in.
			        pValue = (Object)PluginsHelper.resolvePlugin((String)pValue); 
			    }
			    else 
			    { 
			        throw new IllegalArgumentException("Parameter '" + name + "' is not a String: " +pValue.getClass().getName()); 
			    }
			
			    break;
			    
			case 2: 
			    if (pValue instanceof Integer) { /* no change */ }
		        else if (pValue instanceof String) 
		        { 
		            try
		            { 
		                // Parses the string in base 10, so "12" becomes Integer 12. Other Number
		                // types such as Long are rejected below rather than converted.
		                pValue = new Integer((String)pValue); 
		            }
		            catch (NumberFormatException e)
		            {
		                throw new IllegalArgumentException("Parameter '" + name + "' is not an Integer: " + pValue); 
		            }
		        }
		        else 
		        { 
		            throw new IllegalArgumentException("Parameter '" + name + "' is not an Integer: " + pValue); 
		        }
			    
				break;
			    
			case 3: 
			    // Only Float passes unchanged; a Double or Integer is rejected. Strings such as
			    // "1.5" are parsed.
			    if (pValue instanceof Float) { /* no change */ }
				else if (pValue instanceof String)
				{ 
				    try
				    {
				        pValue = new Float((String)pValue); 
				    }
				    catch (NumberFormatException e)
				    {
                        throw new IllegalArgumentException("Parameter '" + name + "' is not a Float: " + pValue); 
				    }
				}
				else 
				{ 
				    throw new IllegalArgumentException("Parameter '" + name + "' is not a Float: " + pValue); 
				}
			    
				break;
			    
			case 4: 
			    if (pValue instanceof Boolean) { /* no change */ }
		        else if (pValue instanceof String) 
		        { 
		            // Accepts "1" or "0", or "true" or "false" in any letter case. Any other
		            // string, such as "yes", is rejected.
		            if (pValue.equals("1") || ((String)pValue).equalsIgnoreCase("true")) { pValue = Boolean.TRUE; }
		            else if (pValue.equals("0") || ((String)pValue).equalsIgnoreCase("false")) { pValue = Boolean.FALSE; }
		            else
		            {
                        throw new IllegalArgumentException("Parameter '" + name + "' is not a Boolean: " + pValue); 
		            }
		        }
		        else 
		        { 
		            throw new IllegalArgumentException("Parameter '" + name + "' is not a Boolean: " + pValue); 
		        }
		     
				break;
			    
			// Type codes other than 1..4 accept any non-null object unchanged.
			default:
		        // Other types: value is kept as is
			    break;
		    }
		}
		
		return pValue;
	}
}
