package com.ralrerix.web.beans;

/*
 * EnumReportBeanEvents.java
 * Contains the event IDs that the report bean uses
 */

public interface EnumReportBeanEvents extends EnumObjectBeanEvents
{
	// Event IDs
	// Note: these should be unique as well as you may inherit from a parent's event ID 
	public static final int REPORT_EVENT_EXECUTE = 4001;
	/**
	 * Event IDs and argument IDs are separate number spaces that share the 4000 range. For
	 * example, 4002 is REPORT_EVENT_PIVOT here and also REPORT_EVENT_ARGUMENT_EXECUTION_FLAGS
	 * below, so an ID only has meaning together with whether it names an event or an argument.
	 */
	public static final int REPORT_EVENT_PIVOT = 4002;
	public static final int REPORT_EVENT_REMOVE_TEMPLATE_UNIT = 4003;
	public static final int REPORT_EVENT_SORT = 4004;
	public static final int REPORT_EVENT_TEMPLATE_UNIT_ALIAS = 4005;
	public static final int REPORT_EVENT_ENABLE_SUB_TOTALS = 4006;
	public static final int REPORT_EVENT_DISABLE_SUB_TOTALS = 4007;
	public static final int REPORT_EVENT_SET_PAGE_BY_ELEMENT = 4008;
	public static final int REPORT_EVENT_SET_RESULT_WINDOW = 4009;
	public static final int REPORT_EVENT_ADD_TEMPLATE_UNIT = 4010;
	public static final int REPORT_EVENT_MOVE_METRIC = 4011;
	public static final int REPORT_EVENT_GRID_DRILL = 4012;
	public static final int REPORT_EVENT_GRAPH_DRILL = 4013;
	public static final int REPORT_EVENT_ADD_DERIVED_METRIC = 4014;
	public static final int REPORT_EVENT_CHANGE_METRIC_FORMULA = 4015;
	public static final int REPORT_EVENT_SAVE_AS = 4016;
	public static final int REPORT_EVENT_CHANGE_STYLE = 4017;
	public static final int REPORT_EVENT_SAVE_GRID_FONT_PROPERTIES = 4018;
	public static final int REPORT_EVENT_REMOVE_WORKING_SET_OBJECT = 4019;
	public static final int REPORT_EVENT_SAVE_GRID_NUMBER_PROPERTIES = 4020;
	public static final int REPORT_EVENT_SAVE_GRID_ALIGNMENT_PROPERTIES = 4021;
	public static final int REPORT_EVENT_SAVE_GRID_BORDER_PROPERTIES = 4022;
	public static final int REPORT_EVENT_SAVE_GRID_PATTERN_PROPERTIES = 4023;
	public static final int REPORT_EVENT_SAVE_GRID_BANDING_PROPERTIES = 4024;
	public static final int REPORT_EVENT_SAVE_GRAPH_PROPERTIES = 4025;
	public static final int REPORT_EVENT_SAVE_GRAPH_TEXT_PROPERTIES = 4026;
	public static final int REPORT_EVENT_SAVE_GRAPH_FORMAT_PROPERTIES = 4026; 
	public static final int REPORT_EVENT_SAVE_GRAPH_AXIS_PROPERTIES = 4027;
	public static final int REPORT_EVENT_APPLY_CHANGES = 4028;
	public static final int REPORT_EVENT_RESET_CHANGES = 4029;
	public static final int REPORT_EVENT_SAVE_TO_INBOX = 4030;
	public static final int REPORT_EVENT_CHANGE_VIEW_MODE = 4031;
	public static final int REPORT_EVENT_SHOW_SUBTOTALS = 4032;
	public static final int REPORT_EVENT_EXECUTE_TEMPLATE_FILTER = 4033;
	public static final int REPORT_EVENT_SHOW_OUTLINE_MODE = 4034;
	public static final int REPORT_EVENT_REMOVE_METRIC = 4035;
	public static final int REPORT_EVENT_ADD_METRIC = 4036;
	public static final int REPORT_EVENT_CLEAR_SORTS = 4037;
	public static final int REPORT_EVENT_MULTIPLE_SORTS = 4038;
	public static final int REPORT_EVENT_HIERARCHICAL_METRIC_SORT = 4039;
	public static final int REPORT_EVENT_GRID_DRILL_FIX_TEMPLATE = 4040;
	public static final int REPORT_EVENT_SHOW_BANDING = 4041;
	public static final int REPORT_EVENT_CANCEL_REQUEST = 4042;
	public static final int REPORT_EVENT_SAVE_SCHEDULE = 4043;
	public static final int REPORT_EVENT_SAVE_SUBSCRIPTION = 4044;
	public static final int REPORT_EVENT_PAGE_BY_NAVIGATE = 4045;
	public static final int REPORT_EVENT_CANCEL_REPROMPT_REQUEST = 4046;
	public static final int REPORT_EVENT_REFRESH = 4047;
	public static final int REPORT_EVENT_RESET_STATE = 4048;
	public static final int REPORT_EVENT_SET_REPORT_PAGE_INFO = 4049;
	public static final int REPORT_EVENT_INCREMENTAL_FETCH = 4050;
	public static final int REPORT_EVENT_CLEAR_PAGE_BY = 4051;
	public static final int REPORT_EVENT_SET_PROPERTY_VALUES = 4052;
	public static final int REPORT_EVENT_RESIZE_COLUMN_WIDTHS = 4053;
	public static final int REPORT_EVENT_RESIZE_COLUMN_WIDTH = 4054;
	public static final int REPORT_EVENT_SET_COLUMN_SCENARIO = 4055;
	public static final int REPORT_EVENT_SET_ROW_SCENARIO = 4056;
	public static final int REPORT_EVENT_INITIALIZE_FROM_SCHEDULE = 4057;
	public static final int REPORT_EVENT_INITIALIZE_FROM_SUBSCRIPTION = 4058;
	/**
	 * This value is out of numeric order: 4059 and 4060 are assigned on the next two lines, so
	 * look at the whole block before picking a new number.
	 */
	public static final int REPORT_EVENT_REMOVE_ALL_WORKING_SET_METRICS = 4061;
	public static final int REPORT_EVENT_ADD_FORM = 4059;
	public static final int REPORT_EVENT_REMOVE_FORM = 4060;
	public static final int REPORT_EVENT_ADD_BASE_UNIT = 4063;
	public static final int REPORT_EVENT_REDO = 4064;
	public static final int REPORT_EVENT_UNDO = 4065;
	public static final int REPORT_EVENT_SET_THRESHOLDS_DISPLAY = 4066;
	public static final int REPORT_EVENT_EDIT_ATTRIBUTE_FORMS = 4067;
	public static final int REPORT_EVENT_SAVE_FILE_SUBSCRIPTION = 4070;
	public static final int REPORT_EVENT_SAVE_PRINT_SUBSCRIPTION = 4071;
	public static final int REPORT_EVENT_DEFINE_DATAMART = 4072;
	public static final int REPORT_EVENT_UNSET_DATAMART = 4073;
	public static final int REPORT_EVENT_REMOVE_MULTIPLE_UNITS_FROM_WORKING_SET = 4074;
	public static final int REPORT_EVENT_GRID_DRILL_FROM_DOCUMENT_TO_REPORT = 4075;
	public static final int REPORT_EVENT_GRAPH_DRILL_FROM_DOCUMENT_TO_REPORT = 4076;
	public static final int REPORT_EVENT_DRILL_TO_FIXED_TEMPLATE_FROM_DOCUMENT_TO_REPORT = 4077;
    public static final int REPORT_EVENT_SET_VIEW_MEDIA_SETTINGS = 4078;
    public static final int REPORT_EVENT_SET_RESULT_SETTINGS = 4079; 
    public static final int REPORT_EVENT_SET_CUBE_MAPPING = 4080;
    public static final int REPORT_EVENT_ADD_SHORTCUT_METRIC = 4081;	
    public static final int REPORT_EVENT_SAVE_ASSOCIATED_SCHEDULES = 4082;
    public static final int REPORT_EVENT_SAVE_ASSOCIATED_USERS = 4083;
    
    
    

    

