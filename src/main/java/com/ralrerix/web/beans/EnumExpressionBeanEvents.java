/*
 * Integer codes for events sent to an expression bean and for the arguments those events carry.
 * The events cover switching edit modes; creating, editing, shifting and deleting subexpressions;
 * accepting qualifications on attributes, metrics and other nodes; incremental fetching of pages;
 * and shortcuts for filters, objects and prompts. The argument codes identify nodes, objects,
 * forms, functions, constants, search patterns and pages. Both lists draw on the same 262144xxx
 * numbers, and a few arguments use the object-level codes 1001 to 1005 instead. A code therefore
 * has meaning only together with whether it is read as an event or an argument.
 */
package com.ralrerix.web.beans;

/**
 * This interface contains identifiers that refer to various kinds of events that can be sent to an ExpressionBean.
 * These events either direct the bean to perform certain operations, or they specify certain extra information needed and common to several
 * operations.
 * @see ExpressionBean
 * @see AttributeQualBean
 * 
 */
public interface EnumExpressionBeanEvents extends EnumObjectBeanEvents {

	// ------------------------------------------------------------------------------------------
	// EXPRESSION EVENTS
	// ------------------------------------------------------------------------------------------
	public static final int EXPRESSION_EVENT_CHANGE_MODE_SELECT_UNIT = 262144001;
	/**
	 * Events from here through EXPRESSION_EVENT_ACCEPT_METRIC_EXPR run in steps of one from
	 * 262144002 to 262144020, with no gaps.
	 */
	public static final int EXPRESSION_EVENT_EDIT_SUBEXPRESSION = 262144002;
	public static final int EXPRESSION_EVENT_CREATE_SUBEXPRESSION = 262144003;
	public static final int EXPRESSION_EVENT_TOGGLE_AQ_FORM_ELEMS_MODE = 262144004;
	public static final int EXPRESSION_EVENT_ADD_ELEMS_TO_AQ = 262144005;
	public static final int EXPRESSION_EVENT_REMOVE_ELEMS_FROM_AQ = 262144006;
	public static final int EXPRESSION_EVENT_CLEAR_ALL = 262144007;

	public static final int EXPRESSION_EVENT_TOGGLE_QUAL_EXPR_MODE = 262144008;
	public static final int EXPRESSION_EVENT_START_SEARCH = 262144009;

	public static final int EXPRESSION_EVENT_TOGGLE_OPERATOR = 262144010;

	public static final int EXPRESSION_EVENT_SHIFT_UP = 262144011;
	public static final int EXPRESSION_EVENT_SHIFT_DOWN = 262144012;
	public static final int EXPRESSION_EVENT_SHIFT_LEFT = 262144013;
	public static final int EXPRESSION_EVENT_SHIFT_RIGHT = 262144014;
	public static final int EXPRESSION_EVENT_CANCEL = 262144015;
	public static final int EXPRESSION_EVENT_ACCEPT_ATTR_FORM_QUAL = 262144016;
	public static final int EXPRESSION_EVENT_ACCEPT_ATTR_ELEMS_QUAL = 262144017;
	public static final int EXPRESSION_EVENT_ACCEPT_ATTR_FORM_EXPR = 262144018;
	public static final int EXPRESSION_EVENT_ACCEPT_METRIC_QUAL = 262144019;
	public static final int EXPRESSION_EVENT_ACCEPT_METRIC_EXPR = 262144020;
    /**
     * ADD_UNIT_TO_RHS (262144051) and ACCEPT_MENODE_QUAL (262144050) sit out of numeric order.
     * They lie well above every other event, the highest of which is 262144040, so any new event
     * code must be checked against both.
     */
    public static final int EXPRESSION_EVENT_ADD_UNIT_TO_RHS = 262144051;
	public static final int EXPRESSION_EVENT_ACCEPT_MENODE_QUAL = 262144050;

