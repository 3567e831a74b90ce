/*
 * Supplies the integer codes and string delimiters that a ReportWriterBean's events are built
 * from: event IDs that name an operation, argument IDs that name the parameters an event carries,
 * and separators and flag values for packing list-valued parameters into strings. With only
 * constant fields it holds no state and no methods, and a class that implements it can use every
 * name unqualified. Java inlines each compile-time constant into the classes that read it, so a
 * changed number only reaches callers once they are recompiled. ITEM_SEPARATOR and UNIT_SEPARATOR
 * are the ASCII record-separator and unit-separator control characters.
 */
package com.ralrerix.web.beans;

/**
 * EnumRWBeanEvents defines the event IDs and common argument definitions
 * that dictate the behavior of a ReportWriterBean instance
 */

public interface EnumRWBeanEvents{

    // ReportWriterBean event ID values
    public static final int REPORT_WRITER_EVENT_EXECUTE =                       2048001;
    /**
     * Event numbers rise by one from 2048001 but with holes: no event here takes 2048012,
     * 2048021–2048022, 2048052–2048054 or the odd values 2048071–2048077. Every value in this
     * event block is distinct, so each one can serve as its own case label in a single switch
     * statement.
     */
    public static final int REPORT_WRITER_EVENT_ADD_GROUP =                     2048002;
    public static final int REPORT_WRITER_EVENT_ADD_TEXT =                      2048003;
    public static final int REPORT_WRITER_EVENT_REMOVE_OBJECT =                 2048004;
    public static final int REPORT_WRITER_EVENT_MOVE_OBJECT =                   2048005;
    public static final int REPORT_WRITER_EVENT_SAVE_AS =                       2048006;
    public static final int REPORT_WRITER_EVENT_ADD_DATA_SET =                  2048007;
    public static final int REPORT_WRITER_EVENT_REMOVE_DATA_SET =               2048008;
    public static final int REPORT_WRITER_EVENT_SET_UNIT_PROPS =                2048009;
    public static final int REPORT_WRITER_EVENT_MOVE_GROUP =                    2048010;
    public static final int REPORT_WRITER_EVENT_REMOVE_GROUP =                  2048011;
    /**
     * EDIT_TEXT follows REMOVE_GROUP (2048011) but takes 2048013. Because of holes like this, a
     * number for a new event has to be checked against the whole block rather than taken as its
     * neighbour plus one.
     */
    public static final int REPORT_WRITER_EVENT_EDIT_TEXT =                     2048013;
    public static final int REPORT_WRITER_EVENT_APPLY_NOW =                     2048014;
    public static final int REPORT_WRITER_EVENT_ADD_SUBSECTION =                2048015;
    public static final int REPORT_WRITER_EVENT_REMOVE_SUBSECTION =             2048016;
    public static final int REPORT_WRITER_EVENT_ADD_TEMPLATE =                  2048017;
    public static final int REPORT_WRITER_EVENT_ADD_IMAGE =                     2048018;
    public static final int REPORT_WRITER_EVENT_EDIT_IMAGE =                    2048019;
    public static final int REPORT_WRITER_EVENT_SORTS =                         2048020;
    /**
     * The numbering jumps from SORTS (2048020) to 2048023. The schedule and subscription events
     * from here to 2048026 correspond to the argument fields grouped under the schedule and
     * subscription heading, which start at 2048048.
     */
    public static final int REPORT_WRITER_EVENT_SAVE_SCHEDULE =                 2048023;
    public static final int REPORT_WRITER_EVENT_SAVE_EMAIL_SUBSCRIPTION =       2048024;
    public static final int REPORT_WRITER_EVENT_INITIALIZE_FROM_SCHEDULE =      2048025;
    public static final int REPORT_WRITER_EVENT_INITIALIZE_FROM_SUBSCRIPTION =  2048026;
    public static final int REPORT_WRITER_EVENT_CANCEL_REQUEST =                2048027;
    public static final int REPORT_WRITER_EVENT_CANCEL_REPROMPT_REQUEST =       2048028;
    /**
     * This singular group-by setter, SET_NEXT_CURRENT_GROUP_BY_ELEMENT (2048057) and the plural
     * SET_CURRENT_GROUP_BY_ELEMENTS (2048109) are three separate numbers, so code matching one of
     * them does not match the others.
     */
    public static final int REPORT_WRITER_EVENT_SET_CURRENT_GROUP_BY_ELEMENT =  2048029;
    public static final int REPORT_WRITER_EVENT_REFRESH =                       2048030;
    public static final int REPORT_WRITER_EVENT_ADD_LINE =                      2048031;
    public static final int REPORT_WRITER_EVENT_SET_VIEW_PROPS =                2048032;
    public static final int REPORT_WRITER_EVENT_SET_RW_PROPS =                  2048033;
    public static final int REPORT_WRITER_EVENT_SET_AS_DEFAULT_PROPERTIES =     2048034;
    public static final int REPORT_WRITER_EVENT_PASTE_FORMATTING =              2048035;
    /**
     * COPY_OBJECT (2048036) is a different event from COPY_TO_CLIPBOARD and CUT_TO_CLIPBOARD
     * (2048045–2048046), and PASTE_FORMATTING (2048035) is separate from PASTE_FROM_CLIPBOARD
     * (2048047).
     */
    public static final int REPORT_WRITER_EVENT_COPY_OBJECT =                   2048036;
    public static final int REPORT_WRITER_EVENT_EDIT_LINE =                     2048037;
    public static final int REPORT_WRITER_EVENT_SAVE_TO_INBOX =                 2048038;
    public static final int REPORT_WRITER_EVENT_SET_DEFAULT_DATA_SET =          2048039;
    /**
     * The derived-metric events are split up: adding, editing and removing take 2048040–2048042,
     * while FORMAT_DERIVED_METRIC sits at 2048060. A test on the first range alone would therefore
     * not catch formatting.
     */
    public static final int REPORT_WRITER_EVENT_ADD_DERIVED_METRIC =            2048040;
    public static final int REPORT_WRITER_EVENT_EDIT_DERIVED_METRIC =           2048041;
    public static final int REPORT_WRITER_EVENT_REMOVE_DERIVED_METRICS =        2048042;
    public static final int REPORT_WRITER_EVENT_ADD_SHAPE =                     2048043;
    public static final int REPORT_WRITER_EVENT_EDIT_SHAPE =                    2048044;
    public static final int REPORT_WRITER_EVENT_COPY_TO_CLIPBOARD =             2048045;
    public static final int REPORT_WRITER_EVENT_CUT_TO_CLIPBOARD =              2048046;
    public static final int REPORT_WRITER_EVENT_PASTE_FROM_CLIPBOARD =          2048047;
    public static final int REPORT_WRITER_EVENT_DETAILS_SORTS =                 2048048;
    /**
     * Sort events are spread over the block: SORTS at 2048020, DETAILS_SORTS and SORTS_CLEAR at
     * 2048048–2048049, SORT_GRID at 2048124, SET_CONTROL_SORTS at 2048147 and ADVANCED_SORT at
     * 2048158.
     */
    public static final int REPORT_WRITER_EVENT_SORTS_CLEAR =                   2048049;
    public static final int REPORT_WRITER_EVENT_REVERT_TO_FORMAT_DEFAULTS =     2048050;
    public static final int REPORT_WRITER_EVENT_FIX_STATE =                     2048051;
    /**
     * Numbering resumes at 2048055 after FIX_STATE (2048051). No event uses 2048052–2048054,
     * though in the argument block those same numbers belong to subscription fields.
     */
    public static final int REPORT_WRITER_EVENT_ADD_DATA_SET_TEMPLATE =     2048055; // Add Data set template
    public static final int REPORT_WRITER_EVENT_SET_PAGE_BY_STYLE =         2048056;
    public static final int REPORT_WRITER_EVENT_SET_NEXT_CURRENT_GROUP_BY_ELEMENT = 2048057;
    public static final int REPORT_WRITER_EVENT_SAVE_FILE_SUBSCRIPTION =    2048058;
    public static final int REPORT_WRITER_EVENT_SAVE_PRINT_SUBSCRIPTION =   2048059;
    public static final int REPORT_WRITER_EVENT_FORMAT_DERIVED_METRIC =     2048060;
    public static final int REPORT_WRITER_EVENT_SET_EXECUTION_MODE =        2048061;
    public static final int REPORT_WRITER_EVENT_CONFIGURE_EXPORT_SETTINGS = 2048062;
    public static final int REPORT_WRITER_EVENT_CHANGE_DATA_SET =           2048063;
    public static final int REPORT_WRITER_EVENT_TOGGLE_THRESHOLDS =         2048064; // toggle whether to show thresholds or not.
    public static final int REPORT_WRITER_EVENT_SET_VISUALIZATION_MODE =    2048065;
    public static final int REPORT_WRITER_EVENT_SET_VISUALIZATION_PROPS =   2048066;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_TARGETS =       2048067; // set targets of a selector control
    public static final int REPORT_WRITER_EVENT_ADD_CONTROL =               2048068; // add selector control
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_SOURCE =             2048069;
    /**
     * From here the panel events take every second number (2048070, 2048072, 2048074, 2048076,
     * 2048078). The odd values in between are used by no event, and the run goes back to steps of
     * one at SET_CONTROL_STYLE (2048079).
     */
    public static final int REPORT_WRITER_EVENT_ADD_PANEL_STACK =                2048070;
    public static final int REPORT_WRITER_EVENT_ADD_PANEL =                      2048072;
    public static final int REPORT_WRITER_EVENT_REMOVE_PANEL =                   2048074;
    public static final int REPORT_WRITER_EVENT_SET_CURRENT_PANEL =              2048076;
    public static final int REPORT_WRITER_EVENT_MOVE_PANEL =                     2048078;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_STYLE =              2048079;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_TYPE =               2048080;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_MULTISELECT =        2048081;
    public static final int REPORT_WRITER_EVENT_APPLY_GRAPH_CONTROL_ACTION =     2048082;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_SHOW_ALL =           2048083;
    public static final int REPORT_WRITER_EVENT_SET_SELECTOR_CONTROL_ELEMENTS =  2048084;
    public static final int REPORT_WRITER_EVENT_ADD_CONTROL_TO_GRID =            2048085;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_ALL_ALIAS =          2048086;
    public static final int REPORT_WRITER_EVENT_ADD_DATASET_AND_TEMPLATE =       2048087;
    public static final int REPORT_WRITER_EVENT_POPULATE_TEMPLATE_FROM_DATASET = 2048088;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_MOUSE_OVER_ACTION =  2048089;
    public static final int REPORT_WRITER_EVENT_SET_GRID_GRAPH_DISPLAY_MODE =    2048090;
    public static final int REPORT_WRITER_EVENT_SET_DOCUMENT_ZOOM =              2048091;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_AUTO_SYNC =          2048092;

