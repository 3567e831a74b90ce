package com.ralrerix.web.beans;

/**
 * Separator strings for encoded element lists: the unit separator control character splits
 * elements, "~" splits an element's items, "," splits sub-units.
 */
public interface EnumDataExplorerBeanEvents extends EnumObjectBeanEvents {
    public static final String ELEMENTS_SEPARATOR = "\u001F";
    public static final String ELEMENT_ITEMS_SEPARATOR = "~";
    public static final String SUB_UNIT_SEPARATOR = ",";

    /**
     * Event codes and argument codes below reuse the same numbers, 4104001 to 4104003; they are
     * told apart only by whether they are read as an event or an argument.
     */
    public static final int DATA_EXPLORER_EVENT_BROWSE = 4104001;

    /**
     * Sets the attribute selected by the user. If the selected item is attribute element, then the elements are
     * pushed to EventTicket, so that client's listeners could read it. Does not reset the block counter of the data
     * explorer, so call setStartBlockIndex (from ReportBeanEvents) before you fire this event.
     *
     * @see EnumDataExplorerBeanEvents#DATA_EXPLORER_EVENT_ARGUMENT_ELEMENTS
     * @see EnumDataExplorerBeanEvents#DATA_EXPLORER_EVENT_ARGUMENT_DIMENSION_ID
     * @see EnumDataExplorerBeanEvents#DATA_EXPLORER_EVENT_ARGUMENT_ATTRIBUTE_ID
     */
    public static final int DATA_EXPLORER_EVENT_SELECT = 4104002;

    /**
     * Browse to the specified path in the folder browser. If not isBrowsePathEncoded, then the element browse path is
     * set from the element browse bean's getBrowsePathString()
     */
    public static final int DATA_EXPLORER_EVENT_BROWSE_WITH_PATH = 4104003;

    // Event argument codes

    public static final int DATA_EXPLORER_EVENT_ARGUMENT_BLOCK_BEGIN = DATA_EXPLORER_EVENT_BROWSE;
    /**
     * Same value as DATA_EXPLORER_EVENT_SELECT; valid only because arguments and events are
     * separate lists.
     */
    public static final int DATA_EXPLORER_EVENT_ARGUMENT_BLOCK_COUNT = 4104002;

    /**
     * Uses the shared object-id argument number 1001 rather than the 4104xxx range, matching
     * DOCUMENT_EVENT_ARGUMENT_DOCUMENT_ID and EXPRESSION_EVENT_ARGUMENT_OBJECT_ID.
     */
    public static final int DATA_EXPLORER_EVENT_ARGUMENT_DIMENSION_ID = 1001;
    /**
     * Same value as DATA_EXPLORER_EVENT_BROWSE_WITH_PATH.
     */
    public static final int DATA_EXPLORER_EVENT_ARGUMENT_ATTRIBUTE_ID = 4104003;

    /**
     * Elements passed with DATA_EXPLORER_EVENT_SELECT; the value 4104008 is skipped before
     * BROWSE_PATH.
     */
    public static final int DATA_EXPLORER_EVENT_ARGUMENT_ELEMENTS = 4104004;
    public static final int DATA_EXPLORER_EVENT_ARGUMENT_SEARCH_PATTERN = 4104005;

    /**
     * If an attribute element id has been selected, set this attribute id
     */
    public static final int DATA_EXPLORER_EVENT_ARGUMENT_SELECT_ID = 4104006;

    /**
     * If an attribute element id has been selected, set the selected attribute form id.
     */
    public static final int DATA_EXPLORER_EVENT_ARGUMENT_SELECT_TYPE = 4104007;

    /**
     * Optional argument of DATA_EXPLORER_EVENT_BROWSE_WITH_PATH. The fold path to expand to. This is only used if
     * DATA_EXPLORER_EVENT_ARGUMENT_IS_BROWSEPATH_ENCODED is true. Otherwise, the browserBean is determined from the
     * argument's getPath method which is equal to the fold part of the ElemBrowseObject usually.
     * 
     * @see EnumDataExplorerBeanEvents#DATA_EXPLORER_EVENT_ARGUMENT_IS_BROWSEPATH_ENCODED
     */
    public static final int DATA_EXPLORER_EVENT_ARGUMENT_BROWSE_PATH = 4104009;

    /**
     * Optional argument of DATA_EXPLORER_EVENT_BROWSE_WITH_PATH. The data sources to search on.
     * 
     * @see EnumDataExplorerBeanEvents#DATA_EXPLORER_EVENT_ARGUMENT_BROWSE_PATH
     */
    public static final int DATA_EXPLORER_EVENT_ARGUMENT_DATA_SOURCES = 4104010;

    /**
     * Argument of DATA_EXPLORER_EVENT_BROWSE_WITH_PATH. Boolean indicating whether to match the case exactly
     * in the search, or not.
     * 
     * @see EnumDataExplorerBeanEvents#DATA_EXPLORER_EVENT_ARGUMENT_BROWSE_PATH
     */
    public static final int DATA_EXPLORER_EVENT_ARGUMENT_SEARCH_MATCH_CASE = 4104011;

    /**
     * Argument of DATA_EXPLORER_EVENT_BROWSE_WITH_PATH. Boolean indicating whether the browsePath is already
     * encoded.
     * 
     * @see EnumDataExplorerBeanEvents#DATA_EXPLORER_EVENT_ARGUMENT_BROWSE_PATH
     */
    public static final int DATA_EXPLORER_EVENT_ARGUMENT_IS_BROWSEPATH_ENCODED = 4104012;

}
