package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebReportData;
import com.ralrerix.web.objects.WebReportExportSettings;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebResultSettings;

/**
 * Provides HTML-friendly wrapper for reports (normal reports, cubes, incremental reports). Extends
 * and inherits from ResultSetBean.
 */
public interface ReportBean extends ResultSetBean
{
	/**
	 * Retrieves the WebReportInstance participating in this ReportBean.
	 *
	 * @return WebReportInstance participating in this ReportBean
	 * @throws WebBeanException
	 */
	WebReportInstance getReportInstance() throws WebBeanException;
	
	/**
	 * Retrieves a WebReportData object that gives access to report data for the report instance.
	 *
	 * @return A WebReportData object
	 * @throws WebBeanException
	 */
	WebReportData getReportData() throws WebBeanException;
	
	/**
	 * True if the report has ever been drilled. (Also returns true if report has been drilled once and then the results have been obtained from cache.)
	 *
	 * @return True if the report has ever been drilled
	 * @throws WebBeanException
	 */
	boolean isDrilled() throws WebBeanException;
	
	/**
	 * Whether bean operations may use cached results; the setter below stores the choice.
	 */
	boolean getUseCaches();
	
	void setUseCaches(boolean flag);
	
	/**
	 * Returns a WebGraph object that corresponds to this report's graph.
	 *
	 * @return A WebGraph object that corresponds to this report's graph
	 * @throws WebBeanException
	 */
	WebGraph getWebGraph() throws WebBeanException;
	
	/** 
	 * Obtains a ReportPageInfo corresponding to the current report view mode and the current page as specified by the current target service. 
	 *
	 * @return A ReportPageInfo object corresponding to the current report view mode
	 */
	ReportPageInfo getReportPageInfo();
	
	/**
	 * Obtains a ReportPageInfo information corresponding to the specified page number, the current report view mode and the current page as specified by the current target service. 
	 *
	 * @param page The page number
	 * @return A ReportPageInfo object 
	 */	
	ReportPageInfo getReportPageInfo(int page);
	
	/**
	 * Report view mode as an integer code; the features resolver compares it with 1 for grid and 2
	 * or 3 for graph.
	 */
	int getViewMode();
	
	void setViewMode(int mode);
	
	void setFilterID(String filterID);
	
	void setTemplateID(String templateID);
	
	/**
	 * Result flags are a bit field passed through as an int, so callers combine values with
	 * bitwise OR.
	 */
	int getResultFlags();
	
	void setResultFlags(int flags);
	
	/**
	 * Redeclared from the parent interface so report beans can throw WebBeanException on refresh.
	 */
	@Override
	void refresh() throws WebBeanException;
	
	/**
	 * With ignorePromptAnswers true, the report counts as prompted even when answers are already
	 * held.
	 */
	boolean isPrompted(boolean ignorePromptAnswers) throws WebBeanException;
	
	int getExecutionFlags();
	
	/**
	 * Sets the execution flag for the report. See EnumWebRWExecutionFlags.
	 *
	 * @param flag EnumWebRWExecutionFlags
	 */
	void setExecutionFlags(int flag);
	
	/**
	 * Sets a WebEventHandler object that will be notified of certain events (see 
	 * {@link WebEventHandler WebEventHandler} documentation for details).
	 * Note: With each ReportBean there can be only one WebEventHandler registered.
	 *
	 * @param handler The WebEventHandler object that will be notified of certain events
	 */
	void setViewEventHandler(WebEventHandler handler);
	
	/**
	 * Returns the WebEventHandler object registered with this ReportBean.
	 *
	 * @return The WebEventHandler object registered with this ReportBean
	 */
	WebEventHandler getViewEventHandler();
	
	/**
	 * Returns the ViewBean that encapsulates the current view of this ReportBean; will create one if necessary.
	 *
	 * @return The ViewBean that encapsulates the current view of this ReportBean
	 * @throws WebBeanException
	 */
	ViewBean getViewBean() throws WebBeanException;
	
	/**
	 * Name under which the graph bean for this report is registered; getGraphBeanName returns it.
	 */
	void setGraphBeanName(String strName);
	
	String getGraphBeanName();
	
	/**
	 * canUndo and canRedo gate the undo and redo calls below, and the "enable-report-undo" and
	 * "enable-report-redo" features read them directly.
	 */
	boolean canUndo();
	
