/*
 * Escapes JSON special characters by passing two parallel tables to StringUtils.replace; each
 * character in charsToEncode is replaced by the string at the same index in encodingReplacements.
 */
package com.ralrerix.utils;

public class JsonEncoder implements ContentEncoder {

	final private static char[] charsToEncode = new char[] { '\n', '\b', '\f',
			'\r', '\t', '\\', '\'', '\"', '/' };
	final private static String[] encodingReplacements = new String[] { "\\n",
			"\\b", "\\f", "\\r", "\\t", "\\\\", "\\\'", "\\\"", "\\/" };

	@Override
	public CharSequence encode(final String s) {
		return StringUtils.replace(s, charsToEncode, encodingReplacements);
	}

	@Override
	public StringBuilder encode(final StringBuilder s) {
		StringUtils.replace(s, charsToEncode, encodingReplacements);
		return s;
	}
}
