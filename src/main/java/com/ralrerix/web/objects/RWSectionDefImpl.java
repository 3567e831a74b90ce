/*
 * Defines the shared behaviour of report section definitions, each of which holds an ordered,
 * key-addressable list of child unit definitions and may hold a separate field group. Children are
 * added, moved, removed and copied through internalAddChild and internalRemoveChildByKey. The
 * subclass check validateAdd runs before any child is stored. Walks for deltas, XML output,
 * extendable params and end-of-parse setup recurse into children in list order. Header, footer and
 * details sections find their rendered neighbours through the parent's group-by to decide where a
 * run of horizontal sections begins and ends. The nested SAX handlers rebuild children from
 * section XML: group-by sections are queued and attached to the next child or control that gets
 * created.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.KeyedObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.EnumRWGroupByLevels;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.EnumWebControlDataFilterModes;
import com.ralrerix.web.objects.rw.EnumWebControlSubType;
import com.ralrerix.web.objects.rw.RWControlDef;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWFieldDef;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWUnit;
import com.ralrerix.web.objects.rw.RWUnitDef;

import com.ralrerix.webapi.EnumDSSControlTargetType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRWControlType;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import com.ralrerix.webapi.EnumDSSXMLRWNodeType;
import com.ralrerix.webapi.EnumDSSXMLRWSectionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The group-by comes from the parent. Which unit types a section may contain is left to the
 * subclass's validateAdd.
 */
abstract class RWSectionDefImpl extends RWNodeDefImpl implements RWSectionDef, EnumRWGroupByLevels{
	private final static String CLASS_NAME = "com.ralrerix.web.objects.RWSectionDefImpl";
	/**
	 * Holds child units in order, reachable by index or by key; the add methods can place a child
	 * relative to a reference key.
	 */
	private KeyedList children = new KeyedList();
	/**
	 * Created on first use by getDummyUnit and reused afterwards.
	 */
	private DummySectionImpl dummySection;
	/**
	 * Stays null until getFieldGroup(true) or parsing a field-group node creates it; it is not
	 * stored in children, so child counts and index lookups never include it.
	 */
	private RWFieldGroupDefImpl fieldGroup;

    /**
     * -1 means not yet known; getDssSectionType computes it lazily, and the parser sets it
     * directly from the sctt attribute.
     */
    private int dssSectionType = -1;

	RWSectionDefImpl(int type, String key, RWDefinitionImpl rwDefImpl)
	{
		super(type, key, rwDefImpl);
	}
	
