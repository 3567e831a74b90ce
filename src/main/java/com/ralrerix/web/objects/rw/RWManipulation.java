package com.ralrerix.web.objects.rw;

import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPercentToTotalMetric;
import com.ralrerix.web.objects.WebRankMetric;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebSortConfig;
import com.ralrerix.web.objects.WebTokenStream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines methods for RW manipulations.
 */
public interface RWManipulation {

    /**
     * Commits changes to the report definition. 
     *
     * @return the RW instance for this report
     */
    RWInstance applyChanges() throws WebObjectsException;

    /**
     * Adds a new derived metric to the RW instance.
     *
     * @param parent - the key of the grid or graph unit whose child the new
     * derived metric is to be added to
     * @param name - the name of the derived metric
     * @param index - the position within the unit objects that the new metric will have
     * @param expression - the expression for the derived metric
     *
     * @return the RW instance for this report
     */
    RWInstance addDerivedMetricToTemplate(String parent, String name,
                                          int index, String expression) throws WebObjectsException;
    /**
     * Adds a new derived metric to the RW instance.
     *
     * @param parent - the key of the grid or graph unit whose child the new
     * derived metric is to be added to
     * @param name - the name of the derived metric
     * @param index - the position within the unit objects that the new metric will have
     * @param expression - the expression for the derived metric
     *
     * @return the RW instance for this report
     */
    RWInstance addDerivedMetricToTemplate(String parent, String name,
                                          int index, String expression, Boolean isDynamicAggregation) throws WebObjectsException;

    /**
     * Adds a new derived metric to the RW instance.
     *
     * @param parent - the key of the grid or graph unit whose child the new
     * derived metric is to be added to
     * @param name - the name of the derived data set
     * @param expression - the expression for the derived metric
     * @param measureLocale - the measure locale
     *
     * @return the RW instance for this report
     */
    RWInstance addDerivedMetricToDataSet(String parent, String name,
                                         String expression, boolean measureLocale) throws WebObjectsException;

    /**
     * Adds a data set to the RW instance.
     *
     * @param dataSetKey - the key of the new data set
     * @param level - the level that the new data set will have
     *
     * @return the RW instance for this report
     */
    RWInstance addDataSet(String dataSetKey, int level) throws WebObjectsException;

    /**
     * Adds a data set to the RW instance.
     *
     * @param dataSetKey - the key of the new data set
     * @param level - the level that the new data set will have
     * @param measureLocale - the measure locale
     *
     * @return the RW instance for this report
     */
    RWInstance addDataSet(String dataSetKey, int level, boolean mesureLocale)
        throws WebObjectsException;

    /**
     * Adds a data set to the RW instance.
     *
     * @param dataSetKeys - an array of keys to add as data sets
     * @param level - the level of the first data set added
     * @param measureLocale - the measure locale
     *
     * @return the RW instance for this report
     */
    RWInstance addDataSet(String[] dataSetKeys, int level, boolean measureLockale)
        throws WebObjectsException;

    /**
     * Adds a data set to the RW instance, replacing a data set, if needed.
     *
     * @param dataSetKeys - an array of keys to add as data sets
     * @param level - the level of the first data set added
     * @param measureLocale - the measure locale
     * @param replaceDataSet - flag that indicates whether to replace the current data set
     *
     * @return the RW instance for this report
     */
    RWInstance addDataSet(String[] dataSetKeys, int level, boolean measureLockale, boolean replaceDataSet)
        throws WebObjectsException;

    /**
     * Apply a style to the report.  
     *
     * @param styleKey - the key of the style
     * @param styleCatalogKey - the datasourceKey for the style catalog to use

     * @return RW instance for this report
     */
    RWInstance applyStyleByID(String styleKey,
                              String styleCatalogKey) throws WebObjectsException,
            WebReportValidationException;

    /**
     * Removes the specified unit in the definition of this RW instance.
     *
     * @param unitKey - the key of the RW unit to remove
     *
     * @return the RW node corresponding to the removed node
     */
    RWUnitDef removeUnit(String unitKey) throws WebObjectsException;

    /**
     * Moves the specified unit in the definition of this RW instance to a new location.
     *
     * @param unitKey - the key of the RW unit to move
     * @param targetKey - the key of the target RW unit that will be the parent
     * of the moved unit
     * @param prevKey - the key of the node after which the moved
     * unit will be placed
     *
     * @return - the RW node corresponding to the moved node
     */
    RWUnitDef moveUnit(String unitKey, String targetKey, String prevKey) throws WebObjectsException;

    /**
     * Copies the specified unit in this RW instance, with a new name, to a new location.
     *
     * @param unitKey - the key of the RW unit to copy
     * @param targetKey - the key of the target RW unit that will be the parent
     * of the moved unit
     * @param prevKey - the key of the node after which the copied
     * unit will be placed
     * @param name - the name of the new node
     *
     * @return the RW node corresponding to the moved node
     */
    RWUnitDef copyUnit(String unitKey, String targetKey, String prevKey, String name) throws WebObjectsException;

    /**
     * Copies the specified objects to the clipboard.
     *
     * @param unitKeys the unit keys to be copied
     */
    void copyToClipboard(String[] unitKeys) throws WebObjectsException;

    /**
     * Cuts the specified objects to the clipboard.
     *
     * @param unitKeys the unit keys to be cuted
     */
    void cutToClipboard(String[] unitKeys) throws WebObjectsException;

    /**
     * Paste the specified objects from the clipboard.
     *
     * @param target the grid or graph node that will be the target for the paste
     * @param selectedNodes - the nodes which are responsible for enabling paste
     *
     * @return An array of RW units added
     */
    RWUnitDef[] pasteFromClipboard(String target,
                              String[] selectedNodes) throws WebObjectsException;

    /**
     * Converts a data set to a grid or graph template and applies this change to the RW instance.
     *
     * @param dataSetKey - the key of a data set
     * @param templateName - the name of the new template
     * @param fontName - the name of the font (may be '')
     * @param fontSize - the font size in points (may be ALIGN_UNACTIVATED)
     * @param fgColor - the foreground color in the format RRGGBB (may be '')
     * @param bgColor - the background color in the format RRGGBB (may be '')
     * @param destination - one of TARGET_NEW_WINDOW, TARGET_NEW_BRANCH or TARGET_REPLACE_TEMPLATE
     *
     * @return RW instance for this report
     */
    RWInstance addTemplateFromDataSet(String dataSetKey,
                                      java.lang.String templateName,
                                      java.lang.String fontName,
                                      java.lang.String fontSize,
                                      String showExpressionAs,
                                      java.lang.String fgColor,
                                      java.lang.String bgColor,
                                      String defaultDisplayMode,
                                      String defaultUnitFormat,
                                      int destination) throws WebObjectsException;

