package com.ralrerix.web.app.maps.kml;

import com.ralrerix.web.app.maps.GeoData;
import com.ralrerix.web.app.maps.GeoPath;
import com.ralrerix.web.app.maps.GeoPoint;
import com.ralrerix.web.app.maps.GeoPolygon;
import com.ralrerix.web.app.maps.LatLng;
import com.ralrerix.web.app.maps.MultiGeoData;
import com.ralrerix.web.app.maps.MultiGeoPolygon;
import com.ralrerix.web.app.maps.MultiGeoPolyline;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <i>KMLContentHandler - Implementation of the KML Content Handler</i> <br/>
 * Each Placemark element (corresponding to a real-world map object) generates a KMLObject. <br/>
 * The geographical data is generated via GeoData objects, and possibly added to the KMLObject element. <br/>
 * More data on the KMLObject is added via Extended Data if it exists.
 *
 */

public class KMLContentHandler extends DefaultHandler {

  /** Locator of the SAX document events */
  protected Locator locator;

  /** SAX processing errors */
  protected int validationErrorCount;

  /**
   * Collects the text of the current element. It is cleared at every element start.
   */
  private StringBuilder builder;

  /** Accessible characters of that element */
  private String chars;

  /** XML Tag Flags */
  private boolean placemarkElement;
  private boolean extendedDataElement;
  private boolean simpleDataElement;
  private boolean coordinatesElement;

  /** Indicate the element and type of the current input tag. */
  private boolean polygonElement;
  private boolean multiGeometryElement;
  /**
   * For Polygons, we need to determine if we reached the outer boundary is or inner boundary is
   * Note that in KML, the outer boundary is before the inner boundary. We use this flag accordingly
   * to find and assign the outer sub-polygon ring.
   */
  private boolean isOuterBoundary;

  /** Counter for the shape id */
  private int shapeIndex;
  private int currentGeoType;
  private KMLObject currentKMLObject;
  private GeoData currentGeoData;
  private MultiGeoData currentMultiGeoData;

  /**
   * Path (Element, AtributeKe, AttributeValue) from the KML hierarchy to specific path to retrieve the data
   * for each element for which we retrieve the KML file full path value and its key from ShapeConfigInfo.getNamePathConfig()
   */
  private Map<String, String> path = null;
  // Main, Placemark, ExtendedData, Data, SimpleData
  private static final String PLACEMARK = "Placemark";
  private static final String EXTENDEDDATAELEMENT = "ExtendedData";
  private static final String SIMPLEDATAELEMENT = "SimpleData";
  private static final String POINTELEMENT = "Point";
  private static final String LINESTRINGELEMENT = "LineString";
  private static final String POLYGONELEMENT = "Polygon";

  private static final String MULTIGEOMETRY = "MultiGeometry";
  private static final String OUTERBOUNDARYIS = "outerBoundaryIs";
  private static final String INNERBOUNDARYIS = "innerBoundaryIs";

  private final String COORDINATESELEMENT = "coordinates";
  private final String NAMEELEMENT        = "name";

  /** characters separator which seperates the atribuite name and its value from each other */
  private final String ATTRIBUTESPLITTER = " ";
  /** path connectors to seperate different levels of the hierarchy */
  private final String PATHCONNECTOR     = "/";
  /** define a bracket in the attribute part of the path identifying the level of the the element */
  private final String PATHATTRIBUTEBRACKET = "[";
  /** we will need this connector to get the atribute name and its value */
  private final String ATTRIBUTEKEYVALUECONNECTOR = "=";

  private DecimalFormat df = new DecimalFormat("###.###");
  private ArrayList<KMLObject> mapObjects = new ArrayList<KMLObject>();

  /** Stack for the query fields passed to the class */
  private Map<String, Stack<String>> queryFieldsStack;

  /** Stack for the nodes of the document tree containing the query fields */
  private Map<String, Stack<String>> queryFieldsStackTop;

