/*
 * Reads one VisualizationGroup configuration node. It holds display attributes (text, tooltips,
 * icon URLs), an integer id, and a list of VisualizationTemplateId children. The constructor sets
 * the node name and the child type before any parsing, so the base list knows which child elements
 * to collect.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

public class VisualizationGroup extends AbstractConfigurationElementList
{
    public static final String NODE_VISUALIZATION_GROUP = "VisualizationGroup";

    protected static final String ATT_ICON_URL = "iconURL";
    protected static final String ATT_ICON_URL_SECONDARY = "iconURLSecondary";
    protected static final String ATT_ID = "id";
    protected static final String ATT_TEXT = "text";
    protected static final String ATT_TOOLTIP = "tooltip";
    protected static final String ATT_TOOLTIP_SECONDARY = "tooltipSecondary";

    public VisualizationGroup()
    {
        setNodeName(NODE_VISUALIZATION_GROUP);
        registerElementInList(VisualizationTemplateId.NODE_VISUALIZATION_TEMPLATE_ID, VisualizationTemplateId.class);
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
    
    /**
     * Groups are keyed by their id attribute, the same value getId reads as an int, so a parent
     * list can look a group up by that id.
     */
    @Override
    protected String getKeyAttribute()
    {
        return ATT_ID;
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
}
