/*
 * Callback contract for walking display units, with an early-stop check.
 */
package com.ralrerix.web.objects;

public interface DisplayUnitsVisitor {

	public abstract void visit(WebDisplayUnit disp) throws WebObjectsException;
	
	public abstract boolean shallContinue();

}
