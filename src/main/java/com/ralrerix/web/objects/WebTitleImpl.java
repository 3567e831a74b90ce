/*
 * Holds one grid header title created by a report grid factory. Parsing code fills it through the
 * package-private setters, and subtitle and drill-map parsing are passed to those child objects.
 * The unit index serves as the position and also sets the drill map's axis and position. Whether a
 * reference id is present decides if getWebTemplateUnit finds an axis unit or the template's
 * metrics unit. The display name and the selector check both build on that lookup.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWGroupByElements;
import com.ralrerix.web.objects.rw.RWSelectorControl;
import com.ralrerix.webapi.EnumDSSXMLElementType;

import org.xml.sax.SAXException;

class WebTitleImpl extends WebTitleUnitImpl
  implements WebTitle, Cloneable
{
  private int depth;
  private int type;
  private int headerCount;
  private int ui;
  private String value;
  private String rfd;
  private WebSubTitlesImpl subtitles;
  WebObjectInfo target;
  private WebDrillMapImpl drillMap;
  private boolean isFirst;
  private boolean isLast;
  private int spanIndex;
  private WebGridTitlesImpl container;
  /**
   * Stays -1 until setColumnWidth is called.
   */
  private int columnWidth = -1;

  private boolean hasRuntimeUnitLimit;

  protected WebTitleImpl(WebReportGridFactory factory, WebGridTitlesImpl gridTitles)
  {
    super(factory);
    this.subtitles = factory.createGridSubTitles();
    this.drillMap = factory.createWebDrillMap();
    this.container = gridTitles;
  }

  public int getDepth() {
    return this.depth;
  }

  public int getHeaderCount() {
    return this.headerCount;
  }

  /**
   * Appends the CSS helper's suffix only when the base class is non-empty. Example: base "hdr"
   * with suffix "_x" gives "hdr_x", and an empty base gives "".
   */
  public String getCssClass() {
    if (StringUtils.isNotEmpty(getCssClassInternal())) {
      return getCssClassInternal() + this.gridFactory.getCSSHelper().getSuffix();
    }
    return "";
  }

  public int getType()
  {
    return this.type;
  }

  public int getPosition() {
    return getUnitIndex();
  }

  public WebSubTitles getGridSubTitles() {
    return this.subtitles;
  }

  public WebSubTitles getSubTitles()
  {
    return this.subtitles;
  }

  public WebDrillMap getDrillMap() {
    return this.drillMap;
  }

  void setDrillMap(WebDrillMap map)
  {
    this.drillMap = ((WebDrillMapImpl)map);
  }

  public WebObjectInfo getTarget()
    throws WebObjectsException
  {
    return this.target;
  }

  public boolean isFirst() {
    return this.isFirst;
  }

  public boolean isLast() {
    return this.isLast;
  }
  /**
   * Without a container the axis is 0. That value then reaches the drill map and the row and
   * column span rules.
   */
  public int getAxisType() {
    if (this.container != null) {
      return this.container.getAxisType();
    }
    return 0;
  }

  void doStartGridSubTitles(SAXSupport parser, String name, AttributesXt atts) throws SAXException {
    this.subtitles.doStart(this, parser, name, atts);
  }

  void doStartDrillMap(SAXSupport parser, String name, AttributesXt atts) throws SAXException
  {
    this.drillMap.doStart(parser, name, atts);
  }

  WebDrillMapImpl getDrillMapImpl() {
    return this.drillMap;
  }
  int getUnitIndex() {
    return this.ui;
  }
  int getSpanIndex() {
    return this.spanIndex;
  }
  String getValue() {
    return this.value;
  }
  void setDepth(int titleDepth) {
    this.depth = titleDepth;
  }
  /**
   * Maps incoming codes as 2 to 5, 4 to 2, 1 to 3 and 3 to 4; any other code becomes 1. A stored
   * type of 3 sends getDisplayName down its metrics branch.
   */
  void setType(int code) {
    switch (code) { case 2:
      this.type = 5; break;
    case 4:
      this.type = 2; break;
    case 1:
      this.type = 3; break;
    case 3:
      this.type = 4; break;
    default:
      this.type = 1;
    }
  }

  void setHeaderCount(int count) {
    this.headerCount = count;
  }

  void setValue(String text) {
    this.value = text;
  }

  /**
   * Also passes the current axis to the drill map, so the container should be set first. Otherwise
   * the drill map receives axis 0.
   */
  void setUnitIndex(int unitIndex) {
    this.ui = unitIndex;
    this.drillMap.setAxisAndPosition(getAxisType(), unitIndex); }

  /**
   * A null id leaves the earlier id and target as they were. If the factory lookup throws, the new
   * id is already stored but the target still holds its old value.
   */
  void setRefId(String refId) throws WebObjectsException {
    if (refId != null) {
      this.rfd = refId;
      this.target = this.gridFactory.getWebObjectInfo(refId);
    }
  }

  void setIsFirst()
  {
    this.isFirst = true;
  }

  void setIsLast() {
    this.isLast = true;
  }

  void setHasRuntimeUnitLimit(boolean hasRunLimit) {
        hasRuntimeUnitLimit = hasRunLimit;
  }

  int getIndex()
  {
    return 0;
  }

  void setSpanIndex(int index) {
    this.spanIndex = index;
  }

  WebGridTitlesImpl getContainer() {
    return this.container;
  }
  void setContainer(WebGridTitlesImpl gridTitles) {
    this.container = gridTitles;
  }
  int getColumnWidth() {
    return this.columnWidth;
  }

  void setColumnWidth(int width)
  {
    this.columnWidth = width;
  }

  public String toSuperString()
  {
    return super.toString();
  }

  public String toString()
  {
    return "[tp=" + this.type + " spn=" + getSpan() + " dpt=" + this.depth + " hc=" + this.headerCount + " target=" + this.target + " spanIndex=" + this.spanIndex + " (" + this.value + ") " + this.subtitles + "]";
  }

  /**
   * Returns super.clone cast to this type, or null if that call throws CloneNotSupportedException.
   */
  public Object clone()
  {
    WebTitleImpl copy;
    try {
      copy = (WebTitleImpl)super.clone();
    } catch (CloneNotSupportedException e) {
      copy = null;
    }
    return copy;
  }

  public WebTitleUnit getParent()
  {
    return null;
  }

  /**
   * A title of type 3 returns the metrics descriptor when the factory has descriptors, and
   * "Metrics" otherwise. Any other type uses the template unit's alias. A WebObjectsException from
   * the lookup, including a wrapped null pointer, yields "".
   */
  public String getDisplayName()
  {
    try
    {
      if (getType() == 3) {
        WebObjectsFactory factory = this.gridFactory.getFactory();
        return factory.hasDescriptors()? factory.getDescriptor("mstrWeb.1158"): "Metrics";
      }
      return getWebTemplateUnit().getAlias(); } catch (WebObjectsException e) {
    }
    return "";
  }
  /**
   * Without a reference id, the template's metrics unit is returned. Otherwise the unit is found
   * by axis type and unit index. A NullPointerException anywhere in the chain, for example with no
   * grid instance, is rethrown as WebObjectsException with the stack trace in its message.
   */
  public WebTemplateUnit getWebTemplateUnit()
    throws WebObjectsException
  {
    try
    {
      WebTemplate template = this.gridFactory.getGridInstance().getTemplate();

      if (this.rfd == null) {
        return template.getTemplateMetrics().getTemplateUnit();
      }

      return template.getTemplateUnit(getAxisType(), this.ui);
    }
    catch (NullPointerException e) {
      throw new WebObjectsException("Failed to retrieve web template unit - object source not initialized: " + LoggerHelper.getStackTrace(e));
    }
  }

  /**
   * Returns false when the unit lookup fails or its control is not a selector. A selector's
   * current elements are scanned for one whose ID resolves to the "all" element type.
   */
  public boolean isCurrentSelectorElement()
  {
    RWControl control = null;

    try {
      control = getWebTemplateUnit().getControl();
    } catch (WebObjectsException e) {
      control = null;
    }

    if (control instanceof RWSelectorControl) {
      RWGroupByElements currentElements = ((RWSelectorControl)control).getCurrentElements();

      if (currentElements != null)
      {
        int count = currentElements.size();

        for (int j = 0; j < count; ++j)
        {
          // Elements of other types are skipped, and the first "all" element ends the scan with
          // true. Example: with current elements [East, All], the method returns true at index 1.
          if (WebElementHelper.getElementType(currentElements.get(j).getID()) != EnumDSSXMLElementType.DssXmlElementAll) continue; return true;
        }
      }

    }

    return false;
  }

  public boolean hasRuntimeUnitLimit() {
        return hasRuntimeUnitLimit;
  }
}
