/*
 * Evaluates XPath expressions against DOM nodes through the standard javax.xml.xpath API. Each
 * call builds a new factory and XPath object, compiles the expression and casts the result to the
 * type requested.
 */
package com.ralrerix.utils.xml;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XalanXPathAdaptorImpl extends XPathAdaptor
{
    XalanXPathAdaptorImpl()
    {
    }

    NodeList selectNodes( Node contextNode, String strXPath ) throws XMLSupportRuntimeException
    {
        try {
            return (NodeList) XPathFactory
                .newInstance()
                .newXPath()
                .compile(strXPath)
                .evaluate(contextNode, XPathConstants.NODESET);
        }
        catch (XPathExpressionException e) {
            // Compile and evaluation failures come out as the unchecked XMLSupportRuntimeException
            // wrapping the cause, so callers need no checked handling.
            throw new XMLSupportRuntimeException(e);
        }
    }

    Node selectSingleNode( Node contextNode, String strXPath ) throws XMLSupportRuntimeException
    {
        try {
            return (Node) XPathFactory
                .newInstance()
                .newXPath()
                .compile(strXPath)
                .evaluate(contextNode, XPathConstants.NODE);
        }
        catch (XPathExpressionException e) {
            throw new XMLSupportRuntimeException(e);
        }
    }
}
