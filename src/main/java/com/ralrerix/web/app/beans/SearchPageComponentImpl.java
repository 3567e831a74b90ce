package com.ralrerix.web.app.beans;

/**
 * The search results page.
 */
public class SearchPageComponentImpl {

	/** The page key of the search page in the page configuration and the page history. */
	public static final String PAGE_KEY = "search";
}
