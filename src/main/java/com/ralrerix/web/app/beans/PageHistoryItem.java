package com.ralrerix.web.app.beans;

/**
 * One page in the page history: the page's key and the request state (URL parameters) that
 * shows it again.
 */
public class PageHistoryItem implements Cloneable {

	private String _key;
	private String _state;

	public PageHistoryItem(String key, String state) {
		_key = key;
		_state = state;
	}

	public String getKey() {
		return _key;
	}

	public String getState() {
		return _state;
	}

	public void setState(String state) {
		_state = state;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
