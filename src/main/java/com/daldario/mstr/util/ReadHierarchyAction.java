/*
 * Reads a hierarchy's definition XML and returns its parent-child links as [from, to] pairs of
 * attribute objects. Each "ad" entry that has an "ar" child gives one pair. Both ends are
 * reference ids that getObjectByRefId resolves through the definition's "in" list of "oi" entries.
 * It then loads each object from the session's object source.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.GI2ObjectDefinitionReader;
import com.ralrerix.web.objects.WebDimension;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class ReadHierarchyAction {

	/**
	 * 
	 * @param session
	 * @param hierarchy
	 * @return list of 2-items arrays [from,to]
	 * @throws WebObjectsException
	 */
	public static List<WebObjectInfo[]> getArrows(MstrSession session, WebDimension hierarchy) throws WebObjectsException {
		List<WebObjectInfo[]> result = new ArrayList<WebObjectInfo[]>();
		
		Document xml = GI2ObjectDefinitionReader.getObjectDefinition(hierarchy);
		Element root = xml.getRootElement();
		for(Element ad : root.getChildren("ad")) {
			Element ar = ad.getChild("ar");
			// An "ad" entry without "ar" has no link and adds no pair.
			if(ar == null) {
				continue;
			}
			String fromRfd = ad.getChild("at").getAttributeValue("rfd");
			// The target is read from ar, then rc, then at; a missing element on either path
			// throws NullPointerException.
			String toRfd = ar.getChild("rc").getChild("at").getAttributeValue("rfd");
			
			WebObjectInfo from = getObjectByRefId(session,root, fromRfd);
			WebObjectInfo to = getObjectByRefId(session,root, toRfd);
			result.add(new WebObjectInfo[]{from, to});
		}
		return result;
	}
	
	static WebObjectInfo getObjectByRefId(MstrSession session, Element metricDef, String rfid) throws WebObjectsException {
		WebObjectInfo result = null;
		// Finds the "oi" entry whose id equals rfid, then loads the object by its did and numeric
		// tp and populates it after setting flags. It returns null when no entry matches, and then
		// the pair holds a null.
		for(Element oi : metricDef.getChild("in").getChildren("oi")) {
			if(rfid.equals(oi.getAttributeValue("id"))) {
				String cuid = oi.getAttributeValue("did");
				// A missing or non-numeric tp throws NumberFormatException.
				int type = Integer.parseInt(oi.getAttributeValue("tp"));
				
				WebObjectSource wos = session.getWrapped().getFactory().getObjectSource();
				result = wos.getObject(cuid, type, false);
				result.setFlags(127);
				result.populate();
				
				break;
			}
		}
		return result;
	}
}
