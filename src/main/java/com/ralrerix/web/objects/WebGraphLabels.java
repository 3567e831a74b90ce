package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * Interface to a Label group on the DFC Layer
 *
 */
public interface WebGraphLabels
{
	/**
	 * Returns number of WebGraphLabel elements in this group
	 */
	int size ();

	/**
	 * @return true if the group has no labels, false otherwise
	 */
	 boolean isEmpty ();

	/**
	 * Returns a Web Graph Label at the indicated index
	 * @param i index of the desired label
	 * @return Web Graph Label at that index
	 */
	WebGraphLabel get (int i);

	/**
	 * Returns the elements in this graph label group
	 * @return an enumeration of the Web Graph Labels
	 */
	Enumeration elements ();
}
