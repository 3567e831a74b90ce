package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * 
 * Maintains information about a Consolidation unit in the Template object.
 */
class WebTemplateConsolidationImpl implements WebTemplateConsolidation {
    // For internal use only.
    private WebObjectInfoImpl consolidationInfo;
    private WebTemplateUnitImpl ownerUnit;
    private int aggregation;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateConsolidationImpl";

    // for internal use
    WebTemplateConsolidationImpl(WebObjectsFactory Factory, WebTemplateUnitImpl ownerUnit) {
        this.consolidationInfo = null;
        this.ownerUnit = ownerUnit;
    }

    // for internal use
    WebTemplateConsolidationImpl(WebObjectsFactory Factory, WebTemplateUnitImpl ownerUnit,
            WebObjectInfoImpl consolidationInfo) {
        this.consolidationInfo = consolidationInfo;
        this.ownerUnit = ownerUnit;
    }

    /**
     * Retrieves the index of the axis to which this template unit belongs.
     * 
     * @return The index of the axis to which this template unit belongs.
     */
    public int getAxisIndex() {
        // The axis index and position are read from the owner unit on each call rather than stored
        // here, so they follow any move of that unit.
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
     * Retrieves the WebObjectInfo object for the consolidation associated with
     * this consolidation unit.
     * 
     * @return The WebObjectInfo object for the consolidation assigned to this
     *         consolidation unit.
     */
    public WebObjectInfo getConsolidationInfo() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getConsolidationInfo", "Property value", this.consolidationInfo);
        }
        return this.consolidationInfo;
    }

    void handleTemplateConsolidation(SAXSupport sax) {
        // The handler registers itself with the SAX support in its constructor, which is why the
        // new instance is not kept.
        new TemplateConsolidationHandler(sax);
    }

    void buildBody(WebXMLBuilder builder) {
        // The "agg" attribute writes the raw aggregation code, so a value set through
        // setAggregation is kept as is in the output.
        builder.addChild("template_consolidation").addAttribute("agg", this.aggregation);
        // This requires the consolidation info to be set, either by the three-argument constructor
        // or by a parsed "rfd" reference. Otherwise this line throws a NullPointerException after
        // the element has already been opened.
        this.consolidationInfo.buildObjectNode(builder);
        builder.closeElements("template_consolidation", true);
    }

    /**
     * private class for document handling
     */
    private class TemplateConsolidationHandler extends AbstractHandler {
        TemplateConsolidationHandler(SAXSupport sax) {
            super(sax);
        }

        /**
         * Handles the opening of an XML element. This method creates the
         * consolidation information if the XML tag is "con" or "p" and the level
         * is 1.
         * 
         * @param uri The namespace URI.
         * @param localName The local XML element name.
         * @param qName The qualified XML element name.
         * @param attrs The attributes of the XML element.
         * @exception SAXException If there is any XML parsing error.
         */
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
                throws SAXException {
            // Only direct children of the handler's starting element are read, so nested "con" or
            // "p" elements deeper in the subtree are ignored. A later matching sibling overwrites
            // the info set by an earlier one.
            if ((depth == 1) && ("con".equals(localName) || "p".equals(localName))) {
                String depId = attrs.getValue("rfd");
                // A missing or empty "rfd" reference leaves the current consolidation info as it
                // was, so the null set by the two-argument constructor survives.
                if (!StringUtils.isEmpty(depId))
                {
                    consolidationInfo = ownerUnit.getOwnerTemplate().getDependentContainer()
                            .getDependent(depId);
                    // The owner unit is given the same object that was resolved, so it and this
                    // consolidation refer to one dependent rather than separate ones.
                    ownerUnit.setTUOI(consolidationInfo);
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
     * Checks whether aggregation is enabled for this consolidation.
     */
    public boolean isSubtotalEnabled() {
        // Subtotals count as enabled only when the aggregation code is exactly 2. The default of
        // 0, or any other value passed to setAggregation, reports false.
        return (this.aggregation == 2);
    }

    void setAggregation(int aggregation) {
        this.aggregation = aggregation;
    }

}
