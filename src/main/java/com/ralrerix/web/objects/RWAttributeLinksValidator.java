/*
 * Builds small XML requests about attribute links and sends them to the document server for the
 * current session and message. The type given to the constructor selects which of the two public
 * methods does any work; the other one returns null without calling the server.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.List;

public class RWAttributeLinksValidator {
	public static final String ITEM_SEPARATOR = "\u001e";
	public static final String FORM_SEPARATOR = "\u001f";

	public final static int  ACTION_FETCH = 1;
	public final static int  ACTION_VALIDATE = 2;
	
	private WebIServerSession session;
	private String msgID;
	private int type;

	public static class TargetAttribute {
		private String id;
		private List<String> forms;

		public TargetAttribute(String id, List<String> forms) {
			this.id = id;
			this.forms = forms;
		}
	}

	public static class LinkManipulation {
		private boolean isUnlink;
		private String srcAttrId;
		private String srcFormId;
		private String tgtAttrId;
		private String tgtFormId;

		public LinkManipulation(boolean isUnlink, String srcAttrId, String srcFormId, String tgtAttrId, String tgtFormId) {
			this.isUnlink = isUnlink;
			this.srcAttrId = srcAttrId;
			this.srcFormId = srcFormId;
			this.tgtAttrId = tgtAttrId;
			this.tgtFormId = tgtFormId;
		}
	}

	public RWAttributeLinksValidator(WebIServerSession session, String msgID, int type) {
		this.session = session;
		this.msgID = msgID;
		this.type = type;
	}

	/**
	 * Writes one "at" element per form of each attribute, or a single "at" element without "frmid"
	 * when the attribute's form list is null.
	 */
	public String getLinkableAttributeList(List<TargetAttribute> atts) throws WebObjectsException {
		String info = null;
		if(ACTION_FETCH == type) {
			WebXMLBuilder builder = new WebXMLBuilder();
			for(TargetAttribute att : atts) {
				if (att.forms != null) {
					for(String frm : att.forms) {
						builder.addChild("at");
						builder.addAttribute("atid", att.id);
						builder.addAttribute("frmid", frm);
						builder.closeElement();
					}
				} else {
					builder.addChild("at");
					builder.addAttribute("atid", att.id);
					builder.closeElement();
				}
			}
			info = getDocumentLinksValidationInfo(builder.getBuffer().toString());
		} 
		return info;
	}
	
	/**
	 * Wraps everything in one "als" element; each "al" element carries fg "1" for an unlink or "0"
	 * for a link, followed by the source "at" and then the target "at".
	 */
	public String validateLinkingManipulations(List<LinkManipulation> manipulations) throws WebObjectsException {
		String info = null;
		if(ACTION_VALIDATE == type) {
			WebXMLBuilder builder = new WebXMLBuilder();
			builder.addChild("als"); //attribute links
			for(LinkManipulation manipulation : manipulations) {
				builder.addChild("al"); //attribute link
				builder.addAttribute("fg", manipulation.isUnlink ? "1" : "0");
				builder.addChild("at"); //source attribute
				builder.addAttribute("atid", manipulation.srcAttrId);
				builder.addAttribute("frmid", manipulation.srcFormId);
				builder.closeElement();
				builder.addChild("at"); //target attribute
				builder.addAttribute("atid", manipulation.tgtAttrId);
				builder.addAttribute("frmid", manipulation.tgtFormId);
				builder.closeElement();
				builder.closeElement(); //attribute link
			}
			builder.closeElement();
			info = getDocumentLinksValidationInfo(builder.getBuffer().toString());
		} 
		return info;
	}
	
	/**
	 * Sends the XML together with the session ID, message ID and action type, and wraps any
	 * MSTRWebAPIException in a WebObjectsException.
	 */
	private String getDocumentLinksValidationInfo(String source) throws WebObjectsException {
		IDSSXMLDocumentServer documentServer = null;
		String info = null;
		documentServer = WebUtils.getDocumentServer();
		try {
			info = documentServer.getDocumentLinksValidationInfo(session.getSessionID(), msgID, type, source);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		} catch (WebObjectsException e) {
			throw e;
		}
		return info;
	}
}
