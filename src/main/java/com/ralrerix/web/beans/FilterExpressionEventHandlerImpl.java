package com.ralrerix.web.beans;

/**
 * Expression event handler for filter expressions
 * 
 *
 */

class FilterExpressionEventHandlerImpl extends ExpressionEventHandlerImpl {
	/**
	 * Adds no behaviour beyond the generic expression event handler.
	 */
	private final static String CLASSNAME = "com.ralrerix.web.beans.FilterExpressionEventHandlerImpl";

}