    /**
     * Converts a data set to a grid or graph template and applies this change to the RW instance.
     *
     * @param dataSetKey - the key of a data set
     * @param templateName - the name of the new template
     * @param fontName - the name of the font (may be '')
     * @param fontSize - the font size in points (may be ALIGN_UNACTIVATED)
     * @param fgColor - the foreground color in the format RRGGBB (may be '')
     * @param bgColor - the background color in the format RRGGBB (may be '')
     * @param destination - one of TARGET_NEW_WINDOW, TARGET_NEW_BRANCH or TARGET_REPLACE_TEMPLATE
     * @param linked - whether the template dataset is linked to the original dataset
     * @param headerJustification - the justification of the header
     *
     * @return RW instance for this report
     */
    RWInstance addTemplateFromDataSet(String dataSetKey,
                                      java.lang.String templateName,
                                      java.lang.String fontName,
                                      java.lang.String fontSize,
                                      String showExpressionAs,
                                      java.lang.String fgColor,
                                      java.lang.String bgColor,
                                      String defaultDisplayMode,
                                      String defaultUnitFormat,
                                      int destination,
                                      boolean linked,
                                      java.lang.String headerJustification) throws WebObjectsException;

    /**
     * Converts a data set to a grid or graph template and applies this change to the RW instance.
     *
     * @param dataSetKey                - the key of a data set
     * @param templateName              - the name of the new template
     * @param fontName                  - the name of the font (may be '')
     * @param fontSize                  - the font size in points (may be ALIGN_UNACTIVATED)
     * @param fgColor                   - the foreground color in the format RRGGBB (may be '')
     * @param bgColor                   - the background color in the format RRGGBB (may be '')
     * @param destination               - one of TARGET_NEW_WINDOW, TARGET_NEW_BRANCH or TARGET_REPLACE_TEMPLATE
     * @param linked                    - whether the template dataset is linked to the original dataset
     * @param headerJustification       - the justification of the header
     * @param isExpressionAsMeasure     - whether the expression should be used as dynamic aggregation
     * @return RW instance for this report
     */
    RWInstance addTemplateFromDataSet(String dataSetKey,
                                      java.lang.String templateName,
                                      java.lang.String fontName,
                                      java.lang.String fontSize,
                                      String showExpressionAs,
                                      java.lang.String fgColor,
                                      java.lang.String bgColor,
                                      String defaultDisplayMode,
                                      String defaultUnitFormat,
                                      int destination,
                                      boolean linked,
                                      java.lang.String headerJustification,
                                      boolean isExpressionAsMeasure) throws WebObjectsException;

    /**
     * Changes a template grid or graph link to a data set and applies this change to the RW instance.
     *
     * @param templateKey - the key of a template grid or graph
     * @param dataSetKey - the key of the data set
     * @param linked - true if link implied create, false if link implied drop
     *
     * @return the RW instance for this report
     */
    RWInstance changeTemplateLinkToDataSet(String templateKey, String dataSetKey, boolean linked)
        throws WebObjectsException;

    /**
     * Sets the current elements of the specified group by.
     *
     * @param groupBy - db key of the GroupBy to manipulate current elements
     * @param elements - a vector of current element keys.  The data types of the elements in the vector must be the same as the data types of the elements in the cube of the object.
     *
     * @return the RW instance for this report
     */
    RWInstance setCurrentGroupByElement(String groupBy,
                                        String element) throws WebObjectsException;

    /**
     * Sets the current elements of the specified group by.
     *
     * @param groupBy - db key of the GroupBy to manipulate current elements
     * @param element - a vector of current element keys.  This element must be of the same data type of the elements in the cube of the object.
     * @param selected - true if the element to be added, false if the element to be removed.
     *
     * @return the RW instance for this report
     */
    RWInstance setCurrentGroupByElement(String groupBy,
                                        String element,
                                        boolean selected) throws WebObjectsException;

    /**
     * Sets the current elements at the specified level.
     *
     * @param level - the level of the element to manipulate
     * @param elements - a vector of current element keys.  The data types of the elements in the vector must be the same as the data types of the elements in the cube of the object.
     *
     * @return the RW instance for this report
     */
    RWInstance setCurrentGroupByElement(String groupBy, String element,
                                        int level,
                                        boolean selected) throws WebObjectsException;

    /**
     * Navigates the current group by elements forwards or backwards, and
     * applies this change to the RW instance.
     *
     * @param step - the number of elements to move within the selected level.
     *             Negative navigates backwards, positive forwards.
     *
     * @return the RW instance of this report
     */
    RWInstance setNextCurrentGroupByElement(int step) throws WebObjectsException;

    /**
     * Sets the current elements of a group by based on the unit id,  value of an
     * attribute form of an element of a group by unit is used to match elements.
     *
     * @param groupBy - the key of the group by being set
     * @param level - the level of the group by being set
     * @param unitID - the unit of the group by to use to lookup elements
     * @param unitValue - value of the attribute or metric to lookup
     * @param selected if true selects the group by element that matches the value.
     *  If false, the selected element(s) are removed from the current elements list
     *
     * @return the RW instance of this report
     */
    RWInstance setCurrentGroupByElementByUnitID(String groupBy, int level,
                                                String unitID, boolean selected) throws WebObjectsException;

    /**
     * Show or remove thresholds from a grid.
     *
     * @param unitKey - the key of the grid for which to show thresholds
     * @param show - whether or not to show the thresholds
     *
     * @return the RW instance of this report
     */
    RWInstance showAllThresholds(String unitKey, boolean show) throws WebObjectsException;

    /**
     * Returns a new percent to total grid metric.
     *
     * @param metricKey - the key of the base metric
     * @param subtotal - the RW subtotal to apply to the new metric
     *
     * @return the new percent to total metric
     */
    WebPercentToTotalMetric getNewPercentToTotalMetric(String metricKey, WebMetric subtotal) throws IllegalArgumentException, WebObjectsException;

