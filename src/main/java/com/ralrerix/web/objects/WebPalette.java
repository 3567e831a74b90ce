package com.ralrerix.web.objects;

/**
 * Provides access to palette objects. A palette uses color schemes to represent data in color in a graph or map. 
 * WebPalette objects are represented in web as pop ups that contain a graphical, color picker interface showing all 
 * the colors.
 *
 */
public interface WebPalette extends WebObjectInfo
{
	/**
	 * Returns an array of strings that represent the colors in the palette. 
	 */
	String[] getColors();

	/**
	 * Sets the string array of colors that belong to the palette. 
	 */
	 void setColors(String[] colors);
}
