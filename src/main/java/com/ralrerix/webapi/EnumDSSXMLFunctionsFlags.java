package com.ralrerix.webapi;

/**
 * Constants used to provide extra processing information to the getParentFunctions and getChildFunctions asynchronous calls
 *
 */
public interface EnumDSSXMLFunctionsFlags 
{
    /**
     * Default,
     */ 
	public static final int DssXmlFunctionsDefault = 0;
	
	/**
	 * Skip DB Only functions
	 */
	public static final int DssXmlFunctionsSkipDBOnly = 1;	
	
	/**
	 * Skip functions that do not have a prefixed based representation in DB
	 */
	public static final int DssXmlFunctionsSkipNonPrefix = 2;	
	
	/**
	 * Skip functions that do not have a representation in DB
	 */
	public static final int DssXmlFunctionsSkipNonSQLArithmetic = 4;	
	
	/**
	 * Fill up definitions. This means that {@link EnumDSSXMLMetricFlags#DssXmlMetricShowDefinition} will have valid data in the returned metric nodes.
	 */
	public static final int DssXmlFunctionsIncludeDefinitions = 0x80000000;	
	
}
