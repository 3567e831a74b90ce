/*
 * Holds a fact ID fixed at construction, with no accessors.
 */
package com.daldario.mstr;

public class MstrFact {
	private final String _id;
	
	public MstrFact(String id) {
		_id = id;
	}
}
