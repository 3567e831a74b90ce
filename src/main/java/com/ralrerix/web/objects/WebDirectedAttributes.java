/*
 * Ordered, index-addressed collection of directed attributes: add appends an attribute with its
 * direction, while get and remove work by position.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;

public abstract interface WebDirectedAttributes {

	public abstract WebDirectedAttribute add(WebAttribute attribute, int direction);

	public abstract WebDirectedAttribute get(int index) throws IndexOutOfBoundsException;

	public abstract void remove(int index) throws IndexOutOfBoundsException;

	public abstract int size();

	public abstract boolean isEmpty();

	public abstract void clear();

	public abstract Enumeration elements();
}
