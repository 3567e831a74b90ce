/*
 * Models one group-by level of a report definition and keeps its XML state, its parsing and its
 * change deltas together. A GroupByUnitHandler fills the unit, sorts, subtotals, attribute forms
 * and form display option from an "rwsgbu" element, and buildStateOis/buildStateBody write the
 * same pieces back out. Setters for page-by style and attribute forms change local fields and
 * record deltas through the owning section or parent collection. Navigation such as getLevel,
 * getNext and getPrevious depends on the position of this object inside its parent RWGroupBysImpl.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupByUnit;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWSubtotals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWGroupByImpl implements RWGroupBy {
	private static final String CLASSNAME = "com.ralrerix.web.objects.RWGroupByImpl";

	String key;
	RWGroupBysImpl parent;
	RWGroupByUnitImpl unit;
	RWGroupBySectionDefImpl section;
	RWGroupBySortsImpl sorts;
	/**
	 * Defaults to 3 until parsing or a setter replaces it.
	 */
	private int pageByStyle = 3;

	private RWSubtotalsImpl subtotals;

	/**
	 * Handles the children of an "rwsgbu" element. It reads the unit reference, delegates sorts,
	 * subtotals and attribute forms, and records the current element and the display option.
	 */
	private class GroupByUnitHandler extends WebAbstractHandler {
		public GroupByUnitHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
			super(parser, oiMap);
		}
		
		/**
		 * @see com.ralrerix.web.objects.WebAbstractHandler#doEndElement(String, String, String)
		 */
		protected void doEndElement (String namespaceURI, String localName, String qName) throws SAXException {
			// Depth 2 holds the text children of "current_element". Their end events arrive before
			// the depth-1 end of "current_element", so elementId and displayName are already set
			// when the element is built.
			if (depth==2) {
				if ("element_id".equals(localName)) {
					elementId = getText();
				} else if ("display_text".equals(localName)) {
					displayName = getText();
				}
			}
			else if (depth==1) {
				if ("current_element".equals(localName)) {
					unit.setCurrentElement(new RWGroupByElementImpl(elementId, displayName, 0, true));
				} else if ("attribute_form_display_option".equals(localName) && getText() != null) {			
					// A display option that is not an integer makes parseInt throw
					// NumberFormatException.
					formDisplayType = Integer.parseInt(getText());
				}
				
			}
				
				
		}	
		private String elementId;
		private String displayName;	
		protected void doStartElement(String uri, String localName, String qName, AttributesXt axt)
				throws SAXException {
			if (depth == 1) {
				if ("at".equals(localName) || "con".equals(localName)
						|| "f".equals(localName)) {
					// A unit tag with a missing or empty "rfd" attribute leaves the unit as it
					// was.
					String rfd = axt.getValue("rfd");
					if (StringUtils.isNotEmpty(rfd)) {					
						WebObjectInfoImpl oi = _oiMap.getDependent(rfd);
						setUnit(oi);
					}
				}
				else if ("sorts".equals(localName)) {
					getSortsImpl().handleSorts(parser, _oiMap);
				}
				else if ("rwsbs".equals(localName)) {
					// getSubtotalsImpl creates the subtotals object on first use, so reading
					// "rwsbs" also causes buildStateBody to emit subtotals later.
					getSubtotalsImpl().handleRwsbs(parser, axt);
				} else if ("attribute_forms".equals(localName)) {
					forms.handleLongEmbedded(parser, _oiMap);
				}
			}
		}

	}
	
	/**
	 * Leaves parent, sorts and forms unset and stores the key unchanged. With no parent, getLevel
	 * returns 1 and getNext/getPrevious return null.
	 */
	RWGroupByImpl(String key) {
		this.key = key;
	}

	RWGroupByImpl(RWGroupBysImpl parent, String key) {
		this.parent = parent;
		this.key = parent.getDefImpl().adjustKey(key);
		sorts = new RWGroupBySortsImpl(this);
		forms = new WebAttributeFormsImpl(this.getDefImpl().getFactory());
	}


	/**
	 * @see RWGroupBy#getLevel()
	 */
	public int getLevel() {
		// For example, a backend index of 3 gives level 2.
		int ret = 1;
		if (parent != null)
			ret = parent.getBackendIndex(this) - 1;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getLevel", "Property value",
					String.valueOf(ret));

		return ret;
	}

	/**
	 * @see RWGroupBy#getNext()
	 */
	public RWGroupBy getNext() {
		RWGroupBy ret = null;
		if (parent != null) {
			int curIdx = parent.indexOf(this);
			// For example, with parent size 3 and this at index 2, curIdx becomes 3, which is not
			// below 3, so the result is null.
			curIdx++;
			if (curIdx < parent.size())
				ret = parent.get(curIdx);
		}

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getNext", "Property value",
					ret);

		return ret;
	}

	/**
	 * @see RWGroupBy#getPrevious()
	 */
	public RWGroupBy getPrevious() {
		RWGroupBy ret = null;
		if (parent != null) {
			int curIdx = parent.indexOf(this);
			// At index 0 curIdx becomes -1, so the first level has no previous level.
			curIdx--;
			if (curIdx >= 0)
				ret = parent.get(curIdx);
		}

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getPrevious",
					"Property value", ret);

		return ret;
	}

	/**
	 * @see RWGroupBy#getSection()
	 */
	public RWSectionDef getSection() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getSection",
					"Property value", section);

		return section;
	}

	/**
	 * Internal function, returns null if none
	 * @return
	 */
	RWGroupBySectionDefImpl getSectionImpl() {
		return section;
	}

	/**
	 * @see RWGroupBy#getSorts()
	 */
	public WebSorts getSorts() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getSorts", "Property value", sorts);

		return sorts;
	}

	RWGroupBySortsImpl getSortsImpl() {
		return sorts;
	}

	/**
	 * @see RWGroupBy#getUnit()
	 */
	public RWGroupByUnit getUnit() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getUnit", "Property value", unit);

		return unit;
	}

	/**
	 * Internal function, returns null if none
	 * @return
	 */
	public RWGroupByUnitImpl getUnitImpl() {
		return unit;
	}

	/**
	 * Internal function
	 * @param section
	 */
	void setSection(RWGroupBySectionDefImpl section) {
		this.section = section;
	}

	/**
	 * @see RWGroupBy#getKey()
	 */
	public String getKey() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getKey", "Property value", key);

		return key;
	}

	/**
	 * @see RWGroupBy#getSubtotals()
	 */
	public RWSubtotals getSubtotals() {
		return getSubtotalsImpl();
	}
	
	/**
	 * Created lazily. The anonymous subclass sends delta creation and definition lookup to
	 * section, so section must be set before subtotals start a delta or read definitions.
	 */
	RWSubtotalsImpl getSubtotalsImpl() {
		if (subtotals == null) {
			subtotals = new RWSubtotalsImpl() {

				RWDelta stratDelta(int subtype) {
					return section.startDelta(subtype);
				}
				RWSubtotalDefinitionsImpl getDefinitions() {
					return section.getRwDefImpl().getSubtotalDefinitions();
				}		
			};
		}
		return subtotals;
	}
	
	/**
	 * Internal function
	 * @return the page by style set.
	 */
	int getPageByStyle() {
		return pageByStyle;
	}
	
	/**
	 * Internal function. Delta-generating call
	 * @param pageByStyle
	 */
	void setPageByStyle(int pageByStyle, boolean generateDelta) {
		this.pageByStyle = pageByStyle;
		if (parent != null)
			parent.onSetPageByStyle(this);
		if (generateDelta)
			generateSetStyleDelta();
	}
	
	/**
	 * Internal function.
	 * Set internal page-by style var, and generate delta for it.
	 * @param pageByStyle
	 */
	void fixPageByStyle(int pageByStyle) {
		this.pageByStyle = pageByStyle;
		generateSetStyleDelta();
	}
	
	/**
	 * Writes the new style into a delta of type 43 on this level's section, so section must be
	 * non-null. It then adjusts any incremental fetch settings on the instance.
	 */
	private void generateSetStyleDelta() {
		RWDelta delta = getSectionImpl().startDelta(43);
		delta.addValueTag("rw_pageby_style", pageByStyle);
		delta.endDelta();
		// invalidate any incremental fetch settings
		RWInstanceImpl rwInst = getDefImpl().getRwInstanceImpl();
		RWIncrementalFetchSettingsImpl oldIf = rwInst.getIncrementalFetchSettingsValue();
		if (oldIf != null) {
			// Settings on details are cleared for any style other than 1 and only repositioned for
			// style 1. Settings on a group-by unit are cleared only when they belong to this key
			// and the style is 1; every other case just resets the position.
			if (oldIf.isOnDetails()) {
				if (pageByStyle != 1) {
					rwInst.clearIncrFetch();
				} else {
					rwInst.resetIncrFetchPosition();					
				}
			} else {
				// incremental fetch applied to the details of a group by unit
				if (StringUtils.isEqual(oldIf.getGBKey(), this.key) && pageByStyle == 1) {
					rwInst.clearIncrFetch();
				} else {
					rwInst.resetIncrFetchPosition();
				}
			}
		}
				
	}
	/**
	 * Internal function
	 * @param pageByStyle
	 */
	void setPageByStyleImpl(int pageByStyle) {
		this.pageByStyle = pageByStyle;
	}

	void handleRwsgbu(SAXSupport parser, Attributes attributes, WebObjectInfoImpl oiMap) throws SAXException {
		// The handler is created and not stored; its superclass constructor receives the parser
		// and oiMap.
		new GroupByUnitHandler(parser, oiMap);
	}

	RWDefinitionImpl getDefImpl() {
		return parent.getDefImpl();
	}

	/**
	 * Replaces any previous unit with one built from oi and this level.
	 */
	RWGroupByUnitImpl setUnit(WebObjectInfo oi) {
		unit = new RWGroupByUnitImpl(this, oi);
		return unit;
	}
	
	private WebAttributeFormsImpl forms=null;
	/**
	 * Defaults to 1; buildStateBody emits the "rwsgbu" element when the value differs from 1.
	 */
	private int formDisplayType=1;
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.rw.RWGroupBy#getAttributeFormsDisplayType()
	 */
	public int getAttributeFormsDisplayType() {    	
    	return formDisplayType;    
    }



	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.rw.RWGroupBy#getDisplayAttributeForms()
	 */
	public WebAttributeForms getDisplayAttributeForms() {    
    	return forms;
    }

	/**
	 * Writes tree type 1, the group-by key and the option into delta, then closes it.
	 */
	static void setAttributeFormsDisplayTypeOnDelta(RWDelta delta, String groupByKey,
			int type) throws WebObjectsException {
		delta.addValueTag("rw_tree_type", 1);
		delta.addValueTag("rw_node_key", groupByKey);
		delta.addValueTag("attribute_form_display_option",type);
		delta.endDelta();		
	}
	

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.rw.RWGroupBy#setAttributeFormsDisplayType(int)
	 */
	public void setAttributeFormsDisplayType(int type) throws WebObjectsException {
    	// The field changes before the delta of type 117 is recorded on the parent, so parent must
    	// be set.
    	this.formDisplayType=type;
    	RWDelta delta=parent.startDelta(117);
		setAttributeFormsDisplayTypeOnDelta(delta,key,type);	    	
    } 

	
	/**
	 * Lists each ID as a "form_id" value under a "form_ids" child, in the given order, before
	 * closing the delta.
	 */
	static void setDisplayAttributeFormsOnDelta(RWDelta delta, String groupByKey,
			List<String> formIDs) throws WebObjectsException {
		delta.addValueTag("rw_tree_type", 1);
		delta.addValueTag("rw_node_key", groupByKey);	
		delta.addChild("form_ids");
		Iterator<String> iter = formIDs.iterator();
		while (iter.hasNext()) {
			String id = iter.next();
			delta.addValueTag("form_id", id);
		}
		delta.endDelta();		
	}


	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.rw.RWGroupBy#setDisplayAttributeForms(List<String> formIDs)
	 */
	public void setDisplayAttributeForms(List<String> formIDs) throws WebObjectsException {
    	forms.clear();
    	List<String> formIDNoFullName=new ArrayList<String>();
    	for(int i=0; i<formIDs.size(); i++){
   		 
    		String attrFormFullName=formIDs.get(i);
    		String[] nameArr=attrFormFullName.split("\\|");
    		forms.addInternally(new WebAttributeFormImpl(this.getDefImpl().getFactory(),nameArr[0]));
    		// forms.get(i) relies on addInternally appending, so index i refers to the form just
    		// added after the clear.
    		forms.get(i).setDisplayName(nameArr[2]);
    		formIDNoFullName.add(nameArr[0]);

    	}
    	
    	// The delta of type 118 carries only the bare IDs, without display names.
    	RWDelta delta=parent.startDelta(118);
		setDisplayAttributeFormsOnDelta(delta,key,formIDNoFullName);

    }

	public void addHeaderFooter(String id, String hdata, String fId, String fdata) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "addHeaderFooter",
					new Object[] { id, hdata, fId, fdata });
		try {
			RWSectionDef gbsect = getSection();
			// The section must hold exactly one child; its key is passed along when adding the
			// header.
			if (gbsect.getChildCount() != 1)
				throw new IllegalStateException(
						"Group by section must have only one child");
			
			String adhocKey = gbsect.getChild(0).getKey();
			RWSectionDef adhocHdr = (RWSectionDef) gbsect.addChild(2,
					id, adhocKey);
			// The header is added as a type 2 child and the footer as a type 3 child, and each
			// receives a type 4 child holding its data string.
			adhocHdr.addChild(4, hdata);

			RWSectionDef adhocFtr = (RWSectionDef) gbsect.addChild(3, fId);
			adhocFtr.addChild(4, fdata);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "addHeaderFooter");
		}
	}

	void buildStateOis(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int format) {
		if (unit != null)
			unit.buildStateOis(builder, oiMap, format);
		if (getSortsImpl().size()>0)
			getSortsImpl().buildOis(builder);
		if(forms!=null)
			forms.buildOis(builder);
	}
	
	/**
	 * Emits "rwsgbu" only when something differs from the defaults: a unit, non-empty or modified
	 * sorts, created subtotals, or a display option other than 1. The display option is always
	 * written first inside it, followed by unit, sorts, subtotals and forms, the same pieces
	 * GroupByUnitHandler reads.
	 */
	void buildStateBody(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int format) {
		if (unit != null || getSortsImpl().size()>0 || getSortsImpl().isModified() ||  subtotals != null||formDisplayType != 1) {
			builder.addChild("rwsgbu");
			builder.addChild("attribute_form_display_option");
			builder.addText(String.valueOf(formDisplayType));
			builder.closeElement();

			if (unit != null)
				unit.buildStateBody(builder, oiMap, format);
			if (getSortsImpl().size()>0 || getSortsImpl().isModified())
				getSortsImpl().buildBody(builder);
			if (subtotals != null) {
				subtotals.buildRwsbs(builder, oiMap, format);
			}
			if(forms!=null)
				forms.buildLongBody(builder);
			builder.closeElement();
		}
	}	
}
