package com.ralrerix.web.objects;

/**
 * This interface allows you to obtain and modify the working set of a report or
 * template. A working set is the set of objects used to create the result set
 * of a report or template in their view form. This includes the attributes and
 * metrics on rows or columns, and in breaks, the filter, and settings. The
 * working set is not the same as the select, where, and group by columns of the
 * report.
 * @see com.ralrerix.web.objects.WebReportInstance
 * @see com.ralrerix.web.objects.WebTemplate
 */
public interface WebWorkingSet {
    /** Returns the filter that is currently applied to the working set's report or template.
     *  @return A WebFilter object containing the current filter of this working set, or null if there is no filter.
     *  @throws WebObjectsException if an error occurs with the Web Objects object space. */
    public WebFilter getFilter() throws WebObjectsException;

    /** retuns list of WebObjectInfo which exists in the working set for the specified filter
     * @return SimpleList containing WebObjectInfo object
     **/
    public SimpleList getObjectFilter();

    /** Returns all the objects in the working set broken into folders by object type.
     * To obtain the objects of display type, use
     * @see #getWorkingSetObjects(int, int)
     * @return A WebFolder object in which the working set objects are broken into folders by object type.
     * @throws WebObjectsException if an error occurs with the Web Objects object space.
     * **/
    public WebFolder getWorkingSetObjects() throws WebObjectsException;

    /**
     * Returns the objects of the requested display types broken into folders by object type.
     * @param desiredView The view type for which to return the objects.
     *    @see com.ralrerix.web.objects.WebEnumConstants#VIEW_INVALID
     *    @see com.ralrerix.web.objects.WebEnumConstants#VIEW_TITLE
     *    @see com.ralrerix.web.objects.WebEnumConstants#VIEW_PAGE
     *    @see com.ralrerix.web.objects.WebEnumConstants#VIEW_BROWSE
     *    @see com.ralrerix.web.objects.WebEnumConstants#VIEW_GRID
     *    @see com.ralrerix.web.objects.WebEnumConstants#VIEW_OBJECT
     * @param reportView The report view whose working set you want.
     *    @see com.ralrerix.web.objects.WebEnumConstants#WORKINGSET_REPORT_VIEW
     *    @see com.ralrerix.web.objects.WebEnumConstants#WORKINGSET_TEMPLATE_VIEW
     * @return A WebFolder object in which the working set objects are broken into folders by object type.
     * @throws WebObjectsException if an error occurs with the Web Objects object space.
     * **/
    public WebFolder getWorkingSetObjects(int desiredView, int reportView) throws WebObjectsException;

    /** Obtains the alias of a report object in the working set, if any.
     * @param rdo A WebObjectInfo object representing the report object whose alias you want.
     * @return String representing the object's alias.
     * @throws IllegalArgumentException if the input WebObjectInfo is not on the working set. **/
    public String getAlias(WebObjectInfo rdo) throws IllegalArgumentException;

    /** Returns whether the object corresponding to the given WebObjectInfo is on the template as well as the working set.
     * @param rdo A WebObjectInfo object representing the object whose template information you want.
     * @return True if the object is on the template, and false if it is not. **/
    public boolean isOnTemplate( WebObjectInfo rdo );

    /** Returns the WebElementSource collection that provides a navigation path between the objects on the working set.
     * This collection is read-only.
     * @return A WebElementSource that provides the navigation path through the Dependents collection on the working set objects.
     * **/
    public WebElementSource getElementSource();

    /** Removes a report unit from the working set and returns the ReportInstance to a dirty state.
     * The caller MUST call save on a WebReportInstance object in order to re-execute the ReportInstance
     * on the server (or use WebReportInstance.removeUnit() which re-executes the ReportInstance automatically.)
     *
     * @param rdo A WebObjectInfo interface representing the working set object that should be removed.
     *            Passing null for this parameter is undefined.
     * @return  A WebReportInstance interface representing the modified ReportInstance.
     * @throws WebReportValidationException if the metric on the report cannot parse against the report it is
     *            removed from. If using the Java Web Objects API the user should catch this exception and retry,
     *            acquiring a different adhoc ReportInstance. */
    public WebReportInstance removeUnit( WebObjectInfo rdo ) throws IllegalArgumentException, WebObjectsException, WebReportValidationException;

