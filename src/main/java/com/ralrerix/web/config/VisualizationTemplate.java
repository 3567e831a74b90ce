/*
 * Describes one VisualizationTemplate configuration node, keyed by its integer id. Besides text,
 * tooltip and icon attributes, it carries the major and minor type pair and the minimum attribute
 * and metric counts, all read as ints. It also holds the id of the visualization it points to. The
 * constructor registers a DropZonesResolution child element before parsing.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

public class VisualizationTemplate extends AbstractConfigurationElement
{
    public static final String NODE_VISUALIZATION_TEMPLATE = "VisualizationTemplate";

    protected static final String ATT_ICON_URL = "iconURL";
    protected static final String ATT_ICON_URL_SECONDARY = "iconURLSecondary";
    protected static final String ATT_ID = "id";
    protected static final String ATT_MAJOR_TYPE = "majorType";
    protected static final String ATT_MINOR_TYPE = "minorType";
    protected static final String ATT_MIN_ATTRIBUTE_COUNT = "minAttributeCount";
    protected static final String ATT_MIN_METRIC_COUNT = "minMetricCount";
    protected static final String ATT_TEXT = "text";
    protected static final String ATT_TOOLTIP = "tooltip";
    protected static final String ATT_TOOLTIP_SECONDARY = "tooltipSecondary";
    protected static final String ATT_VISUALIZATION_ID = "visualizationId";

    public VisualizationTemplate()
    {
        setNodeName(NODE_VISUALIZATION_TEMPLATE);
        registerElement("DropZonesResolution", DropZonesResolution.class);
    }

    public String getIconURL()
    {
        return getStrAttribute(ATT_ICON_URL);
    }
    
    public String getIconURLSecondary()
    {
        return getStrAttribute(ATT_ICON_URL_SECONDARY);
    }
    
    public int getId()
    {
        return getIntAttribute(ATT_ID);
    }

    /* (non-Javadoc)
     * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
     */
    protected String getKeyAttribute()
    {
        // The id attribute is the key, the same value getId parses as an int; the visualizationId
        // attribute is a separate string read by getVisualizationId.
        return ATT_ID;
    }

    public int getMajorType()
    {
        return getIntAttribute(ATT_MAJOR_TYPE);
    }

    public int getMinorType()
    {
        return getIntAttribute(ATT_MINOR_TYPE);
    }
    
    public int getMinAttributeCount()
    {
        return getIntAttribute(ATT_MIN_ATTRIBUTE_COUNT);
    }
    
    public int getMinMetricCount()
    {
        return getIntAttribute(ATT_MIN_METRIC_COUNT);
    }

    public String getText()
    {
        return getStrAttribute(ATT_TEXT);
    }

    public String getTooltip()
    {
        return getStrAttribute(ATT_TOOLTIP);
    }
    
    public String getTooltipSecondary()
    {
        return getStrAttribute(ATT_TOOLTIP_SECONDARY);
    }
    
    /**
     * Returned as a string, unlike getId, so the configured value is passed through without
     * parsing.
     */
    public String getVisualizationId()
    {
        return getStrAttribute(ATT_VISUALIZATION_ID);
    }

}
