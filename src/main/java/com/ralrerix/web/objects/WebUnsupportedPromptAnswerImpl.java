package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXXMLStringDumper;

import org.xml.sax.SAXException;

/**
 * An answer of a prompt type that has no answer class of its own. Its answer body is kept as the
 * XML the server sent and written back unchanged.
 */
class WebUnsupportedPromptAnswerImpl extends WebPromptAnswerImpl {

	private SAXXMLStringDumper body;

	WebUnsupportedPromptAnswerImpl(WebObjectsFactory factory, String id) {
		super(factory, id);
	}

	void buildPa(WebXMLBuilder builder) {
		if (body != null) {
			builder.addRawXML(body.getString());
		}
	}

	void handlePa(SAXSupport parser, String name, AttributesXt attr) throws SAXException {
		body = new SAXXMLStringDumper(parser);
	}

	String getFileName() {
		return "ConstantPromptAnswer.xml";
	}
}
