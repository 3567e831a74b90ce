package com.ralrerix.web.objects;

import com.ralrerix.webapi.IContentConsumer;

/**
 * Executed report instance: results, export formats, save operations, properties and unit limits.
 */
public abstract interface WebReportInstance extends WebViewInstance,
        WebResultSetInstance {
    /**
     * The boolean form lets the caller pick whether to fetch the template; its exact meaning lives
     * in the implementation.
     */
    public abstract WebTemplate getTemplate(boolean paramBoolean) throws WebObjectsException;

    public abstract WebFilter getFilter() throws WebObjectsException;

    public abstract WebFilter getFilter(boolean paramBoolean) throws WebObjectsException;

    public abstract WebReportData getResults() throws WebObjectsException;

    public abstract String getResultsAsXML() throws WebObjectsException;

    public abstract String getResultsAsJSON() throws WebObjectsException;

    /**
     * Result flags are a bit mask that controls what the results hold.
     */
    public abstract int getResultFlags();

    public abstract void setResultFlags(int paramInt);

    public abstract WebResultWindow getResultWindow();

    public abstract WebWorkingSet getWorkingSet() throws WebObjectsException;

    public abstract WebReportManipulation getReportManipulator() throws WebObjectsException;

    public abstract WebReportManipulation getReportManipulator(boolean paramBoolean)
            throws WebObjectsException;

    public abstract WebGraph getGraphObject() throws WebObjectsException;

    public abstract void setSaveAsFlags(int paramInt);

    public abstract int getSaveAsFlags();

    public abstract int getSaveStateID();

    public abstract void setSaveAsDisplayMode(int paramInt);

    public abstract int getSaveAsDisplayMode();

    /**
     * The overloads differ only in which name or description strings go with the target folder.
     */
    public abstract WebObjectInfo saveAs(WebFolder paramWebFolder)
            throws WebObjectsException;

    public abstract WebObjectInfo saveAs(WebFolder paramWebFolder,
            String paramString1, String paramString2) throws WebObjectsException;

    public abstract WebObjectInfo saveAs(WebFolder paramWebFolder,
            String paramString) throws WebObjectsException;

    /**
     * Saves the instance directly with an integer option and returns a new instance.
     */
    public abstract WebReportInstance directSave(int paramInt)
            throws WebObjectsException;

    public abstract WebReportInstance directSave(int paramInt, String paramString)
            throws WebObjectsException;

    public abstract WebReportInstance directSave(int paramInt1,
            String paramString, int paramInt2) throws WebObjectsException;

    public abstract WebReportMessage getMessage() throws WebObjectsException;

    public abstract WebReportMessage getMessage(boolean paramBoolean)
            throws WebObjectsException;

    public abstract byte[] getPDFData() throws WebObjectsException;

    public abstract String getExcelData() throws WebObjectsException;

    public abstract byte[] getExcelBinaryData() throws WebObjectsException;

    public abstract String getCSVData() throws WebObjectsException;

    public abstract String getPlainTextData() throws WebObjectsException;

    /**
     * Declares IllegalStateException for calls in a state where binary data cannot be given.
     */
    public abstract byte[] getBinaryData() throws IllegalStateException,
            WebObjectsException;

    public abstract boolean isPrompted(boolean paramBoolean)
            throws WebObjectsException;

    public abstract SimpleList getPropertySetFilter(int paramInt);

    public abstract WebPropertyGroup getPropertySets(int paramInt)
            throws WebObjectsException;

    /**
     * Throws IllegalArgumentException for an unknown property set name.
     */
    public abstract WebPropertySet getPropertySet(int paramInt,
            String paramString) throws WebObjectsException,
            IllegalArgumentException;

    /**
     * The int picks which property group is changed; the three strings name the set, the property
     * and the new value.
     */
    public abstract void setProperty(int paramInt, String paramString1,
            String paramString2, String paramString3)
            throws IllegalArgumentException, WebObjectsException;

    public abstract void setDefaultForProperty(int paramInt,
            String paramString1, String paramString2)
            throws IllegalArgumentException, WebObjectsException;

    public abstract WebGridWidths getGridWidths() throws WebObjectsException;

    public abstract WebResultSettings getResultSettings();

    public abstract boolean isSerializeReportData();

    public abstract void setSerializeReportData(boolean paramBoolean);

    public abstract WebSubscription createNewSubscription(int paramInt)
            throws WebObjectsException;

    public abstract WebTable getSourceTable() throws WebObjectsException;

    public abstract int getExecutionMode();

    public abstract void setExecutionMode(int paramInt);

    public abstract WebReportExportSettings getExportSettings();

    public abstract WebDatamart getDatamartInfo(boolean paramBoolean)
            throws WebObjectsException;

    public abstract boolean isDatamart() throws WebObjectsException;

    public abstract void clearDatamartInfo();

    public abstract boolean isDrilled();

    public abstract WebMDXCube getMDXCube() throws WebObjectsException;

    public abstract WebVisualizationSettings getVisualizationSettings()
            throws WebObjectsException;

    public abstract WebGraphLabels getGraphLabels(int paramInt);

    public abstract void sendExportData(IContentConsumer paramIContentConsumer)
            throws WebObjectsException;

    /**
     * Beyond server errors, it may also throw WebReportValidationException when validation fails.
     */
    public abstract String saveDerivedElements(String paramString1,
            String paramString2, String paramString3, String paramString4,
            boolean paramBoolean) throws WebObjectsException,
            WebReportValidationException;

    public abstract String getCubeName();

    public abstract WebExpression getUnitLimit(WebObjectInfo paramWebObjectInfo);

    public abstract void setUnitLimit(WebObjectInfo paramWebObjectInfo,
            WebExpression paramWebExpression);

    public abstract void setDefaultExpansionLevel(WebAttribute paramWebAttribute,
            int paramInt);

    public abstract int getDefaultExpansionLevel(WebAttribute paramWebAttribute);

    /**
     * The method name is spelled "Inhereted"; implementations must use that same spelling.
     */
    public abstract boolean isExpansionLevelInhereted(WebAttribute paramWebAttribute);

    public abstract void removeUnitLimit(String paramString);

    public abstract boolean isRepromptable();

    public abstract int getXdaType() throws WebObjectsException;

    public abstract int getDESourceMode(WebAttribute paramWebAttribute)
            throws WebObjectsException;

    /**
     * Asks only for status, keyed by the given string.
     */
    public abstract String pollStatusOnly(String paramString)
            throws WebObjectsException;
}
