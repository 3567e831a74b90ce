/*
 * Defines the integer codes that name view events, the integer codes that name the arguments those
 * events carry, a few flag values for some of those arguments, and the string separators used to
 * pack several items into one argument value. Nothing here runs: every member is a compile-time
 * constant that other code refers to by name. Event codes start at 4096001, most argument codes
 * lie in the 4000s, and some argument codes use the 4096000 and 409606600 ranges. Java inlines
 * such constants into each class that reads them, so a changed number reaches those classes only
 * after they are recompiled.
 */
package com.ralrerix.web.beans;

/**
 * An interface with no methods, used only as a holder of names. A class can implement it to use
 * the names unqualified, or write EnumViewBeanEvents.NAME. Every field declared in a Java
 * interface is implicitly public, static and final, so the modifiers written on most lines add
 * nothing and a field without them is just as constant.
 */
public interface EnumViewBeanEvents {

    /**
     * Event codes begin here. Each VIEW_EVENT_ name that lacks ARGUMENT_ identifies a kind of
     * event. The values rise by one from 4096001, so adding a new event means picking a number
     * that no name below already uses.
     */
    public static final int VIEW_EVENT_SET_PROPERTY_VALUES = 4096001;

    public static final int VIEW_EVENT_PIVOT = 4096002;

    public static final int VIEW_EVENT_SORT = 4096003;

    public static final int VIEW_EVENT_TEMPLATE_UNIT_ALIAS = 4096004;

    public static final int VIEW_EVENT_ENABLE_SUB_TOTALS = 4096005;

    public static final int VIEW_EVENT_DISABLE_SUB_TOTALS = 4096006;

    public static final int VIEW_EVENT_ADD_TEMPLATE_UNIT = 4096007;

    public static final int VIEW_EVENT_REMOVE_TEMPLATE_UNIT = 4096008;

    public static final int VIEW_EVENT_MOVE_METRIC = 4096009;

    /**
     * The grid and graph drill events have separate codes, 4096010 and 4096011. The graph-drill
     * pixel arguments further down only make sense with the second.
     */
    public static final int VIEW_EVENT_GRID_DRILL = 4096010;

    public static final int VIEW_EVENT_GRAPH_DRILL = 4096011;

    public static final int VIEW_EVENT_ADD_DERIVED_METRIC = 4096012;

    public static final int VIEW_EVENT_CHANGE_METRIC_FORMULA = 4096013;

    public static final int VIEW_EVENT_CHANGE_STYLE = 4096014;

    public static final int VIEW_EVENT_SAVE_GRID_FONT_PROPERTIES = 4096015;

    public static final int VIEW_EVENT_SAVE_GRID_NUMBER_PROPERTIES = 4096016;

    public static final int VIEW_EVENT_SAVE_GRID_ALIGNMENT_PROPERTIES = 4096017;

    public static final int VIEW_EVENT_SAVE_GRID_BORDER_PROPERTIES = 4096018;

    public static final int VIEW_EVENT_SAVE_GRID_PATTERN_PROPERTIES = 4096019;

    public static final int VIEW_EVENT_SAVE_GRID_BANDING_PROPERTIES = 4096020;

    public static final int VIEW_EVENT_SAVE_GRAPH_PROPERTIES = 4096021;

    public static final int VIEW_EVENT_SAVE_GRAPH_TEXT_PROPERTIES = 4096022;

    /**
     * This name is defined as the TEXT code rather than its own number, so both names evaluate to
     * 4096022. A test for one therefore also matches the other. Java also rejects the two as case
     * labels in one switch statement, because the labels would be duplicates.
     */
    public static final int VIEW_EVENT_SAVE_GRAPH_FORMAT_PROPERTIES =
            VIEW_EVENT_SAVE_GRAPH_TEXT_PROPERTIES;

    /**
     * The numbering resumes at 4096023, directly after TEXT, because the FORMAT name above takes
     * no number of its own.
     */
    public static final int VIEW_EVENT_SAVE_GRAPH_AXIS_PROPERTIES = 4096023;

    public static final int VIEW_EVENT_CHANGE_VIEW_MODE = 4096024;

    public static final int VIEW_EVENT_SHOW_SUBTOTALS = 4096025;

    public static final int VIEW_EVENT_SHOW_OUTLINE_MODE = 4096026;

    public static final int VIEW_EVENT_REMOVE_METRIC = 4096027;

    public static final int VIEW_EVENT_ADD_METRIC = 4096028;

    public static final int VIEW_EVENT_CLEAR_SORTS = 4096029;

    public static final int VIEW_EVENT_MULTIPLE_SORTS = 4096030;

    public static final int VIEW_EVENT_HIERARCHICAL_METRIC_SORT = 4096031;

    /**
     * This event is separate from plain GRID_DRILL at 4096010. It has a matching
     * DRILL_FIX_TEMPLATE argument code, 4114, declared further down.
     */
    public static final int VIEW_EVENT_GRID_DRILL_FIX_TEMPLATE = 4096032;

