/*
 * Five on/off view switches for the home screen, read from the attributes rpt, rct, stg, hlp and
 * cld and written back under the same keys as Boolean properties. All default to true and are
 * copied field by field.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenViewSettingsImpl {
	/**
	 * Each default is used for a new object and again whenever its attribute is missing on load.
	 */
	private static final boolean DEFAULT_REPORTS_ENABLED = true;
	private static final boolean DEFAULT_RECENTS_ENABLED = true;
	private static final boolean DEFAULT_SETTINGS_ENABLED = true;
	private static final boolean DEFAULT_HELP_ENABLED = true;
	private static final boolean DEFAULT_CLOUD_ENABLED = true;

	private boolean _reportsEnabled = DEFAULT_REPORTS_ENABLED;
	private boolean _recentsEnabled = DEFAULT_RECENTS_ENABLED;
	private boolean _settingsEnabled = DEFAULT_SETTINGS_ENABLED;
	private boolean _helpEnabled = DEFAULT_HELP_ENABLED;
	private boolean _cloudEnabled = DEFAULT_CLOUD_ENABLED;

	HomeScreenViewSettingsImpl() {
	}

	private HomeScreenViewSettingsImpl(HomeScreenViewSettingsImpl src) {
		this._reportsEnabled = src._reportsEnabled;
		this._recentsEnabled = src._recentsEnabled;
		this._settingsEnabled = src._settingsEnabled;
		this._helpEnabled = src._helpEnabled;
		this._cloudEnabled = src._cloudEnabled;
	}

	HomeScreenViewSettingsImpl getCopy() {
		return new HomeScreenViewSettingsImpl(this);
	}

	/**
	 * Reads attributes only and pushes no content handler, so this class reads none of the
	 * element's children. Each missing attribute resets its switch to true; an element with only
	 * rpt="false" gives reports off and the other four on.
	 */
	void loadFromXML(SAXSupport parser, String qname, AttributesXt attributes) throws SAXException {
		this._reportsEnabled = XMLHelper.getBoolValue(attributes, "rpt", DEFAULT_REPORTS_ENABLED);
		this._recentsEnabled = XMLHelper.getBoolValue(attributes, "rct", DEFAULT_RECENTS_ENABLED);
		this._settingsEnabled = XMLHelper.getBoolValue(attributes, "stg", DEFAULT_SETTINGS_ENABLED);
		this._helpEnabled = XMLHelper.getBoolValue(attributes, "hlp", DEFAULT_HELP_ENABLED);
		this._cloudEnabled =  XMLHelper.getBoolValue(attributes, "cld", DEFAULT_CLOUD_ENABLED);
  }

	Block getBlockRepresentation(BlockGenerationContext context) {
		Block thisBlock = context.getBlockFactory().newBlock();

		// All five are always written, so the block holds every switch even when the XML set none.
		thisBlock.setOrCreateProperty("rpt", "Boolean", this._reportsEnabled);
		thisBlock.setOrCreateProperty("rct", "Boolean", this._recentsEnabled);
		thisBlock.setOrCreateProperty("stg", "Boolean", this._settingsEnabled);
		thisBlock.setOrCreateProperty("hlp", "Boolean", this._helpEnabled);
		thisBlock.setOrCreateProperty("cld", "Boolean", this._cloudEnabled);

		return thisBlock;
	}
}
