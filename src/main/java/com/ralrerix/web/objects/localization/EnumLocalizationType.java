/*
 * Defines localization areas as single-bit flags, with one named, immutable instance per flag, so
 * areas can be combined in an int mask or passed one at a time as objects. isFlagSet links the two
 * forms by testing an instance's id against a mask. Instances compare and hash by id alone and
 * print as their name.
 */
package com.ralrerix.web.objects.localization;

import com.ralrerix.utils.log.Level;

public class EnumLocalizationType
{
	private static final String CLASSNAME = EnumLocalizationType.class.getName();
	/**
	 * Each id occupies its own bit, so any set of types OR-ed together stays decodable by
	 * isFlagSet.
	 */
	public static final int TYPE_METADATA = 0x1;
	public static final int TYPE_WAREHOUSE = 0x2;
	public static final int TYPE_NUMBER = 0x4;
	public static final int TYPE_MESSAGES = 0x8;
	public static final int TYPE_WEB_DISPLAY = 0x10;
	public static final int TYPE_DATETIME = 0x20;
	public static final int TYPE_WEB_SUPPORTED = 0x40;
	/**
	 * WEB_SUPPORTED is left out: the six listed bits give 0x3F, so isFlagSet(TYPE_ALL,
	 * WEB_SUPPORTED) tests 0x3F & 0x40 = 0 and returns false.
	 */
	public static final int TYPE_ALL = TYPE_METADATA | TYPE_WAREHOUSE
			| TYPE_DATETIME | TYPE_NUMBER | TYPE_MESSAGES | TYPE_WEB_DISPLAY;

	private static final String TYPE_METADATA_NAME = "METADATA";
	private static final String TYPE_WAREHOUSE_NAME = "WAREHOUSE";
	private static final String TYPE_DATETIME_NAME = "DATETIME";
	private static final String TYPE_NUMBER_NAME = "NUMBER";
	private static final String TYPE_MESSAGES_NAME = "MESSAGES";
	private static final String TYPE_WEB_DISPLAY_NAME = "WEB_DISPLAY";
	private static final String TYPE_WEB_SUPPORTED_NAME = "WEB_SUPPORTED";

	public static final EnumLocalizationType METADATA = new EnumLocalizationType(TYPE_METADATA_NAME,TYPE_METADATA);
	public static final EnumLocalizationType WAREHOUSE = new EnumLocalizationType(TYPE_WAREHOUSE_NAME,TYPE_WAREHOUSE);
	public static final EnumLocalizationType DATETIME = new EnumLocalizationType(TYPE_DATETIME_NAME,TYPE_DATETIME);
	public static final EnumLocalizationType NUMBER = new EnumLocalizationType(TYPE_NUMBER_NAME,TYPE_NUMBER);
	public static final EnumLocalizationType MESSAGES = new EnumLocalizationType(TYPE_MESSAGES_NAME,TYPE_MESSAGES);
	public static final EnumLocalizationType WEB_DISPLAY = new EnumLocalizationType(TYPE_WEB_DISPLAY_NAME,TYPE_WEB_DISPLAY);
	public static final EnumLocalizationType WEB_SUPPORTED = new EnumLocalizationType(TYPE_WEB_SUPPORTED_NAME,TYPE_WEB_SUPPORTED);
	
	public final String name;
	public final int id;
	
	private EnumLocalizationType(String name, int id) 
	{
		this.name = name;
		this.id = id;
	}
	
	/**
	 * True only when every bit of the element's id is in the mask; for mask 0x0C (NUMBER |
	 * MESSAGES), NUMBER gives 0x0C & 0x4 = 0x4, so true, while METADATA gives 0, so false.
	 */
	public static boolean isFlagSet(int bitmask, EnumLocalizationType element) 
	{
		return (bitmask & element.id) == element.id;
	}
	
	/**
	 * A boxed Number still compares false, but the comparison is logged as SEVERE with a stack
	 * trace, so raw int ids passed where instances are expected show up in the log.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof EnumLocalizationType)
		{
			return id == ((EnumLocalizationType) o).id;
		}
		
		if (o instanceof Number)
		{
			Log.logger.logp(Level.SEVERE, CLASSNAME, "equals",
					"EXCEPTION", new Exception("Unexpected Number comparison - please inform Web team!!"));
		}
		
		return false;
	}
	
	/**
	 * Hashes the id exactly as an Integer would, which keeps hashCode consistent with the id-based
	 * equals.
	 */
	public int hashCode()
	{
		return Integer.valueOf(id).hashCode(); // Defer to java.lang.Integer hash code
	}
	
	public String toString()
	{
		return name;
	}

}
