/*
 * Observable holder of a watched file and the last change event recorded for it.
 */
package com.ralrerix.utils.config;

import java.io.File;
import java.util.Observable;

class ConfigFile extends Observable {

	private File _file;
	private EnumConfigFileChangeEvent _lastEvent;

	ConfigFile(File file) {
		_file = file;
		setChanged();
	}

	File getFile() {
		return _file;
	}

	EnumConfigFileChangeEvent getEvent() {
		return _lastEvent;
	}

	void setEvent(EnumConfigFileChangeEvent event) {
		_lastEvent = event;
		// Only events other than NEW_FILE mark the object changed; the constructor sets the first
		// mark.
		if (event != EnumConfigFileChangeEvent.NEW_FILE) {
			setChanged();
		}
	}




}
