/*
 * Export settings holding an integer mode, a grid key, a slice id and an integer version, plus two
 * property name constants.
 */
package com.ralrerix.web.objects.rw;

public interface RWExportSettings
{
	/**
	 * Interface fields are implicitly public static final, so these strings serve as shared
	 * property names.
	 */
	String PROPERTY_DEFAULT_PAGE_BY_EXPORT_MODE = "DefaultPageByExportMode";

	String PROPERTY_EXPORT_RANGE = "ExportRange";

	void setMode(int mode);
	int getMode();
	void setGridKey(String gridKey);
	String getGridKey();
	void setSliceId(int sliceId);
	int getSliceId();
	void setOnetierVersion(int version) ;
	int getOnetierVersion();
}
