package com.ralrerix.web.objects;

/**
 * Interface to a graph label element on the DFC Layer
 *
 */
public interface WebGraphLabel
{
	/**
	 * gets the label ordinal
	 * @return the label ordinal
	 */
	int getOrdinal();
	
	/**
	 * gets the label value
	 * @return the label value
	 */
	String getLabel();
}
