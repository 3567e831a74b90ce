/*
 * Supplies the key under which KeyedList stores and finds an object.
 */
package com.ralrerix.utils;

public interface KeyedObject{
	Object _getObKey();
}
