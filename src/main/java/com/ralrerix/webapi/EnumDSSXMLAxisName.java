/*
 * Integer codes for the four grid axes, numbered 1 to 4, with no zero value.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLAxisName
{
	public static final int DssXmlAxisNameRows = 1;

	public static final int DssXmlAxisNameColumns = 2;

	public static final int DssXmlAxisNamePages = 3;

	public static final int DssXmlAxisNameChapters = 4;
}
