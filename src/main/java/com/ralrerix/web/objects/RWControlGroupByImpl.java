/*
 * Holds one control group-by: its node key, its owning unit, the control links that drive it, and
 * a data filter mode that may only be 0 or 1. The source is taken from the control of the first
 * link, falling back to the object read from rwsgbu XML by RwsgbuHandler. The element, attribute
 * and metric checks all test the type of that same first control. A real change of filter mode
 * records a delta on the definition and then forces the instance to apply changes.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.rw.RWControlGroupBy;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

class RWControlGroupByImpl implements EnumRWCtlSelectionStatus, RWControlGroupBy {
	/** the key of the corresponding groupby unit */
	String key; 
	RWUnitDefImpl unit;
	
	/** all the links which control this group by */
	List links = new ArrayList(); 
	List phLinks = new ArrayList();
	
	private int dataFilterMode = 0;	
	
	// for persistence
	private WebObjectInfoImpl src;
	
		
	RWControlGroupByImpl() {}
	
	RWControlGroupByImpl(String key, RWUnitDefImpl unit) {
		this.key = key;
		setUnit(unit);
	}
	
	/**
	 * The key must already be set before this is called, which is why the constructor assigns it
	 * before calling setUnit.
	 */
	void setUnit(RWUnitDefImpl unit) {
		this.unit = unit;
		unit.getRwDefImpl().adjustKey(key);
	}
	
	/**
	 * handle XML attributes
	 */
	void handleAttrs(AttributesXt attr) throws SAXSupportException {
		// Only the key is read here; the unit is not set, so setUnit still has to be called before
		// deltas can be built.
		this.key = attr.getStrValue("nk");
	}
	
	/**
	 * Registers a handler that reads the source of this group by from the rwsgbu XML.
	 */
	void handleRwsgbu(SAXSupport parser, WebObjectInfoImpl objInfo) {
		new RwsgbuHandler(parser, objInfo);
	}
	
	class RwsgbuHandler extends WebAbstractHandler{
		public RwsgbuHandler(SAXSupport p, WebObjectInfoImpl objInfo) {
			super(p, objInfo);
		}

		@Override
		protected void doStartElement(String uri, String name, String qn, AttributesXt a)
		throws SAXException {
			if (depth == 1){
				// Only depth-1 elements named at, con or f with a non-empty rfd set the persisted
				// source, so a later match overwrites an earlier one.
				if ("at".equals(name) || "con".equals(name) || "f".equals(name) ){
					String rfd = a.getValue("rfd");
					if (StringUtils.isNotEmpty(rfd)){
						RWControlGroupByImpl.this.src = _oiMap.getDependent(rfd);
					}
				}
			}
		}

		@Override
		protected void doEndElement(String uri, String name, String qn) throws Exception {
		}
		
	}

	public String getKey() {
		return key;
	}
	
	/**
	 * Returns the source of the first control using this group by, or the persisted source
	 * if there is none.
	 */
	public WebObjectInfo getSource() {
		WebObjectInfoImpl srcImpl = null;
		RWGroupByControlImpl ctl = getControl();
		if (ctl != null) {
			srcImpl = ctl.getSourceImpl();
		}
		// The linked control's source takes priority; the persisted source is used when there is
		// no link or the control reports none.
		srcImpl = (srcImpl != null) ? srcImpl : src;
		
		return srcImpl;
	}

	private RWGroupByControlImpl getControl() {
		if (links == null) return null;
		// Only the first link counts; an empty list gives null.
		if (links.size() > 0) { 
			RWControlImpl.Link link = (RWControlImpl.Link)links.get(0);
			return (RWGroupByControlImpl)link.ctl;
		}
		return null;
	}

	/**
	 * return the flag which indicates if this control group by is for an Element Control.
	 */
	boolean isElementControlGroupBy() {
		RWGroupByControlImpl ctl = getControl();
		// With no linked control, instanceof is false, so a group-by with only a persisted source
		// still counts as an element group-by.
		return !(ctl instanceof RWAttributeSelectorImpl) && getSource() != null; 
	}
	
	boolean isAttributeControlGroupBy(){
		RWGroupByControlImpl ctl = getControl();
		return (ctl instanceof RWAttributeSelectorImpl)  && getSource() != null;
	}
	
	boolean isMetricControlGroupBy() {
		RWGroupByControlImpl ctl = getControl();
		// Unlike the other two checks, this one does not require a source.
		return (ctl instanceof RWMetricSelectorImpl);
	}

	public int getDataFilterMode() {
		return dataFilterMode;
	}

	public void setDataFilterMode(int dataFilterMode) {
		// only modes 0 and 1 are allowed.
		if (dataFilterMode != 1 
				&& dataFilterMode != 0){
			throw new IllegalArgumentException("Can not change data filter mode to "
					+ dataFilterMode + ". That mode is not supported");
		}
		
		// A delta is generated only when the mode actually changes, so setting the current mode
		// again does nothing; setDataFilterModeImpl changes the mode without any delta.
		if (setDataFilterModeImpl(dataFilterMode)){
			addModeDelta();
		}
		
	}
	
	boolean setDataFilterModeImpl(int dataFilterMode){
		if (dataFilterMode != this.dataFilterMode){
			this.dataFilterMode = dataFilterMode;
			return true;
		}else{
			return false;
		}
	}

	private void addModeDelta() {
		RWDelta delta = unit.getRwDefImpl().getDelta();
		int deltaTag;
		// Mode 0 maps to delta tag 95 and mode 1 to 94.
		if (dataFilterMode == 0){
			deltaTag = 95;
		}else{
			deltaTag = 94;
		}
		
		delta.startDelta(deltaTag);
		delta.addValueTag("rw_tree_type", unit.getTreeType());
		delta.addValueTag("rw_node_key", key);
		delta.endDelta();
        
		unit.getRwDefImpl().getRwInstanceImpl().forceApplyChanges();
	}

	
}
