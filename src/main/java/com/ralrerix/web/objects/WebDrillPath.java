package com.ralrerix.web.objects;

/**
 * Read-only view of one drill path in a WebDrillMap. Importance 1 is the most important value, and
 * larger values are less important.
 */
public interface WebDrillPath {
	/**
	 * Returns the actions that are contained in the DrillPath
	 * 
	 * @see com.ralrerix.web.objects.WebDrillActions
	 */
	public WebDrillActions getDrillActions();

	/**
	 * Accessor for attribute: Name.
	 */
	public String getName();

	/**
	 * Accessor for attribute: Description.
	 */
	public String getDescription();

	/**
	 * Accessor for attribute: Importance.
	 */
	public int getImportance();
	
	/**
	 * Accessor for attribute: SetName.
	 */
	public String getSetName();
	
	/**
	 * Accessor for attribute: ID.
	 */
	public int getID();

	/**
	 * The <code>getPathObject</code> method returns the object which the drill path would lead to (e.g., a report object).
	 *
	 * @return The object for which you want to obtain the properties.
	 * @see com.ralrerix.web.objects.WebObjectInfo
	 */
	public WebObjectInfo getPathObject();

	/**
	 * The <code>getKey</code> method returns the key of the report grid object represented by this drill path.
	 *
	 * @return The key of the report grid object.
	 */
	public String getKey();
	
	/**
	 * The <code>getDrillType</code> method returns the type of drilling: NEW_OBJECT (Prompts & New Objects),	FILTER_VALUE_ZOOM (Element List Special Zoom),
	 *  VALUE_ZOOM (Value Special Zoom), GRAPH_DRILL (Drill And Display Graph). See Also DssDrillAction.
	 *
	 * @return The drill type.
	 */
	public int getDrillType();
	
	/**
	 * Get the display mode for this drill path
	 */
	public int getDisplayMode();
	
	/**
	 * Returns true if the drill was defined using drill within.
	 */
	public boolean isDrillWithin();
}
