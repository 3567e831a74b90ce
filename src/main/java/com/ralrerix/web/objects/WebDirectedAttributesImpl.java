/*
 * Keeps an ordered list of WebDirectedAttributeImpl entries, each an attribute plus an integer
 * direction, and moves that list to and from XML. The list is filled by add, by
 * populateFromXMLNodes from a DOM tree, or by the SAX handlers for the long and short forms, and
 * buildXMLBody and buildShortXML write it back out. The long form resolves each attribute through
 * the container passed to handleLongXML. The short form builds the attribute from the element
 * itself. buildOis registers every listed attribute as a dependent of a given container.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebDirectedAttributesImpl implements WebDirectedAttributes {

	/**
	 * Raw list kept in insertion order; its positions are the indexes used by get and remove and
	 * the order written to XML.
	 */
	private ArrayList directedAttributes;

	private WebObjectsFactory factory;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDirectedAttributesImpl";

	WebDirectedAttributesImpl(WebObjectsFactory factory) {
		directedAttributes = new ArrayList();
		this.factory = factory;
	}

	/**
	 * Appends at the end and returns the new entry; the attribute is cast to WebAttributeImpl, so
	 * other implementations throw ClassCastException before anything is added.
	 */
	public WebDirectedAttribute add(WebAttribute attribute, int direction) {
		WebDirectedAttributeImpl directAttr = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "add", new Object[] { attribute, String.valueOf(direction) });
		}
		try {
			directAttr = new WebDirectedAttributeImpl(factory, (WebAttributeImpl) attribute, direction);
			directedAttributes.add(directAttr);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "add", directAttr);
			}
		}
		return directAttr;
	}

	/**
	 * An out-of-range index is logged as thrown and then rethrown unchanged.
	 */
	public WebDirectedAttribute get(int index) throws IndexOutOfBoundsException {
		WebDirectedAttribute directAttr = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "get", new Object[] { String.valueOf(index) });
			}
			directAttr = (WebDirectedAttribute) directedAttributes.get(index);
		} catch (IndexOutOfBoundsException e) {
			Log.logger.throwing(CLASSNAME, "get", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "get", directAttr);
			}
		}
		return directAttr;
	}

	public void remove(int index) throws IndexOutOfBoundsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "remove", new Object[] { String.valueOf(index) });
			}
			directedAttributes.remove(index);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "remove");
			}
		}
	}

	public int size() {
		int size = directedAttributes.size();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(size));
		}
		return size;
	}

	public boolean isEmpty() {
		boolean isempty = directedAttributes.isEmpty();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(isempty));
		}
		return isempty;
	}

	public void clear() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "clear");
		}
		try {
			directedAttributes.clear();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "clear");
			}
		}
	}

	/**
	 * Enumerates the live list, so adding or removing entries mid-enumeration makes the underlying
	 * iterator throw ConcurrentModificationException.
	 */
	public Enumeration elements() {
		return Collections.enumeration(directedAttributes);
	}

	/**
	 * Replaces the list, then appends one entry per join_attribute child in document order and
	 * skips all other children. For example, a join_attribute holding an at element whose rfd
	 * resolves in oiMap, plus a direction element with text 1, yields that attribute with
	 * direction 1.
	 */
	void populateFromXMLNodes(Node attributesNode, WebObjectInfoMap oiMap) throws WebObjectsException {
		directedAttributes = new ArrayList();

		NodeList joinAttrNodes = attributesNode.getChildNodes();
		int numberJoinAttrNodes = joinAttrNodes.getLength();
		for (int i = 0; i < numberJoinAttrNodes; i++) {
			Node joinAttrNode = joinAttrNodes.item(i);
			if ("join_attribute".equals(joinAttrNode.getNodeName())) {
				NodeList joinAttrChildNodes = joinAttrNode.getChildNodes();
				// Defaults for an entry that lacks at or direction: a null attribute and direction
				// 0.
				WebObjectInfoImpl att = null;
				int direction = 0;
				int numJoinAttrChildNodes = joinAttrChildNodes.getLength();
				for (int j = 0; j < numJoinAttrChildNodes; j++) {
					Node attribute = joinAttrChildNodes.item(j);
					String nodeName = attribute.getNodeName();
					if ("at".equals(nodeName)) {
						String rfd = ((Element) attribute).getAttribute("rfd");
						att = (WebObjectInfoImpl) oiMap.getObjectByRFD(rfd);
					} else if ("direction".equals(nodeName)) {
						String textDirection = attribute.getFirstChild().getNodeValue();
						// Direction text that is not numeric throws NumberFormatException.
						direction = Integer.parseInt(textDirection);
					}
				}
				WebDirectedAttributeImpl directAttr = new WebDirectedAttributeImpl(factory, (WebAttributeImpl) att, direction);

				directedAttributes.add(directAttr);
			}
		}
	}

	/**
	 * Set by handleLongXML and read by LongXMLHandler to look up attributes by rfd, so it must be
	 * set before that handler meets any at element.
	 */
	WebObjectInfoImpl dependentContainer = null;

	/**
	 * Adds each listed attribute, in list order, as a dependent of the container through the
	 * builder.
	 */
	void buildOis(WebXMLBuilder xb, WebObjectInfoImpl container) {
		for (int i = 0; i < directedAttributes.size(); i++) {
			WebDirectedAttribute attr = (WebDirectedAttribute) directedAttributes.get(i);
			container.addDependent(xb, (WebObjectInfoImpl) attr.getAttribute());
		}
	}

	/**
	 * Writes a join_attributes element with one join_attribute per entry; each holds the
	 * attribute's object element and a direction element whose text is the number.
	 */
	void buildXMLBody(WebXMLBuilder xb) {
		xb.addChild("join_attributes");
		for (int i = 0; i < size(); i++) {
			xb.addChild("join_attribute");

			WebDirectedAttributeImpl djAttr = (WebDirectedAttributeImpl) directedAttributes.get(i);
			((WebObjectInfoImpl) djAttr.getAttribute()).addOi(xb, false);
			xb.addChild("direction");
			xb.addText(String.valueOf(djAttr.getDirection()));
			xb.closeElement();

			xb.closeElement();
		}
		xb.closeElements("join_attributes", true);
	}

	/**
	 * Stores the container before creating the handler, because LongXMLHandler resolves rfd values
	 * against it.
	 */
	void handleLongXML(SAXSupport support, WebObjectInfoImpl oiContainer) throws SAXException {
		dependentContainer = oiContainer;
		new LongXMLHandler(support);
	}

	void handleShortXML(SAXSupport support, Attributes attrs) throws SAXException {
		new ShortXMLHandler(support);
	}

	/**
	 * Same per-entry layout as buildXMLBody, but with no join_attributes wrapper and the short
	 * object element for each attribute.
	 */
	void buildShortXML(WebXMLBuilder xb) {
		int tempSize = size();
		for (int i = 0; i < tempSize; i++) {
			xb.addChild("join_attribute");
			WebDirectedAttributeImpl djAttr = (WebDirectedAttributeImpl) directedAttributes.get(i);
			((WebObjectInfoImpl) djAttr.getAttribute()).buildShortObjectElt(xb);
			xb.addChild("direction").addRawText(String.valueOf(djAttr.getDirection())).closeElement();
			xb.closeElement();
		}
	}

	/**
	 * SAX handler for the long form. At depth 2, an at element is resolved through
	 * dependentContainer by its rfd, and a direction element's text becomes the direction. Closing
	 * a join_attribute at depth 1 appends an entry. attrObj and attrDir are not reset between
	 * entries, so an entry missing either element reuses the previous entry's value.
	 */
	class LongXMLHandler extends AbstractHandler {

		private WebAttributeImpl attrObj;

		private int attrDir;

		LongXMLHandler(SAXSupport support) {
			super(support);
		}

		protected void doStartElement(String namespaceURI, String localName, String rawName, AttributesXt a) throws SAXException {
			if (depth == 2) {
				if ("at".equals(localName)) {
					String rfd = a.getStrValue("rfd");
					attrObj = (WebAttributeImpl) dependentContainer.getDependent(rfd);
				}
			}
		}

		protected void doEndElement(String namespaceURI, String localName, String rawName) throws SAXException {
			if (depth == 2) {
				if ("direction".equals(localName)) {
					attrDir = WebUtils.convertStringToInt(getText());
				}
			} else if (depth == 1) {
				if ("join_attribute".equals(localName)) {
					WebDirectedAttributeImpl djAttr = new WebDirectedAttributeImpl(factory, attrObj, attrDir);
					directedAttributes.add(djAttr);
				}
			}
		}
	}

	/**
	 * Follows the same steps as LongXMLHandler, except that the attribute is built from the at
	 * element's own attributes through handleShortObjectElt with the factory, so no container is
	 * needed.
	 */
	class ShortXMLHandler extends AbstractHandler {

		private WebAttributeImpl attrObj;

		private int attrDir;

		ShortXMLHandler(SAXSupport support) {
			super(support);
		}

		protected void doStartElement(String namespaceURI, String localName, String rawName, AttributesXt a) throws SAXException {
			if (depth == 2) {
				if ("at".equals(localName)) {
					attrObj = (WebAttributeImpl) WebObjectInfoImpl.handleShortObjectElt(localName, a, factory);
				}
			}
		}

		protected void doEndElement(String namespaceURI, String localName, String rawName) throws SAXException {
			if (depth == 2) {
				if ("direction".equals(localName)) {
					attrDir = WebUtils.convertStringToInt(getText());
				}
			} else if (depth == 1) {
				if ("join_attribute".equals(localName)) {
					WebDirectedAttributeImpl djAttr = new WebDirectedAttributeImpl(factory, attrObj, attrDir);
					directedAttributes.add(djAttr);
				}
			}
		}
	}
}
