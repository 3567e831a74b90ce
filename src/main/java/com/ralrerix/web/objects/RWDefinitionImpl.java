/*
 * Holds the in-memory definition of a document: a tree of unit definitions under a root group-by
 * section, plus datasets, group-by levels, default and shared formats, a clipboard, transaction
 * elements, document views and attribute links. The tree is rebuilt by handle(), which resets
 * state and passes child elements to the inner DefHandler. onParsingEnd() then applies
 * default-format, font and property fix-ups and folds the resulting changes into preDelta. Later
 * edits accumulate in the delta field. getDeltaXmlBuf() joins preDelta, that delta and the deltas
 * collected from the unit tree and datasets. buildStateOis()/buildStateBody() write the state as
 * XML whose rwts, rwt, rwtes, deltas, preDelta and dtf_delta elements are the same ones DefHandler
 * reads back.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.EnumRWGroupByLevels;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWAttributeLinks;
import com.ralrerix.web.objects.rw.RWClipboard;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSets;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupBys;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWVisitor;

import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implementing EnumRWUnitTypes lets the RWUNIT_ unit type constants be used unqualified, as in the
 * switches of getFormatTypes and createUnitImpl.
 */
class RWDefinitionImpl implements RWDefinition, EnumRWUnitTypes {
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	private final static String CLASSNAME = "com.ralrerix.web.objects.RWDefinitionImpl";

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// MEMBER VARIABLES
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	private RWInstanceImpl rwInstance;

	/**
	 * Group-by levels of the document; reset() registers the root section as the page-level entry,
	 * and removals here drive the level loops in onRemoveDataSet and onSetDefaultDataSet.
	 */
	private RWGroupBysImpl groupBys;

	/**
	 * Root section keyed "ROOT"; unit lookups, threshold queries, delta collection and state
	 * serialization all start from it, and reset() replaces it.
	 */
	private RWGroupBySectionDefImpl root;

	/**
	 * Pending manipulations recorded by this definition; getMainDeltaXmlBuf swaps it out briefly
	 * while collecting unit and dataset deltas, then restores it.
	 */
	private RWDelta delta;

	/**
	 * Stays empty unless a "thm" element supplies an id attribute.
	 */
	private String theme = "";
	/**
	 * Property set and property names read from the current layout's format to decide whether
	 * controls are re-wired when a dataset is removed.
	 */
	private static final String PROPERTYSET_FORMATTINGLAYOUT_RWDOCUMENT_PROPERTIES = "FormattingLayout";
	private static final String PROPERTY_AUTOWIRE = "Autowire";

	/**
	 * keep deltas obtained from parsing model xml and initial page xml. These
	 * deltas are used to generate deltas relative to document definition xml
	 */
	StringBuffer preDelta;

	// //// sub objects
	private RWDataSetsImpl dataSets;

	/**
	 * Created once in the constructor; reset() clears it in place instead of replacing it, so
	 * references to it stay valid across re-parsing.
	 */
	private RWControlFormats controlFormats;

	/**
	 * Null until a "rwshrfs" element is parsed, so getSharedFormatImpl returns null for every key
	 * before that.
	 */
	private RWSharedFormats sharedFormats;

	/**
	 * Created with the definition and never replaced, not even by reset(), so getClipboard always
	 * returns this same object.
	 */
	private RWClipboardImpl clipboard = new RWClipboardImpl(this);

    
	/**
	 * map groupby position to ctl dataset links ancher
	 * 
	 */
	Map ctlGroupBys = new HashMap();

	/**
	 * Highest numeric key suffix issued or seen; getAutoKey increments it before use, adjustKey
	 * raises it, and parsing sets it from "keySeed" and "largestk".
	 */
	private int keySeed = 0;
	/**
	 * Set only from the "largestphi" attribute; getPlaceHolderIndexSeed reports it plus one.
	 */
	private int phIndexSeed = 0;

	/**
	 * Created lazily by getFilterDetailsFormatting; once it exists, getDeltaXmlBuf writes its
	 * values back into the document properties on every call.
	 */
	private FilterDetailsFormattingImpl filterDetailsFormatting;
	/**
	 * Null until a "rwsbs" element is parsed.
	 */
	private RWSubtotalDefinitionsImpl sbDefs;
	
	/**
	 * Taken from the constructor argument after reset() has run.
	 */
	boolean isPopulated = false;
	
	/**
	 * Cleared by reset() and changed only through setIsTransactableImpl.
	 */
	private boolean isTransactable;
	
	/**
	 * Null until a "rwtes" element is parsed; depth-2 "rwte" elements then add to it.
	 */
	private List<TransactionElement> rwTransactionElements;
	private RWDocumentViewsImpl rwDocumentViews;
	/**
	 * Counts parsed "rw_off_transaction" elements that carry a key attribute; any count above zero
	 * makes hasOfflineTransaction true.
	 */
	private int offlineTxCount = 0;
	/**
	 * Defines parent child relationship of AttributeLinks
	 */
	private RWAttributeLinksImpl rwAttributeLinks;
	
	// ///////// CONSTANTS /////////////////
	private static final int[] MAIN_FORMAT 					= { 1 };

	private static final int[] CTL_FORMAT_TYPES 			= { 1, 2, 3, 4 };

	/**
	 * Format type lists returned by getFormatTypes; the arrays are returned directly, so every
	 * caller receives the same shared instance.
	 */
	private static final int[] PANEL_STACK_FORMAT_TYPES 	= { 1, 2 };

	private static final int[] GRID_FORMAT_TYPES 			= { 1, 2 };

	private static final int[] CONTROL_FORMAT_TYPES 		= new int[] { 1, 5 };
	
	
	
	/**
	 * Prefix for generated keys: with keySeed at 7, getAutoKey returns "F8".
	 */
	private static String KEY_PREFIX = "F";

	/**
	 * Font fix-up manipulations collected by fixDefaultFont apart from the main delta; they reach
	 * the main delta only through addDefaultTextFontDelta, and state output carries them as
	 * "dtf_delta".
	 */
	private RWDelta defaultTextFontDelta;

	/**
	 * Default-format version captured before the fix-ups in onParsingEnd, so the code can tell
	 * whether fixDefaultFormats changed it.
	 */
	private int originalFormatVersion;

