/*
 * Block type codes, 1 through 8, for web servers, projects, and per-device home screen buttons and
 * custom home screens.
 */
package com.ralrerix.web.app.mobile.config;

@SuppressWarnings("unused")
interface EnumMobileConfigurationBlockTypes {
	int WebServer = 1;
	
	int Project = 2;
	
	int iPhoneHomeScreenButton = 3;
	
	int iPhoneCustomHomeScreen = 4;
	
	int iPadHomeScreenButton = 5;
	
	int iPadCustomHomeScreen = 6;
	
	int PhoneUniversalCustomHomeScreen = 7;
	
	int TabletUniversalCustomHomeScreen = 8;
}
