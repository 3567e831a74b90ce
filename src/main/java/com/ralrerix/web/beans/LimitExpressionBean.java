package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebNode;

/**
 * This interface contains methods specific for a limit expression bean.
 */
public interface LimitExpressionBean extends ExpressionBean {
	/**
	 * Add an expression node tree to define a limit for a unit.
	 * @param unitNode Expression node for a new limit unit.
	 */
	public void addToLimit(WebNode unitNode);
}
