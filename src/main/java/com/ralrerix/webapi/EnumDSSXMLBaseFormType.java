/*
 * Integer codes for the base form type of a value, numbered 1 to 12 in the order listed, plus two
 * special values at 0 and below.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLBaseFormType
{
	public static final int DssXmlBaseFormReserved = 0;

	/**
	 * Hidden is negative, so a range check that starts at zero would reject it.
	 */
	public static final int DssXmlBaseFormHidden = -1;

	public static final int DssXmlBaseFormDateTime = 1;

	public static final int DssXmlBaseFormNumber = 2;

	public static final int DssXmlBaseFormText = 3;

	public static final int DssXmlBaseFormPicture = 4;

	public static final int DssXmlBaseFormUrl = 5;

	public static final int DssXmlBaseFormEmail = 6;

	public static final int DssXmlBaseFormHTMLTag = 7;

	public static final int DssXmlBaseFormDate = 8;

	public static final int DssXmlBaseFormTime = 9;

	public static final int DssXmlBaseFormSymbol = 10;

	/** The base form is Big Decimal  */
	public static final int DssXmlBaseFormBigDecimal = 11;

	public static final int DssXmlBaseFormPhoneNumber = 12;
}
