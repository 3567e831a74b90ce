/*
 * Models a condition-selector control whose data filter mode is fixed at 1: the constructor sets
 * it, both getters return 1, and setDataFilterMode rejects any other value. Its filter condition
 * is a WebExpression that is either parsed from the body's "exp" element or set by callers. Min,
 * max, count and data type come from the data attributes. setExpression updates the local
 * expression first and then sends its XML in a delta opened with code 99.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.rw.RWConditionSelector;

import org.xml.sax.SAXException;

class RWConditionSelectorImpl extends RWElementSelectorImpl 
	implements RWConditionSelector {
	/**
	 * count keeps this value when "cn" is absent or not an integer.
	 */
	private static final int UNINITIALIZED_INTEGER = Integer.MIN_VALUE;
	private WebExpression expression;
	private int count = UNINITIALIZED_INTEGER;
	private int dataType = 0;
	private String minStr;
	private String maxStr;
	private RWGroupByElementsImpl dummyElements;
	/**
	 * Defaults to 4 through the two-argument constructor and is written out as the "tp" attribute.
	 */
	private int sourceType;

	RWConditionSelectorImpl(String key, RWUnitDefImpl rwud, int tp) {
		super(key, rwud);
		super.setDataFilterMode(1);
		this.sourceType = tp;
	}
	
	RWConditionSelectorImpl(String key, RWUnitDefImpl rwud) {
		this(key, rwud, 4);
	}
	
	/**
	 * Missing "min" or "max" become empty strings and a missing "dt" becomes 0; an unparsable "cn"
	 * is ignored, so count keeps its previous value.
	 */
	void handleData(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
		minStr = attrs.getStrValue("min", "");
		maxStr = attrs.getStrValue("max", "");
		
		dataType = attrs.getIntValue("dt", 0);
		
		String tmp = attrs.getValue("cn");
		if(tmp != null) {
		    try {
		        count = Integer.parseInt(tmp);
		    } catch (NumberFormatException e) {
		    }
		}
	}
	
	/**
	 * When both expressions exist, the current object is cleared and refilled from the new root,
	 * so holders of the old reference see the new condition. Otherwise the reference is replaced,
	 * possibly with null.
	 */
	void setExpressionInternal(WebExpression exp) {
		if(expression != null && exp != null) {
			expression.clear();
			expression.importNode(exp.getRootNode());
		} else {
			expression = exp;
		}
	}
	
	public WebExpression getExpression() {
		return expression;
	}
	
	public String getMax() {
		return maxStr;
	}
	
	public String getMin() {
		return minStr;
	}
	
	public int getCount() {
		return count;
	}
	
	public int getDataType() {
		return dataType;
	}
	
	public void setExpression(WebExpression exp) {
		setExpressionInternal(exp);
		setExpressionOnDelta(startDelta(99), 1, exp);
	}
	
	public int getDataFilterMode() {
		return 1;
	}
	
	protected int getDataFilterModeForNewTarget(boolean forTargetMetrics) {
	    return 1;
	}
	
	/**
	 * An existing implementation expression is cleared and parsed into, so its identity is kept;
	 * otherwise the handler's fresh expression is adopted.
	 */
	void handleBody(SAXSupport parser, String localName, AttributesXt attrs, WebObjectInfoImpl oiMap) 
	throws SAXException {
		ConditionCtlHandler h = new ConditionCtlHandler(parser, oiMap);
		if(expression instanceof WebExpressionImpl) {
			expression.clear();
			h.handlerExpression = (WebExpressionImpl)expression;
		} else {
			expression = h.handlerExpression;
		}
	}
	
	public void setDataFilterMode(int dataFilterMode) {
		if(dataFilterMode != 1) {
			throw new UnsupportedOperationException("RWConditionSelector can only have a DataFilterMode of UC");
		}
	}
	
	/**
	 * Created lazily and never filled here, so callers always get an empty element set.
	 */
	RWGroupByElementsImpl getCurrentElementsImpl() {
		if(dummyElements == null) {
		    dummyElements = new RWGroupByElementsImpl();
		}
		return dummyElements;		
	}
	
	/**
	 * Requires a WebExpressionImpl; empty nodes are set to be removed before the XML is taken, and
	 * the delta is closed here.
	 */
	static void setExpressionOnDelta(RWDelta d, int dataFilterMode, WebExpression expression) {
		d.addValueTag("rw_control_type", dataFilterMode);
		((WebExpressionImpl)expression).setRemoveEmpty(true);
		d.addRawXML(expression.getXML());
		d.endDelta();        
	}
	
	class ConditionCtlHandler extends ElementCtlHandler {
		WebExpressionImpl handlerExpression;
		
		ConditionCtlHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
			super(parser, oiMap);
			handlerExpression = (WebExpressionImpl)oiMap.getFactory().getObjectSource().newExpression();
		}

		public void doStartElement(String uri, String localName, String qName, AttributesXt attrs) 
				throws SAXException {
			if(depth == 1) {
				if("exp".equals(localName)) {
					// The "exp" child is parsed into the handler's expression and is still passed
					// on to the element handler.
					handlerExpression.handleRoot(parser, _oiMap, attrs, false);
				}
			}
			super.doStartElement(uri, localName, qName, attrs);			
		}
	}
	
	void buildStateAttributes(WebXMLBuilder xml) throws XMLBuilderException {
		super.buildStateAttributes(xml);
		xml.addAttribute("tp", sourceType);
	}
}
