package com.ralrerix.webapi;

/**
 * Join types are numbered from 1; 0 is left unassigned.
 */
public interface EnumDSSXMLJoinType {
	public static final int DssXmlJoinTypeSmart = 1;
	public static final int DssXmlJoinTypeDirect = 2;
	public static final int DssXmlJoinTypeCorrelated = 3;
	public static final int DssXmlJoinTypeCross = 4;
}
