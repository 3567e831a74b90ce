/*
 * Declares an editable link item: its key objects, lookup of a key by type, property sets, clear
 * and refresh.
 */
package com.ralrerix.web.objects;

public interface WebLinkItem extends EditableObject
{
	SimpleList getKeys();
	WebObjectInfo getKeyByType(int flags) throws IllegalArgumentException;
	WebPropertyGroup getPropertySets();
	void clear();
	void refresh() throws WebObjectsException;
}
