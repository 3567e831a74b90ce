/*
 * Parameter type codes are powers of two, so they can be ORed as bit flags. For example, 1 | 4
 * gives 5.
 */
package com.ralrerix.web.beans;

public interface EnumParameterType
{
	static final int ParameterTypeSystem = 1;
	static final int ParameterTypeUserNonNull = 2;
	static final int ParameterTypeUserAll = 4;
	static final int ParameterTypeEventOnly = 8;
}
