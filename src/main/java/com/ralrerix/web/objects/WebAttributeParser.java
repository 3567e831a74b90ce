/*
 * Reads the "fi" element that WebAttributeImpl.buildXMLBody writes and puts its content back on
 * the attribute. handleBody sets the lookup-table and project-attribute flags from "rlt" and
 * "ipa". It then starts a FiHandler, which builds the form, browse-form and template-form
 * collections from the "fms", "bfs" and "tfs" children.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebAttributeParser extends WebOISAXParser {
	
	WebAttributeParser(WebAttributeImpl webattribute){
		super(webattribute);
		
	}

	WebAttributeImpl getWebAttributeImpl(){
		return (WebAttributeImpl) object;
	}
	
	
	void handleBody(SAXSupport support, String localName, AttributesXt attributes){
		
		if ("fi".equals(localName)) { //$NON-NLS-1$
			/* lookup table and project attribute flags */ 
			try {
				// A missing "rlt" reads as 0, so there is no lookup table; a missing "ipa" reads
				// as 1, so it is a project attribute. Both match the defaults set in reset().
				if (attributes.getIntValue("rlt", 0) == 1) {	//$NON-NLS-1$
					getWebAttributeImpl().requiresLookupTable = true;
				} else {
					getWebAttributeImpl().requiresLookupTable = false;
				}
				if (attributes.getIntValue("ipa", 1) == 1) {	//$NON-NLS-1$
					getWebAttributeImpl().setProjectAttribute(true);
				} else {
					getWebAttributeImpl().setProjectAttribute(false);
				}
			} catch (SAXException saxe) {
				// If either value cannot be read, both flags fall back to the same defaults.
				getWebAttributeImpl().requiresLookupTable = false;
				getWebAttributeImpl().setProjectAttribute(true);
			}
			// The handler is built with the parser so that it can receive the elements nested
			// inside "fi".
			new FiHandler(support);
		} 

	}
	
	private class FiHandler extends AbstractHandler {

		FiHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) {

			// get a attribute's forms collection
			if (depth == 1) {
				// Depth 1 means a direct child of "fi". Each tag gets a new collection that
				// handleForms fills, so if a tag repeats, only its last collection is kept.
				if ("fms".equals(localName)) { //$NON-NLS-1$
					getWebAttributeImpl().formCollection = new WebAttributeFormsImpl(
							getWebAttributeImpl().factory);
					getWebAttributeImpl().formCollection.handleForms(parser,
							getWebAttributeImpl());
				} else if ("bfs".equals(localName)) { //$NON-NLS-1$
					getWebAttributeImpl().browseFormCollection = new WebAttributeFormsImpl(
							getWebAttributeImpl().factory);
					getWebAttributeImpl().browseFormCollection.handleForms(parser,
							getWebAttributeImpl());
				} else if ("tfs".equals(localName)) { //$NON-NLS-1$
					getWebAttributeImpl().templateFormCollection = new WebAttributeFormsImpl(
							getWebAttributeImpl().factory);
					getWebAttributeImpl().templateFormCollection.handleForms(parser,
							getWebAttributeImpl());
				}
			}

		}

		protected void doEndElement(String uri, String localName, String qName) {

		}

	}


}
