package com.ralrerix.web.app.tasks.config;

/**
 * Used to manage the different constants used.
 */
public class BeanTaskConstants {

	// Parameter sources	
	public static final int SOURCE_CONSTANT = 1;
	/**
	 * Must stay distinct from SOURCE_CONSTANT; both are compared by value across the config
	 * classes.
	 */
	public static final int SOURCE_PARAMETER = 2;
}