    /**
     * The four layout events take 2048093–2048096 in the order set current, add, move, remove. The
     * argument field LAYOUT_ID (2048212), far below, carries the matching name.
     */
    public static final int REPORT_WRITER_EVENT_SET_CURRENT_LAYOUT = 2048093;
    public static final int REPORT_WRITER_EVENT_ADD_LAYOUT = 			2048094;
    public static final int REPORT_WRITER_EVENT_MOVE_LAYOUT = 		2048095;
    public static final int REPORT_WRITER_EVENT_REMOVE_LAYOUT =  	2048096;

    /**
     * The HTML container and the three hyperlink events fill 2048097–2048100. The HTML_ and
     * HYPERLINK_ argument fields further down share these prefixes.
     */
    public static final int REPORT_WRITER_EVENT_ADD_HTML_CONTAINER = 	2048097;
    public static final int REPORT_WRITER_EVENT_ADD_HYPERLINK = 			2048098;
    public static final int REPORT_WRITER_EVENT_EDIT_HYPERLINK = 		    2048099;
    public static final int REPORT_WRITER_EVENT_DELETE_WEB_HYPERLINK =  	2048100;

    /**
     * Adding, removing and clearing thresholds take 2048101–2048103. These are separate from
     * TOGGLE_THRESHOLDS at 2048064.
     */
    public static final int REPORT_WRITER_EVENT_ADD_THRESHOLD =  							2048101;
    public static final int REPORT_WRITER_EVENT_REMOVE_THRESHOLD = 							2048102;
    public static final int REPORT_WRITER_EVENT_CLEAR_THRESHOLDS =  							2048103;

