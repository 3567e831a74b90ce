/*
 * Abstract XPath entry point. One XalanXPathAdaptorImpl is created when the class loads, and
 * newInstance always returns that same instance, so every caller shares it.
 */
package com.ralrerix.utils.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

abstract class XPathAdaptor {
	private static XPathAdaptor singleton = new XalanXPathAdaptorImpl();

    /**
	 * Returns the shared XPath adaptor.
	 * 
	 * @return The singleton XPath adaptor
	 */
	static XPathAdaptor newInstance() {
		return singleton;
	}

    abstract NodeList selectNodes(Node contextNode, String strXPath)
            throws XMLSupportRuntimeException;

	abstract Node selectSingleNode(Node contextNode, String strXPath)
			throws XMLSupportRuntimeException;
}
