/*
 * Integer codes shared by the package: geometry type codes, returned by getGeoType and written
 * into combo JSON, and source codes.
 */
package com.ralrerix.web.app.maps;

public class EnumMapFeatures {

	public final static int MAP_MARKER         = 1;
	public final static int MAP_MULTIMARKERS   = 2;
	public final static int MAP_PATH           = 3;
	public final static int MAP_MULTIPATHS     = 4;
	public final static int MAP_POLYGON        = 5;
	public final static int MAP_MULTIPOLYGONS  = 6;
	public final static int MAP_3DMODEL        = 7;
	public final static int MAP_COMBOGEOMETRY  = 8;

	/**
	 * Source codes occupy their own range, from 1001 upward, apart from the geometry codes 1 to 8.
	 */
	public static final int SOURCE_FDB         = 1001;
	public static final int SOURCE_KML         = 1002;
	public static final int SOURCE_SHP         = 1003;

}
