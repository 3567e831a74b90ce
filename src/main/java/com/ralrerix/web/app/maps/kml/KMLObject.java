package com.ralrerix.web.app.maps.kml;

import com.ralrerix.web.app.maps.MapObject;

import java.util.HashMap;

/**
 * <i>KMLObject</i> consists of the geographical data along with additional "Extended Data"
 * which describe the geographical object further (such as its name, etc.) <br/>
 * The geographical data is set to this object using setGeoData.
 *
 */

public class KMLObject extends MapObject {
  /**
   * Set from the handler's Placemark counter, starting at 1.
   */
  private int id;
  private static final String defaultName = "Unknown";
  private HashMap<String, String> propertyValues;

  /**
   * Creation of a object includes its ID number
   *
   * @param id the shape id
   */
  public KMLObject(int id) {
    this.id = id;
    propertyValues = new HashMap<String, String>();
    // KMLContentHandler checks for this default so that only the first name element is applied.
    name = defaultName;
  }

  public int getId() {
    return id;
  }

  public void addProperty(String name, String value) {
    // Adding a property again under the same name replaces its value.
    propertyValues.put(name, value);
  }

  public String getPropertyValue(String name) {
    return propertyValues.get(name);
  }
}
