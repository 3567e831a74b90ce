/*
 * Numbers element kinds 0 to 18 without gaps; each value is a single code, not a bit, and 0 is
 * reserved, so an int left at its default reads as no real kind. Most members carry a bracketed
 * tag in a trailing comment.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLElementType {
	public static final int DssXmlElementReserved = 0; /*@enum*/
	public static final int DssXmlElementConcrete = 1; /*@enum<AMAttr>*/
	public static final int DssXmlElementMetric = 2; /*@enum<Metric>*/
	public static final int DssXmlElementSubtotal = 3; /*@enum<Subtotal>*/
	/**
	 * First and Last carry the same <AMDimension> tag but keep separate codes, 4 and 5.
	 */
	public static final int DssXmlElementFirst = 4; /*@enum<AMDimension>*/
	public static final int DssXmlElementLast = 5; /*@enum<AMDimension>*/
	public static final int DssXmlElementDimension = 6; /*@enum<Parent attr>*/
	public static final int DssXmlElementConsolidation = 7; /*@enum<Consolidation>*/
	public static final int DssXmlElementFilter = 8; /*@enum<Filter>*/
	public static final int DssXmlElementCustomGroup = 9; /*@enum<Custom group>*/
	public static final int DssXmlElementJoint = 10; /*@enum<Joint attr>*/
	public static final int DssXmlElementBand = 11; /*@enum<Band definition>*/
	public static final int DssXmlElementResidue = 12; /*@enum<Band residue>*/
	public static final int DssXmlElementSubexpression = 13; /*@enum<>*/
	public static final int DssXmlElementAll = 14; /*@enum<All filter>*/
	public static final int DssXmlElementNode = 15; /*@enum<Node>*/
	public static final int DssXmlElementNULL = 16; /*@enum<NULL>*/
	public static final int DssXmlElementAny = 17; /*@enum<Any element>*/
	/**
	 * Highest code, 18; a range check for valid kinds must reach it rather than stop at Any (17).
	 */
	public static final int DssXmlElementAttribute = 18; 

}