  /**
   * Generate an error message based on the current parsing position and the message
   * specified as the parameter.
   *
   * @param msg Associated error message to the log
   * @return The full error message
   */
  public String generateErrorMessage(String msg) {
    StringBuilder errorMsg = this.generateErrorMessagePrefix();
    errorMsg.append(msg);
    return errorMsg.toString();
  }

  /**
   * Set full hierarchy from the KML file to the path
   * we set the path attribute and also define a stack for each item in the path after some preprocessing
   * i.e spliting the items including tag names and attribute names and values to an array and putting them in a queue
   *
   * @param path Attribute name, its value and the path itself spliting the tags of the KML heirarchy to the location where we need to extract the KML file URL
   */
  public void setPath(Map<String, String> path) {
    // A null map turns off all query-path matching in the SAX callbacks.
    this.path = path;
    this.queryFieldsStack = new HashMap<String, Stack<String>>();
    this.queryFieldsStackTop = new HashMap<String, Stack<String>>();

    if (this.path != null) {
      for (String attributeName : this.path.keySet()) {
        // Each path is split on "/" and pushed in reverse, so its first level sits on top of the
        // stack. Empty segments, such as the one before a leading "/", are skipped.
        String[] xPathElements = this.path.get(attributeName).split(this.PATHCONNECTOR);
        Stack<String> currentStack = new Stack<String>();
        Stack<String> currentStackTop = new Stack<String>();
        int numberOfElements = xPathElements.length;
        for (int i = 0; i < numberOfElements; i++) {
          String tagName = xPathElements[numberOfElements - i - 1];
          if (tagName.length() > 0) {
            if (tagName.contains(PATHATTRIBUTEBRACKET)) {
              String[] tokens = tagName.split("\\" + PATHATTRIBUTEBRACKET);
              if (tokens.length == 2) {
                // Drops the first and last character of the bracket part. "SimpleData[@name='ID']"
                // becomes "SimpleData name='ID'".
                String attribute = tokens[1].substring(1, tokens[1].length() - 1);
                String newTagName = new String(tokens[0] + this.ATTRIBUTESPLITTER + attribute);
                tagName = newTagName;
              }
            }
            currentStack.push(tagName); // reverse the order from stack point of view (first path element ends up at the top)
          }
        }
        this.queryFieldsStack.put(attributeName, currentStack);
        // The second stack records the levels matched so far, so endElement can push them back
        // when their elements close.
        this.queryFieldsStackTop.put(attributeName, currentStackTop);
      }
    }
  }

  /**
   * Called at startDocument. Flags, the query stacks and the current object are not reset here.
   */
  public void resetData() {
    locator = null;
    shapeIndex = 0;
    validationErrorCount = 0;
    chars = null;
    builder = new StringBuilder();
    mapObjects.clear();
  }

  /**
   * Increment the number of validation errors.
   */
  public void incrementValidationErrorCount() {
    validationErrorCount++;
  }

  public ArrayList<KMLObject> getMapObjects() {
    return mapObjects;
  }

  /*-------------------------- DefaultHandler functions ----------------------------*/

  /** Receive an object for locating the origin of SAX document events. */
  @Override
  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  @Override
  public void startDocument() throws SAXException {
    resetData();
  }

