/*
 * Status codes for the current element, with 0 reserved and states 1 to 3.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLCurrentElementStatus
{

	public static final int DssXmlCurrentElementReserved = 0;

	public static final int DssXmlCurrentElementUnset = 1;

	public static final int DssXmlCurrentElementChosen = 2;

	public static final int DssXmlCurrentElementDesired = 3;
}
