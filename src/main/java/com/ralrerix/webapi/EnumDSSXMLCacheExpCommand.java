package com.ralrerix.webapi;

public interface EnumDSSXMLCacheExpCommand
{
	/**
	 * Invalidate is 0, so an unset int field selects it.
	 */
	public static final int DssXmlCacheExpCommandInvalidate = 0;
	//same as invalidate 	
	public static final int DssXmlCacheExpCommandDelete = 1;
	//This enum will purge everything in the cache file on disk
	public static final int DssXmlCacheExpCommandElementPurge = 2;
}
