/*
 * Defines the ShapeFileMaps configuration list. Its ShapeFileMap child elements are registered as
 * list entries and read back by position.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

public class ShapeFileMaps extends AbstractConfigurationElementList
{
    public static final String NODE_SHAPEFILEMAPS = "ShapeFileMaps";

    
    public ShapeFileMaps()
    {
      setNodeName(NODE_SHAPEFILEMAPS);
      registerElementInList("ShapeFileMap", com.ralrerix.web.app.ShapeFileMap.class);
    }

    public ShapeFileMap getShapeFileMap(int i)
    {
      return (ShapeFileMap)get(i);
    }

}