    /**
     * Returns a new rank grid metric.
     *
     * @param metricKey - the key of the base metric
     * @param subtotal - the RW subtotal to apply to the new metric
     *
     * @return the new rank metric
     */
    WebRankMetric getNewRankMetric(String metricKey, WebMetric subtotal) throws IllegalArgumentException, WebObjectsException;

    /**
     * This method is called to add a percent-to-total metric to a 
     * grid unit.
     *
     * @param gridKey - the key of the grid unit to which be inserted
     * @param metric - the percent-to-total metric
     *
     * @return the RW instance of this report
     */
    RWInstance addPercentToTotalMetric(String gridKey, WebPercentToTotalMetric metric) throws IllegalArgumentException, WebObjectsException;

     /**
     * This method is called to add a rank metric to a grid unit.
     *
     * @param gridKey - the key of the grid unit to which be inserted
     * @param metric - the rank metric
     *
     * @return the RW instance of this report
     */
    RWInstance addRankMetric(String gridKey, WebRankMetric metric) throws IllegalArgumentException, WebObjectsException;

    /**
     * Refreshes the RW instance, clearing prompts if so desired
     *
     * @param clearPrompts - whether prompts should be cleared
     * @return RW instance
     */
    RWInstance refresh(boolean clearPrompts) throws WebObjectsException;

    /**
     * Refreshes the RW instance, clearing prompts and keeping the controlState if so desired
     *
     * @param clearPrompts - whether prompts should be cleared
     * @param keepControlState - whether all the controls states should be kept
     * @return RW instance
     */
    RWInstance refresh(boolean clearPrompts, boolean keepControlState) throws WebObjectsException;

    /**
     * Drill on the specific RW instance with key of drill unit to be directed and the value of elements being hit
     *
     * @param unitKey the key to direct which unit is been drilled
     * @param elements the value of elements taken for drill
     * @param additionalInfo additionalInfo used to define the behavior of drilling
     * @return RW instance
     */
    RWInstance drill(String unitKey, String[] elements, Map additionalInfo) throws WebObjectsException;

    /**
     * Filter on selection operation on the specific RW instance with keys of units selected.
     *
     * @param unitKeys the keys of all units for "Filter on Selections"
     * @param additionalInfo additionalInfo used to define the behavior of drilling
     * @param filterkey the key of a partial filter hold all of the shared qualification
     * @return RW instance
     */
     RWInstance filterOnSelections(String[] unitKeys, Map additionalInfo, String filterKey) throws WebObjectsException;

    /**
     * Refreshes the RW instance.
     */
    RWInstance refresh() throws WebObjectsException;

    /**
     * Refreshes the RW instance.
     *
     * @param unitKey key of the refresh unit
     *
     */
    RWInstance refresh(String unitKey) throws WebObjectsException;

    /**
     * Manipulates a derived metric (change)
     *
     * @param parent - the key of the grid or graph unit whose child the new
     * derived metric is to be added to
     * @param name - the name of the derived metric
     * @param expression - the expression for the derived metric
     * @param derivedMetricKey - the key of the derived metric to manipulate
     *
     * @return the RW instance for this report
     */
    RWInstance changeDerivedMetric(String parent, String name,
                                   String expression, String derivedMetricKey) throws WebObjectsException;

    /**
     * Changes the current control element(s) and applies it to the RW instance.
     *
     * @param controlKey - the key of the control to change
     * @param elementKeys - the keys of the elements added to/removed from the control
     * @param subtract - true if the elements are to be removed
     *
     * @return RW instance for this report
     */
    RWInstance setCurrentControlElements(String controlKey,
                                         List elementKeys, boolean subtract) throws WebObjectsException;

    /**
     * Changes the current control element(s) and applies it to the RW instance.
     *
     * @param controlKey - the key of the control to change
     * @param elementKeys - the keys of the elements added to/removed from the control
     * @param subtract - true if the elements are to be removed
     * @param zeroOut - true if the elements should be zeroed out
     *
     * @return RW instance for this report
     */
    RWInstance setCurrentControlElements(String controlKey,
                                         List elementKeys, boolean subtract, boolean zeroOut) throws WebObjectsException;

    /**
     * Applies a graph action to a control of RW instance.
     *
     * @param controlKey - the key of the control to apply the action to
     * @param actionType - one of the actions defined in GRAPHCONTROL_ACTION_...
     * @param value1 - the first value used in the action (start or min value)
     * @param value2 - the second value used in the action (end or max value)
     *
     * @return RW instance for this report
     */
    RWInstance applyGraphControlAction(String controlKey,
                                       int actionType, int value1, int value2) throws WebObjectsException;

    /**
     * Makes a graph unit into a grid unit.
     */
    RWInstance makeTabular() throws WebObjectsException;

    /**
     * Converts a data set to a grid or graph template and applies this
     * change to the RW instance.
     *
     * @param dataSetKey - key of the data set to be added
     * @param dataSetType - data set type (TARGET_GRAPH or TARGET_GRID)
     * @param templateName - name of the new template
     * @param destination - the destination of the new template
     *
     * @return RW instance for this report
     */
    RWInstance addDataSetAndTemplate(String dataSetKey, int dataSetType, String templateName, int destination) throws WebObjectsException;

    /**
     * Populates a template with a data set and applies this to the RW instance.
     *
     * @param templateKey - key of the template with which to populate
     * @param dataSetType - data set type (TARGET_GRAPH or TARGET_GRID)
     * @param dataSetName - name of the data set to be added
     * @param destination - the destination of the template
     *
     * @return RW instance for this report
     */
    RWInstance populateTemplateFromDataSet(String templateKey, int dataSetType, String dataSetName, int destination) throws WebObjectsException;

    /**
     * This method is used to set the current panel of a panel stack.
     *
     * @param unitKey the key of panel stack Unit
     * @param panelKey the key of the new current panel
     */
    void setCurrentPanel(String unitKey, String panelKey);

    /**
     * This method is used to convert units between grids and graphs.
     *
     * @param unitKey the key of grid or graph unit
     * @param gridOrGraph the display mode (grid or graph)
     */
    void setDisplayMode(String unitKey, int gridOrGraph);

    /**
     * This method is used to pivot a grid axis.
     *
     * @param unitKey the key of grid unit
     * @param itemKey the key of grid item to be pivoted
     * @param sourceAxis the arrow constant of the source grid axis
     * @param targetAxis the arrow constant of the target grid axis
     * @param targetIndex the index on the target grid axis where
     * the grid item is inserted
     */
    void pivotTemplateUnit(String unitKey,
                           String itemKey,
                           int sourceAxis,
                           int targetAxis,
                           int targetIndex);

