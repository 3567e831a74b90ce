/*
 * Defines one bit for each kind of dependent to return, plus a default that ORs all of them
 * together.
 */
package com.ralrerix.webapi;

/**
 * 
 *  Return flags for find dependent documents
 *
 */
public interface EnumDSSXMLFindDependentReturnFlags {
	public static final int DssXMLFindDependentReturnContact = 0x0001;
	public static final int DssXMLFindFindDependentReturnAddress = 0x0002;
	public static final int DssXMLFindDependentReturnSubscription = 0x0004;
	public static final int DssXMLFindDependentReturnDevice = 0x0008;
	/**
	 * Combines all four bits: 0x1 | 0x2 | 0x4 | 0x8 gives 0xF, so the default asks for every kind.
	 */
	public static final int DssXMLFindDependentReturnDefault = DssXMLFindDependentReturnContact | 
															   DssXMLFindFindDependentReturnAddress | 
															   DssXMLFindDependentReturnSubscription | 
															   DssXMLFindDependentReturnDevice;
}