    public static final int VIEW_EVENT_SHOW_BANDING = 4096033;

    public static final int VIEW_EVENT_RESIZE_COLUMN_WIDTHS = 4096034;

    public static final int VIEW_EVENT_RESIZE_COLUMN_WIDTH = 4096035;

    public static final int VIEW_EVENT_SET_COLUMN_SCENARIO = 4096036;

    public static final int VIEW_EVENT_SET_ROW_SCENARIO = 4096037;

    public static final int VIEW_EVENT_ADD_FORM = 4096038;

    public static final int VIEW_EVENT_REMOVE_FORM = 4096039;

    public static final int VIEW_EVENT_CHANGE_GRAPH_WINDOW_SIZE = 4096040;

    public static final int VIEW_EVENT_SET_THRESHOLDS_DISPLAY = 4096041;

    public static final int VIEW_EVENT_SWAP_TEMPLATE_UNITS = 4096042;

    public static final int VIEW_EVENT_INSERT_RANK_METRIC = 4096043;

    public static final int VIEW_EVENT_INSERT_TRANSFORMATION_METRIC = 4096044;

    public static final int VIEW_EVENT_INSERT_PERCENT_TO_TOTAL_METRIC = 4096045;

    public static final int VIEW_EVENT_DEFINE_DATAMART = 4096046;

    public static final int VIEW_EVENT_UNSET_DATAMART = 4096047;

    public static final int VIEW_EVENT_SET_VISUALIZATION_PROPERTIES = 4096048;

    public static final int VIEW_EVENT_REMOVE_MULTIPLE_UNITS = 4096049;

    public static final int VIEW_EVENT_ADD_AUTO_THRESHOLDS = 4096050;

    public static final int VIEW_EVENT_ADD_UNIT_SUBTOTAL = 4096051;

    public static final int VIEW_EVENT_ADD_GROUPBY_SUBTOTAL = 4096052;

    public static final int VIEW_EVENT_SET_SUBTOTAL_POSITION = 4096053;

    public static final int VIEW_EVENT_ADD_QUICK_SUBTOTAL = 4096054;

    public static final int VIEW_EVENT_ADD_AXIS_SUBTOTAL = 4096055;

    public static final int VIEW_EVENT_ADD_QUICK_LIST_GROUP = 4096056;

    public static final int VIEW_EVENT_ADD_QUICK_CALCULATION_GROUP = 4096057;

    public static final int VIEW_EVENT_COPY_THRESHOLDS_TO_ALERTS = 4096058;

    public static final int VIEW_EVENT_PIVOT_MULTIPLE_UNITS = 4096059;

    public static final int VIEW_EVENT_ADD_HYPERLINK = 4096060;

    public static final int VIEW_EVENT_EDIT_HYPERLINK = 4096061;

    /**
     * This code is 4096063, two above EDIT_HYPERLINK, and no constant in this interface uses
     * 4096062.
     */
    public static final int VIEW_EVENT_EDIT_HYPERLINKS = 4096063;

    public static final int VIEW_EVENT_CLEAR_HYPERLINKS = 4096064;

    public static final int VIEW_EVENT_CLEAR_DERIVED_ELEMENTS = 4096065;

    public static final int VIEW_EVENT_NUMBER_FORMAT = 4096066;

    public static final int VIEW_EVENT_PIVOT_ANY = 4096067;

    public static final int VIEW_EVENT_CHANGE_AGG_FROM_BASE = 4096068;

    public static final int VIEW_EVENT_TOGGLE_HIDE_NULLS = 4096069;

    public static final int VIEW_EVENT_CUSTOM_SORT = 4096070;

    /**
     * This is the last and highest event code. Later codes such as 4096048 to 4096051 are argument
     * names that reuse values from the event range.
     */
    public static final int VIEW_EVENT_RA_EXPAND = 4096071;

    /**
     * Argument codes begin here. They name values passed along with an event, not events
     * themselves. VIEW_ID uses 1001, while the others in this block start at 4002.
     */
    public static final int VIEW_EVENT_ARGUMENT_VIEW_ID = 1001;

    public static final int VIEW_EVENT_ARGUMENT_EXECUTION_FLAGS = 4002;

    public static final int VIEW_EVENT_ARGUMENT_RESULT_FLAGS = 4003;

    public static final int VIEW_EVENT_ARGUMENT_DISPLAY_FLAGS = 4004;

    public static final int VIEW_EVENT_ARGUMENT_SAVE_AS_FLAGS = 4005;

    public static final int VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS = 4006;

    public static final int VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION = 4007;

    public static final int VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS = 4008;

    public static final int VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION = 4009;

    public static final int VIEW_EVENT_ARGUMENT_METRIC_KEY = 4010;

    /**
     * Sort arguments. The values 1 and 0 for SORT_ORDER are named below as SORT_ORDER_ASCENDING
     * and SORT_ORDER_DESCENDING. SORT_EVENT_SET_CLEAR is defined below as 1.
     */
    public static final int VIEW_EVENT_ARGUMENT_SORT_KEY = 4011;

