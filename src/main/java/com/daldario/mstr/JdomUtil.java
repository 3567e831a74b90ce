/*
 * Parses XML text into a JDOM document with a SAX builder and turns parse or read failures into
 * unchecked RuntimeExceptions, so callers such as the form code need no checked-exception
 * handling.
 */
package com.daldario.mstr;

import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class JdomUtil {
	public static Document textToXml(String text) {
		Document result;
		
		SAXBuilder sb = new SAXBuilder();
		// never resolve external entities or DTDs from the parsed text
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			result = sb.build(new StringReader(text));
		} catch (JDOMException | IOException e) {
			// The cause is kept, so the parser's own message stays in the stack trace.
			throw new RuntimeException(e);
		}
		
		return result;
	}
}
