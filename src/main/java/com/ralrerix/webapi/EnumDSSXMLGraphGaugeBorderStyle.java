package com.ralrerix.webapi;

/** 
 * Style constant
 * @see EnumDSSXMLGraphAttributeID 
*/
public interface EnumDSSXMLGraphGaugeBorderStyle {
	/**
	 * None
	 */
    public static final int DssXmlGaugeBorderStyleNone	=				0x00000000;
	/**
	 * Simple
	*/
	public static final int DssXmlGaugeBorderStyleSimple =				0x00000001;
	/**
	 * 3D
	*/
    public static final int DssXmlGaugeBorderStyle3D =					0x00000002;
	/**
	 * Emboss
	*/
    public static final int DssXmlGaugeBorderStyleEmboss =				0x00000003;
	/**
	 * Donut
	*/
    public static final int DssXmlGaugeBorderStyleDonut =				0x00000004;
	/**
	 * Metallic
	*/
    public static final int DssXmlGaugeBorderStyleMetallic =			0x00000005;
	/**
	 * Clipped
	*/
    public static final int DssXmlGaugeBorderStyleClipped =			    0x00000006;
}