    public static final int REPORT_WRITER_EVENT_IMPORT_DOCUMENT =						 	2048104;
    /**
     * The one argument with a join in its name, IS_JOIN_PRIMARY, is numbered 2048155 in the
     * argument block.
     */
    public static final int REPORT_WRITER_EVENT_SET_DATASET_JOIN_MODE = 					2048105;
    public static final int REPORT_WRITER_EVENT_SET_FILTER_DETAILS_FORMATTING =  			2048106;
    public static final int REPORT_WRITER_EVENT_CHANGE_TEMPLATE_ORIGIN = 				2048107;

    public static final int REPORT_WRITER_EVENT_SET_VIEW_MEDIA_SETTINGS = 			    2048108;

    public static final int REPORT_WRITER_EVENT_SET_CURRENT_GROUP_BY_ELEMENTS =  2048109;
    /**
     * The two incremental-fetch events (2048110–2048111) have argument fields under the
     * Incremental Fetch heading, INCR_FETCH_POS through INCR_FETCH_BLOCK_SIZE at 2048165–2048168.
     */
    public static final int REPORT_WRITER_EVENT_INCREMENTAL_FETCH =			 					2048110;
    public static final int REPORT_WRITER_EVENT_INCREMENTAL_FETCH_SETTINGS =  		2048111;

    /**
     * These plural hyperlink events (2048112–2048113) are distinct from the singular
     * EDIT_HYPERLINK (2048099) and from DELETE_WEB_HYPERLINK (2048100), so code keyed on one value
     * does not receive the others.
     */
    public static final int REPORT_WRITER_EVENT_EDIT_HYPERLINKS = 2048112;
    public static final int REPORT_WRITER_EVENT_CLEAR_HYPERLINKS = 2048113;

    public static final int REPORT_WRITER_EVENT_SET_CONTROL_SHOW_TOTAL =         2048114;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_TOTAL_POSITION =     2048115;

    /**
     * Duplicating a panel stack and duplicating a panel are two consecutive numbers, 2048116 and
     * 2048117. Adding them is separate, at 2048070 and 2048072.
     */
    public static final int REPORT_WRITER_EVENT_DUPLICATE_PANEL_STACK =          2048116;
    public static final int REPORT_WRITER_EVENT_DUPLICATE_PANEL =                2048117;

    public static final int REPORT_WRITER_EVENT_REORDER_CONTROL_GROUP_BY =       2048118;
    public static final int REPORT_WRITER_EVENT_GRID_IF =							 			 2048119;
    public static final int REPORT_WRITER_EVENT_REMOVE_CONTROL_FROM_GRID =				 2048120;
    /**
     * REPORT_WRITER_NUMBER_FORMAT has no EVENT_ in its name, yet its value 2048121 sits in the
     * event sequence between 2048120 and 2048122. The REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_ fields
     * at 2048183–2048186 share its prefix.
     */
    public static final int REPORT_WRITER_NUMBER_FORMAT =							 2048121;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_DATA_FILTER_MODE =       2048122;
    /**
     * DRILL is event 2048123. The DRILL_ argument fields for path key, retained parent, retained
     * thresholds and element list take 2048197–2048200.
     */
    public static final int REPORT_WRITER_EVENT_DRILL  =                   		     2048123;
    public static final int REPORT_WRITER_EVENT_SORT_GRID  =                   	 2048124;
    public static final int REPORT_WRITER_EVENT_PIVOT_WITHIN_TEMPLATE =          2048125;
    public static final int REPORT_WRITER_EVENT_ADD_ATTRIBUTE_FORM =             2048126;
    public static final int REPORT_WRITER_EVENT_ADD_DELTAXML =                   2048127;

    // selector related events
    public static final int REPORT_WRITER_EVENT_UNSET_SELECTOR_CONTROL = 2048128;
    /**
     * Follows UNSET_SELECTOR_CONTROL (2048128) under the selector heading. Only these two events
     * carry the UNSET_SELECTOR part of the name.
     */
    public static final int REPORT_WRITER_EVENT_CHANGE_UNSET_SELECTOR_PROPERTIES = 2048129;

    public static final int REPORT_WRITER_EVENT_SET_GRID_VIEW_FILTER = 2048130;

    /**
     * REPLACE_DATASET (2048131) is a different number from CHANGE_DATA_SET (2048063). The OLD_ and
     * NEW_ DATASET_ID and DATASET_TYPE argument fields take 2048216–2048219.
     */
    public static final int REPORT_WRITER_EVENT_REPLACE_DATASET = 2048131;

    /**
     * The control-expression and is-in-list events (2048132–2048133) sit beside argument fields of
     * similar names: EXPRESSION_FUNCTION, EXPRESSION_CONSTANTS, DATA_TYPE and
     * EXPRESSION_FUNCTION_TYPE at 2048220–2048223, and IS_IN_LIST at 2048224.
     */
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_EXPRESSION       =   2048132;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_IS_IN_LIST       =   2048133;

    public static final int REPORT_WRITER_EVENT_PERFORM_ACTION_ON_CONTROL = 2048134;

    /**
     * TRANSACTION_STRING (2048227) and FILL_TRANSACTION_DATA (2048258) share the transaction
     * wording of this event, but both are numbered in the argument block.
     */
    public static final int REPORT_WRITER_EVENT_ADD_TRANSACTION_CHANGES  = 2048135;

    public static final int REPORT_WRITER_EVENT_SET_CONTROL_ACTIONS  = 2048136;

    /**
     * The SUBSEQUENT_ACTION argument fields take 2048228–2048230, and the object-name variant
     * comes later at 2048233, after CONFIRM_MESSAGE and IGNORE_MESSAGE_STATUS.
     */
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_SUBSEQUENT_ACTIONS  = 2048137;

