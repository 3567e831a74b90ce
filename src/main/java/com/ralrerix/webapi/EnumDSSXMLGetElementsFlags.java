package com.ralrerix.webapi;

/**
 * Indicates the returned result object data style
 */
public interface EnumDSSXMLGetElementsFlags 
{
	
    /**
     * Default
     */ 
	public static final int DssXmlGetElementsDefault = 0;
	
    /**
     * Return terse element IDs
     */ 
	public static final int DssXmlGetElementTerseIds = 1;
	
    /**
     * Note levels slice in couple with DssXmlGetElementAllOtherElements, which depends on this 
     */ 
	public static final int DssXmlGetElementLeafElements = 2;
	
    /**
     * Note levels slice in couple with  
     *  DssXmlGetElementLeafElements. If both of on, this flag supersedes
     * the 1st flag
     */ 
	public static final int DssXmlGetElementAllOtherElements = 4;
	
    /**
     * Note levels slice in couple with  
     *  DssXmlGetElementLeafElements
     * when passed in sequence call. 
     */ 
	public static final int DssXmlGetElementCustomSortElements = 8;
	
}


//end of GetElementsFlag
