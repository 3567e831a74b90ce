package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Represents a widget (unit) on the mobile page or form.
 * This object may describe one of many components,
 * depending on the unit type.
 *
 */
class MobileUnit {
  private int unitType;
  private WebObjectInfo _objectInfo;
  private String elementOrDssId;
  private String elementName;
  private List<WebObjectInfo> subUnitsCollection;
  private MobileAxis _axis;
    
  MobileUnit(MobileAxis axis) {
    init(axis);
  }

  private void init(MobileAxis axis) {
    subUnitsCollection = new ArrayList<WebObjectInfo>();
    _axis = axis;
  }
    
  /**
   * Returns the unit type.
   * Taken from 'unit_type' property of template message.
   * @return The unit type.
   */
  int getUnitType() {
    return unitType;
  }
  
  /**
   * Returns the index of the axis this unit belongs to.
   *
   * @return The axis index.
   */
  int getAxisIndex() {
    // Relies on the axis passed at construction; a unit built with a null axis fails here.
    return _axis.getIndex();
  }
  
  /**
   * Returns the position of this unit within its axis.
   *
   * @return The position of this unit.
   */
  int position() {
    return _axis.positionOf(this);
  }
  
  /**
   * Returns the object info of the unit, if one was read for its unit type.
   * @return The object info of the unit, or null.
   */
  WebObjectInfo getObject() {
    return _objectInfo;
  }
  
  /**
   * Returns the element id if the unit is an attribute.
   * @return The element id if the unit is an attribute.
   */
  String getElementId() {
    return elementOrDssId;
  }
  
  /**
   * Returns the element_name if the unit is an attribute.
   * @return The element_name if the unit is an attribute.
   */
  String getElementName() {
    return elementName;
  }
  
  /**
   * Returns the object info of the sub unit at a given index.
   * @param index The index of the sub unit.
   * @return The object info of the sub unit.
   */
  WebObjectInfo getSubUnit(int index) {
    return subUnitsCollection.get(index);
  }
  
  /**
   * Returns the size of unit's subUnits.
   * @return The size of unit's subUnits.
   */
  int getSubUnitsSize() {
    return subUnitsCollection.size();
  }
    
  /**
   * Main method to handle particular unit xml. This method called from
   * MobileAxis.
   * @param parser The handler instance.
   * @param qName The element name.
   * @param attributes Message attributes.
   * @exception SAXSupportException If there is trouble reading the unit XML.
   */
  void handleUnit(SAXSupport parser, String qName, AttributesXt attributes)
                  throws SAXSupportException {
    unitType = attributes.getIntValue("unit_type");
    
    // Units of type 3 carry no object, so getObject() returns null for them instead of a lookup
    // failing on missing 'tp' or 'id' attributes.
    if (unitType != 3) {
      _objectInfo = getObject(attributes);
    }
      
    // Both attributes are optional and stay null when absent.
    elementOrDssId = attributes.getStrValue("eid", null);
    elementName = attributes.getStrValue("en", null);
    // The handler attaches itself to the parser and gathers the 'oi' children of this unit into
    // subUnitsCollection in document order, so getSubUnit(index) follows that order.
    new OiHandler(parser);
  }
  
  // Returns Object from Object Id atribute.
  private WebObjectInfo getObject(AttributesXt attributes) throws SAXSupportException {
    // 'tp' and 'id' are required here; a unit without them fails while its XML is read.
    int objectType = attributes.getIntValue("tp");
    int subType = -1;
    String id = attributes.getStrValue("id");
    // objects of type 1 are looked up with subtype 257
    if (objectType == 1) {
      subType = 257;    	
    }
    try {
      return WebObjectsFactory.getInstance().getObjectSource().getObject(id,  objectType,  subType);
    } catch (WebObjectsException e) {
      // Wrapped so that an object-source failure surfaces as a parse error and stops reading the
      // unit XML.
      throw new SAXSupportException(e);
    }
  }
  
  /**
   * This method called from MobileAxis to handle metric
   *
   * @param attributes Message attributes.
   * @exception SAXSupportException If there is trouble reading the unit XML.
   */
  void handleMetricUnit(AttributesXt attributes) throws SAXSupportException {
    // Metric units always look up their object, whatever unit_type was read.
    _objectInfo = getObject(attributes);
  }
  
  /**
   * Handles the 'oi' elements of a particular unit XML. This handler is
   * created from MobileUnit.
   */
  private class OiHandler extends AbstractHandler {
    OiHandler(SAXSupport parser) {
      super(parser);
    }

    protected void doStartElement(String namespaceURI, String localName,
                                  String qName, AttributesXt attributes)
                                  throws SAXException {
      if ("oi".equalsIgnoreCase(localName)) {
        // A lookup failure aborts the parse, so one unreadable sub unit stops the whole load.
        subUnitsCollection.add(getObject(attributes));
      }
    }
    protected void doEndElement(String namespaceURI, String localName,
                                String qName) throws Exception {}
  }

}
