/*
 * Mixes three kinds of value for dynamic dates: sequential anchor codes 0 to 14, the negative
 * markers -100 and -101, and the single-bit values 0x20 to 0x100.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDynamicTime {
	public static final int DssXmlTimeEnd = 0; 
	public static final int DssXmlTimeBeginning = 1; 
	public static final int DssXmlTimeNow = 2;
	public static final int DssXmlTimeToday = 3;
	public static final int DssXmlTimeThisWeek = 4;
	public static final int DssXmlTimeThisMonth = 5;
	public static final int DssXmlTimeThisYear = 6;
	public static final int DssXmlTimeThisSunday = 7;
	public static final int DssXmlTimeThisMonday = 8;
	public static final int DssXmlTimeThisTuesday = 9;
	public static final int DssXmlTimeThisWednesday = 10;
	public static final int DssXmlTimeThisThursday = 11;
	public static final int DssXmlTimeThisFriday = 12;
	public static final int DssXmlTimeThisSaturday = 13;
	public static final int DssXmlTimeThisQuarter = 14;
	public static final int DssXmlTimeNotDynamicTime = -100;
	public static final int DssXmlTimeInvalidTime = -101;
	/**
	 * The anchor codes 0 to 14 all fit below 0x20, so none of them shares a bit with this constant
	 * or with the three that follow it.
	 */
	public static final int DssXmlTimeStaticDate  =   0x20;
	public static final int DssXmlTimeDynamicHour  =   0x40;
	public static final int DssXmlTimeDynamicMinute  =   0x80;
	public static final int DssXmlBusinessDaysAware =  0x100 ;

}
