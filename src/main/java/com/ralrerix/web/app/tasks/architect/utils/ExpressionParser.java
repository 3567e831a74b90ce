/*
 * Returns the numeric "vt" attribute of the last "oi" element that carries one, or 0 if none does.
 * A parse error or a "vt" that is not an integer becomes a TaskException.
 */
package com.ralrerix.web.app.tasks.architect.utils;

import com.ralrerix.web.tasks.TaskException;

import java.io.ByteArrayInputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the error code of an expression from its XML.
 */
public class ExpressionParser {
	
	public static int checkError(String xmlDoc)
			throws TaskException {
		try {
			// create input stream
			ByteArrayInputStream inStream = new ByteArrayInputStream(xmlDoc.getBytes("UTF-8"));
			
			// building error/success object
			ErrorInfo errorInfo = new ErrorInfo();
			
			// parse xml
			ParserUtils.getParser().parse(inStream, new GetExpressionErrorParser(errorInfo));
			
			return errorInfo.code();
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}

	private static class GetExpressionErrorParser extends DefaultHandler {
		ErrorInfo err;

		public GetExpressionErrorParser(ErrorInfo err) {
			this.err = err;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (qName.equalsIgnoreCase("oi")) {
				String retvalue = attributes.getValue("vt");
				if (retvalue != null) {
					// Later "oi" elements overwrite earlier ones. For example, vt="3" followed by
					// vt="0" returns 0.
					err.errCode = Integer.parseInt(retvalue);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
		}
	}
	
	private static class ErrorInfo {
		/**
		 * This default is the result when no "oi" has a "vt" attribute.
		 */
		int errCode = 0;
		
		public int code() {
			return errCode;
		}
	}
}