  /**
   * Process the element's start, including level and type.
   */
  @Override
  public void startElement(String namespaceURI, String localName, String name,
      Attributes atts) throws SAXException {
    // Clearing here keeps the collected text limited to the innermost element.
    builder.setLength(0);
    chars = null;

    if (this.path != null) {
      for (String attributeName : this.queryFieldsStack.keySet()) {
        Stack<String> currentStack = this.queryFieldsStack.get(attributeName);
        Stack<String> currentStackTop = this.queryFieldsStackTop.get(attributeName);
        if (currentStack.isEmpty()) {
          continue;
        }

        String topStackValue = currentStack.peek(); // top of the stack
        // taking into account attributes as well as (SimpleData and Data elements of the new KML schema)
        if (topStackValue.contains(ATTRIBUTESPLITTER)) {
          String nameToMatch = null;
          String attributeToMatch = null;
          String valueToMatch = null;
          // Only the element's first attribute is compared. Name, attribute and value all match
          // case-insensitively.
          if (atts.getQName(0) != null) {
            String[] nameAttributeTokens = topStackValue.split(ATTRIBUTESPLITTER);
            nameToMatch = nameAttributeTokens[0];

            String[] attributeValueTokens = nameAttributeTokens[1].split(ATTRIBUTEKEYVALUECONNECTOR);
            // Strips the quotes around the value, so "'ID'" becomes "ID".
            valueToMatch = attributeValueTokens[1].substring(1, attributeValueTokens[1].length() - 1);
            attributeToMatch = attributeValueTokens[0];
            boolean foundName = name.equalsIgnoreCase(nameToMatch);
            boolean foundAttribute = atts.getQName(0).equalsIgnoreCase(attributeToMatch);
            boolean foundValue = atts.getValue(0).equalsIgnoreCase(valueToMatch);

            if (foundName && foundAttribute && foundValue) { // element and its first attribute match the path level
              // The matched level moves to the second stack so the path can be unwound in reverse
              // order.
              currentStackTop.push(topStackValue);
              currentStack.pop();
            }
          }
        } else {
          if (name.equalsIgnoreCase(topStackValue)) {
            currentStackTop.push(topStackValue);
            currentStack.pop();
          }
        }
      }
    }

    if (localName.equals(PLACEMARK)) {
      placemarkElement = true;
      // Shape ids start at 1 and count Placemarks in document order.
      currentKMLObject = new KMLObject(++shapeIndex);
    } else if (localName.equals(EXTENDEDDATAELEMENT)) {
      extendedDataElement = true;
    } else if (localName.equals(SIMPLEDATAELEMENT)) {
      if (placemarkElement && extendedDataElement) {
        simpleDataElement = true;
      }
    } else if (localName.equals(MULTIGEOMETRY) && placemarkElement) {
      multiGeometryElement = true;
    } else if (localName.equals(POLYGONELEMENT) && placemarkElement) {
      // The type codes 5 (polygon), 3 (path) and 1 (point) must match the switch in endElement.
      setGeoObject(5);
      currentGeoData = new GeoPolygon();
      polygonElement = true;
      // One MultiGeoPolygon collects every polygon of the MultiGeometry. It is dropped when the
      // Placemark ends.
      if (multiGeometryElement && currentMultiGeoData == null) {
        currentMultiGeoData = new MultiGeoPolygon();
      }
    } else if (localName.equals(OUTERBOUNDARYIS) && polygonElement) {
      isOuterBoundary = true;
    } else if (localName.equals(OUTERBOUNDARYIS) && polygonElement) {
      isOuterBoundary = false;
    } else if (localName.equals(LINESTRINGELEMENT) && placemarkElement) {
      setGeoObject(3);
      currentGeoData = new GeoPath();
      if (multiGeometryElement && currentMultiGeoData == null) {
        currentMultiGeoData = new MultiGeoPolyline();
      }
    } else if (localName.equals(POINTELEMENT) && placemarkElement) {
      setGeoObject(1);
      currentGeoData = new GeoPoint();
    } else if (localName.equals(COORDINATESELEMENT)) {
      coordinatesElement = true;
    }
  }