    public static final int VIEW_EVENT_ARGUMENT_SORT_ORDER = 4012;

    public static final int VIEW_EVENT_ARGUMENT_SORT_CLEAR = 4013;
    
    public static final int VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ALIAS_NAME = 4014;

    public static final int VIEW_EVENT_ARGUMENT_SUBTOTAL_TYPE = 4015;

    public static final int VIEW_EVENT_ARGUMENT_SUBTOTAL_STYLE = 4016;

    /**
     * PAGE_BY_KEY_SEPARATOR, a comma, is declared further down under a matching name.
     */
    public static final int VIEW_EVENT_ARGUMENT_PAGE_BY_KEY = 4017;

    public static final int VIEW_EVENT_ARGUMENT_GRID_START_ROW = 4018;

    public static final int VIEW_EVENT_ARGUMENT_GRID_START_COLUMN = 4019;

    public static final int VIEW_EVENT_ARGUMENT_GRID_MAX_ROWS = 4020;

    public static final int VIEW_EVENT_ARGUMENT_GRID_MAX_COLUMNS = 4021;

    public static final int VIEW_EVENT_ARGUMENT_GRAPH_START_ROW = 4022;

    public static final int VIEW_EVENT_ARGUMENT_GRAPH_START_COLUMN = 4023;

    public static final int VIEW_EVENT_ARGUMENT_GRAPH_MAX_SERIES = 4024;

    public static final int VIEW_EVENT_ARGUMENT_GRAPH_MAX_CATEGORIES = 4025;

    /**
     * Template unit type, id and key (4026, 4027, 4030) are separate codes, so an event can carry
     * any of them side by side.
     */
    public static final int VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_TYPE = 4026;

    public static final int VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ID = 4027;

    public static final int VIEW_EVENT_ARGUMENT_METRIC_ORIGIN_POSITION = 4028;

    public static final int VIEW_EVENT_ARGUMENT_METRIC_DESTINATION_POSITION = 4029;

    public static final int VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_KEY = 4030;

    public static final int VIEW_EVENT_ARGUMENT_METRIC_ALIAS_NAME = 4031;

    public static final int VIEW_EVENT_ARGUMENT_METRIC_FORMULA = 4032;

    /**
     * DRILL_TO_KEY_SEPARATOR, a comma, is declared further down under a matching name.
     */
    public static final int VIEW_EVENT_ARGUMENT_DRILLTO_KEY = 4033;

    /**
     * This argument code (4034) and the flag value DRILL_RETAIN_PARENT (1) are two different
     * constants. One names the argument and the other is a value it can hold.
     */
    public static final int VIEW_EVENT_ARGUMENT_DRILL_RETAIN_PARENT = 4034;

    public static final int VIEW_EVENT_ARGUMENT_DRILL_ELEMENT_LIST = 4035;

    /**
     * The graph drill position is sent as two separate pixel arguments, X at 4036 and Y at 4037,
     * rather than as one combined value.
     */
    public static final int VIEW_EVENT_ARGUMENT_DRILL_GRAPH_XPIXEL = 4036;

    public static final int VIEW_EVENT_ARGUMENT_DRILL_GRAPH_YPIXEL = 4037;

    public static final int VIEW_EVENT_ARGUMENT_SAVE_AS_NAME = 4038;

    public static final int VIEW_EVENT_ARGUMENT_SAVE_AS_DESCRIPTION = 4039;

    public static final int VIEW_EVENT_ARGUMENT_SAVE_AS_PARENT_FOLDER_ID = 4040;

    public static final int VIEW_EVENT_ARGUMENT_CHANGE_STYLE_ID = 4041;

    /**
     * Grid font property codes run from 4042 to 4049. The number codes begin at 4050, after the
     * two working-set lines that sit between them out of numeric order.
     */
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_NAME = 4042;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_BOLD = 4043;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_ITALIC = 4044;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_SIZE = 4045;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_STRIKEOUT = 4046;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_UNDERLINE = 4047;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_COLOR = 4048;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_SCRIPT = 4049;

    /**
     * This name is declared here, but its value 4114 is the same as DRILL_FIX_TEMPLATE and the
     * TYPE code 4115 below is the same as VIEW_MODE. Code keyed only by the integer sees one value
     * for both names in each pair.
     */
    public static final int VIEW_EVENT_ARGUMENT_WORKING_SET_OBJECT_ID = 4114;

    public static final int VIEW_EVENT_ARGUMENT_WORKING_SET_OBJECT_TYPE = 4115;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_CATEGORY = 4050;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_DECIMAL_PLACES = 4051;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_THOUSAND_SEP = 4052;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_CURRENCY_SYMBOL = 4053;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_CURRENCY_POS = 4054;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_FORMAT = 4055;

    /**
     * Alignment arguments are 4056 to 4058. TEXT_DIRECTION, declared much later at 4222, belongs
     * to the same grid-property naming group.
     */
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_HORIZONTAL = 4056;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_VERTICAL = 4057;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_WRAP = 4058;

