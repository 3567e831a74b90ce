package com.ralrerix.web.beans;

/**
 * SubsetUnitLimitBean holds a subset view limit for a unit.
 */
public interface SubsetUnitLimitBean extends ExpressionBean {
	/**
	 * Interface fields are implicitly final. The implementation defaults to MODE_REPLACE, and
	 * MODE_ADD_SUBEXPR forces shallAddNode to true.
	 */
	public static int MODE_REPLACE = 1;

	public static int MODE_ADD_SUBEXPR = 2;

	/**
	 * Returns the unit ID that this expression is representing.
	 */
	public String getUnitId();

	/**
	 * Set the unit that this expression represents.
	 * 
	 * @param unitId
	 *            the ID of the unit
	 */
	public void setUnitId(String unitId);

	/**
	 * Removes the unit limit for the specified unit.
	 */
	public void removeLimit(String unitId);

	/**
	 * Get the expression edit mode.
	 * 
	 * @return the expression edit mode
	 */
	public int getEditMode();

	/**
	 * Set the expression edit mode.
	 * 
	 * @param editMode
	 *            valid values:
	 *            <ul>
	 *            <li>{@link SubsetUnitLimitBean#MODE_REPLACE}</li>
	 *            <li>{@link SubsetUnitLimitBean#MODE_ADD_SUBEXPR}</li>
	 *            </ul>
	 */
	public void setEditMode(int editMode);

}