	// Event Arguments

	// Drill Retain Parent
	public static final int DRILL_RETAIN_PARENT = 1;

	// Sort clearing.
	// If this bit is set, then any sort information for the specified template unit will be removed
	// before the new sort key is added.
	public static final int SORT_EVENT_SET_CLEAR = 0x00000001;

	// Specifies the sort order as ascending
	public static final int SORT_ORDER_ASCENDING = 0x00000001;
	// Specifies the sort order as descending
	public static final int SORT_ORDER_DESCENDING = 0x00000000;

	// Show Subtotals
	public static final int SHOW_SUB_TOTALS = 0x00000001;
	/**
	 * Show and hide flags follow the same pattern here and below: 1 shows the item and 0 hides it.
	 */
	public static final int HIDE_SUB_TOTALS = 0x00000000;

	// Show Outline Mode
	public static final int SHOW_OUTLINE_MODE = 0x00000001;
	/**
	 * Same 1 = show, 0 = hide pattern as the subtotal flags.
	 */
	public static final int HIDE_OUTLINE_MODE = 0x00000000;

	// Show Banding
	public static final int SHOW_BANDING = 0x00000001;
	/**
	 * Same 1 = show, 0 = hide pattern as the subtotal flags.
	 */
	public static final int HIDE_BANDING = 0x00000000;

	// Identifies the report ID for the event
	public static final int REPORT_EVENT_ARGUMENT_REPORT_ID = 1001;

	// Identifies the name of the report for the event
	public static final int REPORT_EVENT_ARGUMENT_REPORT_NAME = 1004;

	// Execution flags for the report
	public static final int REPORT_EVENT_ARGUMENT_EXECUTION_FLAGS = 4002;

	// The result flags for the report
	public static final int REPORT_EVENT_ARGUMENT_RESULT_FLAGS = 4003;

	// The display flags for the report
	public static final int REPORT_EVENT_ARGUMENT_DISPLAY_FLAGS = 4004;

	// The save as flags for the report save as method call
	public static final int REPORT_EVENT_ARGUMENT_SAVE_AS_FLAGS = 4005;
	
	// Specifies the origin axis for the template unit
	public static final int REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS = 4006;

	// Specifies the origin position (zero based) along the specified axis for the template unit
	public static final int REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION = 4007;
	
	// Specifies the destination axis for the template unit
	public static final int REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS = 4008;

	// Specifies the destination position (zero based) along the specified axis for the template unit
	public static final int REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION = 4009;
	
	// Specifies a key (TEMPLATE_UNIT_KEY) for a metric to pivot
	public static final int REPORT_EVENT_ARGUMENT_METRIC_KEY = 4010;

	// Specifies the sort keys represented as a token delimited string
	public static final int REPORT_EVENT_ARGUMENT_SORT_KEY = 4011;

	// Specifies the sort order for the template unit, value can be ascending (EnumReportSortOrder.EXEC_SORTTEMPLATE_ORDER_ASCEND)
	// or descending (EnumReportSortOrder.EXEC_SORTTEMPLATE_ORDER_DESCEND)
	public static final int REPORT_EVENT_ARGUMENT_SORT_ORDER = 4012;

	// Specifies the sort clearing behavior.
	// If this bit is set, then any sort information for the specified template unit will be removed
	// before the new sort key is added.
	public static final int REPORT_EVENT_ARGUMENT_SORT_CLEAR = 4013;

