package com.ralrerix.web.objects.admin.monitors;

/**
 * A single condition of a monitor filter.
 *
 * 
 * 
 */
public interface MonitorFilterCondition {
    /**
     * get the filtered field.
     * 
     * @return the field which can be found in the MonitorFilterField.
     * 
     * @see #setField
     * @see com.ralrerix.web.objects.admin.monitors.MonitorFilterField
     */
    public int getField();

    /**
     * get the filter operator.
     * 
     * @return the operator which can be found in the MonitorFilterOperator.
     * 
     * @see #setOperator
     * @see com.ralrerix.web.objects.admin.monitors.MonitorFilterOperator
     */
    public int getOperator();

    /**
     * get the filter value.
     * 
     * @return the value.
     * 
     * @see #setValue
     */
    public String getValue();

    /**
     * get the filter value array.
     * 
     * @return the value array.
     * 
     * @see #setValues
     */
    public String[] getValues();

    /**
     * set the filter field.
     * 
     * @param nField
     *            the field which can be found in the MonitorFilterField.
     * 
     * @see #getField
     * @see com.ralrerix.web.objects.admin.monitors.MonitorFilterField
     */
    public void setField(int nField);

    /**
     * set the filter operator.
     * 
     * @param nOperator
     *            the operator which is defined in the MonitorFilterOperator.
     * 
     * @see #getOperator
     * @see com.ralrerix.web.objects.admin.monitors.MonitorFilterOperator
     */
    public void setOperator(int nOperator);

    /**
     * set the filter value.
     * 
     * @param szValue
     *            the filter value.
     * 
     * @see #getValue
     */
    public void setValue(String szValue);

    /**
     * set the filter values.
     * 
     * @param anValues
     *            the filter value array.
     * 
     * @see #getValues
     */
    public void setValues(String[] anValues);
}
