/*
 * Holds one attribute with its ordered forms and a map from each form's position to its flags. The
 * inner handler fills these from tmapa XML. at resolves the attribute, and tmapsfs creates the
 * list and map. Each tmapf creates and parses a TransactionAttributeFormImpl. buildStateBody and
 * buildStateOis write this structure back and register the referenced objects.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

class TransactionAttributeImpl implements TransactionAttribute {

	private WebAttributeImpl attributeInfo;
	/**
	 * Keyed by a form's position in attributeForms, not its column index; null until a tmapsfs
	 * element is read.
	 */
	private Map<Integer, Integer> formFlagsMap;
	private List<TransactionAttributeForm> attributeForms;

	public TransactionAttributeImpl() {
	}

	@Override
	public List<TransactionAttributeForm> getTransactionAttributeForms() {
		return attributeForms;
	}

	@Override
	public WebAttribute getAttributeInfo() {
		return attributeInfo;
	}

	@Override
	public int getFlags(int attrFormIndex) {
		// For a position with no recorded form, get returns null and unboxing it throws
		// NullPointerException.
		return formFlagsMap.get(attrFormIndex);
	}

	void handle(SAXSupport parser, WebObjectInfoImpl oiMap) {
		new TransactionAttributeHandler(parser, oiMap);
	}

	void buildStateBody(WebXMLBuilder xmlBuilder, WebObjectInfoImpl baseObject, int forSaving) {
		xmlBuilder.addChild("tmapa");
		xmlBuilder.addChild("at");
		xmlBuilder.addAttribute("rfd", attributeInfo.idAttr);
		xmlBuilder.addText(attributeInfo.getName());
		xmlBuilder.closeElement();
		
		xmlBuilder.addChild("tmapsfs");
		// cn is the form count, written as 0 when there are no forms; the reader uses it only as
		// initial capacity.
		xmlBuilder.addAttribute("cn", attributeForms == null ? 0 : attributeForms.size());
		if (attributeForms != null && !attributeForms.isEmpty()) {
			for (TransactionAttributeFormImpl attrForm : (List<TransactionAttributeFormImpl>) (List) attributeForms) {
				attrForm.buildStateBody(xmlBuilder, baseObject, forSaving);
			}
		}
		xmlBuilder.closeElement();
		xmlBuilder.closeElement();
	}

	void buildStateOis(WebXMLBuilder xmlBuilder, WebObjectInfoImpl baseObject, int forSaving) {
		baseObject.addDependent(xmlBuilder, attributeInfo);
		if (attributeForms != null && !attributeForms.isEmpty()) {
			for (TransactionAttributeFormImpl attrForm : (List<TransactionAttributeFormImpl>) (List) attributeForms) {
				attrForm.buildStateOis(xmlBuilder, baseObject, forSaving);
			}
		}
	}

	class TransactionAttributeHandler extends WebAbstractHandler {
		public TransactionAttributeHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
			super(parser, oiMap);
		}

		@Override
		protected void doStartElement(String uri, String name, String qname, AttributesXt attrs) throws SAXException {
			if (depth == 1) {
				if (name.equals("at")) {
					String oi = attrs.getValue("rfd");
					if (oi != null && oi.length() > 0) {
						attributeInfo = (WebAttributeImpl) _oiMap.getDependent(oi);
					}
				} else if (name.equals("tmapsfs")) {
					int count = attrs.getIntValue("cn", 0);
					// Only the first tmapsfs creates the collections, so a repeated one appends to
					// them rather than resetting.
					if (attributeForms == null) {
						attributeForms = new ArrayList<TransactionAttributeForm>(count);
						formFlagsMap = new HashMap<Integer, Integer>(count);
					}
				}
			} else if (depth == 2) {
				if (name.equals("tmapf")) {
					TransactionAttributeFormImpl attrForm = new TransactionAttributeFormImpl(TransactionAttributeImpl.this);
					attrForm.handle(parser, _oiMap, attrs);
					// The key is taken before the add, so the first form gets 0 and the second 1;
					// flags are already set because handle read them from the tmapf start tag.
					formFlagsMap.put(attributeForms.size(), attrForm.getFlags());
					attributeForms.add(attrForm);
				}
			}
		}

		@Override
		protected void doEndElement(String uri, String name, String qname) throws SAXException {
		}
	}

}
