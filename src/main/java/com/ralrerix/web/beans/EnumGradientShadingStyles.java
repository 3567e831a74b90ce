/*
 * Integer codes 1 to 7 for gradient shading directions: horizontal, vertical, two diagonals, from
 * a corner, from the center, and custom.
 */
package com.ralrerix.web.beans;

public interface EnumGradientShadingStyles
{
	static final int GradientShadingStyleHorizontal = 1;
	static final int GradientShadingStyleVertical = 2;
	static final int GradientShadingStyleDiagonalUp = 3;
	static final int GradientShadingStyleDiagonalDown = 4;
	static final int GradientShadingStyleFromCorner = 5;
	static final int GradientShadingStyleFromCenter = 6;
	static final int GradientShadingStyleCustom = 7;
}
