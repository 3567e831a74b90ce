package com.ralrerix.web.objects;

/**
 * Expression node carrying a separate domain expression.
 */
public interface WebGroupNode extends WebNode {

	/**
	 * Returns the Domain Expression.
	 * @return an object which implements the {@link WebExpression} interface
	 */
	public WebExpression getDomainExpression();

}