    public static final int REPORT_WRITER_EVENT_SET_CONTROL_DISPLAY_TEXT  = 2048138;

    /**
     * Four consecutive document-view events, 2048139–2048142. The DOCUMENT_VIEW_ argument fields
     * run from INDEX at 2048235 to ORIENTATION at 2048240.
     */
    public static final int REPORT_WRITER_EVENT_SET_CURRENT_DOCUMENT_VIEW  = 2048139;
    public static final int REPORT_WRITER_EVENT_REMOVE_DOCUMENT_VIEW  = 2048140;
    public static final int REPORT_WRITER_EVENT_ADD_DOCUMENT_VIEW  = 2048141;
    public static final int REPORT_WRITER_EVENT_EDIT_DOCUMENT_VIEW  = 2048142;

    public static final int REPORT_WRITER_EVENT_SET_ASSOCIATED_NODES =  2048143;

    /**
     * These three control-forms events run delimiter, display type, forms (2048144–2048146). The
     * argument fields with the same suffixes run in the reverse order: forms, display type,
     * delimiter (2048243–2048245).
     */
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_FORMS_DELIMITER =  2048144;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_FORMS_DISPLAY_TYPE =  2048145;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_FORMS =  2048146;

    public static final int REPORT_WRITER_EVENT_SET_CONTROL_SORTS =  2048147;

    public static final int REPORT_WRITER_EVENT_ADD_SHORTCUT_METRIC =  2048148;
    public static final int REPORT_WRITER_EVENT_SET_GROUPBY_DISPLAY_TYPE =  2048149;
    public static final int REPORT_WRITER_EVENT_SET_GROUPBY_DISPLAY_ATTR_FORMS =  2048150;
    public static final int REPORT_WRITER_EVENT_SET_UNIT_VISIBILITY =  2048151;

    /**
     * UPDATE_MASTER_PANEL (2048152) is separate from SET_CURRENT_PANEL (2048076).
     */
    public static final int REPORT_WRITER_EVENT_UPDATE_MASTER_PANEL = 2048152;


    /**
     * UPDATE_ASSOCIATED_SCHEDULES (2048153) and UPDATE_ASSOCIATED_USERS (2048162) are not
     * adjacent. The argument fields SCHEDULE_LIST (2048255) and USER_LIST (2048276) carry the
     * matching names.
     */
    public static final int REPORT_WRITER_EVENT_UPDATE_ASSOCIATED_SCHEDULES =  2048153;
    public static final int REPORT_WRITER_EVENT_APPLY_ATTRIBUTE_REMAPPING = 2048154;
    public static final int REPORT_WRITER_EVENT_CHANGE_UNIT_DISPLAY_NAME = 2048155;

    public static final int REPORT_WRITER_EVENT_SHOW_SUBTOTALS     = 2048156;

    public static final int REPORT_WRITER_EVENT_UPDATE_TEMPLATE_UNITS     = 2048157;
    public static final int REPORT_WRITER_EVENT_ADVANCED_SORT = 2048158;
    /**
     * The argument field UPDATE_PROPS_JSON_PROPS_ARG sits at 2048272, far from this event at
     * 2048159.
     */
    public static final int REPORT_WRITER_EVENT_UPDATE_PROPS_JSON    		= 2048159;
    public static final int REPORT_WRITER_EVENT_SET_GRID_VIEW_LIMIT     = 2048160;
    public static final int REPORT_WRITER_EVENT_RESET_SELECTIONS     = 2048161;
    public static final int REPORT_WRITER_EVENT_UPDATE_ASSOCIATED_USERS     = 2048162;
    public static final int REPORT_WRITER_EVENT_APPLY_SEGMENT     = 2048163;
    /**
     * SET_TEMPLATE_UNIT_PROPS (2048164) is a different event from SET_UNIT_PROPS (2048009), so
     * handling one does not handle the other.
     */
    public static final int REPORT_WRITER_EVENT_SET_TEMPLATE_UNIT_PROPS = 2048164;
    public static final int REPORT_WRITER_EVENT_SET_CONTROL_TEXTS       = 2048165;
    /**
     * The argument field DATA_SERVE_MODE is 2048282. In the argument block ORIGIN_ID holds that
     * same number.
     */
    public static final int REPORT_WRITER_EVENT_TOGGLE_DATA_SERVE_MODE     = 2048166;
    public static final int REPORT_WRITER_EVENT_REMOVE_DERIVED_ATTRIBUTES = 2048167;
    public static final int REPORT_WRITER_EVENT_REMOVE_TARGETED_PLACEHOLDERS = 2048168;
    /**
     * LINK_ATTRIBUTES is 2048169. The attribute-linking argument fields SOURCE_ATT_ID through
     * TARGET_DATASET_ID (2048262–2048266) and SOURCE_FORM_IDS through UNLINK (2048286–2048289) all
     * lie in the argument block.
     */
    public static final int REPORT_WRITER_EVENT_LINK_ATTRIBUTES = 2048169;
    /**
     * The theme events take 2048170–2048171. The argument field THEME_ID is 2048292.
     */
    public static final int REPORT_WRITER_EVENT_APPLY_THEME = 2048170;
    public static final int REPORT_WRITER_EVENT_REMOVE_THEME = 2048171;
    /**
     * At 2048172 this is the highest number in the event block. The similarly named
     * ENABLE_SUBMISSION_ORDER argument is numbered 2048280.
     */
    public static final int REPORT_WRITER_EVENT_SET_SUBMISSION_ORDER = 2048172;

