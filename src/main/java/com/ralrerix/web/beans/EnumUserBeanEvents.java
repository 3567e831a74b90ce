/*
 * Argument codes for user-bean events, each 65536 × 1000 plus an index from 1 to 14. The interface
 * extends the user-entity event codes, which use the base 32768, so the inherited constants and
 * these stay in separate numeric ranges.
 */
package com.ralrerix.web.beans;

public interface EnumUserBeanEvents extends EnumUserEntityBeanEvents
{
	public static final int	USER_EVENT_ARGUMENT_LOGIN_NAME						= 65536001;
		
	public static final int USER_EVENT_ARGUMENT_PASSWORD						= 65536002;

	public static final int USER_EVENT_ARGUMENT_PASSWORD_NOT_MODIFIABLE			= 65536003;

	public static final int USER_EVENT_ARGUMNET_PASSWORD_MUST_CHANGE			= 65536004;

	public static final int USER_EVENT_ARGUMENT_PASSWORD_EXPIRATION				= 65536005;

	public static final int USER_EVENT_ARGUMENT_PASSWORD_EXPIRATION_FREQ		= 65536006;

	public static final int USER_EVENT_ARGUMENT_DISABLE							= 65536007;

	public static final int USER_EVENT_ARGUMENT_STANDARD_AUTH_DISABLE			= 65536008;	
	
	public static final int USER_EVENT_ARGUMENT_WINID							= 65536009;

	public static final int USER_EVENT_ARGUMENT_WHID							= 65536010;

	public static final int USER_EVENT_ARGUMENT_WHPWD							= 65536011;

	public static final int USER_EVENT_ARGUMENT_PASSWORD_CONFIRM				= 65536012;

	public static final int USER_EVENT_ARGUMENT_PASSWORD_EXPIRATION_DAYS		= 65536013;

	public static final int USER_EVENT_ARGUMENT_PASSWORD_AUTO_EXPIRE			= 65536014;

	/**
	 * Eight asterisks, kept as a string constant rather than an integer code like the other
	 * members.
	 */
	public static final String USER_EVENT_GUI_PASSWORD_FIELD_TEXT				= "********";
}
