/*
 * Holds a selector control's state: whether an "all" choice is shown and its alias, an auto-sync
 * mode, an unset status and count, and the currently selected group-by elements. Setters that
 * change state record a delta by calling startDelta, then addValueTag, then endDelta. handleTag
 * reads the state from XML attributes and SelectorCtlHandler reads it from child elements.
 * buildStateAttributes and buildTypeSpecific write it back under the same tag names ("sa", "aals",
 * "es", "current_element_status"), so the reading and writing sides must change together.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWGroupByElements;
import com.ralrerix.web.objects.rw.RWSelectorControl;

import org.xml.sax.SAXException;

abstract class RWSelectorControlImpl extends RWControlImpl implements
		RWSelectorControl {
	
	/**
	 * Stays null until it is first requested or an "es" element is parsed, and buildTypeSpecific
	 * writes the "es" block only when it is non-null.
	 */
	protected RWGroupByElementsImpl curElements;
	private boolean showAllFlag;
	private String allAlias;
	/**
	 * Starts at 2 and is replaced by copyContent or by a non-empty "current_element_status" tag.
	 */
	private int autoSyncMode = 2;
	
	private int unsetStatus = 1;
	private int unsetCount = 1;
	
	RWSelectorControlImpl (int typeID, String key, RWUnitDefImpl parentDef) {
		super (typeID, key, parentDef);
	}
	
	public RWGroupByElements getCurrentElements() {
		return getCurrentElementsImpl();
	}

	RWGroupByElementsImpl getCurrentElementsImpl () {
		// Created lazily, so every later caller gets the same list instance.
		if( this.curElements == null )
		{
			this.curElements = new RWGroupByElementsImpl();
		}
		return curElements;
	}
	

	public int getAutoSyncMode () {
		return autoSyncMode;
	}

	public void setAutoSyncMode (int mode) {
		autoSyncMode = mode;
		// Unlike setShowAll and setAllAlias, this sends a delta even when the mode is unchanged.
		RWDelta delta = startDelta (82);
		delta.addValueTag ("element_status", autoSyncMode);
		delta.endDelta();
	}
	
	public RWGroupByElements createElements () {
		return new RWGroupByElementsImpl();
	}
	
	void onSetMultiSelect(boolean bMulti) {
		onSetMultiSelect(bMulti, false);
	}

	void onSetMultiSelect(boolean bMulti, boolean withName) {
		// Nothing happens when switching to multi-select or when no list exists yet. The loop
		// counts down so the remaining indexes stay valid: with three elements it removes index 2,
		// then index 1, and keeps index 0.
		if( !bMulti && this.curElements != null )
		{
			// keep only the first element when switching to single select
			for(int iIndex = curElements.size()-1; iIndex >=1 ; iIndex--)
			{
				curElements.remove(iIndex);
			}
			// An emptied or already empty list produces no delta.
			if( curElements.size() > 0 )
			{
				RWDelta delta = startDelta (63);
				delta.addChild( "element_ids_collection" );
				RWGroupByElement elem = curElements.get(0);
				String id = elem.getID();
				if( withName )
				{
					// For an element with ID "A1" and display name "North", this sends "A1;North".
					id = id + ";" + elem.getDisplayName();
				}				
				delta.addValueTag("element_id", id);
				delta.closeElement();
				delta.endDelta();
			}
		}
		
	}

	public boolean isShowAll () {
		return showAllFlag;
	}

	public void setShowAll (boolean show) {
		// No delta is recorded when the value is unchanged.
		if( show != showAllFlag )
		{
			this.showAllFlag = show;
			RWDelta delta = startDelta (78);
			delta.addValueTag ("show_all", showAllFlag);
			delta.endDelta();
		}
	}

	String getAllAlias () {
		return allAlias;
	}

	void setAllAlias (String val) {
		// As with setShowAll, only a real change updates the field and records a delta.
		if (StringUtils.isNotEqual (allAlias, val)) {
			this.allAlias = val;
			RWDelta delta = startDelta (81);
			delta.addValueTag ("rw_all_alias", allAlias);
			delta.endDelta();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////
	//
	// impl overrides
	//
	// ////////////////////////////////////////////////////////////////////////////////
	RWObjectImpl newObject (RWControlDefImpl def) {
		return new RWSelectorControlObjectImpl (def);
	}
	
	RWUnitImpl newDummyUnit( RWControlDefImpl parentCtl )
	{
		return new RWSelectorControlObjectImpl(parentCtl);
	}

	@Override
	void copyContent (RWControlImpl otherRaw) {
		super.copyContent (otherRaw);
		// Throws ClassCastException if the other control is not a selector. curElements is not
		// copied here.
		RWSelectorControlImpl other = (RWSelectorControlImpl) otherRaw;
		this.showAllFlag = other.showAllFlag;
		this.allAlias = other.allAlias;
		this.autoSyncMode = other.autoSyncMode;
		this.unsetCount = other.unsetCount;
		this.unsetStatus = other.unsetStatus;
	}

	void populateAddDelta (RWDelta delta) {
		super.populateAddDelta (delta);
		delta.addValueTag ("show_all", showAllFlag);
	}
	
	void handleTag (String localName, AttributesXt attr, WebObjectInfoImpl oi) throws SAXException {
		// Missing attributes fall back to false, null and 0, and the unset flag falls back to
		// false.
		showAllFlag = attr.getBoolValue ("sa",false);
		allAlias = attr.getStrValue ("aals",null);
		setTargetType(attr.getIntValue("is_target_dataset", 0));
		setUnset(attr.getBoolValue("iatu",false));
	}
	
	class SelectorCtlHandler extends RwctlHandler
	{
		SelectorCtlHandler(SAXSupport parser, WebObjectInfoImpl oi)
		{
			super(parser, oi);
		}
		
		public void doStartElement(String uri, String localName, String qName, AttributesXt attr) throws SAXException
		{
			// Only direct children of the control are handled here, and deeper elements go to the
			// base handler.
			if( depth == 1)
			{
				if( "es".equals(localName) )
				{
					// Replaces any existing selection with a fresh list that is filled from the
					// parser.
					curElements = new RWGroupByElementsImpl();
					curElements.handleCtlElements(parser, _oiMap);					
				}
				else
				{
					super.doStartElement(uri, localName, qName, attr);
				}
			}
			else
			{
				super.doStartElement(uri, localName, qName, attr);
			}		
		}
		
		protected void doEndElement(String uri, String localName, String qName) throws SAXException
		{
			if( depth == 1)
			{
				if ("current_element_status".equals(localName) && getText().length() > 0)
				{
					// The early return skips super.doEndElement for this tag. A tag with empty
					// text falls through to the base handler. Text that is not numeric makes
					// parseInt throw NumberFormatException.
					autoSyncMode = Integer.parseInt(getText());
					return;
				}
				
				if ("sus".equals(localName))
				{
					setUnsetStatusImpl(Integer.parseInt(getText()));
				}
				
				if ("suc".equals(localName))
				{
					setUnsetCountImpl(Integer.parseInt(getText()));
				}
			}
			super.doEndElement(uri, localName, qName);
		}
	 
	}
	
	void handleBody (SAXSupport parser, String localName, AttributesXt attr, WebObjectInfoImpl oi) throws SAXException {
		new SelectorCtlHandler(parser, oi);
	}
	
	void buildStateAttributes (WebXMLBuilder xml) throws XMLBuilderException {
		super.buildStateAttributes (xml);
		xml.addBoolAttribute ("sa", showAllFlag);
		xml.addAttribute ("aals", allAlias);
	}
	
	void buildTypeSpecific(WebXMLBuilder xml, WebObjectInfoImpl oi, int iRequestModes) {
		super.buildTypeSpecific (xml, oi, iRequestModes);
		if( this.curElements != null )
		{
			xml.addChild("es");
			int iCount = curElements.size();
			for(int iIndex = 0; iIndex < iCount; iIndex++)
			{
				( (RWGroupByElementImpl)( curElements.get(iIndex) ) ).buildStateBody(xml, iRequestModes);
			}
			xml.closeElement();
		}
		// Written even when no element list exists.
		xml.addValueTag("current_element_status", autoSyncMode);
	}


	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.rw.RWSelectorControl#getUnsetCount()
	 */
	public int getUnsetCount() {		
		return unsetCount;
	}
	
	void setUnsetCountImpl(int unsetCount) {		
		this.unsetCount = unsetCount;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.rw.RWSelectorControl#getUnsetStatus()
	 */
	public int getUnsetStatus() {		
		return unsetStatus;
	}
	
	void setUnsetStatusImpl(int unsetStatus) {		
		this.unsetStatus = unsetStatus;
	}
	
	public void setUnsetStatus(int unsetStatus, int unsetCount){
		// Both fields are stored even when the count is negative, although the delta then leaves
		// the count out.
		this.unsetStatus = unsetStatus;
		this.unsetCount = unsetCount;
		RWDelta delta = startDelta(96);
		setUnsetStatusOnDelta(delta, unsetStatus, unsetCount);
	}

	static void setUnsetStatusOnDelta(RWDelta delta, int unsetStatus, int unsetCount) {
		delta.addValueTag("sus", unsetStatus);
		// A negative count, such as -1, sends only "sus". This method ends the delta itself, so
		// callers must pass a started delta and must not end it again.
		if (unsetCount >= 0) {
			delta.addValueTag("suc", unsetCount);
		}
		delta.endDelta();
	}

}