    // ReportWriterBean event argument ID values
    public static final int REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID =                2048001;
    /**
     * Argument IDs start again at 2048001 with OBJECT_ID just above, so every number up to 2048172
     * also names an event; MESSAGE_ID and ADD_GROUP, for instance, are both 2048002. An integer on
     * its own therefore does not say whether it is an event ID or an argument ID.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_MESSAGE_ID =               2048002;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_EXEC_FLAGS =               2048003;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_GROUP_OBJECT_ID =          2048004;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_GROUP_OBJECT_TYPE =        2048005;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_GROUP_KEY =                2048006;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY =              2048007;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_LABEL_VALUE =              2048008;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_OBJECT_TYPE =              2048009;
    /**
     * Top and left positions take 2048010–2048011, while HEIGHT and WIDTH come later at
     * 2048042–2048043, and LINE_ORIENTATION and HORIZONTAL_ALIGN further down still.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_TOP_POS =     2048010;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LEFT_POS =    2048011;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY =               2048012;
    /**
     * The four save-as arguments (parent folder, name, description, flags) are consecutive,
     * 2048013–2048016.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SAVE_AS_PARENT_FOLDER_ID = 2048013;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SAVE_AS_NAME =             2048014;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SAVE_AS_DESCRIPTION =      2048015;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SAVE_AS_FLAGS =            2048016;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DISPLAY_FLAGS =            2048017;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW =                2048018;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_IMAGE_URL =                2048019;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_OBJECT_NAME =              2048020;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_ALIAS =                    2048021;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FORMULA =                  2048022;
    /**
     * IS_DEFAULT takes 2048024. No argument here uses 2048023.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_IS_DEFAULT =               2048024;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_TEMPLATE_DISPLAY_MODE =    2048025;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_IS_DATASET_ADDED =         2048026;

    /**
     * The data-set arguments resume at 2048031 after IS_DATASET_ADDED (2048026). No argument takes
     * 2048027–2048030.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_ID =              2048031;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_ID =       2048032;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_TYPE =     2048033;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_FORCE =           2048034;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_SET_UNIT_PROPS_DATA =                 2048035;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_BEFORE_KEY =                           2048036;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HEADER_SECTION_KEY =                   2048037;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HEADER_SUBSECTION_KEY =                2048038;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FOOTER_SECTION_KEY =                   2048039;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FOOTER_SUBSECTION_KEY =                2048040;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSECTION_KEY =                       2048041;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_HEIGHT =                  2048042;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_WIDTH =                   2048043;

    /**
     * The group-by sort key, sort order, sort clear and sort count arguments run consecutively
     * from 2048044 to 2048047.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_GROUP_BY_SORT_KEY =                       2048044;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SORT_ORDER =                       2048045;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_SORT_CLEAR =                       2048046;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SORTS_COUNT =                      2048047;

    // schedule and subscription arguments
    public static final int REPORT_WRITER_EVENT_ARGUMENT_TRIGGER_ID =                              2048048;
    /**
     * The schedule and subscription arguments continue without gaps from TRIGGER_ID (2048048)
     * through SUBSCRIPTION_ID (2048058).
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SCHEDULE_REUSE_MESSAGE =                  2048049;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SCHEDULE_OVERWRITE =                      2048050;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_ID =                 2048051;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_VALUES =             2048052;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_EMAIL_SUBJECT =              2048053;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_CUSTOM_MESSAGE =             2048054;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_SEND_NOW =                   2048055;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_DEVICE_ID =                  2048056;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_TARGET_ID =                               2048057;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_ID =                         2048058;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_REPROMPT =                                2048059;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_REEXECUTE_FRESH =                         2048060;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LINE_ORIENTATION =           2048061;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_FORMAT_STATE =               2048062;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_ZIP_CONTENTS =               2048063;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_SET_VIEW_PROPS_DATA =                     2048064;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SET_RW_PROPS_DATA =                       2048065;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_TARGET_OBJECT_KEY =                       2048066;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_SHAPE_TYPE =                              2048067; // Shape Type

    /**
     * SOURCE_TEMPLATE_KEY takes 2048071 after SHAPE_TYPE (2048067). No argument uses
     * 2048068–2048070.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SOURCE_TEMPLATE_KEY =                     2048071;
    /**
     * Jumps to 2048075 after 2048071. No argument takes 2048072–2048074.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_USER_DERIVED_METRICS =                    2048075;
    /**
     * Holds the same value, 2048075, as USER_DERIVED_METRICS on the line above. Comparing an
     * argument ID against either name matches both, and a switch cannot list the two as separate
     * case labels.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_USER_DERIVED_ATTRIBUTES =                    2048075;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_KEYS =                                    2048076;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_PAGE_BY_STYLE =                           2048077;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_ELEMENT_ID =                              2048078;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_ELEMENT_ACTION =                          2048079;


    public static final int REPORT_WRITER_EVENT_ARGUMENT_LOCATION_KEY =                            2048080;

    /**
     * FILE_NAME through RANGE_END occupy six consecutive numbers, 2048081–2048086. RANGE_START and
     * RANGE_END are adjacent.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FILE_NAME =                               2048081;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_COPIES =                                  2048082;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_IS_PORTRAIT =                             2048083;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_IS_COLLATED =                             2048084;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_RANGE_START =                             2048085;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_RANGE_END =                               2048086;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID =			           2048087;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML =			   2048088;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER =			   2048089;

    /**
     * The notification address ID and value pair take 2048090–2048091. NOTIFICATION_DEVICE_ID is
     * placed apart from them, at 2048096.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_ID =		2048090;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_VALUE =	   2048091;

    /**
     * Execution mode, maximum wait and polling frequency take consecutive numbers,
     * 2048092–2048094.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_EXECUTION_MODE =							     2048092;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_MAX_WAIT =										2048093;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_POLLING_FREQUENCY =						    2048094;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_EXPORT_MODE =									  2048095;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_DEVICE_ID =	     2048096;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_PRINT_ALL =		     		  2048097;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_USE_VIEW_TEMPLATE =      2048098;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_HORIZONTAL_ALIGN =     2048099;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_Z_INDEX = 2048100;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_BASE_KEY = 2048101;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_WHERE = 2048102;

	public static final int REPORT_WRITER_EVENT_ARGUMENT_USE_DEFAULT_PROMPT_ANSWERS = 2048103;

	public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE = 2048104;
	/**
	 * The prefix is REPORT_WRITE_, not REPORT_WRITER_, so a search for the longer prefix does not
	 * find this field. Its value is 2048105.
	 */
	public static final int REPORT_WRITE_EVENT_ARGUMENT_IS_AGGREGATE_FROM_BASE =  2048105;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_GROUP_OBJECT_SUBTYPE =   2048106;
	/**
	 * Set to 2048104, the same number as SUBSCRIPTION_CONTENT_FORMAT_MODE three lines up, whereas
	 * SEPARATED_PAGES takes 2048107. A comparison against one of these two equal names therefore
	 * also succeeds for the other.
	 */
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE_ALL_PAGES =
			                                                           2048104;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE_SEPARATED_PAGES =
																	   2048107;
	/**
	 * SCHEDULE_EXECUTION_FLAGS (2048108) is distinct from EXEC_FLAGS (2048003).
	 */
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SCHEDULE_EXECUTION_FLAGS  =        2048108;