	// Specifies the alias name to change the template unit name
	public static final int REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ALIAS_NAME = 4014;

	// Specified the subtotal type flags for subtotals that are applied
	public static final int REPORT_EVENT_ARGUMENT_SUBTOTAL_TYPE = 4015;

	// Specified the subtotal advanced properties for subtotals that are applied
	public static final int REPORT_EVENT_ARGUMENT_SUBTOTAL_STYLE = 4016;

	// The keys to select the page elements for the page-by selector (not valid as a change
	// unit on a property set - use PAGE_BY_KEYS instead)
	public static final int REPORT_EVENT_ARGUMENT_PAGE_BY_KEY = 4017;

	// Specifies the starting row for the grid unit - same as result window for a grid-only report
	public static final int REPORT_EVENT_ARGUMENT_GRID_START_ROW = 4018;

	// Specifies the starting column for the grid unit - same as result window for a grid-only report
	public static final int REPORT_EVENT_ARGUMENT_GRID_START_COLUMN = 4019;

	// Specifies the maximum row count for the grid unit - same as result window for a grid-only report
	public static final int REPORT_EVENT_ARGUMENT_GRID_MAX_ROWS = 4020;

	// Specifies the maximum column count for the grid unit - same as result window for a grid-only report
	public static final int REPORT_EVENT_ARGUMENT_GRID_MAX_COLUMNS = 4021;

	// Specifies the starting row for the grid/graph unit - same as result window for a grid/graph-only report
	public static final int REPORT_EVENT_ARGUMENT_GRAPH_START_ROW = 4022;

	// Specifies the starting column for the grid/graph unit - same as result window for a grid/graph-only report
	public static final int REPORT_EVENT_ARGUMENT_GRAPH_START_COLUMN = 4023;

	// Specifies the maximum row count for the grid/graph unit - same as result window for a grid/graph-only report
	public static final int REPORT_EVENT_ARGUMENT_GRAPH_MAX_ROWS = 4024;

	// Specifies the maximum column count for the grid/graph unit - same as result window for a grid/graph-only report
	public static final int REPORT_EVENT_ARGUMENT_GRAPH_MAX_COLUMNS = 4025;

	// Specifies the template unit type
	public static final int REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_TYPE = 4026;

	// Specifies a template unit ID
	public static final int REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ID = 4027;

	// Specifies the origin position (zero based) of the metric relative to the other metrics
	public static final int REPORT_EVENT_ARGUMENT_METRIC_ORIGIN_POSITION = 4028;
	
	// Specifies the destination position (zero based) of the metric relative to the other metrics
	public static final int REPORT_EVENT_ARGUMENT_METRIC_DESTINATION_POSITION = 4029;
	
	// Specifies a key for a template unit
	public static final int REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_KEY = 4030;

	// Specifies the alias name for a metric
	public static final int REPORT_EVENT_ARGUMENT_METRIC_ALIAS_NAME = 4031;

	// Specifies the formula for a metric
	public static final int REPORT_EVENT_ARGUMENT_METRIC_FORMULA = 4032;

	// Specifies a key (TEMPLATE_UNIT_KEY) for a base unit to drill to
	public static final int REPORT_EVENT_ARGUMENT_DRILLTO_KEY = 4033;

	// Specifies the retain parent flags
	public static final int REPORT_EVENT_ARGUMENT_DRILL_RETAIN_PARENT = 4034;

	// Specifies the drill filter element list
	public static final int REPORT_EVENT_ARGUMENT_DRILL_ELEMENT_LIST = 4035;

	// Specifies an X graph pixel that can be used for report drills to determine the
	// slice/series/bar that was drilled on.
	public static final int REPORT_EVENT_ARGUMENT_DRILL_GRAPH_XPIXEL = 4036;
	
	// Specifies an Y graph pixel that has been dragged from or dropped on to determine
	// the slice/series/bar that was moved.
	public static final int REPORT_EVENT_ARGUMENT_DRILL_GRAPH_YPIXEL = 4037;

	// Identifies the newly saved report name.	
	public static final int REPORT_EVENT_ARGUMENT_SAVE_AS_NAME = 4038;

	// Identifies the newly saved report description.	
	public static final int REPORT_EVENT_ARGUMENT_SAVE_AS_DESCRIPTION = 4039;

	// Identifies the newly saved report parent folder id.	
	public static final int REPORT_EVENT_ARGUMENT_SAVE_AS_PARENT_FOLDER_ID = 4040;

	// Specifies the new style ID to change to.	
	public static final int REPORT_EVENT_ARGUMENT_CHANGE_STYLE_ID = 4041;

	// Specifies the font name to use.  A value of "null" (the string, not the value) will clear any values currently set.  "" = default for the current properties
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_NAME = 4042;
	
	// Specifies the font bold property. 0 = don't set, 1 = no bold, 2 = bold
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_BOLD = 4043;

	// Specifies the font italic property. 0 = don't set, 1 = no italic, 2 = italic
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_ITALIC = 4044;

	// Specifies the font size to use.  In 1/20ths of a point.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_SIZE = 4045;

	// Specifies the font strikeout property. 0 = don't set, 1 = no strikeout, 2 = strikeout
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_STRIKEOUT = 4046;

	// Specifies the font underline property. 0 = don't set, 1 = normal, 2 = underline
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_UNDERLINE = 4047;

	// Specifies the font color.  RGB / 0 = don't change
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_COLOR = 4048;

	// Specifies the font script property. 0 = don't set, 1 = normal, 2 = subscript, 3 = superscript
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_SCRIPT = 4049;

	// Specifies the current default number category.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_CATEGORY = 4050;

	// Specifies the current default number decimal places.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_DECIMAL_PLACES = 4051;

	// Specifies the current default number thousand separator.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_THOUSAND_SEP = 4052;

