/*
 * Reads XML back into a WebDimtyPromptImpl through SAX handlers. Full dimty answers go into slots
 * 0 to 2, the suggested folder into slot 3, and the short form into slot 0. A "so" element under
 * "res" supplies the search restriction. The handlers write the prompt's fields directly, so
 * setAnswer's cloning and dirty marking are not applied when parsing.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebDimtyPromptParser extends WebPromptParser {

	WebDimtyPromptParser(WebDimtyPromptImpl o) {
		super(o);
	}

	WebDimtyPromptImpl getWebDimtyPromptImpl() {
		return (WebDimtyPromptImpl) object;
	}

	void handlePa(SAXSupport parser, int which, Attributes attrs) throws SAXException {
		// 3: suggested answers slot
		if (which == 3) {
			WebFolderImpl elemListAnswer = new WebFolderImpl(
					getWebDimtyPromptImpl().factory);
			elemListAnswer.handleEmbedded(parser);
			// A folder read from XML is made read-only once it has been parsed.
			elemListAnswer.setReadOnly(true);
			getWebDimtyPromptImpl().answers[3] = elemListAnswer;
		} else {
			// Every slot other than the folder is read as a dimty by PaHandler, which remembers
			// which slot to fill.
			new PaHandler(parser, which);
		}
	}

	void handleTypeSpecific(SAXSupport parser, String name,
			Attributes attrs) {
		// Any type-specific element other than "res" is ignored.
		if (!"res".equals(name)) return; //$NON-NLS-1$

		new ResHandler(parser);
	}

	void handleTypeSpecificTypicalState(SAXSupport parser, String name,
			Attributes attrs) {
		if ("res".equals(name)) {
			new ResHandler(parser);
		}
	}

	void handleShortPa(SAXSupport parser, Attributes attrs) {
		new ShortPaHandler(parser);
	}

	private class ResHandler extends AbstractHandler {
		ResHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1 && "so".equals(localName)) { //$NON-NLS-1$
				// Only an "so" directly under "res" is read, and it replaces any existing search
				// restriction.
				getWebDimtyPromptImpl().search = handleSearch(parser, attrs);
			}
		}

		protected void doEndElement(String uri, String localName, String qName) {
		}

	}

	private class PaHandler extends AbstractHandler {
		/**
		 * Holds the answers slot to fill; the constructor always overwrites the -1.
		 */
		int answerType = -1;

		PaHandler(SAXSupport parser, int which) {
			super(parser);
			this.answerType = which;
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1 && "dmy".equals(localName)) { //$NON-NLS-1$
				WebDimtyImpl dimty = new WebDimtyImpl(getWebDimtyPromptImpl().factory);
				// The new dimty goes into its slot before handleDmy parses its contents, so the
				// prompt already refers to it during parsing.
				getWebDimtyPromptImpl().answers[answerType] = dimty;
				dimty.handleDmy(parser, attrs, getWebDimtyPromptImpl());
			}
		}

		protected void doEndElement(String uri, String localName, String qName) {
		}

	}

	private class ShortPaHandler extends AbstractHandler {
		ShortPaHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1 && "dmy".equals(localName)) { //$NON-NLS-1$
				WebDimtyImpl dimty = new WebDimtyImpl(getWebDimtyPromptImpl().factory);
				// The short form always replaces slot 0, whatever answer was there before.
				dimty.handleShortXML(parser, attrs);
				getWebDimtyPromptImpl().answers[0] = dimty;
			}
		}

		protected void doEndElement(String uri, String localName, String qName) {
		}

	}
}
