package com.ralrerix.web.objects.admin.monitors;

/**
 * A list of filter conditions applied to a monitor query.
 * 
 *
 *
 */
public interface MonitorFilter {
    /**
     * Add a filter condition with the specified parameters.
     * 
     * @param field
     *            the field that need be filtered which can be found out in the
     *            MonitorFilterField.
     * @param nOp
     *            the operator that tell how to apply the filter which can be
     *            found out in the MonitorFilterOperator.
     * @param szValue
     *            the content of the filter.
     * @return the condition added.
     * @exception java.lang.IllegalArgumentException
     *                the field, operator is not legal in the current monitor
     *                object.
     */
    public MonitorFilterCondition add(int field, int nOp, String szValue);

    /**
     * Add a filter condition with the specified parameters.
     * 
     * @param field
     *            the field that need be filtered which can be found out in the
     *            MonitorFilterField.
     * @param nOp
     *            the operator that tell how to apply the filter which can be
     *            found out in the MonitorFilterOperator.
     * @param anValues
     *            the filter values.
     * 
     * @return the condition added.
     * @exception java.lang.IllegalArgumentException
     *                the field, operator is not legal in the current monitor
     *                object.
     */
    public MonitorFilterCondition add(int field, int nOp, String[] anValues);

    /**
     * Get one filter condition from the specified position.
     * 
     * @param nIndex
     *            the position that need be get.
     * @return the filter condition.
     * 
     * @see #size
     */
    public MonitorFilterCondition get(int nIndex);

    /**
     * return the size of the filter.
     * 
     * @return the filters count.
     */
    public int size();

    /**
     * Clear all the filter condition in the filter.
     */
    public void clear();

    /**
     * Remove the filter condition at the specified position.
     * 
     * @param nIndex
     *            the specified position.
     */
    public void remove(int nIndex);

    /**
     * Remove the filter condition match with the specified parameters.
     * 
     * @param cond
     *            the condition that need be removed.
     */
    public void remove(MonitorFilterCondition cond);
}
