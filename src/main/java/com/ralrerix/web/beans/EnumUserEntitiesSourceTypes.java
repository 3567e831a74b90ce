/*
 * Three source-type codes written as hex literals 0, 1 and 2; 0 is the default.
 */
package com.ralrerix.web.beans;

public interface EnumUserEntitiesSourceTypes
{
	public static final int UserEntitiesSourceTypeDefault			= 0x00;

	public static final int UserEntitiesSourceTypeTopLevelGroups 	= 0x01;

	public static final int UserEntitiesSourceTypeAllGroups 		= 0x02;
}