    // visualization
    public static final int REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_MODE = 2048109;
    /**
     * The visualization arguments take consecutive numbers: mode 2048109, selected visualization
     * 2048110, list 2048111.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SELECTED_VISUALIZATION = 2048110;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_LIST = 2048111;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_ENABLED = 2048112;

    // add dashboard control
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_TYPE =                2048113;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SOURCE_ID =           2048114;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SOURCE_TYPE =         2048115;
    /**
     * TARGET_KEY_STR (2048116), TARGET_KEY (2048129) and TARGET_OBJECT_KEY (2048066) are three
     * separate numbers.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_TARGET_KEY_STR =              2048116;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_PANEL_KEY =              2048117;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_MOVE_DIRECTION =				 2048118;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_STYLE =				 2048119;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_MULTISELECT =			 2048120;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_ORIENTATION =			 2048121;
    /**
     * The X and Y coordinates are adjacent numbers, 2048122 and 2048123.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_X_COORDINATE =					 2048122;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_Y_COORDINATE =					 2048123;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SLICE_ID =					 	 2048124;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SHOW_ALL =					 	 2048125;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_AXES_BIT_MAP =			         2048126;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_ELEMENT_LIST =			         2048127;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_TEMPLATE_POSITION =					 2048128;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_TARGET_KEY =                  2048129;
    /**
     * CONTROL_KEY (2048130), CONTROL_NODE_KEY (2048205) and CONTROL_KEYS (2048225) are three
     * distinct argument IDs.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY =                 2048130;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_FORMAT_TYPE =                 2048131;

    /**
     * Plain value and plain object prompt answers take 2048132–2048133. The plain element answer
     * is separate, at 2048089.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER =   2048132;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER =    2048133;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_CTL_ALL_ALIAS =                2048134;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_POPULATE_OPTION = 			    2048135;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CTL_MOUSE_OVER_ACTION =        2048136;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT =                 2048137;

    public static final int  REPORT_WRITER_EVENT_ARGUMENT_USE_PARTIAL_DISPLAY = 2048138;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_CTL_AUTO_SYNC = 2048139;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_LINK_ANSWERS = 2048140;
    /**
     * 5120016 is the only argument ID outside the 2048001–2048298 span used by every other
     * argument in this interface.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_MOBILE = 5120016;
    /**
     * HTML_TYPE is numbered 2048161, away from HTML_URL and HTML_TEXT at 2048141–2048142. No other
     * argument here uses 2048161.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HTML_TYPE = 2048161;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HTML_URL = 2048141;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HTML_TEXT = 2048142;

    /**
     * REGENERATE, further down, is also 2048143, so the two names stand for one argument number.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_REPORT_STATE_ID =                2048143;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_INDEX =                            2048144;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HYPERLINK_URL =                     2048145;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HYPERLINK_ATTRIBUTES =              2048146;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HYPERLINK_DEFAULT =                 2048147;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HYPERLINK_DISPLAY_TEXT =            2048148;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HYPERLINK_NEW_WINDOW =              2048149;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_HYPERLINK_TARGET_OBJECT_ID =        2048150;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HYPERLINK_TARGET_OBJECT_TYPE =      2048151;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HYPERLINK_TARGET_OBJECT_SUBTYPE =   2048152;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_HYPERLINK_PROMPT_ANSWER_TYPE =      2048153;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_HYPERLINK_DELETE_ALL_EXCEPT_DEFAULT = 2048154;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_IS_JOIN_PRIMARY =  2048155;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_FILTER_DETAIL_FORMAT_KEY = 2048156;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FILTER_DETAIL_FORMAT_VALUE = 2048157;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_ADD_DATASET_TEMPLATE_AS_LINKED =        2048158;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_EXPORT_RANGE                      =        2048159;

    /**
     * Shares 2048143 with REPORT_STATE_ID. A comparison against either name succeeds for both.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_REGENERATE	                                            = 2048143;

    /**
     * AVAILABLE_MODES (2048162) and DEFAULT_MODE (2048163) follow EXPORT_RANGE. No argument here
     * uses 2048160.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_AVAILABLE_MODES                   =        2048162;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DEFAULT_MODE                         =        2048163;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_GROUP_KEY_ELEMENTS                    =        2048164;

    // Incremental Fetch settings arguments
    public static final int REPORT_WRITER_EVENT_ARGUMENT_INCR_FETCH_POS                                        =     2048165;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_INCR_FETCH_ENABLED                                =     2048166;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_INCR_FETCH_LEVEL                                     =      2048167;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_INCR_FETCH_BLOCK_SIZE                             =      2048168;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SHOW_TOTAL = 2048169;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_TOTAL_POSITION = 2048170;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_OFFSET = 2048171;

    /**
     * Both the reorder instructions and the final order are Group By arguments. The
     * javadoc-described separators for these lists appear below as "," and "!".
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_GROUP_BY_REORDER_INSTRUCTIONS = 2048172;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_GROUP_BY_FINAL_ORDER = 2048173;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_MEDIA_TYPE = 2048174;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_TEMPLATE = 2048175;

    // true if message is current
    public static final int REPORT_WRITER_EVENT_ARGUMENT_IS_CURRENT = 2048176;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_INCLUDE_MD_PROPERTIES = 2048177;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_DIRTY_KEYS = 2048178;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_MAX_ROWS = 2048179;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_MAX_COLUMNS = 2048180;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_ROW_POSITION = 2048181;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_COL_POSITION = 2048182;

    // for number format
    public static final int REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_DELTA_DECIMAL = 2048183;
    /**
     * The number-format arguments take 2048183–2048186 in the order delta decimal, currency,
     * percentage, thousand.
     */
    public static final int REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_CURRENCY   = 2048184;
    public static final int REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_PERCENTAGE= 2048185;
    public static final int REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_THOUSAND = 2048186;
    // for selector control data filter mode
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_DATA_FILTER_MODE = 2048187;

