package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * Node subclass whose type-specific hooks are all empty, so its XML and SAX handling is entirely
 * that of the base class.
 */
class WebMeNodeImpl extends WebNodeImpl {
	
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebMeNodeImpl";

	WebMeNodeImpl(WebObjectsFactory f, int element, WebExpressionImpl expression){
		// The literals 1 and 9 are passed to the base constructor as they stand; only element and
		// expression come from the caller.
		super(f, 1, 9, element, expression);
	}


	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebNodeImpl#buildTypeSpecificLongBody(com.ralrerix.web.objects.WebXMLBuilder)
	 */
	void buildTypeSpecificLongBody(WebXMLBuilder builder) {
		// WebMeNode does nothing in this method
	}


	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebNodeImpl#buildTypeSpecificShortXML(com.ralrerix.web.objects.WebXMLBuilder)
	 */
	void buildTypeSpecificShortXML(WebXMLBuilder builder) {
		// WebMeNode does nothing in this method
	}


	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebNodeImpl#handleTypeSpecificShort(com.ralrerix.utils.xml.SAXSupport, java.lang.String, com.ralrerix.utils.xml.AttributesXt)
	 */
	void handleTypeSpecificShort(SAXSupport sax, String name, AttributesXt atts)
	throws SAXException {
		// WebMeNode does nothing in this method
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebNodeImpl#buildTypeSpecificOis(com.ralrerix.web.objects.WebXMLBuilder, com.ralrerix.web.objects.WebObjectInfoImpl)
	 */
	void buildTypeSpecificOis(WebXMLBuilder builder, WebObjectInfoImpl oi) {
		// WebMeNode does nothing in this method
	}


	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebNodeImpl#handleTypeSpecificLong(com.ralrerix.utils.xml.SAXSupport, java.lang.String, com.ralrerix.utils.xml.AttributesXt)
	 */
	void handleTypeSpecificLong(SAXSupport sax, String name, AttributesXt atts)
	throws SAXException {
		// WebMeNode does nothing in this method
	}
}
