package com.ralrerix.web.beans;

import com.ralrerix.web.objects.RWIterateSettings;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebViewMediaSettings;
import com.ralrerix.web.objects.rw.RWExportSettings;
import com.ralrerix.web.objects.rw.RWGridGraphObject;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWUnit;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.Report2RWSettings;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The document bean: it owns the RW instance, its partial-display unit lists, the set of updated
 * units and the view and execution modes, and lends embedded view and definition beans to visitors
 * during iteration.
 */
public interface RWBean extends ResultSetBean
{ 
	/**
	 * Returns the RW Instance Object
	 **/
	public RWInstance getRWInstance()throws WebBeanException;
	
	/**
	 * Sets the RW view event handler.
	 * 
	 * @param eventHandler The event handler for views embedded in the RW document.
	 */
	public void setViewBeanEventHandler (WebEventHandler eventHandler);
	
	/**
	 * Returns the RW view event handler.
	 * 
	 * @return the RW view event handler.
	 */
	public WebEventHandler getViewBeanEventHandler();

	/**
	 * Iterate all nodes of the RW document and invoke the callbacks on the
	 * visitor object.
	 * 
	 * @param visitor visitor object
	 * @param isImplicit should the iteration be implicit (designmode or explicit ) 
	 * @param mo - an optional <code>MarkupOutput</code> that is passed on to the user 
	 * iteration callbacks. Because it is used by the user iteration callbacks ( {@see 
	 * RWBeanVisitor}) and several JSP taglibs also use it, it has been 
	 * added to the signature. It can be null - we'll treat it as such. 
	 **/
	public void iterate(RWBeanVisitor visitor, boolean isImplicit, MarkupOutput mo)
	throws WebBeanException;

	/**
	 * Iterate all nodes of the RW document and invoke the callbacks on the
	 * visitor object.
	 * 
	 * @param visitor visitor object
	 * @param settings the iteration settings
	 * @param mo - an optional <code>MarkupOutput</code> that is passed on to the user 
	 * iteration callbacks. Because it is used by the user iteration callbacks ( {@see 
	 * RWBeanVisitor}) and several JSP taglibs also use it, it has been 
	 * added to the signature. It can be null - we'll treat it as such.
	 **/ 
	public void iterate(RWBeanVisitor visitor, RWIterateSettings settings,
			MarkupOutput mo) throws WebBeanException;
	
	/**
	 * Set the WebBean name that should be used by the Graph Bean created from
	 * this RW bean and use as the value of the DefID (Grid/Graph) content
	 * property for this RW bean.
	 * 
	 * @param name the graph bean name
	 */
	public abstract void setGraphBeanName( String name );

	/**
	 * Get the WebBean name that should be used by the Graph Bean created from
	 * this RW bean and use as the value of the DefID (Grid/Graph) content
	 * property for this RW bean.
	 * 
	 * @return the graph bean name
	 */
	public abstract String getGraphBeanName( );

	/**
	 * returns a DefinitionWebBean instance corresponding to a given object
	 * (specified by the PropertySetName)
	 */
	public WebBean getDefinitionWebBean( String propSetName )
		throws WebBeanException;
	
    /**
     * returns a list of DataWebBean instances corresponding to a given object
     * (specified by the PropertySetName)
     */
    public List getDataWebBeans( String propSetName )
        throws WebBeanException;

	/**
	 * Get Mode - returns current mode (see RWEngine.Mode_...)
	 */
	public int getExecutionMode();
	
	/**
	 * Set Mode - sets current mode to one of the values specified in RWEngine.Mode_...
	 * @param mode
	 */
	public void setExecutionMode( int mode );
	
	/**
	 * Gets the export settings of this bean.
	 */
	public RWExportSettings getExportSettings();

	/**
	 * Gets a <code>RWSettings</code> object associated with this 
	 * <code>RWBean</code>.
	 * 
	 * @return a <code>RWSettings</code> object associated with this 
	 * <code>RWBean</code>
	 */
	public RWSettings getRWSettings();

	/**
     * Cleans up state information. This methods is used by 
     * {@link #refresh(boolean, boolean)}, and is not intended to called directly.
     * 
     * @throws WebBeanException upon a problem with this method. 
	 */
	public void discardState() throws WebBeanException;
	
	/**
	 * Get the view filter ExpressionBean based on the ObjectID(objectID: UnitKey/DefinitionID/LayoutID).
	 */	
	public ExpressionBean getViewFilterBean(String objectID) throws WebBeanException;
	
	/**
	 * Refresh and re-execute the bean
	 */	
	public void refresh(boolean DHTMLPost, boolean bRefreshPromptAnswers)	throws WebBeanException;
	
