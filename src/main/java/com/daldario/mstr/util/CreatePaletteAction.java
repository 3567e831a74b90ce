/*
 * Makes sure a color palette named in an XML element exists on the server with the same colors,
 * and returns its ID. The public updatePalette gets all palettes as JSON and finds the one whose
 * "n" equals the element's name attribute. It then compares color arrays: on a difference it saves
 * a new definition, on equal colors it reuses the stored "pltid", and with no match it creates
 * one. Both save paths build the same definition XML from the element's color children, converted
 * by hexToInt.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.genesyslab.gi2.json.JsonContainer;
import com.genesyslab.gi2.json.JsonParser;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Element;
import org.json.simple.parser.ParseException;

public class CreatePaletteAction
{
	public static String updatePalette(MstrSession session, Element xmlPalette)
	{
		// Stays null when a server, IO or JSON parse exception is caught below, so callers get
		// null rather than an exception for those failures.
		String paletteID = null;
		
		IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
		try
		{
			String themeName = xmlPalette.getAttributeValue("name");
			
			IDSSXMLObjectServer objectServer = serverSession.getObjectServer();
			String palettes = serverSession.getObjectServer().getAllPalettes(session.getID());
	
			//example of reply
			//{"palettes":[{"n":"...","pltid":"...","cfi":"","colors": [-1381688,-1381688,-1,-1,-1,-11578716,-11578716,-1382165]}, { ... } ]
	
			JsonParser parser = new JsonParser();
			// The reply is read as a JSON object holding a "palettes" array whose entries carry a
			// name under "n", an ID under "pltid" and integer colors.
			JsonContainer container = (JsonContainer) parser.parse(new StringReader(palettes));
			
			List<JsonContainer> list = container.getArray("palettes");
			JsonContainer palette = null;
			// Name matching is exact and case-sensitive, and only the first palette with that name
			// is used.
			for (JsonContainer cont : list)
			{
				if (themeName.equals(cont.getString("n")))
				{
					palette = cont;
					break;
				}			
			}
			
			if (palette != null)
			{
				int[] existColors = extractColors(palette);
				int[] newColors = extractColors(xmlPalette);
				// Arrays.equals checks order and length, so reordered or extra colors count as a
				// change even when the same values are present.
				if (!Arrays.equals(existColors, newColors))
				{
					paletteID = updatePalette(objectServer, session.getID(), xmlPalette);
				}
				else
				{
					paletteID = palette.getString("pltid");					
				}
			}
			else
			{
				//create palette
				paletteID = createPalette(objectServer, session.getID(), xmlPalette);
			}
		}
		catch (MSTRWebAPIException | IOException | ParseException ex)
		{
			ex.printStackTrace();
		}

		return paletteID;
	}
	
	private static String updatePalette(IDSSXMLObjectServer objectServer, String sessionID, Element palette) throws MSTRWebAPIException
	{
		// The definition holds one <e v="..."/> per color child, in document order, with v the
		// decimal value from hexToInt; for example "#102030" becomes <e v="3153936"/>.
		StringBuilder builder = new StringBuilder("<mi rfd=\"1\"><def tp=\"2\"><colors>");
		for (Element color : palette.getChildren("color"))
		{
			builder.append("<e v=\"").append(hexToInt(color.getAttributeValue("value"))).append("\"/>");
		}
		builder.append("</colors></def></mi>");
		
		// The returned string is whatever ID the server gives the saved object, and it is passed
		// straight back to the caller.
		return objectServer.SaveAsObject(sessionID, 
				palette.getAttributeValue("name"), //name
				71, //object type
				"8DD3217B69DE43DBBBEC865BE4A2EC39", //default theme project
				builder.toString(), //palette def as string
				268451911,
				0);
	}

	private static String createPalette(IDSSXMLObjectServer objectServer, String sessionID, Element palette) throws MSTRWebAPIException
	{
		StringBuilder builder = new StringBuilder("<mi rfd=\"1\"><def tp=\"2\"><colors>");
		for (Element color : palette.getChildren("color"))
		{
			builder.append("<e v=\"").append(hexToInt(color.getAttributeValue("value"))).append("\"/>");
		}
		builder.append("</colors></def></mi>");
		
		return objectServer.SaveAsObject(sessionID, 
				palette.getAttributeValue("name"), //name
				71, //object type
				"8DD3217B69DE43DBBBEC865BE4A2EC39", //default theme project
				builder.toString(), //palette def as string
				268451911,
				0);
	}
	
	/**
	 * Each array item is read through its toString form and parsed as an int; an item that is not
	 * an integer throws NumberFormatException, which the caller's catch clause does not list.
	 */
	private static int[] extractColors(JsonContainer container)
	{
		List<JsonContainer> colors = container.getArray("colors");
		int[] result = new int[colors.size()];
		int i = 0;
		for (Object color : colors)
		{
			int value = Integer.parseInt(color.toString());
			result[i++] = value;
		}
		return result;
	}
	
	/**
	 * Reads the "value" attribute of each color child in order, so the result lines up index by
	 * index with the JSON array for the comparison in updatePalette.
	 */
	private static int[] extractColors(Element element)
	{
		List<Element> colors = element.getChildren("color");
		int[] result = new int[colors.size()];
		int i = 0;
		for (Element elem : colors)
		{
			String color = elem.getAttributeValue("value");
			result[i++] = hexToInt(color);
		}
		return result;		
	}
	
	/**
	 * 
	 * @param hex line in format "#RRGGBB"
	 */
	private static int hexToInt(String hex)
	{
		// Puts red in the low byte, green in the second and blue in the third, so "#102030" gives
		// 16 + (32 << 8) + (48 << 16) = 16 + 8192 + 3145728 = 3153936; characters after the
		// seventh are ignored and a shorter string throws.
		return  Integer.valueOf(hex.substring(1, 3),16) + 
				(Integer.valueOf(hex.substring(3, 5),16) << 8) +
			    (Integer.valueOf(hex.substring(5, 7),16) << 16);
	}
}
