package com.ralrerix.utils;

import java.lang.reflect.Field;
import java.util.Hashtable;

public final class EnumValueFormatter {

	/**
	 * Given an integer value and class name of the enumeration to which this
	 * value belongs, extract the bit mask values into a human-readable String
	 * representation
	 * 
	 * @param enumVal - the value to convert to string
	 * @param enumClass - the class name of the enumeration to which this value
	 * belongs
	 * @return the string representation of the enum value
	 */
	public static String getString (int enumVal, String enumClass)
	{
		String enumString = String.valueOf(enumVal);		
		try {
			Class aclass = null;
			// Classes are cached by name in a synchronized Hashtable, so reflection lookup happens
			// once per enum class.
			if ( (aclass = (Class)enumMap.get(enumClass)) == null)
			{
				aclass = ReflectionHelper.classForName (enumClass);
				enumMap.put (enumClass, aclass);
			}
			Field [] enumMembers = aclass.getFields ();
			StringBuffer decoded = new StringBuffer ();
			decoded.append (enumString);
			decoded.append (" [ ");
			
			// list the names of all bit mask values contained in the value
			for (int i = 0; i < enumMembers.length; i++)
			{
				Field enumBit = enumMembers [i];
				// getInt is given the Field object as its instance argument; that only works for
				// static int fields, and any other public field throws, making the method return
				// just the plain number.
				if ( (enumBit.getInt(enumBit) & enumVal) ==  enumBit.getInt(enumBit) )
				{
					decoded.append (enumBit.getName() + " ");
					// Matched bits are cleared, so any leftover nonzero bits are reported as
					// unresolved; for example 5 with constants 1 and 4 leaves 0.
					enumVal &= ~enumBit.getInt (enumBit);
				}
			}
			if (enumVal != 0)
				decoded.append ("Unresolved..");
			decoded.append ("]");
			enumString = decoded.toString ();
		} catch (Exception e) { }
		return enumString;
	}
	
	private static Hashtable enumMap = new Hashtable();
}
