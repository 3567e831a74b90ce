package com.ralrerix.webapi;

/**
 * Flags for get schedule calls 
 */
public interface EnumDSSXMLGetScheduleFlags {

	/** Reserved
	 */
	public static final int DssXmlGetScheduleReserved = 0x0;
	
	/** using simple xml layout
	 */
	public static final int DssXmlGetScheduleSimple = 0x1;
	
	/** using detail xml layout
	 */
	public static final int DssXmlGetScheduleDetails = 0x2;
}