	/**
	 * Set only through setCurrentLayoutImpl; resetCtlOnRemoveDataset reads its format to decide on
	 * autowiring.
	 */
	RWLayoutSectionDefImpl curLayout;

	/**
	 * Cached content section, the first group-by child of root, found by getContentSection on
	 * first use.
	 */
	private RWSectionDef docSection;

	/**
	 * Computed together with docSection in isMultiLayout and reused once docSection is known.
	 */
	private boolean isMultiLayout;

	/**
	 * Only ever switched on, by setHasULGroupBys.
	 */
	private boolean hasULGroupBys = false;

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// LIFE-CYCLE METHODS
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	RWDefinitionImpl(RWInstanceImpl rwInstance, boolean populated) {
		this.rwInstance = rwInstance;
		// controlFormats must exist before reset() runs, because reset() calls
		// controlFormats.reset().
		controlFormats = new RWControlFormats(this);
		reset();
		// Assigned after reset() so the caller's value is what remains.
		isPopulated = populated;
		
	}

	/**
	 * reset all to the beginning state
	 * 
	 */
	void reset() {
		// Rebuilds the unit tree, datasets and group-bys from scratch; the clipboard,
		// controlFormats object and key seeds are kept.
		root = new RWGroupBySectionDefImpl("ROOT", this);
		dataSets = new RWDataSetsImpl(this);
		groupBys = new RWGroupBysImpl(this);
		// Registers the new root as the page-level group-by so level lookups resolve to the
		// current tree.
		groupBys.addSpecial(EnumRWGroupByLevels.RWLEVEL_PAGE, root);
		delta = new RWDelta();
		// With preDelta null, the next onParsingEnd runs the full fix-up branch unless a
		// "preDelta" element is parsed first.
		preDelta = null;
		controlFormats.reset();
		// sharedFormats exists only after a "rwshrfs" element has been parsed.
		if (sharedFormats != null) {
			sharedFormats.reset();
		}
		isTransactable = false;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// Accessors
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	public RWInstance getRwInstance() {
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getRwInstance", "Property value", rwInstance);
		}
		return rwInstance;
	}

