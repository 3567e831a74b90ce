/*
 * Holds a device's transmission type, output format flags, transmitter, encryption levels and
 * per-locale names and descriptions, and turns them into the object XML used to save it. Each
 * constructor calls init to reset the flags, maps and settings strings. Format flags travel as a
 * bit mask inside the transformation settings string: generateTransformationSettings packs them
 * for getXML, and restoreSettings unpacks a string given to setTransformationSettings. save needs
 * a transmitter that has an ID and stores the device in a fixed configuration folder; delete
 * refuses while addresses depend on the device.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class serves as the base class of other device objects, such as printer
 * device and email device.
 * 
 * @exclude
 */
class WebDeviceImpl extends WebObjectInfoImpl
  implements WebDevice
{
  private int transmissionType;
  private boolean supportPlaintextFormat;
  private boolean spportHTMLFormat;
  private boolean supportHTMLImages;
  private boolean supportExcelFormat;
  private boolean supportPDFFormat;
  protected WebTransmitter transmitter;
  
  /**
   * Keys are locale IDs as decimal strings, as setName and setDescription write them from the
   * session's locale ID; values are the text for that locale.
   */
  private Map<String, String> nameMap;
  private Map<String, String> descMap;
  protected String deliverySettings;
  /**
   * Read only by restoreTransformationSettings; getXML regenerates the settings from the current
   * flags instead of using this field.
   */
  private String transformationSettings;
  private int deviceEncryptionLevel = 0;
  private int preferredEncryptionLevel = 0;
  
  /**
   * Folder ID used as parent_id in getXML and as the folder that save stores the device into.
   */
  private static final String DEVICE_CONFIG_FOLDER = "AB31C060463A9C776B7EF597602B7994";
  protected static final String SUPPORTED_FORMAT_TYPES = "FormatTypes";
  protected static final String PROPERTY_SEPERATOR = "***";
  protected static final String PROPERTY_VALUE_SEPERATOR = "++++";
  /**
   * Written at the start of the transformation settings string, ahead of the property entries.
   */
  protected static final String DELIMITER = "EndDelimiter***BeginDelimiter++++***";

  WebDeviceImpl(WebObjectsFactory factory) {
    super(factory, 9);

    init();
  }

  /*
   * Creates a new <code>WebDevice</code>. This is not intended for general
   * public use; use <code>WebObjectSource.create</code> to create new
   * <code>WebDevice</code> objects.
   * 
   * @param factory The <code>WebObjectsFactory</code> from which this
   * <code>WebDeviceImpl</code> will draw its helper and the object source.
   * 
   * @param name <code>WebDevice</code> name.
   * 
   * @param type Numeric type identifier of the device.
   */
  WebDeviceImpl(WebObjectsFactory factory, String name, int type)
  {
    super(factory, name, type);

    init();
  }

  WebDeviceImpl(WebObjectsFactory factory, int type) {
    super(factory, type);

    init();
  }

  /**
   * Turns the format flags off and sets the transmission type to 0, the maps to empty and the
   * settings strings to empty; the encryption levels are not touched here and keep their field
   * defaults.
   */
  void init()
  {
    this.transmissionType = 0;
    this.supportPlaintextFormat = false;
    this.spportHTMLFormat = false;
    this.supportHTMLImages = false;
    this.supportExcelFormat = false;
    this.supportPDFFormat = false;

    this.nameMap = new HashMap();
    this.descMap = new HashMap();
    this.deliverySettings = "";
    this.transformationSettings = "";
  }

  public int getDeviceEncryptionLevel() {
    return this.deviceEncryptionLevel;
  }

  public void setDeviceEncryptionLevel(int level) {
    this.deviceEncryptionLevel = level;
  }

  public int getPreferredEncryptionLevel() {
    return this.preferredEncryptionLevel;
  }

  public void setPreferredEncryptionLevel(int level) {
    this.preferredEncryptionLevel = level;
  }

  /**
   * Each entry is name, value separator, value, property separator; for example
   * addProperty("FormatTypes", 13) gives "FormatTypes++++13***".
   */
  protected String addProperty(String ppName, String ppValue) {
    return ppName + "++++" + ppValue + "***";
  }

  protected String addProperty(String ppName, boolean ppValue) {
    return ppName + "++++" + (ppValue ? "true" : "false") + "***";
  }

  protected String addProperty(String ppName, int ppValue) {
    return ppName + "++++" + Integer.toString(ppValue) + "***";
  }

  public void setName(String name)
  {
    // Stored both through setNameInternally and in nameMap under the session's current locale, so
    // entries for other locales stay in place.
    setNameInternally(name);
    this.nameMap.put(Integer.toString(this.factory.getIServerSession().getLocaleID()), name);
  }

  /**
   * Returns the entry for the session locale, otherwise the base class name; unlike
   * getDescription, there is no fallback to the default locale.
   */
  public String getName()
  {
    String name = null;
    if (this.nameMap != null) {
      name = this.nameMap.containsKey(Integer.toString(this.factory.getIServerSession().getLocaleID())) ? this.nameMap.get(Integer.toString(this.factory.getIServerSession().getLocaleID())) : null;
    }

    if (name == null) name = super.getName();

    return name;
  }

  public void setDescription(String description)
  {
    setDescInternally(description);
    this.descMap.put(Integer.toString(this.factory.getIServerSession().getLocaleID()), description);
  }

  /**
   * Tries the session locale, then the JVM default locale converted to an LCID, then the base
   * class description.
   */
  public String getDescription()
  {
    String desc = null;
    String localDesc = null;
    String defaultLocaleDesc = null;
    if (this.descMap != null) {
      localDesc = this.descMap.get(Integer.toString(this.factory.getIServerSession().getLocaleID()));
      defaultLocaleDesc = this.descMap.get(ErrorMsgLib.convertJavaLocaleToLCID(Locale.getDefault()));
      desc = localDesc != null ? localDesc : defaultLocaleDesc;
    }

    if (desc == null) desc = super.getDescription();

    return desc;
  }

  protected void setNameMap(Map<String, String> m) {
    // Entries are merged into the existing map and replace values for keys already present; keys
    // absent from m are kept.
    for (String key : m.keySet())
      this.nameMap.put(key, m.get(key));
  }

  public Map<String, String> getNameMap()
  {
    return this.nameMap;
  }

  protected void setDescMap(Map<String, String> m) {
    for (String key : m.keySet())
      this.descMap.put(key, m.get(key));
  }

  public Map<String, String> getDescMap()
  {
    return this.descMap;
  }

  public void setDeliverySettings(String dlvSettings) {
    this.deliverySettings = dlvSettings;
  }

  public void setTransformationSettings(String tffSettings) {
    this.transformationSettings = tffSettings;
  }

  public int getTransmissionType() {
    return this.transmissionType;
  }

  public void setTransmissionType(int type) {
    this.transmissionType = type;
  }

  public boolean IsSupportPlaintextFormat() {
    return this.supportPlaintextFormat;
  }

  public void setSupportPlaintextFormat(boolean isSupport) {
    this.supportPlaintextFormat = isSupport;
  }

  public boolean IsSupportHTMLFormat() {
    return this.spportHTMLFormat;
  }

  public void setSupportHTMLFormat(boolean isSupport) {
    this.spportHTMLFormat = isSupport;
  }

  public boolean IsSupportHTMLImages() {
    return this.supportHTMLImages;
  }

  public void setSupportHTMLImages(boolean isSupport) {
    this.supportHTMLImages = isSupport;
  }

  public boolean IsSupportExcelFormat() {
    return this.supportExcelFormat;
  }

  public void setSupportExcelFormat(boolean isSupport) {
    this.supportExcelFormat = isSupport;
  }

  public boolean IsSupportPDFFormat() {
    return this.supportPDFFormat;
  }

  public void setSupportPDFFormat(boolean isSupport) {
    this.supportPDFFormat = isSupport;
  }

  private String getDeviceConfigFolder() {
    return DEVICE_CONFIG_FOLDER;
  }

  public WebTransmitter getTransmitter() {
    return this.transmitter;
  }

  public void setTransmitter(String transmitterName)
  {
    // The new transmitter takes the current transmission type, so set the type before calling
    // this.
    this.transmitter = new WebTransmitterImpl(this.factory, transmitterName, this.transmissionType);
  }

  public void setTransmitter(WebTransmitter transmitter) {
    this.transmitter = transmitter;
  }

  String generateDeliverySettings() {
    return null;
  }

  protected String generateTransformationSettings() {
    StringBuffer strBuff = new StringBuffer();
    // bit flags: 1 plain text, 2 Excel, 4 PDF, 8 HTML without images, 0x10 HTML with images
    int typeValue = IsSupportPlaintextFormat() ? 1 : 0;
    typeValue = IsSupportExcelFormat() ? typeValue | 0x2 : typeValue;
    typeValue = IsSupportPDFFormat() ? typeValue | 0x4 : typeValue;
    typeValue = IsSupportHTMLImages() ? typeValue | 0x10 : typeValue;
    // HTML without images sets 8 only when images are off: text, PDF and HTML give 1|4|8 = 13,
    // while the same with images gives 1|4|0x10 = 21.
    typeValue = (IsSupportHTMLFormat()) && (!IsSupportHTMLImages()) ? typeValue | 0x8 : typeValue;

    // With the example flags, the result is
    // "EndDelimiter***BeginDelimiter++++***FormatTypes++++13***".
    strBuff.append("EndDelimiter***BeginDelimiter++++***");
    strBuff.append(addProperty("FormatTypes", typeValue));
    return strBuff.toString();
  }

  /**
   * Builds an oi element with ID, type, subtype 2304 and the config folder as parent, one e entry
   * per locale key under n and under des, and a def element whose settings attributes are computed
   * at call time.
   */
  public String getXML() {
    XMLBuilder xmlBuilder = new XMLBuilder();
    xmlBuilder.addChild("oi");
    xmlBuilder.addAttribute("did", getID());
    xmlBuilder.addAttribute("tp", getType());
    xmlBuilder.addAttribute("stp", 2304);
    xmlBuilder.addAttribute("parent_id", getDeviceConfigFolder());
    xmlBuilder.addChild("n");
    for (String key : this.nameMap.keySet()) {
      xmlBuilder.addChildTo("n", "e").addAttribute("lcl", key).addAttribute("n", this.nameMap.get(key));
      xmlBuilder.closeElement();
    }

    xmlBuilder.closeElement();
    xmlBuilder.addChild("des");
    for (String key : this.descMap.keySet()) {
      xmlBuilder.addChildTo("des", "e").addAttribute("lcl", key).addAttribute("n", this.descMap.get(key));
      xmlBuilder.closeElement();
    }

    xmlBuilder.closeElement();
    xmlBuilder.addChild("def").addAttribute("dlss", generateDeliverySettings()).addAttribute("tfss", generateTransformationSettings()).addAttribute("enl", getDeviceEncryptionLevel()).addAttribute("pel", getPreferredEncryptionLevel());

    // The tsmr child with the transmitter's ID and type is written only when a transmitter is set.
    if (getTransmitter() != null) {
      xmlBuilder.addChildTo("def", "tsmr").addAttribute("did", this.transmitter.getID()).addAttribute("tp", this.transmitter.getType()).addAttribute("ql", 16384);
    }
    xmlBuilder.closeElement();
    xmlBuilder.closeElement();

    xmlBuilder.addChild("pgv");

    xmlBuilder.closeElement();

    xmlBuilder.addChild("mcms");

    xmlBuilder.closeAll();

    return xmlBuilder.getBuffer().toString();
  }

  public void restoreSettings()
  {
    // Delivery settings are restored first and then the format flags; in this class the delivery
    // step does nothing.
    restoreDeliverySettings();
    restoreTransformationSettings();
  }

  private void restoreTransformationSettings() {
    // Splits on the property separator and then splits each entry on the value separator; entries
    // that do not give both a key and a value are skipped, and only FormatTypes is read.
    String[] props = StringUtils.split(this.transformationSettings, "***");
    for (int i = 0; i < props.length; i++) {
      String[] keyValuePair = StringUtils.split(props[i], "++++");
      if (keyValuePair.length > 1) {
        String key = keyValuePair[0];
        String value = keyValuePair[1];
        if ("FormatTypes".equals(key)) {
          // A non-numeric value makes Integer.parseInt throw NumberFormatException.
          int typeValue = Integer.parseInt(value);

          setSupportPlaintextFormat((typeValue & 0x1) == 0 ? false : true);

          setSupportExcelFormat((typeValue & 0x2) == 0 ? false : true);

          setSupportPDFFormat((typeValue & 0x4) == 0 ? false : true);

          setSupportHTMLImages((typeValue & 0x10) == 0 ? false : true);

          // HTML format is set when bit 8 is on or when the images flag was just set, so 21
          // restores text, PDF, images and HTML, which is what packing produced.
          setSupportHTMLFormat(((typeValue & 0x8) == 0) && (!IsSupportHTMLImages()) ? false : true);
        }
      }
    }
  }

  void restoreDeliverySettings() {
  }

  public void save()
  throws WebObjectsException
{
  save(false);
}

  public void save(boolean replaceIfExists) throws WebObjectsException {
    // A transmitter without an ID counts as missing and stops the save before any lookup.
    if ((this.transmitter == null) || (this.transmitter.getID() == null)) {
      throw new WebObjectsException("Transmitter could not be null.");
    }
    WebObjectSource objSource = this.factory.getObjectSource();

    // The folder is fetched by the fixed ID with type 8, and the device is saved there under its
    // locale-resolved name.
    WebFolder configFolder = (WebFolder)objSource.getObject(getDeviceConfigFolder(), 8);

    objSource.saveAs(this, getName(), configFolder, replaceIfExists);
	}

  public void delete()
    throws WebObjectsException
  {
    WebObjectSource objSource = this.factory.getObjectSource();
    // Counts the objects of type 9, subtype 2304 that depend on this device; deletion goes ahead
    // only when the count is zero, and otherwise the message reports the count.
    int nAddress = objSource.getNumberOfDependencies(getID(), 9, 2304);

    if (nAddress == 0)
      objSource.deleteObject(getID(), 9);
    else
      throw new WebObjectsException("Device " + 
        getName() + 
        " cannot be deleted because it is used by " + 
        nAddress + 
        " addresse(es).");
  }
}
