/*
 * Models one subtotal on a template metric. It holds a type code, with -9 marking a custom
 * subtotal defined by a metric, one style for each of three axes, and an optional unit list.
 * Public axis mutators validate input and append a change to the owning template's delta before
 * updating the axis array. The WithoutDelta path, clearWithoutDelta and XML loading change state
 * without recording anything. isActive decides whether buildOis and buildXMLBody emit anything,
 * and two inner SAX handlers rebuild the key, type, definition, axes and units from parsed XML.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebTemplateMetricSubtotalImpl implements WebTemplateMetricSubtotal {
    private int type;

    private WebMetric metricDefinition;

    /**
     * Three entries for axes 1 to 3, stored at index axis minus 1. Style 1 means no subtotal on
     * that axis: isActive treats anything else as active, and removeAxisSubtotal writes 1.
     */
    private int[] axisSetting;

    private WebSubtotalUnitListImpl unitList;

    /**
     * When false, isActive reports false and addAxisSubtotal throws UnsupportedOperationException.
     */
    private boolean isValid;

    private WebTemplateMetricSubtotalsImpl ownerCollection;

    private WebTemplateImpl ownerTemplate;

    /**
     * Stays -1 until setKey runs or a key element is parsed.
     */
    private int key;

    /**
     * Together with MINSUBTOTALSTYLE these name the 1 to 4 style range that addAxisSubtotal checks
     * with literal values.
     */
    static final int MAXSUBTOTALSTYLE = 4;

    static final int MINSUBTOTALSTYLE = 1;

    private WebObjectsFactory factory;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateMetricSubtotalImpl";

    WebTemplateMetricSubtotalImpl(WebObjectsFactory factory, WebTemplateMetricSubtotalsImpl subtotals, WebTemplateImpl template) {
        ownerCollection = subtotals;
        ownerTemplate = template;
        key = -1;
        this.factory = factory;
        metricDefinition = null;
        type = -9;
        init();
    }

    /**
     * Marks the subtotal valid, drops the unit list and sets all three axes to style 1. The
     * constructor and clearWithoutDelta call it, so no delta is recorded.
     */
    private void init() {
        isValid = true;
        unitList = null;
        axisSetting = new int[3];
        for (int i = 1; i <= 3; i++)
            axisSetting[i - 1] = 1;
    }

    WebTemplateMetricSubtotalsImpl getOwnerCollection() {
        return ownerCollection;
    }

    public int getKey() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getKey", "Property value", String.valueOf(key));
        return key;
    }

    void setKey(int key) {
        this.key = key;
    }

    void setValid(boolean b) {
        isValid = b;
    }

    boolean isValid() {
        return isValid;
    }

    public int getType() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value", String.valueOf(type));
        return type;
    }

    /**
     * Any type other than -9 drops the metric definition. An existing unit list is told whether
     * the subtotal is custom, so setType(3) clears the definition and calls setIsCustom(false).
     */
    void setType(int theType) {
        type = theType;
        if (type != -9)
            metricDefinition = null;
        if (unitList != null)
            unitList.setIsCustom(type == -9);
    }

    /**
     * Only custom subtotals expose a definition, and others throw. A custom subtotal whose
     * definition was never set returns null, and the finally block logs the field even when an
     * exception is thrown.
     */
    public WebMetric getDefinition() throws UnsupportedOperationException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getDefinition", "ENTRY");
        try {
            if (type != -9) {
                UnsupportedOperationException e = new UnsupportedOperationException(
                        "Non-Custom subtotal metric of type " + type + " is not supported");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getDefinition", "EXCEPTION", e);
                throw e;
            }
            return metricDefinition;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getDefinition", "RETURN", metricDefinition);
        }
    }

    /**
     * Setting a definition forces the type to -9 through setType, so an existing unit list
     * switches to custom as well.
     */
    void setDefinition(WebMetric theMetric) {
        metricDefinition = theMetric;
        setType(-9);
    }

    /**
     * Active means valid and either some axis style is not 1 or the unit list has entries. For
     * example, axes {1,3,1} return true at the second entry. ret is assigned only on the true
     * paths, so the finally log matches the result.
     */
    public boolean isActive() {
        boolean ret = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "isActive", "ENTRY");
        try {
            if (!isValid)
                return false;
            for (int i = 0; i < 3; i++) {
                if (axisSetting[i] != 1)
                    return ret = true;
            }
            if (unitList != null && unitList.size() > 0)
                return ret = true;
            return false;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "isActive", "RETURN", String.valueOf(ret));
        }
    }

    /**
     * Axes are 1-based, so 0 or 4 throws. ret stays -1 when logged on that path.
     */
    public int getAxisSubtotal(int axis) throws IllegalArgumentException {
        int ret = -1;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "getAxisSubtotal", new Object[] { String.valueOf(axis) });
            if (axis <= 0 || axis > 3) {
                IllegalArgumentException e = new IllegalArgumentException("Invalid axis index.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getAxisSubtotal", "EXCEPTION", e);
                throw e;
            }
            ret = axisSetting[axis - 1];
            return ret;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "getAxisSubtotal", String.valueOf(ret));
        }
    }

    /**
     * Checks run in order: validity, style range 1 to 4, then axis range 1 to 3. A delta entry is
     * appended only when updateDelta is set and the style actually changes, so setting the current
     * style again records nothing. A custom subtotal records its definition's ID, so the
     * definition must be set before a recorded change. The array is written after the delta call.
     */
    private void addAxisSubtotal(int axis, int subtotalStyle, boolean updateDelta) {
        if (!isValid) {
            UnsupportedOperationException e = new UnsupportedOperationException("Cannot add axis subtotal to invalid subtotal.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "addAxisSubtotal", "EXCEPTION", e);
            throw e;
        }
        if (subtotalStyle < 1 || subtotalStyle > 4) {
            IllegalArgumentException e = new IllegalArgumentException("Subtotal style " + subtotalStyle + " is not a valid style");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "addAxisSubtotal", "EXCEPTION", e);
            throw e;
        }
        if (axis <= 0 || axis > 3) {
            IllegalArgumentException e = new IllegalArgumentException("Invalid axis Index.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "addAxisSubtotal", "EXCEPTION", e);
            throw e;
        }
        if (updateDelta && axisSetting[axis - 1] != subtotalStyle)
            if (type == -9)
                ownerTemplate.getTemplateDelta().appendAxisSubtotalObjToDelta(
                        ownerCollection.getMetric().getID(), axis, metricDefinition.getID(), subtotalStyle);
            else
                ownerTemplate.getTemplateDelta().appendAxisSubtotalToDelta(ownerCollection.getMetric().getID(), getType(),
                        axis, subtotalStyle);
        axisSetting[axis - 1] = subtotalStyle;
    }

    /**
     * Public entry point that records the change in the template delta.
     */
    public void addAxisSubtotal(int axis, int subtotalStyle) throws IllegalArgumentException, UnsupportedOperationException {
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "addAxisSubtotal", new Object[] { String.valueOf(axis), String.valueOf(subtotalStyle) });
            addAxisSubtotal(axis, subtotalStyle, true);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "addAxisSubtotal");
        }
    }

    /**
     * Same validation as the public method, but the template delta is left untouched.
     */
    void addAxisSubtotalWithoutDelta(int axis, int subtotalStyle) throws IllegalArgumentException,
            UnsupportedOperationException {
        addAxisSubtotal(axis, subtotalStyle, false);
    }

    /**
     * Removal is setting style 1 through the recording path. It therefore appends a delta entry
     * only if the axis was not already 1, and it throws for an invalid subtotal.
     */
    public void removeAxisSubtotal(int axis) throws IllegalArgumentException, UnsupportedOperationException {
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(CLASSNAME, "removeAxisSubtotal", new Object[] { String.valueOf(axis) });
            addAxisSubtotal(axis, 1);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "removeAxisSubtotal");
        }
    }

    /**
     * Created on first call, with its custom flag taken from the type at that moment; setType
     * keeps the flag in step later.
     */
    public SimpleList getUnits() {
        if (unitList == null)
            unitList = new WebSubtotalUnitListImpl(factory, ownerTemplate, this, type == -9);
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getUnits", "Property value", unitList);
        return unitList;
    }

    /**
     * Goes through removeAxisSubtotal, so every axis not already at style 1 adds a delta entry.
     * The unit list is emptied but kept.
     */
    void removeAll() {
        for (int i = 1; i <= 3; i++)
            removeAxisSubtotal(i);
        if (unitList != null)
            unitList.clear();
    }

    void handleSubtotal(SAXSupport sax) {
        new SubtotalHandler(sax);
    }

    /**
     * Inactive subtotals add no dependents. The cast requires the custom definition to be a
     * WebMetricImpl.
     */
    void buildOis(WebXMLBuilder xmlBuilder) {
        if (!isActive())
            return;

        WebObjectInfoImpl ois = ownerTemplate.getDependentContainer();
        if (metricDefinition != null)
            ois.addDependent(xmlBuilder, (WebMetricImpl) metricDefinition);

        if (unitList != null)
            unitList.buildOis(xmlBuilder);
    }

    /**
     * Only axes whose style is not 1 get an axis element. For example, axes {1,3,1} write one axis
     * with index 2 and style 3. The axes element itself is written even when the subtotal is
     * active only because of its units.
     */
    void buildXMLBody(WebXMLBuilder xmlBuilder) {
        if (!isActive())
            return;
        xmlBuilder.addChild("subtotal");
        xmlBuilder.addTextOptionToNode("key", String.valueOf(key));
        xmlBuilder.addTextOptionToNode("subtotal_type", String.valueOf(type));
        if (metricDefinition != null && type == -9)
            ((WebObjectInfoImpl) metricDefinition).buildObjectNode(xmlBuilder);
        int i;
        xmlBuilder.addChild("axes");
        for (i = 1; i <= 3; i++) {
            int axisSetting = this.axisSetting[i - 1];
            if (axisSetting != 1) {
                xmlBuilder.addChild("axis");
                xmlBuilder.addTextOptionToNode("index", String.valueOf(i));
                xmlBuilder.addTextOptionToNode("subtotal_style", String.valueOf(axisSetting));
                xmlBuilder.closeElements("axis", true);
            }
        }
        xmlBuilder.closeElements("axes", true);

        if (unitList != null)
            unitList.buildXMLBody(xmlBuilder);
        xmlBuilder.closeElements("subtotal", true);
    }

    /**
     * Restores the initial state through init, leaving key, type and definition as they are.
     */
    void clearWithoutDelta() {
        init();
    }

    /**
     * Reads the direct children of a subtotal element, at depth 1. template_units builds a fresh
     * unit list and hands the parser to it. mt looks up the definition among the template's
     * dependents by its rfd attribute and sets type -9. axes delegates to AxesHandler.
     */
    private class SubtotalHandler extends AbstractHandler {
        SubtotalHandler(SAXSupport sax) {
            super(sax);
        }

        protected void doStartElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            if (depth == 1) {
                if ("template_units".equals(localName)) {
                    unitList = new WebSubtotalUnitListImpl(factory, ownerTemplate, WebTemplateMetricSubtotalImpl.this,
                            type == -9);
                    unitList.handleSubtotalTemplateUnits(parser);
                } else if ("mt".equals(localName)) {
                    String rfd = attributes.getValue("rfd");
                    metricDefinition = (WebMetric) ownerTemplate.getDependentContainer().getDependent(rfd);
                    type = -9;
                } else if ("axes".equals(localName)) {
                    new AxesHandler(parser);
                }
            }
        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
            if (depth == 1) {
                // Uses setType, so a parsed type other than -9 clears any definition read from mt.
                if ("subtotal_type".equals(localName))
                    setType(Integer.parseInt(getText()));
                else if ("key".equals(localName)) {
                    key = Integer.parseInt(getText());
                }
            } else if (depth == 0 && unitList != null)
                unitList.setIsCustom(type == -9);
        }
    }

    /**
     * Collects index and style from depth-2 children and commits them when each axis element ends,
     * then resets to -1 and 1. An axis without a style gets 1, and one without a valid index from
     * 1 to 3 throws WebObjectsRuntimeException.
     */
    private class AxesHandler extends AbstractHandler {
        int index = -1;

        int style = 1;

        private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateMetricSubtotalImpl$AxesHandler";

        AxesHandler(SAXSupport sax) {
            super(sax);
        }

        /**
         * All the work happens at end elements, where the element text is available through
         * getText.
         */
        protected void doStartElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
            if (depth == 1) {
                if ("axis".equals(localName)) {
                    if (index > 0 && index <= 3) {
                        axisSetting[index - 1] = style;
                    } else {
                        WebObjectsRuntimeException e = new WebObjectsRuntimeException(
                                "Internal error: Cannot load subtotal collection. Axis index is " + index);
                        Log.logger.logp(Level.SEVERE, CLASSNAME, "doEndElement", "EXCEPTION", e);
                        throw e;
                    }

                    index = -1;
                    style = 1;
                }
            } else if (depth == 2) {
                if ("index".equals(localName))
                    index = Integer.parseInt(getText());
                else if ("subtotal_style".equals(localName)) {
                    style = Integer.parseInt(getText());
                }
            }
        }
    }
}
