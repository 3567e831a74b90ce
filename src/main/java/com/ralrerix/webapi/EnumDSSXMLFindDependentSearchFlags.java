/*
 * Defines one bit for each search option used when finding dependents, plus a default built from
 * them.
 */
package com.ralrerix.webapi;

/**
 * 
 *  Search flags for find dependent documents
 *
 */
public interface EnumDSSXMLFindDependentSearchFlags {
	public static final int DssXMLFindDependentSearchExpandGroup = 0x0001;
	public static final int DssXMLFindDependentSearchExpandDefaultAddress = 0x0002;
	public static final int DssXMLFindDependentSearchOwner = 0x0004;
	public static final int DssXMLFindDependentSearchRecipient = 0x0008;
	/**
	 * Sets all four search bits: 0x1 | 0x2 | 0x4 | 0x8 equals 0xF, so dropping one option means
	 * ANDing out its mask.
	 */
	public static final int DssXMLFindDependentSearchDefault = DssXMLFindDependentSearchExpandGroup | 
															   DssXMLFindDependentSearchExpandDefaultAddress | 
															   DssXMLFindDependentSearchOwner | 
															   DssXMLFindDependentSearchRecipient;
}
