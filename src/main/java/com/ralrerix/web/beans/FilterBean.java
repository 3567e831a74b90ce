package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebExpression;

/**
 * A filter has two view modes, and its expression is exposed both directly and through an
 * ExpressionBean.
 */
public interface FilterBean extends EditableObjectBean {

	/**
	 * viewing the filter region
	 */
	public static final int VIEWMODE_BROWSE = 1;

	/**
	 * editing the filter region
	 */
	public static final int VIEWMODE_EDIT = 2;

	/**
	 * get the underlying filter expression
	 */
	public WebExpression getExpression() throws WebBeanException;

	/**
	 * 
	 * @return the expression bean for this filter
	 */
	public ExpressionBean getExpressionBean();

	/**
	 * get current view mode
	 */
	public int getViewMode();

	/**
	 * set view mode (view/edit)
	 * 
	 * @param viewMode
	 *            VIEWMODE_BROWSE or VIEWMODE_EDIT
	 */
	public void setViewMode(int viewMode);
}
