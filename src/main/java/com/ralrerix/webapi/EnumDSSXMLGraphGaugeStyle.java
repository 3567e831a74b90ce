package com.ralrerix.webapi;

/** 
 * Style constant.
 * @see EnumDSSXMLGraphAttributeID 
*/
public interface EnumDSSXMLGraphGaugeStyle {
	/**
	 * CircularGauge
	*/
    public static final int DssXmlGaugeStyleCircular =				0x00000000;
	/**
	 * AlphaNumericGauge
	*/
    public static final int DssXmlGaugeStyleAlphaNumeric =			0x00000001;
	/**
	 * LinearGauge
	*/
    public static final int DssXmlGaugeStyleLinear =				0x00000002;
	/**
	 * LEDGauge
	*/
    public static final int DssXmlGaugeStyleLED =					0x00000003;
	/**
	 * MultiLEDGauge
	*/
    public static final int DssXmlGaugeStyleMultiLED =				0x00000004;
	/**
	 * ThermometerGauge
	*/
    public static final int DssXmlGaugeStyleThermometer =			0x00000005;
	/**
	 * CircularGaugeNew
	*/
    public static final int DssXmlGaugeStyleCircularNew =			0x00000006;
}
