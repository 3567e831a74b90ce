package com.ralrerix.web.beans;

/**
 * Bean abstraction for threshold expressions. Users of this bean will typically
 * use the superclass methods of ExpressionBean.
 */
public interface ThresholdExpressionBean extends ExpressionBean
{
	/**
	 * Restores the expression to its original state (that is,
	 * the state before any changes were done to the expression
	 * tree.) 
	 */
	public void reset();
	
}
