/*
 * Builds, sends and parses the XML commands used by the architect tasks. getParser returns a SAX
 * parser with external entity and DTD loading switched off where the implementation allows it. The
 * builder methods first stack the st, sst, st and cmd elements, then add a "srch" request with one
 * or two "oi" entries. ExecuteSearch sends a built request, reads a message id from the reply
 * wrapper, and polls with "gsr" commands carrying that id until a non-empty reply arrives.
 * ExecuteXMLCommand sends a ready-made command string once.
 */
package com.ralrerix.web.app.tasks.architect.utils;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.util.UUID;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ParserUtils {
	/**
	 * If the factory rejects these features the exception is swallowed and a parser is still
	 * returned. Only a failure in newSAXParser is wrapped in TaskException.
	 */
	public static SAXParser getParser() throws TaskException 
	{
	
		SAXParserFactory factory = SAXParserFactory.newInstance();
		
		// keep external entities and DTDs from being resolved
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			// parser implementation does not support these features
		}
		
		SAXParser saxparser = null;
		try {
			saxparser = factory.newSAXParser();
		} catch (Exception e) {
			throw new TaskException(e);
		} 

		return saxparser;
		
	}

	/**
	 * The elements are added in the order st, sst, st, cmd, and callers add their command element
	 * after cmd.
	 */
	public static XMLBuilder basicXMLBbuilder()
	{
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild ("st");
		xmlBuilder.addChild("sst");
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("cmd");
		return xmlBuilder;
	}
	
	/**
	 * sid is cut to its first 32 characters, so a shorter sid throws
	 * StringIndexOutOfBoundsException. siid is only added when non-empty, and a null siid throws
	 * NullPointerException in equals.
	 */
	public static XMLBuilder basicSearchBbuilder(String sid, String siid) throws TaskException
	{
		XMLBuilder xmlBuilder = basicXMLBbuilder();
		xmlBuilder.addChild("srch");
		xmlBuilder.addAttribute("sid",sid.substring(0,32));
		if( !siid.equals(""))
			xmlBuilder.addAttribute("siid", siid);

		xmlBuilder.addChild("mi");
		xmlBuilder.addAttribute("rfd", 1);
		xmlBuilder.addChild("in");
		addSearchChild( xmlBuilder);
		xmlBuilder.closeElement();
		return xmlBuilder;
	}

	/**
	 * This matches basicSearchBbuilder except that a second "oi" entry carrying folderID follows
	 * the first one.
	 */
	public static XMLBuilder folderSearchBuilder(String sid, String siid, String folderID) throws TaskException
	{
		XMLBuilder xmlBuilder = ParserUtils.basicXMLBbuilder();
		xmlBuilder.addChild("srch");
		xmlBuilder.addAttribute("sid",sid.substring(0,32));
		if( !siid.equals(""))
			xmlBuilder.addAttribute("siid", siid);
		
		xmlBuilder.addChild("mi");
		xmlBuilder.addAttribute("rfd", 1);
		
		xmlBuilder.addChild("in");
		ParserUtils.addSearchChild( xmlBuilder);
		addSearchRootChild(xmlBuilder, folderID);
		xmlBuilder.closeElement();
		return xmlBuilder;
	}
	
	private static void addSearchChild(XMLBuilder xmlBuilder) {
		xmlBuilder.addChild("oi");
		xmlBuilder.addAttribute("id",1);
		// A random UUID with its dashes removed gives a fresh 32-character hexadecimal id on every
		// call.
		xmlBuilder.addAttribute("did", UUID.randomUUID().toString().replaceAll("-",""));
		xmlBuilder.addAttribute("ab","");
		xmlBuilder.addAttribute("des","");
		xmlBuilder.addAttribute("bodyDirty",1);
		xmlBuilder.addAttribute("n", "");
		xmlBuilder.addAttribute("nct","");
		xmlBuilder.addAttribute("nmdt", "");
		xmlBuilder.addAttribute("tp", 39);
		xmlBuilder.addAttribute("stp",0);
		xmlBuilder.addAttribute("acg", 0);
		xmlBuilder.addAttribute("sta",0);
		xmlBuilder.addAttribute("hid",0);
		xmlBuilder.addAttribute("mf",1);
		xmlBuilder.addAttribute("dirty",1);
		xmlBuilder.addAttribute("new", 1);
		
		xmlBuilder.closeElement();
	}

	private static void addSearchRootChild(XMLBuilder xmlBuilder, String folderID) {
		xmlBuilder.addChild("oi");
		xmlBuilder.addAttribute("id",2);
		xmlBuilder.addAttribute("did", folderID);
		xmlBuilder.addAttribute("ab","");
		xmlBuilder.addAttribute("des","");
		xmlBuilder.addAttribute("n", "");
		xmlBuilder.addAttribute("nct","");
		xmlBuilder.addAttribute("nmdt", "");
		xmlBuilder.addAttribute("tp", 29);
		xmlBuilder.addAttribute("stp",-1);
		xmlBuilder.addAttribute("acg", 0);
		xmlBuilder.addAttribute("sta",0);
		xmlBuilder.addAttribute("ext_type", 0);
		xmlBuilder.addAttribute("hid",0);
		
		xmlBuilder.closeElement();
	}

	/**
	 * The first send returns either the results or an empty string, and the message id written
	 * into sw is what later polls use to fetch the results.
	 */
	public static String ExecuteSearch( String sid, XMLBuilder xmlBuilder, int searchResultFlags, int deepTraverseFlags) throws TaskException {
		String MID  = "";
		StringWrapper sw = new StringWrapper();
		String ret = "";
		try {
			ret = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlBuilder.toString(), sid, null, 0, new IntWrapper(), sw);
			MID = sw.toString();
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
		
		// poll for the search results until they arrive or the attempts run out
		int loopCount = 0;
		// At most 1000 polls with a 100 ms sleep each, about 100 seconds, after which the empty
		// string is returned. Each poll builds a new "gsr" command, adding xfg only when
		// deepTraverseFlags is positive.
		while(ret.equals("") &&  loopCount < 1000)
		{
			try
			{
				loopCount++;
				Thread.currentThread();
				Thread.sleep(100);
			}
			catch(Exception e)
			{
				
			}
			
			xmlBuilder = basicXMLBbuilder();
			xmlBuilder.addChild("gsr");
			xmlBuilder.addAttribute("sid",sid.substring(0,32));
			xmlBuilder.addAttribute("mid",MID);
			xmlBuilder.addAttribute("fg",searchResultFlags);
			xmlBuilder.addAttribute("bb",1);
			xmlBuilder.addAttribute("bc",-1);
			if( deepTraverseFlags > 0 )
				xmlBuilder.addAttribute("xfg",deepTraverseFlags);
			xmlBuilder.closeAll();

			try {
				ret = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlBuilder.toString(), sid, null, 0, new IntWrapper(), sw);
			} catch (MSTRWebAPIException e) {
				throw new TaskException(e);
			}
		}
		
		return ret;
	}

	/**
	 * There is no polling here, so an empty reply is returned as it is.
	 */
	public static String ExecuteXMLCommand(String sid, String command) throws TaskException
	{
		String ret = "";
		try {
			ret = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(command, sid, null, 0, new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
		return ret;
	}	
		
}
