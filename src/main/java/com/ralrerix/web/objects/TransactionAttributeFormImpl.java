/*
 * Holds one form of a parsed attribute mapping: the numeric fields from TransactionUnitBase, the
 * form info and the attribute that created it. handle reads the numeric fields from the tmapf
 * start tag, then starts a nested handler that resolves the fm child into formInfo. buildStateBody
 * writes the same shape back, and buildStateOis registers formInfo as a dependent of the base
 * object.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.SAXException;

class TransactionAttributeFormImpl extends TransactionUnitBase implements TransactionAttributeForm {

	private TransactionAttributeImpl txAttribute;
	private WebAttributeFormImpl formInfo;

	public TransactionAttributeFormImpl(TransactionAttributeImpl txAttribute) {
		this.txAttribute = txAttribute;
	}

	@Override
	public WebAttributeForm getAttributeFormInfo() {
		return formInfo;
	}

	@Override
	public TransactionAttribute getTransactionAttribute() {
		return txAttribute;
	}

	void buildStateOis(WebXMLBuilder xmlBuilder, WebObjectInfoImpl baseObject, int forSaving) {
		baseObject.addDependent(xmlBuilder, formInfo);
	}

	@Override
	void buildStateBody(WebXMLBuilder xmlBuilder, WebObjectInfoImpl baseObject, int forSaving) {
		xmlBuilder.addChild("tmapf");
		super.buildStateBody(xmlBuilder, baseObject, forSaving);
		xmlBuilder.addChild("fm");
		// The rfd value written here is what the handler later resolves through the object map's
		// dependents.
		xmlBuilder.addAttribute("rfd", formInfo.idAttr);
		xmlBuilder.addText(formInfo.getName());
		xmlBuilder.closeElement();
		xmlBuilder.closeElement();
	}

	@Override
	void handle(SAXSupport parser, WebObjectInfoImpl oiMap, AttributesXt attrs) throws SAXSupportException {
		super.handle(parser, oiMap, attrs);
		new TransactionAttributeFormHandler(parser, oiMap);
	}

	class TransactionAttributeFormHandler extends WebAbstractHandler {

		public TransactionAttributeFormHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
			super(parser, oiMap);
		}

		@Override
		protected void doStartElement(String uri, String name, String qname, AttributesXt attrs) throws SAXException {
			// fm is matched only as a direct child, where buildStateBody places it; an absent or
			// empty rfd leaves formInfo unchanged.
			if (depth == 1) {
				if (name.equals("fm")) {
					String oi = attrs.getValue("rfd");
					if (oi != null && oi.length() > 0) {
						formInfo = (WebAttributeFormImpl) _oiMap.getDependent(oi);
					}
				}
			}
		}

		@Override
		protected void doEndElement(String uri, String name, String qname) throws SAXException {
		}
	}

}
