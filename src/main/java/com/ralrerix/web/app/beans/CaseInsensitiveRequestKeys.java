package com.ralrerix.web.app.beans;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import com.ralrerix.web.beans.GenericRequestKeys;

/**
 * Request keys whose names match regardless of case: each key is stored under the spelling it
 * was first added with, and looked up through that spelling.
 */
public abstract class CaseInsensitiveRequestKeys extends GenericRequestKeys {

	private final Map<String, String> _keyMapping = new HashMap<String, String>();

	/**
	 * Returns the stored spelling of the given key, or the key itself when none is stored.
	 */
	protected String getKeyToSearch(String key) {
		if (key == null) {
			return null;
		}
		String original = _keyMapping.get(key.toLowerCase(Locale.ENGLISH));
		return (original != null) ? original : key;
	}

	/**
	 * Records the given spelling as the stored one for its key, unless one is recorded already.
	 */
	protected void updateKeyMapping(String key) {
		if (key != null) {
			String lower = key.toLowerCase(Locale.ENGLISH);
			if (!_keyMapping.containsKey(lower)) {
				_keyMapping.put(lower, key);
			}
		}
	}

	protected LinkedList getAllValues(String key) {
		return super.getAllValues(getKeyToSearch(key));
	}
}
