package com.ralrerix.web.objects;

/**
 * WebGraphProperty provides methods to access
 * a graph property as a property identifier and a value.
 *
 */
public interface WebGraphProperty {


	/**
	 * The semantics for a graph property value is internal to the
	 * property itself and the graph.
	 *
	 * @return Graph property value.
	 */
	String getValue();

	/**
	 * Sets the graph property value to a given value.
	 *
	 * @param newValue The new property value. 
     *	
	 * @throws UnsupportedOperationException
	 */
	void setValue(String newValue) throws UnsupportedOperationException;

	/**
	 * Returns the first object ID for this property.
	 *
	 * @return Object ID.
	 */
	int getObjectID();

	/**
	 * Returns the Attribute ID for this property.
	 *
	 * @return Attribute ID.
	 */
	int getAttributeID();

	/**
	 * Returns series ID for this property.
	 * @return series ID or -1, if there is no series ID for this property
	 */
	int getSeriesID();

}
