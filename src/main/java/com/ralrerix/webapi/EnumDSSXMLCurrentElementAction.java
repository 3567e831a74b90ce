/*
 * Navigation actions for the current element: 0 is reserved, then first, last, previous and next
 * are 1 to 4.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLCurrentElementAction
{
	public static final int DssXmlCurrentElementActionReserved = 0;

	public static final int DssXmlCurrentElementActionFirst = 1;

	public static final int DssXmlCurrentElementActionLast = 2;

	public static final int DssXmlCurrentElementActionPrevious = 3;

	public static final int DssXmlCurrentElementActionNext = 4;
}
