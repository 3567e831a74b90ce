package com.ralrerix.web.objects;

/**
 * Each instance of the <code>WebDimtyUnit</code> Web object stores one element
 * (an attribute or a metric) from a report instance's dimensionality. Attribute
 * or metric definitions apply to all instances of a report. The
 * <code>WebDimtyUnit</code> object defines the application throughout a
 * dimensionality.
 * <p>
 * Title: Implementation of WebDimtyUnit.
 * </p>
 * <p>
 * Description: Each instance of the <code>WebDimtyUnit</code> Web object stores
 * one element (an attribute or a metric) from a report instance's
 * dimensionality. Attribute or metric definitions apply to all instances of a
 * report. The <code>WebDimtyUnit</code> object defines the application
 * throughout a dimensionality.
 * <p>
 * You can create a <code>WebDimtyUnit</code> object and change a report's
 * dimensionality by calling the <code>WebDimty.add</code> method, and adding a
 * <code>WebDimtyUnit</code> to an existing <code>WebDimty</code>. Similarly,
 * you can use the <code>WebDimty.remove</code> method to remove a
 * <code>WebDimtyUnit</code>.
 * </p>
 * <p>
 * You can use the methods of <code>WebDimtyUnit</code> to set and obtain
 * attributes of a metric such as relative positioning, grouping, aggregation,
 * and filtering.
 * </p>
 * 
 * @see com.ralrerix.web.objects.WebDimty
 */

