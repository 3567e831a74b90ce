/*
 * Holds copied units read by index through size(), get, getAsObject, getAsUnit and
 * getOriginalParentKey, and a second indexed list of paste counts bounded by getPasteCountsSize().
 */
package com.ralrerix.web.objects.rw;

public interface RWClipboard
{
	int size();
	RWUnitDef get(int index);
	RWObject getAsObject(int index);
	RWUnit getAsUnit(int index);
	String getOriginalParentKey(int index);
	boolean isCrossSection();
	int getPasteCountsSize();
	String getPasteCountKey(int index);
	int getPasteCount(int index);
	RWSubsectionDef getSubsection();
}
