/*
 * Holds an object that acts either as a plain filter or, when its filter type is 2 (sub type 257),
 * as a custom group. It keeps a lazily created expression tree plus a swappable property holder,
 * propInstance, that decides which custom group settings may be read or written. XML comes in
 * through handleBody and ShortXmlHandler, which replace the expression, and goes out through
 * buildXMLBody, getXML and saveState, where the forState field carries state mode into
 * buildXMLBody for the length of one build. Element-level calls such as band names, formats and
 * display options act on the expression node chosen by setNodeKey, which is looked up once and
 * cached until the key or the expression changes.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Collections;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebFilterCustomGroupImpl extends WebObjectInfoImpl implements WebFilter, WebCustomGroup {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebFilterCustomGroupImpl";

	/**
	 * Starts at 1 after reset; 2 marks a custom group. setSubType(257) forces it to 2, and
	 * adjustInternalState maps 2 to sub type 257 and any other value to 256.
	 */
	private int filterType;

	/**
	 * Backing fields for the custom group settings, reached through CustomGroupProperties;
	 * resetProperties sets aggregation 2, parentFirst true and flatten false.
	 */
	private boolean parentFirst;

	private int aggregation;

	private boolean flatten;

	/**
	 * Own change flag, combined with the expression's modified state by isFilterModified,
	 * isWebStateDirty and internalIsStale; resetExpression clears it and populate(String) sets it.
	 */
	private boolean modified;

	/**
	 * The base holder throws on every accessor, so custom group settings are rejected until
	 * setSubType(257) installs CustomGroupProperties; resetProperties and adjustInternalState put
	 * the throwing holder back.
	 */
	private FilterCustomGroupProperties propInstance;

	/**
	 * Key of the expression node used by getNode; it stays 0 until setNodeKey is called.
	 */
	private int cgElementNodeKey;

	/**
	 * Cached result of looking up cgElementNodeKey; setNodeKey and resetExpression clear it so the
	 * next getNode searches the current expression.
	 */
	private WebNodeImpl currentCGElement;

	/**
	 * Cached report filter interaction, where -1 means use the default; createPropertySetForSave
	 * copies it into the new property of an unsaved custom group.
	 */
	private int reportFilterInteraction;

	private boolean shortcutFlag;

	/**
	 * Null until getExpression or buildXMLBody creates an empty one, or until a parsed exp element
	 * replaces it.
	 */
	WebExpressionImpl expression;
	
	// The CustomGroup PropertySet Id tagged to VLDB Select. 
	private static final String CG_ID_VLDB_SELECT = "A2185AB0DD7C11D29FE500C04F8E7129";
    
    // Name of the CG CUSTOMGROUP Property set.
    private static final String CG_PROPSET_VLDB_SELECT = "VLDB Select";
    
    private static final String CG_PROPNAME_REPORT_FILTER_INTERACTION="CG Custom Group Interaction With the Report Filter";

    /**
     * Index, data type and default value used to build the report filter interaction property in
     * createPropertySetForSave; the default string is also stored as the value when the
     * interaction is -1.
     */
    private static final int CG_INDEX_PROP_REPORT_FILTER_INTERACTION = 79;
    
    private static final int CG_DATATYPE_PROP_REPORT_FILTER_INTERACTION=3; 
    
    private static final String CG_DEFAULT_PROP_REPORT_FILTER_INTERACTION="0";


	/**
	 * Both constructors pass 1 to the base and then reset, so a new object starts as a plain
	 * filter with no expression and the throwing property holder.
	 */
	WebFilterCustomGroupImpl(WebObjectsFactory factory, String id) {

		super(factory, id, 1);
		reset();
	}

	WebFilterCustomGroupImpl(WebObjectsFactory factory) {
		super(factory, 1);
		reset();
	}

	/**
	 * Called by the constructors, both populate methods and copy, so every load starts from a
	 * plain filter with no expression or cached node.
	 */
	private void reset() {
		resetExpression();
		resetProperties();
	}

	private void resetProperties() {
		aggregation = 2;
		parentFirst = true;
		flatten = false;
		filterType = 1;
		propInstance = new FilterCustomGroupProperties();
	}

	private void resetExpression() {
		expression = null;
		currentCGElement = null;
		modified = false;
	}

	public int getFilterType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFilterType", "ENTRY");
		}
		try {
			super.unCache();
			return filterType;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getFilterType", "Property value", String.valueOf(filterType));
			}
		}

	}

	/**
	 * adjustInternalState runs only when the type actually changes, so setting 2 on an object that
	 * is already a custom group keeps the current holder. Going 1 to 2 sets sub type 257, which
	 * installs CustomGroupProperties and configures the root node; going 2 to 1 installs the
	 * throwing holder and sets sub type 256.
	 */
	public void setFilterType(int newFilterType) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setFilterType", "ENTRY");
		}
		try {
			super.unCache();
			if (this.filterType != newFilterType) {
				this.filterType = newFilterType;
				adjustInternalState(newFilterType);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setFilterType", "Property value",
						String.valueOf(newFilterType));
			}
		}

	}

	/**
	 * @see com.ralrerix.web.objects.WebObjectInfoImpl#getExtParams()
	 */
	protected String getExtParams() {
		WebXMLBuilder tmpXMLBuilder = new WebXMLBuilder();

		// Set the option to Retrieve CustomGroup expression for filter.
		tmpXMLBuilder.addChild("result_flags_2");
		// The flag value is sent as the element's text, and the whole fragment is returned as a
		// string.
		tmpXMLBuilder.addText(String.valueOf(131072));
		tmpXMLBuilder.closeElement();

		return tmpXMLBuilder.getBuffer().toString();

	}

	/**
	 * Never returns null: the first call creates an empty expression bound to this object, and
	 * later calls return that same instance until reset or a parsed exp element replaces it.
	 */
	public WebExpression getExpression() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getExpression", "ENTRY");
		}
		try {
			super.unCache();
			if (expression == null) {
				expression = new WebExpressionImpl(factory, this);
			}
			return expression;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getExpression", "RETURN", expression);
			}
		}

	}

	/**
	 * Delegates to propInstance, so this throws IllegalStateException unless the object is a
	 * custom group. The same holds for setAggregation, isFlatten, setFlatten, isParentFirst and
	 * setParentFirst.
	 */
	public int getAggregation() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getAggregation", "ENTRY");
		}
		try {
			super.unCache();
			return propInstance.getAggregation();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getAggregation", "Property value", String.valueOf(filterType));
			}
		}
	}

	public void setAggregation(int newAggregation) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setAggregation", "ENTRY");
		}
		try {
			super.unCache();
			// The body is marked dirty before delegating, so a rejected set on a plain filter
			// still leaves the dirty flag set.
			this.setBodyDirty(true);
			propInstance.setAggregation(newAggregation);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.logp(Level.FINE, CLASSNAME, "setAggregation", "Property value", String.valueOf(filterType));
			}
		}

	}

	public boolean isFlatten() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isFlatten", "ENTRY");
		}
		try {
			super.unCache();
			return propInstance.isFlatten();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "isFlatten", "Property value", String.valueOf(filterType));
			}
		}
	}

	public void setFlatten(boolean newFlatten) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setFlatten", "ENTRY");
		}
		try {
			super.unCache();
			this.setBodyDirty(true);
			propInstance.setFlatten(newFlatten);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setFlatten", "Property value", String.valueOf(filterType));
			}
		}

	}

	public boolean isParentFirst() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isParentFirst", "ENTRY");
		}
		try {

			super.unCache();
			return propInstance.isParentFirst();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "isParentFirst", "Property value", String.valueOf(filterType));
			}
		}

	}

	public void setParentFirst(boolean newParentFirst) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setParentFirst", "ENTRY");
		}
		try {

			super.unCache();
			this.setBodyDirty(true);
			propInstance.setParentFirst(newParentFirst);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setParentFirst", "Property value", String.valueOf(filterType));
			}
		}

	}

	/**
	 * Type 2 goes through setSubType(257), which installs the custom group holder itself. Any
	 * other type installs the throwing holder here; setSubType(256) leaves filterType alone
	 * because only 257 is special-cased.
	 */
	private void adjustInternalState(int newFilterType) {
		if (newFilterType == 2) {
			// Set the custom group flag for an expression.
			setSubType(257);
		} else {
			propInstance = new FilterCustomGroupProperties();
			// Clear the custom group flag for an expression.
			setSubType(256);
		}

	}

	/**
	 * Returns the immutable empty set when no expression exists, instead of creating one as
	 * getExpression would.
	 */
	Set getSelectedUnits() {
		super.unCache();
		if (expression == null) {
			return Collections.EMPTY_SET;
		} else {
			return expression.getSelectedUnits();
		}
	}

	/**
	 * Loads the components of the custom group from the Intelligence Server.
	 * 
	 * @throws WebObjectsException
	 *             If the object cannot be loaded.
	 * @see com.ralrerix.web.objects.WebCustomGroup#populate()
	 */
	public void populate() throws WebObjectsException {
		try {

			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "populate");
			}
			// Reset comes first so that a previous expression, cached node or custom group
			// settings do not survive into the freshly loaded object.
			reset();
			super.populate();
			super.unCache();

		} catch (WebObjectsException wox) {
			Log.logger.throwing(CLASSNAME, "populate", wox);
			throw wox;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "populate");
			}
		}
	}

	public void populate(String state) throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "populate", new Object[] { state });
			}
			reset();
			super.populate(state);
			super.unCache();
			// State XML is treated as unsaved change: the flag makes isDirty and isWebStateDirty
			// report true after loading.
			setModified(true);
		} catch (WebObjectsException wox) {
			Log.logger.throwing(CLASSNAME, "populate", wox);
			throw wox;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "populate");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebFilter#getXML(boolean)
	 */
	public String getXML(boolean expandable) {
		String returnValue = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getXML", "ENTRY");
		try {
			// A new custom group gets its report filter interaction property set before the XML is
			// built, so the output carries it; getFilterType also calls unCache.
			if ( getFilterType() == 2 && isNew()) {
				createPropertySetForSave();
			}
			WebXMLBuilder tmpXMLBuilder = new WebXMLBuilder(1024, expandable);
			super.buildXML(tmpXMLBuilder);
			return tmpXMLBuilder.getBuffer().toString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getXML", returnValue);
		}

	}

	/**
	 * Acts only when no property group exists yet, building one group with one set that holds one
	 * property. With reportFilterInteraction -1 the property stores the default string and uses
	 * the default; with 3 it stores "3" with use-default false. A value never set stays 0 and is
	 * written as "0" with use-default false.
	 */
	private void createPropertySetForSave()
	{
	    if(getPropertySetsInternally() == null)
        {
	        WebPropertyGroupImpl propGroup = new WebPropertyGroupImpl(getFactory(), this);
	        setPropertySetsInternally(propGroup);
		
        	WebPropertySetImpl propertySet = new WebPropertySetImpl(factory, CG_ID_VLDB_SELECT);
		
        	propertySet.setName(CG_PROPSET_VLDB_SELECT);
	
            propGroup.add(propertySet);
		
        	WebPropertyImpl prop = new WebPropertyImpl(factory, CG_INDEX_PROP_REPORT_FILTER_INTERACTION,
        				CG_PROPNAME_REPORT_FILTER_INTERACTION, CG_DEFAULT_PROP_REPORT_FILTER_INTERACTION, true);
        	prop.setTypeImpl(CG_DATATYPE_PROP_REPORT_FILTER_INTERACTION);
			
	        prop.setDefaultValueImpl(CG_DEFAULT_PROP_REPORT_FILTER_INTERACTION);
			
        	// -1 means the interaction is not set, so the default is used.
        	if (reportFilterInteraction == -1) {
        		prop.setValueImpl(CG_DEFAULT_PROP_REPORT_FILTER_INTERACTION);
	            prop.setUseDefaultImpl(true);
        	} else {
        		prop.setUseDefaultImpl(false);
        		prop.setValueImpl(Integer.valueOf(reportFilterInteraction).toString());
        	}
	        
        	propertySet.add(prop);
        }
	}
	
	public String getXML() {
		return getXML(false);
	}

	/**
	 * The expression adds its own part only when one exists; no empty expression is created here.
	 */
	void buildOis(WebXMLBuilder xmlBuilder) {
		super.buildOis(xmlBuilder);

		if (expression != null) {
			expression.buildOis(xmlBuilder, this);
		}
	}

	/**
	 * Creates an expression if none exists, so the body always contains an expression part. The
	 * custom_group_properties element follows only for filter type 2, with booleans written as
	 * "-1" for true and "0" for false; for example, flatten true gives flatten="-1".
	 */
	void buildXMLBody(WebXMLBuilder xmlBuilder, boolean forSave) {

		super.unCache();
		if (expression == null)
			expression = new WebExpressionImpl(factory, this);

		expression.buildXMLBody(xmlBuilder, forSave);

		
		if(filterType == 2 )
		{
			xmlBuilder.addChild("custom_group_properties");
			xmlBuilder.addAttribute("filter_type",filterType);
			xmlBuilder.addAttribute("agg",aggregation);
			xmlBuilder.addAttribute("flatten", flatten ? "-1" : "0");
			xmlBuilder.addAttribute("is_parent_first", parentFirst ? "-1" : "0");
			xmlBuilder.closeElements("custom_group_properties",true);
		}

	}

	/**
	 * Uses the forState field, which buildXML(xmlBuilder, forState) and the saveState methods set
	 * only for the length of one build.
	 */
	void buildXMLBody(WebXMLBuilder xmlBuilder) {
		buildXMLBody(xmlBuilder, forState);
	}

	/**
	 * Restored to false in finally blocks, so an exception during a state build cannot leave later
	 * builds in state mode.
	 */
	private boolean forState = false;

	void buildXML(WebXMLBuilder xmlBuilder, boolean forState) {
		try {
			this.forState = forState;
			buildXML(xmlBuilder);
		} finally {
			this.forState = false;
		}

	}

	void buildShortObjectElt(WebXMLBuilder tmpXMLBuilder) {
		buildShortXML(tmpXMLBuilder);

	}

	/**
	 * Prompt instances are written only when at least one exists, and the expression only when it
	 * has been created; the element is then closed after those parts.
	 */
	public void buildShortXML(WebXMLBuilder tmpXMLBuilder) {
		super.buildShortObjectElt(tmpXMLBuilder, false);
		WebPromptInstancesImpl piImpl = getPromptInstancesImpl();
		if (piImpl != null && piImpl.size() > 0) {
			piImpl.buildShortXMLBody(tmpXMLBuilder);
		}
		if (expression != null) {
			expression.buildShortXML(tmpXMLBuilder, false);
		}
		tmpXMLBuilder.closeElement();
	}

	/**
	 * An exp element discards the old expression, cached node and modified flag before parsing a
	 * new one. custom_group_properties is applied only when the sub type is already 257 and is
	 * otherwise ignored. In that case setFilterType(2) is a no-op because setSubType(257) already
	 * set the type. flatten is true only for the literal "-1", while is_parent_first goes through
	 * getBoolValue.
	 */
	void handleBody(SAXSupport sp, String name, AttributesXt attrs) throws SAXException {
		if (name.equals("exp")) {
			// Clean up any existing expression.
			resetExpression();

			// When a populate(xml) is called, we start with a blank
			// expression (to start off, we don't know how to get the
			// expression from the server). This means that the
			// filter is fully populated at this time.
			setFullyPopulated(true);
			expression = new WebExpressionImpl(factory, this);
			expression.handleRoot(sp, this, attrs);
		} else {

			if (name.equals("custom_group_properties"))
				if(this.getSubType() == 257)
				{
					this.setFilterType(attrs.getIntValue("filter_type"));
					propInstance.setAggregation(attrs.getIntValue("agg"));
		            propInstance.setFlatten("-1".equals(attrs.getStrValue("flatten")));
		            propInstance.setParentFirst(attrs.getBoolValue("is_parent_first"));
					
				}
		}
	}

	/**
	 * True when the object's own flag is set or the expression reports a change; with no
	 * expression, only the own flag counts.
	 */
	boolean isFilterModified() {
		if (modified)
			return true;
		else if (expression != null)
			return expression.isModified();
		else
			return false;
	}

	/**
	 * Pushes the flag down to the expression's root node as well, casting it to WebNodeImpl; with
	 * no expression, only the own flag changes.
	 */
	void setModified(boolean modified) {
		this.modified = modified;
		WebNode rootNode;
		if (expression != null) {
			rootNode = expression.getRootNode();
			((WebNodeImpl) rootNode).setModified(modified);
		}

	}

	/**
	 * @see com.ralrerix.web.objects.WebObject#getDisplayHelper()
	 */
	public WebDisplayHelper getDisplayHelper() {
		// A new helper is created on every call.
		WebDisplayHelperImpl rc = new WebDisplayHelperImpl(factory, this);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayHelper", "Property value", rc);
		}
		return rc;
	}

	void generateDisplayXMLFragment(WebXMLBuilder tmpXMLBuilder) throws WebObjectsException {
		unCache();
		super.generateDisplayXMLFragment(tmpXMLBuilder);
	}

	/**
	 * Writes nothing unless displayUnitDetailed is set; otherwise the expression fragment is
	 * wrapped in an f element, and getExpression creates an empty expression if none exists.
	 */
	void generateDisplayXMLBody(WebXMLBuilder xmlBuilder) throws WebObjectsException {
		if (displayUnitDetailed) {
			xmlBuilder.addChild("f");
			WebExpressionImpl filter = (WebExpressionImpl) getExpression();
			filter.generateDisplayXMLFragment(xmlBuilder);
			xmlBuilder.closeElement();
		}

	}

	/**
	 * DOM form of the detailed display: an f element holding an exp element, which holds the root
	 * node's display node.
	 */
	Element generateDisplayXMLFragment(Node parent) throws WebObjectsException {

		unCache();

		Element rc = super.generateDisplayXMLFragment(parent);
		Document doc = rc.getOwnerDocument();
		if (displayUnitDetailed) {
			Element fNode = doc.createElement("f");
			rc.appendChild(fNode);
			Element expNode = doc.createElement("exp");
			fNode.appendChild(expNode);
			WebExpressionImpl filter = (WebExpressionImpl) getExpression();
			expNode.appendChild(((WebNodeImpl) filter.getRootNode()).generateDisplayXMLNode(doc));
		}

		return rc;
	}

	boolean isShortcut() {
		return shortcutFlag;
	}

	void setShortcut(boolean shortCutFlag) {
		this.shortcutFlag = shortCutFlag;
	}

	/**
	 * Depth-first search. A shortcut node (5) matches when its target equals info. A form shortcut
	 * node (1) matches on its attribute or its form. Otherwise each child is searched in order,
	 * returning true at the first match.
	 */
	private boolean subtreeHasShortcutObject(WebNode tmpRootNode, WebObjectInfo info) {
		int nodeType = tmpRootNode.getNodeType();
		// 5: shortcut node, 1: form shortcut node
		if (nodeType == 5) {

			if (info.equals(((WebShortcutNodeImpl)tmpRootNode).getTarget()))
				return true;
		} else if (nodeType == 1) {
			WebFormShortcutNode formShortcutNode = (WebFormShortcutNode) tmpRootNode;
			if (info.equals(formShortcutNode.getAttributeInfo()))
				return true;
			if (info.equals(formShortcutNode.getFormInfo()))
				return true;
		}
		for (int i = 0; i < tmpRootNode.getChildCount(); i++) {
			if (subtreeHasShortcutObject(tmpRootNode.getChild(i), info))
				return true;
		}
		return false;
	}

	/**
	 * getExpression creates an empty expression if none exists, so the search always has a tree to
	 * walk.
	 */
	boolean hasShortcutObject(WebObjectInfo info) {
		WebNode rootNode = getExpression().getRootNode();
		return subtreeHasShortcutObject(rootNode, info);
	}

	boolean isWebStateDirty() {
		// && binds tighter than ||, so this reads: modified, or an expression exists and reports a
		// change. internalIsStale uses the same test.
		return modified || expression != null && expression.isModified();
	}

	/**
	 * Check if the custom group shell is stale.
	 * 
	 * @return True if the custom group is stale, false otherwise.
	 */
	boolean internalIsStale() {
		return modified || expression != null && expression.isModified();
	}

	/**
	 * Each saveState variant sets forState only for one build and clears it in finally; this one
	 * and the next go through this class's buildXML overloads, while saveState(int) calls the base
	 * buildXML directly.
	 */
	public void saveState(StringBuffer sb, int options) throws UnsupportedOperationException {
		try {
			WebXMLBuilder tmpXMLBuilder = new WebXMLBuilder(sb);
			forState = true;
			buildXML(tmpXMLBuilder);
		} finally {
			forState = false;
		}
	}

	void saveState(WebXMLBuilder tmpXMLBuilder, int options) throws UnsupportedOperationException {
		try {
			forState = true;
			buildXML(tmpXMLBuilder);
		} finally {
			forState = false;
		}
	}

	public String saveState(int options) {
		forState = true;
		try {
			WebXMLBuilder tmpXMLBuilder = new WebXMLBuilder(1024);
			super.buildXML(tmpXMLBuilder);
			return tmpXMLBuilder.getBuffer().toString();
		} finally {
			forState = false;
		}
	}

	public String saveState() {
		return saveState(TYPICAL_STATE_INFO);
	}

	/**
	 * Unlike populate(String), this does not reset first and does not set the modified flag; any
	 * exception gives false instead of propagating.
	 */
	public boolean restoreState(String xml) {
		try {
			super.populate(xml);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Parses with a handler that is not tied to an outer parser; a SAXException is wrapped in
	 * WebObjectsException.
	 */
	public void populateFromShortXML(String xml) throws WebObjectsException {
		try {
			WebUtils.parseXML(xml, new ShortXmlHandler());
		} catch (SAXException e) {
			throw new WebObjectsException(e);
		}
	}

	void handleShortBody(SAXSupport sp, String name, AttributesXt attrs) throws SAXException {
		// The handler is built on the active parser and not stored, so any effect comes from its
		// construction.
		new ShortXmlHandler(sp);
	}

	/**
	 * Any exception from the embedded parse is turned into a false result.
	 */
	public boolean restoreState(SAXSupport sp, String namespaceURI, String localName, String qName, Attributes atts) {
		try {
			super.handleEmbedded(sp);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isDirty() {
		return super.isDirty() || isFilterModified();
	}

	/**
	 * This method overrides the one in the common base class. If a filter is set
	 * as a custom group expression, then the current sub type for the filter
	 * should be set as custom group expression.
	 */
	void setSubType(int subType) {
		// The base sub type is set first; 257 then forces filter type 2 and installs a fresh
		// CustomGroupProperties, which keeps earlier values because it reads the outer fields. The
		// root node, cast to an operator node, is set to function 20, expandable and spliced, and
		// getExpression creates an expression if none exists.
		super.setSubType(subType);

		if (subType == 257) {
			// Mark the filter as a custom group expression.
			filterType = 2;

			// Explicitly initialize the prop instance
			propInstance = new CustomGroupProperties();

			// Explicitly init the root node of the custom group expression.
			WebOperatorNodeImpl rootNode = (WebOperatorNodeImpl) this.getExpression().getRootNode();
			rootNode.setFunction(20);
			rootNode.setCanExpand(true);
			rootNode.setIsSpliced(true);
		}
	}

	boolean isStandAlone() {
		int state = getState();
		// Both bits must agree: state 0x100 gives true, while 0x8100 gives false because 0x8000 is
		// also set.
		return (state & 0x100) != 0
				&& (state & 0x8000) == 0;
	}

	boolean isPromptsSubstituted() {
		int state = getState();
		// True whenever bit 0x40000 is set, whatever the other bits are.
		return (state & 0x40000) != 0;
	}

	/**
	 * @see com.ralrerix.web.objects.WebCustomGroup#getGridFormat()
	 */
	public WebFormat getGridFormat() throws IllegalArgumentException {
		return getFormat("grid_format");
	}

	/**
	 * @see com.ralrerix.web.objects.WebCustomGroup#getHeaderFormat()
	 */
	public WebFormat getHeaderFormat() throws IllegalArgumentException {
		return getFormat("header_format");
	}

	/**
	 * @see com.ralrerix.web.objects.WebCustomGroup#getChildGridFormat()
	 */
	public WebFormat getChildGridFormat() throws IllegalArgumentException {
		return getFormat("child_grid_format");
	}

	/**
	 * @see com.ralrerix.web.objects.WebCustomGroup#getChildHeaderFormat()
	 */
	public WebFormat getChildHeaderFormat() throws IllegalArgumentException {
		return getFormat("child_header_format");
	}

	/**
	 * Goes through getNode, so every format getter throws IllegalArgumentException when the node
	 * key does not resolve.
	 */
	private WebFormat getFormat(String attrName) {
		return getNode().getFormat(attrName);
	}

	/**
	 * Returns the cached node, or finds it by key in the expression and caches it. It throws
	 * rather than returning null when no node has that key.
	 */
	private WebNodeImpl getNode() {
		if (currentCGElement == null) {
			currentCGElement = (WebNodeImpl) getExpression().findNode(cgElementNodeKey);
			if (currentCGElement == null)
				throw new IllegalArgumentException("Please set the correct nodeKey of the custom group element.");
		}
		return currentCGElement;
	}

	/**
	 * @see com.ralrerix.web.objects.WebCustomGroup#setNodeKey(int)
	 */
	public void setNodeKey(int key) {
		// The key is not checked here; a bad key fails only at the next getNode call.
		cgElementNodeKey = key;
		currentCGElement = null;
	}

	/**
	 * @see com.ralrerix.web.objects.WebCustomGroup#setBandNames(java.lang.String[])
	 */
	public void setBandNames(String[] bandNames) {
		// Three checks run in order before the change: operator node (4), expression type 20, then
		// a banding function. The first that fails throws IllegalArgumentException, and
		// getBandNames repeats the same checks.
		WebNode node = getNode();
		if (node.getNodeType() != 4)
			throw new IllegalArgumentException("Node specified by setNodeKey() is not an operator node");
		if (node.getExpressionType() != 20)
			throw new IllegalArgumentException(
					"Node specified by setNodeKey() is not of expression type ExpressionBanding");

		if (!WebOperatorNodeImpl.isBandingFunction(((WebOperatorNode) node).getFunction()))
			throw new IllegalArgumentException(
					"Node specified by setNodeKey() is not of function type FunctionBanding");

		((WebOperatorNodeImpl) node).setBandNames(bandNames);
	}

	/**
	 * @see com.ralrerix.web.objects.WebCustomGroup#getBandNames()
	 */
	public String[] getBandNames() {
		WebNode node = getNode();
		if (node.getNodeType() != 4)
			throw new IllegalArgumentException("Node specified by setNodeKey() is not an operator node");
		if (node.getExpressionType() != 20)
			throw new IllegalArgumentException(
					"Node specified by setNodeKey() is not of expression type ExpressionBanding");
		if (!WebOperatorNodeImpl.isBandingFunction(((WebOperatorNode) node).getFunction()))
			throw new IllegalArgumentException(
					"Node specified by setNodeKey() is not of function type FunctionBanding");

		return ((WebOperatorNodeImpl) node).getBandNames();
	}

	/**
	 * @see com.ralrerix.web.objects.WebCustomGroup#setDisplayOption(int)
	 */
	public void setDisplayOption(int op) {
		// Codes 0 to 3 map to pairs of (canExpand, isSpliced); any other code is ignored without
		// error.
		switch (op) {
		case 0: // collapsed, not spliced
			getNode().setCanExpand(false);
			getNode().setIsSpliced(false);
			break;
		case 1: // collapsed, spliced
			getNode().setCanExpand(false);
			getNode().setIsSpliced(true);
			break;
		case 2: // expanded, spliced
			getNode().setCanExpand(true);
			getNode().setIsSpliced(true);
			break;
		case 3: // expanded, not spliced
			getNode().setCanExpand(true);
			getNode().setIsSpliced(false);
			break;
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebCustomGroup#getDisplayOption()
	 */
	public int getDisplayOption() {
		// Inverse of setDisplayOption: for example canExpand true with isSpliced false gives 3,
		// and canExpand false with isSpliced true gives 1.
		int rc = 0;
		WebNodeImpl node = getNode();
		if (node != null) {
			boolean canExpand = node.getCanExpand();
			if (canExpand) {
				if (node.getIsSpliced())
					rc = 2;
				else
					rc = 3;
			} else {
				if (node.getIsSpliced())
					rc = 1;
				else
					rc = 0;
			}
		}
		return rc;
	}

	/**
	 * Resets this object, then loads the other object's XML; getXML on a new custom group may also
	 * create its property set. Any failure is printed and rethrown unchecked with the exception's
	 * text.
	 */
	void copy(WebFilterCustomGroupImpl other) {
		try {
			reset();
			handleStandalone(other.getXML());
		} catch (Exception e) {
			e.printStackTrace();
			throw new MSTRUncheckedException(e.toString());
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebCustomGroup#getReportFilterInteraction()
	 */
	public int getReportFilterInteraction() {
		// On a plain filter the base holder throws UnsupportedOperationException here, not the
		// IllegalStateException thrown by the other settings.
		return propInstance.getReportFilterInteraction();
	}
	
	/**
	 * @see com.ralrerix.web.objects.WebCustomGroup#setReportFilterInteraction(int)
	 */
	public void setReportFilterInteraction(int ReportFilterInteraction) {
		propInstance.setReportFilterInteraction(ReportFilterInteraction);
	}
	
    /**
     * Unsaved objects get null. Saved ones look up the property by set name and property name, and
     * any exception, such as a missing set, also gives null.
     */
    private WebProperty getReportFilterInteractionProperty()
    {
    	if(!isNew())
    	{
    		try
            {
    			return getPropertySets().getItemByName(CG_PROPSET_VLDB_SELECT).getItemByName(CG_PROPNAME_REPORT_FILTER_INTERACTION);
            }
            catch(Exception e)
            {
                return null;
            }
    	}
    	else
    	{
    		return null;
    	}
    }

	/** 
	 * perform basic check to determine if a custom group is empty. 
	 * basic check logics include: The custom group contains only one union operator and
	 * the union operator does not contain any elements in its tree.
	 */
	public boolean isEmpty() {
		// Example: a root operator with function 19 and expression type 14 is empty when it has no
		// children, or when its single child is an operator with function 0. A null root is also
		// empty.
		WebExpression expr = getExpression();
		WebNode rootNode = expr.getRootNode();
		if(rootNode == null) {
			return true;
		}
		// root is an operator node (4) with function 19 and expression type 14
		else if(rootNode.getNodeType() == 4) {
			if(((WebOperatorNode)rootNode).getFunction() == 19
					&& rootNode.getExpressionType() == 14) {
				if(rootNode.getChildCount() == 0) {
					return true;
				}
				else if(rootNode.getChildCount() == 1) {
					WebNode child = rootNode.getChild(0);
					if(child.getNodeType() == 4
							&& ((WebOperatorNode)child).getFunction() == 0){
						return true;
					} 
				}
			}
		}
		return false;
	}

	/**
	 * Holder used for plain filters: every accessor throws, which keeps custom group settings
	 * unreachable until sub type 257 is set.
	 */
	private class FilterCustomGroupProperties {

		public int getAggregation() {
			throw new IllegalStateException("Property 'getAggregation' not supported.");
		}

		public void setAggregation(int aggregation) {
			throw new IllegalStateException("Property 'setAggregation' not supported.");
		}

		public boolean isFlatten() {
			throw new IllegalStateException("Property 'isFlatten' not supported.");
		}

		public void setFlatten(boolean flatten) {
			throw new IllegalStateException("Property 'setFlatten' not supported.");
		}

		public boolean isParentFirst() {
			throw new IllegalStateException("Property 'isParentFirst' not supported.");
		}

		public void setParentFirst(boolean isParentFirst) {
			throw new IllegalStateException("Property 'setParentFirst' not supported.");
		}
		
		public int getReportFilterInteraction() {
			throw new UnsupportedOperationException("Property 'getReportFilterInteraction' not supported.");
		}

		public void setReportFilterInteraction(int ReportFilterInteraction) {
			throw new UnsupportedOperationException("Property 'getReportFilterInteraction' not supported.");
		}
	}

	/**
	 * Reads and writes the outer object's fields, so swapping in a new instance does not lose
	 * earlier values.
	 */
	private class CustomGroupProperties extends FilterCustomGroupProperties {

		private CustomGroupProperties() {
			super();
		}

		public int getAggregation() {
			return aggregation;
		}

		public void setAggregation(int aggregation) {
			WebFilterCustomGroupImpl.this.aggregation = aggregation;
		}

		public boolean isFlatten() {
			return flatten;
		}

		public void setFlatten(boolean flatten) {
			WebFilterCustomGroupImpl.this.flatten = flatten;
		}

		public boolean isParentFirst() {
			return parentFirst;
		}

		public void setParentFirst(boolean isParentFirst) {
			WebFilterCustomGroupImpl.this.parentFirst = isParentFirst;
		}
		
		/**
		 * When the stored property exists, it refreshes the cache: use-default gives -1, otherwise
		 * the value is parsed as a decimal integer. Without the property, for example on an
		 * unsaved object, the cached field is returned as is.
		 */
		public int getReportFilterInteraction() {
	    	WebProperty prop = getReportFilterInteractionProperty();
	        if(prop != null) {
	        	if(prop.getUseDefault()) {
	        		reportFilterInteraction = -1;
	        	}
	        	else {
	        		reportFilterInteraction = Integer.parseInt(prop.getValue()); 
	        	}
	        }
	        return reportFilterInteraction;
	    }

		/**
		 * -1 only switches the property to use-default and leaves its stored value; any other
		 * number is written as its decimal string. The cache is updated in every case, so
		 * createPropertySetForSave sees the value on unsaved objects.
		 */
		public void setReportFilterInteraction(int ReportFilterInteraction) {
	    	WebProperty prop = getReportFilterInteractionProperty();
	        if(prop != null) {
	        	if(ReportFilterInteraction == -1) {
	        		prop.setUseDefault(true);
	        	}
	        	else {
	        		prop.setValue(Integer.valueOf(ReportFilterInteraction).toString());
	        	}
	        }
	        reportFilterInteraction = ReportFilterInteraction;
	    }
	}

	/**
	 * Handles only the start of exp and prompt_instances elements; other elements and all end
	 * elements are ignored.
	 */
	private class ShortXmlHandler extends AbstractHandler {
		ShortXmlHandler() {
		}

		ShortXmlHandler(SAXSupport sp) {
			super(sp);
		}

		protected void doStartElement(String namespace, String localName, String rawName, AttributesXt attrs)
				throws SAXException {
			// Same clearing steps as the exp branch of handleBody, followed by short-XML parsing
			// of the new expression.
			if ("exp".equals(localName)) {
				// Clean up any existing expression.
				resetExpression();

				// When a populate(xml) is called, we start with a blank
				// expression (to start off, we don't know how to get the
				// expression from the server). This means that the
				// filter is fully populated at this time.
				setFullyPopulated(true);
				expression = new WebExpressionImpl(factory, WebFilterCustomGroupImpl.this);
				expression.handleShortXML(parser, attrs);

			} else if ("prompt_instances".equals(localName)) {
				((WebPromptInstancesImpl) getPromptInstances()).handleShort(parser, attrs);
			}
		}

		protected void doEndElement(String namespace, String localName, String rawName) throws Exception {
			// do nothing
		}
	}

}
