/*
 * Holds the five groups of home screen format settings (background, title bar, button, button
 * layout and view), reads them from XML and writes them out as a block tree. Each group is created
 * in the constructor and never replaced, so loading fills these same instances in place.
 * loadFromXML pushes a handler whose start-element callback routes each recognised child element
 * to the matching group's own loadFromXML. getBlockRepresentation nests each group's block under
 * the same short key the XML element uses, and getCopy builds a new instance from each group's
 * getCopy.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenFormatSettingsImpl {
	private final HomeScreenBackgroundSettingsImpl _backgroundSettings;
	private final HomeScreenTitleBarSettingsImpl _titleBarSettings;
	private final HomeScreenButtonSettingsImpl _buttonSettings;
	private final HomeScreenButtonLayoutSettingsImpl _buttonLayoutSettings;
	private final HomeScreenViewSettingsImpl _viewSettings;

	HomeScreenFormatSettingsImpl() {
		this._backgroundSettings = new HomeScreenBackgroundSettingsImpl();
		this._titleBarSettings = new HomeScreenTitleBarSettingsImpl();
		this._buttonSettings = new HomeScreenButtonSettingsImpl();
		this._buttonLayoutSettings = new HomeScreenButtonLayoutSettingsImpl();
		this._viewSettings = new HomeScreenViewSettingsImpl();
	}    

	/**
	 * Copy constructor used only by getCopy: each field takes the result of that group's getCopy
	 * instead of sharing src's instance.
	 */
	private HomeScreenFormatSettingsImpl(HomeScreenFormatSettingsImpl src) {
		this._backgroundSettings = src._backgroundSettings.getCopy();
		this._titleBarSettings = src._titleBarSettings.getCopy();
		this._buttonSettings = src._buttonSettings.getCopy();
		this._buttonLayoutSettings = src._buttonLayoutSettings.getCopy();
		this._viewSettings = src._viewSettings.getCopy();
	}

	HomeScreenFormatSettingsImpl getCopy() {
		return new HomeScreenFormatSettingsImpl(this);
	}

	/**
	 * Returns the held instance, not a copy, so a caller's changes alter this settings object.
	 */
	HomeScreenButtonLayoutSettingsImpl getButtonLayoutSettings() {
		return this._buttonLayoutSettings;
	}
	HomeScreenTitleBarSettingsImpl getTitleBarSettings() {
		return this._titleBarSettings;
	}

	/**
	 * Reads no attributes of its own; qname and attributes are not used here, and all loading
	 * happens through the pushed handler.
	 */
	void loadFromXML(SAXSupport parser, String qname, AttributesXt attributes) throws SAXException {
		FormatHandler handler = this.new FormatHandler();
		parser.pushContentHandler(handler);    
	}

	Block getBlockRepresentation(BlockGenerationContext context) {
		Block thisBlock = context.getBlockFactory().newBlock();
		// All five groups are always written, whatever was loaded, each under the key of its XML
		// element.
		thisBlock.setOrCreateProperty("bkg", "Block", this._backgroundSettings.getBlockRepresentation(context));

		thisBlock.setOrCreateProperty("ttl", "Block", this._titleBarSettings.getBlockRepresentation(context));
		thisBlock.setOrCreateProperty("btn", "Block", this._buttonSettings.getBlockRepresentation(context));
		thisBlock.setOrCreateProperty("btnl", "Block", this._buttonLayoutSettings.getBlockRepresentation(context));
		thisBlock.setOrCreateProperty("vw", "Block", this._viewSettings.getBlockRepresentation(context));

		return thisBlock;
	}

	private class FormatHandler extends AbstractHandler {

		@Override
		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
		throws Exception {
			// Unknown child names, and elements at any depth other than 1, are skipped by this
			// handler without error.
			if (this.depth == 1) {
				if (localName.equals("bkg")) {
					HomeScreenFormatSettingsImpl.this._backgroundSettings.loadFromXML(this.parser, localName, attributes);
				} else if (localName.equals("ttl")) {
					HomeScreenFormatSettingsImpl.this._titleBarSettings.loadFromXML(this.parser, localName, attributes);
				} else if (localName.equals("btn")) {
					HomeScreenFormatSettingsImpl.this._buttonSettings.loadFromXML(this.parser, localName, attributes);
				} else if (localName.equals("btnl")) {
					HomeScreenFormatSettingsImpl.this._buttonLayoutSettings.loadFromXML(this.parser, localName, attributes);
				} else if (localName.equals("vw")) {
					HomeScreenFormatSettingsImpl.this._viewSettings.loadFromXML(this.parser, localName, attributes);
				}
			}
		}

		@Override
		protected void doEndElement(String uri, String localName, String qName) throws Exception {
		}
	}
}
