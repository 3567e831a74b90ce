/*
 * Integer codes for prompt events, such as answering, cancelling and fetching more units, and for
 * their arguments, plus two string values for the save answer action.
 */
package com.ralrerix.web.beans;

public interface EnumPromptBeanEvents
{
	/**
	 * Events 4098001 to 4098005 use the same numbers as the first five argument codes.
	 */
	static final int PROMPT_EVENT_ANSWER_PROMPT = 4098001;
	static final int PROMPT_EVENT_ADD_UNITS = 4098002;
	static final int PROMPT_EVENT_REMOVE_UNITS = 4098003;
    static final int PROMPT_EVENT_INCREMENTAL_FETCH = 4098004;
	static final int PROMPT_EVENT_CANCEL_PROMPT = 4098005;

	/**
	 * Arguments run without gaps from 4098001 to 4098015.
	 */
	static final int PROMPT_EVENT_ARGUMENT_ANSWER_OPTIONS = 4098001;
	static final int PROMPT_EVENT_ARGUMENT_ANSWER_FORMAT = 4098002;
	static final int PROMPT_EVENT_ARGUMENT_ANSWER = 4098003;
	static final int PROMPT_EVENT_ARGUMENT_UNITS_TO_ADD = 4098004;
	static final int PROMPT_EVENT_ARGUMENT_UNITS_TO_REMOVE = 4098005;
    static final int PROMPT_EVENT_ARGUMENT_SEARCH_STRING = 4098006;
    static final int PROMPT_EVENT_ARGUMENT_MATCH_CASE = 4098007;
    static final int PROMPT_EVENT_ARGUMENT_BLOCK_BEGIN = 4098008;
    static final int PROMPT_EVENT_ARGUMENT_BLOCK_COUNT = 4098009;
	static final int PROMPT_EVENT_ARGUMENT_PROMPT_ANSWER_NAME = 4098010;
	static final int PROMPT_EVENT_ARGUMENT_PROMPT_ANSWER_IS_DEFAULT = 4098011;
	static final int PROMPT_EVENT_ARGUMENT_PROMPT_ANSWER_ID = 4098012;
	static final int PROMPT_EVENT_ARGUMENT_ANSWER_BY_ID = 4098013;
	static final int PROMPT_EVENT_ARGUMENT_PROMPT_ANSWER_AUTO_CLOSE = 4098014;
	static final int PROMPT_EVENT_ARGUMENT_PROMPT_SAVE_ANSWER_ACTION = 4098015; // add || del

	/**
	 * These are strings rather than int codes, unlike every other value in this interface.
	 */
	static final String PROMPT_EVENT_VALUE_ANSWER_ACTION_ADD = "add";
	static final String PROMPT_EVENT_VALUE_ANSWER_ACTION_DELETE = "del";
}
