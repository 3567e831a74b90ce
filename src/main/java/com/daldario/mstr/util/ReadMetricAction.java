/*
 * Reads a metric's definition XML and turns parts of it into MstrMetric values. These are a
 * smart-metric flag, dynamic and subtotal aggregation names, the expression text, the join type
 * from a VLDB property, and the dimensionality. Dimensionality items refer to attributes by
 * reference id, which getObjectByRefId resolves through the "in" list. ObjectFinder then gives the
 * object's path, which is cut to the part below the attributes folder. Each reader fetches the
 * definition again, and unknown dimensionality codes throw RuntimeException.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrMetric;
import com.daldario.mstr.MstrMetric.Dimensionability;
import com.daldario.mstr.MstrMetric.DimensionabilityItem;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.GI2ObjectDefinitionReader;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;

import org.jdom2.Document;
import org.jdom2.Element;

public class ReadMetricAction {

	/**
	 * Expects an "mprs" element in the definition; the metric counts as smart when its mstl
	 * attribute is "3".
	 */
	public static boolean isSmartMetric(WebMetric metric) {
		Document xml = GI2ObjectDefinitionReader.getObjectDefinition(metric);
		Element mprs = xml.getRootElement().getChild("mprs");
		String value = mprs.getAttributeValue("mstl");
		return "3".equals(value);
	}

	/**
	 * Takes the sbim text of the first msb whose sbdm text is "Aggregation", ignoring case, and
	 * that has an sbim. A result of "aggregation" maps to null and "total" to "sum", so "Total"
	 * gives "sum" and "Average" stays "Average".
	 */
	public static String getDynamicAggregation(WebMetric metric) {
		String result = null;
		Document xml = GI2ObjectDefinitionReader.getObjectDefinition(metric);
		Element msbs = xml.getRootElement().getChild("msbs");
		for(Element msb : msbs.getChildren("msb")){
			Element sbdm = msb.getChild("sbdm");
			if(sbdm == null)
				continue;
			String txt = sbdm.getChildText("mt");
			if(!"Aggregation".equalsIgnoreCase(txt))
				continue;
			Element sbim = msb.getChild("sbim");
			if(sbim != null) {
				result = sbim.getChildText("mt");
				break;
			}
		}
		if("aggregation".equalsIgnoreCase(result)){
			result = null;
		} else if("total".equalsIgnoreCase(result)){
			result = "sum";
		}
		return result;
	}
	
	/**
	 * Same scan for the "Total" entry; a result of "Total" maps to null, and any other value is
	 * returned as read.
	 */
	public static String getSubtotalAggregation(WebMetric metric){
		String result = null;
		Document xml = GI2ObjectDefinitionReader.getObjectDefinition(metric);
		Element msbs = xml.getRootElement().getChild("msbs");
		for(Element msb : msbs.getChildren("msb")){
			Element sbdm = msb.getChild("sbdm");
			if(sbdm == null)
				continue;
			String txt = sbdm.getChildText("mt");
			if(!"Total".equalsIgnoreCase(txt))
				continue;
			Element sbim = msb.getChild("sbim");
			if(sbim != null) {
				result = sbim.getChildText("mt");
				break;
			}
		}
		if( "Total".equalsIgnoreCase(result)){
			result = null;
		} 
		return result;
	}

	public static String getExpression(MstrSession session, WebMetric metric) throws WebObjectsException {
		String result = null;
		Document xml = GI2ObjectDefinitionReader.getObjectDefinition(metric);
		MetricExpressionTextBuilder builder = new MetricExpressionTextBuilder(session, xml);
		// The builder must run before getResult returns the text.
		builder.run();
		result = builder.getResult();
		return result;
	}

	/**
	 * Returns null when the property uses its default or holds something other than "0" (INNER) or
	 * "1" (OUTER).
	 */
	public static MstrMetric.JoinType getJoinType(WebMetric metric) throws WebObjectsException {
		MstrMetric.JoinType result = null;
		WebProperty value = VldbProcessor.getProperty(metric, "VLDB Select", "Metric Join Type");
		if(!value.getUseDefault()) {
			if("0".equals(value.getValue())) {
				result = MstrMetric.JoinType.INNER;
			} else if("1".equals(value.getValue())) {
				result = MstrMetric.JoinType.OUTER;
			}
		}
		return result;
	}

	/**
	 * Returns null when the definition has no "dmy" element; otherwise one item per "du" child, in
	 * order.
	 */
	public static Dimensionability getDimensionability(MstrSession session,WebMetric metric) throws WebObjectsException {

		Dimensionability result = null;
		Document xml = GI2ObjectDefinitionReader.getObjectDefinition(metric);
		Element root = xml.getRootElement();

		Element dmy = root.getChild("dmy");
		if(dmy != null) {
			result = new MstrMetric.Dimensionability();
			for(Element du : dmy.getChildren("du")) {
				Element at = du.getChild("at");
				
				String flt = du.getAttributeValue("flt");
				DimensionabilityItem.Filtering filtering;
				// flt codes 1 to 4 map to the filtering values; any other value, or a missing flt,
				// throws RuntimeException and ends the whole read.
				if("1".equals(flt)) {
					filtering = DimensionabilityItem.Filtering.STANDARD;
				} else if("2".equals(flt)) {
					filtering = DimensionabilityItem.Filtering.ABSOLUTE;
				} else if("3".equals(flt)) {
					filtering = DimensionabilityItem.Filtering.IGNORE;
				} else if("4".equals(flt)) {
					filtering = DimensionabilityItem.Filtering.NONE;
				} else {
					throw new RuntimeException();
				}
				
				String attribute;
				String gb = du.getAttributeValue("gb");
				if(at != null) {
					String rfd = at.getAttributeValue("rfd");
					WebObjectInfo obj = getObjectByRefId(session, root, rfd);
					// The path must begin with this prefix, whose length is cut off, e.g. "Schema
					// Objects\Attributes\Time\Year" becomes "Time\Year".
					final String START = "Schema Objects\\Attributes\\";
					String path = ObjectFinder.getAbsolutePath(session, obj );
					attribute = path.substring(START.length());
				} else {
					// A du entry without an "at" child gives an item with a null attribute.
					attribute = null;
				}
				DimensionabilityItem.Grouping grouping;
				// Without gb the grouping is NONE whatever agg says; with gb, agg codes 1 to 5
				// choose the grouping and any other value throws.
				if(gb == null) {
					grouping = DimensionabilityItem.Grouping.NONE;
				} else {
					String agg = du.getAttributeValue("agg");
					if("1".equals(agg)) {
						grouping = DimensionabilityItem.Grouping.STANDARD;
					} else if("2".equals(agg)) {
						grouping = DimensionabilityItem.Grouping.BEGINNING_FACT;
					} else if("3".equals(agg)) {
						grouping = DimensionabilityItem.Grouping.ENDING_FACT;
					} else if("4".equals(agg)) {
						grouping = DimensionabilityItem.Grouping.BEGINNING_LOOKUP;
					} else if("5".equals(agg)) {
						grouping = DimensionabilityItem.Grouping.ENDING_LOOPUP;
					} else {
						throw new RuntimeException();
					}
				}
				DimensionabilityItem item = new DimensionabilityItem(attribute, grouping, filtering);
				result.getItems().add(item);
			}
		}
		return result;
	}

	/**
	 * Finds the "oi" entry whose id equals rfid, then loads and populates the object named by its
	 * did and tp. It returns null when no entry matches.
	 */
	static WebObjectInfo getObjectByRefId(MstrSession session, Element metricDef, String rfid) throws WebObjectsException {
		WebObjectInfo result = null;
		for(Element oi : metricDef.getChild("in").getChildren("oi")) {
			if(rfid.equals(oi.getAttributeValue("id"))) {
				String cuid = oi.getAttributeValue("did");
				int type = Integer.parseInt(oi.getAttributeValue("tp"));

				WebObjectSource wos = session.getWrapped().getFactory().getObjectSource();
				result = wos.getObject(cuid, type, false);
				result.setFlags(127);
				result.populate();

				break;
			}
		}
		return result;
	}
}
