/*
 * Holds one cell of a report grid row: its display and raw text, semantics, ordinal, CSS class,
 * first/last flags and transaction edit state. It also finds its headers through the owning row
 * and the grid that row's gridFactory supplies. setContainer must run before any header,
 * subtotal-title or drill-map call, since all of these dereference rowContainer. The column header
 * comes from the grid's last column-header level at this cell's mapped column index. The row
 * header is the row's last header element, and the typed lookups climb parent links from those
 * starting points.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;

/**
 * The superclass is constructed with null, and the inherited gridFactory is only filled in later
 * by setContainer.
 */
class WebRowValueImpl
  extends WebCssFormatContainerImpl
  implements WebRowValue
{
  private static final String CLASS_NAME = "com.ralrerix.web.objects.WebRowValueImpl";
  /**
   * Owning row and the entry point for every header and drill-map lookup; stays null until
   * setContainer is called.
   */
  private WebRowImpl rowContainer;
  private String value;
  private String ccl;
  private int type;
  private int sm;
  private int ord;
  private boolean isFirst;
  private boolean isLast;
  /**
   * Position of this value within its row; getColumnHeaderImpl maps it to a header position before
   * indexing the headers.
   */
  private int columnIndex;
  private String rawValue;
  private boolean isModifiedByTransaction;
  private boolean isEditDisable = false;
  private int transactionAction;

  /**
   * The type is fixed at construction; getSubtotalTitle only looks for a title when it equals 2.
   */
  public WebRowValueImpl(int type)
  {
    super(null);
    this.type = type;
  }

  public int getType() {
    return this.type;
  }

  public String getValue() {
    return this.value;
  }

  public String getRawValue() {
    return this.rawValue;
  }

  public boolean isFirst() {
    return this.isFirst;
  }

  public boolean isLast() {
    return this.isLast;
  }

  public WebRow getContainer() {
    return this.rowContainer;
  }

  public WebHeader getColumnHeader() {
    return getColumnHeaderImpl();
  }

  public WebHeader getRowHeader() {
    return getRowHeaderImpl();
  }

  /**
   * Starts at the same innermost column header as getColumnHeader() and walks up the parents.
   * Returns null when there are no column headers or no ancestor has headerType.
   */
  public WebHeader getColumnHeader(int headerType) {
    WebHeader returnHeader = null;

    WebGridHeaders colHeaders = this.rowContainer.gridFactory.getWebReportGrid().getColumnHeaders();

    if (!colHeaders.isEmpty()) {
      WebHeader wh = getColumnHeaderImpl();

      if (wh.getHeaderType() == headerType) {
        returnHeader = wh;
      } else {
        // walk up the parents until a header of the requested type is found
        wh = wh.getParent();
        while (wh != null) {
          if (wh.getHeaderType() != headerType) {
            wh = wh.getParent(); continue;
          }
          returnHeader = wh;

          break;
        }

      }

    }

    return returnHeader;
  }

  /**
   * Starts at the row's last header element and climbs parent links, returning the first header
   * whose type matches. Returns null when the row has no header elements or no header on the chain
   * matches; unlike the column variant, a null header list is tolerated.
   */
  public WebHeader getRowHeader(int headerType)
  {
    WebHeader returnHeader = null;

    WebHeaders rowHeaders = this.rowContainer.getHeaderElements();

    if ((rowHeaders != null) && (!rowHeaders.isEmpty())) {
      WebHeader wh = rowHeaders.get(rowHeaders.size() - 1);

      while (wh != null) {
        if (wh.getHeaderType() == headerType) {
          returnHeader = wh;

          break;
        }

        wh = wh.getParent();
      }
    }

    return returnHeader;
  }

  /**
   * The drill map belongs to the whole grid, so every value in the same grid returns the same one.
   */
  public WebDrillMap getDrillMap() {
    WebReportGrid grid = this.rowContainer.gridFactory.getWebReportGrid();

    return grid.getDrillMap();
  }

  public int getSemantics() {
    return this.sm;
  }

  public int getOrdinal() {
    return this.ord;
  }

  public String getCcl() {
    return this.ccl;
  }

  /**
   * Only for type 2 values: uses the row header's subtotal title and falls back to the column
   * header's when there is no row header or its title is null. Any other type returns null.
   */
  public WebTitle getSubtotalTitle() {
    WebTitle wt = null;
    if (getType() == 2)
    {
      WebHeaderImpl rowHeaderImpl = getRowHeaderImpl();
      if (rowHeaderImpl != null)
        wt = rowHeaderImpl.getSubtotalTitle();
      if (wt != null) {
        return wt;
      }
      WebHeaderImpl columnHeaderImpl = getColumnHeaderImpl();
      if (columnHeaderImpl != null)
        wt = columnHeaderImpl.getSubtotalTitle();
    }
    return wt;
  }

  public String toString() {
    return this.value;
  }

  /**
   * Compares display values only, matching hashCode, so two cells with the same text in different
   * rows or columns are equal.
   */
  public boolean equals(Object obj) {
    if ((obj instanceof WebRowValue)) {
      WebRowValue rv = (WebRowValue)obj;
      return getValue().equals(rv.getValue());
    }
    return false;
  }

  public int hashCode()
  {
    return getValue().hashCode();
  }

  /**
   * Picks the grid's last column-header level, e.g. index 1 when there are two levels. When that
   * level is a WebColumnHeadersImpl, the column index is first translated through
   * getHeaderPosition. Otherwise a SEVERE entry is logged and the raw column index is used.
   * Returns null when the grid has no column-header levels.
   */
  private WebHeaderImpl getColumnHeaderImpl() {
    String methodName = "getColumnHeaderImpl";
    WebHeaderImpl returnHeader = null;

    WebGridHeaders colHeaders = this.rowContainer.gridFactory.getWebReportGrid().getColumnHeaders();
    if (!colHeaders.isEmpty()) {
      WebHeaders lastColumnHeaders = colHeaders.get(colHeaders.size() - 1);
      int columnIndex = getColumnIndex();

      if ((lastColumnHeaders instanceof WebColumnHeadersImpl)) {
        WebColumnHeadersImpl columnHeaders = (WebColumnHeadersImpl)lastColumnHeaders;
        columnIndex = columnHeaders.getHeaderPosition(getColumnIndex());
      } else {
        Log
          .logger
          .logp(
          Level.SEVERE,
          "com.ralrerix.web.objects.WebRowValueImpl",
          methodName,
          "lastColumnHeaders is not an instance of WebColumnHeadersImpl",
          new MSTRUncheckedException());
      }

      returnHeader = (WebHeaderImpl)lastColumnHeaders.get(columnIndex);
    }
    return returnHeader;
  }

  /**
   * The last header element stands for this row's header; the result is null when the list is null
   * or empty.
   */
  private WebHeaderImpl getRowHeaderImpl() {
    WebHeaderImpl returnHeader = null;

    WebHeaders rowHeaders = this.rowContainer.getHeaderElements();

    if ((rowHeaders != null) && (!rowHeaders.isEmpty()))
      returnHeader = (WebHeaderImpl)rowHeaders.get(rowHeaders.size() - 1);
    return returnHeader;
  }

  void setColumnIndex(int columnIndex)
  {
    this.columnIndex = columnIndex;
  }

  int getColumnIndex() {
    return this.columnIndex;
  }

  void setValue(String value) {
    this.value = value;
  }

  void setRawValue(String rawValue) {
    this.rawValue = rawValue;
  }

  void setCss(String css)
  {
    setCssClassInternal(css);
  }

  /**
   * Like setIsLast, this flag can only be raised, never cleared.
   */
  void setIsFirst() {
    this.isFirst = true;
  }

  void setIsLast() {
    this.isLast = true;
  }

  /**
   * Also copies the row's grid factory into the inherited field, so this value resolves against
   * the same grid as its row.
   */
  void setContainer(WebRowImpl container) {
    this.rowContainer = container;
    this.gridFactory = container.gridFactory;
  }

  void setSemantics(int sm) {
    this.sm = sm;
  }

  void setOrdinal(int ord) {
    this.ord = ord;
  }

  void setCcl(String ccl) {
    this.ccl = ccl;
  }

  void setIsModifiedByTransaction(boolean isModifiedByTransaction)
  {
    this.isModifiedByTransaction = isModifiedByTransaction;
  }

  public boolean isModifiedByTransaction()
  {
    return this.isModifiedByTransaction;
  }

  void setIsEditDisable(boolean isEditDisable)
  {
    this.isEditDisable = isEditDisable;
  }

  public boolean isEditDisable()
  {
    return this.isEditDisable;
  }

  public void setTransactionAction(int editAction)
  {
    this.transactionAction = editAction;
  }

  public int getTransactionAction() {
    return this.transactionAction;
  }
}
