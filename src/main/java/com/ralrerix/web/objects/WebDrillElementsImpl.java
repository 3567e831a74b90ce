/*
 * Holds an ordered list of drill elements, each an axis, depth and ordinal string, and moves them
 * between three forms: delimited strings passed to add, "dre" children written by addDres into a
 * caller's XMLBuilder, and "dre" elements read back by handleDres during SAX parsing. Each path
 * checks WebDrillElement.isValidated before storing, so an element missing any of its three values
 * is dropped silently rather than stored.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

class WebDrillElementsImpl implements WebDrillElements {
	
	WebDrillElementsImpl(WebObjectsFactory factory){
	}
	
	WebDrillElementsImpl(String[] elements){
		if (elements != null)
			for (int i=0; i < elements.length; ++i)
				add(elements[i]);
	}
	/**
	 * Field initializers run before constructor bodies, so the list already exists when the
	 * String[] constructor calls add.
	 */
	List drillElements = new ArrayList();
	
	public void add(String element) throws IllegalArgumentException {
		// Tokens are split on the letter A and empty tokens are skipped, so "1A2A5" gives axis 1,
		// depth 2, ordinal 5. "1AA5" yields only two tokens, so the third nextToken throws, the
		// exception is swallowed, and the half-filled element fails validation.
		StringTokenizer st = new StringTokenizer(element, "A", false);
		WebDrillElement webDElement = new WebDrillElement();
		try {
			String fa = st.nextToken().trim();
			if (fa.length() > 0)
				webDElement.setAxis(fa);
			String dpt = st.nextToken().trim();
			if (dpt.length() > 0)
				webDElement.setDepth(dpt);
			String ordinal = st.nextToken().trim();
			if (ordinal.length() > 0)
				webDElement.setOrdinal(ordinal);
		}catch(Exception e){
		}
		if (webDElement.isValidated())
			drillElements.add(webDElement);
		
	}

	public void clear(){
		drillElements.clear();
	}
	
	void addDres(XMLBuilder xmlBuilder){
		if (drillElements.size() > 0){
			WebDrillElement dEl = null;
			for (Iterator i=drillElements.iterator(); i.hasNext();){
				xmlBuilder.addChild("dre");
				dEl = (WebDrillElement)i.next();
				xmlBuilder.addAttribute("fa", dEl.getAxis());
				xmlBuilder.addAttribute("dpt", dEl.getDepth());
				xmlBuilder.addAttribute("o", dEl.getOrdinal());
				xmlBuilder.closeElements("dre", true);
			}
			
		}
	}

	void handleDres(SAXSupport parser) throws SAXException {
		// Clearing first makes parsed XML replace the current list instead of appending to it.
		drillElements.clear();
		new DresHandler(parser);
	}
	
	private class DresHandler extends AbstractHandler {
		 DresHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String ns, String name, String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1) {
				if ("dre".equals(name)) {
					WebDrillElement webDElement = new WebDrillElement();
					// Missing attributes default to empty strings, which isValidated rejects, so
					// such a "dre" node is skipped.
					webDElement.setAxis(attrs.getStrValue("fa", ""));
					webDElement.setDepth(attrs.getStrValue("dpt", ""));
					webDElement.setOrdinal(attrs.getStrValue("o", ""));
					if (webDElement.isValidated())
						drillElements.add(webDElement);
				}
			}
		}

		protected void doEndElement(String ns, String name, String qName) throws SAXException {
		}
	}
	
	private static class WebDrillElement {
		String fa ="";
		String dpt = "";
		String o = "";
		
		WebDrillElement(){
		}
		
		void setAxis(String axis){
			fa = axis;
		}
		void setDepth(String depth){
			dpt = depth;
		}
		void setOrdinal(String ordinal){
			o = ordinal;
		}
		
		String getAxis(){
			return fa;
		}
		String getDepth(){
			return dpt;
		}
		
		String getOrdinal(){
			return o;
		}
		/**
		 * True only when all three values are non-null and non-empty.
		 */
		boolean isValidated(){
			return (fa != null && fa.length() > 0 && dpt !=null && dpt.length() > 0 
				&& o!=null && o.length() > 0);
		}
	}
	
}
