/*
 * Holds project settings in insertion order. They are added through the package-level add and read
 * by index, by ID or by enumeration. contains is built on getItemByID and catches its not-found
 * exception. The class also serves as the base of a settings module.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

class WebProjectSettingsImpl implements WebProjectSettings {
	private ArrayList settingList = new ArrayList();
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebProjectSettingsImpl";

	WebProjectSettingsImpl(WebObjectsFactory factory) {
		super();
	}

	public int size() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "ENTRY");
		try {
			return this.settingList.size();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "size", "RETURN", String
						.valueOf(this.settingList.size()));
		}
	}

	public WebProjectSetting get(int index) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String
					.valueOf(index));
		WebProjectSetting retVal = null;
		try {
			retVal = (WebProjectSetting) this.settingList.get(index);
			return retVal;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN", retVal);
		}
	}

	/**
	 * Scans in order and returns the first setting with a matching ID. For example, with IDs [3,
	 * 7], a lookup of 7 returns the second entry and a lookup of 5 throws
	 * IllegalArgumentException.
	 */
	public WebProjectSetting getItemByID(int id) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getItemByID", "ENTRY", String
					.valueOf(id));
		WebProjectSetting retVal = null;
		try {
			for (int i = 0; i < this.settingList.size(); i++) {
				WebProjectSetting s = (WebProjectSetting) this.settingList.get(i);
				if (s.getID() == id) {
					retVal = s;
					return s;
				}
			} 
			throw new IllegalArgumentException("Item with id " + id + " does not exist in the collection.");
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getItemByID", "RETURN", retVal);
		}

	}

	public Enumeration elements() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "elements", "ENTRY");
		Enumeration enu = null;
		try {
			enu = Collections.enumeration(settingList);
			return enu;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "elements", "RETURN", enu);
		}
	}

	/**
	 * Turns getItemByID's exception into false. retVal is assigned on both paths, so the finally
	 * log reports the real result.
	 */
	public boolean contains(int id) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "contains", "ENTRY", String
					.valueOf(id));
		boolean retVal = false;
		try {
			this.getItemByID(id);
			retVal = true;
			return retVal;
		} catch (IllegalArgumentException e) {
			retVal = false;
			return retVal;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "contains", "RETURN", String
					.valueOf(retVal));
		}
	}

	/**
	 * No duplicate check is made, so a later setting with an ID already present is never found by
	 * getItemByID or contains.
	 */
	void add(WebProjectSettingImpl setting){
		settingList.add(setting);
	}

}
