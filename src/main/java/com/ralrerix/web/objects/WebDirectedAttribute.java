/*
 * Pairs an attribute with an integer direction, both readable and replaceable.
 */
package com.ralrerix.web.objects;

public abstract interface WebDirectedAttribute {

	public abstract WebAttribute getAttribute();

	public abstract void setAttribute(WebAttribute attribute);

	public abstract int getDirection();

	public abstract void setDirection(int direction);
}
