/*
 * Event and argument codes for user search, each 131072 × 1000 plus an index. There is one event,
 * and boolean arguments carry "1" or "0" as strings.
 */
package com.ralrerix.web.beans;

public interface EnumUserSearchBeanEvents
{
	/**
	 * Holds 131072002, the same value as USER_SEARCH_ARGUMENT_SEARCH_NAME_PATTERN; index 1 belongs
	 * to the SHOW_RESULT argument below.
	 */
	public static final int		USER_SEARCH_EVENT_SEARCH							= 131072002;

	public static final int		USER_SEARCH_ARGUMENT_SEARCH_NAME_PATTERN			= 131072002;

	public static final int		USER_SEARCH_ARGUMENT_SEARCH_PROJECT_NAME			= 131072003;
	
	public static final int		USER_SEARCH_ARGUMENT_SEARCH_SECURITY_FILTER_DSSID	= 131072004;

	public static final int		USER_SEARCH_ARGUMENT_SEARCH_SECURITY_ROLE_DSSID		= 131072005;

	public static final int		USER_SEARCH_ARGUMENT_SEARCH_IS_GROUP_USER			= 131072006;

	public static final int		USER_SEARCH_ARGUMENT_SEARCH_SHOW_RESULT				= 131072001;

	public static final String ARGUMENT_VALUE_YES									= "1";

	public static final String ARGUMENT_VALUE_NO 									= "0";

}