    /**
     * This method is used to delete page-by units when grid is reset.
     *
     * @param templateKey the key of template containing the page-by unit
     * @param itemKey the key of the grid item to be changed
     * @param sourceAxis the arrow constant of the source grid axis
     * @param targetAxis the arrow constant of the target grid axis
     * @param sourceIndex the index on the source grid axis where
     * the grid item is located
     * @param targetIndex the index on the target grid axis where
     * the grid item is inserted
     */
    void updateTemplateUnits(String templateKey,
                             String itemKey,
                             int sourceAxis,
                             int targetAxis,
                             int sourceIndex,
                             int targetIndex);

    /**
     * This method is used to change the name of a grid item.
     *
     * @param unitKey the key of grid unit containing the grid item
     * @param itemKey the key of the grid item to be changed
     * @param arrow the arrow constant of the grid axis
     * @param itemName the new name
     */
    void changeUnitName(String unitKey,
                        String itemKey,
                        int arrow,
                        String itemName);

    /**
     * This method is used to show or remove subtotals from a grid.
     *
     * @param unitKey the key of grid unit containing the grid item
     * @param itemKey the key of the grid item to be changed
     * @param arrow the arrow constant of the grid axis
     * @param function a funciton name
     * @param show boolean value to show or not
     */
    void showSubtotals(String unitKey,
                       String itemKey,
                       int arrow,
                       String function,
                       boolean show);

    /**
     * This method is used to add an attribute form to a grid axis.
     *
     * @param unitKey the key of grid unit containing the grid item
     * @param attrKey the key of the grid attribute
     * @param formKey the key of the grid attribute form
     * @param attrPlacementTarget attribute form placement target
     */
    void addAttributeForm(String unitKey,
                          String attrKey,
                          String formKey,
                          int attrPlacementTarget);

    /**
     * This method is used to add a metric to a grid axis.
     *
     * @param unitKey the key of grid unit containing the grid item
     * @param metricKey the key of the grid attribute
     * @param exprTokenStr the expression of the metric
     * @param attrPlacementTarget attribute form placement target
     * @param templateUnitType template unit type
     */
    void addMetric(String unitKey,
                   String metricKey,
                   String exprTokenStr,
                   int attrPlacementTarget,
                   int templateUnitType);

    /**
     * Adds a new layout with the given name and applies this change to the RW instance.
     * If <code>layoutKey</code> is not provided, the new layout will be added before the current layout.
     *
     * @param layoutName - name of the new layout
     * @param layoutKey - key of the layout which is to be the parent of the new layout,
     *  OR "" for the new layout to be added as the last child of the current layout
     * @param layoutId The key to be given to the new layout.
     *
     *
     * @return RW instance for this report
     */
    RWInstance addLayout(String layoutName, String layoutKey, String layoutId) throws WebObjectsException;

    /**
     * Removes the specified layout in the definition of this RW instance.
     *
     * @param layoutKey - the key of the RW layout to remove
     *
     * @return the RW instance for this report
     */
    RWInstance removeLayout(String layoutKey) throws WebObjectsException;

    /**
     * Removes the specified layout in the definition of this RW instance.
     *
     * @param layoutKey - the key of the RW layout to remove
     * @param solution if true all children objects in the layout will be deleted, if false children objects are moved to the parent layout
     *
     * @return the RW instance for this report
     */
    RWInstance removeLayout(String layoutKey, boolean solution) throws WebObjectsException;

    /**
     * Moves the specified layout in the definition of this RW instance to a new location.
     *
     * @param layoutKey - the key of the RW layout to move
     * @param targetLayoutKey - the key of the target RW layout after which the moved layout will be placed
     *
     * @return the RW instance for this report
     */
    RWInstance moveLayout(String layoutKey, String targetLayoutKey) throws WebObjectsException;

    /**
     * Changes the current layout and applies this change to the RW instance.
     *
     * @param layoutKey - the key of the layout to become the current layout
     *
     * @return RW instance for this report
     */
    RWInstance setCurrentLayout(String layoutKey) throws WebObjectsException;

    /**
     * Changes the current layout and applies this change to the RW instance.
     *
     * @param layoutId - the id of the layout to become the current layout
     * @param tabBy - if true tabby layout if false tabby panel stacks
     *
     * @return RW instance for this report
     */
    RWInstance setCurrentLayout(int layoutId, boolean tabBy) throws WebObjectsException;

    /**
     * Imports an external document into a RW document instance
     *
     * @param zipFullPath - Full path to the external document package.
     * @param dashboardAlias - Alias for the imported document.
     * @param overwrite - Determines whether or not to overwrite an existing document.
     *
     * @return RW instance for this report
     */
    RWInstance importDocument(String zipFullPath, String dashboardAlias, boolean overwrite) throws WebObjectsException;

     /**
     * Refreshes the RW instance
     *
     * @param clearPrompts - whether prompts should be cleared
     * @param clearAutoRefreshSettings - whether the auto-refresh settings should be cleared on this URL
     * @param applyChanges - whether manipulations should be applied
     *
     * @return RW instance
     */
    RWInstance refresh(boolean clearPrompts, boolean clearAutoRefreshSettings,
                       boolean applyChanges) throws WebObjectsException;

    /**
     * Refreshes the RW instance
     *
     * @param clearPrompts - whether prompts should be cleared
     * @param clearAutoRefreshSettings - whether the auto-refresh settings should be cleared on this URL
     * @param applyChanges - whether manipulations should be applied
     * @param refreshCause - the cause of the refresh
     *
     * @return RW instance
     */
    RWInstance refresh(boolean clearPrompts, boolean clearAutoRefreshSettings,
                       boolean applyChanges, int refreshCause) throws WebObjectsException;

