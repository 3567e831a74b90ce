package com.ralrerix.web.objects;

import java.util.Map;

public class WebDrillPathHelper {
	/**
	 * Generate the XML for a drill path; delegates to WebDrillPathImpl.getDrillXML.
	 * @param guid The drill path ID
	 * @param drillPath The drill path template node keys
	 * @param objectContext The object context
	 * @param objectContextType The object context types
	 * @param factory The WebObjectsFactory
	 * @param optionalAttributeValues The attributes list and their values
	 * @return The XML string.
	 */
	public static String getDrillXML(String guid, String[] drillPath, Map objectContext, 
									 String[] objectContextType,
									 WebObjectsFactory factory, Map<String, String> optionalAttributeValues) {
		// Stateless pass-through to WebDrillPathImpl, which is not public, so callers outside the
		// package can build drill XML.
		return WebDrillPathImpl.getDrillXML(guid, drillPath, objectContext, objectContextType, factory, 
				optionalAttributeValues);
	}
}
