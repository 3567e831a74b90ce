/*
 * Three gradient transition codes whose values, 14, 10 and 9, are neither ordered nor consecutive.
 */
package com.ralrerix.web.beans;

public interface EnumGradientTransitionTypes
{
	static final int GradientTransitionTypeLinear = 14;
	static final int GradientTransitionTypeRectangular = 10;
	static final int GradientTransitionTypeCircular = 9;
}
