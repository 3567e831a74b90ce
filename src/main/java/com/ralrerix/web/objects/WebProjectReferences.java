/*
 * Declares a collection of project references that supports lookup by index, name or DSS ID,
 * enumeration, adding from a project instance, and removal.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;

public interface WebProjectReferences {
	public int size();
	
	public WebProjectReference get(int index) throws IndexOutOfBoundsException;
	
	public boolean isEmpty();
	
	public Enumeration elements();
	
	public WebProjectReference itemByName(String name) throws IllegalArgumentException;
	
	public WebProjectReference itemByID(String dssID) throws IllegalArgumentException;
	
	public WebProjectReference add(WebProjectInstance prj);
	
	public void remove(WebProjectReference ref);
}