    /** Removes a report unit from the working set and returns the ReportInstance to a dirty state.
     * The caller MUST call save on a WebReportInstance object in order to re-execute the ReportInstance
     * on the server (or use WebReportInstance.removeUnit() which re-executes the ReportInstance automatically.)
     *
     * @param rdo A WebObjectInfo interface representing the working set object that should be removed.
     *            Passing null for this parameter is undefined.
     * @param removeDependents if this parameter is true, dependents of this object will be removed.
     *            Otherwise, only the parent is removed.
     * @return  A WebReportInstance interface representing the modified ReportInstance.
     * @throws WebReportValidationException if the metric on the report cannot parse against the report it is removed from.
     *            If using the Java Web Objects API the user should catch this exception and retry, acquiring a different adhoc ReportInstance. */
    public WebReportInstance removeUnit(WebObjectInfo rdo, boolean removeDependents) throws IllegalArgumentException, WebObjectsException, WebReportValidationException;

    /** Returns the forms specified for a given attribute in the given working set.
     * @param attribute A WebObjectInfo interface representing the attribute whose forms you want.
     * @return A WebAttributeForms interface containing the displayed forms of the requested attribute.
     * @throws IllegalArgumentException if the specified attribute is not on the working set or is on the
     *            working set and is not an attribute.
     * @throws UnsupportedOperationException if the working set is null.
     * @see #getWorkingSetForms(WebAttribute)
     * @see #getAllForms(WebAttribute) **/
    public WebAttributeForms getForms(WebObjectInfo attribute) throws IllegalArgumentException, UnsupportedOperationException;

    /** Returns the formula of a metric on the working set.
     * If the metric does not have a formula, this function returns an empty string.
     * @param metric The metric for which you want the formula.
     * @return The formula of the requested metric.
     * @throws IllegalArgumentException if the input metric is not on the working set. */
    public String getFormula(WebMetric metric) throws IllegalArgumentException;

    /** Checks whether the given metric on the working set is a derived metric.
     * @return True if the metric is derived and false if it is not.
     * @throws IllegalArgumentException if the input metric is not on the working set. */
    public boolean isDerivedMetric(WebMetric metric) throws IllegalArgumentException;


    /** Returns the sort option for this working set.
     *  @return An integer representing the sort-by option for this working set:
     *  <ul>
     *  <li> 0: Sort attributes by ID values.
     *  <li> 1: Sort attributes by description values.
     *  <li> 2: Sort attributes by form sort.
     *  </ul>
     *  @see #setSortBy
     */
    public int getSortBy();

    /** Sets the sort option for this working set. 
     *  @param sortOption An integer representing the sort-by option for this working set:
     *  <ul>
     *  <li> 0: Sort attributes by ID values.
     *  <li> 1: Sort attributes by description values.
     *  <li> 2: Sort attributes by form sort.
     *  </ul>
     *  @see #getSortBy	  */
    public void setSortBy(int sortOption);

    /** Returns whether the attributes in the working set are sorted in ascending order.
     *  @return <code>true</code> if they are sorted ascending; <code>false</code> if they are not.
     *  @see #setSortAsc  */
    public boolean isSortAsc();

    /** Sets whether the attributes in the working set are sorted in ascending order.
     *  @param ascending <code>true</code> to sort ascending ; <code>false</code> to not sort ascending.
     *  @see #isSortAsc
     */
    public void setSortAsc(boolean ascending);

    /** Returns the object within the working set with the passed name.
     * @param name The name of the requested object.
     * @param objectType Specifies the object type, @see EnumDSSXMLObjectTypes
     * @return A WebObjectInfo representing the working set object with the given name.
     * @throws IllegalArgumentException if the requested name is not on the working set. */
    public WebObjectInfo getObjectByName(String name, int objectType) throws IllegalArgumentException;

    /**
     * Returns the object information for the object based on the specified
     * objectId, from the working set.
     * 
     * @param objectId
     *            The unique ID of the object
     * @param objectType
     *            The type of the object,as defined in
     *            com.ralrerix.utils.xml.EnumDSSXMLObjectTypes
     * @return WebObjectInfo for the object.
     * @throws IllegalArgumentException
     *             If the specified object is not on the working set.
     */
    public WebObjectInfo getObject(String objectId, int objectType) throws IllegalArgumentException;

    /** Returns the object within the working set with the passed name.
     * @param name The name of the requested object.
     * @return A WebObjectInfo representing the working set object with the given name.
     * If the object name is not found, this method returns null. */
    public WebObjectInfo optObject(String name) throws IllegalArgumentException;

    /** Returns the attribute forms of the given attribute on the working set.
     * The forms returned include only the allowed forms of the requested attribute.
     * If a template is included, this method returns the intersection of the forms on the
     * working set and the forms on the template. **/
    public WebAttributeForms getWorkingSetForms( WebAttribute attribute  )  throws IllegalArgumentException;

