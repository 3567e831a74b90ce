/*
 * Web server type codes for the server platform: J2EE is 0, DotNet is 1.
 */
package com.ralrerix.web.app.mobile.config;

@SuppressWarnings("unused")
interface EnumWebServerTypes {
	int J2EE = 0;
	
	int DotNet = 1;
}
