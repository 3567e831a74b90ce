package com.ralrerix.webapi;

/**
 * Flags that specify the desired level of detail for binary contexts.
 */
public interface EnumDSSXMLBinaryContextDetailFlags
{
	/**
	 * Default is 0, so it sets no bits and means no extra detail was requested.
	 */
	public static final int DssXMLBinaryContextDetailDefault = 0;

	/**
	 * The values are single bits that can be combined with OR, for example CurrentLayout |
	 * Annotation = 0x3.
	 */
	public static final int DssXMLBinaryContextDetailCurrentLayout = 0x00000001;

	public static final int DssXMLBinaryContextDetailAnnotation = 0x00000002;

	public static final int DssXMLBinaryContextDetailVisFramework = 0x00000004;

	/**
	 * 0x08 is the last bit before Partial takes 0x10; a new flag must use a bit no other flag
	 * uses.
	 */
	public static final int DssXMLBinaryContextDetailCurrentGroupBy = 0x00000008;

	// for eFMs created by copy Slice, copy view into eFM,
	// we do not copy all but partial info from binary context
	public static final int DssXMLBinaryContextDetailPartial = 0x00000010;

	/**
	 * Specifies that the context is for a Slice.
	 */
	public static final int DssXMLBinaryContextDetailSlice = 0x00000020;
}