    /** Returns the attribute forms of the given attribute that are displayed in the Grid or
     * Grid and Graph view. <br>
     * This method acts like getContainers(WebEnumConstants.VIEW_GRID) for the requested
     * attribute; however, it returns only the displayed forms of the requested attribute.
     * In contrast, a Containers collection contains all of the forms
     * (that is, the forms in the working set filtered by the using the 
     * asterisk (*) in the template) regardless of whether they are displayed.
     *
     * @param attribute The attribute for which you want the displayed forms.
     * @return A WebAttributeForms object containing the displayed forms of the requested attribute.
     * @throws UnsupportedOperationException if the working set is null.
     * @throws IllegalArgumentException if the requested attribute is not on the working set or the object
     *            is not an attribute.  */
    public WebAttributeForms getViewForms( WebAttribute attribute )  throws IllegalArgumentException, UnsupportedOperationException;

    /** Returns all the attribute forms for the given attribute on the working set. <br>
     * This method acts like getContainers(WebEnumConstants.VIEW_OBJECT) for the requested
     * attribute; however, it returns only the forms for the requested attribute.
     * It does not return any forms that are on the working set, but are not a form
     * of this particular attribute.
     *
     * @param attribute The attribute for which you want all forms.
     * @return A WebAttributeForms object containing all the forms of the requested attribute.
     * @throws UnsupportedOperationException if the working set is null.
     * @throws IllegalArgumentException if the requested attribute is not on the working set or the object is
     *            not an attribute. */
    public WebAttributeForms getAllForms( WebAttribute attribute ) throws IllegalArgumentException, UnsupportedOperationException;

    /** Checks if the requested form of the given attribute is on the working set.
     * This method checks the working set of the specified object.
     * If a template is included, the form must be on the template and working set.
     *
     * @param attribute The attribute containing the form for which you want information.
     * @param attributeForm The form for which you want information.
     * @return True if the form is on the working set.
     * @throws IllegalArgumentException if the given attribute is not on the working set or the object is not an attribute.
     * @throws UnsupportedOperationException if the working set is null. */
    public boolean isFormOnWorkingSet( WebAttribute attribute, WebAttributeForm attributeForm ) throws UnsupportedOperationException;

    /** Checks if the requested form of the given attribute is present in the attribute's containers.
     * It does not check if the form is displayed.
     * To check if the form is displayed, use
     * @see #getViewForms(WebAttribute)
     * @param attribute The attribute containing the form for which you want information.
     * @param attributeForm The form for which you want information.
     * @return True if the form is in the attribute's Containers.
     * @throws IllegalArgumentException if the given attribute is not on the working set or the object is not an attribute.
     * @throws UnsupportedOperationException if the working set is null.
     * @see #getViewForms(WebAttribute)
     */
    public boolean isFormOnView( WebAttribute attribute, WebAttributeForm attributeForm ) throws UnsupportedOperationException;

    /** Adds the specified object to the working set.<br>
     * To include the template, call edit on the ReportInstance or Template
     * before calling this method.
     * @param rdo A WebObjectInfo interface representing the object to add to the working set.
     * @throws  WebObjectsException if an error occurs in the Web Objects object space.
     * @throws IllegalArgumentException if the working set specified is null.
     * @throws  IllegalArgumentException if the object to be added cannot be cast to a AddIn or AddInValue. */
    public void add( WebObjectInfo rdo ) throws WebObjectsException, UnsupportedOperationException, IllegalArgumentException;

    /** Returns the running limit summary expression. 
     *  @param summaryType An integer representing the limit summary type:
     *  <ul>
     *  <li> 0: The summary type to be used for the running score when editing a Scorecard.
     *  <li> 1: The summary type to be used for the cumulative score when editing a Scorecard.
     *  </ul>
     */
     public WebExpression getLimitSummary(int summaryType) throws WebObjectsException;

     /** Returns the limit expression set on the given working set unit.
      *  @param rdo The working set object whose limit you want.
      *  @return A WebExpression holding the limit of the given unit.
      */
     public WebExpression getUnitLimit(WebObjectInfo  rdo);

    /** Returns the limit expression set on the metrics of the working set.
     * @return A WebExpression holding the metrics limit.
     */
     public WebExpression getMetricsLimit();

    /** Returns the attribute forms of the given attribute on the template for the working set.<br>
     * The forms returned are the forms for the given attribute on the template.
     * The forms do not contain an asterisk (&#42;).
     *  @param attribute - The attribute for which you want the forms.
     *  @return A WebAttributeForms object containing the forms for the given attribute on the template for the given working set.
     * @throws IllegalArgumentException if the attribute is null.<BR>
     * if the attribute is not on the working set.<BR>
     * if the object is not an attribute.
     */
    public WebAttributeForms getTemplateForms( WebAttribute attribute ) throws IllegalArgumentException;

