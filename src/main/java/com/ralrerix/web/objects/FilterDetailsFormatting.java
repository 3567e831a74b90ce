package com.ralrerix.web.objects;

/**
 * Holds filter-details display settings as int modes keyed by short string keys; CLEAR (-1) means
 * the key is unset, and every getter returns CLEAR in that case.
 */
public interface FilterDetailsFormatting {
	/**
	 * Separates key=value pairs in the persisted string, e.g. "cbe=1,san=2".
	 */
	public static final char DELIMITER = ',';
	public static final String DELIMITER_STR = String.valueOf(DELIMITER);
	
	/** Show attribute name for in-list conditions?
	 */
	public static final String KEY_SHOW_ATTR_NAME_FOR_IN_LIST = "san";
	/** Show attribute name for element prompts?
	 */
	public static final String KEY_SHOW_ATTR_NAME_FOR_ELEMENT_PROMPTS = "sanep";
	/** Start new line for Attribute name?
	 */
	public static final String KEY_NEWLINE_ATTR_NAME = "caan";
	/** Start new line between Elements?
	 */
	public static final String KEY_NEWLINE_BETWEEN_ELEMENTS = "cbe";
	/** Trim extra spaces for every element in list
	 */
	public static final String KEY_TRIM_ELEMENTS = "te";
	/** Display Operator as symbol ('=' vs "equals")?
	 */
	public static final String KEY_OPERATOR_NAME_OR_SYMBOL = "unso";
	
	public static final String KEY_INCLUDE_FORM_NAMES_IN_AQ_CONDITIONS = "iafn";
	
	public static final String KEY_PARENTHESES_AROUND_CONDITIONS = "pacs";
	public static final String KEY_NEWLINE_BETWEEN_CONDITIONS = "cbc";
	public static final String KEY_LOGICAL_OPERATOR_BETWEEN_CONDITIONS = "lobc";
	public static final String KEY_EXPAND_SHORTCUT_FILTERS = "escf";
	public static final String KEY_USE_DELIMITERS_AROUND_METADATA_OBJECT_NAMES = "daon";

	/**
	 * Mode values shared by the setters; passing CLEAR to any setter removes the key rather than
	 * storing -1.
	 */
	public static final int CLEAR = -1;
	public static final int REPEATED = 2;
	public static final int NEVER = 0;
	public static final int ALWAYS = 1;
	/**
	 * ONCE and ALWAYS are the same value, so a stored 1 cannot tell them apart.
	 */
	public static final int ONCE = ALWAYS;
	
	public static final int FALSE = 0;
	public static final int TRUE = 1;
	
	/**
	 * The MODE_ constants reuse 2 and 3 across different keys; a value only has meaning together
	 * with its key.
	 */
	public static final int MODE_PARENTHESES_AROUND_CONDITIONS_FOR_SAME_LOGICAL_OP_CHILDREN_ONLY = 2;
	public static final int MODE_NEWLINE_BETWEEN_CONDITIONS_FOR_DIFFERENT_LOGICAL_OP_NODES_ONLY = 2;
	public static final int MODE_LOGICAL_OPERATOR_BETWEEN_CONDITIONS_AND_ONLY = 2;
	public static final int MODE_LOGICAL_OPERATOR_BETWEEN_CONDITIONS_OR_ONLY = 3;
	public static final int MODE_EXPAND_SHORTCUT_FILTERS_SHOW_NAME_AND_EXPAND = 2;
	public static final int MODE_DELIMITERS_AROUND_METADATA_OBJECT_NAMES_FOR_SPECIAL_CHARS_ONLY = 2;
	
	public static final int MODE_OPERATOR_DISPLAY_SYMBOL = 0;
	public static final int MODE_OPERATOR_DISPLAY_NAME = 1;
	
	/** Show attribute name for in-list conditions?
	 */
	public int showAttrNameForInList();
	/** Show attribute name for in-list conditions?
	 */
	public void setShowAttrNameForInList(int newMode);
	/** Show attribute name for element prompts?
	 */
	public int showAttrNameForElementPrompts();
	/** Show attribute name for element prompts?
	 */
	public void setShowAttrNameForElementPrompts(int newMode);
	/** Start new line for Attribute name?
	 */
	public int newlineAttrName();
	/** Start new line for Attribute name?
	 */
	public void setNewlineAttrName(int newMode);
	/** Start each Element on a separate line?
	 */
	public int newlineBetweenElements();
	/** Start each Element on a separate line?
	 */
	public void setNewlineBetweenElements(int newMode);
	/** Trim extra spaces for every element in list
	 */
	public int trimElements();
	/** Trim extra spaces for every element in list
	 */
	public void setTrimElements(int newMode);
	/** Display Operator as symbol ('=' vs "equals")?
	 */
	public int operatorDisplay();
	/** Display Operator as symbol ('=' vs "equals")?
	 */
	public void setOperatorDisplay(int newMode);
	/**
	 * Accepts CLEAR, FALSE or TRUE; the getter and setter names differ but share one key.
	 */
	public int includeFormNamesInAQConditions();
	public void setIncludeFormNamesInAttrQualificationConditions(int nameInclusionMode);
	
	/**
	 * Should parentheses be shown for groups of conditions?
	 */
	public int parenthesesAroundConditions();
	public void setParenthesesAroundConditions(int newMode);
	/**
	 * Should a newline be shown between each condition/condition group?
	 */
	public int newlineBetweenConditions();
	/**
	 * Should a newline be shown between each condition/condition group?
	 */
	public void setNewlineBetweenConditions(int newMode);
	/**
	 * Should a logical operator be shown between each condition/condition group?
	 */
	public int logicalOperatorBetweenConditions();
	/**
	 * Should a logical operator be shown between each condition/condition group?
	 */
	public void setLogicalOperatorBetweenConditions(int newMode);
	/**
	 * Should shortcut filters be expanded?
	 */
	public int expandShortcutFilters();
	/**
	 * Should shortcut filters be expanded?
	 */
	public void setExpandShortcutFilters(int newMode);
	/**
	 * Should delimiters be used for metadata objects names?
	 */
	public int delimitersAroundMetadataObjectNames();
	/**
	 * Should delimiters be used for metadata objects names?
	 */
	public void setDelimitersAroundMetadataObjectNames(int newMode);
	
	/**
	 * Applies a persisted key=value pair, with the value parsed as an int mode.
	 */
	public void set(String key, String value);
}
