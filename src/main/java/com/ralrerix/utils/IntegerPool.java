/*
 * Boxes an int through autoboxing, that is, Integer.valueOf.
 */
package com.ralrerix.utils;

public class IntegerPool {
	public static Integer get(final int i) {
		return i;
	}
}
