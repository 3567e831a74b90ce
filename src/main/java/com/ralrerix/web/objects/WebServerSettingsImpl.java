/*
 * Holds a server definition's settings in a list in parse order and in a map keyed by setting ID.
 * handleSS empties both and starts SSHandler, which builds one WebServerSettingImpl for each
 * direct "s" child and adds it to both. buildXMLBody writes the list back inside "ss" with a
 * count. There are no public mutators, so the contents change only through parsing.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import org.xml.sax.SAXException;

class WebServerSettingsImpl implements WebServerSettings {
	/**
	 * Holds parse order. size, get, elements and buildXMLBody all read from this list.
	 */
	private ArrayList settingList;

	/**
	 * Keyed by the boxed ix value. If an ID is repeated, the later setting replaces the map entry,
	 * but both stay in the list. size then counts both, and getItemByID returns the later one.
	 */
	private HashMap settingIDMap;

	private WebObjectsFactory factory;
	private WebServerDefImpl ownerServerDef;
	
	private static final String CLASSNAME = WebServerSettingsImpl.class.getName();

	WebServerSettingsImpl(WebObjectsFactory factory, WebServerDefImpl svrDef) {
		this.factory = factory;
		this.ownerServerDef = svrDef;
		this.settingList = new ArrayList();
		this.settingIDMap = new HashMap();
	}

	public int size() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "ENTRY");
		}
		try {
			return settingList.size();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.logp(Level.FINE, CLASSNAME, "size", "RETURN", String
								.valueOf(settingList.size()));
			}
		}
	}

	/**
	 * An index outside 0..size()-1 makes ArrayList throw IndexOutOfBoundsException, and the RETURN
	 * log then shows null.
	 */
	public WebServerSetting get(int index) {
		WebServerSetting setting = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY",
					String.valueOf(index));
		}

		try {
			setting = (WebServerSetting) settingList.get(index);
			return setting;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN",
						setting);
			}
		}
	}

	/**
	 * The int ID is boxed to an Integer, the same kind of key that SSHandler puts. An ID that was
	 * never parsed throws IllegalArgumentException instead of returning null.
	 */
	public WebServerSetting getItemByID(int id) {
		WebServerSetting setting = null;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getItemByID", "ENTRY",
					String.valueOf(id));
		}

		try {
			setting = (WebServerSetting) settingIDMap.get(id);
			if (setting == null) {
				throw new IllegalArgumentException("Item with id " + id
						+ " does not exist in the settings collection.");
			}
			return setting;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getItemByID",
						"RETURN", setting);
			}
		}
	}

	/**
	 * The enumeration reads the live list rather than a snapshot.
	 */
	public Enumeration elements() {
		Enumeration enumeration = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "elements", "ENTRY");
		}

		try {
			enumeration = Collections.enumeration(settingList);
			return enumeration;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "elements", "RETURN",
						enumeration);
			}
		}
	}

	public boolean contains(int id) {
		boolean found = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "contains", "ENTRY",
					String.valueOf(id));
		}

		try {
			found = settingIDMap.containsKey(id);
			return found;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "contains", "RETURN",
						String.valueOf(found));
			}
		}
	}

	/**
	 * Clearing first makes a second parse replace the settings instead of appending to them.
	 * Creating each setting also loads or clears the owner's LDAP and plugin settings.
	 */
	void handleSS(SAXSupport parser) throws SAXSupportException {
		settingList.clear();
		settingIDMap.clear();
		new SSHandler(parser);
	}

	void buildXMLBody(WebXMLBuilder builder) {
		builder.addChild("ss");
		// The count is the list size, duplicates included. For example, three parsed "s" elements
		// give cn="3".
		builder.addAttribute("cn", String.valueOf(settingList.size()));
		for (int I = 0; I < settingList.size(); I++) {
			((WebServerSettingImpl) settingList.get(I)).buildXMLBody(builder);
		}
		builder.closeElements("ss", true);
	}

	private class SSHandler extends AbstractHandler {
		SSHandler(SAXSupport parser) throws SAXSupportException {
			super(parser);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt qAttributes) throws SAXException {
			// Only direct children of "ss" are read. Deeper or differently named elements are
			// skipped.
			if (depth == 1) {
				// <s ix="..." dt="..." v="..." />
				if (localName.equals("s")) {
					int ix = qAttributes.getIntValue("ix");
					int dt = qAttributes.getIntValue("dt");
					String v = qAttributes.getValue("v");
					// If this constructor throws a SAXException, the setting is added to neither
					// the list nor the map.
					WebServerSettingImpl setting = new WebServerSettingImpl(
							factory, ownerServerDef, ix, dt, v);
					settingList.add(setting);
					// Adding to both the list and the map keeps size, get and getItemByID in
					// agreement, except when an ID repeats.
					settingIDMap.put(ix, setting);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
		}
	}
}
