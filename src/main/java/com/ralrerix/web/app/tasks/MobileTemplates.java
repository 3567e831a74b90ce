package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * A collection of layout templates for the mobile UI.
 * Each layout template, in turn, may have multiple states.
 *
 */
class MobileTemplates {
  
  // Of the strings put in this map, use 'key' property of the template as a key.
  private Map<String, MobileTemplate> _templatesMap;

  /**
   * Creates a new instance of MobileTemplates.
   */
  MobileTemplates() {
    init();
  }
  
  /**
   * Returns whether there is a page with a given identifier in the collection.
   * @param pageIDMobile The page identifier.
   * @return true if there is a page, false otherwise.
   */
  boolean contains(String pageIDMobile) {
    // Looks up by template key; a null or unknown key gives false.
    return _templatesMap.containsKey(pageIDMobile);
  }

  /**
   * Returns whether there is a page object in the collection.
   * @param pageObj The page object.
   * @return true if there is a pageObject, false otherwise.
   */
  boolean contains(MobileTemplate pageObj) {
    return _templatesMap.containsValue(pageObj);
  }
  
  /**
   * Returns a template state object given a layout name.
   * @param layoutKey The layout name.
   * @return The template state object.
   */
  MobileTemplate getTemplate(String layoutKey) {
    return _templatesMap.get(layoutKey);
  }
  
  /**
   * Returns the number of entries in the collection.
   * @return The amount of templates.
   */
  int size() {
    return _templatesMap.size();
  }
  
  private void init() {
    _templatesMap = new HashMap<String, MobileTemplate>();    
  }

  /**
   * Reads a portion of the MSTR layout XML and creates all templates binding them to this MobileTemplates object.
   * @param xmlTemplate Only the part of the layout XML starting with the first & ending with the last 'template' token.
   * @exception SAXException If there is a problem parsing the messages.
   */
  void loadXML(String xmlTemplate) throws SAXException {
    SAXSupport saxSupport = SAXSupport.getInstance();

    StateHandler stateHandler = new StateHandler();

    // Each parse adds to the same map without clearing it, so loading more XML merges with, and
    // may overwrite, templates already held.
    saxSupport.parse(xmlTemplate, stateHandler);
  }

  /**
   * SAXSupport for the 'template' token of the MSTR layout XML.
   */
  private class StateHandler extends AbstractHandler {
    protected void doStartElement(String uri, String localName, String qName,
      AttributesXt attributes) throws SAXException {
      // Only 'template' elements start a MobileTemplate; the match ignores case, and every other
      // element is left to the template's own handling or ignored.
      if ("template".equalsIgnoreCase(localName)) {
        MobileTemplate pageTemplateObj = new MobileTemplate();
        // The template takes over the parser for its own subtree, so it has to be fully read
        // before its key is asked for below.
        pageTemplateObj.handleTemplate(parser, localName, attributes);
        // Templates are keyed by their key property, so a later template with the same key
        // replaces the earlier one and size() counts distinct keys only.
        _templatesMap.put(pageTemplateObj.getKey(), pageTemplateObj);
      }
    }
  
    protected void doEndElement(String uri, String localName, String qName)
      throws Exception {}
  }
}
