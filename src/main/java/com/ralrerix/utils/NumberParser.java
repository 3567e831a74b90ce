package com.ralrerix.utils;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Reads numbers written in a user's locale, with its decimal and grouping marks.
 */
public class NumberParser
{
	private NumberParser()
	{
	}

	/**
	 * Whether the whole of s, without its white space (see {@link #stripWhiteSpaces}), is a
	 * number in the locale: "1,234.5" in English, "1 234,5" in French.
	 */
	public static boolean isNumber(String s, Locale locale)
	{
		if (s == null)
			return false;
		String value = stripWhiteSpaces(s, locale);
		if (value.length() == 0)
			return false;
		ParsePosition pos = new ParsePosition(0);
		Number n = NumberFormat.getNumberInstance(locale).parse(value, pos);
		return n != null && pos.getIndex() == value.length();
	}

	/**
	 * Trims s; where the locale groups digits with a space (as French does), the spaces inside are
	 * removed too.
	 */
	public static String stripWhiteSpaces(String s, Locale locale)
	{
		if (s == null)
			return null;
		String value = s.trim();
		char grouping = new java.text.DecimalFormatSymbols(locale).getGroupingSeparator();
		if (!Character.isSpaceChar(grouping) && !Character.isWhitespace(grouping))
			return value;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (!Character.isSpaceChar(c) && !Character.isWhitespace(c))
				sb.append(c);
		}
		return sb.toString();
	}
}
