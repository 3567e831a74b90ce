/*
 * Escapes every closing script tag in text that will sit inside an inline script, so that the
 * browser does not end the script element early; the String and StringBuilder overloads apply the
 * same case-insensitive regex.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.ContentEncoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptVariableJSONEncoder implements ContentEncoder {

	private static final Pattern END_SCRIPT_PATTERN = Pattern.compile("</(script)", Pattern.CASE_INSENSITIVE);
	/**
	 * In the regex replacement each doubled backslash yields one literal backslash, so "</SCRIPT"
	 * becomes "\<\/SCRIPT", with the tag name's case kept through group 1.
	 */
	private static final String END_SCRIPT_REPLACEMENT = "\\\\<\\\\/$1";


	@Override
	public CharSequence encode(String str) {

		Matcher eventMatcher = END_SCRIPT_PATTERN.matcher(str);
		if (eventMatcher.find()) {
			str = eventMatcher.replaceAll(END_SCRIPT_REPLACEMENT);
		}
		return str;
	}

	@Override
	public CharSequence encode(StringBuilder sb) {
		Matcher eventMatcher = END_SCRIPT_PATTERN.matcher(sb);
		if (eventMatcher.find()) {
			// The same builder the caller passed in is rewritten in place and returned, so the
			// caller's object also changes.
			sb = sb.replace(0, sb.length(), eventMatcher.replaceAll(END_SCRIPT_REPLACEMENT));
		}
		return sb;
	}

}
