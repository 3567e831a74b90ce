package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;

/**
 * Use this enum for 3 state flag <br>
 * 0 - YES <br>
 * 1 - NO <br>
 * 2 - MAYBE <br>
 */
public class EnumTriStateIndicator
{
	private int _value;
	private EnumTriStateIndicator(int value) 
	{
		_value = value;
	}
	
	//Enumeration values
	/** YES */
	public static final EnumTriStateIndicator YES = new EnumTriStateIndicator(0);
	/** NO */
	public static final EnumTriStateIndicator NO = new EnumTriStateIndicator(1);
	/** MAYBE */
	public static final EnumTriStateIndicator MAYBE = new EnumTriStateIndicator(2);
		
	// Conversions from and to boolean
	/**
	 * Converts to primitive boolean value. YES will be converted to 'true' boolean value, any other - to 'false' value.
	 */
	public boolean mapToBoolean()
	{
		// Only YES gives true; MAYBE maps to false just like NO.
		return (_value == 0);	
	}
	
	/**
	 * Converts to boolean object value. YES will be converted to 'true' boolean value, any other - to 'false' value.
	 */
	public Boolean mapToBooleanObject()
	{
		return (_value == 0) ? Boolean.TRUE : Boolean.FALSE;
	}
	
	/**
	 * Maps from boolean value to enumeration value
	 */
	public static EnumTriStateIndicator mapFromBoolean(boolean boolVal)
	{
		return boolVal ? YES : NO;		
	}
	
	// Conversions from and to int
	/**
	 * Converts to int value
	 */
	public int mapToInt()
	{
		return _value;	
	}
	
	/**
	 * Maps from integer value to enumeration value
	 */
	public static EnumTriStateIndicator mapFromInt(int intVal)
	{
		// Any value outside 0 to 2 is logged as a warning and then thrown as
		// IllegalArgumentException.
		switch (intVal)
		{
		    case 0:
		    	return YES;
		    case 1:
		    	return NO;	
		    case 2:
		    	return MAYBE;	
		    default:
		    	IllegalArgumentException iae = new IllegalArgumentException("Incorrect enumeration value passed");
		    	Log.logger.logp(Level.WARNING, EnumTriStateIndicator.class.getName(), "mapFromInt", "EXCEPTION", iae);
				throw iae;
		}	
	}
}
