/*
 * Turns a data explorer web event into changes on the attached DataExplorerBean. processRequest
 * reads the event from the request keys, checks its required arguments, stores the event, keys and
 * bean in fields, and dispatches by event ID to a browse, select or browse-with-path handler;
 * other IDs go to the parent handler. Each handler pulls its arguments through getArgumentValue
 * and calls setters on the bean in a fixed order, and the browse handler passes the element string
 * it parsed on to the search-pattern step. createBrowsePath is static and rebuilds a whole browse
 * path from one tilde-separated string.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.ReverseGeoCode;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebBrowseHierarchyItem;
import com.ralrerix.web.objects.WebBrowsePath;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

class DataExplorerEventHandlerImpl extends ObjectEventHandlerImpl
   implements EnumDataExplorerBeanEvents
{
  private static final String CLASSNAME = "com.ralrerix.web.beans.DataExplorerEventHandlerImpl";
  /**
   * Set at the start of each processRequest call and read by every helper below, so the helpers
   * work only after processRequest has filled _event, _keys and _deb.
   */
  private WebEvent _event;
  private RequestKeys _keys;
  private DataExplorerBean _deb;

  DataExplorerEventHandlerImpl()
  {
    setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_DATA_EXPLORER);
  }

  public boolean processRequest(RequestKeys keys) throws WebException {
    boolean result = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "processRequest", new Object[]{keys});
      }

      if (keys == null) {
        WebException e = new WebException("Null RequestKeys object.");
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "processRequest", "EXCEPTION", e);
        throw e;
      }
      // _keys is kept for setSearchPattern, which reads the raw latlng key that is not an event
      // argument.
      this._keys = keys;

      this._event = getWebEvent(this._keys);

      // When no event matches these keys, this handler does not take the request and reports false
      // instead of failing.
      if (this._event == null) {
        result = false;
        return result;
      }
      ((GenericWebEvent)this._event).validateRequiredArguments();
      int id = this._event.getID();
      // The attached component is cast without a check, so it must be a DataExplorerBean; null is
      // rejected just below.
      this._deb = ((DataExplorerBean)getWebComponent());

      if (this._deb == null) {
        WebException e = new WebException("Null FolderBean this event handler attached");
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "processRequest", "EXCEPTION", e);
        throw e;
      }
      setObjectBean(this._deb);
      switch (id) {
      case DATA_EXPLORER_EVENT_BROWSE:
        result = handleBrowseEvent();
        break;
      case DATA_EXPLORER_EVENT_SELECT:
        result = handleSelectEvent();
        break;
      case DATA_EXPLORER_EVENT_BROWSE_WITH_PATH:
        result = handleBrowseWithPathEvent();
        break;
      // Any other event ID goes to the parent handler; its return value is not used, so result
      // stays false for these events.
      default:
        super.processRequest(keys);
      }

      return result;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "processRequest", String.valueOf(result));
    }
  }

  private boolean handleBrowseEvent() throws WebException
  {
    boolean result = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "handleBrowseEvent");
      }

      setDimension();
      // The attribute ID is set inside this step before any element is added, because each element
      // is added under _deb.getAttributeID(). The element string it returns is what
      // setSearchPattern checks against a typed search, so this must run first.
      String attrPattern = setAttributeAndElements();
      setSearchPattern(attrPattern);
      setName();
      setBlockProperties();
      setDataSources();
      result = true;
      return result;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "handleBrowseEvent", String.valueOf(result));
    }
  }

  private boolean handleBrowseWithPathEvent() throws WebException
  {
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "handleBrowseWithPathEvent");
      }

      String pathString = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_BROWSE_PATH);
      String decodeString = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_IS_BROWSEPATH_ENCODED);

      boolean decode = false;
      if (decodeString != null)
      {
        // Boolean.valueOf accepts "true" in any case, and "1" is accepted too; any other value,
        // such as "yes", leaves decoding off.
        decode = (Boolean.valueOf(decodeString).booleanValue()) || ("1".equals(decodeString));
      }

      if (StringUtils.isEmpty(pathString)) {
        throw new WebException("Empty Browser Path");
      }

      // The built path replaces the bean's browse path as a whole. The search pattern is then
      // reset with an empty browse pattern, so only a latlng key or a typed pattern other than "*"
      // can set a non-empty one.
      WebBrowsePath path = createBrowsePath(this._deb, pathString, decode);
      this._deb.set(path);
      setSearchPattern("");
      setBlockProperties();
      setDataSources();
      return true;
    } catch (WebBeanException e) {
      WebException e1 = new WebException(e);
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "handleBrowseWithPathEvent", "EXCEPTION", e1);

      throw e1;
    } catch (WebException e) {
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "handleBrowseWithPathEvent", "EXCEPTION", e);

      throw e;
    }
  }

  /**
   * Block begin falls back to 1 when its argument is absent or empty, while block count keeps
   * whatever the bean already holds. A non-numeric value such as "abc" becomes a WebException
   * carrying the NumberFormatException.
   */
  private void setBlockProperties()
    throws WebException
  {
    String blockBeginStr = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_BLOCK_BEGIN);
    String blockCountStr = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_BLOCK_COUNT);
    if (StringUtils.isNotEmpty(blockBeginStr)) {
      try
      {
        this._deb.setBlockBegin(Integer.parseInt(blockBeginStr));
      }
      catch (NumberFormatException e) {
        WebException e1 = new WebException("Illegal argument for block begin " + blockBeginStr, e);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "setBlockProperties", "EXCEPTION", e1);

        throw e1;
      }
    } else {
      this._deb.setBlockBegin(1);
    }

    if (StringUtils.isNotEmpty(blockCountStr)) {
      try
      {
        this._deb.setBlockCount(Integer.parseInt(blockCountStr));
      }
      catch (NumberFormatException e) {
        WebException e1 = new WebException("Illegal argument for block count " + blockCountStr, e);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "setBlockProperties", "EXCEPTION", e1);

        throw e1;
      }
    }
  }

  private void setName() {
    String name = getArgumentValue(OBJECT_EVENT_ARGUMENT_OBJECT_NAME);
    if (StringUtils.isNotEmpty(name))
      this._deb.setObjectName(name);
  }

  /**
   * Unlike the name and block steps, this always overwrites the bean's data sources, even with
   * null when the argument is missing.
   */
  private void setDataSources() {
    String dataSources = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_DATA_SOURCES);

    this._deb.setDataSources(dataSources);
  }

  /**
   * Precedence is a latlng request key first, then a typed search pattern other than "*", then
   * browsePattern. Match case changes only when its argument is present: "true" in any case or "1"
   * turns it on, and any other value turns it off.
   */
  private void setSearchPattern(String browsePattern)
    throws WebException
  {
    String searchPattern = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_SEARCH_PATTERN);

    String matchCase = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_SEARCH_MATCH_CASE);
    if (StringUtils.isNotEmpty(matchCase)) {
      if ((Boolean.valueOf(matchCase).booleanValue()) || ("1".equals(matchCase)))
        this._deb.setSearchMatchCase(true);
      else {
        this._deb.setSearchMatchCase(false);
      }
    }

    String latlng = this._keys.getValue("latlng");
    if (StringUtils.isNotEmpty(latlng)) {
      this._deb.setSearchPattern(ReverseGeoCode.toSearchPattern(latlng));
    }
    else if ((searchPattern != null) && (!"*".equals(searchPattern)))
    {
      // A typed search and element selections in the same request are refused. For example,
      // elements "7~East" with search "ab" throws, while search "*" falls through and uses
      // "7~East" as the pattern.
      if (StringUtils.isNotEmpty(browsePattern)) {
        throw new WebException("Cannot add element filter while searching");
      }
      this._deb.setSearchPattern(searchPattern);
    }
    else
    {
      this._deb.setSearchPattern(browsePattern);
    }
  }

  /**
   * Adds each listed element to the bean's browse path under the current attribute ID. Returns the
   * raw elements string, which is null or empty when none were sent, for setSearchPattern.
   */
  private String setAttributeAndElements() throws WebException {
    String attrID = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_ATTRIBUTE_ID);
    String elements = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_ELEMENTS);
    if (StringUtils.isNotEmpty(attrID))
      this._deb.setAttributeID(attrID);
    if (StringUtils.isNotEmpty(elements))
    {
      StringTokenizer tokenizer = new StringTokenizer(elements, "\u001f");
      while (tokenizer.hasMoreTokens()) {
        String nextElement = tokenizer.nextToken();
        if (nextElement != null)
        {
          // Only the first "~" splits ID from name, so names may contain "~": "12~A~B" gives ID
          // "12" and name "A~B". An entry without "~" throws an unchecked
          // IllegalArgumentException.
          int delimiter = nextElement.indexOf("~");
          if (delimiter < 0) {
            throw new IllegalArgumentException("Invalid format for elements. Delimiter between ID and Name missing");
          }
          String elementID = nextElement.substring(0, delimiter);
          String elementName = nextElement.substring(delimiter + "~".length());
          this._deb.getBrowsePath().addElement(elementID, elementName, this._deb.getAttributeID());
        }
      }
    }
    return elements;
  }

  /**
   * Only a non-empty dimension argument changes the bean's object ID and object type; otherwise
   * both keep their earlier values.
   */
  private void setDimension() {
    String dimension = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_DIMENSION_ID);
    if (StringUtils.isNotEmpty(dimension)) {
      this._deb.setObjectID(dimension);
      this._deb.setObjectType(14);
    }
  }

  /**
   * Applies one selection to the bean according to the numeric select type, then resets the data
   * sources.
   */
  private boolean handleSelectEvent()
    throws WebException
  {
    boolean result = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "handleSelectEvent");
      }

      String selectedElement = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_SELECT_ID);
      String selectedElementTypeStr = getArgumentValue(DATA_EXPLORER_EVENT_ARGUMENT_SELECT_TYPE);
      // A missing or non-numeric type makes Integer.parseInt throw NumberFormatException, which is
      // not wrapped.
      int selectedElementType = Integer.parseInt(selectedElementTypeStr);

      WebBrowseHierarchyItem item = null;
      switch (selectedElementType) {
      case 14:
        this._deb.setObjectID(selectedElement);
        break;
      case 1048577:
        this._deb.setAttributeID(selectedElement);
        break;
      // This case looks the element up among those already selected in the browse path, makes its
      // attribute current and adds the element again under that attribute. An element with no
      // attribute is a WebException.
      case 1048576:
        item = null;
        try {
          WebElement selected = findElementInBrowsePath(selectedElement);
          WebAttribute selectedAttr = selected.getAttribute();
          if (selectedAttr != null) {
            this._deb.setAttributeID(selectedAttr.getID());
            this._deb.getBrowsePath().addElement(selected.getID(), selected.getDisplayName(), selectedAttr.getID());
          }
          else {
            throw new WebException("Attribute Information could not be retrieved for the element : " + selectedElement);
          }
        }
        catch (WebBeanException e) {
          throw new WebException(e);
        }
        break;
      // Any other type is an unchecked IllegalArgumentException rather than a WebException.
      default:
        throw new IllegalArgumentException("Invalid value (" + selectedElementType + ") passed for selected element type");
      }

      setDataSources();
      result = true;
      return result;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.DataExplorerEventHandlerImpl", "handleSelectEvent", String.valueOf(result));
    }
  }

  /**
   * Walks the browse hierarchy items in order and returns the first selected element whose key
   * matches. When no item has it, an IllegalArgumentException is thrown, so callers never get
   * null.
   */
  private WebElement findElementInBrowsePath(String element) throws WebBeanException
  {
    WebElement foundElement = null;
    WebBrowsePath path = this._deb.getBrowsePath();
    Iterator itr = path.getBrowseHierarchyItems().iterator();
    while (itr.hasNext()) {
      WebBrowseHierarchyItem item = (WebBrowseHierarchyItem)itr.next();
      foundElement = item.getSelectedWebElements().get(element);
      if (foundElement != null) {
        break;
      }
    }
    if (foundElement == null) {
      throw new IllegalArgumentException("The Element (" + element + ") does not exist in the browse path");
    }

    return foundElement;
  }

  private String getArgumentValue(int argumentKey)
  {
    return this._event.getArgumentValue(argumentKey);
  }

  // The path is "~"-separated: the dimension ID first, then pairs of
  // attribute info ("attributeID[,filterID]") and its selected elements.
  static WebBrowsePath createBrowsePath(DataExplorerBean dataExplorer, String path, boolean decode)
    throws WebBeanException, WebException
  {
    WebBrowsePath browsePath = null;
    if (!StringUtils.isEmpty(path))
    {
      String[] elements = StringUtils.split(path, "~");
      if (decode)
      {
        for (int i = 0; i < elements.length; i++)
        {
          // Encoded tildes are restored only after splitting, so a "~" inside a value stays as
          // "%7E" until this point.
          elements[i] = elements[i].replace("%7E", "~");
        }
      }
      int idx = 0;
      if (elements.length > 0)
      {
        // idx moves past the first slot even when it is empty, so an empty leading entry keeps the
        // current object ID but still starts a new browse path.
        if (StringUtils.isNotEmpty(elements[(idx++)]))
        {
          if (decode)
          {
            // %2C is replaced before %25, so an encoded "%2C" text, sent as "%252C", ends as "%2C"
            // rather than a comma.
            elements[0] = elements[0].replace("%2C", ",");
            elements[0] = elements[0].replace("%25", "%");
          }
          dataExplorer.setObjectID(elements[0]);
          dataExplorer.setObjectType(14);
        }
        browsePath = dataExplorer.createWebBrowsePath();
        if (elements.length > 1)
        {
          // For "D~A1~e1~A2" there are 4 entries: limit is 3, idx starts at 2, and the single pass
          // reads attribute 1 and elements 2, leaving idx at 4. With 5 entries limit is 5 and the
          // passes read pairs (1,2) and (3,4). An even count leaves one trailing attribute without
          // elements for the block below.
          int limit = elements.length % 2 == 0 ? elements.length - 1 : elements.length;

          idx++;
          while (idx < limit)
          {
            // Attribute and element entries are split on commas before decoding, so encoded commas
            // stay inside one value.
            String[] selectedAttributeInfo = StringUtils.split(elements[(idx - 1)], ",");

            if (decode)
            {
              for (int i = 0; i < selectedAttributeInfo.length; i++)
              {
                selectedAttributeInfo[i] = selectedAttributeInfo[i].replace("%2C", ",");

                selectedAttributeInfo[i] = selectedAttributeInfo[i].replace("%25", "%");
              }
            }

            String[] selectedElementInfo = StringUtils.split(elements[(idx++)], ",");

            if (decode) {
              for (int i = 0; i < selectedElementInfo.length; i++) {
                selectedElementInfo[i] = selectedElementInfo[i].replace("%2C", ",");

                selectedElementInfo[i] = selectedElementInfo[i].replace("%25", "%");
              }

            }

            WebBrowseHierarchyItem hierarchyItem = browsePath.add(StringUtils.split(selectedAttributeInfo[0], "\u001f")[0]);

            setAttributeFilter(selectedAttributeInfo, hierarchyItem);

            for (int i = 0; i < selectedElementInfo.length; i++) {
              String[] elementInfo = StringUtils.split(selectedElementInfo[i], "\u001f");
              hierarchyItem.add(elementInfo[0], elementInfo.length > 1 ? elementInfo[1] : "");
            }

            idx++;
          }
          if (elements.length % 2 == 0)
          {
            String[] selectedAttributeInfo = StringUtils.split(elements[(elements.length - 1)], ",");

            if (decode)
            {
              for (int i = 0; i < selectedAttributeInfo.length; i++) {
                selectedAttributeInfo[i] = selectedAttributeInfo[i].replace("%2C", ",");

                selectedAttributeInfo[i] = selectedAttributeInfo[i].replace("%25", "%");
              }

            }

            WebBrowseHierarchyItem hierarchyItem = browsePath.add(StringUtils.split(selectedAttributeInfo[0], "\u001f")[0]);

            setAttributeFilter(selectedAttributeInfo, hierarchyItem);
          }
        }
      }
    }
    return browsePath;
  }

  private static void setAttributeFilter(String[] attributeInfo, WebBrowseHierarchyItem browseHierarchyItem)
    throws WebException
  {
    // With exactly two attribute fields, the second is a filter ID that must match one of the
    // item's filters. Any other count clears the filter when the item has filters, and a failure
    // to clear is ignored.
    if (attributeInfo.length == 2)
      try {
        WebFilter filter = findFilter(browseHierarchyItem, attributeInfo[1]);
        browseHierarchyItem.setFilter(filter);
      } catch (WebObjectsException e) {
        throw new WebException(e);
      }
    else if (!browseHierarchyItem.getFilters().isEmpty())
      try {
        browseHierarchyItem.setFilter(null);
      }
      catch (WebObjectsException e)
      {
      }
  }

  private static WebFilter findFilter(WebBrowseHierarchyItem item, String id)
  {
    for (Enumeration e = item.getFilters().elements(); e.hasMoreElements(); ) {
      WebFilter filter = (WebFilter)e.nextElement();
      if (filter.getID().equals(id)) {
        return filter;
      }
    }
    // Not finding the ID is an unchecked exception that setAttributeFilter does not catch, so it
    // escapes createBrowsePath.
    throw new MSTRUncheckedException("Could not find filter " + id + " on attribute " + item.getID() + ":" + item.getDisplayName());
  }
}
