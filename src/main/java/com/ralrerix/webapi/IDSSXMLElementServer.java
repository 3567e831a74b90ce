/*
 * Declares element and hierarchy browsing calls that each take a session state and return a
 * String, with blockBegin and blockCount arguments on every method. It also defines default
 * constants for the GetElements and GetHierarchy arguments.
 */
package com.ralrerix.webapi;

/**
 * DSSElementServer Class
 *
 */
public interface IDSSXMLElementServer
{	
	/**
	 * These are plain constants that the interface never applies, so callers pass them explicitly;
	 * GetElements names its int flag argument options, not flags.
	 */
	final public static String DEFAULT_GetElements_attributeForms = "";
	final public static String DEFAULT_GetElements_browsePath = "";
	final public static String DEFAULT_GetElements_filter = "";
	final public static String DEFAULT_GetElements_resolution = "";
	final public static int DEFAULT_GetElements_flags = 0;
	final public static int DEFAULT_GetElements_blockBegin = 1;
	final public static int DEFAULT_GetElements_blockCount = -1;

	final public static String DEFAULT_GetHierarchy_attributeID = "";
	final public static String DEFAULT_GetHierarchy_browsePath = "";
	final public static int DEFAULT_GetHierarchy_flags = 0;
	final public static int DEFAULT_GetHierarchy_level = 0;
	final public static int DEFAULT_GetHierarchy_blockCount = -1;
	
	String GetElements(String sessionState, String projectID, String forms, String sObjectID, String browsePath,
			String filterType, int options, int blockBegin, int blockCount) throws MSTRWebAPIException;
	
	String GetHierarchy(String sessionState, String sAttributeID, String sHierarchyPath, String filterType,
			int ntokens, int blockBegin, int blockCount)  throws MSTRWebAPIException;
	
	/**
	 * This form and the next both take securityFilters as their final argument, after the three
	 * int arguments.
	 */
	String GetElementsEx(String sessionState, String attributeID, String browsePath,
			String sForms, String resolution, String filter, int flags, int blockBegin,
			int blockCount, String securityFilters) throws MSTRWebAPIException;
	
	
	/**
	 * Swaps browsePath and attributeID relative to the overload above and inserts attributeEleID,
	 * so arguments cannot be carried over position for position.
	 */
	String GetElementsEx(String sessionState, String browsePath,  
	String attributeID, String attributeEleID,String sForms, String resolution, String filter,
			int flags, int blockBegin, int blockCount, String securityFilters) throws MSTRWebAPIException;
	
}
