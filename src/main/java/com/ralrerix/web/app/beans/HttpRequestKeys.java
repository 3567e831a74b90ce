package com.ralrerix.web.app.beans;

import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.ContainerStringCollection;

/**
 * The request keys of an HTTP request, read from the container services. The key space selects
 * the sources, which are read in this order: form and query strings (bit 2), session strings
 * (bit 4) and cookies (bit 1); a key found in an earlier source hides the later ones.
 */
public class HttpRequestKeys extends CaseInsensitiveRequestKeys {

	public static final int KEY_SPACE_COOKIES = 1;
	public static final int KEY_SPACE_FORM_AND_QUERY = 2;
	public static final int KEY_SPACE_SESSION = 4;

	private final ContainerServices _containerServices;

	private int _keySpace = KEY_SPACE_FORM_AND_QUERY;

	public HttpRequestKeys(ContainerServices containerServices) {
		super();
		_containerServices = containerServices;
	}

	/**
	 * Selects the sources of the keys; the keys are read again on next use.
	 */
	public void setKeySpace(int keySpace) {
		_keySpace = keySpace;
		setInitialized(false);
	}

	protected void initializeRequestKeys() {
		super.initializeRequestKeys();
		if (_containerServices == null) {
			return;
		}
		if ((_keySpace & KEY_SPACE_FORM_AND_QUERY) != 0) {
			addAll(_containerServices.getFormAndQueryStrings());
		}
		if ((_keySpace & KEY_SPACE_SESSION) != 0) {
			addAll(_containerServices.getSessionStrings());
		}
		if ((_keySpace & KEY_SPACE_COOKIES) != 0) {
			addAll(_containerServices.getCookieStrings());
		}
	}

	private void addAll(ContainerStringCollection strings) {
		if (strings == null) {
			return;
		}
		for (int i = 0; i < strings.getNameCount(); i++) {
			String name = strings.getName(i);
			if (name == null) {
				continue;
			}
			String key = getKeyToSearch(name);
			if (getValueCount(key) > 0) {
				continue;
			}
			int count = strings.getStringValueCount(name);
			for (int j = 0; j < count; j++) {
				add(key, strings.getStringValue(name, j));
			}
			updateKeyMapping(key);
		}
	}
}
