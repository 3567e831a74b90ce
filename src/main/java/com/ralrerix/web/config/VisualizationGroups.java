/*
 * Top-level list that collects VisualizationGroup children under a VisualizationGroups node; the
 * constructor sets the node name and child type before parsing.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

public class VisualizationGroups extends AbstractConfigurationElementList
{
    public static final String NODE_VISUALIZATION_GROUPS = "VisualizationGroups";

    public VisualizationGroups()
    {
        setNodeName(NODE_VISUALIZATION_GROUPS);
        registerElementInList(VisualizationGroup.NODE_VISUALIZATION_GROUP, VisualizationGroup.class);
    }
}
