package com.ralrerix.web.objects;

/**
 * An interface for sorting objects
 */
public interface WebSort {
	/**
	 * Get sort key
	 * @return int sort key
	 */
	public int getKey();

	/**
	 * Get sort position
	 * @return int sort position
	 */
	public int getPosition();

	/**
	 * Get sort type
	 * @return sort type
	 */
	public int getSortType();

	/**
	 * Get sort direction (ascending vs descending)
	 * @return true if the sort is ascending
	 */
	public boolean isAscending();

	/**
	 * Set sort direction.
	 * @param changed true for an ascending sort
	 */
	public void setAscending(boolean changed);

	/**
	 * Get sort subtotal position
	 * @return int
	 */
	public int getSubtotalsPosition();

	/**
	 * Set subtotals position
	 * @param totalsPosition
	 */
	public void setSubtotalsPosition(int totalsPosition);

	/**
	 * Get target objectInfo for this sort
	 * @return WebObjectInfo
	 */
	public WebObjectInfo getTarget();

	/**
	 * Used to tell whether sort order should respect the parent order or not.
	*/
	public void setRespectParent(boolean respParent);

	/**
	 * Reads back the flag set by setRespectParent, which tells whether the sort order keeps the
	 * parent order.
	 */
	public boolean getRespectParent();
}