	/**
	 * Numbering resumes here at 262144021 and runs without gaps to 262144033.
	 */
	public static final int EXPRESSION_EVENT_DELETE_SUBEXPRESSION = 262144021;
	public static final int EXPRESSION_EVENT_ADD_FILTER_SHORTCUT = 262144022;
	public static final int EXPRESSION_EVENT_APPLY_EDIT = 262144023;
	public static final int EXPRESSION_EVENT_CANCEL_ALL_EDITS = 262144024;
	public static final int EXPRESSION_EVENT_ACCEPT_BRANCH_QUAL = 262144025;
	/**
	 * The four incremental fetch events page through results: GOTO_PAGE names a target page, while
	 * the other three move to the next, previous or first page.
	 */
	public static final int EXPRESSION_EVENT_INCR_FETCH_NEXT = 262144026;
	public static final int EXPRESSION_EVENT_INCR_FETCH_PREV = 262144027;
	public static final int EXPRESSION_EVENT_INCR_FETCH_FIRST = 262144028;
	public static final int EXPRESSION_EVENT_INCR_FETCH_GOTO_PAGE = 262144029;
	public static final int EXPRESSION_EVENT_ADD_OBJECT_SHORTCUT = 262144030;
	public static final int EXPRESSION_EVENT_ADD_PROMPT_SHORTCUT = 262144031;
	public static final int EXPRESSION_EVENT_CREATE_PROMPT_FROM_OBJECT = 262144032;
	public static final int EXPRESSION_EVENT_ADD_ATTRIBUTE_ELEMENT_QUALIFICATION = 262144033;
	/**
	 * No event in this interface takes 262144034 or 262144035; the embedded prompt and node events
	 * continue from 262144036 to 262144040.
	 */
	public static final int EXPRESSION_EVENT_ADD_EMBEDDED_PROMPT = 262144036;
	public static final int EXPRESSION_EVENT_EDIT_EMBEDDED_PROMPT = 262144037;
    public static final int EXPRESSION_EVENT_OK_PROMPT_EDIT = 262144038;
    public static final int EXPRESSION_EVENT_REMOVE_PROMPT = 262144039;
    public static final int EXPRESSION_EVENT_MOVE_NODE_TO_EXPRESSION = 262144040;

	// ---------------------------------------------------------------------------------------------
	// EXPRESSION EVENT ARGUMENTS
	// ---------------------------------------------------------------------------------------------
	public static final int EXPRESSION_EVENT_ARGUMENT_OP_NODE_KEY = 262144001;
	/**
	 * OBJECT_ID 1001, OBJECT_TYPE 1002, OBJECT_SUBTYPE 1005 and OBJECT_NAME 1004 use small numbers
	 * rather than the 262144xxx range. 1001 and 1004 match DOCUMENT_EVENT_ARGUMENT_DOCUMENT_ID and
	 * DOCUMENT_EVENT_ARGUMENT_DOCUMENT_NAME, and 1001 also matches
	 * DATA_EXPLORER_EVENT_ARGUMENT_DIMENSION_ID.
	 */
	public static final int EXPRESSION_EVENT_ARGUMENT_OBJECT_ID = 1001;
	public static final int EXPRESSION_EVENT_ARGUMENT_OBJECT_TYPE = 1002;
	public static final int EXPRESSION_EVENT_ARGUMENT_OBJECT_SUBTYPE = 1005;
	/**
	 * Argument codes repeat event numbers: EDIT_MODE (262144004) has the value of
	 * EXPRESSION_EVENT_TOGGLE_AQ_FORM_ELEMS_MODE, and ELEMENT_IDS (262144005) has that of
	 * EXPRESSION_EVENT_ADD_ELEMS_TO_AQ.
	 */
	public static final int EXPRESSION_EVENT_ARGUMENT_EDIT_MODE = 262144004;
	public static final int EXPRESSION_EVENT_ARGUMENT_ELEMENT_IDS = 262144005;
	public static final int EXPRESSION_EVENT_ARGUMENT_NAME_PATTERN = 262144006;
	public static final int EXPRESSION_EVENT_ARGUMENT_MATCH_CASE = 262144007;
	public static final int EXPRESSION_EVENT_ARGUMENT_LEFT_NODE_KEY = 262144008;
	public static final int EXPRESSION_EVENT_ARGUMENT_RIGHT_NODE_KEY = 262144009;
	public static final int EXPRESSION_EVENT_ARGUMENT_TOGGLE_FUNCTION = 262144010;
	public static final int EXPRESSION_EVENT_ARGUMENT_FUNCTION = 262144011;
	public static final int EXPRESSION_EVENT_ARGUMENT_FORM_ID = 262144012;
	public static final int EXPRESSION_EVENT_ARGUMENT_FORM_DATATYPE = 262144013;
	public static final int EXPRESSION_EVENT_ARGUMENT_CONSTANT_VALUE = 262144014;
	public static final int EXPRESSION_EVENT_ARGUMENT_SECOND_ATTRIBUTE_ID = 262144015;
	public static final int EXPRESSION_EVENT_ARGUMENT_SECOND_FORM_ID = 262144016;
	public static final int EXPRESSION_EVENT_ARGUMENT_FUNCTION_TYPE = 262144017;
	public static final int EXPRESSION_EVENT_ARGUMENT_SECOND_METRIC_ID = 262144018;
	public static final int EXPRESSION_EVENT_ARGUMENT_FILTER_ID = 262144019;
	public static final int EXPRESSION_EVENT_ARGUMENT_ELEMENT_KEYS = 262144020;
	/**
	 * Because OBJECT_NAME takes 1004, no argument in this interface is given 262144021, and the
	 * 262144xxx sequence goes on at FORM_NAME with 262144022.
	 */
	public static final int EXPRESSION_EVENT_ARGUMENT_OBJECT_NAME = 1004;
	public static final int EXPRESSION_EVENT_ARGUMENT_FORM_NAME = 262144022;
	public static final int EXPRESSION_EVENT_ARGUMENT_SECOND_ATTRIBUTE_NAME = 262144023;
	public static final int EXPRESSION_EVENT_ARGUMENT_SECOND_FORM_NAME = 262144024;
	public static final int EXPRESSION_EVENT_ARGUMENT_FILTER_NAME = 262144025;
	public static final int EXPRESSION_EVENT_ARGUMENT_SECOND_METRIC_NAME = 262144026;
	public static final int EXPRESSION_EVENT_ARGUMENT_DEFAULT_ATTR_EDIT_MODE = 262144027;
	public static final int EXPRESSION_EVENT_ARGUMENT_OBJECT_IDTYPENAME_COMBO = 262144028;
	public static final int EXPRESSION_EVENT_ARGUMENT_NODE_TAG = 262144029;
	public static final int EXPRESSION_EVENT_ARGUMENT_FORM_IDDATATYPENAME_COMBO = 262144029;
	public static final int EXPRESSION_EVENT_ARGUMENT_FUNCTION_FUNCTIONTYPE_COMBO = 262144030;
	public static final int EXPRESSION_EVENT_ARGUMENT_SECOND_ATTRIBUTE_FORM_COMBO = 262144031;
	public static final int EXPRESSION_EVENT_ARGUMENT_SECOND_METRIC_IDTYPENAME_COMBO = 262144032;
	public static final int EXPRESSION_EVENT_ARGUMENT_PAGE_NUMBER = 262144033;

