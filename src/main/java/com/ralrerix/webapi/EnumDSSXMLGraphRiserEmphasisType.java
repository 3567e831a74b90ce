package com.ralrerix.webapi;

/**
 * Riser emphasis modes; 0 means no emphasis.
 */
public interface EnumDSSXMLGraphRiserEmphasisType {
	public static final int DssXmlRiserEmphasisNone = 0;
	public static final int DssXmlRiserEmphasisLineOrLineToBar = 1;
	public static final int DssXmlRiserEmphasisAreaOrAreaToBar = 2;
}
