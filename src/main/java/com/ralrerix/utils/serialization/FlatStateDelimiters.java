package com.ralrerix.utils.serialization;

/**
 * Provides the constants for quickly serializing objects into Strings. The format looks like that: <br>
 * -subItem1.subItem2_-subItem1.subItem2.subItem3_
 * <ul>
 * <li>'*' - the next character should be interpreted literally.
 * <li>'-' - start of a sub-block.
 * <li>'_' - end of a sub-block.
 * <li>'.' - delimiter between sub-blocks/values.
 * <li>'&lt;' - escaped in values, since a state starting with it is taken as XML state.
 * <li>"*0" - null value.
 * </ul>
 * If it is necessary to put any of these delimiters as a part of value String, precede it with '*' (e.g. '*-' represents '-').
 * 
 * @see FlatStateSerializer
 * @see FlatStateTokenizer
 */

public interface FlatStateDelimiters {

	/* The '*' char - the next character should be interpreted literally. */
	public static final char CH_ESCAPE = '*';
	/* The '.' char - delimiter between sub-blocks/values. */
	public static final char CH_DELIM = '.';
	/* The '-' char - start of a sub-block. */
	public static final char CH_BRA = '-';
	/* The '_' char - end of a sub-block. */
	public static final char CH_KET = '_';
	/* The '<' char - represents XML state format. */
	public static final char CH_LESS = '<';

	/**
	 * Unambiguous as null because a literal '*' in a value is always written as "**", so "*0"
	 * never comes from a string "0".
	 */
	public static final String STR_NULL = "*0";
}
