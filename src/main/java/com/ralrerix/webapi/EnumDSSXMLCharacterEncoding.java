/*
 * Two character encoding codes: multibyte is 0 and UTF-8 is 1.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLCharacterEncoding
{
	public static final int MultiByte = 0;

	public static final int UTF8 = 1;
}
