package com.ralrerix.webapi;

/**
 * Sequential encoding codes. Base64 is zero, so an unset int field reads as Base64.
 */
public interface EnumDSSXMLEmailContentEncodingTypes {
	public static final int DssXMLEmailContentEncodingTypeBase64 = 0x0000;//     Base64.
	public static final int DssXMLEmailContentEncodingTypeQuotedPrintable = 0x0001;//     Quoted Printable.
	public static final int DssXMLEmailContentEncodingTypeBit7 = 0x0002;//        7 bit US ASCII.
	public static final int DssXMLEmailContentEncodingTypeBit8 = 0x0003;//       8 bit non US-ASCII.
	public static final int DssXMLEmailContentEncodingTypeUU = 0x0004;//       uuencode.
	public static final int DssXMLEmailContentEncodingTypeBinary = 0x0005;// Special binary, not necessarily MIME compliant.
}
