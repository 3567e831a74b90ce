/*
 * Attribute form display options for a control, with 0 reserved and options 1 to 4 in the order
 * listed.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLControlAttributeFormDisplayOption
{
	public static final int DssXmlControlAttributeFormReserved = 0;

	public static final int DssXmlControlAttributeDefaultForms = 1;

	public static final int DssXmlControlAttributeBrowseForms = 2;

	public static final int DssXmlControlAttributeDisplayForms = 3;

	public static final int DssXmlControlAttributeCustomForms = 4;
}
