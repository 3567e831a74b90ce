package com.ralrerix.webapi;

/**
 * Free float is 0 and the fixed sides follow; the first name is spelled as declared.
 */
public interface EnumDSSXMLLegendLock {
	public static final int DssXmlLengendLockFreeFloat = 0;
	public static final int DssXmlLegendLockRight = 1;
	public static final int DssXmlLegendLockLeft = 2;
	public static final int DssXmlLegendLockBottom = 3;
}
