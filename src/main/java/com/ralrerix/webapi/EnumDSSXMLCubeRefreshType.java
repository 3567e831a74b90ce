package com.ralrerix.webapi;

public interface EnumDSSXMLCubeRefreshType
{
	/**
	 * Reserved 0 is not a refresh type.
	 */
	public static final int DssXmlCubeRefreshReserved = 0;

	/**
	 * Types 1 to 4 act on rows of existing data; types 5 to 8 act on whole tables.
	 */
	public static final int DssXmlCubeRefreshAdd = 1;

	public static final int DssXmlCubeRefreshDelete = 2;

	public static final int DssXmlCubeRefreshUpdate = 3;

	public static final int DssXmlCubeRefreshUpsert = 4;

	public static final int DssXmlCubeRefreshAddNewTable = 5;

	public static final int DssXmlCubeRefreshDeleteTable = 6;

	public static final int DssXmlCubeRefreshReplaceTable = 7;

	/**
	 * Preserve data in the cube and use published data to override. If the
	 * table is not on the original cube, just add a new table.
	 */
	public static final int DssXmlCubeRefreshPreserve = 8;

}
