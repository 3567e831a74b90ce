/*
 * SAX handlers built on this base share, per parser, a stack of maps from ref id to parsed object,
 * stored as a parser context object. A handler created with a map pushes that map and registers
 * itself as the parser's content handler. Lookups and inserts always go to the map on top. When
 * the handler pops itself as content handler, its map is popped too, so an enclosing handler sees
 * its own map again.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

abstract class WebObjectHandlerBase extends AbstractHandler {
    private static final String STAK_KEY = "oi_stack";

    protected WebObjectHandlerBase(){
        super();
    }

    protected WebObjectHandlerBase(SAXSupport parser) {
        super(parser);
    }

    protected WebObjectHandlerBase(SAXSupport anOIParser, Map oimap) {

        super();
        this.pushOiMap(anOIParser, oimap);
        anOIParser.pushContentHandler(this);
    }

    @Override
    protected void popContentHandler(String uri, String localName, String qName) throws SAXException {

        // The stack is absent when no map was ever pushed on this parser.
        OiMaptStack oimapts = getStack();
        if (oimapts != null) {
            oimapts.pop(this);
        }
        super.popContentHandler(uri, localName, qName);
    }

    void pushOiMap(SAXSupport anOIParser, Map oimap) {

        // On first use the stack is created with this map on top, and the push below then moves
        // that entry into the body. The first map is therefore stored twice, and one pop by its
        // handler leaves it on top.
        OiMaptStack mapStack = (OiMaptStack)anOIParser.getContextObject(STAK_KEY);
        if (mapStack == null) {
            mapStack = new OiMaptStack(oimap, this);
            anOIParser.putContextObject(STAK_KEY, mapStack);
        }

        mapStack.push(oimap, this);
    }

    /**
     * Resolves the object named by the element's rfd attribute.
     */
    protected WebObjectInfo getOi(AttributesXt att) throws SAXSupportException{
        return getOi(att.getStrValue("rfd"));
    }

    protected WebObjectInfoImpl getOi(String ref) {

        return getStack().getOi(ref);

    }

    protected void putOi(String ref, WebObjectInfoImpl anObject) {

        getStack().putOi(ref, anObject);

    }

    private OiMaptStack getStack() {

        return (OiMaptStack)parser.getContextObject(STAK_KEY);

    }

    /**
     * Stack of object maps, each owned by the handler that pushed it.
     */
    private static class OiMaptStack {

        private Map headMap;

        private WebObjectHandlerBase headHandler;

        private List bodyMaps;

        private List bodyHandlers;

        OiMaptStack(Map oimap, WebObjectHandlerBase creator) {
            headMap = oimap;
            headHandler = creator;
        }

        WebObjectInfoImpl getOi(String ref) {

            return (WebObjectInfoImpl)headMap.get(ref);

        }

        void putOi(String ref, WebObjectInfoImpl anObject) {

            headMap.put(ref, anObject);

        }

        void push(Map oiMap, WebObjectHandlerBase creator) {

            if (headMap == null) {
                // do nothing
            }
            else {
                if (bodyMaps == null) {
                    bodyMaps = new ArrayList();
                    bodyHandlers = new ArrayList();
                }

                bodyMaps.add(headMap);
                bodyHandlers.add(headHandler);

                headMap = oiMap;
                headHandler = creator;
            }

        }

        /**
         * Ignored unless the caller owns the top map, so handlers that pushed nothing leave the
         * stack alone. Popping with an empty body sets the head to null, and after that push
         * leaves the stack unchanged.
         */
        void pop(final ContentHandler caller) {

            if (headHandler != caller) {
                return;
            }

            int end = bodyMaps.size() - 1;
            if (end >= 0) {
                headMap = (Map)bodyMaps.remove(end);
                headHandler = (WebObjectHandlerBase)bodyHandlers.remove(end);
            }
            else {
                headMap = null;
                headHandler = null;
            }
        }

    }

}
