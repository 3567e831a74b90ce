/*
 * Two cache swap policy codes, numbered 0 and 1.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLCacheSwapPolicy
{
	public static final int DssXmlCacheSwapPolicyLRU = 0;

	public static final int DssXmlCacheSwapPolicyLHC = 1;
}