	/** apply the changes from the last edit panel **/
	public static final int EXPRESSION_EVENT_ARGUMENT_APPLY_CHANGES = 262144034;
	public static final int EXPRESSION_EVENT_ARGUMENT_FULL_ELEM_LIST = 262144035;

	/** apply the changes from the last edit panel and transition back to the main edit panel **/
	public static final int EXPRESSION_EVENT_ARGUMENT_ACCEPT_CHANGES = 262144036;
	/**
	 * Arguments 262144037 to 262144040 follow in order; MODIFIER then takes 262144043, ahead of
	 * PROMPT_TYPE at 262144041.
	 */
	public static final int EXPRESSION_EVENT_ARGUMENT_POPULATE_FILTER = 262144037;
	public static final int EXPRESSION_EVENT_ARGUMENT_XDA_DIMENSION_ID = 262144038;
	public static final int EXPRESSION_EVENT_ARGUMENT_XDA_HIERARCHY_ID = 262144039;
	public static final int EXPRESSION_EVENT_ARGUMENT_POPULATE_OBJECT = 262144040;
	public static final int EXPRESSION_EVENT_ARGUMENT_MODIFIER = 262144043;

    public static final int EXPRESSION_EVENT_ARGUMENT_PROMPT_TYPE = 262144041;
	public static final int EXPRESSION_EVENT_ARGUMENT_REMOVE_CONST_PROMPT = 262144042;

	/** indicates what kind of expression the user is editing, attribute or metric **/
	public static final int EXPRESSION_EVENT_ARGUMENT_SOURCE_EXPRESSION_TYPE = 262144042;

	/** indicates what kind of expression the user is editing, attribute or metric **/
	public static final int EXPRESSION_EVENT_ARGUMENT_TARGET_EXPRESSION_TYPE = 262144043;
	/**
	 * 262144044 to 262144047 close the argument list: UPDATE_RHS_UNIT_ONLY, followed by the three
	 * DESC arguments for distance mode, level and level mode.
	 */
	public static final int EXPRESSION_EVENT_ARGUMENT_UPDATE_RHS_UNIT_ONLY = 262144044;

	public static final int EXPRESSION_EVENT_ARGUMENT_DESC_DISTANCE_MODE = 262144045;
	public static final int EXPRESSION_EVENT_ARGUMENT_DESC_LEVEL = 262144046;
	public static final int EXPRESSION_EVENT_ARGUMENT_DESC_LEVEL_MODE = 262144047;
}
