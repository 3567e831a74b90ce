/*
 * Title bar type codes for the home screen: regular or image.
 */
package com.ralrerix.web.app.mobile.config;

@SuppressWarnings("unused")
interface EnumHomeScreenTitleBarTypes {
	int Regular = 1;
	
	int Image = 2;
}
