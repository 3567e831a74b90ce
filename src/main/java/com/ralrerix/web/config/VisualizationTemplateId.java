/*
 * Configuration element for one VisualizationTemplateId node; it names no key attribute and
 * reports that its node value is used.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

public class VisualizationTemplateId extends AbstractConfigurationElement
{
    public static final String NODE_VISUALIZATION_TEMPLATE_ID = "VisualizationTemplateId";

    protected String getKeyAttribute()
    {
        return null;
    }
    
    protected boolean useNodeValue()
    {
        return true;   
    }  
}
