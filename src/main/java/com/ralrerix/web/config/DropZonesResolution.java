package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The <strong>DropZonesResolution</strong> class is responsible for return all the
 * DropZone and Properties values.
 * It extends the <strong>AbstractConfigurationElement</strong> class.
 *
 */
public class DropZonesResolution extends AbstractConfigurationElement {

    public static final String NODE_DROP_ZONES_RESOLUTION = "DropZonesResolution";

    // Protected
    protected static final String ATT_FILTER_DATE = "filterDate";

    /**
     * Default Constructor
     */
    public DropZonesResolution() {
        this.setNodeName(NODE_DROP_ZONES_RESOLUTION);
        // DropZone and "Properties" children are kept as two separate lists, each reached by its
        // node name.
        this.registerElementList(DropZone.NODE_DROP_ZONE, DropZone.class);
        this.registerElementList("Properties", Properties.class);
    }

    /**
     * Returns the index DropZone element.
     *
     * @param index
     * @return the index DropZone element.
     */
    public AbstractConfigurationElement getDropZone(int index) {
        // The index must be within getDropZonesSize().
        return this.getList(DropZone.NODE_DROP_ZONE).get(index);
    }

    /**
     * Returns the DropZones size.
     *
     * @return the DropZones size.
     */
    public int getDropZonesSize() {
        return this.getList(DropZone.NODE_DROP_ZONE).size();
    }

    /**
     * Returns the ATT_FILTER_DATE value.
     *
     * @return the ATT_FILTER_DATE value.
     */
    public boolean getFilterDate() {
        // An absent "filterDate" reads as getBoolAttribute's missing-value result.
        return this.getBoolAttribute(ATT_FILTER_DATE);
    }

    /**
     * Returns null, this element has no key attribute.
     *
     * @return null.
     */
    protected String getKeyAttribute() {
        // A null key means this element is not looked up by any attribute.
        return (null);
    }

    /**
     * Returns the index Properties element.
     *
     * @param index
     * @return the index Properties element.
     */
    public AbstractConfigurationElement getProperties(int index) {
        // The index must be within getPropertiesSize(); the literal must match the one used at
        // registration.
        return (this.getList("Properties").get(index));
    }

    /**
     * Returns the Properties size.
     *
     * @return the Properties size.
     */
    public int getPropertiesSize() {
        return (this.getList("Properties").size());
    }
}
