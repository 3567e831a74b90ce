/*
 * Gives six codes from 1 to 6; none is 0, so an int left at its default of 0 matches no type.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLERType 
{
	public static final int DssXmlERType11 = 1;
	public static final int DssXmlERType1M = 2;
	public static final int DssXmlERTypeM1 = 3;
	public static final int DssXmlERTypeMM = 4;
	public static final int DssXmlERTypeParallel = 5;
	public static final int DssXmlERTypePerpendicular = 6;
}