    /**
     * Identifies whether or not an MDX cube object can be added to the editable working set.
     */
    public boolean canAddMDXUnit( WebMDXDisplayUnit mdxObject ) throws WebObjectsException;
    
    /**
     * Allows for XDA information to be stored directly on the working set's object info collection
     * @param oiObject
     * @param sXDADimId
     * @param sXDACubeId
     */
    public void setXdaInfo(WebObjectInfo oiObject, String sXDADimId, String sXDACubeId);
    
    /**
     * Returns the dimension ID for the index WebObjectInfo passed in
     * Same as accessing the "sXDADimId" dynamic propertyEx on the object info
     * @param ii
     * @return XDA dimension id
     */
    public String getXdaDimensionId(WebObjectInfo ii);
    
    /**
     * Returns the hierarchy ID for the index WebObjectInfo passed in
     * Same as accessing the "sXDACubeId" dynamic propertyEx on the object info
     * @param ii
     * @return XDA hierarchy id
     */
    public String getXdaHierarchyId(WebObjectInfo ii);
    
    /**
     * Returns the browse forms of the given attribute as held in the working set. This follows the
     * same pattern as getViewForms and getAllForms: IllegalArgumentException when the attribute is
     * not usable on the working set, and UnsupportedOperationException when no working set exists.
     */
    public WebAttributeForms getBrowseFormsInWorkingSet( WebAttribute attribute )  throws IllegalArgumentException, UnsupportedOperationException;
    
	 /**
	  * Information about whether or not the object has derived elements. This is determined by a derived element in the working set.
	  * @param objectInfo WebObjectInfo of the object to check for a derived element.
	  * @return boolean of whether or not the object has a derived element.
	  */
	 public boolean hasDerivedElements(WebObjectInfo objectInfo) throws IllegalArgumentException, UnsupportedOperationException;
	 
	 /**
	  * Use to get information about the derived elements of a passed in object.
	  * @param objectInfo WebAttribute of the object to get derived element info for.
	  * @return WebDerivedElements object containing information about the derived element.
	  */
   public WebDerivedElements getDerivedElements(WebAttribute objectInfo);
   
	 /**
	  * Information about whether or not there is a view filter applied to the object. This is determined by a view filter in the working set.
	  * @param objectInfo WebObjectInfo of the object to explore.
	  * @return boolean of whether or not the object has a view filter applied to it.
	  */
	 public boolean hasViewFilterOn(WebObjectInfo objectInfo);
	 
	 /**
	  * Get the name of the XDA technical name. Used for drill functionality.
	  * @param objectInfoImpl WebObjectInfo of the object to explore.
	  * @return String of the expression for the technical name of the XDA object. Example "[Calendar]" for XDA Time hierarchy.
	  */
	 public String getXDATechnicalName (WebObjectInfo objectInfoImpl);
	 
	 /**
	  * Whether or not a WebAttribute is a passthrough attribute.
	  * @param object of the object to check if it has passthrough attribute.
	  * @return boolean whether or not the object is a passthrough attribute.
	  */
	 public boolean isPassThrough(WebObjectInfo object);
	 
	 /**
	  * Whether or not a WebObjectInfo is an attribute with definite elements.
	  * @param attribute the attribute you are checking to see if it's derived.
	  * @return boolean true if the attribute is derived on a template, and false otherwise.
	  * @throws IllegalArgumentException if the requested object is not in the working set.
	  */
	 public boolean isDerivedAttribute(WebAttribute attribute) throws IllegalArgumentException;
	 
	 /**
	  * Get data type of a passed in WebObjectInfo.
	  * @param object used to get data type of.
	  * @return int of the data type to pass along to drill map.
	  */
	 public int getObjectDataType(WebObjectInfo object) throws IllegalArgumentException;
	 
	 /**
	  * Whether or not a WebAttribute is a locked attribute.
	  * @param attribute the attribute you are checking to see if it's locked.
	  * @return boolean true if the attribute is locked on a template, and false otherwise.
	  * @throws IllegalArgumentException if the requested object is not in the working set.
	  */
	 public boolean isLockedAttribute(WebAttribute attribute) throws IllegalArgumentException;
	 /**
	  * Returns the arity of a specific WebAttribute
	  * @param attribute the attribute you are getting the arity of
	  * @return int of the arity of the WebAttribute
	  * @throws IllegalArgumentException if the requested object is not in the working set or is not a WebAttribute
	  * or is an XDA attribute
	  */
	 public int getArity(WebAttribute attribute) throws IllegalArgumentException;
}
