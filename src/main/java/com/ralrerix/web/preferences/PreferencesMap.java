/*
 * Holds a named set of string preferences for one level and tracks whether it has unsaved changes.
 * Changes made through put, remove and clear set a dirty flag only when the contents actually
 * change, and every load and save path clears it. Values come from, and go back to, a properties
 * stream or a property on a property set. A property holds either the whole map as URL-encoded XML
 * made of pr elements (n and v attributes) under a prs element, or one value kept under a given
 * key. Optional sentinel strings stand in for null, so that an absent value can still be
 * persisted. Equality, hashing and ordering depend only on the name.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebLinkItem;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertySet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.SAXException;

abstract class PreferencesMap
  extends HashMap
  implements CachePref, Comparable
{
  private static final String CLASSNAME = "com.ralrerix.web.preferences.PreferencesMap";
  private String name; 
  private PreferenceLevel level; 
  private boolean isDirty; 
  /**
   * Strings that are treated as equal to null; only the first one is written when a null value is
   * persisted.
   */
  private String[] persistLinkItemValueForNull; 
  
  PreferencesMap(String name, PreferenceLevel level)
  {
    if (name == null) {
      throw new MSTRUncheckedException("Name cannot be null");
    }
    
    if (level == null) {
      throw new MSTRUncheckedException("Level cannot be empty");
    }
    this.name = name;
    this.level = level;
  }
  
  public PreferenceLevel getLevel()
  {
    return level;
  }
  
  /**
   * A sentinel value turns put into a remove. With sentinels {"X"} and "a" holding "1",
   * put("a","X") removes "a", sets the dirty flag and returns "1". An old value that equals a
   * sentinel is returned as null.
   */
  public Object put(Object key, Object value_in)
  {
    Object value = value_in;
    if (isNull(value)) {
      value = null;
    }
    // No null value is stored here; a null or sentinel value removes the key instead.
    Object old = value != null ? super.put(key, value) : super.remove(key);
    if (isNull(old)) {
      old = null;
    }
    if (value != null) {
      if (!value.equals(old))
      {
        setDirty(true);
      }
    } else if (old != null) {
      setDirty(true);
    }
    
    return old;
  }
  
  /**
   * Returns true for null or for any value that StringUtils.isEqual matches to one of the
   * sentinels.
   */
  private boolean isNull(Object value)
  {
    if (persistLinkItemValueForNull != null) {
      for (int i = 0; i < persistLinkItemValueForNull.length; i++) {
        if (StringUtils.isEqual(value, persistLinkItemValueForNull[i])) {
          return true;
        }
      }
    }
    return value == null;
  }
  
  public void clear()
  {
    // Sets the dirty flag only when there was something to drop, so clearing an empty map leaves a
    // clean map clean.
    if (!(isEmpty())) {
      setDirty(true);
      super.clear();
    }
  }
  
  public Object remove(Object key)
  {
    Object old = super.remove(key);
    if (old != null) {
      setDirty(true);
    }
    return old;
  }
  
  void setPersistValueForNull(String[] persistLinkItemValueForNull)
  {
    this.persistLinkItemValueForNull = persistLinkItemValueForNull;
  }
  
  /**
   * Replaces null with the first sentinel and passes any other value through; with no sentinels,
   * null stays null. Only element 0 is read, so an array that is set needs at least one entry.
   */
  String getPersistValue(String value_in)
  {
    String value = value_in;
    if ((value == null) && (persistLinkItemValueForNull != null)) {
      value = persistLinkItemValueForNull[0];
    }
    return value;
  }
  

  String getMapValue(String value_in)
  {
    String value = value_in;
    if (isNull(value)) {
      value = null;
    }
    return value;
  }
  
  /**
   * Merges the stream's entries into the current contents without removing existing keys, then
   * marks the map clean.
   */
  void load(InputStream stream)
    throws PreferencesException
  {
    Properties p = new Properties();
    try {
      p.load(stream);
    }
    catch (IOException ioe) {
      PreferencesException e = new PreferencesException(ioe);
      // The failure is logged here and then also thrown to the caller.
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.preferences.PreferencesMap", "load", "EXCEPTION", e);
      
      throw e;
    }
    super.putAll(p);
    setDirty(false);
  }
  
  void applyCustomizations(String xml)
    throws PreferencesException
  {}
  
  void load(WebLinkItem item, String psetName, String propName)
    throws PreferencesException
  {
    WebPropertySet pset = item.getPropertySets().getItemByName(psetName);
    load(pset, propName);
  }
  
  void load(WebLinkItem item, String psetName, String propName, String mapKey)
    throws PreferencesException
  {
    WebPropertySet pset = item.getPropertySets().getItemByName(psetName);
    load(pset, propName, mapKey);
  }
  
  /**
   * Reads the default value when the property is set to use its default. A null or empty value
   * adds nothing, but the map is still marked clean.
   */
  void load(WebPropertySet propertySet, String propName)
    throws PreferencesException
  {
    Properties p = new Properties();
    String encXML = null;
    WebProperty prop = propertySet.getItemByName(propName);
    encXML = getResolvedValue(prop);
    if (encXML != null) {
      initProperties(encXML, p);
    }
    super.putAll(p);
    setDirty(false);
  }
  
  void load(WebPropertySet propertySet, String propName, String mapKey)
    throws PreferencesException
  {
    // Unlike put, a null or sentinel value here is stored as a null mapping under mapKey rather
    // than removing that key.
    WebProperty prop = propertySet.getItemByName(propName);
    String value = getResolvedValue(prop);
    value = getMapValue(value);
    super.put(mapKey, value);
    setDirty(false);
  }
  
  void save(OutputStream os, String comments)
    throws PreferencesException
  {
    Properties p = new Properties();
    // The copy into Properties is needed because only Properties can write the store format.
    p.putAll(this);
    try {
      p.store(os, comments);
    }
    catch (IOException ioe) {
      PreferencesException e = new PreferencesException(ioe);
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.preferences.PreferencesMap", "save", "EXCEPTION", e);
      
      throw e;
    }
    setDirty(false);
  }
  
  void save(WebLinkItem item, String psetName, String propName, WebIServerSession session)
    throws PreferencesException
  {
    WebPropertySet pset = item.getPropertySets().getItemByName(psetName);
    save(pset, propName, session);
  }
  
  void save(WebLinkItem item, String psetName, String propName, String mapKey, WebIServerSession session)
    throws PreferencesException
  {
    WebPropertySet pset = item.getPropertySets().getItemByName(psetName);
    save(pset, propName, mapKey, session);
  }
  

  void save(WebPropertySet propertySet, String propName, WebIServerSession session)
    throws PreferencesException
  {
    // The copy is passed to the XML builder, which reads each key and value as a String.
    Map savePropsMap = new HashMap();
    savePropsMap.putAll(this);
    save(propertySet, propName, getPropertiesXML(savePropsMap), session);
  }
  
  void save(WebPropertySet propertySet, String propName, String propValue, WebIServerSession session)
    throws PreferencesException
  {
    WebProperty prop = propertySet.getItemByName(propName);
    save(prop, propValue, session);
  }
  
  /**
   * Null is first turned into the first sentinel. A value equal to the property's default switches
   * the property to use its default rather than storing a copy. The dirty flag is cleared only
   * after the session save succeeds; a WebObjectsException is wrapped instead.
   */
  void save(WebProperty prop, String propValue_in, WebIServerSession session)
    throws PreferencesException
  {
    String propValue = getPersistValue(propValue_in);
    if (StringUtils.isEqual(propValue, prop.getDefaultValue())) {
      prop.setUseDefault(true);
    } else {
      prop.setValue(propValue);
    }
    
    try
    {
      prop.save(session);
    } catch (WebObjectsException e) {
      throw new PreferencesException(e);
    }
    
    setDirty(false);
  }
  
  abstract void save(CacheHint cacheHint)
    throws PreferencesException;
  
  private static String getResolvedValue(WebProperty prop)
  {
    return prop.getUseDefault() ? prop.getDefaultValue() : prop.getValue();
  }
  
  /**
   * Builds <prs><pr n="key" v="value"/>…</prs> and URL-encodes it as UTF-8. A non-String key or
   * value causes a ClassCastException.
   */
  private String getPropertiesXML(Map savePropsMap)
  {
    StringBuffer ret = null;
    String encXML = null;
    
    Iterator i = savePropsMap.entrySet().iterator();
    XMLBuilder xmlBuilder = new XMLBuilder(128, false);
    xmlBuilder.addChild("prs");
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry)i.next();
      String propName = (String)entry.getKey();
      String propVal = (String)entry.getValue();
      xmlBuilder.addChild("pr");
      xmlBuilder.addAttribute("n", propName);
      xmlBuilder.addAttribute("v", propVal);
      xmlBuilder.closeElement();
    }
    xmlBuilder.closeElement();
    
    ret = xmlBuilder.getBuffer();
    encXML = ret.toString();
    


    try
    {
      encXML = WebURLEncoder.encode(encXML, "UTF-8");
    }
    catch (Exception exe) {}
    

    return encXML;
  }
  
  /**
   * Reverses getPropertiesXML. An empty or null input does nothing. Parse and encoding errors are
   * logged and not thrown, so props keeps whatever entries were added before the failure.
   */
  private void initProperties(String encXML, Properties props)
  {
    try
    {
      if ((encXML != null) && (encXML.length() > 0)) {
        String decXML = WebURLDecoder.decode(encXML, "UTF-8");
        PropParser parser = new PropParser(props);
        SAXSupport.getInstance().parse(decXML, parser);
      }
    } catch (SAXException e) {
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.preferences.PreferencesMap", "initProperties", "EXCEPTION", e);
    } catch (UnsupportedEncodingException e)
    {
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.preferences.PreferencesMap", "initProperties", "EXCEPTION", e);
    }
  }
  
  private static class PropParser extends AbstractHandler
  {
    Properties props;
    
    PropParser(Properties props_in)
    {
      props = props_in;
    }
    
    public void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
      throws SAXException
    {
      // Only pr elements at depth 2 are read; every other element, at any depth, is ignored.
      if ((depth != 2) || 
        (!("pr".equals(localName)))) {
        return;
      }
      props.put(attrs.getValue("n"), attrs.getValue("v"));
    }
    

    public void doEndElement(String uri, String localName, String qName)
      throws SAXException
    {}
  }
  
  String getName()
  {
    return name;
  }
  
  boolean isDefinition()
  {
    return false;
  }
  
  public boolean isDirty()
  {
    return isDirty;
  }
  
  public void setDirty(boolean dirty)
  {
    isDirty = dirty;
  }
  
  /**
   * Maps with the same name are equal whatever their level or contents; hashCode uses the same
   * name to stay consistent with this.
   */
  public boolean equals(Object obj)
  {
    if ((obj instanceof PreferencesMap)) {
      PreferencesMap pm = (PreferencesMap)obj;
      return name.equals(pm.name);
    }
    return false;
  }
  
  public int hashCode()
  {
    return name.hashCode();
  }
  
  public String toString()
  {
    return "[pmap " + name + "]=" + super.toString();
  }
  

  public int compareTo(Object o)
  {
    // Null or a non-PreferencesMap compares as 0, meaning equal.
    if ((o != null) && ((o instanceof PreferencesMap))) {
      PreferencesMap pm = (PreferencesMap)o;
      return getName().compareTo(pm.getName());
    }
    return 0;
  }
}
