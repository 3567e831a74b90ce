/*
 * Represents a hyperlink on a data object whose settings come from the matching link on the
 * object's definition. The constructor records that definition, and getDefinitionLink finds the
 * definition link at the same index this link holds in its parent list, then caches it. Most
 * getters delegate to that cached link. getAnswerXML walks the definition link's prompt answers,
 * taking resolvedElements in order through a shared counter so each mode 4 or 9 answer gets the
 * next element.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWUnitDef;

import java.util.ArrayList;

class RWDataHyperLinkImpl extends WebHyperLinkBase {

	private static final String CLASSNAME = "com.ralrerix.web.objects.RWDataHyperLinkImpl";

	/**
	 * Taken once from the parent's container, which must be an RWObject; it is also cast to
	 * WebHyperLinkContainer to look up definition links.
	 */
	RWUnitDef unitDef;

	RWDefHyperLinkImpl defLink;

	/**
	 * Read in order by getAnswerXML and never filled in this class, so it may be null.
	 */
	ArrayList<ResolvedElement> resolvedElements;

	RWDataHyperLinkImpl(WebHyperLinksImpl parent) {
		super(parent);
		unitDef = ((RWObject) parent.getWebHyperLinkContainer())
				.getDefinition();
	}

	/**
	 * Finds the definition link only on the first call; if the lookup throws, the exception is
	 * logged and null is returned.
	 */
	private RWDefHyperLinkImpl getDefinitionLink() {
		if (defLink == null) {
			try {
				defLink = (RWDefHyperLinkImpl) ((WebHyperLinkContainer) unitDef)
						.getHyperLinks().get(parent.indexOf(this));
			} catch (WebObjectsException e) {
				Log.logger.logp(
						Level.SEVERE, CLASSNAME,
						"getDefinitionLink", "EXCEPTION", e);
			}
		}
		return defLink;
	}

	public WebHyperLinkAnswers getAnswers() {
		return getDefinitionLink().getAnswers();
	}

	public String getAnswerXML() {
		// Only link type 1 yields answer XML; every other type gets null.
		if (this.getLinkType() != 1) {
			return null;
		}
		WebHyperLinkAnswers answers = this.getAnswers();
		/*
		 * No prompt answers and the default answer mode is 2: return an
		 * empty string.
		 */
		int ct = answers.size();
		if (ct == 0 && this.getDefaultAnswerMode() == 2) {
			return "";
		}
		// Builds an hl element with mid, srct and aopam attributes, holding a prms list with one
		// prm per answer.
		WebXMLBuilder xmlBuilder = new WebXMLBuilder();
		xmlBuilder.addChild("hl");
		int elementCount = 0;

		try {
			RWInstance rwInst = unitDef.getRwDefinition().getRwInstance();
			String mid;
			// mid is empty when the instance has no message; if the lookup throws, the exception
			// is logged and mid is left off.
			if (rwInst.getMessage() != null) {
				mid = rwInst.getMessage().getID();
			} else {
				mid = "";
			}
			xmlBuilder.addAttribute("mid", mid);
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME,
					"getAnswerXML", "EXCEPTION", e);
		}
		xmlBuilder.addAttribute("srct", 55);
		xmlBuilder.addAttribute("aopam", this.getDefaultAnswerMode());

		xmlBuilder.addChild("prms");
		for (int i = 0; i < answers.size(); i++) {

			xmlBuilder.addChild("prm");
			WebHyperLinkAnswer answer = answers.get(i);
			int answerMode = answer.getAnswerMode();
			xmlBuilder.addAttribute("id", answer.getPromptId());
			// Mode 4 without a resolved element falls back to mode 3
			if (answerMode == 4
					&& (resolvedElements == null || (elementCount < resolvedElements.size() && StringUtils
							.isEmpty(resolvedElements.get(elementCount)
									.getElementID())))) {
				answerMode = 3;
				elementCount++;
			}
			xmlBuilder.addAttribute("am", answerMode);
			if (StringUtils.isNotEmpty(answer.getPromptOriginId())) {
				xmlBuilder.addAttribute("orid", answer.getPromptOriginId());
				xmlBuilder.addAttribute("ortp", answer.getPromptOriginType());
			}
			// Modes 5, 4 and 9 carry a pa/es block: mode 5 lists its static elements, and modes 4
			// and 9 list at most one resolved element.
			if (answerMode == 5
					|| answerMode == 4
					|| answerMode == 9) {
				xmlBuilder.addChild("pa");
				xmlBuilder.addAttribute("ia", "1");
				xmlBuilder.addChild("es");

				if (answerMode == 5) {
					WebElements elements = (WebElements) answer
							.getStaticAnswer();
					if (elements != null) {
						for (int j = 0; j < elements.size(); j++) {
							WebElement element = elements.get(j);
							xmlBuilder.addChild("e");
							xmlBuilder.addAttribute("ei",
									element.getElementID());
							xmlBuilder.addAttribute("emt",
									element.getElementType());
							xmlBuilder.addAttribute("disp_n",
									element.getDisplayName());
							xmlBuilder.closeElement();
						}
					}
				} else if ((answerMode == 4 || answerMode == 9)
						&& resolvedElements != null
						&& resolvedElements.size() > 0) {
					// Writes the element at the counter with emt fixed to 1; the counter moves on
					// when disp_n is read.
					if (elementCount < resolvedElements.size()) {
						xmlBuilder.addChild("e");
						xmlBuilder.addAttribute("ei", resolvedElements.get(
								elementCount).getElementID());
						xmlBuilder.addAttribute("emt", 1);
						xmlBuilder.addAttribute("disp_n", resolvedElements
								.get(elementCount++).getElementName());
						xmlBuilder.closeElement();
					}
				}
				// Closes es, then pa.
				xmlBuilder.closeElement();
				xmlBuilder.closeElement();
			}
			xmlBuilder.closeElement();

		}
		// Closes prms, then hl.
		xmlBuilder.closeElement();
		xmlBuilder.closeElement();
		return xmlBuilder.getBuffer().toString();
	}

	public String getURL() {
		// A non-empty url set on this link takes priority over the definition's URL.
		if (StringUtils.isNotEmpty(url)) {
			return this.url;
		}
		return getDefinitionLink().getURL();
	}

	public String getSelectorOptions() {
		return getDefinitionLink().getSelectorOptions();
	}

	public int getLinkType() {
		return getDefinitionLink().getLinkType();
	}

	public boolean isDefault() {
		return getDefinitionLink().isDefault();
	}

	public int getDefaultAnswerMode() {
		return getDefinitionLink().getDefaultAnswerMode();
	}

	public String getDisplayText() {
		return getDefinitionLink().getDisplayText();
	}

	public WebObjectInfo getTargetObject() {
		return getDefinitionLink().getTargetObject();
	}

	/**
	 * Pairs an element ID with its display name.
	 */
	static class ResolvedElement {
		String elementID;
		String elementName;

		ResolvedElement(String elementID, String elementName) {
			this.elementID = elementID;
			this.elementName = elementName;
		}

		String getElementID() {
			return this.elementID;
		}

		String getElementName() {
			return this.elementName;
		}
	}
}
