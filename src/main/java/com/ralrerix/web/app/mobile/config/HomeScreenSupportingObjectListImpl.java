/*
 * An ordered list of supporting object settings, built through add or from sob child elements and
 * written as a block list in the same order. The copy constructor fills a new list with each
 * entry's getCopy, so the list itself is not shared between copies.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.BlockList;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

class HomeScreenSupportingObjectListImpl {
    /**
     * Kept in insertion order; add stores the reference it is given without copying it.
     */
    private final List<HomeScreenSupportingObjectSettingsImpl> _sobs;
    
    HomeScreenSupportingObjectListImpl() {
        this._sobs = new ArrayList<HomeScreenSupportingObjectSettingsImpl>();
    }

    private HomeScreenSupportingObjectListImpl(HomeScreenSupportingObjectListImpl src) {
        this._sobs = new ArrayList<HomeScreenSupportingObjectSettingsImpl>();

        // Walks src by index and appends copies, so the copy keeps the source order and length.
        for (int i = 0; i < src._sobs.size(); i++) {
            this._sobs.add(src._sobs.get(i).getCopy());
        }
    }

    HomeScreenSupportingObjectListImpl getCopy() {
        return new HomeScreenSupportingObjectListImpl(this);
    }
    
    void add(HomeScreenSupportingObjectSettingsImpl sob) {
        this._sobs.add(sob);
    }

    void loadFromXML(SAXSupport parser, String qname, AttributesXt attributes) throws SAXException {
        SupportingObjectListHandler handler = this.new SupportingObjectListHandler();
        parser.pushContentHandler(handler);
    }

    BlockList getBlockRepresentation(BlockGenerationContext context) {
        // An empty list gives an empty block list; each entry adds one block in list order.
        BlockList thisBlockList = context.getBlockFactory().newBlockList();

        for (int i = 0; i < this._sobs.size(); i++) {
            HomeScreenSupportingObjectSettingsImpl sob = this._sobs.get(i);
            thisBlockList.add(sob.getBlockRepresentation(context));
        }
        return thisBlockList;
    }

    private class SupportingObjectListHandler extends AbstractHandler {

        @Override
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
                throws Exception {
            if (this.depth == 1) {
                if (localName.equals("sob")) {
                    // Each sob element makes a new entry, so repeated sob elements add one entry
                    // apiece in document order. The entry is appended once loadFromXML returns,
                    // having read its tp attribute; its children arrive through the handler that
                    // call pushed.
                    HomeScreenSupportingObjectSettingsImpl sob = new HomeScreenSupportingObjectSettingsImpl();
                    sob.loadFromXML(this.parser, localName, attributes);
                    HomeScreenSupportingObjectListImpl.this._sobs.add(sob);
                }
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String qName) throws Exception {
        }
    }
}
