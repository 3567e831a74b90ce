/*
 * Top-level home screen settings: an integer type plus result set, folder and custom settings.
 * loadFromXML reads the type from the tp attribute and pushes a handler that loads rs, fd and cst
 * children into the matching part, so all three can be filled whatever the type. The block output,
 * by contrast, writes tp and only the one part that matches the type. getCopy copies the type and
 * each part through its getCopy.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenSettingsImpl {
    /**
     * Used both as the field's initial value and as the fallback when tp is missing on load.
     */
    private final static int DEFAULT_TYPE = 1;
    
    private final HomeScreenEntryPointResultSetSettingsImpl _resultSetSettings;
    private final HomeScreenFolderSettingsImpl _folderSettings;
    private final HomeScreenCustomSettingsImpl _customSettings;
    
    private int _type = DEFAULT_TYPE;

    HomeScreenSettingsImpl() {
        this._resultSetSettings = new HomeScreenEntryPointResultSetSettingsImpl();
        this._folderSettings = new HomeScreenFolderSettingsImpl();
        this._customSettings = new HomeScreenCustomSettingsImpl();
    }

    private HomeScreenSettingsImpl(HomeScreenSettingsImpl src) {
        this._type = src._type;
        this._resultSetSettings = src._resultSetSettings.getCopy();
        this._folderSettings = src._folderSettings.getCopy();
        this._customSettings = src._customSettings.getCopy();
    }

    HomeScreenSettingsImpl getCopy() {
        return new HomeScreenSettingsImpl(this);
    }

    /**
     * Returns the held instance, not a copy, so changes made through it apply to these settings.
     */
    HomeScreenCustomSettingsImpl getCustomHomeScreenSettings() {
        return this._customSettings;
    }

    void loadFromXML(SAXSupport parser, String qname, AttributesXt attributes) throws SAXException {
        // For example, tp="4" sets type 4, so the block carries fd; with no tp the type becomes 1
        // and cst is written.
        this._type = attributes.getIntValue("tp", DEFAULT_TYPE);

        HomeScreenHandler handler = this.new HomeScreenHandler();
        parser.pushContentHandler(handler);
    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block thisBlock = context.getBlockFactory().newBlock();
        thisBlock.setOrCreateProperty("tp", "Integer", this._type);
        
        // only the settings matching the home screen type are written
        if(this._type == 3)
        {
            // Type 3 maps to rs, type 4 to fd and types 1 and 2 to cst; any other type leaves only
            // tp in the block.
            thisBlock.setOrCreateProperty("rs", "Block", this._resultSetSettings.getBlockRepresentation(context));
        }
        else if(this._type == 4)
        {
            thisBlock.setOrCreateProperty("fd", "Block", this._folderSettings.getBlockRepresentation(context));
        }
        else if(this._type == 2 || this._type == 1)
        {
            thisBlock.setOrCreateProperty("cst", "Block", this._customSettings.getBlockRepresentation(context));
        }
        
        return thisBlock;
    }

    private class HomeScreenHandler extends AbstractHandler {

        @Override
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
                throws Exception {
            if (this.depth == 1) {
                if (localName.equals("rs")) {
                    // Loading a part does not depend on _type, so elements for other types are
                    // still read and kept, though not written out.
                    HomeScreenSettingsImpl.this._resultSetSettings.loadFromXML(parser, localName, attributes);
                } else if (localName.equals("fd")) {
                    HomeScreenSettingsImpl.this._folderSettings.loadFromXML(this.parser, localName, attributes);
                } else if (localName.equals("cst") || localName.equals("cst")) {
                    HomeScreenSettingsImpl.this._customSettings.loadFromXML(this.parser, localName, attributes);
                }
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String qName) throws Exception {
        }
    }
}
