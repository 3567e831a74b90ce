package com.ralrerix.webapi;

/** 
 * Style constant.
 * @see EnumDSSXMLGraphAttributeID 
*/
public interface EnumDSSXMLGraphGaugeNeedleStyle {
	/**
	 * Simple
	 */
    public static final int DssXmlGaugeNeedleStyleSimple =						0x0000;
	/**
	 * SimpleLong
	*/
	public static final int DssXmlGaugeNeedleStyleSimpleLong =					0x0001;
	/**
	 * SimpleWithBase
	*/
    public static final int DssXmlGaugeNeedleStyleSimpleWithBase =				0x0002;
	/**
	 * Steeple
	*/
    public static final int DssXmlGaugeNeedleStyleSteeple =						0x0003;
	/**
	 * SteepleLong
	*/
    public static final int DssXmlGaugeNeedleStyleSteepleLong =					0x0004;
	/**
	 * Rectangular
	*/
    public static final int DssXmlGaugeNeedleStyleRectangular =					0x0005;
	/**
	 * Thin
	*/
    public static final int DssXmlGaugeNeedleStyleThin =							0x0006;
	/**
	 * ThinLong
	*/
    public static final int DssXmlGaugeNeedleStyleThinLong =					0x0007;

	/**
	 * Bar
	*/
    public static final int DssXmlGaugeNeedleStyleBar =						0x0064;
	/**
	 * Slider
	*/
    public static final int DssXmlGaugeNeedleStyleSlider =					0x0065;
	/**
	 * Thermometer
	*/
    public static final int DssXmlGaugeNeedleStyleThermometer =				0x0066;
	/**
	 * Symbol
	*/
    public static final int DssXmlGaugeNeedleStyleSymbol =					0x0067;		
}
