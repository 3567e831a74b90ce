/*
 * Request protocol codes for web servers: Http is 0, Https is 1.
 */
package com.ralrerix.web.app.mobile.config;

interface EnumWebServerRequestTypes {
	int Http = 0;
	
	int Https = 1;
}