public interface WebDimtyUnit extends WebDisplayUnit {

/**
 * Returns the key of the <code>WebObjectInfo</code> object specifying the base attribute or metric
 * (<code>WebObjectInfo.getObjectID</code>) for this <code>WebDimtyUnit</code> object.
 * <p>
 * Attributes of the dimensionality have the same attributes as their target objects. For example,
 * a <code>WebDimtyUnit</code> for a metric has an extra field for keeping the aggregation, filtering,
 * and relative position of the metric. Physically, the field verifies what is displayed and how these
 * objects are displayed in the dimensionality.
 * <p>
 * The key map to the <code>WebObjectInfo</code> object ID without specifying the exact form.
 * For example, the <code>getKey</code> method for a <code>WebDimtyUnit</code> corresponding to an
 * Attribute Form will return the same attribute ID as its parent Attribute, not the Form ID of
 * the Attribute Form target.
 * 
 * @return The key of the <code>WebObjectInfo</code> object for the <code>WebDimtyUnit</code>
 * object.
 */
public int getKey();

/**
 * Returns the nature of the target object. If the target object is an attribute
 * or an attribute form:
 * 
 * <ul>
 * <li>
 * Use the <code>WebObjects</code> constants <code>UNIT_ATTRIBUTE</code> or
 * <code>UNIT_ATTRFORM</code>, respectively, to identify whether the item on
 * the dimty is at the level of granularity of an attribute or an attribute
 * form.</li>
 * <li>
 * Use the <code>getTarget</code> method to retrieve the <code>WebObjectInfo</code>
 * object for the attribute form.</li>
 * </ul>
 * </p>
 *<p>
 * If the target object is a metric:
 * </p>
 * <ul>
 * <li>
 * Use the <code>WebObjects</code> constant <code>UNIT_METRIC</code> to
 * identify whether the target object of this <code>WebDimtyUnit</code> object is a metric. Use
 * the <code>getTarget</code> method to get the metric as a
 * <code>WebObjectInfo</code> object.</li>
 * <li>
 * To determine more information about the metric, use the
 * <code>WebReportInstances.getMetric</code> method to get the
 * <code>WebMetric</code> Web object, and call any method to then get more
 * information about the metric. See <code>WebMetric</code>.</li>
 * </ul>
 *<p>
 * If the target object is an attribute or metric prompt answer, or a custom
 * group:
 * </p>
 * <ul>
 * <li>
 * Use the <code>WebObjects</code> constants
 * <code>UNIT_PROMPTANSWER</code>,
 * <code>UNIT_CUSTOMGROUP</code>, or <code>UNIT_REFELEM</code>, respectively,
 * to identify whether the target object is a custom group.</li>
 * <li>Use the <code>getTarget</code> method to retrieve the <code>WebObjectInfo</code>
 * object of the custom group.</li>
 * </ul>
 * </p>
 * <p>
 * If the target object is a consolidation unit (one of the elements of a
 * consolidation, such as Consol1 or Consol2):
 * </p>
 * <ul>
 * <li>
 * Use the <code>WebObjects</code> constants
 * <code>UNIT_CONSELEMENT</code> to identify whether the item on the dimty
 * is at the level of granularity of a consolidation unit.</li>
 * <li>
 * Use the <code>getTarget</code> method to retrieve the <code>WebObjectInfo</code>
 * object for the consolidation unit.</li>
 * </ul>
 * </p>
 * 
 * @return An <code>int</code> corresponding to an appropriate
 *             <code>WebObjects</code> constant such as
 *             <code>UNIT_ATTRIBUTE</code>, <code>UNIT_ATTRFORM</code>, or
 *             <code>UNIT_METRIC</code>, depending on the nature of the
 *             target object of the <code>WebDimtyUnit</code> object.
 * @see com.ralrerix.web.objects.WebDimty
 */
public int getUnitType();

/**
 * Returns the aggregation function type of a metric.
 * <p>
 * Metrics of the dimensionality have the same attributes as their target objects. For example, a
 * WebDimtyUnit for a metric has an extra field to keep the aggregation, filtering, and relative
 * position of the metric. Physically, the item verifies what is displayed and how these objects are
 * displayed in the dimensionality.
 * 
 * @return An integer corresponding to an appropriate WebObjects metric aggregation constant.
 */
public int getAggregation();

/**
 * Sets a new aggregation function type for a metric.
 * <p>
 * Metrics of the dimensionality have the same attributes as their target objects. For example, a
 * WebDimtyUnit for a metric has an extra field to keep the aggregation, filtering, and relative
 * position of the metric. Physically, the item verifies what is displayed and how these objects are
 * displayed in the dimensionality.
 *
 * @param pAggr An integer corresponding to an appropriate WebObjects metric aggregation constant.
 * The aggregation level must be supported by the target metric unit.
 * @throws IllegalArgumentException If the aggregation level is not supported.
 * @throws UnsupportedOperationException If the <code>WebDimtyUnit</code> object's target is not a
 * metric.
 */
public void setAggregation(int pAggr);

/**
 * Returns the metric filtering type value.
 * <p>
 * Metrics of the dimensionality have the same attributes as their target objects. For example, a
 * <code>WebDimtyUnit</code> for a metric has an extra field for keeping the aggregation, filtering,
 * and relative position of the metric. Physically, the field verifies what is displayed and how these
 * objects are displayed in the dimensionality.
 * <p>
 * This method determines the type of filtering used by a metric.
 * 
 * @return An int corresponding to an appropriate <code>WebObjects</code> metric filter
 * constant, such as FILTER_MET_ABS, FILTER_MET_INCRES, FILTER_MET_INCREASE,
 * FILTER_MET_DECREASE, FILTER_MET_VAR, or FILTER_MET_PCT.
 * @throws UnsupportedOperationException If the <code>WebDimtyUnit</code> object's target is not a metric.
 */
public int getFiltering(); 

/**
 * Sets the filtering type of a metric.
 * <p>
 * Metrics of the dimensionality have the same attributes as their target objects. For example, a
 * WebDimtyUnit for a metric has an extra field to keep the aggregation, filtering, and relative
 * position of the metric. Physically, the item verifies what is displayed and how these objects are
 * displayed in the dimensionality.
 *
 * @param pFiltering An int corresponding to an appropriate WebObjects filtering constant, such as
 * FILTER_MET_ABS, FILTER_MET_INCRES, FILTER_MET_INCREASE, FILTER_MET_DECREASE, FILTER_MET_VAR,
 * or FILTER_MET_PCT.
 * @throws UnsupportedOperationException If the <code>WebDimtyUnit</code> object's target is not a metric.
 */
public void setFiltering(int pFiltering);

	/**
	 * Gets the grouping state of <code>WebDimtyUnit</code> object's target
	 * metric.
	 * <p>
	 * Metrics of the dimensionality have the same attributes as their target
	 * objects. For example, a WebDimtyUnit for a metric has an extra field to
	 * keep the aggregation, filtering, and relative position of the metric.
	 * Physically, the item verifies what is displayed and how these objects are
	 * displayed in the dimensionality.
	 * 
	 * @return <code>true</code) if the <code>WebDimtyUnit</code> object's target is grouped.
	 * <code>false</code if the <code>WebDimtyUnit</code> object's target metric is not
	 * grouped.
	 * @throws UnsupportedOperationException If this <code>WebDimtyUnit</code>
	 *             object's target is not a metric.
	 */
	public boolean getGroupBy();