  private void setGeoObject(int type) {
    currentGeoType = type;
    if (currentKMLObject != null) {
      currentKMLObject.setType(currentGeoType);
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    builder.append(ch, start, length);
    // An empty stack means the whole query path is matched. The text collected so far is stored
    // under the key with put, so text that SAX splits is kept whole.
    if (placemarkElement && this.path != null) {
      for (String attributeName : this.queryFieldsStack.keySet()) {
        Stack<String> currentStack = this.queryFieldsStack.get(attributeName);
        // the stack is empty once the whole path of the query field has been matched
        if (currentStack.size() == 0) {
          currentKMLObject.addProperty(attributeName, builder.toString());
        }
      }
    }
  }

  @Override
  public void endElement(String namespaceURI, String localName, String name) throws SAXException {
    if (this.path != null) {
      for (String attributeName : this.queryFieldsStack.keySet()) {
        Stack<String> currentStack = this.queryFieldsStack.get(attributeName);
        Stack<String> currentStackTop = this.queryFieldsStackTop.get(attributeName);
        // restore the top to the original from the stack top to know what needs to be put back to the stack
        if (currentStackTop.size() > 0) {
          String topStackValue = currentStackTop.peek();
          if (topStackValue.contains(ATTRIBUTESPLITTER)) {
            topStackValue = topStackValue.split(ATTRIBUTESPLITTER)[0];
          }
          if (name.equalsIgnoreCase(topStackValue)) {
            String temp = currentStackTop.pop();
            currentStack.push(temp);
          }
        }
      }
    }

    // The text is taken once, trimmed, from the builder when an element closes.
    if (chars == null) {
      chars = builder.toString().trim();
    }

    if (localName.equals(PLACEMARK)) {
      placemarkElement = false;
      currentGeoType = -1; // reset
      if (currentKMLObject != null) {
        mapObjects.add(currentKMLObject);
      }
      currentKMLObject = null;
      currentGeoData = null;
      currentMultiGeoData = null;
    } else if (placemarkElement && localName.equals(NAMEELEMENT)) {
      // Only the first name element is kept, while the name is still the default "Unknown".
      if (currentKMLObject != null && currentKMLObject.getName().equals("Unknown")) {
        currentKMLObject.setName(chars);
      }
    } else if (localName.equals(EXTENDEDDATAELEMENT)) {
      extendedDataElement = false;
    } else if (localName.equals(SIMPLEDATAELEMENT)) {
      if (placemarkElement && extendedDataElement && simpleDataElement) {
        simpleDataElement = false;
      }
    } else if (localName.equals(MULTIGEOMETRY) && placemarkElement) {
      multiGeometryElement = false;
      // The MultiGeometry result replaces any geometry set earlier on this Placemark.
      currentKMLObject.setGeoData(currentMultiGeoData);
    } else if ((localName.equals(OUTERBOUNDARYIS) || localName.equals(INNERBOUNDARYIS)) && polygonElement) {
      // Both boundary ends clear the flag, so coordinates outside any boundary are handled as an
      // inner ring.
      isOuterBoundary = false;
    } else if (localName.equals(COORDINATESELEMENT)) {
      coordinatesElement = false;

      // Assign the geographical extracted Characters into the appropriate geometry type structure.
      switch (currentGeoType) {
        case 3:
          parseLineCoordinates((GeoPath) currentGeoData);
          break;
        case 1:
          parsePointCoordinates((GeoPoint) currentGeoData);
          break;
        case 5:
          parsePolygonCoordinates((GeoPolygon) currentGeoData, isOuterBoundary);
          break;
      }
    } else if (localName.equals(POLYGONELEMENT) || localName.equals(LINESTRINGELEMENT) || localName.equals(POINTELEMENT)) {
      if (currentGeoData != null) {
        // Outside a MultiGeometry, each geometry replaces the previous one, so the last one in the
        // Placemark wins.
        if (multiGeometryElement) {
          currentMultiGeoData.add(currentGeoData);
        } else {
          if (currentKMLObject != null) {
            currentKMLObject.setGeoData(currentGeoData);
          }
        }
      }
      if (localName.equals(POLYGONELEMENT)) {
        polygonElement = false;
      }
    }
  }

  @Override
  public void endDocument() throws SAXException {
    // Validation errors only count up during parsing. They fail the parse here, at the end.
    if (validationErrorCount > 0) {
      throw new SAXException("Validation of the document failed.");
    }
  }

  /**
   * @return The characters collected for the last element.
   */
  protected String getCharacters() {
    return chars;
  }

  /**
   * Clear the accessible characters.
   */
  protected void clearChars() {
    chars = "";
  }

  /**
   * @return The current line number from the locator.
   */
  protected int getCurrentLineNumber() {
    return locator == null ? -1 : locator.getLineNumber();
  }

  /*---------------------------- Parsing Geographical Data functions ----------------------------*/

  /**
   * A Point GeoObject contains coordinates in the form of "longitude,latitude"
   *
   * @param point GeoPoint object.
   */
  private void parsePointCoordinates(GeoPoint point) {
    StringTokenizer strtok = new StringTokenizer(chars);

    // One coordinate expected
    while (strtok.hasMoreTokens()) {
      // Each token overwrites the point, so the last coordinate wins.
      point.setPoint(createLatLng(strtok.nextToken()));
    }
  }

  /**
   * A Path GeoObject contains a list of coordinates in the form "longitude,latitude"
   * which are separated by spaces.
   *
   * @param path GeoPath object.
   */
  private void parseLineCoordinates(GeoPath path) {
    StringTokenizer strtok = new StringTokenizer(chars);

    // Path consists of all available coordinates.
    while (strtok.hasMoreTokens()) {
      path.addPoint(createLatLng(strtok.nextToken()));
    }
  }

  /**
   * A polygon GeoObject is a sequence of coordinates delimited by spaces.
   * The coordinates are added as a new ring to the given polygon. <br/>
   * Note that in KML, the outer boundary is before the inner boundary. A warning is printed
   * when an outer ring is added to a polygon that already has rings.
   *
   * @param pd the polygon receiving the ring
   * @param outerbound whether the ring is an outer boundary
   */
  private void parsePolygonCoordinates(GeoPolygon pd, boolean outerbound) {
    // The message is only printed; the ring is still added.
    if (outerbound && pd.size() > 0) {
      System.out.println("problem in creating polygon, adding an outer ring to a polygon object that already has some ring");
    }

    ArrayList<GeoPoint> polygon = new ArrayList<GeoPoint>();
    StringTokenizer strtok = new StringTokenizer(chars);

    while (strtok.hasMoreTokens()) {
      LatLng loc = createLatLng(strtok.nextToken());
      polygon.add(new GeoPoint(loc));
    }
    pd.addRing(polygon);
  }

  /**
   * Create a geographical LatLng coordinate containing the Latitude and Longitude of that point.
   *
   * @param latlng the coordinate text
   * @return The LatLng geographical coordinate structure
   */
  private LatLng createLatLng(String latlng) {
    // KML order is "lon,lat[,alt]" and altitude is ignored. "-77.03,38.89,0" gives LatLng(38.89,
    // -77.03). A token without a comma throws NoSuchElementException.
    StringTokenizer strtok = new StringTokenizer(latlng, ",");

    // Format in "Longitude,Latitude Altitude"
    String lng = strtok.nextToken();
    String lat = strtok.nextToken();

    // Latitude:  Y - Value
    // Longitude: X - Value
    LatLng loc = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    return loc;
  }

  /*---------------------------- Error Handling functions ----------------------------*/

  /**
   * Report an validation error, which causes a validation error to be thrown after
   * the parsing is done.
   * <p>
   * The current line is added to the message when it is known.
   *
   * @param code The message to report.
   */
  protected void validationError(String code) {
    incrementValidationErrorCount();
    String errmsg = generateErrorMessage(code);
    System.out.println(errmsg); // Log error message
  }

  /**
   * Report an internal error, which causes an internal error to be thrown.
   * This terminates processing immediately.
   *
   * @param msg The error message to use.
   */
  protected void internalError(String msg) throws SAXException {
    String errmsg = generateErrorMessage("Internal Error: " + msg);
    throw new SAXException(errmsg);
  }

  /**
   * Generate a prefix for the error message as follows:<br/>
   * <b>From</b> [line xxx: ]<br/>
   *
   * @return A StringBuilder with the required error message prefix.
   */
  private StringBuilder generateErrorMessagePrefix() {
    StringBuilder prefix = new StringBuilder();
    prefix.append("In XML input stream : ");
    prefix.append(": ");

    int lineNumber = getCurrentLineNumber();
    // The line is shown only when the locator reports a positive line number.
    if (lineNumber > 0) {
      prefix.append("line ").append(lineNumber).append(": ");
    }
    return prefix;
  }
}
