/*
 * Reads regional options XML with a SAX parser and forwards each recognized element to a
 * RegionalOptionsVisitor. A reg_opt start element opens a section and calls onStart with its schv
 * attribute, and the matching end element calls onEnd. Inside an open section, five child element
 * names are mapped to the visitor's type callbacks, each receiving the element's lcl_id. Child
 * elements outside a section, and unknown names inside one, are ignored. A null input or visitor
 * returns without parsing anything.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

public class RegionalOptionsVisitorHandler {
    /**
     * Passed as the fallback value when reading lcl_id, so callbacks get -1 for elements without
     * that attribute.
     */
    public static final int DEFAULT_LOCALE = -1;

    /**
     * Loads the string in and calls the visitor pattern for when a certain regional entity is found or the regional
     * entity is ended
     *
     * @param in XML with the regional options
     * @param visitor receiver of the regional option callbacks
     * @throws SAXException
     */
    public static void visit(String in, final RegionalOptionsVisitor visitor) throws SAXException {
        if (in == null || visitor == null) {
            return;
        }

        // A new local handler is created on every call, so the visiting flag is never shared
        // between parses. It captures the final visitor parameter.
        class RegionalOptionsHandler extends AbstractHandler {
            private boolean visiting = false;

            @Override
            protected void doStartElement(String uri, String givenName, String qName, AttributesXt attrs)
                    throws Exception {

                if ("reg_opt".equals(givenName)) {
                    String schema = attrs.getStrValue("schv", null);
                    // The flag is set before onStart is called, so children that follow are
                    // dispatched even if the visitor does nothing on start.
                    visiting = true;
                    visitor.onStart(schema);
                } else if (visiting) {
                    // Element names do not follow the callback order: reg_dt goes to onWarehouse,
                    // reg_int to onDisplay, and reg_msg to onMessages.
                    if ("reg_md".equals(givenName)) {
                        int locale = attrs.getIntValue("lcl_id", DEFAULT_LOCALE);
                        visitor.onMetadata(locale);
                    } else if ("reg_dt".equals(givenName)) {
                        int locale = attrs.getIntValue("lcl_id", DEFAULT_LOCALE);
                        visitor.onWarehouse(locale);
                    } else if ("reg_int".equals(givenName)) {
                        int locale = attrs.getIntValue("lcl_id", DEFAULT_LOCALE);
                        visitor.onDisplay(locale);
                    } else if ("reg_msg".equals(givenName)) {
                        int locale = attrs.getIntValue("lcl_id", DEFAULT_LOCALE);
                        visitor.onMessages(locale);
                    } else if ("reg_num".equals(givenName)) {
                        int locale = attrs.getIntValue("lcl_id", DEFAULT_LOCALE);
                        visitor.onNumber(locale);
                    }

                }
            }

            @Override
            protected void doEndElement(String uri, String givenName, String qName) throws Exception {
                if ("reg_opt".equals(givenName)) {
                    // Clearing the flag stops dispatch of later child elements until another
                    // reg_opt starts.
                    visiting = false;
                    visitor.onEnd();
                }
            }
        }

        SAXSupport.getInstance().parse(in, new RegionalOptionsHandler());
    }
}
