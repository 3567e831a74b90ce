/*
 * Holds the list of text values and a data type for a text selector control, and always allows
 * multiple selection. setValues replaces the list and posts a delta carrying every value. The
 * static setTextsOnDelta writes the same value list onto a delta supplied by the caller and ends
 * it. buildTypeSpecific writes the data type and the values with their count, and TextCtlHandler
 * reads that layout back during parsing.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWTextSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.SAXException;

class RWTextSelectorImpl extends RWSelectorControlImpl implements RWTextSelector {
    private int dataType;

    /**
     * Starts as the shared immutable empty list; setValues and the parser replace it rather than
     * add to it.
     */
    private List<String> values = Collections.emptyList();

    RWTextSelectorImpl(String key, RWUnitDefImpl rwUnit) {
        super(5, key, rwUnit);
    }

    public boolean canMultiSelect() {
        return true;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Changes only the local field; unlike setValues, it posts no delta.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public Enumeration<String> getValues() {
        return Collections.enumeration(values);
    }

    public void setValues(List<String> texts) {
        // The caller's list is kept as given, so later changes to it show through getValues
        // without a new delta.
        values = texts;
        generateSetTextsDelta(texts);
    }

    /**
     * For callers that already own a delta: writes the value list and ends the delta without
     * starting one.
     */
    static void setTextsOnDelta(RWDelta delta, List<String> texts) {
        addTextsToDelta(delta, texts);
        delta.endDelta();
    }

    private static void addTextsToDelta(RWDelta delta, List<String> texts) {
        delta.addChild("rw_control_values");
        for (int i = 0, cnt = texts.size(); i < cnt; i++) {
            delta.addValueTag("rw_control_value", texts.get(i));
        }
        delta.closeElement();
    }

    private void generateSetTextsDelta(List<String> texts) {
        // Method type 153 starts the delta; for example, values North and South add one
        // rw_control_values child holding two rw_control_value tags.
        RWDelta delta = startDelta(153);
        addTextsToDelta(delta, texts);
        delta.endDelta();
    }

    void buildTypeSpecific(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int flags) {
        super.buildTypeSpecific(builder, oiMap, flags);

        builder.addValueTag("rw_control_data_type", dataType);

        builder.addChild("rw_control_values");
        int textsCount = values.size();
        // The value count goes in the cn attribute, ahead of the values.
        builder.addAttribute("cn", textsCount);
        for (int i = 0; i < textsCount; i++) {
            builder.addValueTag("rw_control_value", values.get(i));
        }
        builder.closeElement();
    }

    void handleBody(SAXSupport support, String lclMthd, AttributesXt atts, WebObjectInfoImpl oiMap)
            throws SAXException {
        new TextCtlHandler(support, oiMap);
    }

    private class TextCtlHandler extends SelectorCtlHandler {
        private List<String> vs;
        TextCtlHandler(SAXSupport support, WebObjectInfoImpl oiMap) {
            super(support, oiMap);
        }

        @Override
        protected void doEndElement(String uri, String localName, String rawName)
                throws SAXException {
            super.doEndElement(uri, localName, rawName);
            // An empty data type element leaves dataType unchanged; non-numeric text makes
            // parseInt throw NumberFormatException.
            if ("rw_control_data_type".equals(localName) && getText().length() > 0) {
                dataType = Integer.parseInt(getText());
            }
            else if (depth == 2 && "rw_control_value".equals(localName)) { // only direct values
                // Values are gathered in vs and become the list only when the closing
                // rw_control_values tag arrives.
                if (vs == null) {
                    vs = new ArrayList<>();
                }
                vs.add(getText());
            }
            else if ("rw_control_values".equals(localName)) {
                // With no values seen, the list becomes the empty list rather than null.
                values = vs != null ? vs : Collections.<String>emptyList();
            }
        }
    }
}
