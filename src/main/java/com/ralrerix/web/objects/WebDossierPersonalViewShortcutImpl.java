/*
 * A shortcut object, built with type 73, that points at another object info held in ref, with XML
 * parse and build steps for that target. setTarget records whether ref changed, so isDirty reports
 * a changed target until markAsUnmodified clears it. When parsing, handleBody reads the "psnv"
 * attributes and, when both an ID and a type are present, creates a ShortCutParser on the parser;
 * that handler resolves ref from the "rfd" of a depth-one element and passes "mi" elements on to
 * ref. When building, the target's object info is added and a "psnv" child carries its ID, name,
 * type, subtype and object node.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilderException;

import org.xml.sax.SAXException;

public class WebDossierPersonalViewShortcutImpl extends WebObjectInfoImpl
		implements WebShortcut {

	private WebObjectInfoImpl ref;
	/**
	 * Set only when setTarget replaces ref with a target that is not equal to it; cleared by init
	 * and markAsUnmodified.
	 */
	private boolean isTargetChanged;

	WebDossierPersonalViewShortcutImpl(WebObjectsFactory wof) {
		super(wof, 73);
		init();
	}

	WebDossierPersonalViewShortcutImpl(WebObjectsFactory wof, String id) {
		super(wof, id, 73);
		init();
	}

	private void init() {
		ref = null;
		isTargetChanged = false;
	}

	public WebObjectInfo getTarget() {
		return ref;
	}

	/**
	 * Rejects null and targets of type 18 or 73 with IllegalArgumentException; passing a target
	 * equal to the current one changes nothing and does not mark the shortcut dirty.
	 */
	public void setTarget(WebObjectInfo target) throws IllegalArgumentException {

		if (target == null) {
			throw new IllegalArgumentException("input is null");
		}

		int targetType = target.getType();
		if (targetType == 18 || targetType == 73) {
			throw new IllegalArgumentException(
					"Shortcut cannot refer to shortcut.");
		}

		if (!target.equals(ref)) {
			ref = (WebObjectInfoImpl) target;
			isTargetChanged = true;
		}
	}

	/**
	 * Falls back in order: own display name, then name, then the target's display name, then "".
	 * For example, with an empty display name and the name "Sales" the result is "Sales".
	 */
	public String getDisplayName() {
		return displayName != null && displayName.length() != 0 ? displayName
				: !StringUtils.isEmpty(getName()) ? getName()
						: ref != null ? ref.getDisplayName() : "";
	}

	public boolean isDirty() {
		return super.isDirty() || isTargetChanged;
	}

	void markAsUnmodified() {
		super.markAsUnmodified();
		isTargetChanged = false;
	}

	void handleBody(SAXSupport parser, String nodeName, AttributesXt attr)
			throws SAXException {
		handlePsnvNode(parser, attr);
	}

	private void handlePsnvNode(SAXSupport parser, AttributesXt attr)
			throws SAXException, IllegalArgumentException, SAXSupportException {

		// Cleared first, so a body without both "did" and "tp" leaves the shortcut with no target.
		ref = null;
		String refId = attr.getStrValue("did", null);
		int refType = attr.getIntValue("tp", -1);

		if (refId != null && refType != -1) {
			new ShortCutParser(parser);
		}
	}

	void buildOis(WebXMLBuilder xmlBuilder) {
		super.buildOis(xmlBuilder);

		if (ref != null) {
			ref.addOi(xmlBuilder, false);
		}
	}

	void buildXMLBody(WebXMLBuilder xmlBuilder) {
		super.buildXMLBody(xmlBuilder);

		xmlBuilder.addChild("psnv");

		buildTargetInfo(xmlBuilder);

		xmlBuilder.closeElements("psnv", true);
	}

	private void buildTargetInfo(WebXMLBuilder xmlBuilder)
			throws XMLBuilderException {
		if (ref != null) {
			xmlBuilder.addAttribute("did", ref.getID());
			xmlBuilder.addAttribute("n", ref.getName());
			xmlBuilder.addAttribute("tp", ref.getType());
			xmlBuilder.addAttribute("stp", ref.getSubType());
			ref.buildObjectNode(xmlBuilder);
		}

	}

	/**
	 * Writes an element named for type 18 with "rfd" set to idAttr and adds "disp_id" only for
	 * positive values, then nests this shortcut's own XML inside it.
	 */
	void buildObjectNode(WebXMLBuilder xmlBuilder, int displayId) {
		xmlBuilder.addChild(WebUtils.getObjectNodeName(18));
		xmlBuilder.addAttribute("rfd", idAttr);

		if (displayId > 0) {
			xmlBuilder.addAttribute("disp_id", displayId);
		}

		buildXML(xmlBuilder);

		xmlBuilder.closeElement();
	}

	protected boolean checkAccessRights(String securityType) {
		boolean allowed = false;

		if ("object-create-shortcut".equals(securityType)) {
			// Create-shortcut permission is checked on the target, not on this shortcut, so it is
			// denied while ref is not set.
			allowed = ref != null && ref.checkAccessFlags(64);
		} else {
			allowed = super.checkAccessRights(securityType);
		}
		return allowed;
	}

	class ShortCutParser extends AbstractHandler {
		ShortCutParser(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attr) throws Exception {
			// The "rfd" attribute of a first-level element names the target, which is looked up
			// with getDependent.
			if (depth == 1) {
				ref = getDependent(attr.getStrValue("rfd"));
			}

			// "mi" elements are parsed by ref, so they depend on a depth-one element having set
			// ref first.
			if ("mi".equals(localName)) {
				ref.handleEmbeddedMi(parser);
			}
		}

		protected void doEndElement(String uri, String localName,
				String qName) {
		}
	}
}
