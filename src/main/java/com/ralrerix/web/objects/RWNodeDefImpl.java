/*
 * Abstract base for document node definitions that serializes a node as an rwn element with its
 * node key and DSS node type. It builds change deltas whose start carries the node key. Subclasses
 * supply getDssNodeType. Add deltas append the node type, parent key and delta index, while edit
 * deltas append nothing beyond the start.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class RWNodeDefImpl extends RWUnitDefImpl
{
    private static final String CLASSNAME = "com.ralrerix.web.objects.RWNodeDefImpl";

    RWNodeDefImpl(int unitType, String key, RWDefinitionImpl rwDef)
    {
        super(unitType, key, rwDef);
    }

    /**
     * Empty, so node definitions take no action for tags passed here.
     */
    void handleTag(SAXSupport parser, String uri, Attributes a, WebObjectInfoImpl oiMap) throws SAXException
    {
    }

    void buildUnitTag(WebXMLBuilder sb, WebObjectInfoImpl oiMap, int exportFlag)
    {
        sb.addChild("rwn");
        sb.addAttribute("nk", getKey());
        sb.addAttribute("rwnt", getDssNodeType());
    }

    abstract int getDssNodeType();

    RWDelta startDelta(int actionCode)
    {
        RWDelta event = super.startDelta(actionCode);
        event.addValueTag("rw_node_key", getKey());
        return event;
    }

    RWDelta startTransactionDelta(int actionCode)
    {
        // Builds on startDelta, so the transaction flag is added after the node key; the flag is
        // written as the string 1.
        RWDelta event = startDelta(actionCode);
        event.addValueTag("flags", "1");
        return event;
    }

    void generateEditDeltaBody(RWDelta event)
    {
    }

    void generateAddDeltaBody(RWDelta event)
    {
        event.addValueTag("rw_node_type", getDssNodeType());
        event.addValueTag("rw_node_key_parent", getParent().getKey());
        event.addValueTag("index", getDeltaIndex());
    }

    int getAddActionCode()
    {
        return 4;
    }

    int getEditActionCode()
    {
        return 8;
    }

    int getRemoveActionCode()
    {
        return 5;
    }

    int getFormatActionCode()
    {
        return 7;
    }

    String getMoveNodeKey(RWSectionDefImpl section)
    {
        return getKey();
    }
}
