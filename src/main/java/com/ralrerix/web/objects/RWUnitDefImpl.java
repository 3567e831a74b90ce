package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.KeyedObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWControlGroupBys;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWThreshold;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base class for all report components representing controls etc.
 */
abstract class RWUnitDefImpl implements RWUnitDef, KeyedObject, EnumRWUnitTypes, WebFormatHost{
	private static final String CLASSNAME = "com.ralrerix.web.objects.RWUnitDefImpl";

	/**
	 * Key within the tree. Should be valid XML ID
	*/
	private String key;

	/** Unit type.
	*/
	int type;

	/**
	 * Parent section.
	*/
	private RWSectionDefImpl parent;

	/**
	 * Report definition.
	 */
	private RWDefinitionImpl rwDef;

	/**
	 * Map containing the formats for this object. Integer->RWFormat.
	 */
	private Map formats = new HashMap();

	/**
	 * Dummy object. Used for connecting properties and pages to the
	 * unit defs.
	*/
	protected DummyObjectImpl dummyObject;

	/**
	 * Separator for short ids within a report.
	*/
	static final String ID_SEPARATOR = "\u001E";

	/**
	 * Type of the tree containing this node.
	*/
	private String treeType;

	/**
	 * Threshold list.
	*/
	WebThresholdsRWUnitDefImpl thresholdsObj;

	/**
	 * Transaction threshold list.
	*/
	WebThresholdsRWUnitDefImpl transactionObj;

	/**
	 * Control group-bys of this object.
	 */
	List ctlGroupBys = Collections.EMPTY_LIST;

	/**
	 * Inter-document link registry. A list of cntlLnk records
	 * parsed from the definition or kept as collection.
	 */
	List ctlLinks = Collections.EMPTY_LIST;
	
	/** An object bag to keep various 'virtual formatting' properties*/
	protected WebVisualizationSettings visualizationSettings;
    
    /** theme assigned for this unit */
    private WebThemeImpl theme;
    
    /** This node belongs to an embedded metric doc */
    private boolean isEmbedded;

    /** The communication container, in which this parent was parsed*/
    WebObjectInfoImpl dependentContainer;

	/** A place to put the filter details formatting data*/
	private FilterDetailsFormattingImpl filterDetailsFormatting;

	/**
	 * Copies the contents of the unit to another one.
	 * @param src Source
	*/
	/* package private */void copy(RWUnitDefImpl src) {
		copyContent(src, false);
	}



    /**
     * Returns the ID of the node.
     * @return
     */
    public String getID() {
        return key;
    }

	/**
	 * Protected constructor.
	 * @param type Type
	 * @param key Key
	*/
	RWUnitDefImpl(int type, String key, RWDefinitionImpl rwDefinition) {
		this.type = type;
		// The key always passes through the definition's adjustKey, here and in setKeyImpl, so
		// every stored key has been adjusted.
		this.key = rwDefinition.adjustKey(key);
		this.rwDef = rwDefinition;
	}

	/**
	 * Returns the control group-bys.
	*/
	public List getAllControlGroupBys() {
		return ctlGroupBys;
	}

