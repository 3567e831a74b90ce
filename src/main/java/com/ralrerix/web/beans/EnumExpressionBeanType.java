/*
 * Integer codes naming the kind of expression a bean holds, such as view and report filters,
 * limits, prompts, thresholds and derived elements.
 */
package com.ralrerix.web.beans;

public interface EnumExpressionBeanType
{

	/**
	 * The value -1 lies outside the range 1 to 12 that every defined kind uses.
	 */
	static final int ExpressionBeanTypeUndefined = -1;
	static final int ExpressionBeanTypeViewFilter = 1;
	static final int ExpressionBeanTypeReportFilter = 2;
	static final int ExpressionBeanTypePrompt = 3;
	static final int ExpressionBeanTypeGeneric = 4;
	static final int ExpressionBeanTypeSecurityFilter = 5;
	static final int ExpressionBeanTypeRWViewFilter = 6;
	static final int ExpressionBeanTypeReportLimit = 7;
	static final int ExpressionBeanTypeViewLimit = 8;
	static final int ExpressionBeanTypeDerivedElement = 9;
	static final int ExpressionBeanTypeThreshold = 10;
	static final int ExpressionBeanTypeDisplay = 11;
	static final int ExpressionBeanTypeRWViewLimit = 12;
}
