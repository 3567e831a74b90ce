/*
 * Codes folder types 0, 1, 2, 4, 5, 7 and 8 as plain values, not bits, since 5 equals 4|1 and 7
 * equals 4|2|1; compare them with ==.
 */
package com.ralrerix.webapi;

/**
 *	Folder type
 *
 */
public interface EnumDSSXMLFolderType {
	public static final int DssXmlFolderReserved = 0;
	public static final int DssXmlFolderUser = 1;
	public static final int DssXmlFolderSystem = 2;
	public static final int DssXmlFolderSearch = 4;
	public static final int DssXmlFolderImage = 5;
	public static final int DssXmlFolderContainer = 7;  
	public static final int DssXmlFolderEmbedded = 8;
}
