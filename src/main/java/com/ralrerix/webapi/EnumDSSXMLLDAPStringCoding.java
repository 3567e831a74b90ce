package com.ralrerix.webapi;

/**
 * UTF-8 is 0, the default value of an int.
 */
public interface EnumDSSXMLLDAPStringCoding {
	public static final int DssXmlLDAPStringCodingUTF8 = 0;
	public static final int DssXmlLDAPStringCodingMultiByte = 1;
}
