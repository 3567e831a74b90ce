package com.ralrerix.web.objects;

/**
 * Defines constants for
 * the header type property
 * 
 * 
 */
public interface EnumWebHeaderType {
	/**
	 * Generic type
	 */
	public static final int WebHeaderGeneric 		= 1;
	
	/**
	 * Attribute
	 */
	public static final int WebHeaderAttribute 		= 2;

	/**
	 * Dimension
	 */
	public static final int WebHeaderDimension 		= 3;

	/**
	 * Metric
	 */
	public static final int WebHeaderMetric 		= 4;
}
