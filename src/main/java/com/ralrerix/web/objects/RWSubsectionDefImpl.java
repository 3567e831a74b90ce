/*
 * Defines a subsection unit in a document definition tree, built on the section definition with
 * tree type 4 unless another type is given. validateAdd limits the child unit types unless the
 * tree type is 4. inheritFormat copies formatting values from another unit. Orientation is read
 * and written on the parent, and body parsing is handed to a SectionHandler.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWSubsectionDef;
import com.ralrerix.web.objects.rw.RWUnitDef;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWSubsectionDefImpl extends RWSectionDefImpl implements RWSubsectionDef {

  private static final String CLASSNAME = "com.ralrerix.web.objects.RWSubsectionDefImpl";

  RWSubsectionDefImpl(int treeType, String key, RWDefinitionImpl defn) {
    super(treeType, key, defn);
  }

  RWSubsectionDefImpl(String key, RWDefinitionImpl defn) {
    // Delegates to the main constructor, which fixes the tree type at 4.
    this(4, key, defn); // subsection tree type
  }

  @Override
  void validateAdd(RWUnitDefImpl child) {

    // getTreeType is compared as a string, hence String.valueOf(4). With tree type 4 any child
    // passes; otherwise only field, grid/graph, control and panel-stack units pass, and anything
    // else goes to reportInvalidUnitType.
    if (!String.valueOf(4).equals(getTreeType())) {
      // not a nested subsection
      if (!(child instanceof RWFieldDefImpl) && !(child instanceof RWGridGraphDefImpl)
          && !(child instanceof RWControlDefImpl)
          && !(child instanceof RWPanelStackDefImpl)) {
        reportInvalidUnitType(child);
      }
    }
  }

  /**
   * Inherits the format settings from another unit definition.
   * 
   * @param unitDef The definition to inherit from
   * 
   * @see com.ralrerix.web.objects.WebFormat
   */
  @Override
  public void inheritFormat(RWUnitDef unitDef) throws WebObjectsException {
    if (unitDef != null) {
      WebFormatImpl srcFormat = (WebFormatImpl) unitDef.getFormat();
      WebFormatImpl thisFormat = (WebFormatImpl) this.getFormat();
      // Walks the source format's property groups, skips the FormattingAppearance group and the
      // ForceNewPage property of FormattingSection, and writes a value only when it differs from
      // this unit's value.
      WebPropertyGroupImpl group = srcFormat.getDefImpl().getFormatPropertyGroupImpl();
      int propGrpCnt = group.size();
      for (int index = 0; index < propGrpCnt; index++) {
        WebPropertySet set = group.get(index);
        String propGrpName = set.getName();
        if ("FormattingAppearance".equals(propGrpName)) {
          continue;
        }
        int propCnt = set.size();
        for (int propIndex = 0; propIndex < propCnt; propIndex++) {
          WebProperty property = set.get(propIndex);
          String propName = property.getName();

          // do not set ForceNewPage
          if ("FormattingSection".equals(propGrpName)
              && "ForceNewPage".equals(propName)) {
            continue;
          }
          String srcProp = srcFormat.getValue(propGrpName, propName);
          String thisProp = thisFormat.getValue(propGrpName, propName);
          if (!srcProp.equals(thisProp)) {
            thisFormat.setValue(propGrpName, propName, srcProp);
          }
        }
      }
    }
  }

  @Override
  void handleBody(SAXSupport context, String localName, Attributes atts,
      WebObjectInfoImpl parent) throws SAXException {
    new SectionHandler(context, parent);
  }

  @Override
  public boolean isHorizontal() {
    // A subsection stores no orientation of its own; both the getter and the setter act on the
    // parent section.
    return getParent().isHorizontal();
  }

  @Override
  public void setHorizontal(boolean horizontal) throws WebObjectsException {
    getParent().setHorizontal(horizontal);
  }
}