	boolean canRedo();
	
	void clearUndoAndRedo();
	
	void undo() throws WebBeanException;
	
	void redo() throws WebBeanException;
	
	int getExecutionMode();
	
	void setExecutionMode(int mode);
	
	WebReportExportSettings getExportSettings();
	
	ExpressionBean getViewFilterBean();
	
	ExpressionBean getReportFilterBean();
	
	/**
	 * Gets the view settings of the report.
	 *
	 * @return View settings of the report
	 * 
	 * @throws WebBeanException
	 */
	WebResultSettings getResultSettings() throws WebBeanException;
	
	/**
	 * sourceType states how sourceID is to be read, so both must describe the same object.
	 */
	void initializeFromSource(String sourceID, int sourceType);
	
	boolean isMdxReport();
	
	/**
	 * filterType picks the filter bean; check isFilterSupported with the same type first.
	 */
	ExpressionBean getFilterBean(int filterType);
	
	boolean isFilterSupported(int filterType);
	
	void populateObject(WebObjectInfo objInfo) throws WebBeanException;
	
	int getVisualizationViewMode()  throws WebBeanException;
	
	void setVisualizationViewMode(int viewMode)  throws WebBeanException;

	ExpressionBean getViewLimitBean();

	boolean isSubsetReport();

	ExpressionBean getUnitLimitBean();
	
	/**
	 * When true, pending changes are applied as part of collecting data and not only through
	 * applyChanges.
	 */
	void setApplyChangesOnCollectData(boolean b);

	void applyChanges() throws WebBeanException;

	boolean getIgnoreUserGridPrefs();

	void setIgnoreUserGridPrefs(boolean value);
	
	/**
	 * Indicates whether the report can reprompt when collectData is called.
	 * <p>
	 * When the values in the ReportBean prompt answer are processed during 
	 * sychronize, two settings are made on the WebPrompt object that represents
	 * the report prompt: setType(EnumWebPromptTypes.PROMPT_RESPONSE_NORMAL) 
	 * and setUsePrompt(true). This forces the prompt answers provided by the 
	 * Web client application to be applied to the report.
	 * <p>
	 * When collectData is called immediately after applyChanges() on the 
	 * report instance, the report does not expect prompts to be applied.
	 * In fact, a hyper may have just been performed on the report instance,
	 * which may have changed the layout of the report and no longer be in 
	 * accordance with the prompt state contained in the ReportBean instance.
	 * <p>
	 * This method allows users of the report bean to indicate whether or not
	 * prompts have changed before a synchronize and collectData, and thus
	 * enables/disables the validation and filtering of promts when collectData 
	 * is called.
	 *  
	 * @param newVal boolean
	 */
	void setCanRePrompt(boolean newVal);
	
	/**
	 * Reads the flag set by setCanRePrompt; the "reprompt" feature is hidden when it is false.
	 */
	boolean getCanReprompt();
	
	void setReportInstance(WebReportInstance reportInstance);


	/**
	 * Records that the view mode has just changed, so later processing can tell a switch from a
	 * normal request.
	 */
	void setViewModeSwitched(boolean yesorno);
	
	boolean isViewModeSwitched();
	
	void setSaved(boolean yesOrNo);
	
	boolean getSaved();
	
	/**
	 * getHasUndo and the hasReset pair report undo and reset history that the UI uses to enable
	 * actions.
	 */
	boolean getHasUndo();
	
	void setHasReset(boolean yesOrNo);
	
	boolean getHasReset();
	
	/**
	 * Saves the report with the same MessageID. Uses the application's default save type.
	 * @throws WebBeanException
	 */
	void directSave() throws WebBeanException;
	
	/**
	 * Saves the report with the specified MessageID. Uses the application's default save type.
	 * @throws WebBeanException
	 */
	void directSave(String msgID) throws WebBeanException;
	
	/**
	 * Saves the report with the specified MessageID and save type.
	 * 
	 * @throws WebBeanException
	 */
	void directSave(String msgID, int saveType) throws WebBeanException;
	
	/**
	 * Folder used by the directSave overloads; null leaves the choice to the save logic.
	 */
	String getSaveFolderId();
	
	void setSaveFolderId(String folderId);
	
}
