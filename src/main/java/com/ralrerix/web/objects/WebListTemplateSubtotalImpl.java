package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * List-style subtotal that maps each metric to a subtotal index, kept as a string, in the owner
 * template's subtotal list.
 */
class WebListTemplateSubtotalImpl extends WebTemplateSubtotalImpl {
	private HashList metricSubtotalList;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebListTemplateSubtotalImpl";

	WebListTemplateSubtotalImpl(WebObjectsFactory objectsFactory, WebTemplateImpl ownerTemplate, int position) {
		super(objectsFactory, ownerTemplate, position);
	}

	// specifically for parsing subtotals of this style
	void handleSubtotal(SAXSupport saxSupport) {
		new ListSubtotalHandler(saxSupport);
	}

	void buildOis(WebXMLBuilder ls) {
		// handle main subtotal attributes
		super.buildOis(ls);

		WebObjectInfoImpl containerObj = ownerTemplate.getDependentContainer();
		// metricSubtotalList is only created by handleSubtotal, so this throws
		// NullPointerException if no subtotal XML was parsed.
		int i, size = metricSubtotalList.size();

		// all objects are already dependents, so just set objects in the OIS
		for (i = 0; i < size; i++)
			containerObj.addDependent(ls, (WebMetricImpl) metricSubtotalList.getKey(i));
	}

	// generate the definition for this type of subtotal
	void buildSubtotalDefinition(WebXMLBuilder ls) {
		int i, size = 0;
		WebMetric subtotalMetric;
		String index;

		// build the tree
		ls.addChild("lssb");
		size = metricSubtotalList.size();

		// Writes one msb element per metric, in list order, for example a metric mapped to "2"
		// gives an sb child with ix 2.
		for (i = 0; i < size; i++) {
			subtotalMetric = (WebMetric) metricSubtotalList.getKey(i);
			// get the index of the subtotal for the specified key
			index = (String) metricSubtotalList.get(subtotalMetric);
			ls.addChild("msb");

			((WebObjectInfoImpl) subtotalMetric).buildObjectNode(ls);
			// The stored index is a string from the parsed XML; a non-numeric value throws
			// NumberFormatException here.
			ls.addChild("sb").addAttribute("ix", Integer.parseInt(index));
			ls.closeElements("msb", true);
		}

		ls.closeElements("lssb", true);
	}

	/**
	 * Retrieves the subtotal associated with the given
	 * <code>WebMetric</code> object.  If no subtotal was assigned to
	 * this metric, <code>null</code> is returned.
	 *
	 * @param metric the <code>WebMetric</code> object associated
	 *          with a subtotal.
	 */
	public WebTemplateSubtotal getSubtotalForMetric(WebMetric metric) {
		int index;

		WebTemplateSubtotal result = null;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getSubtotalForMetric", metric);
			}

			if (metricSubtotalList.containsKey(metric)) {
				index = Integer.parseInt((String) metricSubtotalList.get(metric));
				// Looks up the subtotal at the stored position in the owner template's subtotals.
				result = ownerTemplate.getSubtotals().get(index);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getSubtotalForMetric", result);
			}
		}

		return result;
	}

	/**
	 * ListSubtotalHandler parses the XML corresponding to subtotal
	 * creation.  It uses the SAX xml parser.
	 */
	private class ListSubtotalHandler extends AbstractHandler {
		WebMetric metric = null;

		ListSubtotalHandler(SAXSupport saxSupport) {
			super(saxSupport);
			// Each parse starts from a new list, so subtotals from an earlier parse are dropped.
			metricSubtotalList = new HashList<>();
		}

		protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
				throws SAXException {
			String strValue;

			// Only elements at depth 3 are read; mt must come before its sb, since sb pairs with
			// the last metric seen, which is null if no mt came first.
			if (depth == 3)
				if ("mt".equals(localName)) {
					strValue = attrs.getValue("rfd");
					metric = (WebMetric) ownerTemplate.getDependentContainer().getDependent(strValue);
				} else if ("sb".equals(localName)) {
					// get the subtotal definition
					strValue = attrs.getValue("ix");
					// add attributes to metrics with that subtotal index
					metricSubtotalList.add(metric, strValue);
				}
		}

		protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		}
	}

}