    /**
     * Border styles (4059 to 4064) and border colors (4065 to 4070) follow the same side order:
     * horizontal inside, vertical inside, top, left, bottom, right. The colors are therefore
     * offset by 6 from the styles, for example TOP_STYLE 4061 and TOP_COLOR 4067.
     */
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_HINSIDE_STYLE = 4059;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_VINSIDE_STYLE = 4060;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_TOP_STYLE = 4061;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_LEFT_STYLE = 4062;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_BOTTOM_STYLE = 4063;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_RIGHT_STYLE = 4064;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_HINSIDE_COLOR = 4065;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_VINSIDE_COLOR = 4066;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_TOP_COLOR = 4067;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_LEFT_COLOR = 4068;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_BOTTOM_COLOR = 4069;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_RIGHT_COLOR = 4070;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_FILL_COLOR = 4071;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_COLOR = 4072;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_STYLE = 4073;

    /**
     * Banding arguments 4074 to 4079 pair two groups with two colors. GROUP1 is 4076 and its color
     * is 4078, a fixed offset of 2.
     */
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_ENABLED = 4074;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_ROWSCOLS = 4075;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_GROUP1 = 4076;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_GROUP2 = 4077;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_COLOR_GROUP1 = 4078;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_COLOR_GROUP2 = 4079;

    /**
     * Graph property codes run from 4080 to 4107 without gaps.
     */
    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_HEIGHT = 4080;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_WIDTH = 4081;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_MAJORTYPE = 4082;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_MINORTYPE = 4083;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SHOW = 4084;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_OBJECTID = 4085;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_FONT_ALIGN = 4086;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_FONT_COLOR = 4087;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_FONT_NAME = 4088;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_FONT_STYLE = 4089;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_FONT_SIZE = 4090;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_CONTENT = 4091;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SHOW2DOLABEL = 4092;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SHOW2DXVALUE = 4093;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SHOW2DY1VALUE = 4094;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SHOW2DY2VALUE = 4095;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SHOW3DCHEADER = 4096;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SHOW3DLNUMBER = 4097;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SHOW3DRNUMBER = 4098;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SHOW3DRHEADER = 4099;

    /**
     * Step codes (4100 to 4103) and scale codes (4104 to 4107) list the axes in the same order, X,
     * Y1, Y2, Z, so each scale code is its step code plus 4.
     */
    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_STEPX = 4100;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_STEPY1 = 4101;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_STEPY2 = 4102;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_STEPZ = 4103;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SCALEX = 4104;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SCALEY1 = 4105;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SCALEY2 = 4106;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SCALEZ = 4107;

    /**
     * These two carry the GRIDPROPS_ prefix, yet their numbers continue straight after the graph
     * block.
     */
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_UNIT = 4108;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_LEVEL = 4109;

    public static final int VIEW_EVENT_ARGUMENT_APPLY_NOW = 4110;

    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_NEGATIVE_NUMS = 4111;

    public static final int VIEW_EVENT_ARGUMENT_MESSAGE_ID = 4112;

    public static final int VIEW_EVENT_ARGUMENT_STATE_ID = 4113;

    /**
     * Same value, 4114, as WORKING_SET_OBJECT_ID declared above.
     */
    public static final int VIEW_EVENT_ARGUMENT_DRILL_FIX_TEMPLATE = 4114;

    /**
     * Same value, 4115, as WORKING_SET_OBJECT_TYPE declared above. The SHOW_SUBTOTALS code that
     * follows, 4116, is an argument code, distinct from the flag value SHOW_SUB_TOTALS of 1 below.
     */
    public static final int VIEW_EVENT_ARGUMENT_VIEW_MODE = 4115;

    public static final int VIEW_EVENT_ARGUMENT_SHOW_SUBTOTALS = 4116;

    public static final int VIEW_EVENT_ARGUMENT_EXECUTION_MESSAGE_ID = 4117;

    public static final int VIEW_EVENT_ARGUMENT_EXECUTION_STATE_ID = 4118;

    public static final int VIEW_EVENT_ARGUMENT_EXECUTION_TEMPLATE_ID = 4119;

    public static final int VIEW_EVENT_ARGUMENT_EXECUTION_FILTER_ID = 4120;

    public static final int VIEW_EVENT_ARGUMENT_OUTLINE_MODE = 4121;

    public static final int VIEW_EVENT_ARGUMENT_METRIC_ID = 4122;

    public static final int VIEW_EVENT_ARGUMENT_SORTS_COUNT = 4123;

    /**
     * The DRILL_IMPORTANCE_ values 1 to 3 are declared further down.
     */
    public static final int VIEW_EVENT_ARGUMENT_DRILL_IMPORTANCE = 4124;
    
    public static final int VIEW_EVENT_ARGUMENT_SHOW_BANDING = 4125;

    public static final int VIEW_EVENT_ARGUMENT_STYLE_NAME = 4126;