	// Specifies the current default number currency symbol.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_CURRENCY_SYMBOL = 4053;

	// Specifies the current default number currency position.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_CURRENCY_POS = 4054;

	// Specifies the current default number format string.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_FORMAT = 4055;

	// Specifies the horizontal alignment for the cell.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_HORIZONTAL = 4056;

	// Specifies the vertical alignment for the cell.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_VERTICAL = 4057;

	// Specifies the word wrap property. 0 = don't set, 1 = no wrap, 2 = wrap
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_WRAP = 4058;

	// Specifies the horizontal inside border. Style
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_HINSIDE_STYLE = 4059;
	// Specifies the vertical inside border. Style
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_VINSIDE_STYLE = 4060;
	// Specifies the top border. Style
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_TOP_STYLE = 4061;
	// Specifies the left border. Style
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_LEFT_STYLE = 4062;
	// Specifies the bottom border. Style
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_BOTTOM_STYLE = 4063;
	// Specifies the right border. Style
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_RIGHT_STYLE = 4064;

	// Specifies the horizontal inside border. Color
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_HINSIDE_COLOR = 4065;
	// Specifies the vertical inside border. Color
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_VINSIDE_COLOR = 4066;
	// Specifies the top border. Color
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_TOP_COLOR = 4067;
	// Specifies the left border. Color
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_LEFT_COLOR = 4068;
	// Specifies the bottom border. Color
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_BOTTOM_COLOR = 4069;
	// Specifies the right border. Color
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_RIGHT_COLOR = 4070;

	// Specifies the fill color for the background.  RGB / 0 = don't change
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_PATTERN_FILL_COLOR = 4071;

	// Specifies the pattern color for the background.  RGB / 0 = don't change
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_PATTERN_COLOR = 4072;

	// Specifies the pattern style for the background
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_PATTERN_STYLE = 4073;

	// Specifies the enabled property for banding
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_ENABLED = 4074;

	// Specifies the rows & columns carefully property
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_ROWSCOLS = 4075;

	// Specifies the style ID for the banding of group 1
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_GROUP1 = 4076;

	// Specifies the style ID for the banding of group 2
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_GROUP2 = 4077;

	// Specifies the RGB fill color for the banding of group 1
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_COLOR_GROUP1 = 4078;

	// Specifies the RGB fill color for the banding of group 2
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_COLOR_GROUP2 = 4079;

	// Specifies the height (in pixels) of the graph.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_HEIGHT = 4080;

	// Specifies the width (in pixels) of the graph.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_WIDTH = 4081;

	// Specifies the major type of the graph.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_MAJORTYPE = 4082;

	// Specifies the minor type of the graph.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_MINORTYPE = 4083;

	// Show the graph? (0 = don't change visibility state, 1 = hide, 2 = show)
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SHOW = 4084;

	// Specifies the object ID to modify properties on.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_OBJECTID = 4085;

	// Specifies the font alignment.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_FONT_ALIGN = 4086;
	
	// Specifies the font color.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_FONT_COLOR = 4087;
	
	// Specifies the font name.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_FONT_NAME = 4088;
	
	// Specifies the font style.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_FONT_STYLE = 4089;
	
	// Specifies the font size.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_FONT_SIZE = 4090;
	
	// Specifies the content type.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_CONTENT = 4091;
	
	// Specifies the 2D label.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SHOW2DOLABEL = 4092;
	
	// Specifies the 2D X value.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SHOW2DXVALUE = 4093;
	
	// Specifies the 2D Y1 value.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SHOW2DY1VALUE = 4094;
	
	// Specifies the 2D Y2 value.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SHOW2DY2VALUE = 4095;
	
	// Specifies the 3D column header.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SHOW3DCHEADER = 4096;
	
	// Specifies the 3D left number.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SHOW3DLNUMBER = 4097;
	
	// Specifies the 3D right number.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SHOW3DRNUMBER = 4098;
	
	// Specifies the 3D row header.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SHOW3DRHEADER = 4099;
	
	// Specifies the step X.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_STEPX = 4100;
	
	// Specifies the step Y1.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_STEPY1 = 4101;
	
	// Specifies the step Y2.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_STEPY2 = 4102;
	
	// Specifies the step Z.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_STEPZ = 4103;
	
	// Specifies the scale X.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SCALEX = 4104;
	
	// Specifies the scale Y1.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SCALEY1 = 4105;
	
	// Specifies the scale Y2.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SCALEY2 = 4106;
	
	// Specifies the scale Z.
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SCALEZ = 4107;
	
	// Specifies which grid unit in the matrix IDs of units.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_UNIT = 4108;
	
	// Drill the specified grid unit to the specified grid level.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_LEVEL = 4109;
	
	// if true, applies changes immediately. Otherwise just saves it in a DOM
	public static final int REPORT_EVENT_ARGUMENT_APPLY_NOW = 4110;
	
	// Specifies how negative numbers are to be displayed.
	public static final int REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_NEGATIVE_NUMS = 4111;

	// Specifies the post processing XML mesage ID
	public static final int REPORT_EVENT_ARGUMENT_MESSAGE_ID = 4112;
	
	// Specifies the post processing metric state ID
	public static final int REPORT_EVENT_ARGUMENT_STATE_ID = 4113;

	// Specifies the drill fix template flag
	public static final int REPORT_EVENT_ARGUMENT_DRILL_FIX_TEMPLATE = 4114;

	// Specifies the view mode to switch to
	public static final int REPORT_EVENT_ARGUMENT_VIEW_MODE = 4115;

	// Specifies that subtotals should be displayed
	public static final int REPORT_EVENT_ARGUMENT_SHOW_SUBTOTALS = 4116;

	// Generated message ID from crystal ball
	public static final int REPORT_EVENT_ARGUMENT_EXECUTION_MESSAGE_ID = 4117;

