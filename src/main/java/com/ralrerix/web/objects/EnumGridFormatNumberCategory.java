/*
 * Number-category codes for grid formatting; -2 marks the default and the categories run 0 to 9 in
 * order.
 */
package com.ralrerix.web.objects;

public interface EnumGridFormatNumberCategory {
	
	/**
	 * Default is -2, outside the 0 to 9 range, so it never collides with a real category.
	 */
	public static final int GridFormatNumberCategoryDefault 		= -2;
	public static final int GridFormatNumberCategoryFixed			= 0;
	public static final int GridFormatNumberCategoryCurrency 		= 1;
	public static final int GridFormatNumberCategoryDate 			= 2;
	public static final int GridFormatNumberCategoryTime 			= 3;
	public static final int GridFormatNumberCategoryPercentage 		= 4;
	public static final int GridFormatNumberCategoryFraction 		= 5;
	public static final int GridFormatNumberCategoryScientific 		= 6;
	public static final int GridFormatNumberCategoryCustom 			= 7;
	public static final int GridFormatNumberCategorySpecial 		= 8;
	public static final int GridFormatNumberCategoryGeneral 		= 9;
	
}
