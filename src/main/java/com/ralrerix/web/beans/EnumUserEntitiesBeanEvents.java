/*
 * Codes for user-entity list events and their arguments. Argument indexes start at 201, so
 * 16384201 never equals either event code. User ids passed in a list are joined with a semicolon.
 */
package com.ralrerix.web.beans;

public interface EnumUserEntitiesBeanEvents
{
	public static final int USER_ENTITIES_EVENT_DELETE_ENTITY					= 16384001;

	public static final int	USER_ENTITIES_EVENT_GOTO_BLOCK						= 16384002;
	
	public static final int USER_ENTITIES_EVENT_ARGUMENT_USER_IDS				= 16384201;
	
	public static final int USER_ENTITIES_EVENT_ARGUMENT_BLOCK_BEGIN			= 16384202;
	

    public static final String USER_ID_DELIMITOR								= ";";
}