    public static final int VIEW_EVENT_ARGUMENT_TRIGGER_ID = 4127;

    public static final int VIEW_EVENT_ARGUMENT_SCHEDULE_REUSE_MESSAGE = 4128;

    public static final int VIEW_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_ID = 4129;

    public static final int VIEW_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_VALUES = 4130;

    public static final int VIEW_EVENT_ARGUMENT_SUBSCRIPTION_DEVICE_ID = 4131;

    public static final int VIEW_EVENT_ARGUMENT_SUBSCRIPTION_EMAIL_SUBJECT = 4132;

    public static final int VIEW_EVENT_ARGUMENT_SUBSCRIPTION_SEND_NOW = 4133;

    /**
     * Flag values begin here. They are argument values, not codes. Several of them equal 1,
     * including DRILL_RETAIN_PARENT, SORT_EVENT_SET_CLEAR and each SHOW_ constant, so a bare 1
     * means something only together with the argument code it was sent under.
     */
    public static final int DRILL_RETAIN_PARENT = 1;

    public static final int SORT_EVENT_SET_CLEAR = 1;

    /**
     * Ascending is 1 and descending is 0. An integer other than 1 or 0 matches neither name.
     */
    public static final int SORT_ORDER_ASCENDING = 1;

    public static final int SORT_ORDER_DESCENDING = 0;

    /**
     * Each show/hide pair uses 1 for show and 0 for hide, so a boolean converts as flag ? 1 : 0.
     * For example, true gives SHOW_SUB_TOTALS.
     */
    public static final int SHOW_SUB_TOTALS = 1;

    public static final int HIDE_SUB_TOTALS = 0;

    public static final int SHOW_OUTLINE_MODE = 1;

    public static final int HIDE_OUTLINE_MODE = 0;
    
    public static final int SHOW_BANDING = 1;

    public static final int HIDE_BANDING = 0;

    /**
     * Key names for the parts of a sort description, all upper case. A lookup that compares them
     * with equals is case sensitive, so "type" would not match SORT_PARAM_TYPE.
     */
    public static final String SORT_PARAM_TYPE = "TYPE";

    public static final String SORT_PARAM_ID = "ID";

    public static final String SORT_PARAM_FORM_ID = "FORM_ID";

    public static final String SORT_PARAM_AXIS = "AXIS";

    public static final String SORT_PARAM_ELEM_LIST = "ELEM_LIST";

    public static final String SORT_PARAM_FORM_TYPE = "FORM_TYPE";

    /**
     * The exclamation mark is also the value of VIEW_PROPERTY_LIST_SEPARATOR,
     * MULTIPLE_UNITS_SEPARATOR and SUBTOTAL_UNITS_LIST_SEPARATOR.
     */
    public static final String SORT_PARAM_SEPARATOR = "!";

    /**
     * The semicolon differs from the exclamation mark, so a list joined with it can be embedded in
     * an exclamation-separated string without being cut. For example, "A;B" split on "!" stays one
     * part. None of "!", ";" or "," is a regular-expression metacharacter, so String.split treats
     * each literally.
     */
    public static final String SORT_ELEM_LIST_SEPARATOR = ";";

    /**
     * The comma is shared by four separators: metric elements, drill-to keys, page-by keys and
     * unit properties.
     */
    public static final String METRIC_ELEM_LIST_SEPARATOR = ",";

    public static final String DRILL_TO_KEY_SEPARATOR = ",";

    public static final String PAGE_BY_KEY_SEPARATOR = ",";

    public static final String VIEW_PROPERTY_LIST_SEPARATOR = "!";

    public static final String UNIT_PROPERTY_SEPARATOR = ",";

    public static final String MULTIPLE_UNITS_SEPARATOR = "!";

    /**
     * If units within a group are joined with this semicolon and the groups are joined with the
     * exclamation mark below, then groups [U1, U2] and [U3] produce "U1;U2!U3".
     */
    public static final String SUBTOTAL_UNIT_SEPARATOR = ";";

    public static final String SUBTOTAL_UNITS_LIST_SEPARATOR = "!";

    /**
     * These three lines have no modifiers, yet as interface fields they are public static final
     * int like the rest. Their values rise from 1 to 3, so a numeric comparison such as value >=
     * DRILL_IMPORTANCE_MEDIUM ranks them in name order.
     */
    int DRILL_IMPORTANCE_LOW = 1;

    int DRILL_IMPORTANCE_MEDIUM = 2;

    int DRILL_IMPORTANCE_HIGH = 3;

    /**
     * Argument codes resume after the flags and separators, continuing from 4134.
     */
    public static final int VIEW_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS = 4134;

    public static final int VIEW_EVENT_ARGUMENT_REPROMPT = 4136;

    public static final int VIEW_EVENT_ARGUMENT_PAGE_BY_NAVIGATION_DIRECTION = 4137;

    public static final int VIEW_EVENT_ARGUMENT_SORT_SUBTOTAL_POSITION = 4138;

