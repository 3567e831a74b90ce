/*
 * Configuration element for the vigallery node, registering VisualizationTemplates and
 * VisualizationGroups as child elements in its constructor, with no key attribute.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.config.VisualizationGroups;
import com.ralrerix.web.config.VisualizationTemplates;

public class VisualizationGallery extends AbstractConfigurationElement {

    public static final String NODE_VISUALIZATION_GALLERY = "vigallery";

    public VisualizationGallery()
    {
        super();
        setNodeName( NODE_VISUALIZATION_GALLERY );

        registerElement( "VisualizationTemplates", VisualizationTemplates.class );
        registerElement( "VisualizationGroups", VisualizationGroups.class );
    }

    /**
     * Returning null means no attribute serves as this element's key.
     */
    @Override
    protected String getKeyAttribute() {
        return null;
    }
}