    /**
     * Adds a quick qualification group and applies changes.
     *
     * @param panelKey the panel key to hold quick qualification group
     * @param name the name of the group to be added
     * @param attrFormKey the key of an attribute or attrubute qualification style to be qualified on
     * @param qualType qualType the qualification type to be generated, indicated the operator used int the filter
     * @param selections the selections to be used in the filter, e.g highlighted elements
     * @param value2 an optional parameter used when the qualification type is biteween
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance addQuickListGroup(String panelKey, String name, String attrFormKey, int qualType, int[] selections, String value2)
        throws WebObjectsException, WebReportValidationException;

    /**
     * Adds a quick calculation group and applies changes.
     *
     * @param panelKey the panel key to hold quick calculation group
     * @param name the name of the group to be added
     * @param attrFormKey the key of an attribute or attribute qualification style to be qualified on
     * @param qualType the qualification type to be generated, indicated the operator used int the filter
     * @param selections the selections to be used in the filter, e.g highlighted elements
     * @param calculationType the qualification type to be generated, indicated the type of metric
     * @param value2 an optional parameter used when the qualification type is biteween
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance addQuickCalculationGroup(String panelKey, String name, String attrFormKey, int qualType, int[] selections, int calculationType, String value2)
        throws WebObjectsException, WebReportValidationException;

    /**
     * Duplicates the items in a panel.
     *
     * @param targetKeys array of all neighbors in the destination panel stack
     * @param sourceKeys array of panel keys to be duplicated
     * @param newScale scale of the new display
     *
     * @return RW instance
     */
    RWInstance duplicatePanelStacks(String[] targetKeys, String[] sourceKeys, float newScale)
        throws WebObjectsException;

    /**
     * This method is used to duplicate a panel.
     *
     * @param panel the key of a panel unit
     * @param name panel name as string
     *
     * @return RW instance
     */
    RWInstance duplicatePanel(RWUnitDef panel, String name) throws WebObjectsException;

    /**
     * Sort the unit based on the given metric.
     *
     * @param unitKey the key of the grid unit to be sorted
     * @param templateAxis the axis of template
     * @param ascending true=ascending, false=descending; if "None" is set by the client, drop the sort
     * @param sortConfig the sort config for unit
     * @param applyChanges determine whether to apply changes
     *
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance sortGrid(String unitKey, int templateAxis, boolean ascending, WebSortConfig sortConfig, boolean applyChanges)
        throws WebObjectsException;

    /**
     * Clears all sorts on grid.
     *
     * @param unitKey the key of the grid unit to be cleared
     * @param templateAxis the axis of template
     *
     * @return RW instance
     */
    RWInstance clearAllSorts(String unitKey, int templateAxis)
        throws WebObjectsException;

    /**
     * Creates a sort config including sort order and sort metric.
     *
     * @param sortType the  sort type 0=ColumnAxisOrder, 1=MetricValue, 2=MetricValueSubtotalLevelOnly,
     * 3=DimensionAxis, 4=DimensionAxisSubtotalLevelOnly, 5=ElementDisplayName, 7=None
     */
    WebSortConfig getNewSortConfig(int sortType);

    /**
     * Adds a deltaXML content and applys changes.
     *
     * @param xmlString a string value of deltaXML content
     */
    void addDeltaXML(String xmlString)
        throws WebObjectsException;

    /**
     * Set grid view filter.
     *
     * @param gridUnitKey the unit key of a grid
     * @param filterUnitKey the unit key of a filter
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setGridViewFilter(String gridUnitKey, String filterUnitKey)
        throws WebObjectsException, WebException;

    /**
     * Set control's current elements status to unset.
     *
     * @param controlKey key of target control unit
     * @param unset - true if the elements are to be unset
     * @return RW instance for this report
     */
    RWInstance setControlCurrentElementStatusToUnset(String controlKey, boolean unset)
        throws WebObjectsException;

    /**
     * Set the status of a selector target unit.
     *
     * @param unitKey key of the target selector unit
     * @param newStatus new status of the unit
     * @param desiredUnsetCount the desired number of unset items
     * @param clearCurrentElements boolean value of whether the current selections should be cleared or not
     *
     * @return RW instance for this report
     */
    RWInstance setControlUnsetStatus(String unitKey, int newStatus, int desiredUnsetCount, boolean clearCurrentElements) throws WebObjectsException;

