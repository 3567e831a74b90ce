/*
 * Top-level list that gathers VisualizationTemplate children under a VisualizationTemplates node;
 * the node name and child type are set in the constructor before parsing.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

public class VisualizationTemplates extends AbstractConfigurationElementList
{
    public static final String NODE_VISUALIZATION_TEMPLATES = "VisualizationTemplates";

    public VisualizationTemplates()
    {
        setNodeName(NODE_VISUALIZATION_TEMPLATES);
        registerElementInList(VisualizationTemplate.NODE_VISUALIZATION_TEMPLATE, VisualizationTemplate.class);
    }
}
