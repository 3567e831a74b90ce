/*
 * Represents a report section of the group-by unit type and ties it to the group-by level it
 * stands for. While parsing an "rwn" tag, the "sctt" attribute decides whether the section joins
 * the definition's group-by collection, becomes a special report, body or layout level, or is
 * connected standalone inside a subsection. The class also inserts and moves group-by sections,
 * writes the page-by style and group-by state into XML, and records add and sort deltas. When the
 * section is made horizontal, its orientation and height settings spread to the later group-by
 * levels; when it is made vertical, the earlier levels are set vertical.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.EnumRWGroupByLevels;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWSectionDef;

import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWGroupBySectionDefImpl extends RWSectionDefImpl {
	
	private static final String CLASSNAME = "com.ralrerix.web.objects.RWGroupBySectionDefImpl";
	/**
	 * Sends an "rwsgbu" element at depth 1 to the linked group-by; all other elements go to the
	 * normal section handling.
	 */
	class GroupBySectionHandler extends SectionHandler {

		/**
		 * @param parser
		 * @param oiMap
		 */
		public GroupBySectionHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
			super(parser, oiMap);
		}
		/**
		 * @see com.ralrerix.web.objects.RWSectionDefImpl.SectionHandler#doStartElement(String, String, String, AttributesXt)
		 */
		protected void doStartElement(String uri, String localname, String qname, AttributesXt axt) throws SAXException {
			if (depth==1 && "rwsgbu" .equals(localname)) {
				groupBy.handleRwsgbu(parser, axt, _oiMap);
			} else
				super.doStartElement(uri, localname, qname, axt);
		}
	}

	/**
	 * Null until handleTag assigns it, and it stays null for "sctt" values that match no case.
	 */
	private RWGroupByImpl groupBy;
	
	/**
	 * Creates a group by section.
	 * @param rootI The RWDefinition object.
	 */
	RWGroupBySectionDefImpl(String key, RWDefinitionImpl rootI) {
		super(EnumRWUnitTypes.RWUNIT_GROUPBY, key, rootI);
	}
	
	RWGroupBySectionDefImpl(String key, RWDefinitionImpl rootI, int def) {
		this(key, rootI);
	}
	
	/**
	 * @see com.ralrerix.web.objects.RWSectionDefImpl#handleTag(SAXSupport, String, Attributes, WebObjectInfoImpl)
	 */
	void handleTag(SAXSupport parser, String qname, Attributes attributes, WebObjectInfoImpl oiMap) throws SAXException {
		super.handleTag(parser, qname, attributes, oiMap);
		// After the base handling, "sctt" picks the kind of level: 1 report, 9 body, 6 ordinary
		// group-by, 14 layout. Any other value links nothing.
		if ("rwn".equals(qname)) {
			RWGroupBysImpl gbs = (RWGroupBysImpl) getRwDefImpl().getGroupBys();
			int typ = SAXSupport.getIntAttribute(qname, attributes, "sctt");
			RWSectionDefImpl parent = null;
			switch (typ) {
				case 1:
					groupBy = gbs.addSpecial(EnumRWGroupByLevels.RWLEVEL_REPORT, this);
					break;
				case 9:
					groupBy =gbs.addSpecial(EnumRWGroupByLevels.RWLEVEL_BODY, this);
					break;
				case 6:
					boolean isSubSection = false;
					parent = getParentImpl();
					// Walks every ancestor. If any ancestor is a subsection, the level is
					// connected to this section but is not added to the definition's collection.
					while (parent != null) {
						if (parent instanceof RWSubsectionDefImpl) {
							isSubSection = true;
							break;
						}
						parent = parent.getParentImpl();
					}
					if (isSubSection) {
						groupBy = new RWGroupByImpl(getKey());
						RWGroupBysImpl.connect(groupBy, this);
					} else
					groupBy = gbs.add(this);
					break;
				case 14: // layout
					boolean keep = false;
 					String key = getRwDefImpl().getRwInstanceImpl().getCurrentLayoutKey();
 					// With a current layout key, only the section with that key is kept. With no
 					// key, the first layout section seen is kept, because after that
 					// getCurrentLayout is no longer null.
 					if (StringUtils.isNotEmpty(key))
 						keep = key.equals(getKey());
 					else 
 						keep = getRwDefImpl().getCurrentLayout() == null;

 					if (keep) {
						// The cast requires a layout section to be an RWLayoutSectionDefImpl.
						getRwDefImpl().setCurrentLayoutImpl((RWLayoutSectionDefImpl) this);
						groupBy = gbs.addSpecial(EnumRWGroupByLevels.RWLEVEL_LAYOUT, this);
					}
					break;
				default:
					break;
			}
			
			if (groupBy != null) {					
				// A missing "pbs" attribute gives 0. setPageByStyleImpl stores it without a delta.
				int pgstyle = SAXSupport.getIntAttribute(qname, attributes, "pbs", 0);
				groupBy.setPageByStyleImpl(pgstyle);
			}	
		}
	}
	
	/**
	 * Get parent group-by object. May be special.
	 * Null return indicates group by is now missing
	 * @return group by implementation
	 */
	RWGroupByImpl getGroupByImpl() {
		return groupBy;
	}

	/**
	 * @see com.ralrerix.web.objects.rw.RWSectionDef#getGroupBy()
	 */
	public RWGroupBy getGroupBy() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getGroupBy", 
				"Property value", groupBy);

		return groupBy;
	}
	
	/**
	 * Set new groupby object
	 * @param groupBy new value
	 */
	void setGroupBy(RWGroupByImpl groupBy) {
		this.groupBy = groupBy;
	}

	/**
	 * Returns first group-by child.
	 * @return the group by section impl, null if none
	 */
	RWGroupBySectionDefImpl getChildGroupByImpl() {
		return (RWGroupBySectionDefImpl) getChildOfTypeImpl(EnumRWUnitTypes.RWUNIT_GROUPBY);
	}
	/**
	 * Inserts a new group by section below this section and moves the current child group by under it.
	 * @param newLevel
	 * @return the new group by section	added
	 */
	RWGroupBySectionDefImpl insertGroupBy(RWGroupByImpl newLevel) {
		RWGroupBySectionDefImpl newgb =
			(RWGroupBySectionDefImpl) 
				getRwDefImpl().createUnitImpl(EnumRWUnitTypes.RWUNIT_GROUPBY, newLevel.getKey());
		RWGroupBySectionDefImpl childgb = getChildGroupByImpl();
		
		internalAddChild(newgb, childgb.getKey());

		RWGroupBysImpl.connect(newLevel, newgb);

		moveSection(childgb, newgb);
		newgb.generateAddDelta();
		childgb.generateMoveSectionDelta();
		return newgb;
	}
	
	
	/**
	 * sets new group by section as parent for old one
	 * @param old
	 * @param newParent
	 */
	static void moveSection(RWGroupBySectionDefImpl old, RWGroupBySectionDefImpl newParent) {
		// Does nothing when old already sits under newParent. The old parent must itself be a
		// group-by section because of the cast.
		if (old.getParentImpl() == newParent)
			return;
			
		RWGroupBySectionDefImpl oldParent = (RWGroupBySectionDefImpl) old.getParent();
		
		// The section is placed before newParent's group-by child, or else before its footer. If
		// neither exists, the before-key is null.
		RWUnitDefImpl beforeChild = newParent.getChildGroupByImpl();
		if (beforeChild == null) 
			beforeChild = newParent.getChildOfTypeImpl(EnumRWUnitTypes.RWUNIT_FOOTER);
		
		String beforeKey = beforeChild != null ? beforeChild.getKey() : null;
		
		oldParent.internalMoveChild(old.getKey(), newParent, beforeKey);
		
		
	}

	/**
	 * @see RWSectionDefImpl#validateAdd(RWUnitDefImpl)
	 */
	void validateAdd(RWUnitDefImpl child) {
		// A group-by section accepts only header/footer/details, group-by and grid/graph children;
		// anything else is reported through reportInvalidUnitType.
		if (!(child instanceof RWHfdSectionDefImpl || 
				child instanceof RWGroupBySectionDefImpl || child instanceof RWGridGraphDefImpl)) {
			reportInvalidUnitType(child);
		}
	}

	void handleBody(SAXSupport parser, String qname, Attributes attributes, WebObjectInfoImpl oiMap)
		throws SAXException {
			
		new GroupBySectionHandler(parser, oiMap);
	}
	 
	/**
	 * @see RWUnitDefImpl#buildStateOis(WebXMLBuilder, WebObjectInfoImpl, int)
	 */
	void buildStateOis(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int format) {
		super.buildStateOis(builder, oiMap, format);
		if (groupBy != null)
			groupBy.buildStateOis(builder, oiMap, format);
	}
	
	/**
	 * @see RWUnitDefImpl#buildUnitTag(WebXMLBuilder, WebObjectInfoImpl, int)
	 */
	void buildUnitTag(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int format) {
		super.buildUnitTag(builder, oiMap, format);
		
		if (groupBy != null) 
			if (groupBy.getPageByStyle() != 0)
				builder.addAttribute("pbs", groupBy.getPageByStyle());
	}

	/**
	 * @see RWUnitDefImpl#buildUnitBody(WebXMLBuilder, WebObjectInfoImpl, int)
	 */
	
	void buildUnitBody(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int format) {
		super.buildUnitBody(builder, oiMap, format);
		if (groupBy != null)
			groupBy.buildStateBody(builder, oiMap, format);
	}
	/**
	 * Generate delta for adding this group by
	 */
	void generateAddGroupByDelta() {
		RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddGroupByUnit);
		delta.addValueTag("unit_id",
			groupBy.getUnit().getTarget().getID());
		delta.addValueTag("unit_type",
			groupBy.getUnit().getTarget().getType());
		endDelta();
	}
	
	void addDeltas(boolean isBalanceMember) {
		// Sort deltas go into the definition's delta before the base class adds its own.
		if (getGroupByImpl() != null && getGroupByImpl().getSortsImpl() != null) { 
			getGroupByImpl().getSortsImpl().appendDelta(getRwDefImpl().getDelta(), isBalanceMember);
		}
		super.addDeltas(isBalanceMember);
	}

	void discardDeltas() {
		super.discardDeltas();
		if (groupBy != null)
			groupBy.getSortsImpl().setModified(false);
	}

	public boolean isHorizontal() {
		return super.isHorizontal("IsChildrenHorizontal");
	}
		
	/**
	 * Sets the orientation of this section; when horizontal, the following group by levels
	 * also become horizontal and take the height settings of the first subsection, otherwise
	 * the preceding levels become vertical.
	 */
	public void setHorizontal(boolean isHorizontal) throws WebObjectsException{
		super.setOrientation(isHorizontal);
		RWGroupBy gb=getGroupBy();
		if(isHorizontal){
			String[] heights = getHeightPropsFromBaseSection();
			copyHeightProps(heights);

			while(gb.getNext()!=null){
				gb=gb.getNext();
				RWSectionDef rwSection=gb.getSection();
				((RWGroupBySectionDefImpl) rwSection).setOrientation(isHorizontal);
				((RWGroupBySectionDefImpl) rwSection).copyHeightProps(heights);
			}
		}else{
			while(gb.getPrevious()!=null){
				gb=gb.getPrevious();
				RWSectionDef section=gb.getSection();
				((RWSectionDefImpl) section).setOrientation(isHorizontal);
			}
		}
	}
		
		
	/**
	 * Applies the heights only to children whose isHeaderFooterDetails returns true, and inside
	 * them only to their subsection children.
	 */
	protected void copyHeightProps(String[] heightArr) throws WebObjectsException {
		for(int i=0;i<getChildCount();i++){
			RWSectionDefImpl rwSection=(RWSectionDefImpl) getChild(i);
			if(rwSection.isHeaderFooterDetails()){
				copyHeightPropsForSection(rwSection, heightArr);
			}
		}
	}

	/**
	 * Index order matches the heights array: Height, CanGrow, CanShrink, MaxHeight.
	 */
	private final static String[] HEIGHT_PROP_NAMES = {"Height", "CanGrow", "CanShrink", "MaxHeight" };
		
	private void copyHeightPropsForSection(RWSectionDef rwSection,String[] heightArr) throws WebObjectsException {
		for(int i=0; i<rwSection.getChildCount(); i++){
			if(rwSection.getChild(i).getType() == EnumRWUnitTypes.RWUNIT_SUBSECTION){
				WebFormat format=((RWSectionDef) rwSection.getChild(i)).getFormat(); 
				for (int valueIdx = 0; valueIdx < heightArr.length; valueIdx++) {
					// A property is written only when its current value differs from the base
					// value.
					if(!format.getValue("FormattingSize",HEIGHT_PROP_NAMES[valueIdx]).equals(heightArr[valueIdx])){ 
					format.setValue("FormattingSize",HEIGHT_PROP_NAMES[valueIdx],heightArr[valueIdx]);
				}
					
				}
			}
		}
	}




	/**
	 * Reads the four size properties from the first subsection of child 0. If no subsection
	 * exists, every entry stays null.
	 */
	private String[] getHeightPropsFromBaseSection() throws WebObjectsException {
			String[] heights = new String[HEIGHT_PROP_NAMES.length];
			RWSectionDef baseSection=getFirstSubsection();
			if (baseSection!=null) {
				WebFormat format=baseSection.getFormat();
				for (int valueIdx = 0; valueIdx < heights.length; valueIdx++){
					heights[valueIdx] = format.getValue("FormattingSize",
							HEIGHT_PROP_NAMES[valueIdx]);
				}
			}
			return heights;
		}

		private RWSectionDef getFirstSubsection() {
			// Requires at least one child, because child 0 is read without a check.
			return getFirstSubSection((RWSectionDef) getChild(0));
		}
		private static RWSectionDef getFirstSubSection(RWSectionDef rwSection) {
			RWSectionDef subSection=null;
			for(int i=0; i<rwSection.getChildCount(); i++) {
				if (rwSection.getChild(i).getType() == EnumRWUnitTypes.RWUNIT_SUBSECTION) {
					subSection = (RWSectionDef) rwSection.getChild(i);
					break;
				}
			}
			return subSection;
		}	
		/**
		 * The base add delta comes first, then the group-by unit delta, then the incremental fetch
		 * position is reset.
		 */
		void generateAddDelta() {
			super.generateAddDelta();		
			generateAddGroupByDelta();
			getRwDefImpl().getRwInstanceImpl().resetIncrFetchPosition();
			
		}

}