    public static final int VIEW_EVENT_ARGUMENT_VIEW_PAGE_INFO_TYPE = 4139;

    public static final int VIEW_EVENT_ARGUMENT_VIEW_PAGE_INFO_COLUMNS_PER_PAGE = 4140;

    public static final int VIEW_EVENT_ARGUMENT_VIEW_PAGE_INFO_ROWS_PER_PAGE = 4141;

    public static final int VIEW_EVENT_ARGUMENT_VIEW_PAGE_INFO_XPOS = 4142;

    public static final int VIEW_EVENT_ARGUMENT_VIEW_PAGE_INFO_YPOS = 4143;

    public static final int VIEW_EVENT_ARGUMENT_CURRENT_ELEMENT_STATUS = 4144;

    public static final int VIEW_EVENT_ARGUMENT_REEXECUTE_FRESH = 4145;

    public static final int VIEW_EVENT_ARGUMENT_SET_PROPERTY_VALUE = 4146;

    public static final int VIEW_EVENT_ARGUMENT_DRILL_FILTER_ON_PAGE_BY = 4147;

    public static final int VIEW_EVENT_ARGUMENT_SCHEDULE_OVERWRITE = 4148;

    public static final int VIEW_EVENT_ARGUMENT_VIEW_PAGE_INFO_SAVE_PROPERTIES = 4149;

    public static final int VIEW_EVENT_ARGUMENT_SUBSCRIPTION_CUSTOM_MESSAGE = 4150;

    public static final int VIEW_EVENT_ARGUMENT_SUBSCRIPTION_FORMAT_STATE = 4151;

    public static final int VIEW_EVENT_ARGUMENT_SUBSCRIPTION_ZIP_CONTENTS = 4152;

    /**
     * The column and row scenario arguments (4153, 4154) have matching events SET_COLUMN_SCENARIO
     * and SET_ROW_SCENARIO at 4096036 and 4096037.
     */
    public static final int VIEW_EVENT_ARGUMENT_COLUMN_SCENARIO = 4153;

    public static final int VIEW_EVENT_ARGUMENT_ROW_SCENARIO = 4154;
    
    public static final int VIEW_EVENT_ARGUMENT_DEFAULT_HEADER_WIDTH = 4155;

    public static final int VIEW_EVENT_ARGUMENT_DEFAULT_GRID_WIDTH = 4156;
    
    public static final int VIEW_EVENT_ARGUMENT_ROW_HEIGHT = 4157;
    
    /**
     * Resize arguments 4158 to 4161 sit next to the default width and row height codes (4155 to
     * 4157). The events that use such sizes are RESIZE_COLUMN_WIDTHS and RESIZE_COLUMN_WIDTH.
     */
    public static final int VIEW_EVENT_ARGUMENT_RESIZE_REQUESTS = 4158;
	
    public static final int VIEW_EVENT_ARGUMENT_COLUMN_IDENTIFIER = 4159;
    
    public static final int VIEW_EVENT_ARGUMENT_NEW_COLUMN_SIZE = 4160;
    
    public static final int VIEW_EVENT_ARGUMENT_CLEAR_ALL_WIDTHS = 4161;

    public static final int VIEW_EVENT_ARGUMENT_WORKING_SET_OBJECT_SUB_TYPE = 4164;

    public static final int VIEW_EVENT_ARGUMENT_ATTRIBUTE_ID = 4165;

    public static final int VIEW_EVENT_ARGUMENT_FORM_ID = 4166;

    public static final int VIEW_EVENT_ARGUMENT_IS_BASE = 4167;

    public static final int VIEW_EVENT_ARGUMENT_FORM_POSITION = 4168;

    public static final int VIEW_EVENT_ARGUMENT_FROM_POSITION = 4169;

    public static final int VIEW_EVENT_ARGUMENT_TO_POSITION = 4170;
	
    public static final int VIEW_EVENT_ARGUMENT_ENABLE_THRESHOLD_DISPLAY = 4171;
    
	public static final int VIEW_EVENT_ARGUMENT_AUTOSIZE_HORIZONTAL = 4173;

	public static final int VIEW_EVENT_ARGUMENT_AUTOSIZE_VERTICAL = 4174;

	/**
	 * SERIES_BY_COLUMNS (4175) and ENABLE_TOTALS (4176) have the same values as
	 * TRANSFORMATION_ROLE and AXES_BIT_MAP further down.
	 */
	public static final int VIEW_EVENT_ARGUMENT_SERIES_BY_COLUMNS = 4175;

	public static final int VIEW_EVENT_ARGUMENT_ENABLE_TOTALS = 4176;
    
    /**
     * Codes 4222 to 4226 here are the same integers as BORDER_3DWEIGHT through
     * PATTERN_GRADIENT_ANGLE further down.
     */
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_TEXT_DIRECTION = 4222;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FORMATTING_LEFT_PADDING = 4223;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FORMATTING_TOP_PADDING = 4224;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FORMATTING_RIGHT_PADDING = 4225;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_FORMATTING_BOTTOM_PADDING = 4226;
    
