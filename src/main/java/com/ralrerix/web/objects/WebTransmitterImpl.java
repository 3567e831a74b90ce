/*
 * Represents a transmitter as an object info of type 35 whose names and descriptions are stored
 * per locale, keyed by the session's locale ID as a decimal string. Name and description accessors
 * read and write only the entry for the current session locale. getXML writes every locale entry
 * into an "oi" element, plus a "def" element carrying the transmission type and the delivery and
 * transformation settings strings. Subclasses build those strings with addProperty and override
 * the generate and restore hooks. save files the object under a fixed folder.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.XMLBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebTransmitterImpl extends WebObjectInfoImpl
  implements WebTransmitter
{
  private int transmissionType;
  private Map<String, String> nameMap;
  private Map<String, String> descMap;
  /**
   * Folder ID under which transmitters are saved; getXML also writes it as parent_id.
   */
  private static final String TRANSMITTER_CONFIG_FOLDER = "505DB510426B2B9AAA4043BC0D21A57A";
  protected String deliverySettings;
  private String transformationSettings;
  protected static final String PROPERTY_VALUE_SEPERATOR = "++++";
  protected static final String PROPERTY_SEPERATOR = "***";

  public WebTransmitterImpl(WebObjectsFactory factory, int transmissionType)
  {
    super(factory, 35);
    setTransmissionType(transmissionType);
    // The name and description maps are created only in init, so setName and setDescription fail
    // if they run before it.
    init();
  }

  public WebTransmitterImpl(WebObjectsFactory factory, String id, int transmissionType)
  {
    super(factory, id, 35);

    setTransmissionType(transmissionType);
    init();
  }

  void init() {
    this.nameMap = new HashMap();
    this.descMap = new HashMap();
  }

  protected String addProperty(String name, String value)
  {
    // Each pair is name, "++++", value, then "***"; for example addProperty("a", "b") gives
    // "a++++b***", and appending addProperty("c", 3) gives "a++++b***c++++3***".
    return name + "++++" + value + "***";
  }

  protected String addProperty(String name, boolean value)
  {
    return name + "++++" + (value ? "true" : "false") + "***";
  }

  protected String addProperty(String name, int value)
  {
    return name + "++++" + Integer.toString(value) + "***";
  }

  public int getTransmissionType()
  {
    return this.transmissionType;
  }

  public void setTransmissionType(int transmissionType) { this.transmissionType = transmissionType; }

  public String getName()
  {
    // Looks up the entry for the current session locale, for example key "1033" for locale ID
    // 1033, and returns null when that locale has no name.
    return this.nameMap.containsKey(Integer.toString(this.factory.getIServerSession().getLocaleID())) ? this.nameMap.get(Integer.toString(this.factory.getIServerSession().getLocaleID())) : null;
  }

  public void setName(String name)
  {
    this.nameMap.put(Integer.toString(this.factory.getIServerSession().getLocaleID()), name);
  }

  public String getDescription() {
    if (this.descMap != null) {
      // Returns null when the current locale has no description.
      return this.descMap.containsKey(Integer.toString(this.factory.getIServerSession().getLocaleID())) ? this.descMap.get(Integer.toString(this.factory.getIServerSession().getLocaleID())) : null;
    }
    return null;
  }

  public void setDescription(String description) {
    this.descMap.put(Integer.toString(this.factory.getIServerSession().getLocaleID()), description);
  }

  public Map<String, String> getNameMap() {
    return this.nameMap;
  }

  /**
   * Merges into the existing map rather than replacing it: keys in the argument overwrite the same
   * locales, and other locales are kept.
   */
  protected void setNameMap(Map<String, String> map) {
    Iterator keys = map.keySet().iterator();

    while (keys.hasNext()) {
      String key = (String)keys.next();
      this.nameMap.put(key, map.get(key));
    }
  }

  protected void setDescMap(Map<String, String> map) {
    Iterator keys = map.keySet().iterator();

    while (keys.hasNext()) {
      String key = (String)keys.next();
      this.descMap.put(key, map.get(key));
    }
  }

  public Map<String, String> getDescMap() {
    return this.descMap;
  }

  private String getTransmitterConfigFolder() {
    return "505DB510426B2B9AAA4043BC0D21A57A";
  }

  public String getDeliverySettings() {
    return this.deliverySettings;
  }

  public void setDeliverySettings(String deliverySettings) {
    this.deliverySettings = deliverySettings;
  }

  public String getTransformationSettings() {
    return this.transformationSettings;
  }

  public void setTransformationSettings(String transformationSettings) {
    this.transformationSettings = transformationSettings;
  }

  public String getXML()
  {
    XMLBuilder builder = new XMLBuilder();
    builder.addChild("oi");
    builder.addAttribute("did", getID());
    builder.addAttribute("tp", getType());
    builder.addAttribute("stp", 2304);
    builder.addAttribute("parent_id", getTransmitterConfigFolder());

    builder.addChild("n");
    Iterator keys;
    // One "e" child per locale, holding the locale key in lcl and the name in n.
    for (keys = this.nameMap.keySet().iterator(); keys.hasNext(); ) { String locale = (String)keys.next();
      builder.addChildTo("n", "e").addAttribute("lcl", locale).addAttribute("n", this.nameMap.get(locale));
      builder.closeElement();
    }
    builder.closeElement();

    builder.addChild("des");

    for (keys = this.descMap.keySet().iterator(); keys.hasNext(); ) { String locale = (String)keys.next();
      String description = this.descMap.get(locale);
      // A null description is written as an empty string, so every locale entry gets an n
      // attribute.
      String value = description != null ? description : "";

      builder.addChildTo("des", "e").addAttribute("lcl", locale).addAttribute("n", value);

      builder.closeElement();
    }
    builder.closeElement();

    builder.addChild("def").addAttribute("tmt", getTransmissionType());
    builder.addAttribute("tg", "");
    builder.addAttribute("mct", "1800000");
    // The dlss and tfss attributes come from the generate hooks, which return a single space
    // unless a subclass overrides them.
    builder.addAttribute("dlss", generateDeliverySettings()).addAttribute("tfss", generateTransformationSettings());
    builder.addAttribute("lbn", "");
    builder.addChildTo("def", "sect");
    builder.closeElement();

    builder.closeElement();

    builder.addChild("pgv");
    builder.closeElement();

    builder.addChild("mcms");
    // closeAll closes the open mcms element and the enclosing oi element.
    builder.closeAll();
    return builder.getBuffer().toString();
  }

  String generateTransformationSettings()
  {
    return " ";
  }

  String generateDeliverySettings()
  {
    return " ";
  }

  public void restoreSettings()
  {
    // Delivery settings are restored before transformation settings.
    restoreDeliverySettings();
    restoreTransformationSettings();
  }

  void restoreTransformationSettings()
  {
  }

  void restoreDeliverySettings()
  {
  }

  public void save()
    throws WebObjectsException, IllegalArgumentException
  {
    save(false);
  }

  public void save(boolean overwrite)
    throws WebObjectsException, IllegalArgumentException
  {
    WebObjectSource objectSource = this.factory.getObjectSource();
    // The folder is fetched by its fixed ID with type 8 and must be a WebFolder.
    WebFolder folder = (WebFolder)objectSource.getObject(getTransmitterConfigFolder(), 8);

    // Saved under the name for the current session locale, which is null if none was set.
    objectSource.saveAs(this, getName(), folder, overwrite);
  }
}
