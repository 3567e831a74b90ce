/*
 * Numbers extension types 1 to 8 as plain codes; DegradYes and DegradNo are two separate codes, 6
 * and 7, rather than one setting with a yes/no bit.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLExtnType {	
	public static final int DssXmlExtnTypeXProduct = 0x0001;
	public static final int DssXmlExtnTypeBreak = 0x0002;
	public static final int DssXmlExtnTypeFact = 0x0003;
	public static final int DssXmlExtnTypeAttribute = 0x0004;
	public static final int DssXmlExtnTypeTable = 0x0005;
	public static final int DssXmlExtnTypeDegradYes = 0x0006;
	public static final int DssXmlExtnTypeDegradNo = 0x0007;
	public static final int DssXmlExtnTypeMetric = 0x0008;
}
