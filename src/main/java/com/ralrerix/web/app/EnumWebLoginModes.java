/*
 * Login mode codes; Facebook login stores FacebookLogin in the session.
 */
package com.ralrerix.web.app;

public interface EnumWebLoginModes {
	static final int Default = 0;
	static final int FacebookLogin = 1;
}
