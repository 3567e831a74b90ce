/*
 * Codes for the generic-values grid format setting: default, no, yes.
 */
package com.ralrerix.web.objects;

public interface EnumGridFormatGenericValues {
	
	public static final int GridFormatGenericValuesDefault 	= -2;
	public static final int GridFormatGenericValuesUseNo 	= 0;
	public static final int GridFormatGenericValuesUseYes	= 1;
	
}
