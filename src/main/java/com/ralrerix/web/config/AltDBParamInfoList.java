/*
 * Configuration list for an altDBParam node, whose dbParamVal children are read as DBParamValInfo
 * elements.
 */
package com.ralrerix.web.config;

public class AltDBParamInfoList extends DBParamInfoList {
	public final static String NODE_DBPARAM = "altDBParam";
	
	public AltDBParamInfoList(){
		super();
		setNodeName(NODE_DBPARAM);
        registerElementInList( "dbParamVal", DBParamValInfo.class );
    
	}

}
