package com.ralrerix.web.objects;

/**
 * Represents an attribute of a dimension. In addition to the members of
 * WebDisplayUnit, it gives access to the dimension containing it, its
 * parents, children and filters.
 *
 */
public abstract interface WebDimensionAttribute extends WebDisplayUnit
{
	/**
	 * Returns the attribute referenced by this object.
	 */
	public abstract WebAttribute getAttribute();

	/**
	 * Returns true if this element is an entry point to the dimension.
	 */
	public abstract boolean isEntryPoint();

	/**
	 * Returns the parents of this element.
	 * 
	 * @see #isEntryPoint
	 */
	public abstract SimpleList getParents();

	/**
	 * Returns the children of this element.
	 */
	public abstract SimpleList getChildren();

	/**
	 * Returns the set of applied filters as a list.
	 */
	public abstract SimpleList getFilters();

	/**
	 * Returns the DisplayUnits defining this dimension attribute.
	 * 
	 * @return A <code>WebDisplayUnits</code> collection.
	 */
	public abstract WebDisplayUnits getDiplayUnitFilters();

	/**
	 * Returns the filter for this dimension attribute.
	 */
	public abstract WebFilter getFilter();

	/**
	 * Sets the filter for this dimension attribute. The new filter
	 * replaces the original one.
	 * 
	 * @param filter A <code>WebFilter</code> object to be used.
	 * @exception WebObjectsException
	 *                Thrown if the filter cannot be set.
	 */
	public abstract void setFilter(WebFilter filter)
		throws WebObjectsException;

	/**
	 * Returns the lock type.
	 */
	public abstract int getLockType();

	/**
	 * Returns the limit of filters on the dimension attribute.
	 */
	public abstract int getLockLimit();

	/**
	 * Returns the reason for locking this dimension attribute.
	 */
	public abstract String getLockReason();

	/**
	 * Returns a reference to the object representing the dimension
	 * containing this dimension attribute.
	 */
	public abstract WebDimension getDimension();

	/**
	 * Returns the drillable display units from this dimension attribute.
	 * 
	 * @return A <code>WebDisplayUnits</code> collection.
	 */
	public abstract WebDisplayUnits getDrillableUnits();
}
