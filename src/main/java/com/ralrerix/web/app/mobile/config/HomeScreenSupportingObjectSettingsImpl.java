/*
 * Settings for one supporting object: an action type plus folder and result set settings.
 * loadFromXML reads tp and pushes a handler that loads fd and rs children in place. The block
 * output tags itself with the xml element name sob and writes only the part chosen by the action
 * type. getCopy copies the type and both parts.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenSupportingObjectSettingsImpl {
	/**
	 * Used for a new object and when tp is missing; 5 selects neither part, so such a block
	 * carries only tp.
	 */
	private final static int DEFAULT_ACTION_TYPE = 5;
	private int _actionType = DEFAULT_ACTION_TYPE;

	private final HomeScreenFolderSettingsImpl _folderSettings;
	private final HomeScreenResultSetSettingsImpl _resultSetSettings;

	HomeScreenSupportingObjectSettingsImpl() {
		_folderSettings = new HomeScreenFolderSettingsImpl();
		_resultSetSettings = new HomeScreenResultSetSettingsImpl();
	}

	private HomeScreenSupportingObjectSettingsImpl(HomeScreenSupportingObjectSettingsImpl src) {
		_actionType = src._actionType;
		_folderSettings = src._folderSettings.getCopy();
		_resultSetSettings = src._resultSetSettings.getCopy();
	}

	HomeScreenSupportingObjectSettingsImpl getCopy() {
		return new HomeScreenSupportingObjectSettingsImpl(this);
	}

	/**
	 * Changes only which part the block output includes; both loaded parts are kept.
	 */
	void setActionType(int actionType) {
		_actionType = actionType;
	}

	void loadFromXML(SAXSupport parser, String qname, AttributesXt attributes) throws SAXException {
		_actionType = attributes.getIntValue("tp", DEFAULT_ACTION_TYPE);

		SupportObjectHandler handler = new SupportObjectHandler();
		parser.pushContentHandler(handler);
	}

	Block getBlockRepresentation(BlockGenerationContext context) {
		Block thisBlock = context.getBlockFactory().newBlock();

		// Records sob as the elementName annotation in the xml group, the same element name the
		// list handler reads.
		thisBlock.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("sob");
		thisBlock.setOrCreateProperty("tp", "Integer", _actionType);

		// only the settings matching the action type are written
		if (_actionType == 1) {
			// Action type 1 writes fd and 2 writes rs; the default 5, or any other value, writes
			// neither.
			thisBlock.setOrCreateProperty("fd", "Block", _folderSettings.getBlockRepresentation(context));
		} else if (_actionType == 2) {
			thisBlock.setOrCreateProperty("rs", "Block", _resultSetSettings.getBlockRepresentation(context));
		}

		return thisBlock;
	}

	private class SupportObjectHandler extends AbstractHandler {

		@Override
		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
				throws Exception {
			// Both parts load regardless of the action type, so a later setActionType can select
			// either one.
			if (this.depth == 1) {
				if (localName.equals("fd")) {
					HomeScreenSupportingObjectSettingsImpl.this._folderSettings.loadFromXML(this.parser,
							localName, attributes);
				} else if (localName.equals("rs")) {
					HomeScreenSupportingObjectSettingsImpl.this._resultSetSettings.loadFromXML(this.parser,
							localName, attributes);
				}
			}
		}

		@Override
		protected void doEndElement(String uri, String localName, String qName) throws Exception {
		}
	}

}
