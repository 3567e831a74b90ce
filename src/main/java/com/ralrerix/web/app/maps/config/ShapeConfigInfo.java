package com.ralrerix.web.app.maps.config;

import com.ralrerix.web.config.AreaLayerInfo;
import com.ralrerix.web.config.AreaLayersInfoList;
import com.ralrerix.web.config.GeoShapeInfo;
import com.ralrerix.web.config.GeoShapesInfoList;
import com.ralrerix.web.config.ShapeKeyInfo;
import com.ralrerix.web.config.ShapeKeysInfoList;
import com.ralrerix.web.config.shape.MSTRShapeConfigurationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one layer's resolved KML or SHP file path, its shape-key-to-path map and its query field.
 * All three are computed once in the constructor and never change.
 */
public class ShapeConfigInfo {

  private String path;

  private Map<String, String> objectConfig;

  private String queryField;

  public ShapeConfigInfo(MSTRShapeConfigurationInfo shapeConfigInfo,
      String layerNameInProject, String mstrWebContextDirPath) {
    // All fields are filled here. When no geo shape matches the layer name, path, objectConfig and
    // queryField all end up null.
    this.getLayerLink(shapeConfigInfo, layerNameInProject, mstrWebContextDirPath);
  }

  public String getPath() {
    return this.path;
  }

  public Map<String, String> getNamePathConfig() {
    return this.objectConfig;
  }

  public String getQueryField() {
    return this.queryField;
  }

  /**
   * here we return the full file path for a input KML or SHP file of a plugin or system KML or SHP file.
   *
   * @param pluginName the plugin's space to query a system's KML or SHP file, null value for a plugin KML or SHP file
   * @param fileName file URI specified in the configuration file which could be a translate-able file depending on whether the file belongs to a plugin or system's file
   * @param mstrWebContextDirPath the MSTR web context directory prefixed to the plugin path
   * @return the KML's URI file taking into account whether the file belongs to a plugin or the system
   */
  private String getFileFullPath(String pluginName, String fileName, String mstrWebContextDirPath) {
    String fullFilePath;

    // A null or empty plugin name returns fileName unchanged, so a null fileName yields a null
    // path.
    if (pluginName == null || pluginName.isEmpty()) {
      // then we are dealing with a system KML or SHP file
      pluginName = fileName;
    } else {
      // then it is a plugin KML or SHP file
      // we therefore add the base path for the KML file in the plugin web space
      if (fileName != null) {
        // The context directory is joined to the plugin name as is, with no separator check
        // between the two.
        pluginName = mstrWebContextDirPath + pluginName;
        // Joins so exactly one slash sits between the parts. For example "ctx/plug/" + "/a.kml"
        // and "ctx/plug" + "a.kml" both give "ctx/plug/a.kml".
        if (pluginName.endsWith("/") && fileName.startsWith("/")) {
          fullFilePath = pluginName + fileName.substring(1);
        } else if ((pluginName.endsWith("/") && !fileName.startsWith("/"))
            || (!pluginName.endsWith("/") && fileName.startsWith("/"))) {
          fullFilePath = pluginName + fileName;
        } else {
          fullFilePath = pluginName + "/" + fileName;
        }
        pluginName = fullFilePath;
      } else {
        // a plugin without a file has no path
        pluginName = null;
      }
    }
    return pluginName;
  }

  /**
   * we look into the Area Layers info list to pick the KML file full path with Map Layer Url config for the input layerId
   *
   * @param shapeConfigInfo the MSTR shape config info
   * @param layerNameInProject the name of the layer in the project.
   * @param mstrWebContextDirPath the MSTR web context directory used to construct the full path of the KML file
   */
  private void getLayerLink(MSTRShapeConfigurationInfo shapeConfigInfo, String layerNameInProject,
      String mstrWebContextDirPath) {
    // first get the mapping of the MapLayer ID to the Shape Configuration ID which directly
    // specifies the name of the KML file if it is a plugin KML file. 
    // also there we get the unique identifier (the shapeName referenced in a KML file) 
    // for a KML name which we will need to return because it is used to visualize the geographical data
    GeoShapesInfoList geoShapesInfoList = shapeConfigInfo.getGeoShapes();
    String layerId = null;
    String areaFilePath = null;
    String pluginName = null;
    String queryField = null;
    Map<String, String> namePathConfig = null;
    for (int i = 0, nGeoShapes = geoShapesInfoList.size(); i < nGeoShapes; i++) {
      GeoShapeInfo geoShapeInfo = geoShapesInfoList.getGeoShape(i);
      // This is a suffix match and the first matching geo shape wins. An ID "World_Countries"
      // would match the layer name "Countries".
      if (geoShapeInfo.getID().endsWith(layerNameInProject)) {
        layerId = geoShapeInfo.getLayerId();
        pluginName = geoShapeInfo.getPluginName();
        queryField = geoShapeInfo.getShapeKey();
        break;
      }
    }
    
    // check if we found a LayerId for our supplied LayerName.
    if (layerId != null) {
      AreaLayersInfoList areaLayerInfoList = shapeConfigInfo.getAreaLayers();
      for (int i = 0, nMapLayers = areaLayerInfoList.size(); i < nMapLayers; i++) {
        AreaLayerInfo areaLayerInfo = areaLayerInfoList.getAreaLayer(i);
        // Exact ID match; only the first matching area layer is used.
        if (areaLayerInfo.getID().equals(layerId)) {
          areaFilePath = areaLayerInfo.getMapLayerUrl();
          ShapeKeysInfoList shapeKeyInfoList = areaLayerInfo.getShapeKeys();
          // namePathConfig stays null, not empty, when there are no shape keys. A repeated shape
          // key overwrites the earlier path.
          if (shapeKeyInfoList.size() > 0) {
            namePathConfig = new HashMap<String, String>();
            for (int j = 0, nShapeKeyInfos = shapeKeyInfoList.size(); j < nShapeKeyInfos; j++) {
              ShapeKeyInfo shapeKeyInfo = shapeKeyInfoList.getShapeKeyInfo(j);
              namePathConfig.put(shapeKeyInfo.getShapeKey(), shapeKeyInfo.getShapeKeyPath());
            }
          }
          break;
        }
      }
    }
    
    // now take into account whether it is a plugin KML file or a system KML file
    areaFilePath =
      getFileFullPath(pluginName, areaFilePath, mstrWebContextDirPath);

    this.path = areaFilePath;
    this.objectConfig = namePathConfig;
    this.queryField = queryField;
    return;
  }
}