    /**
     * OBJECT_ID and OBJECT_TYPE (4227, 4228) have the same values as IS_SERIES_BY_COLUMNS and
     * SWAP_ROWS_AND_COLUMNS. DISABLE_PARTIAL_UPDATE (4229) has the same value as
     * PATTERN_GRADIENT_XOFFSET and BORDER_3D_TOP_COLOR.
     */
    public static final int VIEW_EVENT_ARGUMENT_OBJECT_ID = 4227;
    public static final int VIEW_EVENT_ARGUMENT_OBJECT_TYPE = 4228;
    public static final int VIEW_EVENT_ARGUMENT_DISABLE_PARTIAL_UPDATE = 4229;
    /**
     * The QG_ arguments take the consecutive codes 4233 to 4237. THRESHOLD_ID follows at 4238.
     */
    public static final int VIEW_EVENT_ARGUMENT_QG_NAME = 4233;
    public static final int VIEW_EVENT_ARGUMENT_QG_ATT_ID = 4234;
    public static final int VIEW_EVENT_ARGUMENT_QG_DEPTH = 4235;
    public static final int VIEW_EVENT_ARGUMENT_QG_ORDINALS = 4236;
    public static final int VIEW_EVENT_ARGUMENT_QG_FUNCTION = 4237;
	public static final int VIEW_EVENT_ARGUMENT_THRESHOLD_ID = 4238;

    /**
     * Hyperlink arguments run from 4239 to 4253 and end with HYPERLINKS_XML. SELECTOR_OPTIONS,
     * which belongs to the same group by name, is declared later at 4257.
     */
    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_INDEX = 4239;

    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_IS_DEFAULT = 4240;

    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_DISPLAY = 4241;

    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_TYPE = 4242;

    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_URL = 4243;

    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_TARGET_ID = 4244;

    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_TARGET_TYPE = 4245;

    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_TARGET_SUBTYPE = 4246;

    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_PROMPTS = 4247;

    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_SRC_ID = 4248;

    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_SRC_TYPE = 4249;

    public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_NEW_WINDOW = 4250;

	public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_ANY_OTHER_PROMPTS = 4252;

	public static final int VIEW_EVENT_ARGUMENT_HYPERLINKS_XML = 4253;
    
	public static final int VIEW_EVENT_ARGUMENT_SLICE_ID = 4254;
    
    public static final int VIEW_EVENT_ARGUMENT_INCLUDE_MD_PROPERTIES = 4255;

	/**
	 * AGGFROMBASE (4256) and AGGFROMBASE_INT (4260) are separate codes under similar names, so
	 * each is read under its own number.
	 */
	public static final int VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE = 4256;

	public static final int VIEW_EVENT_ARGUMENT_HYPERLINK_SELECTOR_OPTIONS = 4257;

    public static final int VIEW_EVENT_ARGUMENT_METRIC_STFROMBASE = 4258;

    /**
     * Codes 4175 and 4176 are reused here, and 4177 to 4179 continue from them.
     */
    public static final int VIEW_EVENT_ARGUMENT_TRANSFORMATION_ROLE = 4175;

    public static final int VIEW_EVENT_ARGUMENT_AXES_BIT_MAP = 4176;

    public static final int VIEW_EVENT_ARGUMENT_DATA_SET_ID = 4177;

    public static final int VIEW_EVENT_ARGUMENT_DRILL_PATH_KEY = 4178;

    public static final int VIEW_EVENT_ARGUMENT_IS_DISABLE_ONLY = 4179;

    public static final int VIEW_EVENT_ARGUMENT_IS_TOKEN_STREAM = 4259;

	public static final int VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE_INT = 4260;

	public static final int VIEW_EVENT_ARGUMENT_VALUE = 4261;

    public static final int VIEW_EVENT_ARGUMENT_SORT_RESPECT_PARENT = 4262;
    public static final int VIEW_EVENT_ARGUMENT_SORT_CONTROL_TOP_MOST_KEY_LIST = 4263;

    /**
     * A block of codes from 4200 to 4221. No name in it takes 4208 or 4219.
     */
    public static final int VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_NAME = 4200;

    public static final int VIEW_EVENT_ARGUMENT_METRIC_NAME = 4201;
	
	public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_ATTRIBUTEID = 4202;
	
	public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_VALUE = 4203;

    public static final int VIEW_EVENT_ARGUMENT_DB_ROLE_ID = 4204;

    public static final int VIEW_EVENT_ARGUMENT_DM_TABLE_NAME = 4205;
    
    public static final int VIEW_EVENT_ARGUMENT_DM_NAME_MACRO = 4206;

    public static final int VIEW_EVENT_ARGUMENT_DM_APPEND = 4207;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_SERIESID = 4209;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_LINE_COLOR = 4210;

    public static final int VIEW_EVENT_ARGUMENT_GRAPHPROPS_FILL_COLOR = 4211;

    public static final int VIEW_EVENT_ARGUMENT_DISPLAY_MODE = 4212;

