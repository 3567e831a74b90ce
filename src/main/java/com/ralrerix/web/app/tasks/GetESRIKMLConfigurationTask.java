/*
 * Answers a request for map geometry by reading a configured shape source and writing a JSON-like
 * array of the shapes whose names were requested. processRequest gets the ESRI configuration
 * through the page manager and builds a ShapeConfigInfo for the shapeId parameter. A path ending
 * in .shp is read with SHPParser, taking names from the attribute records; any other path is read
 * with KMLParser, taking names from a property or the object name. Both paths write entries of the
 * form { name:"...", type:"...", data:... } and match names against the queryField parameter split
 * on the SPLITTER character. Failures are logged with their stack trace and rethrown as
 * TaskException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.maps.EnumMapFeatures;
import com.ralrerix.web.app.maps.GeoData;
import com.ralrerix.web.app.maps.GeoDataJSONSerializer;
import com.ralrerix.web.app.maps.config.ShapeConfigInfo;
import com.ralrerix.web.app.maps.kml.KMLObject;
import com.ralrerix.web.app.maps.kml.KMLParser;
import com.ralrerix.web.app.maps.kml.KMLParserException;
import com.ralrerix.web.app.maps.shp.Polygon;
import com.ralrerix.web.app.maps.shp.SHPParser;
import com.ralrerix.web.app.maps.shp.Shape;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.config.esri.ESRIConfigurationInfo;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

public class GetESRIKMLConfigurationTask extends AbstractAppTask
{
  private static final String TASK_DESC = "Get ESRI KML xml file and analyze it";
  public static final String PARAM_shapeId = "shapeId";
  public static final String PARAM_queryField = "queryField";
  public static final String PLUGIN_FOLDER = "plugins/";
  private final String CLASS_NAME = "GetESRIKMLConfigurationTask";
  private static final String SPLITTER = "\u001E";
  /**
   * Parameter naming the shape entry in the ESRI configuration; its value selects the
   * ShapeConfigInfo used for the request.
   */
  private TaskParameterMetadata shapeIdParam = 
    addParameterMetadata("shapeId", "shape ID of the ESRI customed shape", 
    true, null);

  /**
   * Parameter holding the wanted names joined by the SPLITTER character; an object is written only
   * if its name is one of these pieces.
   */
  private TaskParameterMetadata queryFieldParam = 
    addParameterMetadata("queryField", "values of query field in ESRI map geo-attribute", 
    true, null);
  /**
   * Replaced on every request with the page manager's ESRI configuration, and checked for null
   * before any shape is read.
   */
  private ESRIConfigurationInfo esriConfig;

  public GetESRIKMLConfigurationTask()
  {
    super("Get ESRI KML xml file and analyze it");
  }

  /**
   * Renders the exception's full stack trace into a string so the logger receives it as one
   * message.
   */
  private String getStackTrace(Exception ex)
  {
    StringWriter sw = new StringWriter();
    ex.printStackTrace(new PrintWriter(sw));
    String stacktrace = sw.toString();
    return stacktrace;
  }

  public void processRequest(TaskRequestContext context, MarkupOutput output)
    throws TaskException
  {
    try
    {
      PageManager pageManager = ((AppTaskRequestContext)context).getAppContext().getPageManager();
      this.esriConfig = pageManager.getESRIConfiguration();
      // With no configuration, the message is written to the output before the exception is
      // thrown; that TaskException is then caught by the generic catch below, logged and wrapped
      // again.
      if (this.esriConfig == null) {
        String errorMsg = "Invalid ESRI Configuration";
        output.append(errorMsg);
        throw new TaskException(errorMsg);
      }

      RequestKeys requestKeys = context.getRequestKeys();
      String shapeId = this.shapeIdParam.getValue(requestKeys);
      ESRIConfigurationInfo esriConfi = pageManager.getESRIConfiguration();
      ShapeConfigInfo shapeConfig = new ShapeConfigInfo(esriConfi, shapeId, 
        "plugins/");
      // The configured query field may be null; in the KML branch a null field makes the object
      // name the match key.
      String queryField = shapeConfig.getQueryField();
      String shapePath = shapeConfig.getPath();
      // Only the shapefile branch uses this resolved path; the KML parser gets the configured path
      // as it stands.
      shapePath = FileLoader.getInstance().getRealPath(shapePath);

      // The base name is taken after the last separator of the real path; for
      // "C:\maps\states.shp" or "/maps/states.shp" the base name is "states".
      int lidx = shapePath.lastIndexOf(File.separatorChar);
      int ridx = shapePath.lastIndexOf(".");
      String baseName = shapePath.substring(lidx + 1, ridx);
      // The extension test is case sensitive, so a path ending in ".SHP" takes the KML branch.
      if (shapePath.endsWith(".shp"))
      {
        // The directory passed to the parser is everything before the last separator, which is why
        // lidx is computed from the real path.
        SHPParser geoAttr = 
          new SHPParser(shapePath.substring(0, lidx), baseName).parse();

        // The loop reads shape i and record i together, pairing each shape with the record at the
        // same index.
        int shapeCount = geoAttr.getShapeCount();
        int fieldCount = geoAttr.getFieldCount();

        StringBuffer geoDatas = new StringBuffer();
        geoDatas.append("[");
        String str_queryFields = this.queryFieldParam.getValue(requestKeys);
        // Requested names are compared with lower-cased record values, so a piece matches only a
        // value whose lower-case form equals it exactly.
        String[] queryFields = str_queryFields.split("\u001E");
        for (int i = 0; i < shapeCount; i++) {
          // Each shape is handled through the Polygon type; its reported shape type decides the
          // label written below.
          Polygon poly = (Polygon)geoAttr.getShapeByIndex(i);
          String[] record = geoAttr.getRecordByIndex(i);

          Shape.TYPEEMUN type = poly.getShapeType();
          String polyName = null;
          // Fields are scanned in order, and the first one whose trimmed, lower-cased value was
          // requested supplies the name, written in its original casing: a record {"  Texas ",
          // "48"} with requested "texas" gives the name "Texas".
          for (int j = 0; j < fieldCount; j++) {
            String recordProps = record[j].trim();
            String fieldName = geoAttr.getFieldByIndex(j).getName();
            if ((queryField != null) && (queryField.equals(fieldName)) && (Arrays.asList(queryFields).contains(
              recordProps.toLowerCase()))) {
              polyName = recordProps;
              break;
            }
            if (Arrays.asList(queryFields).contains(
              recordProps.toLowerCase())) {
              polyName = recordProps;
              break;
            }

          }

          // A shape whose record holds no requested value is left out of the array.
          if (polyName != null) {
            geoDatas.append("{ name:\"");
            geoDatas.append(polyName);
            geoDatas.append("\", type:\"");

            String geoType = "undefined";
            // PolygonZ is reported as a plain polygon; shape types not listed keep the label
            // "undefined".
            switch (type) {
            case Polygon:
              geoType = "polygon";
              break;
            case PolygonM:
              geoType = "multiPolygon";
              break;
            case PolygonZ:
              geoType = "polygon";
              break;
            case Point:
              geoType = "point";
              break;
            case PointM:
              geoType = "multiPoint";
              break;
            case PolyLine:
              geoType = "polyline";
              break;
            case PolyLineM:
              geoType = "multiPolyline";
            }

            geoDatas.append(geoType).append("\", ").append("data:");
            geoDatas.append(poly.getString());
            geoDatas.append("}");

            if (i < shapeCount - 1)
              geoDatas.append(",");
          }
        }
        geoDatas.append("]");
        output.append(geoDatas);
      }
      else {
        // A configured name path is handed to the parser before the file is processed; without one
        // the parser keeps its own setting.
        KMLParser kmlParser = new KMLParser();
        if (shapeConfig.getNamePathConfig() != null) {
          kmlParser.setQueryNamePath(shapeConfig.getNamePathConfig());
        }
        ArrayList kmlPolygons = kmlParser.processKMLFile(
          shapeConfig.getPath());
        StringBuffer geoDatas = new StringBuffer();
        geoDatas.append("[");
        String str_queryFields = this.queryFieldParam.getValue(requestKeys);
        String[] queryFields = str_queryFields.split("\u001E");
        // One serializer is built per request and reused for the geometry of every entry.
        GeoDataJSONSerializer jsonSeri = 
          new GeoDataJSONSerializer(2);
        for (int i = 0; i < kmlPolygons.size(); i++) {
          KMLObject kmlObj = (KMLObject)kmlPolygons.get(i);
          GeoData data = kmlObj.getGeoData();
          String polyName = null;
          // When a query field is configured the name comes from that property; a missing property
          // gives null, and that object is skipped.
          if (queryField != null)
            polyName = kmlObj.getPropertyValue(queryField);
          else {
            polyName = kmlObj.getName();
          }
          // Unlike the shapefile branch, the name is not trimmed before the lower-case comparison,
          // and its original casing is written.
          if ((polyName != null) && Arrays.asList(queryFields).contains(
            polyName.toLowerCase())) {
            geoDatas.append("{ name:\"");
            geoDatas.append(polyName);
            geoDatas.append("\", type:\"");

            String geoType = "undefined";
            // The label follows the feature type held by the object's GeoData; any other type
            // stays "undefined".
            switch (data.getGeoType()) {
            case EnumMapFeatures.MAP_MARKER:
              geoType = "point";
              break;
            case EnumMapFeatures.MAP_MULTIMARKERS:
              geoType = "multiPoint";
              break;
            case EnumMapFeatures.MAP_PATH:
              geoType = "polyline";
              break;
            case EnumMapFeatures.MAP_MULTIPATHS:
              geoType = "multiPolyline";
              break;
            case EnumMapFeatures.MAP_POLYGON:
              geoType = "polygon";
              break;
            case EnumMapFeatures.MAP_MULTIPOLYGONS:
              geoType = "multiPolygon";
            }

            geoDatas.append(geoType).append("\", ").append("data:");
            geoDatas.append(data.serialize(jsonSeri).getString());
            geoDatas.append("}");

            if (i < kmlPolygons.size() - 1)
              geoDatas.append(",");
          }
        }
        geoDatas.append("]");
        output.append(geoDatas);
      }
    } catch (KMLParserException ex) {
      // Parser failures are wrapped with their cause, while a NullPointerException is replaced by
      // a generic message so only the log holds its details.
      com.ralrerix.web.app.tags.Log.logger.logp(Level.SEVERE, 
        "GetESRIKMLConfigurationTask", "processRequest", getStackTrace(ex));
      throw new TaskException(ex);
    } catch (NullPointerException ex) {
      com.ralrerix.web.app.tags.Log.logger.logp(Level.SEVERE, 
        "GetESRIKMLConfigurationTask", "processRequest", getStackTrace(ex));
      String errorMsg = "Please see the error log for more details.";
      throw new TaskException(errorMsg);
    } catch (Exception ex) {
      com.ralrerix.web.app.tags.Log.logger.logp(Level.SEVERE, 
        "GetESRIKMLConfigurationTask", "processRequest", getStackTrace(ex));
      throw new TaskException(ex);
    }
  }
}
