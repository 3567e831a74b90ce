/*
 * Object prompt codes added to the inherited prompt codes: two folder browse events and three
 * arguments in the 4101000 range. Events and arguments both start at 4101001.
 */
package com.ralrerix.web.beans;

public interface EnumObjectPromptBeanEvents extends EnumPromptBeanEvents
{

	static final int PROMPT_OBJECT_EVENT_BROWSE_PARENT_FOLDER = 4101001;
	static final int PROMPT_OBJECT_EVENT_BROWSE_CHILD_FOLDER = 4101002;

	static final int PROMPT_OBJECT_EVENT_ARGUMENT_PARENT_FOLDER_ID = 4101001;
	static final int PROMPT_OBJECT_EVENT_ARGUMENT_CLEAR_SEARCH = 4101002;
	static final int PROMPT_OBJECT_EVENT_ARGUMENT_CHILD_FOLDER_ID = 4101003;

}