	public RWGroupBys getGroupBys() {
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getGroupBys", "Property value", groupBys);
		}
		return groupBys;
	}
	
	RWGroupBysImpl getGroupBysImpl(){
	    return groupBys;
	}

	public RWSectionDef getRootSection() {
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getRootSection", "Property value", root);
		}
		return root;
	}
	
	final RWSectionDefImpl getRootSectionImpl(){
		return root;
	}
	
	

	/**
	 * 
	 * Retrieve the content nodes of the definition.
	 * 
	 * The content nodes are the immediate children of the section which has the
	 * type of DefSection and default group by level of GroupBy All Unit Unit
	 * Type (RW_VE_GROUPBY_ALL for VE_GROUPBY) . Under normal RW document
	 * structure, the GroupBy All Unit is the immediate sub-unit of the root
	 * section of definition. It is the medium layer between the definition's
	 * root section and document content level components such as shapes and
	 * grids etc .
	 * 
	 */
	public RWUnitDef getContentNode() {
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getContentNode", "Property value", root);
		}
		// The content node is the cached first group-by child of root, so the result is null when
		// root has no such child.
		RWSectionDef content = getContentSection();
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.exiting(CLASSNAME, "getContentNode", content);
		}
		return content;
	}


	public RWUnitDef findUnit(String key) {
		// Searches only the root tree; findUnitAnywhere also searches the clipboard.
		RWUnitDef result = root.findUnit(key);
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "findUnit", "Property value", new Object[]{key, result});
		}
		return result;
	}

	public RWUnitDef findUnitAnywhere(String key) {
		RWUnitDef result = root.findUnit(key);
		// A unit missing from the document tree is looked up on the clipboard, so clipboard units
		// can also be resolved, for example as an iteration start.
		if (result == null) {
			result = clipboard.findUnit(key);
		}
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "findUnitAnywhere", "Property value", new Object[]{key, result});
		}
		return result;
	}

	public boolean hasThresholds() throws WebObjectsException {
		return root.hasThresholds();
	}

	public boolean hasEnabledThresholds() throws WebObjectsException {
		return root.hasEnabledThresholds();
	}

	public boolean toggleThresholds() throws WebObjectsException {
		// The new state is the opposite of hasEnabledThresholds(); it is applied and returned.
		boolean enabled = !hasEnabledThresholds();
		setThresholdsEnabled(enabled);
		return enabled;
	}

	public boolean canToggleThresholds() throws WebObjectsException {
		WebProperty enableProp = rwInstance.getDocumentProperties().getItemByName("RWDocumentProperties")
				.getItemByName("AllowToggleThresholds");
		// Toggling is allowed only when AllowToggleThresholds is set explicitly and is not "0";
		// after that, the root must also have toggleable thresholds.
		if (enableProp.getUseDefault()) {
			return false;
		} else if ("0".equals(enableProp.getValue())) {
			return false;
		}
		return root.hasToggleableThresholds();
	}

	public void setThresholdsEnabled(boolean enabled) throws WebObjectsException {
		root.setThresholdsEnabled(enabled);
		// enable / disable threshold delta
		int deltaType = enabled ? EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationShowDocumentThresholds : EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationHideDocumentThresholds;
		// Records an empty show/hide manipulation so the threshold change is part of the delta
		// sent with the next delta collection.
		getDelta().startDelta(deltaType).endDelta();
	}

	final RWUnitDefImpl findUnitImpl(String key) throws IllegalArgumentException {
		return findUnitImpl(key, false);
	}
	
	final RWUnitDefImpl findUnitImpl(String key,boolean byHtmlKey) throws IllegalArgumentException {
		// Throws instead of returning null, and logs the exception at SEVERE first; use findUnit
		// when a missing key is expected.
		RWUnitDefImpl result = (RWUnitDefImpl)root.findUnit(key,byHtmlKey);
		if (null == result) {
		    IllegalArgumentException e = new IllegalArgumentException("Unit with key " + key + " not found");
		    Log.logger.logp(Level.SEVERE, CLASSNAME, "findUnitImpl", "EXCEPTION", e);
		    throw e;
		}
		return result;
	}

	public RWControl findControl(String key) {
		return root.findControlImpl(key);
	}
	
	RWControlImpl findControlImpl(String key){
		return root.findControlImpl(key);
	}
	
	RWControlImpl getControlImpl(String key){
		return findControlImpl(key);
	}

	public RWDataSets getDataSets() {
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getDataSets", "Property value", dataSets);
		}
		return dataSets;
	}

	final RWDataSetsImpl getDataSetsImpl() {
		return dataSets;
	}

	public String getID() {
		 String id = null;
		// ID and name come from the instance's dependent container and are null when there is
		// none.
		if (rwInstance.getDependentContainer() != null) {
		    id = rwInstance.getDependentContainer().getID();
		}
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getID", "Property value", id);
		}
		return id;
	}

	public String getName() {
		 String name = null;
		if (rwInstance.getDependentContainer() != null) {
			name = rwInstance.getDependentContainer().getName();
		}
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value", name);
		}
		return name;
	}

	public int getKeySeed() {
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getKeySeed", "Property value", String.valueOf(
                keySeed + 1));
		}
		// Reports the next key number without consuming it; only getAutoKey advances keySeed.
		return keySeed + 1;
	}

	public int getPlaceHolderIndexSeed() {
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getPlaceHolderIndexSeed", "Property value", String.valueOf(
                phIndexSeed + 1));
		}
		return phIndexSeed + 1;
	}
	
	public WebFormat getDefaultFormat(int controlType) {
		// The single-argument form always reads format type 1.
		RWFormatImpl result = getDefaultFormatImpl(controlType, 1);
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultFormat", "Property value", new Object[]{String.valueOf(
                controlType), result});
		}
		return result;
	}

	public WebFormat getDefaultFormat(int controlType, int formatType) {
		RWFormatImpl result = getDefaultFormatImpl(controlType, formatType);
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultFormat", "Property value", new Object[]{String.valueOf(
                controlType), result});
		}
		return result;
	}

	final RWFormatImpl getDefaultFormatImpl(int controlType, int formatType) {
		return controlFormats.getControlFormat(controlType, formatType);
	}

	public int[] getFormatTypes(int controlType) {
		int[] result;
		// Maps a unit type to its format types, e.g. RWUNIT_GRIDGRAPH gives {1, 2}; any type not
		// listed, such as RWUNIT_TEXT, gets {1}.
		switch (controlType) {
		case RWUNIT_GRIDGRAPH: // grid/graph
			result = GRID_FORMAT_TYPES;
			break;

		case RWUNIT_PANEL_STACK: // panel stack
			result = PANEL_STACK_FORMAT_TYPES;
			break;
		
		case RWUNIT_CONTROL: // control
			result = CONTROL_FORMAT_TYPES;
			break;
			
		default:
			result = MAIN_FORMAT;
			break;
		}
		return result;
	}

	final RWFormatImpl getSharedFormatImpl(String key) {
		if (sharedFormats != null) {
			return sharedFormats.getFormat(key);
		}
		return null;
	}

	final RWControlFormats getControlFormats() {
		return controlFormats;
	}

	final RWSharedFormats getSharedFormats() {
		return sharedFormats;
	}

	/**
	 * reset unit's format to absolute default format
	 * 
	 * @param unit
	 *            unit to reset format
	 */
	public void setDefaultFormat(RWUnitDef unit) {
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.entering(CLASSNAME, "setDefaultFormat", unit);
		}
		((RWUnitDefImpl)unit).setDefaultFormats();
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.exiting(CLASSNAME, "setDefaultFormat");
		}
	}

	/**
	 * add to delta xml delta for default format
	 * 
	 * @param controlType
	 *            unit type of the format
	 * @param formatType
	 *            format type of the format
	 */
	void addDefaultFormatDelta(int controlType, int formatType) {
		addDefaultFormatDelta(controlType, formatType, delta);
	}

	/**
	 * Writes a SetDefaultFormat manipulation whose value tag combines unit type and format type,
	 * followed by the format body; the target delta is a parameter so font fix-ups can go into
	 * defaultTextFontDelta instead of the main delta.
	 */
	private void addDefaultFormatDelta(int controlType, int formatType, RWDelta delta) {
		RWFormatImpl format = getDefaultFormatImpl(controlType, formatType);
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetDefaultFormat);
		delta.addValueTag("rw_default_format_type", RWControlFormats.toDssFormatType(controlType, formatType));
		format.generateDeltaBody(delta, true);
		delta.endDelta();
	}

	/**
	 * Gets the clipboard object for this RW Instance.
	 * 
	 * @return The clipboard object of this RW Instance. If no clipboard has been
	 *         initialized, then a new empty one will be returned. Every call to
	 *         this method will return the same clipboard object per definition
	 *         throughout the life of this definition. The method never returns
	 *         null.
	 */
	public RWClipboard getClipboard() {
		return clipboard;
	}

	void iterate(RWVisitor visitor) {
		try {
			// Wraps the checked exception in an unchecked one so this overload declares none.
			iterate(visitor, getFactory().getRWSource().createIterateSettings());
		} catch (WebObjectsException e) {
		    throw new MSTRUncheckedException(e);
		}
	}

	
	
	void iterate(RWVisitor visitor, RWIterateSettings settings) throws WebObjectsException{
		getUnit(settings).iterate( visitor, settings) ;
	}
	
	private RWUnitImpl getUnit(RWIterateSettings settings){
		RWUnitDefImpl unit ;
		// A null settings object is replaced by fresh defaults from the factory's source.
		if (settings == null ){
			settings = getFactory().getRWSource().createIterateSettings() ;
		}
		// An empty layout key walks the whole root tree; otherwise iteration starts at the unit
		// with that key, found in the tree or on the clipboard.
		if (StringUtils.isEmpty(settings.getLayoutKey())) {
			unit = root;
		} else {
			unit = (RWUnitDefImpl) findUnitAnywhere(settings.getLayoutKey());
		}
		// Iteration runs over the unit's dummy runtime unit, not over the definition itself.
		return unit.getDummyUnit();
	}
	
	
	
	
	void addExtendableParams( WebXMLBuilder result ) {
		if ( root != null ) {
			root.addExtendableParams(result);
		}
	}
	
	final RWInstanceImpl getRwInstanceImpl(){
		return rwInstance;
	}

	WebWorkingSetImpl getDefaultWorkingSetImpl() {
		RWDataSet rwDataSet = dataSets.getDefaultImpl();
		// Null when no default dataset exists.
		return rwDataSet == null ? null : (WebWorkingSetImpl)rwDataSet.getWorkingSet();
	}

	
	RWUnitDefImpl createUnitImpl(int type, String key) {
		RWUnitDefImpl result = null;
		switch (type) {
			// Header, footer, details, page header and page footer share one class that keeps the
			// type; RWUNIT_RESERVED yields a layout section; any other type throws
			// IllegalArgumentException.
			case RWUNIT_GROUPBY							: result = new RWGroupBySectionDefImpl(key,this);break;
			case RWUNIT_HEADER							: 
			case RWUNIT_FOOTER							:
			case RWUNIT_DETAILS							:
			case RWUNIT_PAGE_HEADER							:
			case RWUNIT_PAGE_FOOTER							: result = new RWHfdSectionDefImpl(type, key,this);break;
			case RWUNIT_SUBSECTION							: result = new RWSubsectionDefImpl(key,this);break;
			case RWUNIT_RESERVED							: result = new RWLayoutSectionDefImpl(key,this);break;
			case RWUNIT_PANEL_STACK							: result = new RWPanelStackDefImpl(key,this);break;
			case RWUNIT_PANEL							: result = new RWPanelDefImpl(key,this);break;
			case RWUNIT_GRIDGRAPH							: result = new RWGridGraphDefImpl(key,this);break;
			case RWUNIT_SHAPE						: result = new RWShapeDefImpl(key,this);break;
			case RWUNIT_LINE						: result = new RWLineDefImpl(key,this);break;
			case RWUNIT_TEXT						: result = new RWTextDefImpl(key,this);break;
			case RWUNIT_IMAGE						: result = new RWImageDefImpl(key,this);break;
			case RWUNIT_FIELDGROUP							: result = new RWFieldGroupDefImpl(key,this);break;
			case RWUNIT_HTML						: result = new RWHTMLDefImpl(key,this);break;
			case RWUNIT_CONTROL						: result = new RWControlDefImpl(key,this);break;			
			
			default:
				throw new IllegalArgumentException( "Wrong OBJECT type " + type ) ;
		}
		return result ;
	}
	
	final WebObjectsFactory getFactory(){
		return rwInstance.getFactory();
	}

	boolean hasUnitsBelongingTo(RWDataSet dataSet) {
		return root.hasUnitsBelongingTo(dataSet);
	}

	void onRemoveDataSet(RWDataSet rwDataSet) {
		// Removing the default dataset removes every group-by at level 1. The loop re-reads level
		// 1 after each removal and stops only when that level is empty; body-level sorts are then
		// cleared.
		if (rwDataSet.isDefault()) {
			RWGroupByImpl gb;
			while ((gb = (RWGroupByImpl) groupBys
					.getByLevel(1)) != null) {
				removeGroupBy(gb);
			}
			clearSorts((RWGroupByImpl) groupBys.getByLevel(EnumRWGroupByLevels.RWLEVEL_BODY));
		}
		// The unit tree is notified before the instance.
		root.onRemoveDataset(rwDataSet);
		rwInstance.onRemoveDataSet(rwDataSet);
		
		
		
		// Only datasets with control links need their controls re-targeted.
		if (rwDataSet!=null && !((RWDataSetImpl)rwDataSet).ctlLinks.isEmpty()) {
		    resetCtlOnRemoveDataset((RWDataSetImpl)rwDataSet);
		}
	}
	
	/**
	 * Removes the dataset from the targets of each linked control. When the current layout has
	 * autowiring on and a control is left without targets, the control is pointed at every
	 * grid/graph, panel stack and control except its own container.
	 */
	void resetCtlOnRemoveDataset(RWDataSetImpl dataSeImpl){
		// remove ctl dataset link on this working set		
		
		boolean isControlAutoWired=false;

		RWDefinitionImpl rwDefImpl = this;
		
		RWSectionDef layout = rwDefImpl.getCurrentLayout();
		if (layout!=null){
			try {
				// A value that cannot be read or parsed counts as autowiring off.
				isControlAutoWired=layout.getFormat().getBoolValue(PROPERTYSET_FORMATTINGLAYOUT_RWDOCUMENT_PROPERTIES, PROPERTY_AUTOWIRE, false);
			} catch (NumberFormatException e) {
				isControlAutoWired=false;
			} catch (WebObjectsException e) {
				isControlAutoWired=false;
			}

		}

		// Works on a snapshot of the links, so the loop's size and indexes stay fixed while
		// targets are removed.
		List ctlLinks = new ArrayList();
		ctlLinks.addAll(dataSeImpl.ctlLinks);
		int ctlSize = ctlLinks.size();

		for(int i=0;i<ctlSize;i++){
			RWControlImpl ctl = ((RWControlImpl.DsLink)ctlLinks.get(i)).ctl;
			// Links whose control is gone or has no parent are skipped.
			if (ctl == null || ctl.getParentImpl()==null) {
			    continue;
			}
			ctl.removeDatasetTarget(dataSeImpl.getId());
			if (isControlAutoWired) {
				if (ctl.getDatasetTargets().size()==0){
					// grids/graphs, panel stacks and controls
					List units = new ArrayList();
					units.addAll(Arrays.asList(rwDefImpl
							.findUnitsByType(RWUNIT_GRIDGRAPH)));
					units.addAll(Arrays.asList(rwDefImpl
							.findUnitsByType(RWUNIT_PANEL_STACK)));
					units.addAll(Arrays.asList(rwDefImpl
							.findUnitsByType(RWUNIT_CONTROL)));

					// filter out contained unit of this dropped control
					// get ctl key and filter out units that has same key as ctl key
					String ctlContainer=ctl.getParentImpl().getKey();
					// A control whose container has no key gets no new targets.
					if(StringUtils.isEmpty(ctlContainer)){
					    continue;
					}

					int unitCount = units.size();
					for(int j=0;j<unitCount;j=j+1){
						String targetKey = ((RWUnitDef)units.get(j)).getKey(); 
						// Units without a key, and the unit that contains the control, are never
						// added as targets.
						if(StringUtils.isNotEmpty(targetKey) && !ctlContainer.equals(targetKey)){
							try {
								ctl.addTarget(targetKey);
							} catch (WebObjectsException e) {
							    return;
							}
						}
					}
				}
			}
		}
	
	}
	
	////////////////////////////////////////////////////////////////////////////
	///                           Notification From dataset                  ///
	////////////////////////////////////////////////////////////////////////////
	void onSetDefaultDataSet(RWDataSetImpl dataSet) {
	    // Keeps only group-bys whose target unit is in the new default working set. A removal does
	    // not advance the level, so the loop expects the next group-by to move into the same
	    // level. Example: with A, B, C at levels 1–3 and B's target missing, A is kept, B is
	    // removed, C is checked at level 2, and level 3 is then empty.
	    WebWorkingSetImpl workingSet = dataSet.getWorkingSetImpl();
        int level = 1;
        // Resets the instance's incremental fetch position before the group-bys change.
        rwInstance.resetIncrFetchPosition();
        RWGroupByImpl groupBy;
        while ((groupBy = (RWGroupByImpl) groupBys.getByLevel(level)) != null) {
            if (!workingSet.contains(groupBy.getUnit().getTarget())) {
                removeGroupBy(groupBy);
            } else {
                // Kept group-bys lose their sorts that do not belong to the new working set.
                removeOrphanSorts(groupBy, workingSet);
                level++;
            }
        }
        // The body level is not part of the numbered loop, so its sorts are pruned separately.
        groupBy = (RWGroupByImpl) groupBys.getByLevel(EnumRWGroupByLevels.RWLEVEL_BODY);
        removeOrphanSorts(groupBy, workingSet);
	}

	private void removeGroupBy(RWGroupByImpl groupBy) {
		groupBys.removeByKey(groupBy.getKey());
	}

	private void clearSorts(RWGroupBy groupBy) {
		((WebSortsImpl)groupBy.getSorts()).clearImpl(false);
	}

	private void removeOrphanSorts(RWGroupBy groupBy, WebWorkingSetImpl workingSet) {
		WebSortsImpl sorts = (WebSortsImpl)groupBy.getSorts();
		int i = 0;
		// The index advances only when a sort is kept, because removeImpl shifts later entries
		// down. Example: sorts [x, y, z] with x and y orphaned remove x at 0, then y at 0, then
		// keep z.
		while (i < sorts.size()) {
			WebSortImpl sort = (WebSortImpl)sorts.get(i);
			if (sort.belongsTo(workingSet) == false) {
				sorts.removeImpl(i);
			} else {
				i = i + 1;
			}
		}
	}

	String getDeltaXml( boolean clear) {
		return getDeltaXmlBuf(clear).toString();
	}
	
	StringBuffer getDeltaXmlBuf(boolean clear) {
		StringBuffer result = new StringBuffer();
		// Filter-details values are written into the document properties before any delta text is
		// read.
		if (filterDetailsFormatting != null)
			try {
				filterDetailsFormatting.updatePropertyValue(rwInstance.getDocumentProperties());
			} catch (WebObjectsException e) {
				throw new MSTRUncheckedException(e);
			}
		// Pre-deltas come first; with clear set they are emptied so later calls do not repeat
		// them.
		if (preDelta != null) {
			result.append(preDelta);
			if (clear) {
				preDelta = null;
			}
		}
		result.append(getMainDeltaXmlBuf(clear));
		return result;
	}

	/**
	 * Returns this definition's own delta buffer followed by what the unit tree and datasets add.
	 * Their deltas are gathered into a temporary delta swapped into the field, and the finally
	 * block restores the original even when collection throws.
	 */
	private StringBuffer getMainDeltaXmlBuf(boolean clear) {
		StringBuffer result = new StringBuffer();
		result.append(delta.getBuffer());
		if (root != null) {
			RWDelta d = delta;
			try {
				delta = new RWDelta();
				root.addDeltas(clear);
				if (dataSets != null) {
					dataSets.addDeltas(clear);
				}
				result.append(delta.getBuffer());
			} finally {
				delta = d;
			}
		}
		return result;
	}
	
	
	/**
	 * remove all deltas
	 * 
	 */
	void discardDeltas() {
		// Clears unit-tree deltas and this definition's delta; preDelta is not affected.
		root.discardDeltas();
		delta.reset();
	}

	final RWDelta getDelta() {
		return delta;
	}

	public String getTheme() {
		return theme;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Methods supporting parsing of RWInstanceImpl.
	// /////////////////////////////////////////////////////////////////////////////////////////////
	void handle(SAXSupport parser, String name, Attributes attrs) throws SAXException {
		// Parsing starts from a reset state; keySeed defaults to 0 when the attribute is absent
		// and can be raised later by "largestk".
		reset();
		keySeed = SAXSupport.getIntAttribute(name, attrs, "keySeed", 0);

		// DefHandler receives the parser and dispatches this element's children by depth.
		new DefHandler(parser, rwInstance.getDependentContainer());
	}

	/**
	 * build list of miscellaneous tags for result xml to be sent to JS, tags
	 * are returned in buf as result
	 * 
	 */
	void buildStateOis(WebXMLBuilder buf, WebObjectInfoImpl oi, int mode) {
		// State info is gathered in this order: datasets, transaction elements, unit tree,
		// clipboard.
		if (dataSets != null) {
			dataSets.buildStateOis(buf, oi, mode);
		}
        if (rwTransactionElements!=null){
        	Iterator<?> iter=rwTransactionElements.iterator();
        	while(iter.hasNext()){
        		((TransactionElementImpl)iter.next()).buildStateOis(buf, oi, mode);
        	}
        }
		root.buildStateOis(buf, oi, mode);
		clipboard.buildStateOis(buf, oi, mode);
	}

	/**
	 * build main body of result xml to be sent to JS
	 * 
	 */
	void buildStateBody(WebXMLBuilder buf, WebObjectInfoImpl oi, int mode) {
		// Children written under "rwdef" match what DefHandler reads at depth 1, and each root
		// child is wrapped in an "rwt" element at depth 2 whose "trt" attribute carries its tree
		// type.
		buf.addChild("rwdef");
		buf.addAttribute("keySeed", keySeed);

		if (dataSets != null) {
			dataSets.buildStateBody(buf, oi, mode);
		}
        if (rwTransactionElements!=null){
        	buf.addChild("rwtes");
			Iterator<?> iter=rwTransactionElements.iterator();
        	while(iter.hasNext()){
        		 ((TransactionElementImpl)iter.next()).buildStateBody(buf, oi, mode);
        	}
        	buf.closeElement();
        }
        
        if(rwDocumentViews != null){
            rwDocumentViews.buildBody(buf);
        }
		
		controlFormats.buildControlFormatsState(buf, mode);

		if (sharedFormats != null) {
			sharedFormats.buildState(buf, mode);
		}

		buf.addChild("rwts");
		RWUnitDefImpl child = null;
		for (int i = 0, size = root.getChildCount(); i < size; i++) {
			child = root.getChildImpl(i);
			buf.addChild("rwt")
					.addAttribute("trt",
							child.getTreeType());

			child.buildStateBody(buf, oi, mode);
			buf.closeElement();
		}

		clipboard.buildStateBody(buf, oi, mode);

		// Closes "rwts"; the delta elements that follow are direct children of "rwdef".
		buf.closeElement();
		if (delta.hasDeltas()) {
			buf.addChild("deltas");
			buf.addText(delta.getXml());
			buf.closeElement();
		}
		// "preDelta" is written even when empty. On re-parse, DefHandler then sets preDelta to a
		// non-null buffer, so onParsingEnd skips the fix-ups a second time.
		buf.addChild("preDelta");
		if (preDelta != null && preDelta.length() > 0) {
			buf.addText(preDelta.toString());
		}
		buf.closeElement();
		if (defaultTextFontDelta != null && defaultTextFontDelta.hasDeltas()) {
			buf.addChild("dtf_delta");
			buf.addText(defaultTextFontDelta.getXml());
			buf.closeElement();
		}
		buf.closeElement();
	}

	public String getAutoKey() {
		// Pre-increments the seed: with keySeed at 12 this returns "F13" and leaves keySeed at 13.
		return KEY_PREFIX + ++keySeed;
	}

	/**
	 * Returns the key unchanged, or an auto key when it is null or empty. Digits from the first
	 * digit to the end raise keySeed when larger: "F27" with seed 12 sets 27. "F2a" fails to parse
	 * and is ignored, and a key with no digits leaves the seed unchanged.
	 */
	String adjustKey(String key) {
		String result = key;
		if (key == null || key.length() == 0) {
			result = getAutoKey();
		} else {
			try {
				int k = keySeed;
				for (int i = 0, size = key.length(); i < size; i++) {
					if (Character.isDigit(key.charAt(i))) {
						k = Integer.parseInt(key.substring(i));
						break;
					}
				}
				if (k > keySeed) {
					keySeed = k;
				}
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	RWClipboardImpl getClipboardImpl() {
		return clipboard;
	}
	
	boolean isModified() {
		// Counts only the main delta and the unit and dataset deltas, not preDelta; clear is
		// false, so nothing is discarded by the check.
		return getMainDeltaXmlBuf( false).length() > 0;
	}

	int getOriginalFormatVersion() {
		return originalFormatVersion;
	}

	/**
	 * after parsing finished:
	 * <ol>
	 * <li>fix default formats to backward compatible
	 * <li>clear deltas and set them as pre-deltas
	 * <li>resolve binding after parsing finished
	 * </ol>
	 */
	void onParsingEnd() {
		// The version is captured before fixDefaultFormats may raise it, so the change can be
		// detected below.
		originalFormatVersion = controlFormats.getVersion();
		// preDelta is null after a fresh parse, since only a parsed "preDelta" element sets it.
		// Only then are the fix-ups applied and their changes saved as pre-deltas.
		if (preDelta == null) {
			
			controlFormats.fixDefaultFormats();
			
			fixDefaultFont();
			fixFlashCompatibility();

			root.onParsingEnd();
			// The clipboard is finalized only when it holds units.
			if (getClipboardImpl() != null && getClipboardImpl().size() !=0) {
				getClipboardImpl().onParsingEnd();
			}

			// Captures every change made by the fix-ups, and by the unit and dataset parsing
			// steps, as pre-deltas, clearing the sources passed the clear flag.
			preDelta = getDeltaXmlBuf( true);
			
            if (controlFormats.getVersion() != originalFormatVersion) {
                preDelta.append(generateSetFormatVersionDelta());
            }
            // Preserved delta text from the instance is appended after the fix-up deltas and
            // cleared, so it is added only once.
            if(!StringUtils.isEmpty(getRwInstanceImpl().getPreservedDeltaXml())){
            	this.preDelta.append(getRwInstanceImpl().getPreservedDeltaXml());
            	getRwInstanceImpl().clearPreservedDeltaXml();
            }
			// getDeltaXmlBuf copied the delta's buffer without clearing it, so without this reset
			// the fix-up manipulations would be sent again after preDelta.
			delta.reset();

			// Deferred manipulations are applied only after the fix-ups are captured, so their
			// changes stay in the main delta.
			RWDeferredManipulationImpl manipulator = rwInstance.getRWDeferredManipulatorImpl(false);
			if(manipulator != null && manipulator.hasChanges()){
			    manipulator.updateDefinition();
			}
		} else {
			// Pre-deltas restored from saved state already contain the fix-ups, so only the tree
			// and clipboard are finalized.
			root.onParsingEnd();
			if (getClipboardImpl() != null && getClipboardImpl().size() !=0) {
				getClipboardImpl().onParsingEnd();
			}
		}
	}
	
	private void fixFlashCompatibility() {
        try {
            // Applies only when the document's original defaults version is 2 and the format
            // release version is above 2; it then sets a fixed list of FlashCompatibility
            // properties.
            if (originalFormatVersion == 2 && controlFormats.getReleaseVersion() > 2) {
                WebPropertySetImpl propertySet = ((WebPropertyGroupImpl)getRwInstanceImpl().getDocumentProperties()).getItemByNameInternal("FlashCompatibility");
                propertySet.getItemByName("CanDropLabelsCategory").setValue("0");
                propertySet.getItemByName("AddButtonBarPadding").setValue("1");
                propertySet.getItemByName("ShowGaugeLabel").setValue("1");
                propertySet.getItemByName("UseGaugeDefaultSeriesColors").setValue("1");
                propertySet.getItemByName("MaxPieLabelRadius").setValue("0.6");
                propertySet.getItemByName("SliderAutomaticStyle").setValue("1");
                propertySet.getItemByName("MultiSliderAlignment").setValue("1");
                propertySet.getItemByName("EnableGridPadding").setValue("1");
                propertySet.getItemByName("SliderFitToContents").setValue("0");
            }
        } catch (WebObjectsException e) {

        }
    }

    /**
     * Builds a SetDocumentProperties manipulation that sets DefaultsVersion in the
     * RWDocumentProperties set to the current control-format version.
     */
    private RWDelta generateSetFormatVersionDelta() {
        RWDelta result = new RWDelta();
        result.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetDocumentProperties);
        result.addChild("properties_xml");
        result.addChild("prs");
        result.addAttribute("n", "RWDocumentProperties");        
        result.addChild("pr");
        result.addAttribute("n", "DefaultsVersion");
        result.addAttribute("v", controlFormats.getVersion());
        result.endDelta();
        return result;        
    }

	// font name and size codes are localized resource ids
	private void fixDefaultFont() throws IllegalArgumentException,
                                   UnsupportedOperationException,
                                   IllegalStateException {
        // Each call passes a unit type, a format type and a name/size pair of localized resource
        // ids; grids/graphs and panel stacks use format type 2, text and controls use type 1.
        fixDefaultFont(RWUNIT_TEXT, 1,
                -2147481508, -2147481507);
        fixDefaultFont(RWUNIT_CONTROL, 1,
                -2147481244, -2147481242);
        fixDefaultFont(RWUNIT_GRIDGRAPH, 2,
                -2147481245, -2147481243);
        fixDefaultFont(RWUNIT_PANEL_STACK, 2,
                -2147481245, -2147481243);
    }

    private void fixDefaultFont(int controlType, int formatType, 
                                int nameCode,
                                int sizeCode)
                                throws IllegalArgumentException,
                                       UnsupportedOperationException,
                                       IllegalStateException {
        try {
           WebFormatImpl format = getDefaultFormatImpl(controlType, formatType);
            // The font is changed only while the default format still inherits its font name; name
            // and size are looked up for the server session's display locale.
            if (format.getUseDefault("FormattingFont", "Name")) {
            	Locale locale =  getFactory().getIServerSession().getDisplayLocale();
                format.setValue("FormattingFont", "Name",
                        ErrorMsgLib.getAndFormatString(locale,nameCode));
                format.setValue("FormattingFont", "Size",
                        ErrorMsgLib.getAndFormatString(locale,sizeCode));
        		// Font deltas go to their own delta, not the main one, so they are not part of
        		// preDelta and are released only by addDefaultTextFontDelta.
        		if (defaultTextFontDelta == null) {
        			defaultTextFontDelta = new RWDelta();
        		}
        		addDefaultFormatDelta(controlType, formatType, defaultTextFontDelta);
            }
		
		} catch (WebObjectsException e) {
			// Checked failures become IllegalStateException, keeping only the message.
			throw new IllegalStateException(e.getMessage());
		}
	}

	void addDefaultTextFontDelta() {
		if (defaultTextFontDelta != null && defaultTextFontDelta.hasDeltas()){
			// append font delta AFTER ALL existing deltas
			delta.getRawBuffer().append(defaultTextFontDelta.getRawBuffer());
			defaultTextFontDelta = null;
		}
	}

	/**
	 * A type-1 default format with WidthMode "2" is switched to "0", and the change is recorded in
	 * the main delta.
	 */
	void fixDefaultWidthMode(int controlType) {
		try {
			WebFormat format = getDefaultFormat(controlType);
			// Format type 1 is used for the delta, matching getDefaultFormat, which uses type 1.
			if (format.getValue("FormattingSize", "WidthMode").equals("2")) {
				format.setValue("FormattingSize", "WidthMode", "0");
				addDefaultFormatDelta(controlType, 1, delta);
			}
		} catch (WebObjectsException e) {
			throw new IllegalStateException();
		}
	}

	public RWUnitDef[] findUnitsByType(int type) {
		RWUnitDef[] result = null;
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "findUnitsByType", "ENTRY", String.valueOf(type));
		}
		try {
			// The root fills the list, which is copied into an array; the array is empty, not
			// null, when no unit matches.
			ArrayList list = new ArrayList();
			root.findUnitsByType(type, list);
			result = (RWUnitDef[]) (list.toArray(new RWUnitDef[list.size()]));
		} finally {
			if ( Log.logger.isLoggable(Level.FINE ) ) {
			    Log.logger.logp(Level.FINE, CLASSNAME, "findUnitsByType", "RETURN", result);
			}
		}
		return result;
	}

	public RWUnitDef[] findUnits(int type, String name) {
		ArrayList list = new ArrayList();
		root.findUnitsByType(type, list);
		// Walking backwards means removals never shift entries not yet visited; name must be
		// non-null, since name.equals is called on it.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (!name.equals(((RWUnitDef) list.get(i)).getName()))
				list.remove(i);
		}
		return (RWUnitDef[]) (list.toArray(new RWUnitDef[list.size()]));
	}

	public int getLayoutCount() {
		// Zero when the document is not multi-layout; otherwise the number of children of the
		// content section.
		return isMultiLayout() ? docSection.getChildCount() : 0;
	}

	public RWLayoutSectionDef getLayout(int idx) {
		return getLayoutImpl( idx);
	}
	
	
    RWLayoutSectionDefImpl getLayoutImpl(int idx) {
        // Null when not multi-layout; otherwise idx is passed straight to getChild.
        return isMultiLayout() ? ((RWLayoutSectionDefImpl) docSection.getChild(idx)) : null;
    }

	public boolean isMultiLayout() {
		// The document counts as multi-layout only if the content section's first child is a
		// layout section. The result is cached once the content section is found; while none is
		// found it stays false and is computed again on each call.
		if (docSection == null) {
			getContentSection();
			if (docSection != null && docSection.getChildCount() > 0) {
				isMultiLayout = docSection.getChild(0) instanceof RWLayoutSectionDefImpl;
			} else {
				isMultiLayout = false;
			}
		}
		return isMultiLayout;
	}

	public RWLayoutSectionDef getCurrentLayout() {
		return curLayout;
	}
	
	void setCurrentLayoutImpl(RWLayoutSectionDefImpl layout) {
		curLayout =  layout;
	}
	
	/**
	 * Picks the first direct child of root with type RWUNIT_GROUPBY and caches it; when none
	 * exists, null is returned and the search runs again on the next call.
	 */
	RWSectionDef getContentSection() {
		if (docSection == null) {
			for (int i = 0, size = root.getChildCount(); i < size; i++) {
				RWUnitDef child = root.getChild(i);
				if (child.getType() == RWUNIT_GROUPBY) {
					docSection = (RWSectionDef) child;
					break;
				}
			}
		}
		return docSection;
	}

	public FilterDetailsFormatting getFilterDetailsFormatting() {
		// Created and filled from the document properties on first request; failures are wrapped
		// in an unchecked exception.
		if (filterDetailsFormatting == null) {
			filterDetailsFormatting = new FilterDetailsFormattingImpl();
			try {
				filterDetailsFormatting.populate(getRwInstanceImpl().getDocumentProperties());
			} catch (WebObjectsException e) {
				throw new MSTRUncheckedException(e);
			}
		}
		return filterDetailsFormatting;
	}

	RWSubtotalDefinitionsImpl getSubtotalDefinitions() {
		return sbDefs;
	}

	
	void setHasULGroupBys(){
		hasULGroupBys=true;
	}
	
	public boolean hasULGroupBys(){
		return hasULGroupBys;
	}
	
	public List<TransactionElement> getTransactionElements(){
	        
	    return rwTransactionElements;
	}
	
	public boolean hasOfflineTransaction() {
	    return (offlineTxCount > 0);
	}
	
	public RWDocumentViews getDocumentViews() {
	    return rwDocumentViews;
	}
	
	boolean isTransactable() {
		return isTransactable;
	}
    
	void setIsTransactableImpl(boolean isTransactable) {
        this.isTransactable = isTransactable;
    }

	public RWControl findControl(String key, boolean byHtmlKey) {
		return root.findControlImpl(key,byHtmlKey);
	}

	/**
	 * Returns the root of the attribute linking tree, which shows attribute element
	 * parent-child relationships.
	 */	
	public RWAttributeLinks getAttributeLinks(){
		if ( Log.logger.isLoggable(Level.FINE ) ) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getAttributeLinks", "Property value", rwAttributeLinks);
		}
		return rwAttributeLinks;
	}
	
	// //////////////////////////////////////////////////////////////////////////////////////////////
	// INNER CLASSES
	// //////////////////////////////////////////////////////////////////////////////////////////////
	private class DefHandler extends WebAbstractHandler {
		public DefHandler(SAXSupport parser, WebObjectInfoImpl oi) {
			super(parser, oi);
		}

		protected void doStartElement(String uri, String localName, String name, AttributesXt attrs)
				throws SAXException {
			if (depth == 1) {
				if ("rwdss".equals(localName)) {
					dataSets.handle(parser, localName, attrs);
				} else if ("rwdfs".equals(localName)) {
					controlFormats.handle(parser, _oiMap);
				} else if ("rwshrfs".equals(localName)) {
					// Shared formats are created only when this element appears, which is why
					// sharedFormats can be null elsewhere.
					sharedFormats = new RWSharedFormats(getFactory()
							.getIServerSession());
					sharedFormats.handle(parser, _oiMap);
				} else if ("rwsbs".equals(localName)) {
					sbDefs = new RWSubtotalDefinitionsImpl();
					sbDefs.handle(parser);
				} else if ("rwts".equals(localName)) {
					// Missing "largestk" or "largestphi" attributes keep the current seeds.
					keySeed = SAXSupport.getIntAttribute(localName, attrs,
							"largestk", keySeed);
					phIndexSeed = SAXSupport.getIntAttribute(localName, attrs,
							"largestphi",
							phIndexSeed);
				} else if ("rwtes".equals(localName)){
                    // Only creates the list; entries come from depth-2 "rwte" elements, which call
                    // add on this list.
                    if(rwTransactionElements == null) {
                        rwTransactionElements = new ArrayList<TransactionElement>();
                    }
                } else if ("docviews".equals(localName)) {
				    if(rwDocumentViews == null){
				        rwDocumentViews = new RWDocumentViewsImpl(RWDefinitionImpl.this);
				    }
				    rwDocumentViews.handle(parser,attrs);
				}
				else if ("als".equals(localName)) {
					if(rwAttributeLinks ==null){
						rwAttributeLinks = new RWAttributeLinksImpl();
					}
					rwAttributeLinks.handle(parser, attrs);		
				}
				else if ("thm".equalsIgnoreCase(localName)) {
					theme = attrs.getStrValue("id", "");
				}	
			} else if (depth == 2) {
				if ("rwt".equals(localName)) {
					String treeType = attrs
							.getStrValue("trt");
					// tree type 4 is the clipboard
					if (String.valueOf(4).equals(treeType)) {
						clipboard.handle(parser, localName, attrs, _oiMap);
					} else {
						root.handleSpecial(parser, localName, attrs, _oiMap,
								treeType);
					}
				} else if ("rwte".equals(localName)) {
                    TransactionElementImpl te = new TransactionElementImpl();
                    te.handle(parser, _oiMap);
                    rwTransactionElements.add(te);
                } else if ("rw_off_transaction".equals(localName)) {
                    String txKey = attrs.getStrValue("rw_off_transaction_key");
                    // Offline transactions are counted only when the key attribute is present.
                    if (null != txKey) {
                        offlineTxCount++;
                    }
                }
			}
		}

		protected void doEndElement(String uri, String localName, String name) {
			if (depth == 1) {
				if ("deltas".equals(localName)) {
					// Saved deltas are loaded only when the element has text.
					if (getText().length() > 0) {
						delta.init(getText());
					}
				} else if ("preDelta".equals(localName)) {
					// Set even when the text is empty, which makes onParsingEnd take the branch
					// without fix-ups.
					preDelta = new StringBuffer();
					preDelta.append(getText());

				} else if ("dtf_delta"
						.equals(localName)) {
					// Restores pending font deltas so addDefaultTextFontDelta can still append
					// them after re-parsing.
					defaultTextFontDelta = new RWDelta();
					defaultTextFontDelta.init(getText());
				}
			}
		}
	}
}
