/*
 * Declares what a running report offers as a view and result set. It covers template and filter
 * access, results as objects, XML or JSON, manipulation, saving, export formats, property sets,
 * datamart details, unit limits, expansion levels and status polling. Every member is abstract, so
 * all behaviour comes from implementing classes. Most methods that reach the report declare the
 * checked WebObjectsException. The plain flag, mode and limit accessors declare no exception.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.IContentConsumer;

public abstract interface WebReportInstance extends WebViewInstance,
        WebResultSetInstance {
    /**
     * Of the template and filter getters, only this one must be passed its boolean. getFilter has
     * both a no-argument form and a boolean form.
     */
    public abstract WebTemplate getTemplate(boolean executeReportIfNeeded) throws WebObjectsException;

    public abstract WebFilter getFilter() throws WebObjectsException;

    public abstract WebFilter getFilter(boolean executeIfNeeded) throws WebObjectsException;

    /**
     * Results come in three shapes: a WebReportData object, an XML string or a JSON string.
     */
    public abstract WebReportData getResults() throws WebObjectsException;

    public abstract String getResultsAsXML() throws WebObjectsException;

    public abstract String getResultsAsJSON() throws WebObjectsException;

    /**
     * Paired with setResultFlags. The flags are a plain int with no checked exception.
     */
    public abstract int getResultFlags();

    public abstract void setResultFlags(int resultFlags);

    public abstract WebResultWindow getResultWindow();

    public abstract WebWorkingSet getWorkingSet() throws WebObjectsException;

    /**
     * The boolean overload adds a check choice. Both forms return the same manipulation type.
     */
    public abstract WebReportManipulation getReportManipulator() throws WebObjectsException;

    public abstract WebReportManipulation getReportManipulator(boolean validateResultStatus)
            throws WebObjectsException;

    public abstract WebGraph getGraphObject() throws WebObjectsException;

    public abstract void setSaveAsFlags(int saveAsFlags);

    public abstract int getSaveAsFlags();

    public abstract int getSaveStateID();

    public abstract void setSaveAsDisplayMode(int displayMode);

    public abstract int getSaveAsDisplayMode();

    /**
     * The three saveAs overloads take a target folder plus an optional name and comment, and each
     * returns the saved object's info.
     */
    public abstract WebObjectInfo saveAs(WebFolder folder)
            throws WebObjectsException;

    public abstract WebObjectInfo saveAs(WebFolder folder,
            String name, String comment) throws WebObjectsException;

    public abstract WebObjectInfo saveAs(WebFolder folder,
            String name) throws WebObjectsException;

    /**
     * The directSave overloads add a description and flags step by step, and each returns a
     * WebReportInstance instead of object info.
     */
    public abstract WebReportInstance directSave(int displayMode)
            throws WebObjectsException;

    public abstract WebReportInstance directSave(int displayMode, String description)
            throws WebObjectsException;

    public abstract WebReportInstance directSave(int displayMode,
            String description, int flags) throws WebObjectsException;

    public abstract WebReportMessage getMessage() throws WebObjectsException;

    public abstract WebReportMessage getMessage(boolean populate)
            throws WebObjectsException;

    /**
     * PDF and binary Excel exports come back as byte arrays. Excel, CSV and plain-text exports
     * come back as strings.
     */
    public abstract byte[] getPDFData() throws WebObjectsException;

    public abstract String getExcelData() throws WebObjectsException;

    public abstract byte[] getExcelBinaryData() throws WebObjectsException;

    public abstract String getCSVData() throws WebObjectsException;

    public abstract String getPlainTextData() throws WebObjectsException;

    /**
     * IllegalStateException is unchecked but is listed so that callers see it.
     */
    public abstract byte[] getBinaryData() throws IllegalStateException,
            WebObjectsException;

    public abstract boolean isPrompted(boolean checkExternalReslist)
            throws WebObjectsException;

    public abstract SimpleList getPropertySetFilter(int type);

    public abstract WebPropertyGroup getPropertySets(int objectType)
            throws WebObjectsException;

    /**
     * Property access is keyed by object type and property-set name. The getter and both setters
     * declare IllegalArgumentException besides WebObjectsException.
     */
    public abstract WebPropertySet getPropertySet(int objectType,
            String propertySetName) throws WebObjectsException,
            IllegalArgumentException;

    public abstract void setProperty(int objectType, String propertySetName,
            String propertyName, String propertyValue)
            throws IllegalArgumentException, WebObjectsException;

    public abstract void setDefaultForProperty(int objectType,
            String propertySetName, String propertyName)
            throws IllegalArgumentException, WebObjectsException;

    public abstract WebGridWidths getGridWidths() throws WebObjectsException;

    public abstract WebResultSettings getResultSettings();

    public abstract boolean isSerializeReportData();

    public abstract void setSerializeReportData(boolean serializeReportData);

    public abstract WebSubscription createNewSubscription(int subType)
            throws WebObjectsException;

    public abstract WebTable getSourceTable() throws WebObjectsException;

    public abstract int getExecutionMode();

    public abstract void setExecutionMode(int executionMode);

    public abstract WebReportExportSettings getExportSettings();

    /**
     * The boolean lets callers ask for datamart info to be created. clearDatamartInfo declares no
     * exception.
     */
    public abstract WebDatamart getDatamartInfo(boolean create)
            throws WebObjectsException;

    public abstract boolean isDatamart() throws WebObjectsException;

    public abstract void clearDatamartInfo();

    public abstract boolean isDrilled();

    public abstract WebMDXCube getMDXCube() throws WebObjectsException;

    public abstract WebVisualizationSettings getVisualizationSettings()
            throws WebObjectsException;

    public abstract WebGraphLabels getGraphLabels(int labelImageType);

    public abstract void sendExportData(IContentConsumer consumer)
            throws WebObjectsException;

    /**
     * Declares both WebObjectsException and WebReportValidationException, so callers handle
     * validation failures apart from other errors.
     */
    public abstract String saveDerivedElements(String attributeID,
            String attributeForm, String parentIDs, String dsName,
            boolean allowDuplicates) throws WebObjectsException,
            WebReportValidationException;

    public abstract String getCubeName();

    /**
     * Limits are read and set by WebObjectInfo but removed by a unit ID string.
     */
    public abstract WebExpression getUnitLimit(WebObjectInfo unit);

    public abstract void setUnitLimit(WebObjectInfo unit,
            WebExpression limit);

    /**
     * Expansion levels are a plain int per WebAttribute, with a separate query for whether the
     * level is inherited.
     */
    public abstract void setDefaultExpansionLevel(WebAttribute unit,
            int level);

    public abstract int getDefaultExpansionLevel(WebAttribute unit);

    public abstract boolean isExpansionLevelInhereted(WebAttribute unit);

    public abstract void removeUnitLimit(String unitID);

    public abstract boolean isRepromptable();

    public abstract int getXdaType() throws WebObjectsException;

    public abstract int getDESourceMode(WebAttribute attribute)
            throws WebObjectsException;

    public abstract String pollStatusOnly(String windowSettings)
            throws WebObjectsException;
}