    public static final int VIEW_EVENT_ARGUMENT_MULTIPLE_UNITS = 4213;

    public static final int VIEW_EVENT_ARGUMENT_METRIC_KEYS = 4214;

    public static final int VIEW_EVENT_ARGUMENT_SUBTOTAL_UNITS = 4215;

    public static final int VIEW_EVENT_ARGUMENT_SUBTOTAL_UNITS_LIST = 4216;

    public static final int VIEW_EVENT_ARGUMENT_SUBTOTAL_POSITION = 4217;

    public static final int VIEW_EVENT_ARGUMENT_SUBTOTAL_INDEX = 4218;

    public static final int VIEW_EVENT_ARGUMENT_XDA_DIMENSION_ID = 4220;

    public static final int VIEW_EVENT_ARGUMENT_XDA_HIERARCHY_ID = 4221;
    
    /**
     * These five codes, 4222 to 4226, are the same integers as TEXT_DIRECTION and the four padding
     * codes declared above.
     */
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3DWEIGHT = 4222;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3DSTYLE = 4223;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_FILL_STYLE = 4224;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_GRADIENT_COLOR = 4225;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_GRADIENT_ANGLE = 4226;

    public static final int VIEW_EVENT_ARGUMENT_IS_SERIES_BY_COLUMNS = 4227;

	public static final int VIEW_EVENT_ARGUMENT_SWAP_ROWS_AND_COLUMNS = 4228;

    /**
     * The gradient offsets at 4229 and 4230 are the same integers as the first two 3D border
     * colors on the next lines. 4229 also equals DISABLE_PARTIAL_UPDATE.
     */
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_GRADIENT_XOFFSET = 4229;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_GRADIENT_YOFFSET = 4230;

    /**
     * The 3D border colors use 4229 to 4232 in the order top, bottom, left, right. That differs
     * from the top, left, bottom, right order of the plain border codes.
     */
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3D_TOP_COLOR = 4229;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3D_BOTTOM_COLOR = 4230;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3D_LEFT_COLOR = 4231;
    public static final int VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3D_RIGHT_COLOR = 4232;

    /**
     * These four argument codes, 4096048 to 4096051, are the same integers as the events
     * SET_VISUALIZATION_PROPERTIES, REMOVE_MULTIPLE_UNITS, ADD_AUTO_THRESHOLDS and
     * ADD_UNIT_SUBTOTAL.
     */
    public static final int VIEW_EVENT_ARGUMENT_ENABLED = 4096048;

    public static final int VIEW_EVENT_ARGUMENT_SELECTED_VISUALIZATION = 4096049;

    public static final int VIEW_EVENT_ARGUMENT_VISUALIZATION_LIST = 4096050;

    public static final int VIEW_EVENT_ARGUMENT_VISUALIZATION_VIEW_MODE = 4096051;

	/**
	 * Nine-digit argument codes start here. All of them stay below Integer.MAX_VALUE, 2147483647,
	 * so they fit in the int type used for every code in this interface.
	 */
	public static final int VIEW_EVENT_ARGUMENT_NUMBER_FORMAT_DELTA_DECIMAL = 409606611;

	public static final int VIEW_EVENT_ARGUMENT_NUMBER_FORMAT_CURRENCY = 409606612;

	public static final int VIEW_EVENT_ARGUMENT_NUMBER_FORMAT_PERCENTAGE = 409606613;

	public static final int VIEW_EVENT_ARGUMENT_NUMBER_FORMAT_THOUSAND = 409606614;
	
	public static final int VIEW_EVENT_ARGUMENT_VISUALIZATION_IMAGE = 409606615;

	public static final int VIEW_EVENT_ARGUMENT_VISUALIZATION_PROPERTIES = 409606616;
	
	public static final int VIEW_EVENT_ARGUMENT_IPHONE_SELECTED_VISUALIZATION = 409606617;
	public static final int VIEW_EVENT_ARGUMENT_IPAD_SELECTED_VISUALIZATION = 409606618;
	
	/**
	 * Declared before the ANDROID code even though its value is one higher. For compile-time
	 * constants, declaration order has no effect on their values.
	 */
	public static final int VIEW_EVENT_ARGUMENT_HAS_DYNAMIC_ALIAS = 409606620;
	public static final int VIEW_EVENT_ARGUMENT_ANDROID_SELECTED_VISUALIZATION = 409606619;
	
	public static final int VIEW_EVENT_ARGUMENT_ANDROID_TABLET_SELECTED_VISUALIZATION = 409606621;

	public static final int VIEW_EVENT_ARGUMENT_JSON = 409606622;

	public static final int VIEW_EVENT_ARGUMENT_PASS_THROUGH = 409606623;

	/**
	 * This is the highest code in the interface, 409606624. A new nine-digit argument code has to
	 * avoid every value from 409606611 to 409606624, all of which are already taken here.
	 */
	public static final int VIEW_EVENT_ARGUMENT_EXPAND_MODE = 409606624;
}
