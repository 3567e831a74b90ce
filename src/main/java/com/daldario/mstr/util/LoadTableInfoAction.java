/*
 * Builds server XML commands under a fixed st, sst, st, cmd element chain and sends them through
 * the server session from DSSXMLClassFactory, returning the response XML as a string.
 * loadTableInfo asks for the definition of one table object, and loadTableColumns sends an "rti"
 * request carrying the table id. Both need a session id of at least 32 characters. The shortened
 * id goes into the XML, and the full id is passed to sendXMLCommand. basicXMLBbuilder builds the
 * same header and then chooses the command element from a numeric type code.
 */
package com.daldario.mstr.util;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class LoadTableInfoAction {

	
	/**
	 * Sends a "gob" (get object definition) command for the given table.
	 * @param sessionId
	 * @param schemaInstanceId
	 * @param tableId
	 * @return resulting xml
	 * @throws MSTRWebAPIException 
	 */
	public static String  loadTableInfo(String sessionId, String schemaInstanceId, String tableId ) throws MSTRWebAPIException{
		
		// Elements are opened in the order st, sst, st, cmd, gob, and the attributes added before
		// idtypes are set on the gob element.
		XMLBuilder xml =new XMLBuilder();
		xml.addChild("st");
		xml.addChild("sst");
		xml.addChild("st");
		xml.addChild("cmd");
		xml.addChild("gob");
		// Only the first 32 characters of the session id go into the XML, so a shorter id throws
		// StringIndexOutOfBoundsException.
		xml.addAttribute("sid", sessionId.substring(0,32));
		xml.addAttribute("siid", schemaInstanceId);
		xml.addAttribute("xfg", "1");
		xml.addAttribute("os", 32639);
		
		xml.addChild("idtypes");
		// The oi entry names the requested object by its id; closeElement ends it before closeAll
		// closes every element still open.
		xml.addChild("oi");
		xml.addAttribute("oid", tableId);
		xml.addAttribute("ot", 15);
		xml.closeElement();
		xml.closeAll();
		// These wrappers receive the HTTP status and error text from the call; the method passes
		// back only the returned string.
		IntWrapper http =new IntWrapper();
		StringWrapper error =new StringWrapper();
		String xmlCommand = xml.toString();
 		
		String result = null;
		
		result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlCommand, sessionId, null, 0, http, error);
	    return result;
	}
	
	/**
	 * Same header as loadTableInfo, but the command is "rti" with the table id in tbid, and it has
	 * no os or idtypes parts.
	 */
	public static String loadTableColumns(String sessionId, String schemaInstanceId, String tableId) throws MSTRWebAPIException{

		XMLBuilder xml =new XMLBuilder();
		xml.addChild("st");
		xml.addChild("sst");
		xml.addChild("st");
		xml.addChild("cmd");
		xml.addChild("rti");
		xml.addAttribute("sid", sessionId.substring(0,32));
		xml.addAttribute("siid", schemaInstanceId);
		xml.addAttribute("tbid", tableId);
		xml.closeAll();

		IntWrapper http =new IntWrapper();
		StringWrapper error =new StringWrapper();

		// send this xml string and retrieve resulting xml
		return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml.toString(), sessionId, null, 0, http, error);
		}
	
	/**
	 * Returns a builder that has the header and one command element for commandType, left open for
	 * the caller to finish. A type outside the listed cases leaves cmd with no child. Types 1005
	 * and 1022 never read sessionId. For example, 1001 gives rti with sid and siid, which is how
	 * loadTableColumns starts before it adds tbid.
	 */
	private static XMLBuilder basicXMLBbuilder(String schemaInstanceId, 
			   int commandType,
			   String sessionId){
		
		XMLBuilder xml =new XMLBuilder();
		//header
		xml.addChild("st");
		xml.addChild("sst");
		xml.addChild("st");
		xml.addChild("cmd");
		
		switch(commandType){
		
		case 1001:
			
		xml.addChild("rti");
		xml.addAttribute("sid", sessionId.substring(0,32));
		xml.addAttribute("siid", schemaInstanceId);
		break;
		
		case 1005:
			
		xml.addChild("schml");
		xml.addAttribute("siid", schemaInstanceId);
		break;
		
		case 1006:  
			
		xml.addChild("rtri"); 
		xml.addAttribute("sid", sessionId.substring(0,32));
		xml.addAttribute("siid", schemaInstanceId);
		break;
		
		case 1007: 
		xml.addChild("gar"); 
		xml.addAttribute("sid", sessionId.substring(0,32));
		xml.addAttribute("siid", schemaInstanceId);
		break;
		
		case 1026: 
		xml.addChild("grl"); 
		xml.addAttribute("sid", sessionId.substring(0,32));
		xml.addAttribute("siid", schemaInstanceId);

		break;
			
		case 1022:
			
		// For 1022 a schm element with smt 22 is nested inside schml.
		xml.addChild("schml");
		xml.addAttribute("siid", schemaInstanceId);
		xml.addChild("schm"); 
		xml.addAttribute("smt", 22);
		
			break;
				
		case 1002: 
				
				xml.addChild("gob"); 
				xml.addAttribute("sid", sessionId.substring(0,32));
				xml.addAttribute("siid", schemaInstanceId);
				xml.addAttribute("xfg", "1");
				
				break;

		case 1003:

			xml.addChild("gep");
			xml.addAttribute("sid", sessionId.substring(0,32));
			xml.addAttribute("siid", schemaInstanceId);
	
			break;
			
		case 1004:
			
			xml.addChild("isc");
			xml.addAttribute("sid", sessionId.substring(0,32));
			xml.addAttribute("siid", schemaInstanceId);
			
			break;
		}
		
		return xml;
	}
}
