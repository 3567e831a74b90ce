/*
 * Integer codes for configuration output: everything, or mobile client only.
 */
package com.ralrerix.web.app.mobile.config;

@SuppressWarnings("unused")
public class EnumConfigurationOutputTypes {
	public static final int All = 1;
	
	public static final int MobileClient = 2;
}
