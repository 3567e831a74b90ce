/*
 * Holds the four integer fields shared by attribute forms and metrics, read from and written to
 * attributes of their XML element.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

class TransactionUnitBase {

	private int flags;
	private int columnIndex;
	private int baseFormDataType;
	private int dataType;

	void handle(SAXSupport parser, WebObjectInfoImpl oiMap, AttributesXt attrs) throws SAXSupportException {
		// Each value defaults to 0 when absent, so a missing tinix maps the unit to column 0.
		flags = attrs.getIntValue("fg", 0);
		columnIndex = attrs.getIntValue("tinix", 0);
		baseFormDataType = attrs.getIntValue("bft", 0);
		dataType = attrs.getIntValue("dt", 0);
	}

	void buildStateBody(WebXMLBuilder xmlBuilder, WebObjectInfoImpl baseObject, int forSaving) {
		// Subclasses call this right after opening their element, so these attributes land on
		// tmapf or tmapm.
		xmlBuilder.addAttribute("tinix", columnIndex);
		xmlBuilder.addAttribute("fg", flags);
		xmlBuilder.addAttribute("bft", baseFormDataType);
		xmlBuilder.addAttribute("dt", dataType);
	}

	public int getFlags() {
		return flags;
	}

	public int getDataType() {
		return dataType;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public int getBaseFormDataType() {
		return baseFormDataType;
	}

}