    /**
     * FORM_ID is the integer 2048188, distinct from the string "FORM_ID" held by
     * SORT_PARAM_FORM_ID near the end of the interface.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FORM_ID = 2048188;

	// sort related
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SORT_TYPE = 2048189;
	/**
	 * The sort and subtotal arguments take consecutive numbers from SORT_TYPE (2048189) through
	 * SUBTOTAL_TYPE (2048193). CLEAR_SUBTOTAL_TYPE comes later, at 2048273.
	 */
	public static final int REPORT_WRITER_EVENT_ARGUMENT_IS_ASCENDING = 2048190;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBTOTALS_POSITION = 2048191;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBTOTAL_ID = 2048192;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBTOTAL_TYPE = 2048193;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_AXIS = 2048194;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_TREE_TYPE = 2048195;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FORM_TYPE = 2048196;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_DRILL_PATH_KEY = 2048197;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DRILL_RETAIN_PARENT = 2048198;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS =2048199;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DRILL_ELEMENT_LIST = 2048200;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_PROMPT_ANSWER_MODE_OPTION = 2048201;

    /**
     * DELTAXML (2048202) shares its name with the event ADD_DELTAXML (2048127).
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DELTAXML = 2048202;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_STATUS = 2048203;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_COUNT = 2048204;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_NODE_KEY = 2048205;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_GROUPBY_KEYS = 2048206;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_FILTER_XML = 2048207;

    /**
     * CREATION_FLAGS takes 2048209. No argument uses 2048208.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CREATION_FLAGS = 2048209;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CREATION_TEMPLATE_ID = 2048210;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_IMAGE = 2048211;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_LAYOUT_ID = 2048212;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_PROPERTIES = 2048213;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_PARTIAL_DISPLAY_KEYS = 2048214;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_SRC_ANSWERS = 2048215;

    /**
     * The old and new dataset ID and type arguments are four consecutive numbers, 2048216–2048219.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_OLD_DATASET_ID = 2048216;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_NEW_DATASET_ID = 2048217;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_OLD_DATASET_TYPE = 2048218;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_NEW_DATASET_TYPE = 2048219;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_EXPRESSION_FUNCTION = 2048220;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_EXPRESSION_CONSTANTS = 2048221;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DATA_TYPE = 2048222;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_EXPRESSION_FUNCTION_TYPE = 2048223;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_IS_IN_LIST = 2048224;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEYS = 2048225;

    /**
     * ACTION_TYPE through SUBSEQUENT_ACTION_OBJECT_NAME take consecutive numbers from 2048226 to
     * 2048233.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_ACTION_TYPE = 2048226;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_TRANSACTION_STRING = 2048227;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSEQUENT_ACTION = 2048228;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSEQUENT_ACTION_OBJECT_ID = 2048229;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSEQUENT_ACTION_OBJECT_TYPE = 2048230;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_CONFIRM_MESSAGE = 2048231;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_IGNORE_MESSAGE_STATUS = 2048232;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SUBSEQUENT_ACTION_OBJECT_NAME = 2048233;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_DISPLAY_TEXT = 2048234;
    /**
     * GROUP_BY_UNITS holds 2048235, which DOCUMENT_VIEW_INDEX two lines down also holds, so a
     * check against one name also succeeds for the other.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_GROUP_BY_UNITS = 2048235;

    /**
     * Shares 2048235 with GROUP_BY_UNITS. The remaining document-view arguments then continue
     * without gaps to ORIENTATION at 2048240.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_INDEX = 2048235;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_NAME = 2048236;
    /**
     * The X and Y resolutions are adjacent numbers, 2048237 and 2048238.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_RESOLUTION_X = 2048237;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_RESOLUTION_Y = 2048238;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_DENSITY = 2048239;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_ORIENTATION = 2048240;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS = 2048241;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_EXECUTE_BACKGROUND = 2048242;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_FORMS = 2048243;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_FORMS_DISPLAY_TYPE = 2048244;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_FORMS_DELIMITER = 2048245;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SORTS = 2048246;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_MANIPULATION_CATEGORY = 2048247;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_ASSOCIATED_NODES = 2048248;

    /**
     * FUNCTION_TYPE and FUNCTION_TYPE2 are separate adjacent numbers, 2048249 and 2048250.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FUNCTION_TYPE = 2048249;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_FUNCTION_TYPE2 = 2048250;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_UNITS_COLLECTION =2048251;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_GB_FLAGS = 2048252;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_UNIT_VISIBILITY=2048253;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_NON_SCHEDULABLE =2048254;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_SCHEDULE_LIST =2048255;

	public static final int REPORT_WRITER_EVENT_ARGUMENT_PREVIOUS_MESSAGE_ID =2048256;

	public static final int REPORT_WRITER_EVENT_ARGUMENT_DO_NOT_UPDATE_CACHES =2048257;

    /**
     * Named like an event but numbered 2048258, between the arguments at 2048257 and 2048259. It
     * is well above the highest value in the event block, 2048172.
     */
    public static final int REPORT_WRITER_EVENT_FILL_TRANSACTION_DATA =2048258;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_DATASET_TARGET_ID =2048259;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_TARGET_TYPE =2048260;

