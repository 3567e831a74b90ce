package com.ralrerix.web.objects;

/**
 * Separator and preference constants used by manipulation builders.
 */

public interface EnumManipulationBuilderConstants {

	//Separator character used to delineate sort key parameters
	public static final String SORT_KEY_PARAM_SEPARATOR ="!";
	/**
	 * Sort element parameters are separated by ";", apart from the "!" between sort key
	 * parameters.
	 */
	public static final String SORT_ELEM_PARAM_SEPARATOR =";";
	
	
	//Overwrite preference strings
	public static final String PREFERENCE_ALLOW_OVERWRITE_WITH_WARNING ="1";
	/**
	 * Preferences are strings: "0" allows overwrite silently, "1" with a warning, "2" forbids it;
	 * compare with equals, not ==.
	 */
	public static final String PREFERENCE_ALLOW_OVERWRITE_WITHOUT_WARNING ="0";
	public static final String PREFERENCE_DISALLOW_OVERWRITE="2";
	
	//Character used to separate items, not single unit, on list lines;
	//Example: units on report units list
	//	Metrics list object:
	//	line 1 = {guid ex 0}{sep}{ID ex C1024}{sep}{Display name ex Cost}{item sep}{guid ex 1}{sep}{ID ex 254302}{sep}{Display name ex Revenue}{end of line}
	//	line 2 = {guid ex 0}{sep}{ID ex C1025}{sep}{Display name ex Cost(CY)}{item sep}{guid ex 1}{sep}{ID ex 2544A2}{sep}{Display name ex Revenue}{end of line}

	public static final String ITEM_SEPARATOR ="\u001e";
	
	
	//Character used to separate units;
	//Example: units on report units list
	//	Metrics list object:
	//	line 1 = {guid ex 0}{sep}{ID ex C1024}{sep}{Display name ex Cost}{item sep}{guid ex 1}{sep}{ID ex 254302}{sep}{Display name ex Revenue}{end of line}
	//	line 2 = {guid ex 0}{sep}{ID ex C1025}{sep}{Display name ex Cost(CY)}{item sep}{guid ex 1}{sep}{ID ex 2544A2}{sep}{Display name ex Revenue}{end of line}

	public static final String UNIT_SEPARATOR="\u001f";
	

}
