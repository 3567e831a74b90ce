/*
 * Where the currency symbol goes relative to the number: left or right, each with or without a
 * space.
 */
package com.ralrerix.web.objects;

public interface EnumGridNumberCurrencyPosition
{
	public static final int GRID_NUMBER_CURRENCY_POSITION_LEFT = 0;
	public static final int GRID_NUMBER_CURRENCY_POSITION_RIGHT = 1;
	public static final int GRID_NUMBER_CURRENCY_POSITION_LEFT_SPACE = 2;
	public static final int GRID_NUMBER_CURRENCY_POSITION_RIGHT_SPACE = 3;
}
