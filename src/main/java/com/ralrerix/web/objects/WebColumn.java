package com.ralrerix.web.objects;

/**
 * <p>
 * The WebColumn interface holds a reference to a WebObjectInfo, and represents
 * a position in a report in which the target can be placed. The interface
 * supports querying the Web Report for the current definition or alterations
 * that will be made to this column.
 * </p>
 * 
 */
public interface WebColumn {

	/**
	 * Gets the name of the column as it should be displayed in the page.
	 * 
	 * @return <tt>The displayable name of the column.</tt>
	 */
	public String getName();

	/**
	 * Returns the target associated with this column.
	 * 
	 * @return <tt>the <code>WebObjectInfo</code> associated with this column.</tt>
	 */
	public WebObjectInfo getTarget();

	/**
	 * Returns the type constant that identifies this column type
	 * 
	 * @return the column type
	 */
	public int getType();

	/**
	 * Returns the level of this column, to ROLL UP this columns data.
	 * 
	 * @return <tt>int depth of column in hierarchy</tt>
	 */
	public int getDepth();

	/**
	 * Returns the width of this column
	 * 
	 * @return <tt>int width of column</tt>
	 */
	public int getWidth();

	/**
	 * Returns a unique string representing this object. Useful for mapping
	 * values to certain values within a map.
	 * 
	 * @return <tt>key</tt>
	 */
	public String getKey();

}
