package com.ralrerix.webapi;

/**
 * Types of minor unit in gantt chart
 */
public interface EnumDSSXMLGanttMinorTypes {
	
	/**
	 * Default, minor unit<0, unit>
	 */
	public static final int DssXmlGanttMinorType = 0x0001;
}
