/*
 * Integer codes, 1 and 2, for turning push notification on or off.
 */
package com.ralrerix.web.app.mobile.config;

public class EnumEnablePushNotification {
	public static final int On = 1;
	public static final int Off = 2;
}