	/**
	 * Sets the grouping state of <code>WebDimtyUnit</code> object's target metric.
	 * <p>
	 * Metrics of the dimensionality have the same attributes as their target objects. For example, a
	 * WebDimtyUnit for a metric has an extra field to keep the aggregation, filtering, and relative
	 * position of the metric. Physically, the item verifies what is displayed and how these objects are
	 * displayed in the dimensionality.
	 * 
	 * @param pGroupBy Value to set the grouping state of the metric.
	 * @throws UnsupportedOperationException If this <code>WebDimtyUnit</code> target is not a metric.
	 */
	public void setGroupBy(boolean pGroupBy);

	/**
	 * Gets the relative position of this metric with respect to other items in
	 * the dimensionality.
	 * 
	 * Metrics of the dimensionality have the same attributes as their target
	 * objects. For example, a WebDimtyUnit for a metric has an extra field to keep the aggregation,
	 * filtering, and relative position of the metric. Physically, the item verifies what is displayed
	 * and how these objects are displayed in the dimensionality.
	 * 
	 * @return An <code>int</code> corresponding to an appropriate
	 *         <code>WebObjects</code> enumerated relative position value, such
	 *         as <code>WebObjects.POSITION_PREVIOUS</code>,
	 *         <code>WebObjects.POSITION_NEXT</code>,
	 *         <code>WebObjects.POSITION_TOP</code>,
	 *         <code>WebObjects.POSITION_BOTTOM</code>, or
	 *         <code>WebObjects.POSITION_NONE</code>.
	 */
	public int getRelativePosition();

	/**
	 * Sets the position of this metric relative to that of another metric.
	 * <p>
	 * Metrics of the dimensionality have the same attributes as their target
	 * objects. For example, a WebDimtyUnit for a metric has an extra field to
	 * keep the aggregation, filtering, and relative position of the metric.
	 * Physically, the item verifies what is displayed and how these objects are
	 * displayed in the dimensionality.
	 * 
	 * @param pPos An <code>int</code> corresponding to an appropriate
	 *            <code>WebObjects</code> enumerated relative position value,
	 *            such as <code>WebObjects.POSITION_PREVIOUS</code>,
	 *            <code>WebObjects.POSITION_NEXT</code>,
	 *            <code>WebObjects.POSITION_TOP</code>,
	 *            <code>WebObjects.POSITION_BOTTOM</code>, or
	 *            <code>WebObjects.POSITION_NONE</code>.
	 */
	public void setRelativePosition(int pPos);

	/**
	 * Returns the <code>WebDisplayUnit</code> object representing the target
	 * object of this <code>WebDimtyUnit</code> object.
	 * 
	 * @return A <code>WebDisplayUnit</code> object representing the target
	 *         object.
	 * @throws UnsupportedOperationException If the <code>WebDimtyUnit</code>
	 *             object's target is a prompt answer. Use
	 *             <code>getPromptAnswer</code> in such a case.
	 */
	public WebObjectInfo getTarget();

	/**
	 * Sets the target property of the dimensionality object. If the currently
	 * supported dimensionality already has a field corresponding to the new
	 * target, an error is returned. For example: <font size
	 * ="2">AttributeX</font>@<font size ="1">ID</font> cannot be used as a new
	 * target of the Dimensionality Object if the form of
	 * <font size="2">AttributeX</font>@<font size="2">Desc is present in the
	 * dimensionality.</font>
	 * <p>
	 * The destination target object must be a member of the same report or an
	 * exception is thrown.
	 * 
	 * @param info A <code>WebDisplayUnit</code> object representing the new
	 *            target object.
	 * @throws UnsupportedOperationException If the <code>WebDimtyUnit</code>
	 *             object is a prompt answer or the <code>WebDimtyUnit</code>
	 *             object was previously added to the <code>WebDimty</code>
	 *             object (by the <code>add</code> method) but not yet applied
	 *             to the report using the
	 *             <code>WebReportInstances.addInstance</code> method.
	 */
	public void setTarget(WebObjectInfo info);
}
