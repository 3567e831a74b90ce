package com.ralrerix.web.objects;

/**
 * The <CODE>WebDrillInstance</CODE> interface represents the drilling-instance
 * functionality that the
 * {@link com.ralrerix.web.objects.WebDrillInstanceImpl
 * com.ralrerix.web.objects.WebDrillInstanceImpl} class implements.
 */
public interface WebDrillInstance {

	/**
	 * Drills a base report instance using the drilling properties set in
	 * <CODE>WebDrillInstance</CODE>.
	 * 
	 * @return A report instance.
	 * @throws WebObjectsException
	 */
	public abstract WebReportInstance drill() throws WebObjectsException;

	/**
	 * Drills a base report instance using a specified drilling XML. Specified
	 * settings supersede the drilling settings defined by the drilling
	 * properties.
	 * 
	 * @param drillXML
	 *            A drilling XML that specifies some of the object drilling
	 *            settings.
	 * @return A report instance.
	 * @throws WebObjectsException
	 */
	public abstract WebReportInstance drill(String drillXML) throws WebObjectsException;

	/**
	 * Returns the <CODE>WebTemplateUnit</CODE> object related to this
	 * <CODE>WebDrillInstance</CODE>.
	 * 
	 * @return The <CODE>WebTemplateUnit</CODE> object related to this
	 *         <CODE>WebDrillInstance</CODE>. If this report does not define a
	 *         unit, a null is returned.
	 * @throws WebObjectsException
	 */
	public abstract WebTemplateUnit getDrillTemplateUnit() throws WebObjectsException;

	/**
	 * Defines a template unit on which to drill a report.
	 * 
	 * @param unit
	 *            A <CODE>WebTemplateUnit</CODE> object whose position in the
	 *            report's template is used to drill the report.
	 */
	public abstract void setDrillTemplateUnit(WebTemplateUnit unit);

	/**
	 * Defines the location of a template unit to drill on a report.
	 * 
	 * @param axis
	 *            (type int) The axis, or area, of the template that contains
	 *            the unit, for example, the rows, columns, or pages.Use the
	 *            following axis constants to determine the area of the report's
	 *            template:
	 *            <UL>
	 *            <LI>{@link com.ralrerix.web.objects.EnumWebAxis#AXIS_ROWS
	 *            com.ralrerix.web.objects.EnumWebAxis.AXIS_ROWS}</LI>
	 *            <LI>{@link com.ralrerix.web.objects.EnumWebAxis#AXIS_COLS
	 *            com.ralrerix.web.objects.EnumWebAxis.AXIS_COLS}
	 *            </LI>
	 *            <LI>{@link com.ralrerix.web.objects.EnumWebAxis#AXIS_PAGES 
	 *            com.ralrerix.web.objects.EnumWebAxis.AXIS_PAGES}
	 *            </LI>
	 *            </UL>
	 * @param position
	 *            The position of the unit on to drill. 
	 */
	public abstract void setDrillTemplateUnit(int axis, int position);

	/**
	 * Specifies drilling result elements using a <CODE>WebDrillElements</CODE>
	 * object.
	 * 
	 * @return A <CODE>WebDrillElements</CODE> object.
	 */
	public abstract WebDrillElements getDrillElements();

	/**
	 * Returns the base report instance that contains this
	 * <CODE>WebDrillInstance</CODE>.
	 * 
	 * @return A report instance.
	 */
	public abstract WebReportInstance getBaseInstance();

	/**
	 * Returns a report drilling XML .<P>
	 * Note:<BR>If a null is returned, or the XML does not have the correct
	 * format, the result that cannot be interpreted by the drilling service.
	 * 
	 * @return A report drilling XML.
	 * @throws WebObjectsException
	 */
	public abstract String getDrillXML() throws WebObjectsException;

	/**
	 * Returns a <CODE>WebDrillActions</CODE> object.
	 * 
	 * @return A <CODE>WebDrillActions</CODE> object.
	 */
	public abstract WebDrillActions getDrillActions();

	/**
	 * Defines drill actions by which to drill a report.
	 * 
	 * @param pathID
	 *            A type int. The location of the action in a template's drill
	 *            map. To get the locations of actions in the template's drill
	 *            map, use a
	 *            {@link com.ralrerix.web.objects.WebDrillMap
	 *            com.ralrerix.web.objects.WebDrillMap} object.
	 * @throws IllegalArgumentException, WebObjectsException
	 */
	public abstract void loadActionsFromDrillPath(int pathID) throws IllegalArgumentException, WebObjectsException;

	/**
	 * Defines drill actions by which to drill a report.
	 * 
	 * @param drillPath
	 *            A <CODE>WebDrillPath</CODE> object whose set of drill actions
	 *            is used as a default for drilling.
	 */
	public abstract void loadActionsFromDrillPath(WebDrillPath drillPath);

	/**
	 * Returns a report's drilling map.
	 * 
	 * @return A drilling map.
	 * 
	 */
	public abstract WebDrillMap getDrillMap() throws WebObjectsException;

	/**
	 * Determines whether the current elements on the report's page-by axis are
	 * added to the drilling XML as drill elements.
	 * 
	 * @param onoff
	 *            If true, the current elements on the report's page-by axis
	 *            are added as drill elements.
	 */
	public abstract void setFilterOnPageBy(boolean onoff);

	/**
	 * Checks whether the current elements on the report's page-by axis are
	 * added to the drilling XML as drill elements.
	 * 
	 * @return If true, the current elements on the report's page-by axis are
	 *         added as drill elements.
	 */
	public abstract boolean getFilterOnPageBy();

}
