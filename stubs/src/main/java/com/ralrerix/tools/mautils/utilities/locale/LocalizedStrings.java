/*
 * Stand-in for the localized strings of the maker's tool utilities (another program of the maker,
 * not available here). It only keeps the name of the bundle asked for.
 */
package com.ralrerix.tools.mautils.utilities.locale;

public class LocalizedStrings
{
	private static String bundleName;

	public static void initializeLanguage(String name)
	{
		bundleName = name;
	}
}
