/*
 * Session property key under which the web login mode is stored.
 */
package com.ralrerix.web.app;

public interface EnumWebLoginSessionProperties {
	static final String PROPERTY_WEB_LOGIN_MODE = "wlm";
}
