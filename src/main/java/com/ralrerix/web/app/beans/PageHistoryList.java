package com.ralrerix.web.app.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages a user has visited, most recent first.
 */
public class PageHistoryList {

	private final List<PageHistoryItem> _pages = new ArrayList<PageHistoryItem>();

	/**
	 * Returns the page at the given depth (0 is the most recent), or null.
	 */
	public PageHistoryItem peekPage(int depth) {
		return (depth >= 0 && depth < _pages.size()) ? _pages.get(depth) : null;
	}

	/**
	 * Adds a page on top of the history. When replaceTop is set and the top page has the same key,
	 * the new item takes its place instead.
	 */
	public void addPage(PageHistoryItem item, boolean replaceTop) {
		PageHistoryItem top = peekPage(0);
		if (replaceTop && top != null && top.getKey() != null && top.getKey().equals(item.getKey())) {
			_pages.set(0, item);
		} else {
			_pages.add(0, item);
		}
	}

	public int size() {
		return _pages.size();
	}
}
