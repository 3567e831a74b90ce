/*
 * Integer codes for folder bean events and their arguments, plus a separator string for joining
 * folder ids. Because it extends the object bean events, it also inherits their browse event and
 * object argument codes. Interface fields are implicitly public, static and final, so implementing
 * classes can read them without qualification.
 */
package com.ralrerix.web.beans;

public interface EnumFolderBeanEvents extends EnumObjectBeanEvents
{
    /**
     * A one-character string holding the control character U+001E, so several folder ids can be
     * joined into one string and split apart again.
     */
    public final static String FOLDERID_SEPARATOR = "\u001E";

    /**
     * Folder events start at 2001, above the inherited browse event at 1001, so the two never
     * collide.
     */
    static final int FOLDER_EVENT_BROWSE = 2001;
    static final int FOLDER_EVENT_CREATE_CHILD_FOLDER = 2002;
    static final int FOLDER_EVENT_SEARCH = 2003;
    static final int FOLDER_EVENT_DELETE_CHILD = 2004;
    static final int FOLDER_EVENT_CANCEL_REQUEST = 2005;
    static final int FOLDER_EVENT_BROWSE_PARENT_FOLDER = 2006;
    static final int FOLDER_EVENT_RENAME_OBJECT = 2007;

	/**
	 * Values 1001 and 1002 equal the inherited object id and object type argument codes, so these
	 * arguments share numbers with the parent interface.
	 */
	static final int FOLDER_EVENT_ARGUMENT_FOLDER_ID = 1001;
	/**
	 * Argument codes 2002 to 2007 equal the event codes 2002 to 2007, so an int alone does not say
	 * whether it is an event or an argument.
	 */
	static final int FOLDER_EVENT_ARGUMENT_BLOCK_BEGIN = 2002;
	static final int FOLDER_EVENT_ARGUMENT_BLOCK_COUNT = 2003;
	static final int FOLDER_EVENT_ARGUMENT_LEVEL = 2004;
	static final int FOLDER_EVENT_ARGUMENT_FOLDER_NAME = 2005;
	static final int FOLDER_EVENT_ARGUMENT_FOLDER_DESCRIPTION = 2006;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_ID = 2007;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_NAME = 2008;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_WILDCARDS = 2009;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_ROOT_FOLDER_ID = 2010;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_ROOT_FOLDER_TYPE = 2011;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_OBJECT_TYPE = 2012;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_DATE_TYPE = 2013;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_DATE_SUBTYPE = 2014;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_CREATED = 2015;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_INTERVAL_UNIT = 2016;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_INTERVAL_VALUE = 2017;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_START_DATE = 2018;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_END_DATE = 2019;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_OWNER_TYPE = 2020;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_DESCRIPTION = 2021;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_MAXOBJECTS = 2022;
	static final int FOLDER_EVENT_ARGUMENT_DELETE_OBJECT_TYPE = 1002;
	static final int FOLDER_EVENT_ARGUMENT_SYS_FOLDER = 2023;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_RECURSE = 2024;
	static final int FOLDER_EVENT_ARGUMENT_DONT_OPEN_NEW_FOLDER = 2025;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_DOMAIN = 2026;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_FOLDER_BROWSE_STYLE = 2027;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_USE_PREVIOUS_ROOT_FOLDER = 2028;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_DATA_SOURCES = 2029;
	static final int FOLDER_EVENT_ARGUMENT_REFRESH = 2030;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_EXCLUDE_FOLDERS = 2031;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_DEREFRENCE_SHORTCUT = 2032;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_QUICK_SEARCH = 2033;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_FIELDS = 2034;
	static final int FOLDER_EVENT_ARGUMENT_SEARCH_USES = 2035;
}
