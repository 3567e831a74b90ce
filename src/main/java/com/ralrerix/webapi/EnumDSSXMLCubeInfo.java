/*
 * Integer identifiers for the fields of cube information, numbered consecutively from 1 to 22 with
 * no zero value.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLCubeInfo
{
	public static final int DssXmlCubeInfoCubeId = 1;

	public static final int DssXmlCubeInfoCubeDefId = 2;

	public static final int DssXmlCubeInfoProjectId = 3;

	public static final int DssXmlCubeInfoProjectName = 4;

	public static final int DssXmlCubeInfoCubeName = 5;

	/**
	 * Creator is 6 here but 20 in EnumDSSXMLCacheInfo, so identifiers from the two interfaces are
	 * not interchangeable even where the names match.
	 */
	public static final int DssXmlCubeInfoCreator = 6;

	public static final int DssXmlCubeInfoStatus = 7;

	public static final int DssXmlCubeInfoSize = 8;

	public static final int DssXmlCubeInfoHitCount = 9;

	public static final int DssXmlCubeInfoHistoricHitCount = 10;

	public static final int DssXmlCubeInfoDataLocale = 11;

	public static final int DssXmlCubeInfoLastUpdateTime = 12;

	public static final int DssXmlCubeInfoLastHitTime = 13;

	public static final int DssXmlCubeInfoLastUpdateJob = 14;

	public static final int DssXmlCubeInfoCreateTime = 15;

	public static final int DssXmlCubeInfoFileName = 16;

	public static final int DssXmlCubeInfoOpenViewCount = 17;

	public static final int DssXmlCubeInfoCreatorId = 18;

	public static final int DssXmlCubeInfoDBLoginId = 19;

	public static final int DssXmlCubeInfoDBConnectionId = 20;

	/**
	 * Spelled WHLoginID with a capital D, unlike DBLoginId above.
	 */
	public static final int DssXmlCubeInfoWHLoginID = 21;

	/**
	 * PromptAnswer is the highest identifier, 22.
	 */
	public static final int DssXmlCubeInfoPromptAnswer = 22;
}
