package com.ralrerix.web.objects;

/**
 * WebElement objects represent objects that have been transformed into element
 * objects according to user and group visibility based on Employee Table and
 * active filter. Compare to WebAttribute, which contains all elements of the
 * attribute.
 * <p>
 * Information about each element within the attribute collection that is
 * visible to the current user is available through the WebElements property of
 * the attribute.
 * <p>
 * When working with a WebAttribute Element, you can use this property to
 * determine the ID or attribute connection.
 */
public interface WebElement extends WebDisplayUnit {
    /**
     * Gets value indicating the location of the element in the element tree.
     * @return An int value indicating the location of the element in the
     *         element tree.
     */
    public int getKey();

    /**
     * Gets the type of element. This can be one of the ElementType values
     * defined in WebObjectConstants.
     * @return An int value indicating the element type.
     */
    public int getElementType();

    /**
     * Gets the unique identifier of the WebElement.
     * @return A String value containing the unique identifier of the
     *         WebElement.
     */
    public String getElementID();

    /**
     * Gets the name or description of the WebElement.
     * @return A String value containing the name or description of the
     *         WebElement.
     */
    public String getDisplayName();

    /**
     * Sets the name or description of the WebElement.
     * @param displayName
     */
    void setDisplayName(String displayName);

    /**
     * Gets a String array that contains browse values in all browse forms.
     * @return A String array contains all browse forms values.
     */
    public String[] getBrowseFormValues();

    /**
     * Returns the selected attribute data form's value based on the provided webAttrForm parameter.
     *
     * If the provided form is not in getBrowseForms, exception will be thrown.
     *
     * (In general, use getBrowseForms().get(i) to get WebAttributeForm objects).
     *
     * @param webAttrForm
     * @return the selected form's value
     * @throws WebObjectsException
     */
    String getBrowseFormValue(WebAttributeForm webAttrForm)
            throws WebObjectsException;

    /**
     * Gets the attribute representing the element.
     * @return A WebAttribute object representing the attribute.
     */
    public WebAttribute getAttribute();

    /**
     * Gets the target.
     * @return The value of target.
     */
    public WebObjectInfo getTarget();

    /**
     * Returns the displayed value as would be displayed for the column.
     * @return The value of raw value.
     */
    public String getRawValue();

    /**
     * Gets level restriction on this WebAttribute as it was entered by the
     * user.
     *
     * @return An int value indicating the level.
     */
    public int getLevel();

    /**
     * Sets level restriction on this WebAttribute as it was entered by the
     * user.
     *
     * @param level An int value indicating the level.
     */
    public void setLevel(int level);

    /**
     * Sets whether an element has an child or not.
     *
     * @param has A boolean. When true, the element has at least one child. When
     *            false, the element has no child.
     */
    void setHasChildren(boolean has);

    /**
     * Gets whether an element has an child or not.
     *
     * @return A boolean. When true, the element has at least one child. When
     *         false, the element has no child.
     */
    public boolean hasChildren();

    /**
     * Gets the semantics of the element.
     *
     * @return An int.
     */
    public int getSemantics();

    /**
     * Gets the weight of the element.
     *
     * @return The String representation of the weight.
     */
    public String getWeight();

    /**
     * Determines whether the element is null.
     *
     * @return True if the element is null.
     */
    public boolean isNullElement();

    /**
     * Gets the consolidation to which the element belongs.
     * @return The String represents the consolidation ID.
     */
    public String getConsolidationID();

    /**
     * Sets the consolidation to which the element belongs.
     * @param ID The String represents the consolidation ID to set.
     */
    public void setConsolidationID(String ID);
}
