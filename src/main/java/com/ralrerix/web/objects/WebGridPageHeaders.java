/*
 * Adds to the grid header view whether the page headers use tree style.
 */
package com.ralrerix.web.objects;

public interface WebGridPageHeaders
	extends WebGridHeaders
{
	public boolean isTreeStyle();
}
