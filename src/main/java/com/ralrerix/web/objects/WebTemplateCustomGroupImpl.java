package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * 
 * Maintains information about a CustomGroup unit in the Template object.
 */
class WebTemplateCustomGroupImpl implements WebTemplateCustomGroup {
    // For internal use only.
    private WebObjectInfoImpl customGroupInfo;
    private WebTemplateUnitImpl ownerUnit;
    private int aggregation;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateCustomGroupImpl";

    // for internal use
    WebTemplateCustomGroupImpl(WebObjectsFactory Factory, WebTemplateUnitImpl ownerUnit) {
        this.customGroupInfo = null;
        this.ownerUnit = ownerUnit;
    }

    // for internal use
    WebTemplateCustomGroupImpl(WebObjectsFactory Factory, WebTemplateUnitImpl ownerUnit,
            WebObjectInfoImpl customGroupInfo) {
        this.customGroupInfo = customGroupInfo;
        this.ownerUnit = ownerUnit;
    }

    /**
     * Retrieves the index of the axis to which this template unit belongs.
     * 
     * @return The index of the axis to which this template unit belongs.
     */
    public int getAxisIndex() {
        // The axis index and position always come from the owner unit, so they are never cached in
        // this object.
        int result = this.ownerUnit.getAxisIndex();
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getAxisIndex", "Property value", String.valueOf(result));
        }
        return result;

    }

    /**
     * Retrieves the position of this unit on its axis.
     * 
     * @return The position of this unit on its axis.
     */
    public int getPosition() {
        int result = this.ownerUnit.getPosition();
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getPosition", "Property value", String.valueOf(result));
        }
        return result;

    }

    /**
     * Retrieves the WebObjectInfo object for the customGroup associated with this
     * customGroup unit.
     * 
     * @return The WebObjectInfo object for the customGroup assigned to this
     *         customGroup unit.
     */
    public WebObjectInfo getCustomGroupInfo() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getCustomGroupInfo", "Property value", this.customGroupInfo);
        }
        return this.customGroupInfo;
    }

    void handleTemplateCustomGroup(SAXSupport sax) {
        // The handler attaches itself to the SAX support when it is constructed, so no reference
        // to it is kept.
        new TemplateCustomGroupHandler(sax);
    }

    void buildBody(WebXMLBuilder builder) {
        // "agg" carries the raw aggregation code without any check.
        builder.addChild("template_customgroup").addAttribute("agg", this.aggregation);
        // The custom group info must be non-null here. When it was never supplied or parsed, this
        // throws after the opening element has been written.
        this.customGroupInfo.buildObjectNode(builder);
        builder.closeElements("template_customgroup", true);
    }

    /**
     * private class for document handling
     */
    private class TemplateCustomGroupHandler extends AbstractHandler {
        TemplateCustomGroupHandler(SAXSupport sax) {
            super(sax);
        }

        /**
         * Handles the opening of an XML element. This method creates the
         * customGroup information if the XML tag is "f" or "p" and the level is 1.
         * 
         * @param uri The namespace URI.
         * @param localName The local XML element name.
         * @param qName The qualified XML element name.
         * @param attrs The attributes of the XML element.
         * @exception SAXException If there is any XML parsing error.
         */
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
                throws SAXException {
            // Only direct children named "f" or "p" are read. If several of them carry a
            // reference, the last one wins.
            if ((depth == 1) && ("f".equals(localName) || "p".equals(localName))) {
                String depId = attrs.getValue("rfd");
                // When "rfd" is missing or empty, the existing custom group info is kept, and it
                // may still be null.
                if (!StringUtils.isEmpty(depId))
                {
                    customGroupInfo = ownerUnit.getOwnerTemplate().getDependentContainer()
                            .getDependent(depId);
                    // The owner unit receives the same resolved object, so both refer to one
                    // dependent.
                    ownerUnit.setTUOI(customGroupInfo);
                }
            }
        }

        /**
         * Handles the closing of an XML element.
         * 
         * @param uri The namespace URI.
         * @param localName The local XML element name.
         * @param qName The qualified XML element name.
         * @exception SAXException If there is any XML parsing error.
         */
        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
        }
    }

    /**
     * Checks whether aggregation is enabled for this customGroup.
     */
    public boolean isSubtotalEnabled() {
        // True only for aggregation code 2. The default of 0 and any other code mean subtotals are
        // off.
        return (this.aggregation == 2);
    }

    void setAggregation(int aggregation) {
        this.aggregation = aggregation;
    }

}
