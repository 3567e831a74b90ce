package com.ralrerix.webapi;

public interface EnumDSSXMLCreateFlags
{
	/**
	 * Entity kinds 1 to 3 live in the low twelve bits, which EntityMask selects.
	 */
	public static final int DssXMLCreateProject = 1;

	public static final int DssXMLCreateConfiguration = 2;

	public static final int DssXMLCreateServerInstance = 3;

	/**
	 * Masking with 0xFFF gives the entity kind and drops the option bits above it.
	 */
	public static final int DssXMLCreateEntityMask = 0x00000FFF;

	/**
	 * 0x1000 (4096) is the first bit above the entity mask.
	 */
	public static final int DssXMLCreateFromString = 0x00001000;

	/**
	 * Enable the change journal. This flag should only be used when creating a
	 * server instance.
	 */
	public static final int DssXMLCreateChangeJournal = 16384;

	/**
	 * Enable the Quick Search. This flag should only be used when creating a
	 * project.
	 */
	public static final int DssXMLCreateEnableQuickSearch = 32768;
}