	// Generated state ID from crystal ball
	public static final int REPORT_EVENT_ARGUMENT_EXECUTION_STATE_ID = 4118;

	// Generated template ID from crystal ball
	public static final int REPORT_EVENT_ARGUMENT_EXECUTION_TEMPLATE_ID = 4119;

	// Generated filter ID from crystal ball
	public static final int REPORT_EVENT_ARGUMENT_EXECUTION_FILTER_ID = 4120;

	// Flag to turn in outline mode or turn it out
	public static final int REPORT_EVENT_ARGUMENT_OUTLINE_MODE = 4121;

	// Specifies the metric ID when removing a metric
	public static final int REPORT_EVENT_ARGUMENT_METRIC_ID = 4122;

	// Specifies the number of sorts in the event
	public static final int REPORT_EVENT_ARGUMENT_SORTS_COUNT = 4123;

	// Specifies the importance of the drill filter being specified
	public static final int REPORT_EVENT_ARGUMENT_DRILL_IMPORTANCE = 4124;

	// Used to turn banding for a report on or off
	public static final int REPORT_EVENT_ARGUMENT_SHOW_BANDING = 4125;

	// Used to add a style to a report
	public static final int REPORT_EVENT_ARGUMENT_STYLE_NAME = 4126;

	// Used to define the trigger ID of a subscription object
	public static final int REPORT_EVENT_ARGUMENT_TRIGGER_ID = 4127;

	// The execution message ID is stored in the session state if the u/s expires
	public static final int REPORT_EVENT_ARGUMENT_SCHEDULE_REUSE_MESSAGE = 4128;

	// Used only for subscriptions.  References the ID of the address object converted to a string.
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_ID = 4129;

	// Used only for subscriptions.  Stores the subscription address name and subscription address as a comma-
	// separated string.  For different addresses, separate them within the parameter with a '|' character.
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_VALUES = 4130;

	// Used only for subscriptions.  References the ID of the device object converted to a string.
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_DEVICE_ID = 4131;

	// Used only for subscriptions.  Stores the subject string of the subscription (used for email subscriptions).
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_EMAIL_SUBJECT = 4132;

	// Used only for subscriptions.  Specifies to and from which objects to initialize a new subscription.
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_SEND_NOW = 4133;

	// The importance (note: not necessarily a bitmask) of a drill
	// These are intended to be used with REPORT_EVENT_ARGUMENT_DRILL_IMPORTANCE
	public static final int DRILL_IMPORTANCE_LOW = 0x00000001; // Do the minimal work to execute the drill, not necessarily visibly
	/**
	 * Importance is an ordered level from 1 (LOW) to 3 (HIGH) and is not a set of bit flags, so
	 * these values must not be OR'd together. MEDIUM is the default.
	 */
	public static final int DRILL_IMPORTANCE_MEDIUM = 0x00000002; // Normal level of importance (default -- matches old behavior)
	/**
	 * HIGH is the largest defined level, and it may cause a fresh execution.
	 */
	public static final int DRILL_IMPORTANCE_HIGH = 0x00000003; // Highest importance, almost always visible, can cause a fresh execution

	// Used to retain existing thresholds on the grid being drilled on.  If this is set to 1, then all thresholds on the grid on which the drill exists will
	// be applied to the grid with the drill.  If set to 0, no thresholds will be applied. 
	public static final int REPORT_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS = 4134;
	
	
	// Used to reprompt a report
	public static final int REPORT_EVENT_ARGUMENT_REPROMPT = 4136;
	
	// Used to specify in which direction the user want to go through a report's page-bys
	public static final int REPORT_EVENT_ARGUMENT_PAGE_BY_NAVIGATION_DIRECTION = 4137;
	
	// Speficies where a subtotal should be positioned relative to a sorted metric
	public static final int REPORT_EVENT_ARGUMENT_SORT_SUBTOTAL_POSITION = 4138;
	
	// Specifes the type of report page info to store
	public static final int REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_TYPE = 4139;
	
	// Specifies the number of columns per page in a report when prompting an answer
	public static final int REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_COLUMNS_PER_PAGE = 4140;
	
	// Specifies the number of rows per page in a report when prompting an answer
	public static final int REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_ROWS_PER_PAGE = 4141;
	
	// Specifies the starting column for display in paged mode
	public static final int REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_XPOS = 4142;
	
	// Specifies the starting row for display in paged mode
	public static final int REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_YPOS = 4143;
	
	// Used to specifies the current element status of a report, see EnumReportRepromptElementStatus
	public static final int REPORT_EVENT_ARGUMENT_CURRENT_ELEMENT_STATUS = 4144;
	
	// Specifies whether or not a report should be re-executed fresh, without re-prompting, when a report status is being changed to prompted
	public static final int REPORT_EVENT_ARGUMENT_REEXECUTE_FRESH = 4145;
	
	// define a custom report property
	public static final int REPORT_EVENT_ARGUMENT_SET_PROPERTY_VALUE = 4146;
	
	// Used to specify whether or not pageBy information should be used to filter a thresholded grid
	public static final int REPORT_EVENT_ARGUMENT_DRILL_FILTER_ON_PAGE_BY = 4147;

	// Used to specify whether or not a schedule subscription operation should overwrite an existing subscription
	public static final int REPORT_EVENT_ARGUMENT_SCHEDULE_OVERWRITE = 4148;
	
	// Used to specify whether or not to remember the page information when saving a report.
	public static final int REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_SAVE_PROPERTIES = 4149;
	
	// Used to allow a subscription message body to accept custom text
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_CUSTOM_MESSAGE = 4150;
	
	/**
	 * Argument for the subscription format state. It sits in the subscription group, between the
	 * custom message (4150) and the zip flag (4152).
	 */
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_FORMAT_STATE = 4151;
	
