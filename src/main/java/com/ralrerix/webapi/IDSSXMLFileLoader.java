/*
 * Declares graph loading and saving for a session. LoadGraph either pushes the graph to an
 * IContentConsumer or returns it as bytes, optionally writing a value back through an IntWrapper.
 * SaveGraph takes an update-setting string and graph properties and returns nothing.
 */
package com.ralrerix.webapi;

/**
 * DSSFileLoader Class
 *
 */
public interface IDSSXMLFileLoader
{
	final public static String DEFAULT_LoadGraph_windowSetting = "";
	final public static int DEFAULT_LoadGraph_stateID = -1;
	final public static int DEFAULT_LoadGraph_graphImgType = 1;
	final public static String DEFAULT_LoadGraph_graphProp = "";
	
	/**
	 * The consumer form returns nothing, so the graph reaches the caller only through the
	 * consumer.
	 */
	void LoadGraph(String sessionState, String bstrSource, String bstrGraphFormatInfo, int nGraphWidth, int graphFormatType, String messageID, IContentConsumer consumer)throws MSTRWebAPIException;
	
	byte[] LoadGraph(String sessionState, String bstrSource, String bstrGraphFormatInfo, int nGraphWidth, int graphFormatType, String messageID) throws MSTRWebAPIException;
	
	byte[] LoadGraph(String sessionState, String bstrSource, String bstrGraphFormatInfo, int nGraphWidth, int graphFormatType, String messageID, IntWrapper flag) throws MSTRWebAPIException;
	
	/**
	 * Same values as the LoadGraph defaults; the two groups are separate constants, so changing
	 * one does not change the other.
	 */
	final public static String DEFAULT_SaveGraph_windowSetting = "";
	final public static int DEFAULT_SaveGraph_stateID = -1;
	final public static int DEFAULT_SaveGraph_graphImgType = 1;
	final public static String DEFAULT_SaveGraph_graphProp = "";
	
	void SaveGraph(String sessionState, String bstrSource, String bstrGraphFormatInfo, String bstrGraphUpdateSetting, int nGraphWidth, int graphFormatType, String graphProp) throws MSTRWebAPIException;
}