	/**
	 * A section has no group-by of its own (getGroupByImpl returns null here), so the value comes
	 * from the parent.
	 */
	public RWGroupBy getGroupBy() {
		RWGroupBy value = getParent().getGroupBy();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "getGroupBy", "Property value", value);
		}
		return value;
	}
	
	RWGroupByImpl getGroupByImpl() {
		return null;
	}	
	
	/**
	 * Reads the level of the group-by that getGroupBy returns from the parent.
	 */
	public int getGroupByLevel() {
		int value = getGroupBy().getLevel();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "getGroupByLevel", "Property value", String.valueOf(value));
		}
		return value;
	}
	
	public int getChildCount()
	{
        int value = children.size();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "getChildCount", "Property value", String.valueOf(value));
		}
		return value;
	}
	
	/**
	 * Same count as getChildCount but without logging, for internal loops.
	 */
	final int size()
	{
        return children.size();
	}
	
	public RWUnitDef getChild(int index)
	{
		RWUnitDef value = (RWUnitDef)children.get(index);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "getChild", "Property value", new Object[]{String.valueOf(index), value});
		}
		return value;
	}
	
	RWUnitDefImpl getChildImpl(int index)
	{
        return (RWUnitDefImpl)children.get(index);
	}

	public RWUnitDef getChildByKey(String key)
	{
		RWUnitDef value = (RWUnitDef)children.get(key);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "getChildByKey", "Property value", new Object[]{key, value});
		}
		return value;
	}

	/**
	 * Linear scan in list order, so if several children share the type the earliest one is
	 * returned; null when none match.
	 */
	RWUnitDefImpl getChildOfTypeImpl(int unitType)
	{
		int n = getChildCount();
		for (int i = 0; i< n; i++)
		{
			RWUnitDefImpl unit = getChildImpl(i);
			if (unit.getType() == unitType)
			{
				return unit;
			}
		}
		return null;
	}
	
	/**
	 * Each addChild overload funnels into addChildImpl; the exit log sits in finally, so it also
	 * runs when creation throws, logging a null result.
	 */
	public RWUnitDef addChild(int unitType)
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "addChild", String.valueOf(unitType));
		}
		RWUnitDefImpl value = null;
    	try {
    		value = addChildImpl(unitType, null, null);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "addChild", value);
			}
		}
		return value;
	}
	
	public RWUnitDef addChild(int unitType, String key)
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "addChild", new Object[]{String.valueOf(unitType), key});
		}
		RWUnitDefImpl value = null;
		try {
			value = addChildImpl(unitType, key, null);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "addChild", value);
			}
		}
		return value;
	}
	
	public RWUnitDef addChild(int unitType, String key, String referenceKey) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "addChild",
					new Object[] { String.valueOf(unitType), key, referenceKey });
		}
		RWUnitDefImpl result = null;
		try {
			result = addChildImpl(unitType, key, referenceKey);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "addChild", result);
			}
		}
		return result;
	}
	
	/**
	 * The definition's factory builds the unit for the given key before it is attached here.
	 */
	private RWUnitDefImpl addChildImpl(int unitType, String key, String referenceKey)
	{
		RWUnitDefImpl newChild = getRwDefImpl().createUnitImpl(unitType, key);
		addChildImpl(newChild, referenceKey);
		return newChild;
	}
	
	/**
	 * onAdd runs only after the unit is in the list and its parent is set. Parsing and moves call
	 * internalAddChild directly and so skip onAdd.
	 */
	void addChildImpl(RWUnitDefImpl unitImpl, String referenceKey)
	{
		internalAddChild(unitImpl, referenceKey);
		unitImpl.onAdd();
	}
	
	/**
	 * Units belonging to another definition are rejected, and validateAdd may throw before the
	 * list is touched. In either case children stays unchanged, and the parent link is set only
	 * after a successful insert.
	 */
	void internalAddChild(RWUnitDefImpl unitImpl, String referenceKey)
	{
		if (getRwDefinition() != unitImpl.getRwDefinition())
		{
			throw new WebObjectsRuntimeException("Invalid reference to the getDefImpl() object in the child");
		}
		validateAdd(unitImpl);
		children.add(unitImpl, referenceKey);
		unitImpl.internalSetParent(this);
	}
	
    public RWControlDef addControl(String key, int controlType)
    {
    	return addControl(key, controlType, null);
    }
    
    //RWControl
    
	public RWControlDef addControl(String key, int controlType, String referenceKey) {
		return addControl(key, controlType, EnumWebControlSubType.UNSPECIFIED, referenceKey);
	}
    
	/**
	 * Here referenceKey goes to the control's constructor, the slot the parser fills with the node
	 * key, and is not used as a list position. The control itself is added with a null reference
	 * key.
	 */
	public RWControlDef addControl(String key, int controlType, EnumWebControlSubType controlSubType, String referenceKey)
    {
    	if(StringUtils.isEmpty(referenceKey))
    		referenceKey = getRwDefImpl().getAutoKey();
    	
    	RWControlDefImpl ctlDefImpl = new RWControlDefImpl(key, controlType, controlSubType, referenceKey, getRwDefImpl());
    	
        addChildImpl(ctlDefImpl, null);

        return ctlDefImpl;
    }

    abstract void validateAdd(RWUnitDefImpl unitImpl);
    
    /**
     * Always throws. The message names this section's key and type and the rejected unit's key and
     * type.
     */
    void reportInvalidUnitType(RWUnitDefImpl unitImpl) throws IllegalArgumentException {
        throw new IllegalArgumentException("The section " + getKey() + " of type " +
                               getType() + " can not contain unit " + unitImpl.getKey() +
                               " of type " + unitImpl.getType() + ".");
    }
    
    /**
     * The unit is first detached through internalRemoveChildByKey, and only then is its remove
     * delta generated on the detached unit.
     */
    public RWUnitDef removeChildByKey(String key) {
		RWUnitDefImpl result = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "removeChildByKey", key);
		}
    	try {
    		result = internalRemoveChildByKey(key);
			result.generateRemoveDelta();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "removeChildByKey", result);
			}
		}
        return result;
    }
    
	/**
	 * Detaches the unit directly from the list, without the beforeRemove or onRemoveUnit hooks,
	 * and re-attaches it under newParent at referenceKey. No onAdd runs and no delta is produced;
	 * generateMoveSectionDelta records the move separately.
	 */
	RWUnitDefImpl internalMoveChild(String key, RWSectionDefImpl newParent, String referenceKey) {
        RWUnitDefImpl unitImpl = (RWUnitDefImpl) children.removeByKey(key);
		newParent.internalAddChild(unitImpl, referenceKey);
		return unitImpl;
	}
	
	/**
	 * The control hook and the instance's onRemoveUnit run while the unit is still in the list, so
	 * they can still see it; after that it is removed by key.
	 */
	RWUnitDefImpl internalRemoveChildByKey(String key)
	{
		RWUnitDefImpl unitImpl = (RWUnitDefImpl) children.get(key);
		RWControlImpl.beforeRemove(unitImpl);
		getRwDefImpl().getRwInstanceImpl().onRemoveUnit(unitImpl);
        return (RWUnitDefImpl)children.removeByKey(key);
	}
	
	void onRemoveDataset(RWDataSet dataSet)
	{
		for (int i=0; i< size(); i++)
		{
			RWUnitDefImpl unit = getChildImpl(i);
			unit.onRemoveDataset(dataSet);
		}
	}
	
	/**
	 * Marks this subtree's deltas first. It then creates a unit of the same type under newParent
	 * through the public addChild, so onAdd runs, and finally copies properties and children into
	 * it.
	 */
	RWUnitDefImpl copyUnitImpl(String key, RWSectionDefImpl newParent, String referenceKey, boolean checkValid)
	{
		addDeltas(true);
		
		//add unit
		RWUnitDefImpl newChild = (RWUnitDefImpl)newParent.addChild(getType(), key, referenceKey);
		
		//copy content
		newChild.copyContent(this, checkValid);
		
		return newChild;
	}
	
	/**
	 * Always true at this level; copyContent checks it before copying any children.
	 */
	boolean shouldCopyChildren()
	{
		return true;
	}
	
	// copy content will copy all properties and children
	void copyContent(RWUnitDefImpl rwDef, boolean checkValid) 
	{
		super.copyContent(rwDef, checkValid);
		
		getFormatImpl().setDirtyAllNonDefault();
		
		addDeltas(true);
		
		if (shouldCopyChildren()) {
			int n = rwDef.getChildCount();
			
			// copy over all the child units
			for (int i = 0; i<n; i++) {
				RWUnitDefImpl childImpl = rwDef.getChildImpl(i);
				childImpl.copyUnitImpl(getRwDefImpl().getAutoKey(), this, null, checkValid);
			}
		}
	}
	
	public int indexOf(RWUnitDef sectionDef) {
		return children.indexOf((KeyedObject) sectionDef);
	}
	
	/**
	 * Always throws; child order cannot be changed through this method.
	 */
	public void sortChildren(Comparator comp) {
		throw new UnsupportedOperationException("Sorting is not allowed for this section type.");
	}
	
	/**
	 * True only if this section is horizontal and visible and no visible section comes before it
	 * in the unbroken run of horizontal sections. For example, with A (horizontal, hidden)
	 * followed by B (horizontal, visible), B walks back to A, skips it as hidden, and stops at A's
	 * predecessor if that is null or not horizontal, so B counts as first.
	 */
	boolean isFirstHorizontalVisibleSection() throws WebObjectsException {
		boolean result = false;
		if (isHorizontal() && isVisible()) {
			result = true;
			for (RWSectionDefImpl previousSection = getPreviousRenderedSection(); 
						previousSection != null && previousSection.isHorizontal(); previousSection = previousSection.getPreviousRenderedSection() ) {
				if (previousSection.isVisible()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Mirror of isFirstHorizontalVisibleSection, walking forward through getNextRenderedSection
	 * until it reaches a section that is null or not horizontal.
	 */
	boolean isLastHorizontalVisibleSection() throws WebObjectsException {
		boolean result = false;
		if (isHorizontal() && isVisible()) {
			result = true;
			for (RWSectionDefImpl nextSection = getNextRenderedSection(); 
						nextSection != null && nextSection.isHorizontal(); nextSection = nextSection.getNextRenderedSection() ) {
				if (nextSection.isVisible()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * A header's predecessor is the header under the previous group-by. A body-level footer's
	 * predecessor is its previous sibling. Any other footer's predecessor is the footer under the
	 * next group-by, and a details section's is its previous sibling. Other types give null.
	 */
	RWSectionDefImpl getPreviousRenderedSection() throws WebObjectsException {
		RWSectionDefImpl result = null;
		switch (getType()) {
			case EnumRWUnitTypes.RWUNIT_HEADER:
				RWGroupBy previousGroupBy = getGroupBy().getPrevious();
				if (previousGroupBy != null) {
					RWSectionDefImpl parentDetail = (RWSectionDefImpl)previousGroupBy.getSection();
					result = (RWSectionDefImpl)parentDetail.getChildOfTypeImpl(EnumRWUnitTypes.RWUNIT_HEADER);
				}
				break;
			case EnumRWUnitTypes.RWUNIT_FOOTER:
				if (getGroupBy().getLevel() == EnumRWGroupByLevels.RWLEVEL_BODY) {
					result = (RWSectionDefImpl)prevSibling();
				} else {
					RWGroupBy nextGroupBy = getGroupBy().getNext();
					if (nextGroupBy != null) {
						RWSectionDefImpl parentDetail = (RWSectionDefImpl)nextGroupBy.getSection();
						result = (RWSectionDefImpl)parentDetail.getChildOfTypeImpl(EnumRWUnitTypes.RWUNIT_FOOTER);
					}
				}
				break;
			case EnumRWUnitTypes.RWUNIT_DETAILS:
				result = (RWSectionDefImpl)prevSibling();
				break;
		}
		return result;
	}
	
	/**
	 * A body-level header is followed by its next sibling, and any other header by the header
	 * under the next group-by. A footer is followed by the footer under the previous group-by, and
	 * a details section by its next sibling. Other types give null.
	 */
	RWSectionDefImpl getNextRenderedSection() throws WebObjectsException {
		RWSectionDefImpl result = null;
		switch (getType()) {
			case EnumRWUnitTypes.RWUNIT_HEADER:
				if (getGroupBy().getLevel() == EnumRWGroupByLevels.RWLEVEL_BODY) {
					result = (RWSectionDefImpl)nextSibling();
					break;
				} else {
					RWGroupBy nextGroupBy = getGroupBy().getNext();
					if (nextGroupBy != null) {
						RWSectionDefImpl parentDetail = (RWSectionDefImpl)nextGroupBy.getSection();
						result = (RWSectionDefImpl)parentDetail.getChildOfTypeImpl(EnumRWUnitTypes.RWUNIT_HEADER);
					}
				}
				break;
			case EnumRWUnitTypes.RWUNIT_FOOTER:
				RWGroupBy previousGroupBy = getGroupBy().getPrevious();
				if (previousGroupBy != null) {
					RWSectionDefImpl parentDetail = (RWSectionDefImpl)previousGroupBy.getSection();
					result = (RWSectionDefImpl)parentDetail.getChildOfTypeImpl(EnumRWUnitTypes.RWUNIT_FOOTER);
				}
				break;
			case EnumRWUnitTypes.RWUNIT_DETAILS:
				result = (RWSectionDefImpl)nextSibling();
				break;
		}
		return result;
	}

	RWUnitImpl getDummyUnit() {
		if (dummySection == null) {
			dummySection = new DummySectionImpl();
		}
		return dummySection;
	}
	
	/**
	 * With createIfNotExists set, this lazily builds the field group under an auto key, parents it
	 * to this section and records an add delta. With the flag false it only returns the current
	 * value, which may be null.
	 */
	RWFieldGroupDefImpl getFieldGroup(boolean createIfNotExists)
	{
		if (fieldGroup == null && createIfNotExists)
		{
			fieldGroup = new RWFieldGroupDefImpl(getRwDefImpl().getAutoKey(), getRwDefImpl());
			fieldGroup.internalSetParent(this);
			fieldGroup.generateAddDelta();
		}
		return fieldGroup;
	}

	public RWFieldGroupDefImpl getFieldGroup()
	{
		return getFieldGroup(false);
	}

	/**
	 * The child count is read before the superclass call; this section's own params are added
	 * first, then each child's in list order.
	 */
	void addExtendableParams(WebXMLBuilder builder)
	{
		int n = children.size();
		super.addExtendableParams(builder);
		for (int i = 0; i< n;i++)
		{
			getChildImpl(i).addExtendableParams(builder);
		}
	}

	/**
	 * Only constructs a SectionHandler, passing the child tree type; the instance is not kept
	 * here.
	 */
	void handleSpecial(SAXSupport saxSupport, String localName, Attributes attributes, WebObjectInfoImpl _oiMap, String childTreeType)
			throws SAXException {
		new SectionHandler(saxSupport, _oiMap, childTreeType);
	}

	/**
	 * Writes this section's state info first, then each child's in order, and the field group's
	 * last.
	 */
	void buildStateOis(WebXMLBuilder builder, WebObjectInfoImpl _oiMap, int options) {
		super.buildStateOis(builder, _oiMap, options);
		
		int n = getChildCount();
		
		for (int i = 0; i< n;i++)
		{
			RWUnitDefImpl unitDef = (RWUnitDefImpl)getChild(i);
			unitDef.buildStateOis(builder, _oiMap, options);
		}
		if (fieldGroup != null) {
			fieldGroup.buildStateOis(builder, _oiMap, options);
		}
		
	}

	void buildUnitTag(WebXMLBuilder builder, WebObjectInfoImpl _oiMap, int options) {
		super.buildUnitTag(builder, _oiMap, options);
		
		builder.addAttribute("sctt", getDssSectionType());
	}
	
	/**
	 * Computed on the first call unless parsing already stored the value from the sctt attribute.
	 */
	int getDssSectionType()
	{
    	if (dssSectionType == -1)
    	{
    		dssSectionType = RWUtils.getDssSectionType(this);
    	}
    	return dssSectionType;
	}
	
	/**
	 * RWFieldDef children are written inside the field group's tag, followed by all other
	 * children. When there is no field group, neither loop writes the field children.
	 */
	void buildUnitBody(WebXMLBuilder builder, WebObjectInfoImpl _oiMap, int options) {
		super.buildUnitBody(builder, _oiMap, options);
		
		
		if (fieldGroup != null)
		{
			fieldGroup.buildUnitTag(builder, _oiMap, options);
			int childCount = getChildCount();
			for (int i=0; i<childCount; i++)
			{
				RWUnitDefImpl unitDef = (RWUnitDefImpl)getChild(i);
				if (unitDef instanceof RWFieldDef)
				{
					unitDef.buildStateBody(builder, _oiMap, options);	
				}
			}
			fieldGroup.closeUnitTag(builder);
		}
		
		int childCount = getChildCount();
		for (int i=0; i<childCount; i++)
		{
			RWUnitDefImpl unitDef = (RWUnitDefImpl)getChild(i);
			if (!(unitDef instanceof RWFieldDef))
			{
				unitDef.buildStateBody(builder, _oiMap, options);	
			}
		}
	}


	/**
	 * Adds this node's deltas, then repeats the call down through every child.
	 */
	void addDeltas(boolean includeParams) {
		
		super.addDeltas(includeParams);
		
		int n = children.size();
		for (int i = 0; i< n;i++)
		{
			getChildImpl(i).addDeltas(includeParams);
		}
	}
	
	void discardDeltas()
	{
		super.discardDeltas();
		int n = children.size();
		for (int i = 0; i< n;i++)
		{
			getChildImpl(i).discardDeltas();
		}
	}

	void generateAddDeltaBody(RWDelta delta) 
	{
		super.generateAddDeltaBody(delta);
		delta.addValueTag("rw_node_sub_type", RWUtils.getDssSectionType(this));
	}
	
	/**
	 * Reads the parent key at call time, so this must run after the node is attached to its new
	 * parent.
	 */
	void generateMoveSectionDelta()
	{
		RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationMoveNode);
		delta.addValueTag("rw_node_key_parent", getParentImpl().getNodeKey());
		endDelta();
	}
	
	int getDssNodeType()
	{
		return 1;
	}
	
	boolean isHeaderFooterDetails()
	{
		return false;
	}

	/**
	 * An exception while checking or starting incremental fetch is swallowed, so the children
	 * still get their onParsingEnd calls.
	 */
	void onParsingEnd() {
		try {
			if (isIncrementalFetchSection()) {
				((RWIncrementalFetchSettingsImpl) getRwDefImpl().getRwInstanceImpl().getIncrementalFetchSettings())
						.init(this);
			}
		} catch (WebObjectsException e) {
		}

		int count = children.size();
		for (int i = 0; i < count; i++) {
			getChildImpl(i).onParsingEnd();
		}
	}

	/**
	 * The formatting flag must be on. If a layout section is among the ancestors, the nearest one
	 * must also be the current layout; with no layout ancestor the flag alone decides.
	 */
	private boolean isIncrementalFetchSection() throws WebObjectsException {
		boolean result = false;
		
		if (getFormatImpl().getBoolValue("FormattingIncrementalFetch", "EnableIncrementalFetch", false)) {
			result = true;
			for (RWSectionDef section = getParent(); section != null; section = section.getParent()) {
				if (section instanceof RWLayoutSectionDefImpl) {
					result = (section == getRwDefImpl().getCurrentLayout());
					break;
				}
			}
		}

		return result;
	}
	
	/**
	 * Creates a runtime section for this definition, adds it to parent, and recurses so each child
	 * fills the new section.
	 */
	void addMissingData(RWDataImpl data, RWSectionImpl parent, int errorCode) {
		RWSectionImpl section = data.newSection(this);
		parent.add(section);
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			getChildImpl(i).addMissingData(data, section, errorCode);
		}
	}


	// Supports setting section orientation
	protected boolean isDetails() {
		return getGroupBy().getLevel() == EnumRWGroupByLevels.RWLEVEL_BODY;
	}
	
	/**
	 * Does nothing when the orientation already matches or the group-by level is below
	 * RWLEVEL_GROUP_START. Otherwise both group properties are set to "-1" for horizontal or "0"
	 * for vertical.
	 */
	protected void setOrientation(boolean orientationIsHorizontal)
	throws WebObjectsException {
		if (!isOrientationDifferent(orientationIsHorizontal)) {return;}
		
		if (getGroupByLevel() < EnumRWGroupByLevels.RWLEVEL_GROUP_START) return;
		
		getFormatImpl().setValue("FormattingGroup",
				"IsChildrenHorizontal", orientationIsHorizontal ? "-1" : "0");
		getFormatImpl().setValue("FormattingGroup",
				"IsDataHorizontal", orientationIsHorizontal ? "-1" : "0");
		
	}
	
	/**
	 * XOR gives true exactly when the requested orientation differs from the current one.
	 */
	private boolean isOrientationDifferent(boolean orientationIsHorizontal) {
		return (isHorizontal() ^ orientationIsHorizontal);
	}
	
	/**
	 * An unset property defaults to "0", and only the exact string "-1" counts as horizontal.
	 */
	protected boolean isHorizontal(String propSet) {
		String value = getFormat().getValue("FormattingGroup", propSet, "0");
		return "-1".equals(value);
	}
	
	/**
	 * Returns one more than the highest child ZIndex. An empty section, or one whose values are
	 * all zero or negative, gives 1; children with 3, 7 and 5 give 8.
	 */
	int nextZindex() throws IllegalArgumentException, WebObjectsException {
		int currentMax = 0;
		int count = size();
		for (int i = 0; i < count; i++) {
			RWUnitDefImpl unit = getChildImpl(i);
			int z = unit.getFormat().getIntValue("FormattingOrder", "ZIndex");
			if (z > currentMax) {
				currentMax = z;
			}
		}
		return currentMax + 1;
	}

	/**
	 * A runtime-shaped view built straight from the definition: its children are the child
	 * definitions' dummy units, and its parent is the parent definition's dummy unit.
	 */
	private class DummySectionImpl extends RWSectionImpl {
		private static final String INNER_CLASS_NAME = CLASS_NAME + "$" + "DummySectionImpl";
		
		DummySectionImpl() {
			super(RWSectionDefImpl.this);
		}
		
		public int getChildCount() {
			return getDefImpl().getChildCount();
		}

		public RWUnit getChild(int index) {
			return getDefImpl().getChildImpl(index).getDummyUnit();
		}

		RWUnitImpl getChildImpl(int index) {
			return getDefImpl().getChildImpl(index).getDummyUnit();
		}

		public RWSection getParent() {
			RWSectionDefImpl parent = RWSectionDefImpl.this.getParentImpl();
			if (parent == null) {
				return null;
			}
			return (RWSection) parent.getDummyUnit();
		}

		public int indexOf(RWUnit section) {
			return RWSectionDefImpl.this.indexOf(section.getDefinition());
		}
		

		public void sortChildren(Comparator comp) {
			throw new UnsupportedOperationException("Sorting is not allowed for this section type.");
		}

		/**
		 * A subsection starts the run only if its parent's dummy starts it and this subsection is
		 * first; other types use the definition's check. On a WebObjectsException a warning is
		 * logged and the result is false.
		 */
		public boolean isBeginOfHorizontalSections() {
			boolean result = false;
			RWSectionDefImpl sectionDef = (RWSectionDefImpl) getDefImpl();
			try {
				if (sectionDef.getType() == EnumRWUnitTypes.RWUNIT_SUBSECTION) {
					result = getParent().isBeginOfHorizontalSections() && sectionDef.isFirst();
				} else {
					result = sectionDef.isFirstHorizontalVisibleSection();
				}
			} catch (WebObjectsException e) {
				Log.logger.logp(Level.WARNING, INNER_CLASS_NAME, "isBeginOfHorizontalSections", e.getLocalizedMessage());
			}
			return result;
		}

		/**
		 * Mirror of isBeginOfHorizontalSections, using isLast and isLastHorizontalVisibleSection.
		 */
		public boolean isEndOfHorizontalSections() {
			boolean result = false;
			RWSectionDefImpl sectionDef = (RWSectionDefImpl) getDefImpl();
			try {
				if (sectionDef.getType() == EnumRWUnitTypes.RWUNIT_SUBSECTION) {
					result = getParent().isEndOfHorizontalSections() && sectionDef.isLast();
				} else {
					result = sectionDef.isLastHorizontalVisibleSection();
				}
			} catch (WebObjectsException e) {
				Log.logger.logp(Level.WARNING, INNER_CLASS_NAME, "isEndOfHorizontalSections", e.getLocalizedMessage());
			}
			return result;
		}
	}
	
	/**
	 * ctlGrouBys queues parsed group-by sections until the next child is created, and is cleared
	 * once they are attached. cgbStack pairs each group-by section with its later rwsgbu element
	 * in last-in-first-out order, so nested pairs resolve innermost first.
	 */
	class SectionHandler extends UnitHandler {

		private List ctlGrouBys = new ArrayList();
		private Stack cgbStack = new Stack();
		String myTreeType;
		
		public SectionHandler(SAXSupport parser, WebObjectInfoImpl _oiMap, String childTreeType) { 
			super(parser, _oiMap);           
			myTreeType = childTreeType; 
		}
	    
		public SectionHandler(SAXSupport parser, WebObjectInfoImpl _oiMap) { super(parser, _oiMap);
        }
        
		protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt att) throws SAXException
		{
			if("rwn".equals(localName)) // section-related
			{
				RWUnitDefImpl subNode = null;
				switch (att.getIntValue("rwnt")) {
					case EnumDSSXMLRWNodeType.DssXmlRWNodeSection:
						int sctt = att.getIntValue("sctt");
						// Group-by and unit-condition sections do not become children; they become
						// control group-bys that are queued for the next child and pushed for
						// their rwsgbu.
						if (sctt==EnumDSSXMLRWSectionType.DssXmlRWSectionControlGroupBySection||sctt==EnumDSSXMLRWSectionType.DssXmlRWSectionUnitCondition)	 {
							// section takes group by as control
							RWControlGroupByImpl cgb = new RWControlGroupByImpl();
							if (sctt==EnumDSSXMLRWSectionType.DssXmlRWSectionUnitCondition){
								cgb.setDataFilterModeImpl(EnumWebControlDataFilterModes.WebControlDataFilterModeUnitCondition);
								getRwDefImpl().setHasULGroupBys();
							}
							cgb.handleAttrs(att);
							ctlGrouBys.add(cgb);
							cgbStack.push(cgb);
						}
						else {
							// Every other section type is mapped to a unit type, and the parsed
							// sctt is stored so that getDssSectionType does not recompute it.
							subNode = addXmlChild( RWUtils.DssSectionTypeToUnitType(sctt), parser, localName, att, _oiMap);
							((RWSectionDefImpl)subNode).dssSectionType = sctt;
						}
						break;
					case EnumDSSXMLRWNodeType.DssXmlRWNodeTemplate:
						subNode = addXmlChild(EnumRWUnitTypes.RWUNIT_GRIDGRAPH, parser, localName, att, _oiMap);
						break;
					case EnumDSSXMLRWNodeType.DssXmlRWNodeFieldGroup:
						addFieldGroup(localName, att);
						break;
					case EnumDSSXMLRWNodeType.DssXmlRWNodeControl:
						String nodeKey = att.getStrValue("nk");
						
						// The handler gets the same pending list, so queued group-bys attach to
						// the control it creates.
						CtlNodeHandler ctlHnd = new CtlNodeHandler(parser, _oiMap, nodeKey, ctlGrouBys);
						
						break;
					
					default:
						
						break;
				}
		
            }else if ("rwsgbu".equals(localName)){
           		// Pops the most recently pushed group-by, which relies on a matching section
           		// element having been read earlier.
           		RWControlGroupByImpl cgb = (RWControlGroupByImpl)cgbStack.pop();
           		cgb.handleRwsgbu(parser, _oiMap);
        	}
            else
                super.doStartElement(namespaceURI, localName, qName, att);
		}

		/**
		 * Replaces any existing field group without adding it to children or producing an add
		 * delta, then attaches and clears any pending group-bys.
		 */
		private RWUnitDefImpl addFieldGroup(String localName, Attributes att) throws SAXException
		{
			String nk = SAXSupport.getStrAttribute(localName, att, "nk");
			fieldGroup = (RWFieldGroupDefImpl)getRwDefImpl().createUnitImpl(EnumRWUnitTypes.RWUNIT_FIELDGROUP, nk);
			fieldGroup.internalSetParent(RWSectionDefImpl.this);
			fieldGroup.handle(parser, localName, att, _oiMap);
			if (ctlGrouBys.size() > 0) {
       	 		RWGroupByControlImpl.addControlGroupBys(fieldGroup, ctlGrouBys);
				ctlGrouBys.clear();
			}
			return fieldGroup;
		}

	    /**
	     * The steps run in this order: create the child, set its tree type, attach it without
	     * onAdd, let it parse its own element, then hand it all pending group-bys and clear the
	     * queue so each batch reaches only one child.
	     */
	    private RWUnitDefImpl addXmlChild(int unitType, SAXSupport parser, String localName, AttributesXt att, WebObjectInfoImpl _oiMap) throws SAXException
	    {
	    	String nk = SAXSupport.getStrAttribute(localName, att, "nk");
	    	RWUnitDefImpl child = getRwDefImpl().createUnitImpl(unitType, nk);
	    	child.setTreeType(myTreeType);
	        internalAddChild(child, null);
	        child.handle(parser, localName, att, _oiMap);
			if (ctlGrouBys.size() > 0) {
       	 		RWGroupByControlImpl.addControlGroupBys(child, ctlGrouBys);
				ctlGrouBys.clear();
			}
	        return child;
	    }

    }
    
    /**
     * Depth-1 elements of a control node carry transaction thresholds and a theme, and depth-2
     * rwctl elements create the controls. Thresholds and theme are applied only to controls that
     * appear after them in the same node.
     */
    class CtlNodeHandler extends WebAbstractHandler {

    	String _nodeKey;
    	List _ctlGroupBys;
    	boolean isTransaction;
    	RWControlDefImpl tempControl;
    	WebThemeImpl nodeTheme;
    	
	    public CtlNodeHandler(SAXSupport parser, WebObjectInfoImpl _oiMap, String nodeKey, List ctlGrouBys) {
	    	super(parser, _oiMap);
	    	_nodeKey = nodeKey;
	    	_ctlGroupBys = ctlGrouBys;
	    	isTransaction = false;
	    	tempControl = null;
	    	nodeTheme = null;
        }
	    
		protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt att) throws SAXException
		{
			if (depth == 1)
			{
				if ("transaction_thresholds".equals(localName))
				{
					isTransaction = true;
					// A placeholder control that only collects the thresholds parsed inside
					// transaction_thresholds.
					tempControl = new RWControlDefImpl(_nodeKey, getRwDefImpl());
				}
				
				if ("thm".equals(localName)) {
					String id = att.getValue("id");
					
					boolean link = att.getBoolValue("link", false);
					
					try {
						nodeTheme = (WebThemeImpl) getFactory().getObjectSource().getObject(id,
								EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition, EnumDSSXMLObjectSubTypes.DssXmlSubTypeDocumentTheme, true);
						
					} catch (WebObjectsException e) {
						// fall back to a theme built from the id alone
						nodeTheme = new WebThemeImpl(getFactory(), id);
					}
					
					// Applied to the looked-up theme or to the fallback alike.
					nodeTheme.setIsLink(link);
				}
			}
			
			else if (depth == 2)
			{
				if("rwctl".equals(localName)) {
	            	
					String ckey = att.getStrValue("ck");
					
					int rwctlt = att.getIntValue("rwctlt");
					
					String templ = att.getValue("tp");
					
					boolean isTarget = att.getBoolValue("is_target_dataset", false);
					
					int selectorStyle = att.getIntValue("selector_style", -1);
					
					EnumWebControlSubType subType = EnumWebControlSubType.UNSPECIFIED;
					
					// A tp value of 4 on an element-list control, or a selector_style of 11, makes
					// the control CONDITION_SELECTOR; otherwise it stays UNSPECIFIED.
					if (StringUtils.isNotEmpty(templ) && Integer.parseInt(templ) == 4 && rwctlt == EnumDSSXMLRWControlType.DssXmlRWControlTypeElementList) {
						subType = EnumWebControlSubType.CONDITION_SELECTOR;
					}
					if(selectorStyle==11) {
						subType = EnumWebControlSubType.CONDITION_SELECTOR;
					}
					
					RWControlDefImpl newControl = new RWControlDefImpl(ckey, rwctlt, subType, _nodeKey, getRwDefImpl());
					
					//set isTarget
					if (isTarget) {
						newControl.getControl().setTargetType(EnumDSSControlTargetType.DssControlTargetTypeDataset);
					}
					
					if (tempControl != null) {
						newControl.setControlNodeThresholds(tempControl.getControlNodeThresholdsImpl());
					}
					if (nodeTheme != null) {
						newControl.setThemeInternally(nodeTheme);
					}
					
					// The control is attached before its own element is parsed, then receives and
					// clears any pending group-bys.
					internalAddChild(newControl, null);
					
					newControl.getControlImpl().handle(parser, localName, att, _oiMap);
                    
       	 			if (_ctlGroupBys.size() > 0) {
	  					RWGroupByControlImpl.addControlGroupBys(newControl, _ctlGroupBys);
	  					_ctlGroupBys.clear();
	  				}
				
	            }
				else if (isTransaction)
				{
					// Thresholds are routed into the placeholder only while inside
					// transaction_thresholds.
					if ("thresholds".equals(localName))
					{
						tempControl.getControlNodeThresholdsImpl().pushTransactionThresholdsHandler(parser, _oiMap);	
					}
				}
			}
		}
		
		protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception
		{
			if (depth == 1)
			{
				if ("transaction_thresholds".equals(localName))
				{
					// Leaving transaction_thresholds stops the routing, but the collected
					// thresholds stay available to later controls.
					isTransaction = false;
				}
			}			
		}	    
    }
}
