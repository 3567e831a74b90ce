package com.ralrerix.webapi;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;

import org.xml.sax.SAXException;

/**
 * Reads the prompt XML that the server returns for a "gpa" request, and tells whether it holds an
 * answer: a prompt's answer slot ("pa") marked as its current answer ("ia", the first slot that
 * WebPromptImpl writes).
 */
class HasPromptAnswerHandler extends AbstractHandler {

	private boolean answered;

	/**
	 * @param xml the reply's prompt XML.
	 * @return whether some prompt in it carries a current answer.
	 * @throws MSTRWebAPIException when the XML can't be parsed.
	 */
	boolean hasPromptAnswer(String xml) throws MSTRWebAPIException {
		answered = false;
		if (xml == null || xml.length() == 0) {
			return false;
		}
		try {
			SAXSupport.getInstance().parse(xml, this);
		}
		catch (XMLSupportRuntimeException e) {
			throw new MSTRWebAPIException(e);
		}
		catch (SAXException e) {
			throw new MSTRWebAPIException(e);
		}
		return answered;
	}

	protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attributes)
		throws Exception {
		if ("pa".equals(localName) && "1".equals(attributes.getStrValue("ia", null))) {
			answered = true;
		}
	}

	protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
	}
}
