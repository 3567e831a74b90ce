/*
 * Supplies a factory and an attribute ID, and appends derived-element deltas to a buffer.
 */
package com.ralrerix.web.objects;

public interface WebDerivedElementsContainer {
    WebObjectsFactory getFactory();
    String getAttributeID();
    void appendDEDeltas(StringBuffer b, boolean formatOnly);
}
