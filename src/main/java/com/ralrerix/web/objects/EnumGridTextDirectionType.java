/*
 * Text direction codes for grid cells, given as rotation in degrees.
 */
package com.ralrerix.web.objects;

public interface EnumGridTextDirectionType {

	public static final int GridTextDirectionHorizontal = 0;
	public static final int GridTextDirectionMinus90Degree = -90;
}
