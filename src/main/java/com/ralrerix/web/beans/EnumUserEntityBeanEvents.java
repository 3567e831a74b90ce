/*
 * Event and argument codes for editing a user entity, each 32768 × 1000 plus an index, together
 * with string values used inside arguments. The interface extends EnumEditableObjectBeanEvents and
 * is itself extended by the user-bean events, so implementers of either see these constants. Event
 * indexes 1 to 14 and argument indexes 1 to 11 overlap in value.
 */
package com.ralrerix.web.beans;

public interface EnumUserEntityBeanEvents extends EnumEditableObjectBeanEvents
{
	public static final int	USER_ENTITY_EVENT_MODIFY_BASIC					= 32768001;

	public static final int USER_ENTITY_EVENT_MODIFY_AUTH					= 32768002;

	public static final int USER_ENTITY_EVENT_MODIFY_PRIVILEGES				= 32768003;

	public static final int USER_ENTITY_EVENT_MODIFY_SECURITY_FILTER		= 32768004;

	public static final int USER_ENTITY_EVENT_MODIFY_PARENTS				= 32768005;

	public static final int USER_ENTITY_EVENT_DELETE						= 32768006;
	
	public static final int USER_ENTITY_EVENT_SAVE							= 32768007;

	public static final int USER_ENTITY_EVENT_INIT_AS_NEW 					= 32768008;

	public static final int USER_ENTITY_EVENT_DUPLICATE						= 32768009;

	public static final int USER_ENTITY_EVENT_REFRESH						= 32678010;

	public static final int USER_ENTITY_EVENT_MODIFY_PRIVILEGES_ONLY		= 32768011;

	public static final int USER_ENTITY_EVENT_MODIFY_SECURITY_ROLES			= 32768012;

	public static final int USER_ENTITY_EVENT_MODIFY_ALL					= 32768013;

	public static final int USER_ENTITY_EVENT_MODIFY_ANALYSIS_QUOTAS		= 32768014;

	/**
	 * Argument codes restart at 32768001, the value of USER_ENTITY_EVENT_MODIFY_BASIC, so a code
	 * is read as an argument only in argument position.
	 */
	public static final int USER_ENTITY_EVENT_ARGUMENT_FULL_NAME			= 32768001;

	public static final int	USER_ENTITY_EVENT_ARGUMENT_DESC 				= 32768002;
	
	public static final int USER_ENTITY_EVENT_ARGUMENT_LDAPDN				= 32768003;
	
	public static final int USER_ENTITY_EVENT_ARGUMENT_SEC_ROLES			= 32768004;
	
	public static final int USER_ENTITY_EVENT_ARGUMENT_SEC_FILTERS			= 32768005;

	public static final int USER_ENTITY_EVENT_ARGUMENT_PARENTS				= 32768006;

	public static final int USER_ENTITY_EVENT_ARGUMENT_PRIVILEGES_CATS		= 32768007;

	public static final int USER_ENTITY_EVENT_ARGUMENT_SAVE_NOW 			= 32768008;

	public static final int USER_ENTITY_EVENT_ARGUMENT_PRIVILEGE			= 32768009;

	public static final int USER_ENTITY_EVENT_ARGUMENT_SSO					= 32768010;

	public static final int USER_ENTITY_EVENT_ARGUMENT_QUOTAS				= 32768011;

	/**
	 * The literal "ALL" stands for the whole privilege-category set, and a category type is
	 * written as "Ctype_" followed by the type.
	 */
	public static final String USER_ENTITY_EVENT_PRIVILEGES_CAT_SET			= "ALL";

	public static final String USER_ENTITY_EVENT_PRIVILEGES_CAT_TYPE_PREFIX	= "Ctype_";

	/**
	 * The octal escape \033 is the single character 27, ASCII escape, used to separate sub-values
	 * inside one argument value.
	 */
	public static final String ARGUMENT_SUB_VALUE_DELIMITER 				= "\033";

	/**
	 * Security-filter sub-values use a semicolon instead of the escape character above.
	 */
	public static final String ARGUMENT_SUB_VALUE_SECURITY_FILTER_DELIMITER = ";";

	/**
	 * Yes and no are sent as the strings "1" and "0", the same literals the user-search interface
	 * declares.
	 */
	public static final String ARGUMENT_VALUE_YES							= "1";

	public static final String ARGUMENT_VALUE_NO							= "0";
}
