package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * WebGraphProperties is a collection of WebGraphProperty objects
 * that provide access to the property settings of a graph.
 *
 */
public interface WebGraphProperties {

	/**
	 * Finds a WebGraphProperty by object ID and attribute ID.
     * 
     * If the specified qualifiers do not match any WebGraphProperty, then a 
     * value of <code>null</code> is returned.
	 *
	 * @param objectID
	 * @param attrID
	 *
	 * @return WebGraphProperty with the specified qualifiers.
	 */
	WebGraphProperty findGraphProperty(int objectID, int attrID);

	/**
     * Finds a WebGraphProperty by object ID, attribute ID and series ID.
     * 
     * If the specified qualifiers do not match any WebGraphProperty, then a 
     * value of <code>null</code> is returned.
	 *
	 * @param objectID 
	 * @param attrID
	 * @param seriesID
	 *
	 * @return WebGraphProperty with the specified qualifiers.
	 */
	WebGraphProperty findGraphProperty(int objectID, int attrID, int seriesID);

	/**
	 * Adds a graph property identified by an object ID and an attribute ID.
	 *
	 * @param objectID 
	 * @param attrID
	 * @param value The WebGraphProperty value.
	 *
	 * @return The Web Graph Property.
	 *
	 * @throws UnsupportedOperationException
	 */
	WebGraphProperty add(int objectID, int attrID, String value) throws UnsupportedOperationException;

	/**
	 * Adds a graph property identified by an object ID, an attribute ID
	 * and a series ID.
	 *
	 * @param objectID
	 * @param attrID
	 * @param seriesID
	 * @param value The WebGraphProperty value.
	 *
	 * @return The Web Graph Property.
	 *
	 * @throws UnsupportedOperationException
	 */
	WebGraphProperty add(int objectID, int attrID, int seriesID, String value) throws UnsupportedOperationException;

	/**
	 * Gets the specified WebGraphProperty.
	 *
	 * @param index
	 *
	 * @return The Web Graph Property.
	 *
	 * @throws IndexOutOfBoundsException
	 */
	WebGraphProperty get(int index) throws IndexOutOfBoundsException;

	/**
	 * Removes the specified WebGraphProperty.
	 *
	 * @param index Index identifying the item to remove.
	 * 
	 * @throws UnsupportedOperationException
	 * @throws IndexOutOfBoundsException
	 *
	 */
	void remove(int index) throws UnsupportedOperationException, IndexOutOfBoundsException;

	/**
	 * Clears all the WebGraphProperty objects from the collection.
	 * 
	 * @throws UnsupportedOperationException
	 * 
	 */
	void clear() throws UnsupportedOperationException;

	/**
	 * Returns the number of WebGraphProperty objects in the collection, or 0
	 * if there aren't any.
	 *
	 * @return Current size of the collection.
	 */
	int size();

	/**
	 * Returns <code>true</code> is the collection is empty.
	 *
	 * @return If the collection is empty. 
	 */
	boolean isEmpty();

	/**
	 * Gets an enumeration of the WebGraphProperty objects. 
	 * 
	 * Use this method to iterate through the collection.
	 *
	 * @return The WebGraphProperty objects.
	 * 
	 */
	Enumeration elements();

	/**
	 * Gets an enumeration of the WebGraphProperty objects in the collection 
	 * within the range specified by <code>start</code> and <code>end</code>,
	 * inclusively.  Use this method to get a sequential list of the objects
	 * in the collection.
	 *
	 * @param start - integer specifying the starting index of the range to 
	 * include in the enumeration.
	 *
	 * @param end - integer specifying the ending index of the range to include
	 * in the enumeration.
	 *
	 * @return The WebGraphProperty objects within the specified range.
	 */
	Enumeration elements(int start, int end);
	
	/**
	 * Returns the XML representation of this WebgraphProperties object.
	 *
	 * @return String containing the xml representation of the graph properties
	 */
	String getXML();

	/**
	 * Returns the height of the graph
	 *
	 * @return -  height of the graph
	 */
	int getHeight();
	
	/**
	 * Returns the width of the graph
	 *
	 * @return -  width of the graph
	 */
	int getWidth();
	
	/**
	 * Returns the major type of the graph
	 *
	 * @return -  major type of the graph
	 */
	int getMajorType();
	
	/**
	 * Returns the minor type of the graph
	 *
	 * @return -  minor type of the graph
	 */
	int getMinorType();

	/**
	 * Sets the height for the graph
	 *
	 * @param -  height of the graph
	 */
	void setHeight (int height) throws UnsupportedOperationException, IllegalArgumentException;
	
	/**
	 * Sets the width for the graph
	 *
	 * @param -  width of the graph
	 */
	void setWidth (int width) throws UnsupportedOperationException, IllegalArgumentException;
	
	/**
	 * Sets the major type for the graph
	 *
	 * @param -  major type for the graph
	 */
	void setMajorType (int majorType) throws UnsupportedOperationException, IllegalArgumentException;
	
	/**
	 * Sets the minor type for the graph
	 *
	 * @param -  minor type for the graph
	 */
	void setMinorType (int minorType) throws UnsupportedOperationException, IllegalArgumentException;

	/**
	 * Returns whether the graph is autosized horizontally
	 *
	 * @return -  is horizontal autosize set for the graph
	 */
	boolean getAutosizeHorizontal();
	
	/**
	 * Returns whether the graph is autosized vertically
	 *
	 * @return -  is vertical autosize set for the graph
	 */
	boolean getAutosizeVertical();

	/**
	 * Sets horizontal autosize for the graph
	 *
	 * @param -  horizontal autosize value for the graph
	 */
	void setAutosizeHorizontal (boolean set);
	
	/**
	 * Sets vertical autosize for the graph
	 *
	 * @param -  vertical autosize value for the graph
	 */
	void setAutosizeVertical (boolean set);


	/**
	 * Tells whether the graph's series are taken from columns rather than rows.
	 */
	boolean isSeriesByColumns();
	
	/**
	 * Sets whether series are taken from columns; false means they are taken from rows.
	 */
	void setSeriesByColumns(boolean value);

	/**
	 * Tells whether totals are included in the graph.
	 */
	boolean isTotalsEnabled();
	
	/**
	 * Turns the inclusion of totals in the graph on or off.
	 */
	void setTotalsEnabled(boolean value);

	/**
	 * Returns the color value stored for the series at this index.
	 */
	String getSeriesColor(int index);

	/**
	 * Stores the color value for the series at this index.
	 */
	void setSeriesColor(int index, String value);
}
