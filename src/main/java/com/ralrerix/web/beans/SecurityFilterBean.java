package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebDimty;

/**
 * The bean is for the MDSecurityFilter object.
 */
public interface SecurityFilterBean extends EditableObjectBean
{
	/**
	 * The view mode is used to determin whether the editor UI will be loaded.
	 * While in the VIEWMODE_BROWSE mode, the UI will not be loaded.
	 */
	public static final int VIEWMODE_BROWSE = 1;
	/**
	 * The view mode is used to determin whether the editor UI will be loaded.
	 * While in the VIEWMODE_EDIT mode, the UI will be loaded.
	 */
	public static final int VIEWMODE_EDIT = 2;

	/**
	 * Get the filter expression bean.
	 * 
	 * @return com.ralrerix.web.beans.ExpressionBean
	 */
	public ExpressionBean getFilterExpression() throws WebBeanException;

	/**
	 * Get the top level of the security filter.
	 * 
	 * @return com.ralrerix.web.objects.WebDimty
	 */
	public WebDimty getTopLevel() throws WebBeanException;

	/**
	 * Get the bottom level of the security filter.
	 * 
	 * @return com.ralrerix.web.objects.WebDimty
	 */
	public WebDimty getBottomLevel() throws WebBeanException;

	/**
	 * Save the security filter.
	 */
	public void save() throws WebBeanException ;
	
	/**
	 * Get the view mode.
	 */
	public int getViewMode();
	
	/**
	 * Set the view mode.
	 */
	public void setViewMode(int vm);
	
    /**
	 * Check if the filter is empty or just has a single hidden shortcut.
	 */
    public boolean isFilterEmpty();
}