	/**
	 * From SELECTOR_MODE at 2048261 the attribute IDs, attribute names, target dataset and the row
	 * and column modes run without gaps to 2048268.
	 */
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SELECTOR_MODE =2048261;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SOURCE_ATT_ID =2048262;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_TARGET_ATT_ID =2048263;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_SOURCE_ATT_NAME =2048264;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_TARGET_ATT_NAME =2048265;
	public static final int REPORT_WRITER_EVENT_ARGUMENT_TARGET_DATASET_ID =2048266;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_IF_ROW_MODE =2048267;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_IF_COL_MODE =2048268;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_TEMPLATE_ACTION =2048269;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_DERIVED_METRIC_POSITION = 2048270;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_ADVANCED_SORT_KEYS = 2048271;
    public static final int REPORT_WRITER_EVENT_UPDATE_PROPS_JSON_PROPS_ARG = 2048272;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_CLEAR_SUBTOTAL_TYPE = 2048273;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_EXPAND_XML = 2048274;

    public static final int REPORT_WRITER_EVENT_ARGUMENT_IS_TOKENSTREAM = 2048275;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_USER_LIST = 2048276;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_ALLOW_USER_SUBSCRIBE = 2048277;
    /**
     * SEGMENT_ID holds 2048278, and CANDIDATE_ID at the end of the block holds the same number.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SEGMENT_ID = 2048278;
    /**
     * CONTROL_TEXTS is 2048280, the same as ENABLE_SUBMISSION_ORDER. No argument uses 2048281.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_TEXTS				 = 2048280;

    /**
     * ORIGIN_ID and DATA_SERVE_MODE, on the next line, both hold 2048282, so a switch cannot list
     * them as separate case labels.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_ORIGIN_ID                   = 2048282;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_DATA_SERVE_MODE             = 2048282;
    /**
     * STATE_ID (2048283) is a different number from REPORT_STATE_ID (2048143).
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_STATE_ID                    = 2048283;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_INFOWIN_TARGET				 = 2048284;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_PLACEHOLDER_KEYS_STR 		 = 2048285;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_SOURCE_FORM_IDS			 = 2048286;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_TARGET_ATTRIBUTE_IDS		 = 2048287;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_TARGET_FORM_IDS	         = 2048288;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_UNLINK	                 = 2048289;
    /**
     * ADD_AVAILABLE_MODES and REMOVE_AVAILABLE_MODES carry EVENT names but are numbered
     * 2048290–2048291 in the argument sequence. The AVAILABLE_MODES argument itself is 2048162.
     */
    public static final int REPORT_WRITER_EVENT_ADD_AVAILABLE_MODES                        = 2048290;
    public static final int REPORT_WRITER_EVENT_REMOVE_AVAILABLE_MODES                     = 2048291;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_THEME_ID                     = 2048292;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_IS_LINK                      = 2048293;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_ORDER_LIST                   = 2048294;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_IMAGE_URL_TYPE				 = 2048295;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONVERT_FROM_VI				 = 2048296;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_REMOVE_MESSAGE				 = 2048297;

    /**
     * At 2048298, CONTROL_SELECT_TOPMOST is the highest number in the argument block.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SELECT_TOPMOST		 = 2048298;
    /**
     * CANDIDATE_ID reuses 2048278, the value of SEGMENT_ID. CANDIDATE_TYPE then takes 2048279, the
     * one number skipped between SEGMENT_ID and CONTROL_TEXTS.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CANDIDATE_ID                     = 2048278;
    public static final int REPORT_WRITER_EVENT_ARGUMENT_CANDIDATE_TYPE                     = 2048279;
    /**
     * Holds 2048280, the same value as CONTROL_TEXTS. The SET_SUBMISSION_ORDER event is 2048172.
     */
    public static final int REPORT_WRITER_EVENT_ARGUMENT_ENABLE_SUBMISSION_ORDER                     = 2048280;



	// ReportWriterBean sort arguments

    /**
     * <p> separator for each sort parameter</p>
     */
    public static final String SORT_PARAM_SEPARATOR =                           ";";
    /**
     * CONTROL_GROUP_BY_REORDER_SEPARATOR below uses the same "!". Neither "!" nor ";" is a
     * regular-expression metacharacter, so String.split treats them literally: "a;b!c".split("!")
     * gives "a;b" and "c".
     */
    public static final String SORT_SECTION_SEPARATOR = 						"!";
    /**
     * The sort parameter names are strings, so they must be compared with equals rather than ==.
     */
    public static final String SORT_PARAM_ID =                                  "ID";
	/**
	 * SORT_ATTRIBUTE_FORM_DEFAULT below is the string "-1", not an int, so it also has to be
	 * compared as text.
	 */
	public static final String SORT_PARAM_FORM_ID = 							"FORM_ID";

	//sort order ascending/descending
	public static final int SORT_ORDER_ASCENDING =								1;
	/**
	 * Descending is 0, which is also the default value of an int field that is never assigned.
	 */
	public static final int SORT_ORDER_DESCENDING =								0;

    /**
     * <p> sort event 'set clear' </p>
     */
    public static final String SORT_EVENT_SET_CLEAR =                           "1";

	/**
	 * <p> default attribute form for sorting</p>
	 */
	public static final String SORT_ATTRIBUTE_FORM_DEFAULT =				  		"-1";

    /**
     * <p> item separator in event parameters</p>
     */
    public static final String ITEM_SEPARATOR = "\u001e";

    /**
     * <p> unit element separator in event parameters</p>
     */
    public static final String UNIT_SEPARATOR = "\u001f";

    /**
     * <p>Name of the space delimiter for hyperlink argument</p>
     */
    public static final String SPACE_DELIMITER = "SPACE";

    /**
     * <p> Name of the hyperlink attribute separator for hyperlink attrs argument</p>
     */
    public static final String HYPERLINK_ATTRIBUTE_SEPARATOR = ",";

    /**
     * <p> Name of the element separator for dashboard control Group By argument</p>
     */
    public static final String CONTROL_GROUP_BY_SEPARATOR = ",";

    /**
     * <p> Name of the separator for reordered dashboard control Group By arguments</p>
     */
    public static final String CONTROL_GROUP_BY_REORDER_SEPARATOR = "!";

    /**
     * <p> Action: move forward </p>
     */
    public static final int ACTION_MOVE_UP = 1;

    /**
     * <p> Action: move backward</p>
     */
    public static final int ACTION_MOVE_DOWN = 2;


}
