/*
 * Base class for report field units. It keeps a name and a text value, parses them from the n and
 * flv attributes, writes an rwf tag, and builds delta messages for add, edit, copy and move, with
 * fixed action codes for each operation. Each field belongs to the field group of its parent
 * section. internalSetParent resolves that group, and getNodeKey reads its key, so the parent must
 * be set before any delta is built.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWFieldDef;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class RWFieldDefImpl extends RWUnitDefImpl
  implements RWFieldDef
{
  private static final String CLASSNAME = "com.ralrerix.web.objects.RWFieldDefImpl";
  private String name;
  private RWFieldGroupDefImpl fieldGroup;
  /**
   * Starts empty, but handleTag sets it to null when the flv attribute is absent, because SAX
   * returns null for a missing attribute.
   */
  String text = "";

  RWFieldDefImpl(int type, String name, RWDefinitionImpl definition) {
    super(type, name, definition);
    this.name = name;
  }

  /**
   * Setting a new key also renames the field, keeping name and key equal.
   */
  void setKeyImpl(String key)
  {
    super.setKeyImpl(key);
    this.name = key;
  }

  public String getName()
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.RWFieldDefImpl", "getName", "Property value", this.name);
    }

    return this.name;
  }

  public void setName(String name)
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.RWFieldDefImpl", "setName", "Property value", name);
    }

    // Stored both here and in the superclass, so both getters agree.
    this.name = name;
    super.setName(name);
  }

  void internalSetText(String text) {
    this.text = text;
  }

  void internalSetParent(RWSectionDefImpl section)
  {
    super.internalSetParent(section);
    // The section's field group is cached here. Node keys in deltas come from it.
    this.fieldGroup = section.getFieldGroup(true);
  }

  RWFieldGroupDefImpl getFieldGroupImpl() {
    return this.fieldGroup;
  }

  void handleTag(SAXSupport support, String tagName, Attributes attributes, WebObjectInfoImpl objectInfo)
    throws SAXException
  {
    this.name = attributes.getValue("n");
    this.text = attributes.getValue("flv");
  }

  void handleBody(SAXSupport support, String tagName, Attributes attributes, WebObjectInfoImpl objectInfo) throws SAXException
  {
    new UnitHandler(support, objectInfo);
  }

  Object getDisplayValue() {
    return this.text;
  }

  String getText() {
    return this.text;
  }

  void buildUnitTag(WebXMLBuilder builder, WebObjectInfoImpl objectInfo, int flags)
  {
    super.buildUnitTag(builder, objectInfo, flags);
    builder.addChild("rwf");
    builder.addAttribute("fk", getKey());
    builder.addAttribute("fldt", getDssFieldType());
    builder.addAttribute("n", getName());
  }

  String getNodeKey() {
    return this.fieldGroup.getKey();
  }

  RWDelta startDelta(int actionCode) {
    RWDelta delta = super.startDelta(actionCode);
    delta.addValueTag("rw_node_key", getNodeKey());
    delta.addValueTag("rw_field_key", getKey());
    return delta;
  }

  /**
   * A transaction delta is an ordinary delta with a flags value of 1 added.
   */
  RWDelta startTransactionDelta(int actionCode) {
    RWDelta delta = startDelta(actionCode);
    delta.addValueTag("flags", "1");
    return delta;
  }

  void generateAddDeltaBody(RWDelta delta)
  {
  }

  /**
   * Name and value are written only when non-null, so a field parsed without flv sends no value.
   */
  void generateEditDeltaBody(RWDelta delta) {
    delta.addValueTag("rw_field_type", getDssFieldType());
    if (this.name != null) {
      delta.addValueTag("rw_field_name", this.name);
    }
    if (this.text != null)
      delta.addValueTag("rw_field_value", this.text);
  }

  /**
   * The destination keys are this unit's own node and field keys, which makes this object the
   * copy.
   */
  void generateCopyDeltaBody(RWDelta delta)
  {
    super.generateCopyDeltaBody(delta);
    delta.addValueTag("rw_node_key_dest", getNodeKey());
    delta.addValueTag("rw_field_key_dest", getKey());
    if (this.name != null)
      delta.addValueTag("rw_field_name", this.name);
  }

  RWDelta startMoveDelta(RWSectionDefImpl section) {
    RWDelta delta = super.startMoveDelta(section);
    delta.addValueTag("rw_field_key", getKey());
    return delta;
  }

  /**
   * A move targets the field group of the destination section rather than that of the current
   * parent.
   */
  String getMoveNodeKey(RWSectionDefImpl section)
  {
    return section.getFieldGroup(true).getKey();
  }

  void generateMoveDeltaBody(RWDelta delta) {
    super.generateMoveDeltaBody(delta);
    delta.addValueTag("rw_node_key_dest", getNodeKey());
  }

  abstract int getDssFieldType();

  int getAddActionCode()
  {
    return 11;
  }

  int getEditActionCode() {
    return 13;
  }

  int getRemoveActionCode() {
    return 15;
  }

  int getCopyActionCode() {
    return 33;
  }

  int getMoveActionCode() {
    return 34;
  }

  int getFormatActionCode() {
    return 17;
  }

  void copyContent(RWUnitDefImpl unit, boolean deep) {
    super.copyContent(unit, deep);
    RWFieldDefImpl source = (RWFieldDefImpl)unit;
    this.text = source.text;
    // The copy's name is a localized message formatted with the source name as its argument, not
    // the source name itself.
    this.name = ErrorMsgLib.getAndFormatString(-2147480990, new String[] { source.name });
  }

  /**
   * Creates the data object for this definition at the given index and appends it to the section.
   */
  void addMissingData(RWDataImpl data, RWSectionImpl section, int index)
  {
    section.add(data.newObject(this, index));
  }
}