	// Used to decide whether non-HTML content should be ZIP'd for HTML subscriptions
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_ZIP_CONTENTS = 4152;
	
	// Used to specify a scenario offset for a report in the horizontal direction
	public static final int REPORT_EVENT_ARGUMENT_COLUMN_SCENARIO = 4153;

	// Used to specify a scenario offset for a report in the vertical direction
	public static final int REPORT_EVENT_ARGUMENT_ROW_SCENARIO = 4154;

	// Used to specify the default header width for narrow tables
	public static final int REPORT_EVENT_ARGUMENT_DEFAULT_HEADER_WIDTH = 4155;
	
	// Used to specify the default grid width for wide tables
	public static final int REPORT_EVENT_ARGUMENT_DEFAULT_GRID_WIDTH = 4156;
	
	// Used to specify the height of the table
	public static final int REPORT_EVENT_ARGUMENT_ROW_HEIGHT = 4157;
	
	// Used to inform the server of column widths for rows and columns
	public static final int REPORT_EVENT_ARGUMENT_RESIZE_REQUESTS = 4158;

	// Used to inform the server of the position of the column to resize
	public static final int REPORT_EVENT_ARGUMENT_COLUMN_IDENTIFIER = 4159;
	
	// Used to inform the server of the width a column has been resized to
	public static final int REPORT_EVENT_ARGUMENT_NEW_COLUMN_SIZE = 4160;
	
	// Used to inform the server that the width of the grid and the column positions 
	public static final int REPORT_EVENT_ARGUMENT_CLEAR_ALL_WIDTHS = 4161;
	
	// Used to inform the server of the id of the target cube content subscription
	public static final int REPORT_EVENT_ARGUMENT_TARGET_ID = 4162;
	
	// Used to inform the servter of the target account id for a cube cache subscription
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_ID = 4163;

	// The sub-type of metric or attribute for removing from the working set
	public static final int REPORT_EVENT_ARGUMENT_WORKING_SET_OBJECT_SUB_TYPE = 4164;

	// The ID of a metric or attribute for removing from the working set
	public static final int REPORT_EVENT_ARGUMENT_WORKING_SET_OBJECT_ID = 4165;

	// The type of metric or attribute for removing from the working set
	public static final int REPORT_EVENT_ARGUMENT_WORKING_SET_OBJECT_TYPE = 4166;

	/**
	 * ID of the attribute, used together with REPORT_EVENT_ARGUMENT_FORM_ID and FORM_POSITION when
	 * forms are added or removed.
	 */
	public static final int REPORT_EVENT_ARGUMENT_ATTRIBUTE_ID = 4167;

	// The ID of an attribute form
	public static final int REPORT_EVENT_ARGUMENT_FORM_ID = 4168;

	// flag if it's a base unit
	public static final int REPORT_EVENT_ARGUMENT_IS_BASE = 4169;

	// where to add a form
	public static final int REPORT_EVENT_ARGUMENT_FORM_POSITION = 4170;
	// The message id of the doc that is to be used as a template for creating a
	// new doc
	public static final int REPORT_EVENT_ARGUMENT_EXECUTION_DUPLICATE_MESSAGE_ID = 4171;

	// Saves an executed docuemnt to the Inbox
	public static final int REPORT_EVENT_ARGUMENT_SAVE_TO_INBOX = 4172;

	// For the Outline Mode. Based on the "level" click, only the elements below
	// or at that level should be displayed.
	public static final int REPORT_EVENT_ARGUMENT_OUTLINE_LEVEL = 4173;

	// Used only for subscriptions.  References the ID of the notification address object converted to a string.
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_ID = 4176;

	// Used only for subscriptions.  Stores the notification subscription address name and subscription
	// address as a comma separated string.
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_VALUE = 4177;

	// Used only for subscriptions.  References the ID of the notification device object converted to a string.
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_DEVICE_ID = 4178;

	// Used only for print subscriptions.  Indicates if print all or a specified range was used.
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_PRINT_ALL = 4179;

	//Used only for object search where the object is a report.
	//When the report is saved using iServer 7.x and prior, it is considered as 
	//'l' location, and when saved using iServer 8.x, it is 'h' as 'l' is no longer supported.
	// 'l' and 'h' are defined in maproot.html under nsob namespace as 'nsob.l' and 'nsob.h'.
	// They are used to track whether the report came from the DB or from the file system.
	// The parameter 'is_standalone' is used in combination with the 'nsob.l' or 'nsob.h'.
	public static final int REPORT_EVENT_ARGUMENT_LOCATION_KEY = 4180;
	/**
	 * File name argument, numbered straight after LOCATION_KEY (4180).
	 */
	public static final int REPORT_EVENT_ARGUMENT_FILE_NAME = 4181;

	// Used only for print subscriptions.  Indicates the number of copies for printing.
	public static final int REPORT_EVENT_ARGUMENT_COPIES = 4182;

	// Used only for print subscriptions.  Indicates if the print was requested with portrait or landscape orientation.
	public static final int REPORT_EVENT_ARGUMENT_IS_PORTRAIT = 4183;

	// Used only for print subscriptions.  Indicates if the print was requested for collation.
	public static final int REPORT_EVENT_ARGUMENT_IS_COLLATED = 4184;

	// Used only for print subscriptions.  Indicates the first page of the print range.
	public static final int REPORT_EVENT_ARGUMENT_RANGE_START = 4185;

	// Used only for print subscriptions.  Indicates the last page of the print range.
	public static final int REPORT_EVENT_ARGUMENT_RANGE_END = 4186;
	
	// When the report is exported out to XML, and the report is re-executed using that XML
	// message, then this parameter should be populated so that the report can be
	// processed accordingly when using this message vs. a simple simple message
	public static final int REPORT_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID = 4187;

