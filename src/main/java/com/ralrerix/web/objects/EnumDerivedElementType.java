package com.ralrerix.web.objects;

/**
 * EnumDerivedElementType defines the types of derived elements.
 */
public interface EnumDerivedElementType
{	
	/**
     * Unknown derived element type.
     */
	public static final int TYPE_UNKNOWN = -1;
    /**
     * Derived element type List.
     */
	public static final int TYPE_LIST = 1;
	/**
     * Derived element type Calculation.
     */
	public static final int TYPE_CALCULATION = 2;
	/**
     * Derived element type Filter.
     */
	public static final int TYPE_FILTER = 3;
	/**
     * Derived element type others.
     */
	public static final int TYPE_OTHERS = 4;
}
