/*
 * Keeps the access control entries of one secured object in an ordered list and moves them between
 * three forms: DOM nodes loaded by loadFromACLNode, SAX events handled by the inner ACLHandler
 * after doStart, and XML written by buildXMLBody and buildOis. Every entry is built with the
 * factory and security object held here. The public mutators that change the list set the security
 * object's modified flag, which buildXMLBody writes out later. The overwrite flag follows the same
 * path: copy or a parsed "acl" element sets it, and buildXMLBody emits it as "1" or "0".
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class WebAccessControlListImpl implements WebAccessControlList {

	/**
	 * Shared with every entry this list creates; its modified flag is set by clear, add, both
	 * removes and a non-empty copy, and is read when the "modified" attribute is written.
	 */
	private WebObjectSecurityImpl securityObject;

	// Holds the WebAccessControlEntryImpl objects of this ACL.
	private ArrayList aceList;

	// This variable indicates whether the ACL is over-write in I-Server
	// side or not
	private boolean isOverwritten = true;

	/**
	 * Source class name given to each logp call in this class.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebAccessControlListImpl";

	/**
	 * Used only as a constructor argument for each new entry.
	 */
	private WebObjectsFactory factory;

	// This constructor creates an empty ACE list
	WebAccessControlListImpl(WebObjectsFactory factory, WebObjectSecurityImpl securityObject) {
		aceList = new ArrayList();
		this.securityObject = securityObject;
		this.factory = factory;

	}

	public Enumeration elements() {
		// The enumeration walks the live list through its iterator, so adding or removing entries
		// while enumerating can make the next step throw ConcurrentModificationException.
		return Collections.enumeration(aceList);
	}

	public WebAccessControlEntry get(int index) {
		// The FINE-level check keeps String.valueOf and the log call from running when fine
		// logging is off; the other methods follow the same pattern.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String
					.valueOf(index));
		}
		// ArrayList.get throws IndexOutOfBoundsException for an index below 0 or at or past
		// size().
		WebAccessControlEntry returnValue = (WebAccessControlEntry) aceList
				.get(index);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN",
					returnValue);
		}
		return returnValue;
	}

	public int size() {
		int returnValue = aceList.size();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value",
					String.valueOf(returnValue));
		}
		return returnValue;
	}

	public boolean isEmpty() {
		boolean returnValue = aceList.isEmpty();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value",
					String.valueOf(returnValue));
		}
		return returnValue;
	}

	public void clear() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "clear", "ENTRY");
		}
		aceList.clear();
		// The modified flag is set even when the list was already empty.
		securityObject.setModified(true);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "clear", "RETURN");
		}
	}

	public WebAccessControlEntry add(int index) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "add", "ENTRY", String
					.valueOf(index));
		}
		// The int goes into the constructor position where loadFromACLNode and ACLHandler pass the
		// entry type read from "tp"; the new entry is always appended at the end of the list,
		// whatever the value.
		WebAccessControlEntryImpl returnValue = new WebAccessControlEntryImpl(
				factory, securityObject, index);
		aceList.add(returnValue);
		securityObject.setModified(true);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "add", "RETURN",
					String.valueOf(returnValue));
		}
		return returnValue;
	}

	public WebAccessControlEntry remove(int index) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "remove", "ENTRY", String
					.valueOf(index));
		}
		// An out-of-range index throws IndexOutOfBoundsException before the modified flag is
		// touched, and the flag is set only when the removed element is non-null.
		WebAccessControlEntry returnValue = (WebAccessControlEntry) aceList
				.remove(index);
		if (null != returnValue) {
			securityObject.setModified(true);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "remove", "RETURN",
					returnValue);
		}
		return returnValue;
	}

	public boolean remove(WebAccessControlEntry ace) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "remove", "ENTRY", ace);
		}
		// Removes only the first entry that equals ace, and sets the modified flag only when
		// something was removed.
		boolean returnValue = aceList.remove(ace);
		if (returnValue) {
			securityObject.setModified(true);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "remove", "RETURN",
					String.valueOf(returnValue));
		}
		return returnValue;
	}

	/**
	 * Loads the ACEs found under the given ACL node.
	 */
	void loadFromACLNode(DOMSupport support, Node aclNode, Node resultNode) {
		// A null node leaves the list unchanged; otherwise loaded entries are appended after any
		// entries already present.
		if (null == aclNode) {
			return;
		}

		NodeList aceNodes = support.getChildren(aclNode, "ace");
		for (int i = 0; i < aceNodes.getLength(); i++) {
			Element aceElement = (Element) aceNodes.item(i);
			if (null != aceElement) {
				// The "tp" attribute must parse as an integer, or Integer.parseInt throws
				// NumberFormatException and the remaining ace nodes are not loaded; each entry is
				// appended before it reads the rest of its data from its node.
				WebAccessControlEntryImpl ace = new WebAccessControlEntryImpl(
						factory, securityObject, Integer.parseInt(aceElement
								.getAttribute("tp")));
				aceList.add(ace);
				ace.loadFromACENode(aceElement, resultNode);
			}
		}
	}

	/**
	 * Copies the elements in the ACL into the given XML Builder.
	 *
	 */
	void buildXMLBody(WebXMLBuilder xmlBuilder) {

		WebAccessControlEntry webACE = null;
		WebObjectInfoImpl trustee = null;

		// Writes one "acl" element whose cn holds the entry count, then one closed "ace" child per
		// entry, and closes "acl" last; two entries give an acl with cn="2" wrapping two ace
		// elements.
		xmlBuilder.addChild("acl");
		xmlBuilder.addAttribute("cn", aceList.size());
		xmlBuilder.addAttribute("overwrite", isOverwritten ? "1" : "0");
		xmlBuilder.addAttribute("modified", securityObject.isModified() ? "1" : "0");
		for (int i = 0; i < aceList.size(); i++) {
			webACE = (WebAccessControlEntry) aceList.get(i);
			xmlBuilder.addChild("ace");
			xmlBuilder.addAttribute("tp", webACE.getType());
			xmlBuilder.addAttribute("inheritable", webACE
					.isInheritable() ? "1" : "0");
			xmlBuilder.addAttribute("rights", webACE
					.getRights());
			xmlBuilder.addAttribute("deny", webACE
					.isAccessDenied() ? "1" : "0");
			// Each entry's trustee must be a WebObjectInfoImpl; a null trustee throws
			// NullPointerException on idAttr here, while buildOis skips it.
			trustee = (WebObjectInfoImpl) webACE.getTrustee();
			xmlBuilder.addAttribute("trustee", trustee.idAttr);
			xmlBuilder.closeElement();
		}
		xmlBuilder.closeElement();
	}

	/**
	 * Builds the result set XMLs for its dependents on the MSTR object.
	 */
	void buildOis(WebXMLBuilder xmlBuilder, WebObjectInfoImpl owner) {
		WebUserEntity trustee = null;
		for (int i = 0; i < aceList.size(); i++) {
			WebAccessControlEntry webACE = (WebAccessControlEntry) aceList
					.get(i);
			// Null trustees are skipped; ACLHandler later resolves the "trustee" id written by
			// buildXMLBody through securityObject.getOwner().getDependent.
			trustee = webACE.getTrustee();

			if (null != trustee) {
				owner.addDependent(xmlBuilder,
						(WebObjectInfoImpl) trustee);
			}
		}
	}

	/**
	 * This method copy the contents of a given access control list. If
	 * <code>isOverwritten</code> flag is set to true, all of the contents of
	 * existing ACL will be cleared and re-populated with the new contents.
	 * Otherwise, it will only append the new contents to the existing ACL.
	 * 
	 */
	void copy(WebAccessControlList acl, boolean isOverwritten) {
		// A null source leaves both the list and the overwrite flag unchanged.
		if (null == acl) {
			return;
		}

		// Fast copy ACL
		if (isOverwritten || (null == aceList)) {
			// The parameter shadows the field, so the caller's flag decides this; with 3 existing
			// entries and a source of 2, true leaves 2 entries and false leaves 5.
			aceList = new ArrayList();
		}

		WebAccessControlEntry ace = null;
		WebAccessControlEntryImpl impl = null;

		int cntACE = acl.size();
		if (cntACE > 0) {
			for (int i = 0; i < cntACE; i++) {
				ace = acl.get(i);
				// Each source entry is wrapped in a new entry bound to this list's factory and
				// security object rather than being added as it is.
				impl = new WebAccessControlEntryImpl(factory, securityObject, ace);
				aceList.add(impl);
			}

			// Modified is set only when the source had entries, so copying an empty ACL with
			// overwrite true empties this list without setting it.
			securityObject.setModified(true);
		}

		// Stored last so buildXMLBody writes the caller's choice as the "overwrite" attribute.
		this.isOverwritten = isOverwritten;
	}

	void doStart(SAXSupport support) {
		// Clearing first makes the parsed entries replace the current ones instead of being
		// appended to them.
		reset();
		new ACLHandler(support);
	}

	private class ACLHandler extends AbstractHandler {

		ACLHandler(SAXSupport support) {
			super(support);
		}

		protected void doStartElement(String namespaceURI, String localName,
				String rawName, AttributesXt atts) throws SAXException {

			WebAccessControlEntryImpl ace = null;
			WebUserEntity trustee = null;
			int rights;
			int aceType;
			boolean inheritable;
			boolean deny;
			String trusted_id;

			// An "ace" start tag is taken only at depth 1 as counted by AbstractHandler, while
			// "acl" is matched at any depth.
			if ((depth == 1) && "ace".equals(localName)) {
				rights = atts.getIntValue("rights");
				aceType = atts.getIntValue("tp");
				inheritable = atts.getBoolValue("inheritable");
				deny = atts.getBoolValue("deny");
				trusted_id = atts.getValue("trustee");
				// The trustee id is resolved against the dependents of the security object's owner
				// and cast to WebUserEntity; the "tp" value goes both to the constructor and to
				// setup.
				trustee = (WebUserEntity) securityObject.getOwner()
						.getDependent(trusted_id);

				ace = new WebAccessControlEntryImpl(factory, securityObject, aceType);
				ace.setup(rights, aceType, inheritable, deny, trustee);
				aceList.add(ace);

			} else if ("acl".equals(localName)) {
				// A missing "overwrite" attribute defaults to true, the same as the field's
				// initial value.
				isOverwritten = atts.getBoolValue("overwrite", true);
			}

		}

		protected void doEndElement(String namespaceURI, String localName,
				String rawName) throws SAXException {
		}

	}

	/**
	 * Resets the data members in this object
	 */
	void reset() {
		// Only the entries are dropped; the overwrite flag and the security object's modified flag
		// keep their values.
		if (null != aceList) {
			aceList.clear();
		}
	}

	// --------------------------------------------------------
	// protected and package methods...
	// --------------------------------------------------------
	ArrayList getACEList() {
		// The returned list is the live one, so entries added or removed through it do not set the
		// modified flag.
		if (null == aceList) {
			aceList = new ArrayList();
		}
		return aceList;
	}

}