	// When a report is created from getShortAnswerXML, the XML answer is stored here.  Before
	// executing the report, it is loaded into the DOM.
	public static final int REPORT_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML = 4188;
	
	// Used to provide a prompt answer to an element-based prompt, in plain text.
	// The user ID and session ID are needed, as well as the full path to the prompt being answered.
	public static final int REPORT_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER = 4189;

	// Used to allow a user to limit the number of seconds they are will to wait for a report
	// user session to become available.  After this time has elapsed, a URL to the home screen will
	// always be returned to the client.
	public static final int REPORT_EVENT_ARGUMENT_MAX_WAIT = 4190;
	
	// Used remember horizontal autosizing state
	public static final int REPORT_EVENT_ARGUMENT_AUTOSIZE_HORIZONTAL = 4191;
	
	// Used remember vertical autosizing state
	public static final int REPORT_EVENT_ARGUMENT_AUTOSIZE_VERTICAL = 4192;
	
	// Used to show or hide threshold coloring for a grid
	public static final int REPORT_EVENT_ARGUMENT_ENABLE_THRESHOLD_DISPLAY = 4193;
	
	// Used to push toggle to the top of secondary menu. For subscriptions
	// this represents which pages to format.
	// IMPORTANT - this value must equal REPORT_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE_ALL_PAGES
	// REPORT_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE_ALL_PAGES defined below
	//
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE = 4194;
	
	// Used to format all pages for subscriptions
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE_ALL_PAGES = 4194;
	
	// Used to keep track of a temporary document's drill path
	public static final int REPORT_EVENT_ARGUMENT_DRILL_PATH_KEY = 4195;
	
	// Used to for adding a base article with selected elements
	public static final int REPORT_EVENT_ARGUMENT_FORM_LIST = 4196;
	
	// Used to specify behavior when adding multiple attribute elements to a single attribute in the working set
	public static final int REPORT_EVENT_ARGUMENT_SERIES_BY_COLUMNS = 4197;
	
	// Used to specify wheter a grid should show sub totals
	public static final int REPORT_EVENT_ARGUMENT_ENABLE_TOTALS = 4198; 
	
	// specifies the template unit name
	public static final int REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_NAME = 4200;
	// specifies the metric name
	public static final int REPORT_EVENT_ARGUMENT_METRIC_NAME = 4201;	
	/**
	 * Attribute ID argument for graph properties.
	 */
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_ATTRIBUTEID = 4202;
	/**
	 * Value argument for graph properties, numbered after GRAPHPROPS_ATTRIBUTEID.
	 */
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_VALUE = 4203;
	// specifies the DB role ID
	public static final int REPORT_EVENT_ARGUMENT_DB_ROLE_ID = 4204;
	// specifies the datamart table name
	public static final int REPORT_EVENT_ARGUMENT_DM_TABLE_NAME = 4205;
	// specifies whether to append or replace existing table
	public static final int REPORT_EVENT_ARGUMENT_DM_APPEND = 4206;
	// specifies the datamart naming marcro
	public static final int REPORT_EVENT_ARGUMENT_DM_NAME_MACRO = 4207;
	
	// Used to generate one file per card
	public static final int REPORT_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE_SEPARATED_PAGES = 4208;
	
	/**
	 * Series ID for graph property changes. It is used with the line and fill colors that follow.
	 */
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_SERIESID = 4209;
	
	/**
	 * Line color for the graph series given by GRAPHPROPS_SERIESID.
	 */
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_LINE_COLOR = 4210;
	/**
	 * Fill color for the graph series given by GRAPHPROPS_SERIESID.
	 */
	public static final int REPORT_EVENT_ARGUMENT_GRAPHPROPS_FILL_COLOR = 4211;
	// Used to specify the grid display mode
	public static final int REPORT_EVENT_ARGUMENT_DISPLAY_MODE = 4212;
	
	// Used to specify the report properties for multiple report units
	public static final int REPORT_EVENT_ARGUMENT_MULTIPLE_UNITS = 4213;

	public static final int REPORT_EVENT_ARGUMENT_INCLUDE_USER_STYLE = 4074;
	
	// Used to fetch all elements of an attribute when prompting
	public static final int REPORT_EVENT_ARGUMENT_XDA_ID = 4219;
	
	// Used to provide a prompt answer to an value prompt, in plain text.
	// The user ID and session ID are needed, as well as the full path to the prompt being answered.
	public static final int REPORT_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER = 4220;

	// Used to provide a prompt answer to an object prompt, in plain text.
	// The user ID and session ID are needed, as well as the full path to the prompt being answered.
	public static final int REPORT_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER = 4221;
	
	// Used to store XML prompt answers which are linked to an attribute.
	public static final int REPORT_EVENT_ARGUMENT_LINK_ANSWERS = 4222;
	
	/**
	 * This value lies far outside the 4xxx block that holds the other arguments.
	 */
	public static final int REPORT_EVENT_ARGUMENT_MOBILE = 5120016;
	
	/**
	 * This value is out of numeric order: 4223 through 4226 are assigned on the following lines.
	 */
	public static final int REPORT_EVENT_ARGUMENT_TREE_TYPE = 4227;
	
	/**
	 * Group-by elements argument. It takes 4223, the next value after LINK_ANSWERS (4222).
	 */
	public static final int REPORT_EVENT_ARGUMENT_RW_GROUP_BY_ELEMENTS = 4223;

	// Used when making a call involving information about a Rapid Web Cube Slice
	public static final int REPORT_EVENT_ARGUMENT_SLICE_ID = 4224;

	// Used when making a call involving information about a Rapid Web Cube Slice
	public static final int REPORT_EVENT_ARGUMENT_CUBE_ID = 4225;	
	
	// Used when getting XML for a specific RapidWeb Tree Node
	public static final int REPORT_EVENT_ARGUMENT_NODE_KEY = 4226;
	
