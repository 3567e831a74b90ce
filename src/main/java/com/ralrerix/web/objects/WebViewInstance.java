package com.ralrerix.web.objects;

/**
 * A view instance of a result set: gives access to its template, grid and graph data, drilling,
 * working set and template property sets.
 */
public interface WebViewInstance {
    /**
     * Gets the template for this view instance.
     * 
     * @return the template
     * 
     */
    public abstract WebTemplate getTemplate() throws WebObjectsException;

    /**
     * Gets the grid data for this view instance.
     * 
     * @return the grid data
     * 
     */
    public abstract WebGridData getGridData() throws WebObjectsException;

    /**
     * Gets the graph object for this view instance.
     * 
     * @return The graph.
     * 
     */
    public abstract WebGraph getGraphObject() throws WebObjectsException;

    /**
     * Retrieves the WebDrillInstance interface to perform drill operation on
     * ResultSetInstance.
     * 
     * @see WebDrillInstance
     * 
     */
    public abstract WebDrillInstance getDrillInstance() throws WebObjectsException;

    /**
     * Gets the WebWorkingSet object to save the global working set for later use
     * to extract initial working set. A global WorkingSet contains all elements
     * displayed on Template and Filter. Note: use
     * <code>setInitialSetByWorkingSet</code> to set WorkingSet to
     * DataSourceCompositeDefinition object.
     * 
     */
    public abstract WebWorkingSet getWorkingSet() throws WebObjectsException;

    // -------------------------------------------
    // Property set related methods
    // -------------------------------------------

    /**
     * Gets the property set filter for this instance.
     * 
     * @return an array of property set include/exclude filters
     * 
     */
    public abstract SimpleList getTemplatePropertySetFilter();

    /**
     * Gets the template property sets for this instance
     * 
     * @return the template property sets
     * 
     */
    public abstract WebPropertyGroup getTemplatePropertySets() throws WebObjectsException;

    /**
     * Gets a property set given its name.
     * 
     * @param propertySetName
     *            The name of the property.
     * 
     * @return The template property set with the specified name.
     * 
     * @throws IllegalArgumentException
     *             Is thrown if the <i>propertySetName
     *             </i> does not exist.
     */
    public abstract WebPropertySet getTemplatePropertySet(String propertySetName)
            throws WebObjectsException, IllegalArgumentException;

    /**
     * Sets a property in a property set.
     * 
     * @param propertySetName
     *            The name of the property set.
     * @param key
     *            The property name.
     * @param value
     *            The property value.
     * 
     * @exception IllegalArgumentException
     *                Is thrown under one of the following conditions:
     *                <ul>
     *                <li>The <i>propertySet</i>does not exist.
     *                <li>The <i>key</i>does not exist.
     *                <li>The <i>value</i>does not exist.
     *                <li>The Key/value pair are not correct.
     *                </ul>
     */
    public abstract void setTemplateProperty(String propertySetName, String key, String value)
            throws WebObjectsException, IllegalArgumentException;

    /**
     * Resets a property in a property set to it's default value.
     * 
     * @param propertySetName
     *            Name of the property set.
     * 
     * @param key
     *            The property name.
     * 
     * @exception IllegalArgumentException
     *                Is thrown under one of the following conditions:
     *                <ul>
     *                <li><i>propertySetName</i>does not exist.
     *                <li><i>key</i>does not exist.
     *                </ul>
     */
    public abstract void setDefaultForTemplateProperty(String propertySetName, String key)
            throws IllegalArgumentException, WebObjectsException;

    /**
     * This method should return a WebVisualizationSettings object which
     * describes if this document contains a grid or a graph, and what the
     * default graph type is.
     */
    public abstract WebVisualizationSettings getVisualizationSettings() throws WebObjectsException;

    /**
     * This method should return a WebGridWidths object which describes the set
     * of widths which have been specified for each column.
     */
    public abstract WebGridWidths getGridWidths() throws WebObjectsException;

    /**
     * Whether this instance is read-only; the effect on the setters depends on the implementing
     * class.
     */
    public abstract boolean isReadOnly();
    
    /**
     * Method to get the limit definition on the metric position 
     */
    public WebExpression getLimitSummary(int metricPosition) throws WebObjectsException;
    
    /**
     * Method for diagnostics purposes. Checks if the report CSS is to be applied to the document XML
     */
    public Boolean shouldAppendCSS();
    
	/**
	 * Method to construct and get an empty WebDerivedElements Object
	 * for holding a collection of non-owned WebDerivedElement Objects
	 * @param referenceAttribute The attribute created as a placeholder for
	 * holding the derived element definitions
	 * @return Empty WebDerivedElements object with the filter bound to the referenceAttribute
	 * @throws WebObjectsException
	 * @throws UnsupportedOperationException
	 * @throws IllegalArgumentException thrown if unexpected attribute is specified.
	 * I.e., IStringGroupType is not the attribute form returned 
	 * at runtime by SDK caller.
	 */
	public WebDerivedElements getDerivedElements(WebAttribute referenceAttribute) throws WebObjectsException, UnsupportedOperationException, IllegalArgumentException;

}
