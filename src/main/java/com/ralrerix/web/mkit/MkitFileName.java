package com.ralrerix.web.mkit;

/**
 * A file listed in a bundle of the bundles XML: its name, and whether it is a core file (its
 * "core" attribute), which a customization may replace.
 */
public class MkitFileName {

	private final String _name;
	private final boolean _core;

	public MkitFileName(String name, boolean core) {
		_name = name;
		_core = core;
	}

	public String getName() {
		return _name;
	}

	public boolean isCore() {
		return _core;
	}

	public String toString() {
		return _name;
	}
}
