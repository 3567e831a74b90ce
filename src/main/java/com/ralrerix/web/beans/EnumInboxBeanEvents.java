/*
 * Integer codes for inbox events and their arguments, covering fetching, removing, sorting,
 * highlighting, selecting and renaming messages. Unlike the folder codes, this interface extends
 * nothing, so it brings no object bean codes with it.
 */
package com.ralrerix.web.beans;

public interface EnumInboxBeanEvents
{

	/**
	 * Event codes run from 16001 to 16016 without gaps.
	 */
	static final int INBOX_EVENT_RETRIEVE_MESSAGES = 16001;
	static final int INBOX_EVENT_REMOVE_MESSAGES = 16002;
	static final int INBOX_EVENT_SET_VARIOUS_STATUS = 16003;
	static final int INBOX_EVENT_SET_SINGLE_STATUS = 16004;
	static final int INBOX_EVENT_DUPLICATE_MESSAGES = 16005;
	static final int INBOX_EVENT_SAVE_MESSAGES = 16006;
	static final int INBOX_EVENT_REMOVE_ALL_MESSAGES = 16007;
	static final int INBOX_EVENT_SORT_MESSAGES = 16008;
	static final int INBOX_EVENT_HIGHLIGHT_ALL_MESSAGES = 16009;
	static final int INBOX_EVENT_HIGHLIGHT_MESSAGES = 16010;
	static final int INBOX_EVENT_SELECT_ALL_MESSAGES = 16011;
	static final int INBOX_EVENT_SELECT_MESSAGES = 16012;
	static final int INBOX_EVENT_PROCESS_INBOX = 16013;
	static final int INBOX_EVENT_EDIT_RENAME_MESSAGE = 16014;
	static final int INBOX_EVENT_RENAME = 16015;
	static final int INBOX_EVENT_CANCEL_RENAME_MESSAGE = 16016;

	/**
	 * Argument codes start at 16203 and skip 16204 and 16211, so they cannot be computed from a
	 * position in the list.
	 */
	static final int INBOX_EVENT_ARGUMENT_INBOX_FLAGS = 16203;
	static final int INBOX_EVENT_ARGUMENT_MESSAGE_IDS = 16205;
	static final int INBOX_EVENT_ARGUMENT_MESSAGE_IDS_WITH_STATES = 16206;
	static final int INBOX_EVENT_ARGUMENT_MESSAGE_IDS_WITH_STATUS = 16207;
	static final int INBOX_EVENT_ARGUMENT_SINGLE_MESSAGE_STATUS = 16208;
	static final int INBOX_EVENT_ARGUMENT_SORT_FIELD = 16209;
	static final int INBOX_EVENT_ARGUMENT_SORT_ASCENDING = 16210;
	static final int INBOX_EVENT_ARGUMENT_ADD_DETAILS = 16212;
	static final int INBOX_EVENT_ARGUMENT_SET_SELECTED = 16213;
	/**
	 * Each action argument equals its matching event code plus 213, in the same order. For
	 * example, retrieve 16001 plus 213 gives 16214, and select 16012 plus 213 gives 16225.
	 */
	static final int INBOX_EVENT_ARGUMENT_ACTION_RETRIEVE_MESSAGES = 16214;
    static final int INBOX_EVENT_ARGUMENT_ACTION_REMOVE_MESSAGES = 16215;
    static final int INBOX_EVENT_ARGUMENT_ACTION_SET_VARIOUS_STATUS = 16216;
    static final int INBOX_EVENT_ARGUMENT_ACTION_SET_SINGLE_STATUS = 16217;
    static final int INBOX_EVENT_ARGUMENT_ACTION_DUPLICATE_MESSAGES = 16218;
    static final int INBOX_EVENT_ARGUMENT_ACTION_SAVE_MESSAGES = 16219;
    static final int INBOX_EVENT_ARGUMENT_ACTION_REMOVE_ALL_MESSAGES = 16220;
    static final int INBOX_EVENT_ARGUMENT_ACTION_SORT_MESSAGES = 16221;
    static final int INBOX_EVENT_ARGUMENT_ACTION_HIGHLIGHT_ALL_MESSAGES = 16222;
    static final int INBOX_EVENT_ARGUMENT_ACTION_HIGHLIGHT_MESSAGES = 16223;
    static final int INBOX_EVENT_ARGUMENT_ACTION_SELECT_ALL_MESSAGES = 16224;
    static final int INBOX_EVENT_ARGUMENT_ACTION_SELECT_MESSAGES = 16225;
    /**
     * The single message id and name come straight after the action block, at 16226 and 16227.
     */
    static final int INBOX_EVENT_ARGUMENT_MESSAGE_ID = 16226;
    static final int INBOX_EVENT_ARGUMENT_MESSAGE_NAME = 16227;
}
