/*
 * Keeps a monitor's type and its ordered list of monitor fields, and writes and reads them as a
 * "monitor" XML element. Every public read or edit first calls ensureUnCaching, which asks the
 * base class to uncache only while no local edit is pending. Each edit goes through setModified
 * with an EnumModificationType code and a name, and that call passes the change on to the
 * subclass's flushInternalCache. The forState field is set only while saveXMLState runs, so the
 * mod and exis attributes appear in state output only. handleBody and MonitorHandler rebuild the
 * list from that same element on parse.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class WebMonitorImpl
  extends WebObjectInfoImpl
  implements WebMonitor
{
  /**
   * Set from the "mtype" attribute in handleBody and written back as "mtype" by buildXMLBody.
   */
  int _monitorType;

  /**
   * Codes passed as modType to setModified and on to flushInternalCache; the methods here use the
   * literals 0 (add), 1 (remove), 5 (property value, from WebMonitorPropertyImpl) and 6 (monitor
   * change).
   */
  static class EnumModificationType
  {
    static final int ADD_FIELD = 0;
    static final int REMOVE_FIELD = 1;
    static final int CHANGE_FIELD_VALUE = 2;
    static final int ADD_PROPERTY = 3;
    static final int REMOVE_PROPERTY = 4;
    static final int CHANGE_PROPERTY_VALUE = 5;
    static final int CHANGE_MONITOR_VALUE = 6;
  }

  /**
   * Parses the children of a "monitor" element once handleBody has reset the field list.
   */
  private class MonitorHandler extends AbstractHandler
  {
    MonitorHandler(SAXSupport parser) {
      super(parser);
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException
    {
      WebMonitorFieldImpl monitorField;

      // Only "monitor_field" elements at depth 1 are taken; any other element or depth is ignored.
      if ((depth == 1) && (localName.equals("monitor_field")))
      {
        monitorField = new WebMonitorFieldImpl(WebMonitorImpl.this);
        monitorField.doStart(parser, localName, attrs);

        // Appended directly, not through add, so parsed fields do not set _modified or call
        // flushInternalCache.
        WebMonitorImpl.this._monitorFields.add(monitorField);
      }
    }

    protected void doEndElement(String uri, String localName, String qName) throws SAXException
    {
    }
  }

  /**
   * True after any local edit; it stops ensureUnCaching from uncaching again and makes isDirty
   * report true.
   */
  private boolean _modified = false;
  /**
   * Field objects in order; add keeps names unique by replacing any field that has the same name.
   */
  private ArrayList _monitorFields;
  /**
   * Read by buildXMLBody(WebXMLBuilder); true only inside saveXMLState, and reset in its finally
   * block.
   */
  private boolean forState = false;

  /**
   * Holds the "exis" value from the last parse so restoreXMLState and restoreState can apply it
   * again after their base call returns.
   */
  private boolean isExisting = false;
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebMonitorImpl";

  /**
   * Both constructors end in reset, so a new monitor starts with an empty field list and _modified
   * false.
   */
  WebMonitorImpl(WebObjectsFactory fact, String name)
  {
    super(fact, name, 20);

    reset();
  }

  WebMonitorImpl(WebObjectsFactory fact) {
    super(fact, 20);

    reset();
  }

  /**
   * Swaps in a new empty list instead of clearing the old one, and clears the edit flag.
   */
  void reset() {
    this._monitorFields = new ArrayList();
    this._modified = false;
  }

  /**
   * Guards every read and edit in this class.
   */
  void ensureUnCaching()
  {
    // Once _modified is true the base uncache is skipped, so after the first edit later calls
    // leave the field list as it is.
    if ((!this._modified) && (isPopulatable()))
      super.unCache();
  }

  public int getMonitorType()
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "getMonitorType", "ENTRY");
    }
    try
    {
      ensureUnCaching();
      return this._monitorType;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "getMonitorType", "RETURN", String.valueOf(this._monitorType));
    }
  }

  /**
   * Returns -1 only when ensureUnCaching throws, and only the log sees it.
   */
  public int size()
  {
    int ret = -1;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "size", "ENTRY");
    }
    try
    {
      ensureUnCaching();

      ret = this._monitorFields.size();
      return ret;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "size", "RETURN", String.valueOf(ret));
    }
  }

  /**
   * Makes a new field and stores it by name. With fields [a, b], add("b") replaces index 1 and
   * keeps size 2, while add("c") appends and gives size 3.
   */
  public WebMonitorField add(String fName)
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "add", "ENTRY", fName);
    }

    WebMonitorFieldImpl monitorField = null;
    try
    {
      ensureUnCaching();

      monitorField = new WebMonitorFieldImpl(this, fName);

      int ind = indexOfField(fName);
      if (ind > -1)
      {
        this._monitorFields.set(ind, monitorField);
      }
      else this._monitorFields.add(monitorField);

      // Records an ADD_FIELD change (0) whether the field replaced an old one or was appended.
      setModified(true, 0, fName);

      return monitorField;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "add", "RETURN", String.valueOf(monitorField));
    }
  }

  /**
   * Linear search that returns the first index whose name equals fName, or -1; a null fName throws
   * NullPointerException from equals.
   */
  private int indexOfField(String fName)
  {
    int ret = -1;
    WebMonitorField wmField = null;

    ensureUnCaching();
    for (int i = 0; i < this._monitorFields.size(); i++)
    {
      wmField = (WebMonitorField)this._monitorFields.get(i);

      if (fName.equals(wmField.getName())) {
        ret = i;
        break;
      }
    }
    return ret;
  }

  /**
   * Same search as indexOfField, but it returns the field and throws IllegalArgumentException on a
   * miss, which includes an empty list.
   */
  public WebMonitorField getItemByName(String fName) throws IllegalArgumentException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "getItemByName", "ENTRY", fName);
    }

    WebMonitorField monitorField = null;
    try
    {
      ensureUnCaching();

      for (int i = 0; i < this._monitorFields.size(); i++)
      {
        monitorField = (WebMonitorField)this._monitorFields.get(i);

        if (fName.equals(monitorField.getName())) {
          return monitorField;
        }
      }

      throw new IllegalArgumentException("Item with given name not found in collection.");
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "getItemByName", "RETURN", monitorField);
    }
  }

  /**
   * Out-of-range indexes throw IndexOutOfBoundsException from ArrayList.get.
   */
  public WebMonitorField get(int ind)
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "get", "ENTRY", String.valueOf(ind));
    }

    WebMonitorField monitorField = null;
    try
    {
      ensureUnCaching();

      monitorField = (WebMonitorField)this._monitorFields.get(ind);

      return monitorField;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "get", "RETURN", monitorField);
    }
  }

  public WebMonitorField remove(int ind)
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "remove", "ENTRY", String.valueOf(ind));
    }

    WebMonitorField monitorField = null;
    try
    {
      ensureUnCaching();
      monitorField = (WebMonitorField)this._monitorFields.remove(ind);

      // Records a REMOVE_FIELD change (1) under the name of the field that was taken out.
      setModified(true, 1, monitorField.getName());
      return monitorField;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "remove", "RETURN", monitorField);
    }
  }

  public boolean remove(WebMonitorField field)
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "remove", "ENTRY", field);
    }

    boolean ret = false;
    try
    {
      ensureUnCaching();
      ret = this._monitorFields.remove(field);

      // Records REMOVE_FIELD for field's name whatever the remove returned.
      setModified(true, 1, field.getName());
      return ret;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "remove", "RETURN", String.valueOf(ret));
    }
  }

  public boolean isEmpty()
  {
    boolean ret = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "isEmpty", "ENTRY");
    }
    try
    {
      ensureUnCaching();
      ret = this._monitorFields.isEmpty();
      return ret;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "isEmpty", "RETURN", String.valueOf(ret));
    }
  }

  /**
   * The enumeration reads the live list, so edits made while enumerating affect it.
   */
  public Enumeration elements()
  {
    this.ensureUnCaching();
    return Collections.enumeration(this._monitorFields);
  }

  public void populate()
    throws WebObjectsException
  {
    try
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering("com.ralrerix.web.objects.WebMonitorImpl", "populate");
      super.populate();

      // Uncaches after every populate, even when local edits are pending.
      super.unCache();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.WebMonitorImpl", "populate");
    }
  }

  public void populate(String id)
    throws WebObjectsException
  {
    try
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebMonitorImpl", "populate", new Object[] { id });
      }
      super.populate(id);

      super.unCache();

      // A populate by id counts as a monitor change (6), so isDirty becomes true afterward.
      setModified(true, 6, id);
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.WebMonitorImpl", "populate");
    }
  }

  /**
   * Calls flushInternalCache only when value is true; false just clears the flag, so modType and
   * modelInf are ignored then.
   */
  void setModified(boolean value, int modType, String modelInf)
  {
    this._modified = value;

    if (this._modified) {
      flushInternalCache(modType, modelInf);
    }
  }

  /**
   * Subclasses get an EnumModificationType code and the name of the changed field, property or
   * monitor.
   */
  abstract void flushInternalCache(int updatedNodeType, String updatedNodeName);

  public String getXML(boolean forState)
  {
    String strRet = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorImpl", "getXML", "ENTRY", String.valueOf(forState));
    }
    try
    {
      // 1024 is the starting buffer size; forState goes to the builder and is not stored in the
      // forState field.
      WebXMLBuilder xml = new WebXMLBuilder(1024, forState);
      super.buildXML(xml);
      return xml.getBuffer().toString();
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.WebMonitorImpl", "getXML", strRet);
    }
  }

  public String getXML()
  {
    return getXML(false);
  }

  /**
   * Used on the base class build path, where state output depends on the forState field.
   */
  void buildXMLBody(WebXMLBuilder xml)
  {
    buildXMLBody(xml, this.forState);
  }

  /**
   * Writes mtype, then mod and exis as "1"/"0" when forState is set, then fc and one child per
   * field. With two fields and forState false the output is a monitor element with mtype and
   * fc="2" and two field children.
   */
  void buildXMLBody(WebXMLBuilder xml, boolean forState)
  {
    WebMonitorFieldImpl monitorField = null;
    ensureUnCaching();
    xml.addChild("monitor");
    xml.addAttribute("mtype", this._monitorType);
    if (forState) {
      xml.addAttribute("mod", this._modified ? "1" : "0");
      xml.addAttribute("exis", isPopulatable() ? "1" : "0");
    }
    // The null check also covers a list that is empty, and both cases write fc="0".
    if ((this._monitorFields != null) && (this._monitorFields.size() > 0)) {
      xml.addAttribute("fc", this._monitorFields.size());
      for (int j = 0; j < this._monitorFields.size(); j++) {
        monitorField = (WebMonitorFieldImpl)this._monitorFields.get(j);
        monitorField.buildXMLBody(xml);
      }
    }
    else {
      xml.addAttribute("fc", 0);
    }xml.closeElements("monitor", true);
  }

  /**
   * Reverses buildXMLBody for a "monitor" element; other element names are ignored.
   */
  void handleBody(SAXSupport parser, String ln, AttributesXt attr) throws SAXException
  {
    if (ln.equals("monitor"))
    {
      // Drops the old fields before the children are parsed into a new list.
      reset();

      // Integer.parseInt throws NumberFormatException if "mtype" is missing or not a number.
      this._monitorType = Integer.parseInt(attr.getValue("mtype"));

      String strExis = attr.getValue("exis");
      String strMod = attr.getValue("mod");

      // exis and mod are written only in state output, so plain XML leaves populatable and
      // _modified as reset left them.
      if (strExis != null) {
        this.isExisting = "1".equals(strExis);
        setPopulatable(this.isExisting);
      }

      if (strMod != null) {
        this._modified = "1".equals(strMod);
      }

      // Only constructed and never pushed here; construction alone is relied on to hook it to the
      // parser.
      MonitorHandler monitorHandler = new MonitorHandler(parser);
    }
  }

  /**
   * Both overloads set forState around buildXML so the state attributes are written, and reset it
   * in finally even if the build throws.
   */
  protected void saveXMLState(StringBuffer xml, int detailLvl) throws UnsupportedOperationException
  {
    WebXMLBuilder builder = new WebXMLBuilder(xml);
    this.forState = true;
    try {
      buildXML(builder);
    }
    finally {
      this.forState = false;
    }
  }

  protected void saveXMLState(WebXMLBuilder xml, int detailLvl)
  {
    this.forState = true;
    try
    {
      buildXML(xml);
    }
    finally
    {
      this.forState = false;
    }
  }

  /**
   * The base populate parses the XML through handleBody, and then the saved exis value is applied
   * again.
   */
  protected void restoreXMLState(String xml) throws SAXException
  {
    try
    {
      super.populate(xml);
      // isExisting keeps its earlier value when the parsed XML had no exis attribute.
      setPopulatable(this.isExisting);
    } catch (WebObjectsException e) {
      throw new SAXException(e);
    }
  }

  /**
   * Returns false instead of throwing when any exception occurs while the embedded content is
   * handled.
   */
  public boolean restoreState(SAXSupport parser, String ns, String ln, String qn, Attributes attrs)
  {
    try
    {
      super.handleEmbedded(parser);

      setPopulatable(this.isExisting);
    }
    catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * True when the base object is dirty or a local edit is pending.
   */
  public boolean isDirty()
  {
    return (super.isDirty()) || (this._modified);
  }

  void markAsUnmodified() {
    super.markAsUnmodified();
    // Passes false, so no flush happens and the -1 and null are never used.
    setModified(false, -1, null);
  }

  /**
   * A rename counts as a monitor change (6) under the new name.
   */
  void setNameImpl(String value)
  {
    super.setNameSpecial(value);
    setModified(true, 6, value);
  }

  /**
   * One routine both writes and reads: a non-null input means restore. Both branches must keep the
   * same order, the id string first and then the populatable boolean.
   */
  protected void doFlatState(FlatStateSerializer flatState, int alteration, FlatStateTokenizer input)
  {
    boolean restoring = input != null;
    if (restoring)
      setDssIDInternally(input.nextStr());
    else {
      flatState.addStr(getDssIDInternally());
    }
    if (restoring)
      setPopulatable(input.nextBoolean());
    else
      flatState.addBoolean(isPopulatable());
  }
}
