/*
 * Holds the dimensionality answer to one prompt and moves it to and from XML. setAnswer validates
 * the WebDimty before storing it and marking the body dirty. buildOis and buildPa pass
 * serialization to the stored WebDimtyImpl, so both require the answer to be a non-null
 * WebDimtyImpl. handlePa reads an answer back through the inner PaHandler, which replaces the
 * answer without validating it.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebDimtyPromptAnswerImpl extends WebPromptAnswerImpl implements
		WebDimtyPromptAnswer {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDimtyPromptAnswerImpl";

	WebDimtyPromptAnswerImpl(WebObjectsFactory p, String pId) {
		// 5: dimensionality prompt type
		super(p, pId, 5);
	}

	/**
	 * The cast assumes the answer field holds a WebDimty or null, which is all that setAnswer and
	 * PaHandler store.
	 */
	public WebDimty getAnswer() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getAnswer",
					"Property value", answer);
		return (WebDimty) answer;
	}

	public void setAnswer(WebDimty p) throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setAnswer", "ENTRY", p);

		try {
			// Validation runs before the assignment, so a WebObjectsException leaves the previous
			// answer and the dirty flag unchanged; the finally block only logs.
			validateAnswer(p);

			answer = p;
			setBodyDirty(true);

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "setAnswer");
		}
	}

	void buildOis(WebXMLBuilder xmlBuilder) {
		super.buildOis(xmlBuilder);
		((WebDimtyImpl) this.answer).buildOis(xmlBuilder, this);
	}

	void buildPa(WebXMLBuilder xmlBuilder) {
		((WebDimtyImpl) this.answer).buildXMLBody(xmlBuilder);
	}

	void handlePa(SAXSupport parser, String elementName,
			AttributesXt attributes) throws SAXException {
		// The handler is not kept in a field; constructing it with the parser is what puts it to
		// work.
		new PaHandler(parser);
	}

	String getFileName() {
		return "ConstantPromptAnswer.xml";
	}

	private class PaHandler extends AbstractHandler {

		PaHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			// Depth 1 matches only a "dmy" element directly under the handled element; each match
			// replaces the answer, so the last one wins.
			if (depth == 1 && "dmy".equals(localName)) { //$NON-NLS-1$
				WebDimtyImpl dimty = new WebDimtyImpl(factory);
				dimty.handleDmy(parser, attrs, WebDimtyPromptAnswerImpl.this);
				answer = dimty;
			}
		}

		protected void doEndElement(String uri, String localName, String qName) {
		}

	}
}
