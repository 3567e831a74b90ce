/*
 * Holds one metric mapping: the numeric fields from TransactionUnitBase plus the referenced metric
 * info. handle reads the numeric fields from the tmapm start tag, then a nested handler resolves
 * the mt child's rfd into metricInfo through the object map's dependents. buildStateBody writes
 * tmapm with those fields and an mt child. buildStateOis registers metricInfo as a dependent.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.SAXException;

class TransactionMetricImpl extends TransactionUnitBase implements TransactionMetric {

	private WebMetricImpl metricInfo;

	@Override
	public WebMetric getMetricInfo() {
		return metricInfo;
	}

	@Override
	void handle(SAXSupport parser, WebObjectInfoImpl oiMap, AttributesXt attrs) throws SAXSupportException {
		super.handle(parser, oiMap, attrs);
		new TransactionMetricHandler(parser, oiMap);
	}

	@Override
	void buildStateBody(WebXMLBuilder xmlBuilder, WebObjectInfoImpl baseObject, int forSaving) {
		xmlBuilder.addChild("tmapm");
		super.buildStateBody(xmlBuilder, baseObject, forSaving);
		xmlBuilder.addChild("mt");
		xmlBuilder.addAttribute("rfd", metricInfo.idAttr);
		xmlBuilder.addText(metricInfo.getName());
		xmlBuilder.closeElement();
		xmlBuilder.closeElement();
	}

	void buildStateOis(WebXMLBuilder xmlBuilder, WebObjectInfoImpl baseObject, int forSaving) {
		baseObject.addDependent(xmlBuilder, metricInfo);
	}

	class TransactionMetricHandler extends WebAbstractHandler {

		public TransactionMetricHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
			super(parser, oiMap);
		}

		@Override
		protected void doStartElement(String uri, String name, String qname, AttributesXt attrs) throws SAXException {
			// Unlike the form handler, this matches mt at any depth; an absent or empty rfd leaves
			// metricInfo unchanged.
			if (name.equals("mt")) {
				String oi = attrs.getValue("rfd");
				if (oi != null && oi.length() > 0) {
					metricInfo = (WebMetricImpl) _oiMap.getDependent(oi);
				}
			}
		}

		@Override
		protected void doEndElement(String uri, String name, String qname) throws SAXException {
		}
	}

}