	/**
	 * Argument carrying the view modes available to a document.
	 */
	public static final int REPORT_EVENT_ARGUMENT_AVAILABLE_VIEW_MODES = 4228;
	/**
	 * Argument carrying the view mode a document uses by default. It is numbered next to
	 * AVAILABLE_VIEW_MODES.
	 */
	public static final int REPORT_EVENT_ARGUMENT_DEFAULT_VIEW_MODE = 4229;
	
	// Indicates to only perform minimal change to XML for drill
	public static final int REPORT_EVENT_ARGUMENT_ONDEMAND_DRILL_MINIMAL_XML = 4230;
	
	// Indicates the visualization mode for the res redirect URL
	public static final int REPORT_EVENT_ARGUMENT_VISUALIZATION_MODE = 4231;
	
	// The prompt answer mode to use when generating an xml-based prompt definition
	public static final int REPORT_EVENT_ARGUMENT_PROMPT_ANSWER_MODE_OPTION = 4232;

	// Used by the use of My Notifications to specify a cube mapping
	public static final int REPORT_EVENT_ARGUMENT_CUBE_MAPPING = 4233;
	// Provides an answer for a single prompt from a link to a source document through a listener
	public static final int REPORT_EVENT_ARGUMENT_SRC_ANSWERS = 4234;
	
	// Used to specify a function type to be used when requesting information from a cube.
	public static final int REPORT_EVENT_ARGUMENT_FUNCTION_TYPE = 4235;
	/**
	 * Second function type argument, paired with REPORT_EVENT_ARGUMENT_FUNCTION_TYPE.
	 */
	public static final int REPORT_EVENT_ARGUMENT_FUNCTION_TYPE2 = 4236;
		
	// Used to specify a list of delimited units - typically METRIC_KEY or METRIC_DRILL_ELEMENT_LIST
	public static final int REPORT_EVENT_ARGUMENT_UNITS_COLLECTION = 4237;
	
	/**
	 * Non-schedulable flag argument, numbered next to the schedule arguments that follow.
	 */
	public static final int REPORT_EVENT_ARGUMENT_NON_SCHEDULABLE = 4238;
	
	// Used for getting a list of all the schedules
	public static final int REPORT_EVENT_ARGUMENT_SCHEDULE_LIST = 4239;
	
	/**
	 * Argument asking that caches not be updated.
	 */
	public static final int REPORT_EVENT_ARGUMENT_DO_NOT_UPDATE_CACHES = 4240;
	
	/**
	 * Argument for whether users are allowed to subscribe.
	 */
	public static final int REPORT_EVENT_ARGUMENT_ALLOW_USER_SUBSCRIBE = 4241;
	
	/**
	 * Argument carrying a list of users, numbered after ALLOW_USER_SUBSCRIBE.
	 */
	public static final int REPORT_EVENT_ARGUMENT_USER_LIST = 4242;
	
	// Argument to use when saving a document indicating additional available view modes
	public static final int REPORT_EVENT_ARGUMENT_ADD_AVAILABLE_VIEW_MODES = 4243;
	
	// Argument to use when saving a document indicating view modes to be removed
	public static final int REPORT_EVENT_ARGUMENT_REMOVE_AVAILABLE_VIEW_MODES = 4244;
	
	/**
	 * Used in sorting to represent the collection values
	 */
	public static final String SORT_PARAM_TYPE = "TYPE";
	/**
	 * These are the key names used inside a sort parameter string, next to SORT_PARAM_TYPE.
	 * Renaming one changes the string format that both the writer and the reader of a sort key
	 * have to agree on.
	 */
	public static final String SORT_PARAM_ID = "ID";
	public static final String SORT_PARAM_FORM_ID = "FORM_ID";
	public static final String SORT_PARAM_AXIS = "AXIS";
	public static final String SORT_PARAM_ELEM_LIST = "ELEM_LIST";
	public static final String SORT_PARAM_FORM_TYPE = "FORM_TYPE";
	
	/**
	 * "!" is also the value of REPORT_PROPERTY_LIST_SEPARATOR, FORM_ELEM_SEPARATOR and
	 * MULTIPLE_UNITS_SEPARATOR. A sort parameter value that itself contains "!" cannot be split
	 * back apart correctly.
	 */
	public static final String SORT_PARAM_SEPARATOR = "!";
	/**
	 * ";" separates elements inside one ELEM_LIST value, and it is the same character as
	 * FORM_LIST_SEPARATOR. "!" splits the parameters first, and ";" then splits the element list
	 * within one parameter.
	 */
	public static final String SORT_ELEM_LIST_SEPARATOR = ";";
	
	/**
	 * Used for a list of metrics 
	 * - used with setPropertySetValue
	 */
	public static final String METRIC_ELEM_LIST_SEPARATOR = ",";
	
	/**
	 * The separator used for drill to keys.
	 */
	public static final String DRILL_TO_KEY_SEPARATOR = ",";
	
	/**
	 * The separator used for page by keys
	 */
	public static final String PAGE_BY_KEY_SEPARATOR = "\37";
	
	
	/**
	 * The separator used for report property lists
	 */
	public static final String REPORT_PROPERTY_LIST_SEPARATOR = "!";
	

  	/**
  	 * The separator used for strings representing a list of report forms
  	 */
  	public static final String FORM_LIST_SEPARATOR = ";";
  	
	/**
	 * The separator used for strings representing individual form selections
	 * within a larger list of forms.
	 */
	public static final String FORM_ELEM_SEPARATOR = "!";

	/**
	 * Used for a list of units for report properties 
	 */
	public static final String UNIT_PROPERTY_SEPARATOR = ",";

	/**
	 * Delimeter to separate multiple units in a string
	 */
	public static final String MULTIPLE_UNITS_SEPARATOR = "!";
}
