package com.ralrerix.web.objects;

/**
 * The WebObjectCouple interface provides access to two related objects at the same time.
 */

public interface WebObjectCouple<X extends WebObjectInfo, Y extends WebObjectInfo> {

	/**
	 * @return the first object of the couple
	 */
	X getFirstObject();

	/**
	 * @return the second object of the couple
	 */
	Y getSecondObject();

}
