package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;

/**
 * This interface defines what an object must implement if it wants to host
 * a working set.
 */
interface WorkingSetHost {
    /**
     * The flag asks for the old prompt even when a newer one exists.
     */
    WebFilter getBaseFilter(boolean bReturnOldPromptEvenIfNewExists) throws WebObjectsException;

    WebTemplate getTemplate() throws WebObjectsException;

    /**
     * The create flag controls whether a template is created when none exists yet.
     */
    WebTemplate getTemplate(boolean create) throws WebObjectsException;

    /**
     * This lets a caller check for a template without calling getTemplate and so without possibly
     * creating one.
     */
    boolean hasTemplate();

    String getMessageID();
    
    /**
     * Fills the working set's folder, which the working set then returns, with
     * all the objects used for populating a report instance object.
     * Note: Normally this method should not require 
     * the report instance to be in RW mode. However, this method is currently 
     * being used by the Execute method to construct the Executable folder 
     * and since this method requires being in RW mode, the execute method will 
     * only execute a Report in RW mode, ignoring what mode the store's execution mode
     * is set to.
     */
    public void getWorkingSetFolder() throws WebObjectsException;

    /**
     * Returns container responsible for working set persistance.
     */
    public WebObjectInfoImpl getDependentContainer();

    /**
     * Mark owner of a working set as modified, so it needs new Object ID.
     */
    public void setWorkingSetModified(boolean bModified);
    
    
    /**
     *  Called by the working set when the allForms are reset on one of it's
     *  attributeForms, since the working set keeps all the profile info in one
     *  spot, the host needs to know if one of it's own forms have been flushed.
     *  A presence of the host in the profile environment may effect anything,
     *  positively postfixing it's forms, to recalculating the origin when moved,
     *  to indicating it's self as "expired" and in need of refresh.
     *  
     * This method is here to give the host an opprotunnity to do such things.
     */
    /**
     * This flush is really aimed for the viewForms, but it's here for completeness.
     * @param attributeId
     */
    public void onResetForms(String attributeId);

    /**
     * Add a baseUnit to the working set host. This is the only way a deferred
     * deltas persistance can be maintained. Non base units deltas are not
     * deferrable.
     * 
     * @param object
     */
    public void addBaseUnit(WebObjectInfo object);

    /**
     * Removes a baseUnit from working set host. When acting upon this 
     * change the host should probably consider marking it's viewFilters 
     * as dirty and calling it's onAdvancedWorkingSetModified.
     * @param object
     * @param removeUncheckedPlaceholderToken false if we should remove the element even though it is used as a placeholder
     * @return  a WebReportInstance in the case the WebElement is used as a 
     * placeholder in the view templates and the report was successfully cloned
     * or null otherwise
     * @throws IllegalArgumentException if element is used as a placeholder in the view templates
     * and we were unable to clone the report
     * @throws WebReportValidationException if the report is not valid
     * @throws WebObjectsException  in case of run time errors
     */
    public WebReportInstance removeBaseUnit(WebObjectInfo object, boolean removeUncheckedPlaceholderToken) 
    throws  IllegalArgumentException, 
            WebObjectsException, 
            WebReportValidationException;


    /**
     * Add a base form to the working set host. This is the only way a deferred
     * deltas persistance can be maintained. Non base forms deltas are not
     * deferrable.
     * 
     * @param attributeId
     * @param attributeFormId
     */
    public void onAddBaseForm(String attributeId, String attributeFormId);

    /**
     * Remove a base form to the working set host. This is the only way a deferred
     * deltas persistance can be maintained. Non base forms deltas are not
     * deferrable.
     * 
     * This may have impact on the host. 
     * 
     * @param attributeId
     * @param attributeFormId
     */
    public void onRemoveBaseForm(String attributeId, String attributeFormId);
    
    /**
     * Add a view form to the working set host. This is the only way a deferred
     * deltas persistance can be maintained. Non base forms deltas are not
     * deferrable.
     * 
     * This does not need to have an impact on the host, aside for marking 
     * it's viewTemplate applicable filters as dirty.
     * 
     * @param attributeId
     * @param attributeFormId
     * @param groupByID
     */
    public void onAddViewForm(String attributeId, String attributeFormId, int groupByID);

    /**
     * Remove a view form from the working set host. This is the only way a deferred
     * deltas persistance can be maintained. Non base forms deltas are not
     * deferrable.
     * 
     * This does not need to have an impact on the host, aside for marking 
     * it's viewTemplate applicable filters as dirty.
     * 
     * @param attributeId
     * @param attributeFormId
     */
    public void onRemoveViewForm(String attributeId, String attributeFormId);

    /**
     * Add a view form to a specific view instance of the working set host. 
     * This is the only way a deferred deltas persistance can be maintained. 
     * Non base forms deltas are not deferrable.
     * 
     * 
     * @param viewInstance
     * @param attributeId
     * @param attributeFormId
     * @param groupById
     */
    public void onAddViewForm(WebViewInstanceImpl viewInstance, String attributeId, String attributeFormId, int groupById);

    /**
     * Remove a view form from a specific view instance of the working set host. 
     * This is the only way a deferred deltas persistance can be maintained. 
     * Non base forms deltas are not deferrable.
     * 
     * 
     * @param viewInstance
     * @param attributeId
     * @param attributeFormId
     */
    public void onRemoveViewForm(WebViewInstanceImpl viewInstance, String attributeId, String attributeFormId);

    /**
     * Is owner of this working set in RW mode
     */
    public boolean isRW();

    /**
     *  Returns the RW unit info
     * @return RW unit info
     */
    public KeyedList<RWUnitInfo> getUnitInfos();

    /**
     * Returns whether we're in design mode (used by RW to avoid checking folder&compound equivalency)
     * @return whether we're in design mode
     */
    public boolean isDesignMode();
}
