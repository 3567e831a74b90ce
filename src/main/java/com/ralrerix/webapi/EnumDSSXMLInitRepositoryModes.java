package com.ralrerix.webapi;

/**
 * Create is 2 and use is 1, which is the reverse of the order they are declared in.
 */
public interface EnumDSSXMLInitRepositoryModes {
	public static final int DssXmlCreateRepository = 2;
	public static final int DssXmlUseRepository = 1;
}
