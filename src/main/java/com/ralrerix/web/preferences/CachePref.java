/*
 * Lets a cached preference object carry and report a dirty flag.
 */
package com.ralrerix.web.preferences;

interface CachePref
{
	public void setDirty(boolean dirty);
	public boolean isDirty();

}
