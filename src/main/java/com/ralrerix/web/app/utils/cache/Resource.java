/*
 * Holds a resource's raw text and parses it into a DOM Document on the first getDocument call,
 * keeping the result for later calls. getDocument is synchronized, so concurrent callers share one
 * parse. A parse exception is swallowed and leaves the document null, so the next call tries to
 * parse again.
 */
package com.ralrerix.web.app.utils.cache;

import com.ralrerix.utils.xml.DOMSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Resource {
	private String _content = null;
	private Document _doc = null;

	Resource(String content) {
		_content = content;
	}

	public String getString() {
		return _content;
	}

	public synchronized Document getDocument() {
		if (_doc == null) {
			try {
				_doc = DOMSupport.newInstance().parse(_content, false, null,
						true);
				if (_doc != null) {
					visit(_doc);
				}

			} catch (Exception e) {

			}
		}
		return _doc;
	}

	/**
	 * Walks the whole tree depth-first, reading each node's name, attributes and text content and
	 * discarding the results; it runs once, right after a successful parse.
	 */
	private void visit(Node node) {
		if (node != null) {
			node.getNodeName();
			node.getAttributes();
			node.getTextContent();
			if (node.hasChildNodes()) {
				NodeList childList = node.getChildNodes();
				for (int i = 0; i < childList.getLength(); i++) {
					visit(childList.item(i));
				}
			}
		}
	}
}
