/*
 * Holds filter-detail display settings as a sorted map from short keys to integer modes, where a
 * missing key reads back as CLEAR (-1). Settings come in through populate, which reads a
 * comma-separated key=value string from a format or property group and sends each pair through set
 * to the validating setters. They go out through saveState, which writes the map back in the same
 * form. The map records whether anything changed since creation or clearDirty, and
 * updatePropertyValue writes the string back only in that case.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

class FilterDetailsFormattingImpl implements FilterDetailsFormatting {
private static final String CLASSNAME = "com.ralrerix.web.objects.FilterDetailsFormattingImpl";
	/**
	 * Shared box for CLEAR; the positive table covers modes 0 to 5, which includes every mode the
	 * setters accept.
	 */
	private static final Integer INTEGER_MINUS_ONE = Integer.valueOf(CLEAR);
	// Try to use these Integers for better memory performance.
	private static final Integer[] INTEGERS_POSITIVE = { 
		Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), 
		Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5) 
	};

	/**
	 * Property set and property name under which the serialized settings string is read by
	 * populate and written by updatePropertyValue.
	 */
	private static final String PROPERTY_SET = "FilterDetailsFormatProperties";
	private static final String PROPERTY_KEY = "FilterDetailsFormat";

	// Sorted map: keeps a stable key order when saving the state to the
	// properties.
	private java.util.Map details = new TreeMapWithDirtyDetect();

	private boolean isDirty() {
		return ((TreeMapWithDirtyDetect) details).isDirty();
	}

	/**
	 * Serializes the map and stores it into the existing property only when a put, remove or clear
	 * changed it; if the property set is absent nothing is written.
	 */
	void updatePropertyValue(WebPropertyGroup rootPropertySet) {
		if (isDirty()) {
			StringBuffer buff = new StringBuffer();
			saveState(buff);
			WebProperty item = null;
			if (rootPropertySet
					.hasItemByName(PROPERTY_SET)) {
				WebPropertySet propertySet = rootPropertySet
						.getItemByName(PROPERTY_SET);
				item = propertySet
						.getItemByName(PROPERTY_KEY);
				item.setValue(buff.toString());
			}
		}
	}

	/**
	 * Same write-back as the property-group overload, but through a format; both the set and the
	 * property must already exist, and a WebObjectsException from setValue is dropped, so the
	 * stored value just stays as it was.
	 */
	void updatePropertyValue(WebFormat format) {
		if (isDirty()) {
			StringBuffer buff = new StringBuffer();
			saveState(buff);
			if (format.hasPropertySet(PROPERTY_SET)) {
				if (format.hasProperty(PROPERTY_SET, PROPERTY_KEY)) {
					try {
						format.setValue(PROPERTY_SET, PROPERTY_KEY, buff.toString());
					} catch (WebObjectsException e) {
						// ignore
					}
				}
			}
		}
	}

	public int showAttrNameForInList() {
		return getSetting(KEY_SHOW_ATTR_NAME_FOR_IN_LIST, CLEAR);
	}

	/**
	 * Accepts NEVER, ALWAYS and REPEATED (0, 1, 2); CLEAR removes the key so the getter falls back
	 * to -1, and any other value throws before the map is touched.
	 */
	public void setShowAttrNameForInList(int newMode) {
		switch (newMode) {
		case CLEAR:
			details.remove(KEY_SHOW_ATTR_NAME_FOR_IN_LIST);
			break;
		case NEVER:
		case ALWAYS:
		case REPEATED:
			details.put(KEY_SHOW_ATTR_NAME_FOR_IN_LIST, box(newMode));
			break;
		default:
			throw new MSTRUncheckedException("Unknown mode: " + newMode);
		}
	}

	public int showAttrNameForElementPrompts() {
		return getSetting(KEY_SHOW_ATTR_NAME_FOR_ELEMENT_PROMPTS, CLEAR);
	}

	public void setShowAttrNameForElementPrompts(int newMode) {
		switch (newMode) {
		case CLEAR:
			details.remove(KEY_SHOW_ATTR_NAME_FOR_ELEMENT_PROMPTS);
			break;
		case NEVER:
		case ALWAYS:
		case REPEATED:
			details.put(KEY_SHOW_ATTR_NAME_FOR_ELEMENT_PROMPTS, box(newMode));
			break;
		default:
			throw new MSTRUncheckedException("Unknown mode: " + newMode);
		}
	}

	public int newlineAttrName() {
		return getSetting(KEY_NEWLINE_ATTR_NAME, CLEAR);
	}

	public void setNewlineAttrName(int newMode) {
		configureTrueFalse(newMode, KEY_NEWLINE_ATTR_NAME);
	}

	public int newlineBetweenElements() {
		return getSetting(KEY_NEWLINE_BETWEEN_ELEMENTS, CLEAR);
	}

	public void setNewlineBetweenElements(int newMode) {
		configureTrueFalse(newMode, KEY_NEWLINE_BETWEEN_ELEMENTS);
	}

	public int trimElements() {
		return getSetting(KEY_TRIM_ELEMENTS, CLEAR);
	}

	public void setTrimElements(int newMode) {
		configureTrueFalse(newMode, KEY_TRIM_ELEMENTS);
	}

	public int operatorDisplay() {
		return getSetting(KEY_OPERATOR_NAME_OR_SYMBOL, CLEAR);
	}

	public void setOperatorDisplay(int newMode) {
		switch (newMode) {
		case CLEAR:
			details.remove(KEY_OPERATOR_NAME_OR_SYMBOL);
			break;
		case MODE_OPERATOR_DISPLAY_SYMBOL:
		case MODE_OPERATOR_DISPLAY_NAME:
			details.put(KEY_OPERATOR_NAME_OR_SYMBOL, box(newMode));
			break;
		default:
			throw new MSTRUncheckedException("Unknown mode: " + newMode);
		}
	}

	public int includeFormNamesInAQConditions() {
		return getSetting(KEY_INCLUDE_FORM_NAMES_IN_AQ_CONDITIONS, CLEAR);
	}
	
	public void setIncludeFormNamesInAttrQualificationConditions(int newMode) {
		configureTrueFalse(newMode, KEY_INCLUDE_FORM_NAMES_IN_AQ_CONDITIONS);
	}

	public int parenthesesAroundConditions() {
		return getSetting(KEY_PARENTHESES_AROUND_CONDITIONS, CLEAR);
	}

	public void setParenthesesAroundConditions(int newMode) {
		switch (newMode) {
		case CLEAR:
			details.remove(KEY_PARENTHESES_AROUND_CONDITIONS);
			break;
		case NEVER:
		case ALWAYS:
		case MODE_PARENTHESES_AROUND_CONDITIONS_FOR_SAME_LOGICAL_OP_CHILDREN_ONLY:
			details.put(KEY_PARENTHESES_AROUND_CONDITIONS, box(newMode));
			break;
		default:
			throw new MSTRUncheckedException("Unknown mode: " + newMode);
		}
	}

	public int newlineBetweenConditions() {
		return getSetting(KEY_NEWLINE_BETWEEN_CONDITIONS, CLEAR);
	}

	public void setNewlineBetweenConditions(int newMode) {
		switch (newMode) {
		case CLEAR:
			details.remove(KEY_NEWLINE_BETWEEN_CONDITIONS);
			break;
		case NEVER:
		case ALWAYS:
		case MODE_NEWLINE_BETWEEN_CONDITIONS_FOR_DIFFERENT_LOGICAL_OP_NODES_ONLY:
			details.put(KEY_NEWLINE_BETWEEN_CONDITIONS, box(newMode));
			break;
		default:
			throw new MSTRUncheckedException("Unknown mode: " + newMode);
		}
	}

	public int logicalOperatorBetweenConditions() {
		return getSetting(KEY_LOGICAL_OPERATOR_BETWEEN_CONDITIONS, CLEAR);
	}

	public void setLogicalOperatorBetweenConditions(int newMode) {
		switch (newMode) {
		case CLEAR:
			details.remove(KEY_LOGICAL_OPERATOR_BETWEEN_CONDITIONS);
			break;
		case NEVER:
		case ALWAYS:
		case MODE_LOGICAL_OPERATOR_BETWEEN_CONDITIONS_AND_ONLY:
		case MODE_LOGICAL_OPERATOR_BETWEEN_CONDITIONS_OR_ONLY:
			details.put(KEY_LOGICAL_OPERATOR_BETWEEN_CONDITIONS, box(newMode));
			break;
		default:
			throw new MSTRUncheckedException("Unknown mode: " + newMode);
		}
	}

	public int expandShortcutFilters() {
		return getSetting(KEY_EXPAND_SHORTCUT_FILTERS, CLEAR);
	}

	public void setExpandShortcutFilters(int newMode) {
		switch (newMode) {
		case CLEAR:
			details.remove(KEY_EXPAND_SHORTCUT_FILTERS);
			break;
		case NEVER:
		case ALWAYS:
		case MODE_EXPAND_SHORTCUT_FILTERS_SHOW_NAME_AND_EXPAND:
			details.put(KEY_EXPAND_SHORTCUT_FILTERS, box(newMode));
			break;
		default:
			throw new MSTRUncheckedException("Unknown mode: " + newMode);
		}
	}

	public int delimitersAroundMetadataObjectNames() {
		return getSetting(KEY_USE_DELIMITERS_AROUND_METADATA_OBJECT_NAMES, CLEAR);
	}

	public void setDelimitersAroundMetadataObjectNames(int newMode) {
		switch (newMode) {
		case CLEAR:
			details.remove(KEY_USE_DELIMITERS_AROUND_METADATA_OBJECT_NAMES);
			break;
		case NEVER:
		case ALWAYS:
		case MODE_DELIMITERS_AROUND_METADATA_OBJECT_NAMES_FOR_SPECIAL_CHARS_ONLY:
			details.put(KEY_USE_DELIMITERS_AROUND_METADATA_OBJECT_NAMES,
					box(newMode));
			break;
		default:
			throw new MSTRUncheckedException("Unknown mode: " + newMode);
		}
	}

	/**
	 * Parses the value as an int and dispatches to the setter for that key; null key or value is
	 * ignored, a non-numeric value is logged and skipped, while an unknown key or a mode the
	 * setter rejects throws MSTRUncheckedException to the caller.
	 */
	public void set(String key, String value) {
		if (key == null || value == null)
			return;

		try {
			if (KEY_SHOW_ATTR_NAME_FOR_IN_LIST.equals(key))
				setShowAttrNameForInList(Integer.parseInt(value));
			else if (KEY_SHOW_ATTR_NAME_FOR_ELEMENT_PROMPTS.equals(key))
				setShowAttrNameForElementPrompts(Integer.parseInt(value));
			else if (KEY_NEWLINE_ATTR_NAME.equals(key))
				setNewlineAttrName(Integer.parseInt(value));
			else if (KEY_NEWLINE_BETWEEN_ELEMENTS.equals(key))
				setNewlineBetweenElements(Integer.parseInt(value));
			else if (KEY_TRIM_ELEMENTS.equals(key))
				setTrimElements(Integer.parseInt(value));
			else if (KEY_OPERATOR_NAME_OR_SYMBOL.equals(key))
				setOperatorDisplay(Integer.parseInt(value));
			else if (KEY_INCLUDE_FORM_NAMES_IN_AQ_CONDITIONS.equals(key))
				setIncludeFormNamesInAttrQualificationConditions(Integer.parseInt(value));
			else if (KEY_PARENTHESES_AROUND_CONDITIONS.equals(key))
				setParenthesesAroundConditions(Integer.parseInt(value));
			else if (KEY_NEWLINE_BETWEEN_CONDITIONS.equals(key))
				setNewlineBetweenConditions(Integer.parseInt(value));
			else if (KEY_LOGICAL_OPERATOR_BETWEEN_CONDITIONS.equals(key))
				setLogicalOperatorBetweenConditions(Integer.parseInt(value));
			else if (KEY_EXPAND_SHORTCUT_FILTERS.equals(key))
				setExpandShortcutFilters(Integer.parseInt(value));
			else if (KEY_USE_DELIMITERS_AROUND_METADATA_OBJECT_NAMES.equals(key))
				setDelimitersAroundMetadataObjectNames(Integer.parseInt(value));
			else
				throw new MSTRUncheckedException("Unknown: " + key + "=" + value);
		} catch (NumberFormatException x2) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "set", "EXCEPTION", x2);
		}
	}

	/**
	 * Loads settings from the format's stored string; a missing property set or property is
	 * reported once through checkMissingProperty and leaves the current settings unchanged.
	 */
	void populate(WebFormat format) {
		if (format.hasPropertySet(PROPERTY_SET)) {
			if (format.hasProperty(PROPERTY_SET, PROPERTY_KEY))
				try {
					populate(format.getValue(PROPERTY_SET, PROPERTY_KEY));
				} catch (WebObjectsException e) {
					// ignore
				}
			else
				checkMissingProperty("Filter details formatting not supported - missing property: "
						+ PROPERTY_KEY);
		} else
			checkMissingProperty("Filter details formatting not supported - missing property set: "
					+ PROPERTY_SET);

	}

	/**
	 * Property-group counterpart of populate(WebFormat), with the same once-only reporting when
	 * the set or property is missing.
	 */
	void populate(WebPropertyGroup rootPropertySet) {
		WebPropertySet propertySet;
		if (rootPropertySet.hasItemByName(PROPERTY_SET)) {
			propertySet = rootPropertySet
					.getItemByName(PROPERTY_SET);
			if (propertySet.hasItemByName(PROPERTY_KEY)) {
				WebProperty item = propertySet.getItemByName(PROPERTY_KEY);
				populate(item.getValue());
			} else
				checkMissingProperty("Filter details formatting not supported - missing property: "
						+ PROPERTY_KEY);
		} else
			checkMissingProperty("Filter details formatting not supported - missing property set: "
					+ PROPERTY_SET);
	}

	/**
	 * Static, so the missing-property error is logged at most once across all instances for as
	 * long as the class is loaded.
	 */
	static boolean missingPropertyError = false;

	private void checkMissingProperty(String message) {
		// Just send 1 exception to server log
		if (!missingPropertyError) {
			missingPropertyError = true;
			MSTRUncheckedException x = new MSTRUncheckedException(message);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "checkMissingProperty",
					"EXCEPTION", x);
		}
	}

	/**
	 * An empty or null string leaves the settings alone; otherwise all settings are cleared first,
	 * so keys absent from the string end up CLEAR. For example "cbc=2,te=1" calls
	 * setNewlineBetweenConditions(2) and setTrimElements(1).
	 */
	void populate(String propertiesValue) {
		if (propertiesValue == null || propertiesValue.length() == 0) {
			return;
		}
		details.clear();
		StringTokenizer tokens = new StringTokenizer(propertiesValue,
				DELIMITER_STR);
		while (tokens.hasMoreTokens()) {
			String next = tokens.nextToken();
			int posEqual = next.indexOf('=');
			// Tokens with no '=' or with '=' first (empty key) are skipped without error.
			if (posEqual > 0) { // zero-based - means there's something in
								// front of =
				String key = next.substring(0, posEqual).trim();
				String value = next.substring(posEqual + 1).trim();
				// Only the outer quotes are removed here; a lone quote or a value opening with a
				// quote but not closing with one is logged and thrown, aborting the rest of the
				// string.
				if (value.startsWith("\"")) { // quote-delimited string
					if (value.length() > 1 && value.endsWith("\"")) {
						value = value.substring(1, value.length() - 1);
					} else {
						IllegalStateException x = new IllegalStateException(
								"Missing termination quote: " + propertiesValue);
						Log.logger.logp(Level.SEVERE, CLASSNAME, "populate",
								"EXCEPTION", x);
						throw x;
					}
				}
				set(key, value);
			} else {
				continue;
			}
		}
	}

	/**
	 * Writes entries in the map's sorted key order, comma-separated with no trailing comma; for
	 * example a map holding te=1 and cbc=2 yields "cbc=2,te=1", and an empty map appends nothing.
	 */
	void saveState(StringBuffer properties) {
		if (properties == null) {
			return;
		}
		Iterator iterProperties = details.entrySet().iterator();
		if (iterProperties.hasNext()) {
			addKeyValue(properties, iterProperties);
		}
		while (iterProperties.hasNext()) {
			properties.append(DELIMITER);
			addKeyValue(properties, iterProperties);
		}
	}

	/**
	 * Shared validation for on/off settings: only FALSE (0), TRUE (1) or CLEAR (-1) are accepted.
	 */
	private void configureTrueFalse(int newMode, String key) {
		switch (newMode) {
		case CLEAR:
			details.remove(key);
			break;
		case FALSE:
		case TRUE:
			details.put(key, box(newMode));
			break;
		default:
			throw new MSTRUncheckedException("Unknown mode: " + newMode);
		}
	}

	/**
	 * Returns the stored mode, parsing it if a String was stored, or defaultMode when the key is
	 * absent.
	 */
	private int getSetting(String key, int defaultMode) {
		Object o = details.get(key);
		if (o != null) {
			if (o instanceof Integer) {
				return ((Integer) o).intValue();
			} else if (o instanceof String) {
				return Integer.parseInt((String) o);
			} else {
				throw new IllegalStateException("Mode cannot be deciphered: "
						+ o);
			}
		} else {
			return defaultMode;
		}
	}

	/**
	 * Consumes exactly one entry from the iterator, so the caller must check hasNext first.
	 */
	private static void addKeyValue(StringBuffer properties, Iterator iterator) {
		java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
		final String key = (String) entry.getKey();
		Object value = entry.getValue();
		properties.append(key);
		properties.append('=');
		properties.append(encode(value));
	}

	/**
	 * Integers are written as is; other values are quoted with '"' and '\'
	 * escaped by a backslash.
	 */
	public static String encode(Object value) {
		// Null encodes as an empty string; for example 2 stays 2 while a"b becomes "a\"b", quotes
		// included.
		if (value == null) {
			return "";
		} else if (value instanceof Integer) {
			return String.valueOf(value);
		}

		char[] input = String.valueOf(value).toCharArray();
		StringBuffer buff = new StringBuffer();
		buff.append('\"');
		for (int i = 0; i < input.length; i++) {
			switch (input[i]) {
			case '\"':
				buff.append("\\\"");
				break;
			case '\\':
				buff.append("\\\\");
				break;
			default:
				buff.append(input[i]);
				break;
			}
		}
		buff.append('\"');
		return buff.toString();
	}

	/**
	 * Reverses the escaping done by encode on the text between the outer quotes: a\"b\\c becomes
	 * a"b\c, and a quote not preceded by a backslash is logged and thrown.
	 */
	public static String decode(String value) {
		char[] input = value.toCharArray();
		StringBuffer buff = new StringBuffer();
		boolean escape = false;
		for (int i = 0; i < input.length; i++) {
			switch (input[i]) {
			case '\\':
				if (escape) {
					buff.append('\\');
				}
				escape = !escape;
				break;
			case '\"':
				if (escape) {
					buff.append('\"');
					escape = false;
				} else {
					IllegalStateException x = new IllegalStateException(
							"Unescaped quote: " + value);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "decode",
							"EXCEPTION", x);
					throw x;
				}
				break;
			default:
				buff.append(input[i]);
				break;
			}
		}
		return buff.toString();
	}

	/*
	 * Escapes a string for the older bracketed encoding: ']' becomes "\L"
	 * and an escaped 'L' gets a doubled backslash.
	 */
	static String escape4OldEncoding(String input) {
		// Each ']' becomes \L and an escaped L gains an extra backslash, so a]b becomes a\Lb and
		// \L becomes \\L; a backslash directly before ']' is rejected with
		// IllegalArgumentException.
		if (input == null) {
			return null;
		}
		char[] inputChars = input.toCharArray();
		StringBuffer buff = new StringBuffer();
		boolean escape = false;
		for (int i = 0; i < inputChars.length; i++) {
			switch (inputChars[i]) {
			case '\\':
				if (escape) {
					buff.append('\\');
				} else {
					escape = true;
				}
				break;
			case 'L':
				if (escape) {
					buff.append("\\\\");
					escape = false;
				}
				buff.append('L');
				break;
			case ']':
				if (escape) {
					throw new IllegalArgumentException(
							"Cannot have '\\]' in string: " + input);
				} else {
					buff.append("\\L");
				}
				break;
			default:
				if (escape) {
					buff.append('\\');
					escape = false;
				}
				buff.append(inputChars[i]);
				break;
			}
		}
		return buff.toString();
	}

	/**
	 * Returns shared Integer instances for -1 and 0 to 5 instead of allocating a new box per put.
	 */
	private static Integer box(int newMode) {
		if (newMode == CLEAR) {
			return INTEGER_MINUS_ONE;
		} else if (newMode < INTEGERS_POSITIVE.length) {
			return INTEGERS_POSITIVE[newMode];
		} else {
			return newMode;
		}
	}

	/**
	 * TreeMap that raises a flag on the first put, remove or clear that actually changes contents;
	 * the flag then stays set until clearDirty.
	 */
	private static class TreeMapWithDirtyDetect extends TreeMap {
		private boolean isDirty = false;
		private static final long serialVersionUID = -2759643400423680354L;

		/**
		 * Putting a value equal to the one already stored does not mark the map dirty.
		 */
		public Object put(Object key, Object value) {
			Object oldValue = super.put(key, value);
			dirtyCheck(value, oldValue);
			return oldValue;
		}

		/**
		 * Once dirty, further comparisons are skipped, so later changes back to the old values do
		 * not clear the flag.
		 */
		private void dirtyCheck(Object value, Object oldValue) {
			if (!isDirty) {
				isDirty = !equals(oldValue, value);
			}
		}

		public Object remove(Object key) {
			Object oldValue = super.remove(key);
			// Removing a missing key leaves the map clean.
			dirtyCheck(null, oldValue);
			return oldValue;
		}

		/**
		 * Clearing an empty map is not a change, so it leaves the flag as it was.
		 */
		public void clear() {
			if (!isEmpty()) {
				isDirty = true;
			}
			super.clear();
		}

		void clearDirty() {
			isDirty = false;
		}

		boolean isDirty() {
			return isDirty;
		}

		private static boolean equals(Object a, Object b) {
			if (a == null) {
				return b == null;
			} else {
				return a.equals(b);
			}
		}

	}
}
