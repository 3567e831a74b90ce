package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * A WebDimension object represents a dimension on a report. It contains
 * a collection of WebDimensionAttribute objects.
 * 
 */
public abstract interface WebDimension extends WebObjectInfo
{
	/**
	 * Returns the display unit at the given ordinal. Ordinal values range
	 * from 0 to size()-1.
	 * 
	 * @exception IndexOutOfBoundsException
	 *                Thrown when <code>ordinal</code> is out of range.
	 */
	public abstract WebDimensionAttribute get(int ordinal) throws IndexOutOfBoundsException;

	/**
	 * Returns the display unit with the given identifier.
	 * 
	 * @param id display unit identifier.
	 * @exception IllegalArgumentException
	 *                Thrown if no display unit has the requested
	 *                identifier.
	 */
	public abstract WebDimensionAttribute itemByID(String id) throws IllegalArgumentException;

	/**
	 * Returns true if this dimension has no display units, or false otherwise.
	 * 
	 */
	public abstract boolean isEmpty();

	/**
	 * Returns the number of display units in this dimension.
	 */
	public abstract int size();

	/**
	 * Returns an enumerator of the display units.
	 * 
	 */
	public abstract Enumeration elements();

	/**
	 * Returns the style of this dimension.
	 */
	public abstract int getStyle();

	/**
	 * Sets the style of this dimension.
	 * 
	 * @param style The style of this dimension.
	 * @see #getStyle
	 */
	public abstract void setStyle(int style);

	/**
	 * Returns a collection of the top level attributes on this dimension.
	 * @return WebDisplayUnits 
	 */
	public abstract WebDisplayUnits getTopLevelAttributes();



}
