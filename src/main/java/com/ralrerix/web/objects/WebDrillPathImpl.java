package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.Enumeration;
import java.util.Map;

/**
 * Used internally to store a drill path. This class incorporated the pathObject
 * as well as any drill actions defined for the object.
 */
class WebDrillPathImpl implements WebDrillPath
{
	private String name;
	private int ID;
	private int importance;
	private boolean isDrillWithin;
	private String desc;
	private String setName;
	private WebDrillActionsImpl actions;
	private int axis;
	private int position;
	private String nodeKey = null;
	private int treeType = 0;

    private WebReportGridFactory gridFactory;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDrillPathImpl";
	private WebObjectInfo pathObject;
	private int index;
	private int metricIndex;
	private int type;
	private static final int DATATYPE_BOOL  = 0;
	private static final int DATATYPE_INT   = 1;
	//drill action properties which can be set via request property
	private static final String[][] DRILL_ACTION_PROPERTIES = new String[][]
	{
		{"ko", "kt"}
	};
	private String drillPathKey = null;
	private int drillParameters;
	private int _displayMode;


	/**
	 * Constructs an object of WebDrillPathImpl type.
	 * @param gridFactory
	 */
	protected WebDrillPathImpl(WebReportGridFactory gridFactory)
	{
		this.gridFactory = gridFactory;
		name = "";
		ID = 0;
		importance = 1;
		desc = "";
		setName = "";
		actions = null;
		axis = 0;
		position = 0;
		pathObject = null;
		metricIndex=-1;
        drillPathKey = null;
        drillParameters=0;
		_displayMode = -1;
	}