	/**
	 * Get the visualization view mode
	 */
    public int getVisualizationViewMode() throws WebBeanException;
    
    /**
     * Set the visualization view mode
     */
    public void setVisualizationViewMode(int visualizationViewMode) throws WebBeanException;
    
	/**
	 * True while the partial display list is in force, so that only the units added through the
	 * addPartialDisplay methods are rendered.
	 */
	public boolean isPartialDisplayEnabled();
	
	/**
	 * Turns off partial display, after which every unit of the document is rendered again.
	 */
	public void disablePartialDisplay();
	
	/**
	 * Add an enumeration of Unit keys that should be displayed only.
	 *  
	 * @param showOnlyUnits
	 */
	public void addPartialDisplayUnits(Enumeration showOnlyUnits);	
	
	/**
	 * Add an enumeration of Unit keys that should be displayed only.
	 *  
	 * @param showOnlyUnitKeys
	 */
	public void addPartialDisplayUnitKeys(Enumeration showOnlyUnitKeys);	
	
	/**
	 * Adds a <code>RWUnitDef</code> to the list of UnitDefs that should be
	 * displayed only.
	 * 
	 * @param unitDef the <code>RWUnitDef</code> to add.
	 */
	public void addPartialDisplayUnit(RWUnitDef unitDef);
	
	/**
	 * Adds a Unit Key to the list of unit keys that should be displayed only in 
	 * partial display mode.
	 * 
	 * @param unitKey the unit key to add.
	 */
	public void addPartialDisplayUnit( String unitKey );
	
	/**
	 * The unit keys collected by the addPartialDisplay methods; a key added twice is held once,
	 * since the result is a Set.
	 */
	public Set getPartialDisplayUnits();
	
	/**
	 * Used to add filter properties to a partial display unit.
	 * 
	 * This method allows the caller to tell the server how to filter specific data or
	 * definition XML displayed by a given unit after an execution. To specify filter 
	 * properties that need to filter orders in OrderList, the str value should contain
	 * comma separated values of order indices.
	 * 
	 * 	examples are:
	 * 		String filterProperty = WebRWFilterProperties.DATA_ORDER_FILTER_VISIBLE;
	 * 		String filterValue = ""; 
	 * 		
	 * 		filterProperty = WebRWFilterProperties.DEFINITION_ORDER_FILTER; 
	 * 		filterValue = "1,3,7";
	 * 		rwBean.addPartialDisplayUnitFilterProps( rwUnitKey, filterProperty, filterValue);
	 * 
	 * 		In the above example we filter unit1 (using it's key) to display definition for only order 
	 * 		1, 3 and 7	
	 * 
	 * @param rwUnitKey
	 * @param filterProperty
	 * @param value
	 */
	public void addPartialDisplayUnitFilterProps( String rwUnitKey, String filterProperty, String value );
	
	/**
	 * Definition filter properties added through addPartialDisplayUnitFilterProps, keyed by unit
	 * key.
	 */
	public Map getPartialDisplayUnitDefnFilterProps();
	
	/**
	 * Data filter properties added through addPartialDisplayUnitFilterProps, keyed by unit key.
	 */
	public Map getPartialDisplayUnitDataFilterProps();
	
	/**
	 * Returns the data bean that is bound to the given unit of the document.
	 */
	public WebBean getDataWebBean( RWUnit unit  )
		throws WebBeanException;	
	
	/**
	 * Looks up one property by property set name and property name; callers in this package check
	 * the result for null before reading its value.
	 */
	public WebProperty getRWProperty( String propSetName, String propName );
	
	/** 
	 * get the default view mode
	 * 
	 * @return		RWEngine.VM_Graph; RWEngine.VM_Grid; RWEngine.VM_Combo; RWEngine.VM_Detail;
	 *          	RWEngine.M_Definition;
	 *          	RWEngine.VM_EditableGrid;
	 */
	public int getDefaultViewMode();

	/** 
	 * get the default view mode
	 * 
	 * @param evaluateExpression - If set to true, the expression which returns the default view mode will be evaluated 
	 * 
	 * @return		RWEngine.VM_Graph; RWEngine.VM_Grid; RWEngine.VM_Combo; RWEngine.VM_Detail;
	 *          	RWEngine.M_Definition;
	 *          	RWEngine.VM_EditableGrid;
	 */
	public int getDefaultViewMode( boolean evaluateExpression );
	