	/**
	 * Returns unique key within the report.
	 */
	public String getKey() {
		if( Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "getKey", "Property value", key);
		}
		return getKeyImpl();
	}

	final String getKeyImpl() {
		return key;
	}

	/**
	 * Sets the new key for the node. The key is adjusted by the definition.
	 * @param key new key
	 */
	void setKeyImpl(String key) {
		this.key = rwDef.adjustKey(key);
	}

	/**
	 * Returns object child type.
	 * @return the unit type.
	 */
	public final int getType() {
		if( Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp( Level.FINE, CLASSNAME,
							"getType", "Property value", String.valueOf(type));
		}
		return type;
	}

	/**
	 * Retrieves parent section in the definition.
	 * @return The parent of the class.
	 */
	public RWSectionDef getParent() {
		if( Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "getParent", "Property value", parent);
		}
		return parent;
	}

	/**
	 * Retrieves the parent definition object.
	 * @return RW Definition.
	 */
	public RWDefinition getRwDefinition() {
		if( Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME,
					"getRwDefinition", "Property value", rwDef);
		}
		return rwDef;
	}

	final RWDefinitionImpl getRwDefImpl() {
		return rwDef;
	}

	/**
	 * Sets if the RWUnitDef is from an embedded report or not.
	 * @param isEmbedded
	 */
	public void setEmbedded(boolean isEmbedded){
        this.isEmbedded = isEmbedded;
	}

	/**
	 * Checks if the current RWUnitDef is from an embedded report or not.
	 * @return
	 */
	boolean isEmbedded(){
		return isEmbedded;
	}

	/**
	 * @return the message ID of the current report instance
	 */
	String getMessageID(){
		return getRwDefinition().getRwInstance().getMessageID();
	}

	/**
	 * Returns the main format.
	 * @return Format interface.
	 */
	public WebFormat getFormat() {
		if( Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp( Level.FINE, CLASSNAME, "getFormat", "ENTRY");
		}
		RWFormatImpl val = null;
		try{
			val = getFormatImpl();
			return val;
		}finally{
			if( Log.logger.isLoggable(Level.FINE)){
				Log.logger.logp( Level.FINE, CLASSNAME, "getFormat", "Property value", val);
			}
		}
	}

	public int getThresholdCount() {
		return getThresholdsImpl().size();
	}

	public RWThreshold getThreshold( int index) {
		return (RWThreshold)getThresholdImpl(index);
	}

	private RWThresholdImpl getThresholdImpl(  int index) {
		return (RWThresholdImpl)getThresholdsImpl().get( index);
	}

	public RWThreshold getThreshold( String key) {
		return (RWThreshold)getThresholdsImpl().get( key);
	}

	public WebFormat getFormat( String thresholdKey) {

		return ((RWThreshold)getThresholdsImpl().get(thresholdKey)).getFormat();
	}

	public WebFormat getFormat( int type) {
		return getFormatImpl( type);
	}

	/**
	 * The tree type and the key are joined with ID_SEPARATOR. The key alone is only unique within
	 * its tree.
	 */
	public String getKeyContext() {
		return getTreeType()+ID_SEPARATOR+ getKey();
	}

	RWFormatImpl getFormatImpl() {
		return getFormatImpl(1);
	}
	/**
	 * Returns the format of given type.
	 * @param type Format type. One of the types supported by RWUnit.
	 * @return RWFormatImpl
	 */
	RWFormatImpl getFormatImpl( int type) {
		return getFormatImpl(Integer.valueOf(type));

	}

	/**
	 * Formats are created lazily and cached by type. Asking for any type, even one this unit type
	 * does not list, adds an entry to the map. From then on, addFormatDeltas and buildStateBody
	 * will visit that entry.
	 */
	RWFormatImpl getFormatImpl(Integer key){
		RWFormatImpl ret = (RWFormatImpl)formats.get(key);
		if( ret == null){
			ret = createFormatImpl( key, true);
			formats.put(key, ret);
		}
		return ret;
	}

	/**
	 * Flushes the changes in the formats.
	 * @param resetAll True to mark the format deltas with the advs flag.
	 */
	public void flushFormatChanges( boolean resetAll) {
		addFormatDeltas( true, resetAll);
	}

	/**
	 * Copies the format from another object.
	 * @param other Source object.
	 */
	public void copyFormat( RWUnitDef other) throws WebObjectsException {
		getFormatImpl().copyFormat( ((RWUnitDefImpl)other).getFormatImpl());
	}

	/**
	 * Checks if this is the first node in its parent.
	 * @return true if first. False otherwise.
	 */
	public boolean isFirst() {
		// These require a parent. With no parent they throw NullPointerException. isFirst also
		// throws when the parent has no children.
		return this == parent.getChild(0);
	}

	/**
	 * Checks if this is the last node in its parent.
	 * @return true if last. False otherwise.
	 */
	public boolean isLast() {
		return this == parent.getChild( parent.getChildCount() - 1);
	}

	/**
	 * @return The next sibling node. Null if none.
	 */
	public RWUnitDef nextSibling() {
		RWUnitDef ret = null;
		int index = parent.indexOf( this);
		if (index < parent.getChildCount() - 1) {
			ret = parent.getChild( index + 1);
		}
		return ret;
	}

	/**
	 * @return The previous sibling node. Null if none.
	 */
	public RWUnitDef prevSibling() {
		RWUnitDef ret = null;
		int index = parent.indexOf( this);
		if (index > 0) {
			ret = parent.getChild( index - 1);
		}
		return ret;
	}

	/**
	 * Checks if the object and all its parents are visible.
	 * @return True if visible.
	 */
	public boolean isVisible() throws WebObjectsException {
		// A unit is visible only if its own Visible flag is set and, recursively, every ancestor
		// is visible. With no flag, the default is visible.
		boolean ret = isVisibleImpl();
		if( !ret){
			return false;
		}else if( parent != null){
			ret = parent.isVisible();
		}
		return ret;
	}

	protected boolean isVisibleImpl() throws WebObjectsException{
		RWFormatImpl f = getFormatImpl();
		return f.getBoolValue( "FormattingAppearance", "Visible", true);
	}

	/**
	 * Sets the visibility of the unit def.
	 * @param visible true or false.
	 */
	public void setVisible(boolean visible) throws WebObjectsException {
		// Visible is stored as "-1" for true and "0" for false.
		getFormatImpl().setValue("FormattingAppearance", "Visible", (visible)? "-1" : "0");
	}

	/**
	 * Returns the object's threshold list.
	 * @return List.
	 */
	public WebThresholds getThresholds() {
		return getThresholdsImpl();
	}

	WebThresholdsRWUnitDefImpl getThresholdsImpl(){
		if( thresholdsObj == null) {
			thresholdsObj = new WebThresholdsRWUnitDefImpl( getFactory(), this);
		}
		return thresholdsObj;
	}

	/**
	 * Returns the object's transaction list.
	 * @return List.
	 */
	public WebThresholds getTransactions() {
		return getTransactionsImpl();
	}

	WebThresholdsRWUnitDefImpl getTransactionsImpl(){
		if( transactionObj == null) {
			transactionObj = new WebThresholdsRWUnitDefImpl( getFactory(), this);
		}
		return transactionObj;
	}

	/**
	 * @return the key
	 */
	public Object _getObKey() {
		return key;
	}

	/**
	 * Creates a copy of the unit. The copy is also
	 * registered as the child of some other parent.
	 * @param newKey new key value
	 * @param newParent new parent.
	 * @return the copy;
	*/
	RWUnitDefImpl copyUnitImpl( String newKey, RWSectionDefImpl newParent,
		String afterSiblingKey, boolean duplicate) {
		// Pending format and threshold deltas of the source go out before the copy delta, so the
		// copy starts from the source's current state.
		addDeltas(  true);
	    // Called before the copy is made. Each threshold expression of the source is marked
	    // unmodified, and the clones start from that state.
	    setExpressionsModified();
		RWUnitDefImpl impl  = null;
		impl = rwDef.createUnitImpl(getType(), newKey);
		impl.copyContent( this, duplicate);
		//Set the OIX
        impl.setThresholdExisted();
		// The copy joins the new parent before the copy delta is built, because the delta reads
		// its tree type from that parent.
		newParent.internalAddChild( impl, afterSiblingKey);
		generateCopyDelta( impl);
		return impl;
	}
    
    private void setExpressionsModified() {

    	WebThresholdsRWUnitDefImpl list = getThresholdsImpl();

        for ( int j = 0; j < list.size(); j++) {
            WebThresholdImpl threshold = (WebThresholdImpl) list.get( j);
            WebExpression exp = threshold.getExpression();
            if ( exp != null) {
                // need to set modified to false so it won't be looked as same as source node
			    exp.setModified( false);
            }
        }
    }
	
    /**
     * Fills gaps in threshold OIX values so every threshold of a copied unit carries one. A zero
     * OIX takes the previous threshold's OIX plus one, and a nonzero OIX resets the running value.
     * For example, OIX values 0, 0, 5, 0 become 1, 2, 5, 6. Thresholds that already have an OIX
     * are never changed.
     */
    private void setThresholdExisted(){
        WebThresholdsRWUnitDefImpl thds = getThresholdsImpl();
        int previousOix = 0;
        for(int i = 0; i < thds.size(); i++){
            WebThresholdImpl thd = (WebThresholdImpl)thds.get(i);
            int oix = thd.getOix();
            if(oix != 0){
                previousOix = oix;
            }else{
                previousOix++;
                thd.adjustOix(previousOix);
            }
        }
    }
	/**
	 * Copies the content from another object.
	 * @param src Object to copy from.
	 * @param duplicate
	*/
	void copyContent( RWUnitDefImpl src, boolean duplicate) {
		// The formats are cloned with this unit as the new owner. The source's Format objects are
		// never shared.
		for( Iterator i = src.formats.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry)i.next();
			RWFormatImpl ch = (RWFormatImpl)e.getValue();
			formats.put(e.getKey(), RWFormatImpl.cloneFormat( ch, this));
		}
		// Thresholds are replaced only when the source has some. If the source has none, this unit
		// keeps its existing thresholds. Each clone gets a new GUID key.
		int count = src.getThresholdCount();
		if ( count > 0) {
			WebThresholdsRWUnitDefImpl list = getThresholdsImpl();
			list.clear();
			for( int i = 0; i < count; i++) {
				RWThresholdImpl clone = null;
				clone = src.getThresholdImpl( i);
				list.addImpl( GUID_Generator.getGUID() , clone, false);
			}
		}
        // The theme is shared by reference and is not cloned.
        theme = src.getThemeInternally();
	}

	/**
     * Called when the unit is added. Generates the add delta and
     * initializes the formats from the defaults.
     */
	void onAdd() {
		generateAddDelta();
		int [] types = getFormatTypes();
		for( int i = 0; i < types.length; i++) {
			RWFormatImpl defF = rwDef.getDefaultFormatImpl( type, types[ i]);
			formats.put( types[ i], RWFormatImpl.cloneFormat( defF, this));
		}
	}

	/**
	 * @return the format types supported by this unit type.
	*/
	public int [] getFormatTypes() {
		return getRwDefImpl().getFormatTypes( getType());
	}

	void internalSetParent(RWSectionDefImpl parent){
		this.parent = parent;
	}

	/**
	 * Sets the parent.
	 * @param parent Parent.
	 */
	void setParentVal( RWSectionDefImpl parent) {
		this.parent = parent;
	}

	final  RWSectionDefImpl getParentImpl() {
		return parent;
	}

	/**
	 * Retrieves the Web objects factory.
     * @return
	 */
	public final WebObjectsFactory getFactory(){
		return rwDef.getFactory();
	}

	/**
	 * Creates the format object (format manager). Called by the getFormatImpl.
	 * @param typeObj Integer
	 * @param isNew True if the format is new.
	 * @return
	 */
	RWFormatImpl createFormatImpl(Integer typeObj, boolean isNew){
		return RWFormatFactory.createFormat(
			RWControlFormats.toDssFormatType(
				type, typeObj.intValue()), "rwfmt", this, isNew);
	}

	/**
	 * Recalculates the default properties for the unit.
	 */
	void setDefaultFormats() {
		updateDefaultFormats();
		generateDefaultFormatsDeltas();
	}

	/**
	 * Generates the deltas for the default formats of this unit type.
	 */
	void generateDefaultFormatsDeltas() {
		int [] typesLocal  = getFormatTypes();
		for( int i = 0; i < typesLocal.length; i++) {
			rwDef.addDefaultFormatDelta(getType(), typesLocal[i]);
		}
	}

	/**
	 * Copies this unit's formats into the default formats.
	 */
	void updateDefaultFormats() {
		int [] typesLocal = getFormatTypes();
		for( int i = 0; i < typesLocal.length; i++) {
			rwDef.getDefaultFormatImpl(getType(), typesLocal[i]).copyFormat(
				getFormatImpl(typesLocal[i]));
		}
	}

	/**
	 * Returns the count of the children.
	 * @return
	 */
	int getChildCount() {
		return 0;
	}

	/**
	 * Returns child by index. For internal use.
	 * @param ind
	 */
	RWUnitDefImpl getChildImpl( int ind) {
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Finds a unit with matching key.
	 * @param key Key to look for.
	 * @return The first unit matching the key or null.
	 */
	RWUnitDef findUnit( String key) {
		return findUnit( key, false);
	}

	/**
	 * Finds a unit with matching key.
	 * @param key Key to look for.
	 * @return The first unit matching the key or null.
	 */
	RWUnitDef findUnit( String key, boolean processDrills) {
		// Depth first. This unit matches before its children, and the first match found wins. A
		// section's field group is checked only after all its children.
		RWUnitDef ret = null;
		if( getKey().equals( key)) {
			ret = this;
		}else{
			for( int i = 0, l = getChildCount(); ret == null && i < l; i++) {
				RWUnitDefImpl ch = getChildImpl( i);
				ret = ch.findUnit( key, processDrills);
				if (ret != null)
					return ret;
			}
			// for field group
			if (this instanceof RWSectionDef) {
				RWFieldGroupDefImpl fg = (RWFieldGroupDefImpl) ((RWSectionDef) this).getFieldGroup();
				if (fg != null && fg.getKey().equals(key))
					return fg;
			}
		}
		return ret;
	}

	/**
	 * Finds a control with matching key.
	 * @param key Key to look for.
	 * @return The first control matching the key or null.
	 */
	RWControlImpl findControlImpl( String key) {
		return findControlImpl( key, false);
	}

	/**
	 * Finds a control with matching key.
	 * @param key Key to look for.
	 * @return The first control matching the key or null.
	 */
	RWControlImpl findControlImpl( String key, boolean processDrills) {
		RWControlImpl ret = null;
		for( int i = 0, l = getChildCount(); ret == null && i < l; i++) {
			RWUnitDefImpl ch = getChildImpl( i);
			ret = ch.findControlImpl( key, processDrills);
			if (ret != null)
				return ret;
		}
		return ret;
	}

	/**
	 * Returns the 1-based index in the parent, or 0 if not found.
	 * @return
	 */
	int getBackendIndex() {
		// Keys are compared instead of identity. If this key is missing, the result is 0, and with
		// no parent this throws.
		RWSectionDefImpl parent = getParentImpl();
		String pKey = getKey();
		int ind = -1;
		for( int i = 0, l = parent.getChildCount(); i < l; i++) {
			if ( pKey.equals( parent.getChild(i).getKey())) {
				ind = i;
				break;
			}
		}
		return ind + 1;
	}

	boolean hasUnitsBelongingTo( RWDataSet dataSet) {
		for( int i = 0, l = getChildCount(); i < l; i++) {
			RWUnitDefImpl ch = getChildImpl( i);
			if( ch.hasUnitsBelongingTo( dataSet)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Executed when the dataset is being removed.
	 */
	void onRemoveDataset( RWDataSet removable) {
	}

	void addExtendableParams( WebXMLBuilder xb) {
	}

	/**
	 * Returns the dummy object, creating it on first use.
	 * @return
	 */
	RWUnitImpl getDummyUnit() {
		// Created on first use and kept. Its key and value always follow this unit.
		if( dummyObject == null) {
			dummyObject = new RWUnitDefImpl.DummyObjectImpl();
		}
		return dummyObject;
	}

	Object getDisplayValue() {
		return "Unit " + getKey();
	}

	/////////////   XML generation support.

	/**
	 * Starts the delta.
	 * @param code Action code.
	 * @return Delta builder.
	 */
	RWDelta startDelta(int code){
		RWDelta ret = rwDef.getDelta();
		ret.startDelta(code);
		ret.addValueTag("rw_tree_type", getTreeType());
		return ret;
	}

	/**
	 * Starts the delta for transactions. Same as startDelta by default.
	 * @code Action code
	 * @return RWDelta object.
	 */
	RWDelta startTransactionDelta( int code) {
		return startDelta(code);
	}

	/**
	 * Completes the delta.
	 */
	void endDelta(){
		rwDef.getDelta().endDelta();
	}

	/**
	 * Generates the add delta. Note that this method, like the other methods,
	 * do not check if the change is a duplicate.
	 */
	void generateAddDelta(){
		RWDelta delta = startDelta(getAddActionCode());
		generateAddDeltaBody(delta);
		generateEditDeltaBody(delta);
		endDelta();
	}

	/**
	 * Generates the edit delta if the unit has a parent.
	 */
	void generateEditDelta(){
		if( getParentImpl() != null) {
			RWDelta delta = startDelta(getEditActionCode());
			generateEditDeltaBody(delta);
			endDelta();
		}
	}

	/**
	 * Generates the remove delta.
	 */
	void generateRemoveDelta(){
		RWDelta delta = startDelta(getRemoveActionCode());
		endDelta();
	}

	/**
	 * The delta is started on the source, so "rw_tree_type" names the source tree. The body comes
	 * from the copy, so "rw_tree_type_dest" names the target tree.
	 */
	void generateCopyDelta( RWUnitDefImpl to) {
		RWDelta delta = startDelta(getCopyActionCode());
		to.generateCopyDeltaBody(delta);
		to.endDelta();
	}

	void generateCopyDeltaBody(RWDelta delta){
		delta.addValueTag( "rw_tree_type_dest", getTreeType());
	}

	/**
	 * Group-by controls that give a move key get a fixed action code 30. Their tags carry both
	 * tree types, the move key and the target parent's key. Every other unit uses its own move
	 * action code and body.
	 */
	void generateMoveDelta( RWSectionDefImpl from, RWSectionDefImpl to) {
		RWDelta delta;
		String mKey = RWGroupByControlImpl.getMoveKey( this);
		if( mKey != null) {
			delta = rwDef.getDelta();
			delta.startDelta( 30);
			delta.addValueTag( "rw_tree_type", from.getTreeType());
			delta.addValueTag( "rw_node_key", mKey);
			delta.addValueTag( "rw_tree_type_dest", to.getTreeType());
			delta.addValueTag( "rw_node_key_parent", to.getKey());
			delta.endDelta();
		}else{
			delta = startMoveDelta( from);
			generateMoveDeltaBody( delta);
			delta.endDelta();
		}
	}

	/**
	 * Starts the move deltas.
	 * @param from Source node
	 * @return delta
	 */
	RWDelta startMoveDelta( RWSectionDefImpl from) {
		RWDelta delta = rwDef.getDelta();
		String key = getMoveNodeKey( from);
		delta.startDelta( getMoveActionCode());
		delta.addValueTag( "rw_tree_type", from.getTreeType());
		if( key != null) {
			delta.addValueTag( "rw_node_key", key);
		}
		return delta;
	}

	/**
	 * Returns the move key.
	 * @param from Parent
	 * @return key.
	 */
	String getMoveNodeKey( RWSectionDefImpl from) {
		return null;
	}

	/**
	 * Generates the body of move delta.
	 * @param delta Delta.
	 */
	void generateMoveDeltaBody( RWDelta delta) {
		delta.addValueTag( "rw_tree_type_dest", getTreeType());
	}


	/**
	 * Action code for copy.
	 * @return int.
	 */
	int getCopyActionCode(){
		throw new UnsupportedOperationException("Copying is not supported for the units of type " +
			type);
	}

	/**
	 * Action code for move.
	 * @return Action code.
	 */
	int getMoveActionCode() {
		throw new UnsupportedOperationException("Moving is not supported for the units of type " +
			type);
	}

	/**
	 * Action code for add.
	 * @return Action code.
	 */
	abstract int getAddActionCode();

	/**
	 * Action code for edit.
	 * @return Action code.
	 */
	abstract int getEditActionCode();

	/**
	 * Action code for remove.
	 * @return Action code.
	 */
	abstract int getRemoveActionCode();

	/**
	 * Action code for format
	 * @return Action code.
	 */
	abstract int getFormatActionCode();

	/**
	 * Generates add delta.
	 */
	abstract void generateAddDeltaBody(RWDelta d);

	/**
	 * Generates edit delta.
	 */
	abstract void generateEditDeltaBody(RWDelta d);

	/**
	 * Adds format delta.
	 */
	void addFormatDeltas( boolean slice, boolean resetAll) {
		for( Iterator i = formats.entrySet().iterator(); i.hasNext();) {
			Map.Entry me = (Map.Entry)i.next();
			RWFormatImpl fmt = (RWFormatImpl)me.getValue();
			if( fmt != null && fmt.hasDelta()) {
				RWDelta delta = startDelta( getFormatActionCode());
				if( resetAll) {
					delta.addValueTag("advs", "1");
				}
				// Each changed format gets its own delta, tagged with its map key as the format
				// type. The "advs" tag is added only when resetAll is true.
				delta.addValueTag("rw_format_type",	String.valueOf(me.getKey()));
				fmt.generateDeltaBody( delta, slice);
				endDelta();
			}
		}
	}

	/**
	 * Completes the delta for the formats and thresholds.
	 */
	void addDeltas( boolean slice) {
		if( filterDetailsFormatting != null){
			//Get it formatting back, if any.
			filterDetailsFormatting.updatePropertyValue(getFormat());
		}
		addFormatDeltas( slice, false);
		if( thresholdsObj != null) {
			getThresholdsImpl().buildDelta( rwDef.getDelta());
		}
	}

	/**
	 * Clears the dirty flags of all formats.
	 */
	void discardDeltas(){
		for( Iterator i = formats.entrySet().iterator(); i.hasNext();) {
			Map.Entry me = (Map.Entry)i.next();
			RWFormatImpl fmt = (RWFormatImpl)me.getValue();
			if( fmt != null) {
				fmt.setDirtyAll( false);
			}
		}
	}

	/**
	 * When no tree type is set, the parent's is used, and so on up the tree. At least one ancestor
	 * must have one. A unit with no parent and no tree type throws NullPointerException.
	 */
	public String getTreeType() {
		String ret;
		if( treeType == null) {
			ret = getParentImpl().getTreeType();
		}else{
			ret = treeType;
		}
		return ret;
	}

	/**
	 * Sets the tree type of the object.
	 * @param treeType Tree type.
	 */
	void setTreeType( String treeType) {
		this.treeType = treeType;
	}

	/**
	 * Returns the unique ID of the node. By default the key.
	 * @return String, unique ID within the specified tree.
	 */
	String getNodeKey() {
		return getKey();
	}

	/**
	 * Gets the 1-based index of the node in its parent.
	 * @return
	 */
	int getDeltaIndex() {
		// Unlike getBackendIndex, this matches by identity through indexOf.
		return getParentImpl().indexOf( this) + 1;
	}

	/**
	 * @param format
	 * @param obj
	 */
	public void generateFormatDelta(WebFormat format, WebPropertyObj obj) {
		//A stub for the top interface.
	}

	/**
	 * Handles the XML tag. Calls the overriding handleTag()
	 * and handleBody() methods.
	 * @param sp
	 * @param uri
	 * @param orig
	 * @param oi
	 */
	void handle( SAXSupport sp, String uri, Attributes orig,
        		WebObjectInfoImpl oi) throws SAXException {
        // The container is recorded before the tag handlers run, so they can use
        // getDependentContainer.
        dependentContainer = oi;
        handleTag( sp, uri, orig, oi);

		handleBody( sp, uri, orig, oi);

	}

	/**
	 * Handles XML tag. Defined per class.
	 * @param sp
	 * @param localName
	 * @param attributes
	 */
	 abstract void handleTag( SAXSupport sp, String localName, Attributes attributes,
			WebObjectInfoImpl oi) throws SAXException;

	/**
	 * Handles children of the XML tag.
	 * @param sp
	 * @param next
	 * @param oi
	 * @throws SAXException
	 */
	abstract void handleBody( SAXSupport sp, String next, Attributes attrs,
		WebObjectInfoImpl oi) throws SAXException;

	/**
	 * Parses 'rwfmt' tags
	 * @param sp
	 * @param attrs
	 * @throws SAXSupportException
	 */
	void handleFormat( SAXSupport sp, AttributesXt attrs) throws SAXSupportException {
		// A resolved format is always stored under type -100, whatever its "rwft" says. Without
		// "rwft" the type defaults to 1, which is the main format.
		int type = 1;
		if( attrs.getBoolValue("is_resolved_format", false)) {
			type = -100;
		} else {
			type = attrs.getIntValue("rwft", 1);
		}
		// Any earlier format of the same type is replaced, and the new one is created as not new.
		// A nonempty "sfmt_id" links the format to the definition's shared format as its base
		// before its own tags are read.
		RWFormatImpl fmt = createFormatImpl( Integer.valueOf(type), false);
		formats.put( Integer.valueOf(type), fmt);
		String sfmtID = attrs.getValue("sfmt_id");
		if (StringUtils.isNotEmpty(sfmtID))
			fmt.setBaseImpl(rwDef.getSharedFormatImpl(sfmtID));

		fmt.handleFmt( sp, attrs);
	}

	/**
	 * Handles control format tags. Returns null by default.
	 * @param sp
	 * @param attrs
	 * @throws SAXSupportException
	 */
	WebFormat handleCtlFormat( SAXSupport sp, AttributesXt attrs) throws SAXSupportException {
		return null;
	}

	////////////////////// Building of OIS


	/**
	 * Builds the set of additional objects for the empty state.
	 * @param xb
	 * @param mainObj
	 * @param flags
	 */
	void buildStateOis( WebXMLBuilder xb, WebObjectInfoImpl mainObj, int flags) {
		RWGroupByControlImpl.buildGroupByOis( xb, mainObj, this);
		//threshold list.
		if( !getThresholdsImpl().isEmpty()) {
			getThresholdsImpl().buildOis( xb, mainObj);
		}
	}


	/**
	 * Builds the tag body for the body. For internal use.
	 * @param xb
	 * @param oi
	 * @param flags
	 */
	void buildStateBody( WebXMLBuilder xb, WebObjectInfoImpl oi, int flags){
		RWGroupByControlImpl.buildGroupByTags( xb, oi, this);
		buildUnitTag( xb, oi, flags);

		// Empty formats are skipped. Only formats with content are written as "rwfmt" children,
		// each tagged with its type key.
		for( Iterator i = formats.entrySet().iterator(); i.hasNext();){
			Map.Entry e= (Map.Entry)i.next();
			RWFormatImpl fmt = (RWFormatImpl)e.getValue();
			if( fmt != null && !fmt.isEmpty()){
				xb.addChild("rwfmt");
				xb.addAttribute( "rwft", ((Integer)e.getKey()).intValue());
				fmt.buildContentXml( xb, false);
				xb.closeElement();
			}
		}
		if( thresholdsObj != null){
			getThresholdsImpl().buildBody( xb, false);
		}

        // getTheme is checked but the field is written. A subclass that overrides getTheme without
        // setting the field will fail here.
        if ( getTheme() != null) {
            theme.buildContentXML( xb);
        }

        buildUnitBody( xb, oi, flags);
		closeUnitTag( xb);
		RWGroupByControlImpl.closeGroupByTags( xb, this);
	}


	void buildUnitTag( WebXMLBuilder xb, WebObjectInfoImpl oi, int flags){
	}

	/**
	 * Builds the XML for the unit.
	 * @param xb
	 * @param oi
	 * @param flags
	 */
	void buildUnitBody( WebXMLBuilder xb, WebObjectInfoImpl oi, int flags){
	}

	/**
	 * Closes the main unit tag.
	 * @param xb
	 */
	void closeUnitTag( WebXMLBuilder xb){
		xb.closeElement();
	}

	/**
	 * Copies the default formats of the unit type into this unit's formats.
	 */
	public void revertToFormatDefaults() {
		int [] types = getFormatTypes();
		for( int i = 0; i < types.length; i++) {
			getFormatImpl(types[i]).copyFormat(
				(RWFormatImpl)getRwDefinition().getDefaultFormat(
					getType(), types[i]));
		}
	}

	/**
	 * Shows true if this unit or any descendant has at least one threshold. The search stops at
	 * the first hit. The toggleable variant uses the same test here, and subclasses can refine it.
	 */
	boolean hasThresholds() throws WebObjectsException {
    	boolean result = !getThresholdsImpl().isEmpty();

		for ( int i = 0, count = getChildCount(); i < count && !result; i++) {
			result = getChildImpl( i).hasThresholds();
		}
		return result;
	}

	boolean hasToggleableThresholds() throws WebObjectsException {
    	boolean result = !getThresholdsImpl().isEmpty();

		for ( int i = 0, count = getChildCount(); i < count && !result; i++) {
			result = getChildImpl( i).hasToggleableThresholds();
		}
		return result;
	}

	/**
	 * Shows true if any threshold here or in a descendant is enabled.
	 */
	boolean hasEnabledThresholds() throws WebObjectsException {
    	boolean result = false;

		for (int i = 0, count = getThresholdsImpl().size(); i < count && !result; i++) {
			result = getThresholdImpl(i).isEnabled();
		}

		for ( int i = 0, count = getChildCount(); i < count && !result; i++) {
			result = getChildImpl( i).hasEnabledThresholds();
		}
		return result;
	}

	void setThresholdsEnabled(boolean yes) throws WebObjectsException  {

		for (int i = 0, count = getThresholdsImpl().size(); i < count; i++) {
			getThresholdImpl(i).setEnabled(yes);
		}

		for ( int i = 0, count = getChildCount(); i < count; i++) {
			getChildImpl( i).setThresholdsEnabled( yes);
		}
	}

    void findUnitsByType( int type, ArrayList result) {
    	if ( getType() == type) {
    		result.add( this);
    	}
    	for( int i = 0, count = getChildCount(); i < count; i++) {
    		getChildImpl( i).findUnitsByType( type, result);
    	}
    }

	WebObjectInfoImpl getDependentContainer() {
		return dependentContainer;
	}

	/**
	 * Created on first use and filled from the main format. After that, addDeltas writes it back.
	 */
	public FilterDetailsFormatting getFilterDetailsFormatting() {
		if(filterDetailsFormatting == null){
			filterDetailsFormatting = new FilterDetailsFormattingImpl();
			filterDetailsFormatting.populate(getFormat());
		}
		return filterDetailsFormatting;
	}

	/**
	 * Parses the children of a unit. Depth 1 covers formats, thresholds, transaction markers and
	 * the theme. Inside "transaction_thresholds", a depth-2 "thresholds" tag goes to the
	 * transaction list.
	 */
	class UnitHandler  extends WebAbstractHandler {

		private boolean isTransaction = false;

		public UnitHandler( SAXSupport parser, WebObjectInfoImpl oi){
			super( parser,oi);
		}

		protected void doStartElement( String localName, String op,
				String orig, AttributesXt attrs) throws SAXException{
			if( depth == 1){
				if( "rwfmt".equals( op)){
					handleFormat( parser, attrs);
		        }else if( "thresholds".equals( op)){
					getThresholdsImpl().pushThresholdsHandler( parser);
				} else if ( "transaction_thresholds".equals( op)){
                    isTransaction = true;
                } else if ( "thm".equals( op)) {
                    String id = attrs.getValue( "id");
                    boolean isLink = attrs.getBoolValue( "link", false);

                    // If the theme cannot be fetched from the object source, a theme holding only
                    // the id is built instead, so parsing goes on.
                    try {
                        theme = (WebThemeImpl)
                        RWUnitDefImpl.this.getFactory().getObjectSource().getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition,
                                EnumDSSXMLObjectSubTypes.DssXmlSubTypeDocumentTheme, true);
                    }catch(WebObjectsException ex) {
                        theme = new WebThemeImpl( RWUnitDefImpl.this.getFactory(), id);
                    }
                    theme.setIsLink( isLink);
                }
			}else if( depth == 2){
                if( isTransaction && "thresholds".equals( op)){
                    getTransactionsImpl().pushTransactionThresholdsHandler( parser, null);
                }
            }
		}

		protected void doEndElement( String namespace, String op, String name)
				throws SAXException{
            // The transaction flag is cleared only when the depth-1 "transaction_thresholds"
            // element closes.
            if( depth == 1 && "transaction_thresholds".equals( op)){
                isTransaction = false;
            }
		}
	}

	void onParsingEnd() {
	}

	String getControlNodeKey() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns true when target is this unit or any ancestor. Ancestors are matched by key, not by
	 * identity.
	 */
	boolean belongsTo( RWUnitDefImpl target) {
		if( target == this) {
			return true;
		}else if( parent == null) {
			return false;
		}else if( parent.getKeyImpl().equals( target.getKeyImpl())) {
			return true;
		}else{
			return parent.belongsTo( target);
		}
	}

	List getControlsImpl() {
		return Collections.EMPTY_LIST;
	}

	/**
	 * Retrieves the name of this object.
	 */
	public String getName() {
		// By default we retrieve the Name property from the main format.
		String propName = "";
		// Returns "" if the Name lookup fails. IllegalArgumentException is printed and swallowed.
		try {
			propName = getFormatImpl().getValue( "FormattingAppearance", "Name");
		}catch ( WebObjectsException e) {
		}catch ( IllegalArgumentException e) {
		    e.printStackTrace();
		}
		return propName;
	}

	public void setName( String name) {
	    try {
	        getFormat().setValue( "FormattingAppearance", "Name", name);
	    } catch ( WebObjectsException e) {
	    }
	}

    RWObjectImpl newObject() {
        return new RWObjectImpl( this);
    }


	class DummyObjectImpl extends RWObjectImpl{



		/**
		 * Constructor attaching to the enclosing unit.
		 */
		DummyObjectImpl() {
			super( RWUnitDefImpl.this);
		}

		/**
		 * Returns the display value of the unit.
		 */
		public Object getValue() {
			return RWUnitDefImpl.this.getDisplayValue();
		}

		/**
		 * Returns the dummy unit of the parent section.
		 */
		public RWSection getParent() {
			// Requires a parent. Returns the parent section's dummy unit.
			return (RWSection)RWUnitDefImpl.this.getParentImpl().getDummyUnit();
		}

		public String getKey() {
			return RWUnitDefImpl.this.key;
		}
	}
	
    void addMissingData( RWDataImpl data, RWSectionImpl sectionToInclude, int noAnchorDataBehavior){}
	
	/**
	 * Updates an RWElementSource so it can be correctly used by an Attribute that is on this unitDef's Node.
	 * @param attribute
	 * @param elementSource
	 */
    public void initElementSource( WebAttribute attribute, WebElementSource elementSource)
    {
    	//Subclasses that may contain Attributes on them should override this method.
    }
	
	/**
	 * Returns an object type.
	 * @return EnumDSSXMLObjectTypes
	 */
	public int getObjectType(){
		return -1;
	}
	
	
	public WebHyperLinks getHyperLinks() throws WebObjectsException {
		return null;
	}
    /**
     * Return the group-bys collection in case that the current element is RWControlImpl.
     * @return null if the controlDef is not a RWControlImpl.
     */
    public RWControlGroupBys getElementControlGroupBys(){
    	return null;
    }
    
    /**
     * Built once over the main format and cached.
     */
    public WebVisualizationSettings getVisualizationSettings() throws WebObjectsException{
		if(null == visualizationSettings)
			visualizationSettings = new RWUnitVisualizationSettingsImpl(getFormat());
		return visualizationSettings;
    }
    
    WebThemeImpl getThemeInternally() {
        return (WebThemeImpl) getTheme();
    }
    
    void setThemeInternally( WebThemeImpl theme) {
        this.theme = theme;
    }
    
    public WebTheme getTheme() {
        return theme;
    }
	
}
