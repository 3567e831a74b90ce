package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * Sends the body elements of a report's result XML to the owning report instance: the message
 * ("im") to its inbox message, the report instance ("rit") to its handlers (with report data, or in
 * a partial pass such as the property sets' own), every other element to its report data.
 */
class WebReportInstanceObjectInfoParser extends WebOISAXParser {

	WebReportInstanceObjectInfoParser(WebReportInstanceObjectInfo object) {
		super(object);
	}

	WebReportInstanceObjectInfo getReportInstanceObjectInfo() {
		return (WebReportInstanceObjectInfo) object;
	}

	void handleBody(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
		WebReportInstanceImpl owner = getReportInstanceObjectInfo().owner;
		if ("im".equals(localName) && owner.inboxMessage != null) {
			owner.inboxMessage.handle(parser, null, localName, null, attrs);
		} else if ("rit".equals(localName) && (owner.reportData != null || owner.getParsingContext().appendFlag)) {
			// a partial pass (the property sets asked alone) reads the rit before any report data
			new WebReportInstanceHandlers.ReportInstanceHandler(owner, parser);
		} else if (owner.reportData != null) {
			owner.reportData.handleElement(parser, localName, attrs, null, localName);
		}
	}
}
