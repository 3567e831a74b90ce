/*
 * Integer codes for the kinds of units, plus FORMATTED_UNIT_TYPES, an array listing the ten codes
 * of units that carry formatting. The values are sparse and fall in bands: 1 to 9, 50 to 52, 100
 * to 113, and 200 and 208. RWUNIT_RESERVED is -1.
 */
package com.ralrerix.web.objects.rw;

public interface EnumRWUnitTypes
{
	public static final int RWUNIT_RESERVED = -1;
	public static final int RWUNIT_GROUPBY = 1;
	public static final int RWUNIT_HEADER = 2;
	public static final int RWUNIT_FOOTER = 3;
	public static final int RWUNIT_SUBSECTION = 4;
	public static final int RWUNIT_DETAILS = 5;
	public static final int RWUNIT_PAGE_HEADER = 6;
	public static final int RWUNIT_PAGE_FOOTER = 7;
	public static final int RWUNIT_PANEL_STACK = 8;
	public static final int RWUNIT_PANEL = 9;
	public static final int RWUNIT_NODE = 50;
	/**
	 * Same value as RWUNIT_NODE, so the two names are interchangeable and cannot both label cases
	 * in one switch.
	 */
	public static final int RWUNIT_ELEMENT = 50;
	public static final int RWUNIT_FIELDGROUP = 51;
	public static final int RWUNIT_GRIDGRAPH = 52;
	public static final int RWUNIT_FIELD = 100;
	public static final int RWUNIT_TITLE = 200;
	public static final int RWUNIT_SHAPE = 101;
	public static final int RWUNIT_IMAGE = 102;
	public static final int RWUNIT_LINE = 105;
	public static final int RWUNIT_TEXT = 106;
	public static final int RWUNIT_HTML = 107;
	public static final int RWUNIT_PANEL_STACK_TITLE = 208;
	public static final int RWUNIT_CONTROL = 111;
	public static final int RWUNIT_SHAPE_ROUND = 112;

	
	/**
	 * Like RWUNIT_FIELD, RWUNIT_TITLE and RWUNIT_SHAPE_ROUND, this code is absent from
	 * FORMATTED_UNIT_TYPES, so a search of that array finds no match for it.
	 */
	public static final int RWUNIT_WIDGET = 113;
	
	//utility array which covers all formatted units
	public static final int[] FORMATTED_UNIT_TYPES = { 
		RWUNIT_SHAPE, 
		RWUNIT_IMAGE, 
		RWUNIT_TEXT,
		RWUNIT_LINE,
		RWUNIT_SUBSECTION,
		RWUNIT_GRIDGRAPH,
		RWUNIT_CONTROL,
		RWUNIT_PANEL_STACK,
		RWUNIT_PANEL,
		RWUNIT_HTML,
	};
}
