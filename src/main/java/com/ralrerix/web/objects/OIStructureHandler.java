/*
 * Parses an XML structure with SAX. At each "mi" element it builds a WebObjectInfoImpl, lets that
 * object's parser consume the embedded element from the shared parser, and keeps the map it
 * produces.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import java.util.Map;

import org.xml.sax.SAXException;

class OIStructureHandler extends AbstractHandler {
	com.ralrerix.web.objects.WebObjectsFactory factory;

	Map rfdMap;

	OIStructureHandler(WebObjectsFactory f) {
		factory = f;
	}

	protected void doStartElement(String ns, String lname, String qname, AttributesXt xa)
			throws SAXException {
		if (lname.equals("mi")) {
			WebObjectInfoImpl mi = new WebObjectInfoImpl(factory
					, 50);
			mi.getSAXParser().handleEmbeddedMi(parser);
			// Each "mi" element replaces rfdMap, so only the last one's map remains. The field
			// stays null if no "mi" element is seen.
			rfdMap = mi.getSAXParser().myRfdMap();
		}
	}

	protected void doEndElement(String ns, String lname, String qname) throws Exception {
	}

}
