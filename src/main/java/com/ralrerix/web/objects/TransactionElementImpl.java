/*
 * Holds one parsed element that maps attributes and metrics to columns. The inner handler reads
 * rwte XML: rd resolves the element info and its ID, and each tmapa and tmapm is parsed by its own
 * object. When such an element closes, the object is filed by its info's ID, and each form or
 * metric is filed by column index in transactionUnitsMap. buildStateBody writes the structure
 * back, and buildStateOis registers every referenced object as a dependent of the base object.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

class TransactionElementImpl implements TransactionElement {

	private String transactionElementID;
	private WebObjectInfoImpl transactionElementInfo = null;
	/**
	 * Created on the first tmapa, so the getters return null, not an empty collection, when none
	 * was parsed; the metric map works the same way.
	 */
	private Map<String, TransactionAttribute> transactionAttributesMap;
	private Map<String, TransactionMetric> transactionMetricsMap;
	/**
	 * Column index to the form or metric mapped there; a later unit with the same column replaces
	 * an earlier one.
	 */
	private Map<Integer, TransactionUnitBase> transactionUnitsMap;

	public TransactionElementImpl() {
		transactionUnitsMap = new HashMap<Integer, TransactionUnitBase>();
		transactionAttributesMap = null;
		transactionMetricsMap = null;
	}

	/**
	 * Sets the ID directly; otherwise it comes from parsing an rd element.
	 */
	public TransactionElementImpl(String key) {
		this();
		transactionElementID = key;
	}

	@Override
	public TransactionAttribute getTransactionAttribute(String name) {
		return transactionAttributesMap != null ? transactionAttributesMap.get(name) : null;
	}

	@Override
	public Collection<TransactionAttribute> getTransactionAttributes() {
		return transactionAttributesMap != null ? transactionAttributesMap.values() : null;
	}

	@Override
	public WebObjectInfo getTransactionElementInfo() {
		return transactionElementInfo;
	}

	@Override
	public TransactionMetric getTransactionMetric(String name) {
		return transactionMetricsMap != null ? transactionMetricsMap.get(name) : null;
	}

	@Override
	public Collection<TransactionMetric> getTransactionMetrics() {
		return transactionMetricsMap != null ? transactionMetricsMap.values() : null;
	}

	void handle(SAXSupport parser, WebObjectInfoImpl oiMap) {
		new TransactionElementHandler(parser, oiMap);
	}

	void setTransactionElmentInfo(WebObjectInfo value) {
		transactionElementInfo = (WebObjectInfoImpl) value;
	}

	/**
	 * Returns null when no unit was parsed for that column.
	 */
	TransactionUnitBase getTransactionUnit(int col) {
		return transactionUnitsMap.get(col);
	}

	void buildStateBody(WebXMLBuilder xmlBuilder, WebObjectInfoImpl baseObject, int forSaving){
		
        xmlBuilder.addChild("rwte");
        // "rd" is written only when transactionElementInfo is set.
        if (transactionElementInfo != null) {
            xmlBuilder.addChild("rd");
            xmlBuilder.addAttribute("rfd", transactionElementInfo.idAttr);
            xmlBuilder.addText(transactionElementInfo.getName());
            xmlBuilder.closeElement(); // "rd"
        }
        
        xmlBuilder.addChild("tmaps");
        if (transactionAttributesMap != null && !transactionAttributesMap.isEmpty()) {
        	// Attributes are written before metrics, each in HashMap iteration order, which need
        	// not match the order they were read in.
        	for (TransactionAttributeImpl attr : (Collection<TransactionAttributeImpl>) (Collection) getTransactionAttributes()) {
        		attr.buildStateBody(xmlBuilder, baseObject, forSaving);
        	}
        }

        if (transactionMetricsMap != null && !transactionMetricsMap.isEmpty()) {
        	for (TransactionMetricImpl metric : (Collection<TransactionMetricImpl>) (Collection) getTransactionMetrics()) {
        		metric.buildStateBody(xmlBuilder, baseObject, forSaving);
        	}
        }

        xmlBuilder.closeElement(); // tmaps
        xmlBuilder.closeElement(); // rwte
	}

	void buildStateOis(WebXMLBuilder xmlBuilder, WebObjectInfoImpl baseObject, int forSaving) {
		// Dependents go out as element info, then metrics, then attributes, unlike the
		// attribute-first order of the body.
		if (transactionElementInfo != null) {
			baseObject.addDependent(xmlBuilder, transactionElementInfo);
		}
		
		if (transactionMetricsMap != null && !transactionMetricsMap.isEmpty()) {
			for (TransactionMetricImpl metric : (Collection<TransactionMetricImpl>) (Collection) getTransactionMetrics()) {
				metric.buildStateOis(xmlBuilder, baseObject, forSaving);
			}
		}
        if (transactionAttributesMap != null && !transactionAttributesMap.isEmpty()) {
        	for (TransactionAttributeImpl attr : (Collection<TransactionAttributeImpl>) (Collection) getTransactionAttributes()) {
        		attr.buildStateOis(xmlBuilder, baseObject, forSaving);
        	}
        }
	}

	class TransactionElementHandler extends WebAbstractHandler {

		public TransactionElementHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
			super(parser, oiMap);
		}
		
    	private TransactionAttributeImpl tAttribute;
    	private TransactionMetricImpl tMetric;

		@Override
		protected void doStartElement(String uri, String name, String qname, AttributesXt attrs) throws SAXException {
			// Elements are matched by name alone, with no depth check; tmaps itself needs no
			// action.
			if (name.equals("tmaps")) {
			} else if (name.equals("rd")) {
				String oi = attrs.getValue("rfd");
				if (oi != null && oi.length() > 0) {
					transactionElementInfo = _oiMap.getDependent(oi);
					// The ID follows the resolved info and becomes null when the dependent lookup
					// finds nothing.
					transactionElementID = (transactionElementInfo != null) ? transactionElementInfo.getID() : null;
				}
			} else if (name.equals("tmapa")) {
				tAttribute = new TransactionAttributeImpl();
				// The attribute's own handler reads its nested elements; it is filed only when
				// tmapa closes, in doEndElement.
				tAttribute.handle(parser, _oiMap);
				
			} else if (name.equals("tmapm")) {
				tMetric = new TransactionMetricImpl();
				tMetric.handle(parser, _oiMap, attrs);
			}
		}

		@Override
		protected void doEndElement(String uri, String name, String qname) throws SAXException {
			if (name.equals("tmapa")) {
				if (transactionAttributesMap == null) {
					transactionAttributesMap = new HashMap<String, TransactionAttribute>();
				}
				if (tAttribute.getAttributeInfo() != null) {
					// An attribute whose info was not resolved stays out of the map, but its forms
					// are still indexed by column below.
					transactionAttributesMap.put(tAttribute.getAttributeInfo().getID(), tAttribute);
				}
				for (TransactionAttributeForm attrForm : tAttribute.getTransactionAttributeForms()) {
					transactionUnitsMap.put(attrForm.getColumnIndex(), (TransactionAttributeFormImpl)attrForm);
				}
			} if (name.equals("tmapm")) {
				if (transactionMetricsMap == null) {
					transactionMetricsMap = new HashMap<String, TransactionMetric>();
				}
				if (tMetric.getMetricInfo() != null) {
					transactionMetricsMap.put(tMetric.getMetricInfo().getID(), tMetric);
				}
				// The metric is indexed by column even when its info was not resolved and it
				// stayed out of the metric map.
				transactionUnitsMap.put(tMetric.getColumnIndex(), tMetric);
			}
		}
	}

}
