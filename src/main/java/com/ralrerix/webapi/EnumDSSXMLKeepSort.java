package com.ralrerix.webapi;

/**
 * Sort keeping options; they are not bit flags.
 */
public interface EnumDSSXMLKeepSort {
	public static final int DssXmlKeepSortDefinition = 1;
	public static final int DssXmlKeepSortOrder = 2;
}