    /**
     * Replaces a grid data set with another one and applies changes.
     *
     * @param dataSetKey the original data set's key
     * @param newDataSetKey the key of the new data set
     * @param type data set type (TARGET_GRAPH or TARGET_GRID)
     * @param changeReportLevel whether change the data set's report level
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance replaceDataSet(String dataSetKey, String newDataSetKey,
                              int type, int changeReportLevel) throws WebObjectsException;

    /**
     * Replaces a grid data set with another one and applies changes if needed.
     *
     * @param dataSetKey the original data set's key
     * @param newDataSetKey the key of the new data set
     * @param type data set type (TARGET_GRAPH or TARGET_GRID)
     * @param changeReportLevel whether change the data set's report level
     * @param applyChanges if true apply isn't made, if false apply is made
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance replaceDataSet(String dataSetKey, String newDataSetKey,
                              int type, int changeReportLevel,
                              boolean applyChanges)
        throws WebObjectsException;

    /**
     * Replaces a grid data set keeping the derived objects.
     *
     * @param dataSetKey the original data set's key
     * @param newDataSetKey the key of the new data set
     * @param caseSensitive if object name comparions are case sensitive
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance replaceDataSetKeepDerivedObjects(String dataSetKey, String newDataSetKey,
                              boolean caseSensitive, boolean applyChanges) throws WebObjectsException;

    /**
     * Replaces a grid data set keeping the derived objects remaping with a custom key/value Map.
     *
     * @param dataSetKey the original data set's key
     * @param newDataSetKey the key of the new data set
     * @param caseSensitive if object name comparions are case sensitive
     * @param replaceKeyMap the content of the mapping (e.g. [<"Orders", "test_Orders">])
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance replaceDataSetReplaceMap(String dataSetKey, String newDataSetKey,
                              boolean caseSensitive,
                              HashMap<String,String> replaceKeyMap,
                              boolean applyChanges) throws WebObjectsException;

    /**
     * To set control's expression.
     *
     * @param controlKey the control key to search control unit
     * @param controlType the type of control unit
     * @param expression to qualification to be set
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setControlExpression(String controlKey, int controlType, WebExpression expression, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To add a transaction report.
     *
     * @param themeId the id od a theme
     * @param transactionServiceKey the key of transaction service
     * @param displayType one of:TEXTBOX_TEXT, TEXTBOX_SELECTOR, TEXTBOX_OBJECT_BROWSER
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance addTransactionReport(String themeId, String transactionServiceKey,
                                    int displayType, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To remove a transaction report.
     *
     * @param fieldKey the key of field unit
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance removeTransactionReport(String fieldKey, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set transaction column and its attribute's form(s).
     *
     * @param fieldKey the key of field unit
     * @param columnName transaction column name
     * @param columnType one of:DOE_CONSTANT, DOE_ATTRIBUTE, DOE_METRIC, DOE_FUNCTION, DOE_ARITHMETIC, DOE_TEXT
     * @param attributeForms a list of attribute Forms
     * @param displayType one of:TEXTBOX_TEXT, TEXTBOX_SELECTOR, TEXTBOX_OBJECT_BROWSER
     * @param inputType the input type of the column
     * @param transactionValueForm the transaction value form key
     * @param attributeName attribute name
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
     RWInstance setTransactionInfoOnGridObject(String fieldKey, String columnName,
                                               int columnType, String attributeForms,
                                               int displayType,
                                               int inputType, String transactionValueForm, String attributeName,
                                               boolean applyChanges) throws WebObjectsException;

    /**
     * To remove transaction column and its attribute's form(s).
     *
     * @param fieldKey the key of field unit
     * @param colName transaction column name
     * @param isAttribute whether a column is an attribute
     * @param attributeForms a list of attribute Forms
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance removeTransactionInfoOnGridObject(String fieldKey, String colName,
                                                 int isAttribute, String attributeForms,
                                                 boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set transaction field information.
     *
     * @param fieldKey the key of field unit
     * @param promptType either RW_TEXT_DISPLAY_TYPE_PROMPT or RW_PROMPT_TEXT_DISPLAY_TYPE_DEFAULT
     * @param tabSequence -1 default to end of tab
     * @param requiredType one of:RW_REQUIRED_TYPE_OPTIONAL, RW_REQUIRED_TYPE_REQUIRED
     * @param defaultValue a default value of a field
     * @param errorMessage an error message
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setTransactionInfoOnField(String fieldKey, String promptType,
                                         int tabSequence, int requiredType,
                                         String defaultValue, String errorMessage,
                                         boolean applyChanges) throws WebObjectsException;

    /**
     * To remove transaction field information.
     *
     * @param fieldKey the key of field unit
     * @param promptType the prompt type of the field
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance removeTransactionInfoOnField(String fieldKey, String promptType, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set available action type for action selector.
     *
     * @param controlKey the key of control unit
     * @param availableActionType one of:RWCONTROL_ACTIONSELECTOR_TYPE_WRITEBACK, RWCONTROL_ACTIONSELECTOR_TYPE_QUERYBUILDER,
     *                            RWCONTROL_ACTIONSELECTOR_TYPE_LDAP, RWCONTROL_ACTIONSELECTOR_TYPE_OPENLINK
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setAvailableActionTypesForControl(String controlKey, int availableActionType,
                                                 boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set the action type for action selector.
     *
     * @param controlKey the key of control unit
     * @param actionType one of:RWCONTROL_ACTIONSELECTOR_TYPE_ACTION_TAKESTABLELISTITEM,
     *                    RWCONTROL_ACTIONSELECTOR_TYPE_ACTION_USETABLESELECTIONONLY,
     *                    RWCONTROL_ACTIONSELECTOR_TYPE_ACTION_DONOTHING
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setControlSubsquentAction(String controlKey, int actionType, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set the action type for action selector.
     *
     * @param controlKey the key of control unit
     * @param actionType one of:RWCONTROL_ACTIONSELECTOR_TYPE_ACTION_TAKESTABLELISTITEM,
     *                    RWCONTROL_ACTIONSELECTOR_TYPE_ACTION_USETABLESELECTIONONLY,
     *                    RWCONTROL_ACTIONSELECTOR_TYPE_ACTION_DONOTHING
     * @param objectName the name of target object
     * @param objectType the type of target object
     * @param objectID the ID of target object
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setControlSubsquentActionObject(String controlKey, int actionType, String objectName,
                                               int objectType, String objectID,
                                               boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set the action type for action selector.
     *
     * @param controlKey the key of control unit
     * @param displayMessage display message string
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setControlSubsquentDisplayMessage(String controlKey, String displayMessage, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set display text for action selector.
     *
     * @param controlKey the key of control unit
     * @param displayText display text
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setControlDisplayText(String controlKey, String displayText, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set scenario type for transaction data added.
     *
     * @param themeId the id of a keyed theme
     * @param scenarioType one of:RW_SCENARIO_TYPE_PUBLIC, RW_SCENARIO_TYPE_PRIVATE
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setTransactionChangeType(String themeId, int scenarioType, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set the record number for transaction data added.
     *
     * @param themeId the id of an keyed theme
     * @param recordNumber automatic transaction record number
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setAutomaticTransactionRecordNumber(String themeId, int recordNumber, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To update transactable data.
     *
     * @param themeId the id of an keyed theme
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance updateTransactionData(String themeId, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To perform an action on an action selector.
     *
     * @param themeId the id of an keyed theme
     * @param actionType the action to perform
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance performActionOnActionSelector(String themeId, int actionType, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To apply the specified segment containing the selections of all navigable objects.
     *
     * @param segmentContentString the XML content string of a segment
     * @param segmentKey the key of the segment
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance applySegment(String segmentContentString, String segmentKey, boolean applyChanges)
        throws WebObjectsException, WebException;

    /**
     * To set text controls.
     * @param controlId the key of control unit
     * @param textString a list of text string
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setControlTexts(String controlId, List<String> textString, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set document view.
     * @param viewName the name of view
     * @param userId the id of a user
     * @param targetId the id of target unit
     * @param targetType the type of target unit
     * @param watermarkType the type of watermark
     * @param modifyMode edit or view mode
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance addDocumentView(String viewName, int userId, int targetId,
                               int targetType, int watermarkType,
                               int modifyMode, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set document view.
     * @param viewName the name of view
     * @param userId the id of a user
     * @param targetId the id of target unit
     * @param targetType the type of target unit
     * @param watermarkType the type of watermark
     * @param modifyMode edit or view mode
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance editDocumentView(String viewName, int userId, int targetId,
                                int targetType, int watermarkType,
                                int modifyMode, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To remove document view.
     * @param index the port of a document view
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance removeDocumentView(int index, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set current document view.
     * @param index the port of a document view
     * @param applyChanges true to indicate applying changes
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance setCurrentDocumentView(int index, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set the delimiter of an attribute form for element browser
     *
     * @param controlId the key of control unit
     * @param delimiter delimiter string
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance for this report
     */
    RWInstance setControlAttributeFormsDelimeter(String controlId, String delimiter, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set the display type of an attribute form for element browser
     *
     * @param controlId the key of control unit
     * @param displayType the display type of an attribute form for element browser
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance for this report
     */
    RWInstance setControlAttributeFormsDisplayType(String controlId, int displayType, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To set attribute form IDs
     *
     * @param controlId the key of control unit
     * @param formIDs a list of attribute form IDs
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance for this report
     */
    RWInstance setControlAttributeForms(String controlId, List<String> formIDs, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To add sorting for a control
     *
     * @param controlId the key of control unit
     * @param objectType object type of an sort item
     * @param objectIsAttribute boolean value of a sort item
     * @param direction the sort direction
     * @param formId a form ID of an attribute
     * @param displayType the display type of an attribute form for element browser
     * @param objectId object ID of a sort item
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance for this report
     */
    RWInstance addControlSort(String controlId, int objectType, boolean objectIsAttribute,
                              int direction, String formId, int displayType,
                              String objectId, boolean applyChanges)
        throws WebObjectsException;

    /**
     * To clear control sorting
     *
     * @param controlId the key of control unit
     * @param applyChanges true to indicate applying changes
     *
     * @return RW instance for this report
     */
    RWInstance clearControlSorts(String controlId, boolean applyChanges)
        throws WebObjectsException;

    /**
     * Adds a shortcut metric to a grid or graph unit.
     *
     * @param unitKey the key of the grid or graph unit
     * @param metricKey the key of the base metric
     * @param metricName the name of the new metric
     * @param expression the expression of the new metric
     * @param shortcutType the type of the shortcut metric
     * @param index the position of the new metric
     * @param breakByObjects the objects the metric is calculated by
     *
     * @return RW instance for this report
     */
    RWInstance addShortcutMetric(String unitKey, String metricKey, String metricName, String expression,
                                 int shortcutType, int index, List<WebObjectInfo> breakByObjects)
        throws WebObjectsException;

    /**
     * Remaps an attribute of a data set to another object.
     *
     * @param dataSetKey the key of the data set
     * @param sourceType the type of the source object
     * @param sourceKey the key of the source object
     * @param targetType the type of the target object
     * @param targetKey the key of the target object
     * @param targetName the name of the target object
     *
     * @return RW instance for this report
     */
    RWInstance applyAttributeRemapping(String dataSetKey, int sourceType, String sourceKey,
                                       int targetType, String targetKey, String targetName)
        throws WebObjectsException;

    /**
     * Links or unlinks attributes of two data sets.
     *
     * @param link true to link, false to unlink
     * @param attributeKey the key of the attribute
     * @param dataSetKey the key of the data set of the attribute
     * @param targetAttributeKey the key of the linked attribute
     * @param targetDataSetKey the key of the data set of the linked attribute
     *
     * @return RW instance for this report
     */
    RWInstance applyAttributeLinking(boolean link, String attributeKey, String dataSetKey,
                                     String targetAttributeKey, String targetDataSetKey)
        throws WebObjectsException;

    /**
     * Sort the unit with an advanced sort.
     *
     * @param unitKey the key of the grid unit to be sorted
     * @param templateAxis the axis of template
     * @param ascending true=ascending, false=descending
     * @param sortConfig the sort config for unit
     * @param applyChanges determine whether to apply changes
     * @param appendSort whether the sort is added to the existing sorts
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance advSort(String unitKey, int templateAxis, boolean ascending, WebSortConfig sortConfig,
                       boolean applyChanges, boolean appendSort)
        throws WebObjectsException;

    /**
     * Resets the selections of a unit.
     *
     * @param unitKey the key of the unit
     *
     * @return RW instance for this report
     */
    RWInstance resetSelections(String unitKey) throws WebObjectsException;

    /**
     * Validates a local transaction expression.
     *
     * @param tokenStream the tokens of the expression
     * @param fieldKey the key of field unit
     * @param columnName transaction column name
     *
     * @return the validation result
     */
    String validateLocalTransactionExpression(WebTokenStream tokenStream, String fieldKey, String columnName)
        throws WebObjectsException;

    /**
     * Adds a new derived metric to the RW instance.
     *
     * @param parent - the key of the grid or graph unit whose child the new
     * derived metric is to be added to
     * @param name - the name of the derived metric
     * @param index - the position within the unit objects that the new metric will have
     * @param expression - the expression for the derived metric
     * @param isDynamicAggregation - whether the metric uses dynamic aggregation
     * @param isSmartMetric - whether the metric is a smart metric
     *
     * @return the RW instance for this report
     */
    RWInstance addDerivedMetricToTemplate(String parent, String name,
                                          int index, String expression, Boolean isDynamicAggregation,
                                          Boolean isSmartMetric) throws WebObjectsException;

    /**
     * Adds a new derived metric to the RW instance.
     *
     * @param parent - the key of the grid or graph unit whose child the new
     * derived metric is to be added to
     * @param name - the name of the derived data set
     * @param expression - the expression for the derived metric
     * @param measureLocale - the measure locale
     * @param isExpressionAsMeasure - if the metric will be converted to measure
     *
     * @return the RW instance for this report
     */
    RWInstance addDerivedMetricToDataSet(String parent, String name,
                                         String expression, boolean measureLocale,
                                         boolean isExpressionAsMeasure) throws WebObjectsException;

    /**
     * Manipulates a derived metric (change)
     *
     * @param parent - the key of the grid or graph unit whose child the new
     * derived metric is to be added to
     * @param name - the name of the derived metric
     * @param expression - the expression for the derived metric
     * @param derivedMetricKey - the key of the derived metric to manipulate
     * @param isExpressionAsMeasure - if the metric will be converted to measure
     * @param isSmartMetric - whether the metric is a smart metric
     *
     * @return the RW instance for this report
     */
    RWInstance changeDerivedMetric(String parent, String name,
                                   String expression, String derivedMetricKey, Boolean isExpressionAsMeasure,
                                   Boolean isSmartMetric) throws WebObjectsException;

    /**
     * Validates an expression.
     *
     * @param expression the expression to validate
     * @param isLocal whether the expression is local
     * @param objectType the type of the object the expression belongs to
     * @param subType the subtype of the object the expression belongs to
     *
     * @return the validation result
     */
    String validateExpression(String expression, boolean isLocal, int objectType, int subType)
        throws WebObjectsException;

    /**
     * Adds a derived attribute to the RW instance.
     *
     * @param parent - the key of the grid or graph unit whose child the new
     * derived metric is to be added to
     * @param name - the name of the derived metric
     * @param expression - the expression for the derived metric
     * @param measureLocale - the measure locale
     * @param expressionAsMeasure - if the dynamic aggregation option should be checked
     *
     * @return the RW instance for this report
     */
    RWInstance addDerivedAttributeToDataSet(String parent, String name,
                                            String expression, Integer measureLocale,
                                            Boolean expressionAsMeasure) throws WebObjectsException;

    /**
     * Adds a derived attribute to the RW instance.
     *
     * @param parent - the key of the grid or graph unit whose child the new
     * derived metric is to be added to
     * @param name - the name of the derived metric
     * @param index - the position within the unit objects that the new metric will have
     * @param expression - the expression for the derived metric
     * @param measureLocale - the measure locale
     * @param expressionAsMeasure - if the dynamic aggregation option should be checked
     *
     * @return the RW instance for this report
     */
    RWInstance addDerivedAttributeToTemplate(String parent, String name,
                                             int index, int templateUnitType,
                                             String expression, Integer measureLocale,
                                             Boolean expressionAsMeasure) throws WebObjectsException;

    /**
     * To change derived attribute's name.
     *
     * @param attributeKey key of an attribute
     * @param attributeName name of an attribute
     * @param newAttributeName new name of an attribute
     *
     * @return the RW instance for this report
     */
    RWInstance changeDerivedAttributeName(String attributeKey, String attributeName,
                                          String newAttributeName) throws WebObjectsException;

    /**
     * To add attribute form to a derived attribute.
     *
     * @param attributeKey key of an attribute
     * @param attributeName name of an attribute
     * @param newAttributeFormName name of an attribute form
     * @param formDisplayName Form display name
     * @param formCategoryID Sub form category ID
     * @param expression expression of the attribute form
     * @param storageType the marker indicating the storage
     * @param isEnableTransaction true to indicate applying changes
     *
     * @return the RW instance for this report
     */
    RWInstance addFormToDerivedAttribute(String attributeKey, String attributeName,
                                         String newAttributeFormName, String formDisplayName,
                                         Integer formCategoryID, String expression,
                                         Integer storageType, boolean isEnableTransaction)
        throws WebObjectsException;

    /**
     * Updates a Form of a derived attribute.
     *
     * @param attributeKey key of an attribute
     * @param attributeName name of an attribute
     * @param formKey key of an attribute form
     * @param formName new name of an attribute form
     * @param expression derived attribute expression
     * @param storageType the marker indicating the storage
     * @param isEnableTransaction true to indicate applying changes
     * @param isAddParentFormAsFilter true to indicate applying changes
     *
     * @throws WebObjectsException
     */
    RWInstance updateDerivedAttributeForm(String attributeKey, String attributeName,
                                          String formKey, String formName,
                                          String expression, Integer storageType, Boolean isEnableTransaction, Boolean isAddParentFormAsFilter)
        throws WebObjectsException;

       /**
     * To Remove attribute form from a derived attribute.
     *
     * @param attributeKey key of an attribute to be changed
     * @param attributeName name of an attribute
     * @param attributeFormKey key of an attribute form
     *
     * @return the RW instance for this report
     */
    RWInstance removeFormFromDerivedAttribute(String attributeKey, String attributeName,
                                              String attributeFormKey)
        throws WebObjectsException;

    /**
     * Set auto size properties.
     *
     * @param templateKey the key of template containing the property
     * @param gridGraphType the type of the grid or graph unit to change
     * @param gridGraphKey the key of the unit to change
     * @param autoSizeRatio an integer value of auto size ratio for auto size grid/graph properties
     * @param autoSizeDim true to indicate in the dimension of x
     *
     * @return the RW instance for this report
     */
    RWInstance setTemplateUnitProperties(String templateKey, int gridGraphType,
                                         String gridGraphKey, int autoSizeRatio,
                                         boolean autoSizeDim) throws WebObjectsException;

    /**
     * Restore the previous state of report.
     *
     * @param undoTimes the times of undo loop
     *
     * @return the RW instance for this report
     */
    RWInstance undo(int undoTimes) throws WebObjectsException;

    /**
     * Restore the next stated report.
     *
     * @param redoTimes the times of redo loop
     *
     * @return the RW instance for this report
     */
    RWInstance redo(int redoTimes) throws WebObjectsException;

    /**
     * Change the data serve mode of a grid or graph unit.
     *
     * @param unitKey the key of an unit to change
     * @param unitType the type of an unit to change
     * @param iServe 1-serve, 0-do no serve
     *
     * @return the RW instance for this report
     */
    RWInstance toggleDataServeMode(String unitKey, int unitType, int iServe) throws WebObjectsException;

    /**
     * Cancels any unapplied changes.
     *
     * @param unapplied commited and uncommited changes/filters
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance cancel(int unapplied) throws WebObjectsException;

    /**
     * Apply a theme to the present RW model.
     *
     * @param themeFullPath the full path of a theme
     * @param bAddMissingDataItems add missing data items to the dataset
     *
     * @return the RW instance for this report
     */
    RWInstance applyTheme(String themeFullPath, boolean bAddMissingDataItems) throws WebObjectsException;

    /**
     * Apply a theme to a RW targe node in the present RW model.
     *
     * @param themeFullPath the full path of a theme
     * @param target the RW node which is the target
     * @param alternative flag to control the behavior of the theme when applied on multiple nodes
     * @param bAddMissingDataItems add missing data items to the dataset
     *
     * @return the RW instance for this report
     */
    RWInstance applyThemeOnNode(String themeFullPath, RWUnitDef target, boolean alternative, boolean bAddMissingDataItems) throws WebObjectsException;

    /**
     * Remove the theme applied on the RW node.
     *
     * @param target the RW node from which the theme is removed
     * @param removeMissingDataItemsValue delete the missing items or not
     * @return the RW instance for this report
     */
    RWInstance removeThemeOnNode(RWUnitDef target, boolean removeMissingDataItemsValue) throws WebObjectsException;

    /**
     * To force apply any modifications to the RW instance.
     *
     * @return RW instance(may be the same or may be a different RW instance)
     */
    RWInstance forceApplyChanges();

}