	/** 
	 * Sets the default view mode.
	 * 
	 * @param defaultViewMode	RWEngine.VM_Graph; RWEngine.VM_Grid; RWEngine.VM_Combo; RWEngine.VM_Detail;
	 *          	RWEngine.M_Definition;
	 *          	RWEngine.VM_EditableGrid;
	 */
	public void setDefaultViewMode(int defaultViewMode);

	/**
	 *  Get the available view modes
	 */
	public int getAvailableViewModes();
	
	/**
	 * Set the available view modes
	 */
	public void setAvailableViewModes(int availableViewMode);
	
	/**
	 *   Get related bean for a property(String Key) from another RW object(ViewBean will be returned)
	 */
	public ViewBean getRelatedViewBean( ViewBean viewBeanTemplate, String relatedObjId )throws WebBeanException;

	/**
	 *  Get the current layout key
	 */
	public String getCurrentLayoutKey();
	
	/** 
	 * Set the current layout key.
	 */
	public void setCurrentLayoutKey( String currentLayoutKey );

	/**
     * Get the Report to Report Services setting object for the current Intelligent Cube using cached instance.
     */
    public Report2RWSettings getReport2RWSettings();
    
    /**
     * Sets the execution mode that was used prior to the current one.
     * 
     * @param executionMode the previous execution mode.
     */
    public void setPreviousExecutionMode ( int executionMode );
    
    /**
     * Gets the XML execution mode that was used prior to the current one.
     * 
     * @return the previous execution mode.
     */
    public int getPreviousExecutionMode ();
    
	/**
	 * Get the view ExpressionBean containing the limit (row or column) expressions.
	 */	
	public ExpressionBean getViewLimitBean(String objectID )throws WebBeanException;

	/**
	 * Returns the view bean for a grid or graph object; the revisitors obtain views from the
	 * embedded beans rather than from this method.
	 */
	public ViewBean getViewBean( RWGridGraphObject object );
	
	/**
	 * Replaces the RW instance that all further getRWInstance calls return.
	 */
	public void setRWInstance( RWInstance rwInstance );

    /**
     * Returns the view media settings of this document.
     */
    public WebViewMediaSettings getViewMedia();
    
    /**
     * A bit mask of view media; the feature resolver reads 1 as static, 2 as interactive, 4 as
     * editable, 8 as flash and 0x2800 as the IVE modes.
     */
    public int getAvailableViewMedia();
	
	/**
	 * Set if the report is newly created in report services.
	 * @param newAnalysis
	 */
	public void setNewAnalysis(boolean newAnalysis);
	
	/**
	 * Returns if the report is newly created in report services.
	 */
	public boolean getNewAnalysis();
	
	/**
	 * Records a control unit key as updated, for the set returned by getUpdatedControlUnits.
	 */
	public void addUpdatedControlUnit( String unitKey );
    
    public Set<String>  getUpdatedControlUnits();
    
    /**
     * Tells whether the document is open read-only.
     */
    public boolean isRWReadonly();
    
    /**
     * Returns the definition view bean for the given object key.
     */
    public RWViewBean getDefinitionViewBean( String objKey );
    
    /**
     * if it is json mode ,it return true
     */
    public boolean isJsonMode();
    
    /**
     * Switches JSON mode, which isJsonMode then reports.
     */
    public void setJsonMode(boolean jsonMode); 
    
    /**
     * Records a node key as updated.
     */
    public void addUpdatedNode( String nodeKey );
    
    /**
     * Records a unit key as updated, for the set returned by getUpdatedUnits.
     */
    public void addUpdatedUnits( String unitKey );

    /**
     * Records an updated object by key, type and id.
     */
    public void addUpdatedObjects(String key, int type, int id);
    
    /**
     * The unit keys recorded as updated; a duplicate key appears once, since the result is a Set.
     */
    public Set<String> getUpdatedUnits();
    
    /**
     * freeze the state for the data
     * 
     */
    public void freezeState();
    
    /**
     * unfreeze the state which is saved
     */
    public void unfreezeState();
    
    /**
     * Turns undo support on or off; getSupportsUndo reports the setting.
     */
    public void setSupportsUndo(boolean supports);
    
    public boolean getSupportsUndo();
    
	/**
	 * Set boolean to indicate if the data inside the promptAnswerBean has been paged
	 */
	public void setHasCollectedData(boolean isPaged);

	/**
	 * Get Save Folder ID based on the received parameter of Iservers save as option.
	 * 
	 * @return 
	 * Save Folder ID
	 */
	public String getSaveFolderId();

	/**
	 * Set Save Folder ID based on the received parameter of Iservers save as option.
	 * 
	 * @param folderId 
	 * Save Folder ID
	 */
	public void setSaveFolderId(String folderId);
}
