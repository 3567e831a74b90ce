package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

/**
 * A placeholder in an expression node, written as an "nph" element with its index in "ix" (a
 * placeholder exists only for a positive index) and its name in "n".
 */
class WebNodePlaceHolderImpl implements WebNodePlaceHolder {

	private int index;
	private String name;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads the attributes of the "nph" element.
	 */
	void handleXML(SAXSupport parser, AttributesXt atts) throws SAXSupportException {
		index = atts.getIntValue("ix", 0);
		name = atts.getValue("n");
	}

	void buildXMLBody(WebXMLBuilder xmlBuilder) {
		xmlBuilder.addChild("nph");
		xmlBuilder.addAttribute("ix", index);
		if (name != null) {
			xmlBuilder.addAttribute("n", name);
		}
		xmlBuilder.closeElement();
	}
}
