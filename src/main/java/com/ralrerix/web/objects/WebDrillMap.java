package com.ralrerix.web.objects;

import java.util.Comparator;
import java.util.Enumeration;

/**
 * The <CODE>WebDrillMap</CODE> interface represents the drilling map.
 */
public interface WebDrillMap {
	/**
	 * Returns the drilling path at given integer position.
	 * 
	 * @param index
	 *            The index of the drilling path
	 * @return A <CODE>WebDrillPath</CODE> object.
	 */
	public abstract WebDrillPath get(int index);

	/**
	 * Indicates whether this <CODE>WebDrillMap</CODE> is empty.
	 * 
	 * @return If true, this object is empty.
	 */
	public abstract boolean isEmpty();

	/**
	 * Returns the number of drilling paths in this
	 * <CODE>WebDrillMap</CODE>.
	 * 
	 * @return The number of drilling paths in this
	 *         <CODE>WebDrillMap</CODE>.
	 */
	public abstract int size();

	
	/**
	 * Gets the drilling path of this <CODE>WebDrillMap</CODE> with given drill path ID.
	 * 
	 * @param pathID
	 * As a parameter of accessing drilling paths, this pathID is a numeric tag the system assigns to every drilling path in this <CODE>WebDrillMap</CODE>.
	 * @return A <CODE>WebDrillPath</CODE> object.
	 * @throws WebObjectsException
	 */
	public abstract WebDrillPath itemByID(int pathID) throws WebObjectsException;
	/**
	 * @return Enumeration of <CODE>WebDrillPath</CODE> objects.
	 */
	public Enumeration elements();
	
	/**
	 * @return <CODE>WebDrillMap</CODE> containing drill paths which is more important than low.
	 */
	public WebDrillMap getDrillPathsWithHighImportance();

	/**
	 * @param setName
	 * the name of the drillmap set
	 * @return <CODE>WebDrillMap</CODE> containing drill paths in given set only.
	 */
	public WebDrillMap filterBySetName(String setName);
	
	/**
	 * @return <CODE>WebDrillMap</CODE> containing unique drill paths only.
	 */
	public WebDrillMap getUniqueDrillPaths();

	/**
	 * @return String array of set names.
	 */
	public String[] getSetNames();
	
	/**
	 * Reorders the drilling paths in place. The comparator receives WebDrillPath objects, the same
	 * ones this map enumerates.
	 */
	public void sort(Comparator sorter);
	
	/**
	 * Axis of the template unit this map is tied to. WebDrillInstanceImpl uses 1 for rows, 2 for
	 * columns and 3 for pages.
	 */
	public int getAxis();
	
	/**
	 * Position of that unit within its axis. WebDrillInstanceImpl treats template-unit positions
	 * as 1-based.
	 */
	public int getPosition();
	
	/**
	 * @return true if report has drill paths
	 */
	public boolean hasDrillPaths();
}
