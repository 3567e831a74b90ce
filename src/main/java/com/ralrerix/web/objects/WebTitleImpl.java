package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWGroupByElements;
import com.ralrerix.web.objects.rw.RWSelectorControl;

import org.xml.sax.SAXException;

/**
 * One grid title on an axis; keeps the unit index, a mapped type, the subtitles and the target
 * read from its reference ID.
 */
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
   * -1 means no column width has been set.
   */
  private int columnWidth = -1;

  private boolean hasRuntimeUnitLimit;

  protected WebTitleImpl(WebReportGridFactory paramWebReportGridFactory, WebGridTitlesImpl paramWebGridTitlesImpl)
  {
    super(paramWebReportGridFactory);
    this.subtitles = ((WebSubTitlesImpl)paramWebReportGridFactory.createGridSubTitles());
    this.drillMap = ((WebDrillMapImpl)paramWebReportGridFactory.createWebDrillMap());
    this.container = paramWebGridTitlesImpl;
  }

  public int getDepth() {
    return this.depth;
  }

  public int getHeaderCount() {
    return this.headerCount;
  }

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

  void setDrillMap(WebDrillMap paramWebDrillMap)
  {
    this.drillMap = ((WebDrillMapImpl)paramWebDrillMap);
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
  public int getAxisType() {
    if (this.container != null) {
      return this.container.getAxisType();
    }
    return 0;
  }

  void doStartGridSubTitles(SAXSupport paramSAXSupport, String paramString, AttributesXt paramAttributesXt) throws SAXException {
    this.subtitles.doStart(this, paramSAXSupport, paramString, paramAttributesXt);
  }

  void doStartDrillMap(SAXSupport paramSAXSupport, String paramString, AttributesXt paramAttributesXt) throws SAXException
  {
    this.drillMap.doStart(paramSAXSupport, paramString, paramAttributesXt);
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
  void setDepth(int paramInt) {
    this.depth = paramInt;
  }
  /**
   * Maps the incoming code to this class's type numbers, e.g. 2 becomes 5 and 4 becomes 2; any
   * unlisted code becomes 1.
   */
  void setType(int paramInt) {
    switch (paramInt) { case 2:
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

  void setHeaderCount(int paramInt) {
    this.headerCount = paramInt;
  }

  void setValue(String paramString) {
    this.value = paramString;
  }

  /**
   * The drill map is told the axis and position here, so setContainer must run first or the axis
   * reads as 0.
   */
  void setUnitIndex(int paramInt) {
    this.ui = paramInt;
    this.drillMap.setAxisAndPosition(getAxisType(), paramInt); }

  /**
   * A null ID leaves the earlier reference and target as they were.
   */
  void setRefId(String paramString) throws WebObjectsException {
    if (paramString != null) {
      this.rfd = paramString;
      this.target = this.gridFactory.getWebObjectInfo(paramString);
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

  /**
   * Always 0 for a title.
   */
  int getIndex()
  {
    return 0;
  }

  void setSpanIndex(int paramInt) {
    this.spanIndex = paramInt;
  }

  WebGridTitlesImpl getContainer() {
    return this.container;
  }
  void setContainer(WebGridTitlesImpl paramWebGridTitlesImpl) {
    this.container = paramWebGridTitlesImpl;
  }
  int getColumnWidth() {
    return this.columnWidth;
  }

  void setColumnWidth(int paramInt)
  {
    this.columnWidth = paramInt;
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
   * Shallow copy: subtitles, drill map and container are shared with the original; returns null if
   * cloning is refused.
   */
  public Object clone()
  {
    WebTitleImpl localWebTitleImpl;
    try {
      localWebTitleImpl = (WebTitleImpl)super.clone();
    } catch (CloneNotSupportedException localCloneNotSupportedException) {
      localWebTitleImpl = null;
    }
    return localWebTitleImpl;
  }

  public WebTitleUnit getParent()
  {
    return null;
  }

  /**
   * Type 3 titles show a fixed label, localized when descriptors exist; any lookup failure gives
   * an empty name.
   */
  public String getDisplayName()
  {
    try
    {
      if (getType() == 3) {
        WebObjectsFactory localWebObjectsFactory = this.gridFactory.getFactory();
        return localWebObjectsFactory.hasDescriptors()? localWebObjectsFactory.getDescriptor("mstrWeb.1158"): "Metrics";
      }
      return getWebTemplateUnit().getAlias(); } catch (WebObjectsException localWebObjectsException) {
    }
    return "";
  }
  /**
   * With no reference ID the unit is the template's metrics unit; otherwise it is looked up by
   * axis and unit index.
   */
  public WebTemplateUnit getWebTemplateUnit()
    throws WebObjectsException
  {
    try
    {
      WebTemplate localWebTemplate = this.gridFactory.getGridInstance().getTemplate();

      if (this.rfd == null) {
        return localWebTemplate.getTemplateMetrics().getTemplateUnit();
      }

      return localWebTemplate.getTemplateUnit(getAxisType(), this.ui);
    }
    catch (NullPointerException localNullPointerException) {
      throw new WebObjectsException("Failed to retrieve web template unit - object source not initialized: " + LoggerHelper.getStackTrace(localNullPointerException));
    }
  }

  /**
   * True only when the unit's control has a current element of type 14; a missing unit or control
   * gives false.
   */
  public boolean isCurrentSelectorElement()
  {
    Object localObject = null;
    RWControl localRWControl = null;

    try {
      localRWControl = getWebTemplateUnit().getControl();
    } catch (WebObjectsException localWebObjectsException) {
      localRWControl = null;
      localObject = null;
    }

    if (localRWControl instanceof RWSelectorControl) {
      RWGroupByElements localRWGroupByElements = ((RWSelectorControl)localRWControl).getCurrentElements();
      localObject = null;

      if (localRWGroupByElements != null)
      {
        int i = localRWGroupByElements.size();

        for (int j = 0; j < i; ++j)
        {
          if (WebElementHelper.getElementType(localRWGroupByElements.get(j).getID()) != 14) continue; return true;
        }
      }

    }

    return false;
  }

  public boolean hasRuntimeUnitLimit() {
        return hasRuntimeUnitLimit;
  }
}
