/*
 * Numbers field group data levels 1 to 4; no constant is 0, so an int left at its default matches
 * none.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLFieldGroupDataLevel 
{
	public static final int DssXmlFieldGroupDataLevelDefault = 1; 
	public static final int DssXmlFieldGroupDataLevelSimple = 2; 
	public static final int DssXmlFieldGroupDataLevelDefaultReport = 3; 
	public static final int DssXmlFieldGroupDataLevelGroupBy = 4;
	
}