	int getMetricIndex()
	{
		return metricIndex;
	}
	
	
	/**
	 * Gets the drill actions of the WebDrillPath.
	 * @return A WebDrillActions object that contains all the drill actions of the current drill path.
	 */
	public WebDrillActions getDrillActions()
	{
		if (actions == null)
		{
			// Created lazily on first request and then reused, so later calls see the same
			// collection.
			actions = new WebDrillActionsImpl(gridFactory.getWebObjectsFactory(), gridFactory.getGridInstance());
		}
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getDrillActions", "Property value", actions);
		}
		return actions;
	}

	/**
	 * Gets the name of the current drill path.
	 * @return A String, the name of the current drill path.
	 */
	public String getName()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value", name);
		}
		return name;
	}

	/**
	 * Internal method: sets the name of the current drill path.
	 * @param name The name of the current drill path.
	 */
	void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Gets a Description for the WebDrillPath.
	 * @return A String, the description of the current drill path.
	 */
	public String getDescription()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getDescription", "Property value", desc);
		}
		return desc;
	}

	/**
	 * Internal method: sets the description for drill path.
	 * @param desc the description for the path.
	 */
	void setDescription(String desc)
	{
		this.desc = desc;
	}

	/**
	 * Gets the value of the drill path priority.
	 * @return The value of the drill path priority (importance).
	 */
	public int getImportance()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getImportance", "Property value", String.valueOf(importance));
		}
		return importance;
	}

	/**
	 * Internal method: sets the value of the drill path priority.
	 * Setting the priority does not automatically move the path in
	 * the list of paths. The user must do this.
	 * @param importance the drill path priority (importance).
	 */
	void setImportance(int importance)
	{
		this.importance = importance;
	}

	/**
	 * Is the drill path a drill within path.
	 * @return boolean value. If it is a drill within path, it
	 *		  is true, otherwise it is false.
	 */
	 public boolean isDrillWithin() {
		 if (Log.logger.isLoggable(Level.FINE)) {
			 Log.logger.logp(Level.FINE, CLASSNAME, "isDrillWithin", "Property value", 
							 String.valueOf(isDrillWithin));
		 }
		 return isDrillWithin;
	 }

	 /**
	  * Internal method: sets whether the drill path is a drill within path.
	  * @param isDrillWithin Indicates whether the drill path is a drill within path.
	  */
	 void setIsDrillWithin(boolean isDrillWithin) {
		this.isDrillWithin = isDrillWithin;
	 }
	 
	 void setDisplayMode(int displayMode) {
	 	this._displayMode = displayMode;
	 }
	 
	 void updateDisplayMode(int displayMode) {
	 	// -1 is the unset value, so an update with -1 keeps the current mode, while setDisplayMode
	 	// stores it as given.
	 	if (displayMode != -1) {
	 	this._displayMode = displayMode;
	 	}
	 }
	 
	
	/**
	 * Gets the name of the drill path set.
	 * @return The name of the drill path set.
	 */
	public String getSetName()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getSetName", "Property value", setName);
		}
		return setName;
	}

	/**
	 * Internal method: sets the name of the drill path set.
	 * @param setName the name of the drill path set.
	 */
	void setSetName(String setName)
	{
		this.setName = setName;
	}

	/**
	 * Gets the drill path ID. The ID is unique to the object
	 * type within a project.
	 * @return The drill path ID. The ID is unique to the object type
	 *         within a project.
	 */
	public int getID()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getID", "Property value", String.valueOf(ID));
		}
		return ID;
	}

	/**
	 * Internal method: sets the drill path ID. The ID is unique to the object type
	 * within a project.
	 * @param value the drill path ID. The ID is unique to the object type
	 *         within a project.
	 */
	void setID(String value)
	{
		if (value != null)
		{
			// A null ID leaves the previous value; a non-numeric string throws
			// NumberFormatException.
			ID = Integer.parseInt(value);
		}
	}

	/**
	 * Sets the report axis to which this drill path is applied and the position within that axis.
	 * (also referred to as the "report unit" to which the drill path is applied and the position within that axis).
	 * This value is required because the drill path can apply to the entire report
	 * or to a specific object.
	 * @param axis The report axis to which this drill path is applied.
	 *              Possible values are given by the Axis enumeration in WebReportConstants.
	 * @param position The position within that axis.
	 */
	void setLocation(int axis, int position)
	{
		this.axis = axis;
		this.position = position;
		drillPathKey = null;
	}
	
	void setNodeKeyAndTreetype(String nodeKey, int treetype)
	{
		this.nodeKey = nodeKey;
		this.treeType = treetype;
		drillPathKey = null;
	}

	/**
	 * Gets the report axis to which this drill path is applied.
	 * @return The report axis to which this drill path is applied.
	 *         or the "report unit" it was applied to.
	 */
	int getAxis()
	{
		return axis;
	}

	/**
	 * Gets the position within the axis to which this drill path is applied.
	 * @return The position within the axis to which this drill path is applied.
	 *         or the "report unit" it was applied to.
	 */
	int getPosition()
	{
		return position;
	}

	/**
	 * Returns true if the drill path is bound to a template unit.
	 * Returns false if the drill path applies to a report unit.
	 * @return true if the drill path is bound to a template unit.
	 *         false if the drill path applies to a report unit.
	 */
	boolean isPathForTemplateUnit()
	{
		// A positive value for the axis indicates a template unit.
		return axis>0;
	}

	/**
	 * Internal method: Assigns the refId that the path is related to. Can be a child or a template Unit.
	 * @param value	the refId of the object being drilled to.
	 * @throws WebObjectsException
	 */
	void setRefId(String value) throws WebObjectsException {
		if (value != null)
		{
			pathObject = gridFactory.getWebObjectInfo(value);
		}
	}


	/**
	 * Returns the object's WebObjectInfo, or null if no object is associated with the drill path (either it applies
	 * to the entire grid or the object was not found in the grid).
	 * @return the object's WebObjectInfo, or null if no object is associated with the drill path (either it applies
	 * to the entire grid or the object was not found in the grid).
	 */
	public WebObjectInfo getPathObject() {
		return pathObject;
	}


	/**
	 * Returns a unique ID for the drill path. This ID is used to identify which
	 * drill path has been chosen by the end user. The key does not have any meaning
	 * outside of WebObjects.
	 * @return A unique ID for the drill path.
	 */
	public String getKey() {
        // The key is built once and cached; every setter that feeds it (setLocation,
        // setNodeKeyAndTreetype, setIndex, setDrillFlags, setMetricIndex) resets it to null so the
        // next call rebuilds it.
        if (drillPathKey == null) {
    		// Field order here is the contract read back by getDrillXML: index, flags, axis,
    		// position, metric index, then optionally node key and tree type. Changing the order
    		// or count breaks parsing of keys already handed out.
    		FlatStateSerializer state = new FlatStateSerializer();
    		state.addInt(index);
			state.addInt(drillParameters);
    		// Non-template paths (axis 0 or below) write -1 for both axis and position, so
    		// getDrillXML skips the fa and fps attributes for them.
    		if (axis>0) {
    			state.addInt(axis);
    			state.addInt(position);
    		} else {
			    state.addInt(-1);
			    state.addInt(-1);
		    }
    		// A metric index of 0 or less, including the default -1, is written as -1, so metric
    		// index 0 is never carried in the key.
    		if (metricIndex>0)
    			state.addInt(metricIndex);
    		else
                state.addInt(-1);
		    // The node key pair is appended only when both parts are set; getDrillXML detects it
		    // by whether tokens remain after the five fixed ints.
		    if(nodeKey != null && treeType != 0)
		    {
			    state.addStr(nodeKey);
			    state.addInt(treeType);
		    }
    		drillPathKey = state.getState();
        }
        return drillPathKey;
	}


	void setType(int type) {
		this.type = type;
	}


	public int getDrillType() {
		return type;
	}


	void setIndex(int index) {
		this.index = index;
        drillPathKey = null;
	}
	
	void setDrillFlags(int drillParameters) {
	    this.drillParameters = drillParameters;
        drillPathKey = null;
	}


	void setMetricIndex(String value) {
		// The index is parsed before lookup, so a non-numeric value throws and leaves the cached
		// key intact; a lookup failure only clears pathObject.
		metricIndex = Integer.parseInt(value);
		try 
		{
		 	pathObject = gridFactory.getWebReportGrid().getMetricFromIndex(value);
		}
		catch (RuntimeException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setMetricIndex", "Could not resolve the metric index during drill path parsing", e);
			pathObject = null;
		}
		drillPathKey = null;
	}





	/**
	 * Builds the drill path and any drill actions for the XML request to the
	 * Intelligence Server.
	 * @param state the {@link FlatStateSerializer} state.
	 * @param drillElements a String[] that specifies the drill path elements.
	 *                      Each element's format should be 'element id:element display name'.
	 * @param drillActionsProperties a Hashmap with drill action properties.
	 * @param factory WebObjectsFactory object.
     * @return The XML formatted drill path.
	 */
	static String getDrillXML(String state, String[] drillElements, Map drillActionsProperties, String[] groupByKeys, WebObjectsFactory factory)
    {
        return getDrillXML(state, drillElements, drillActionsProperties, groupByKeys, factory, null);
    }
    
    static String getDrillXML(String state, String[] drillElements, Map drillActionsProperties, String[] groupByKeys, WebObjectsFactory factory, Map<String, String> requestParams)
    {
		XMLBuilder xml = new XMLBuilder();
   		boolean isPixelDrilling = false;

   		// pixel drilling is used when coordinates are present in the request properties
		xml.addChild("drt");
		// Pixel drilling is chosen when either coordinate is present; it replaces the generic da
		// element built from DRILL_ACTION_PROPERTIES below.
		if (drillActionsProperties != null) {
			isPixelDrilling = drillActionsProperties.containsKey("x") || drillActionsProperties.containsKey("y");
		}

		//build dru (drill result unit) tag
		if (state != null)
		{
			FlatStateTokenizer tokenizer = new FlatStateTokenizer(state);
			
			// Read the five fixed ints in the order getKey wrote them; a key from another source
			// with fewer tokens fails here.
			int drillParametersIndex=tokenizer.nextInt();	
            
			int drillParameters=tokenizer.nextInt();
			int axis = tokenizer.nextInt();
			int pos = tokenizer.nextInt();
			int namedMetricIndex = tokenizer.nextInt();
			xml.addChild("dru");

			// The metric index is emitted only together with axis and position, so a path with
			// axis -1 never sends mix even if one was stored.
			if (axis != -1)
			{
				xml.addAttribute("fa", axis)
					.addAttribute("fps", pos);
				if (namedMetricIndex != -1)
				{
					xml.addAttribute("mix", namedMetricIndex);
				}
			}
			//check if the node key is available (drill On Selection)
			if(tokenizer.hasMoreTokens())
			{
				String nodeKey = tokenizer.nextStr();
				int treeType = tokenizer.nextInt();
				// With a request parameter map, node key, tree type and slice ID go into the map
				// instead of dru attributes, so the XML carries them in only one of the two
				// places.
				if (requestParams == null) {
					xml.addAttribute("nk", nodeKey)
						.addAttribute("trt", treeType);
				} else {
					requestParams.put("rw_node_key", nodeKey);
					requestParams.put("rw_tree_type", String.valueOf(treeType));
				}
			}

			if ( drillActionsProperties != null && drillActionsProperties.containsKey("slice_id")) 
			{
				String sliceIDStr = getPropertyValue(DATATYPE_INT, drillActionsProperties, "slice_id");
				if (requestParams == null) {
					xml.addAttribute("slice_id", sliceIDStr);
				} else {
					requestParams.put("slice_id", sliceIDStr);
				}
			}

			xml.closeElement();

			xml.addChild("dpoi").addAttribute("drpr",drillParameters)
				.addAttribute("dpi", drillParametersIndex)
				.closeElement();
        }


		xml.addChild("dres");

		if ( drillActionsProperties != null && drillActionsProperties.containsKey("fpb")) 
		{
			xml.addAttribute("fpb", getPropertyValue(DATATYPE_BOOL, drillActionsProperties, "fpb"));
		}

		//build dres (list of drill result element) tag
		if (drillElements != null)
		{
			WebDrillElementsImpl drillElementsHelper = new WebDrillElementsImpl(drillElements);
	   		drillElementsHelper.addDres(xml);
		}
		xml.closeElements("dres", true);

		if (isPixelDrilling) {
			WebDrillActions drillActions = new WebDrillActionsImpl(factory, null);
			// Action type 11 is cast to WebGraphCoordinatesDrillAction; the cast relies on add(11)
			// returning that type.
			WebGraphCoordinatesDrillAction action = (WebGraphCoordinatesDrillAction) drillActions.add(11);
			if ( drillActionsProperties != null && drillActionsProperties.containsKey("x")) 
			{
				action.setXPixel(Integer.parseInt(getPropertyValue(DATATYPE_INT, drillActionsProperties, "x")));
			}

			if ( drillActionsProperties != null && drillActionsProperties.containsKey("y")) 
			{
				action.setYPixel(Integer.parseInt(getPropertyValue(DATATYPE_INT, drillActionsProperties, "y")));
			}

			if ( drillActionsProperties != null && drillActionsProperties.containsKey("ko")) 
			{
				// Flags pass through getPropertyValue as booleans, so "true" in any case or "1"
				// becomes "1"; anything else is false.
				action.setKeepOriginal("1".equals(getPropertyValue(DATATYPE_BOOL, drillActionsProperties, "ko")));
			}

			if ( drillActionsProperties != null && drillActionsProperties.containsKey("kt")) 
			{
				action.setKeepThresholds("1".equals(getPropertyValue(DATATYPE_BOOL, drillActionsProperties, "kt")));
			}

			Enumeration drillActionsEnum = drillActions.elements();
			while (drillActionsEnum.hasMoreElements())
			{
				try
				{
					((WebDrillActionImpl)drillActionsEnum.nextElement()).buildHeader(xml);
				}
				catch (WebObjectsException ex)
				{
					ex.printStackTrace();
				}
			}
		} else if ((drillActionsProperties != null) && (drillActionsProperties.size() > 0)) {
			xml.addChild("da");
			
			// look up the names of the expected properties and their types.
			for (int i=0; i<DRILL_ACTION_PROPERTIES.length; i++) {
				for (int j=0; j<DRILL_ACTION_PROPERTIES[i].length; j++) {
					if (drillActionsProperties.containsKey(DRILL_ACTION_PROPERTIES[i][j])) {
						try {
							// A value that cannot be read, such as a null entry, is dropped and
							// its attribute left out rather than failing the whole request.
							xml.addAttribute(DRILL_ACTION_PROPERTIES[i][j], getPropertyValue(i, drillActionsProperties, DRILL_ACTION_PROPERTIES[i][j]));
						} catch (RuntimeException ex) {
							// nop
						}
					}
				}
			}
			xml.closeElements("da", true);
		}

		// Group-by elements always come last, after dres and any drill action, in both builders.
		addGroupByElements(groupByKeys, xml);
		xml.closeAll();
		return xml.getBuffer().toString();
	}

	private static void addGroupByElements(String[] groupByKeys, XMLBuilder xml) {
		if (groupByKeys != null && groupByKeys.length > 0) {
			xml.addChild("rwpbes");
			for (int ii = 0; ii < groupByKeys.length; ii++) {
				xml.addChild("rwpbe")
					.addAttribute("ei", groupByKeys[ii]);
				xml.closeElement();
			}
			xml.closeElement();
		}
	}

	/**
	 * Builds the drill path and any drill actions for the XML request to the
	 * Intelligence Server for Filter On Selections.
	 * @param drillElements a String[] that specifies the drill path elements.
	 *                      Each element's format should be 'element id:element display name'.
	 * @param drillActionsProperties a Hashmap with drill action properties.
	 * @return The XML formatted drill path.
	 */
    static String getFilterOnSelectionsXML(String[] drillElements, Map drillActionsProperties, String nodeKey, int treeType) {
        return getFilterOnSelectionsXML(drillElements, drillActionsProperties, nodeKey, treeType, null);
    }

	static String getFilterOnSelectionsXML(String[] drillElements, Map drillActionsProperties, String nodeKey, int treeType, String[] groupByKeys)
	{
		XMLBuilder xml = new XMLBuilder();
		xml.addChild("drt");
		//build dru (drill result unit) tag
		if (nodeKey != null && treeType != 0) {
			xml.addChild("dru");
			xml.addAttribute("nk", nodeKey)
				.addAttribute("trt", treeType);
			if ( drillActionsProperties != null && drillActionsProperties.containsKey("slice_id")) 
			{
				String sliceIDStr = getPropertyValue(DATATYPE_INT, drillActionsProperties, "slice_id");
				xml.addAttribute("slice_id", sliceIDStr);
			}
			xml.closeElement();
		}
		xml.addChild("dres");
		if ( drillActionsProperties != null && drillActionsProperties.containsKey("fpb")) 
		{
			xml.addAttribute("fpb", getPropertyValue(DATATYPE_BOOL, drillActionsProperties, "fpb"));
		}
		//build dres (list of drill result element) tag
		if (drillElements != null)
		{
			WebDrillElementsImpl drillElementsHelper = new WebDrillElementsImpl(drillElements);
			drillElementsHelper.addDres(xml);
		}
		xml.closeElements("dres", true);
		
		WebDrillActions drillActions = new WebDrillActionsImpl(null, null);
		// Action type 8 is always added, so a da element is emitted even when no properties are
		// given.
		WebDrillAction action = drillActions.add(8);
		if ( drillActionsProperties != null && drillActionsProperties.containsKey("kt")) 
		{
			action.setKeepThresholds("1".equals(getPropertyValue(DATATYPE_BOOL, drillActionsProperties, "kt")));
		}
		Enumeration drillActionsEnum = drillActions.elements();
		while (drillActionsEnum.hasMoreElements())
		{
			try
			{
				((WebDrillActionImpl)drillActionsEnum.nextElement()).buildHeader(xml);
			}
			catch (WebObjectsException ex)
			{
				ex.printStackTrace();
			}
		}
		// Closes the da element opened by the action's buildHeader.
		xml.closeElements("da", true);
		addGroupByElements(groupByKeys, xml);
		xml.closeAll();
		return xml.getBuffer().toString();
	}

	/**
	 * Internal method: Gets the property value of the drill action.
	 * @param valueType The value type of the drill action. Its datatype is int.
	 * @param drillActionsProperties A Map object that contains the drill action properties.
	 * @param propertyName The property name of the drill action.
	 * @return The property value of the drill action.
	 */
	private static String getPropertyValue(int valueType, Map drillActionsProperties, String propertyName) {
		// A key present with a null value throws NullPointerException on toString below; callers
		// check containsKey only.
		Object value = drillActionsProperties.get(propertyName);

		if (valueType == DATATYPE_BOOL) {
			if (Boolean.TRUE.toString().equalsIgnoreCase(value.toString()) || "1".equals(value.toString())) {
				return "1";
			} else {
				return "0";
			}
		}

		return value.toString();
	}

	int getRootActionType() {
		int rootActionType = -1;
		// The root action is the first one in the list; -1 means no actions have been created or
		// added.
		if (actions != null && !actions.isEmpty()) {
			rootActionType = actions.get(0).getDrillType();
		}
		return rootActionType;
	}
	
	public int getDisplayMode()
	{
		return _displayMode;
	}
}
