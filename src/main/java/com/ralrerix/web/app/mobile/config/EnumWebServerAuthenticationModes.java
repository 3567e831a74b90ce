/*
 * Web server authentication mode codes: anonymous, basic, or NT credential.
 */
package com.ralrerix.web.app.mobile.config;

@SuppressWarnings("unused")
interface EnumWebServerAuthenticationModes {
	int Anonymous = 1;
	
	int Basic = 2;
	
	int NTCredential = 3;
}
