package com.ralrerix.webapi;

/**
 * Flags that specify part of context to be created or loaded when deal with
 * operations handling binary context.
 */
public interface EnumDSSXMLBinaryContextFlags
{
	/**
	 * Specifies that the context only contains metadata information.
	 */
	public static final int DssXMLBinaryContextFlexDefn = 0x00000001;

	/**
	 * Specifies that the context contains metadata information as well as data.
	 */
	public static final int DssXMLBinaryContextFlexData = 0x00000002;
}
