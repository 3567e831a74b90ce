/*
 * Holds the state of one header cell in a report grid: its spans, depth, ordinal, unit index,
 * element, title, target and its links to parent, children, container and merged child.
 * Package-private setters fill it in, and public getters expose it through WebHeader. Setting the
 * display name registers the element with the title units' display-name maps and the factory's
 * element list, so equal names share one element instance. The NDE flag is recomputed whenever the
 * title or the target is set, so the two may arrive in either order. Targets can also be resolved
 * from the report's title lists on this header's axis.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWGroupByElements;
import com.ralrerix.web.objects.rw.RWSelectorControl;
import com.ralrerix.webapi.EnumDSSXMLAxisName;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;

class WebHeaderImpl extends WebCssFormatContainerImpl implements WebHeader, Cloneable {
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebHeaderImpl";

    /**
     * When true, getSubtotalTitle skips this header and keeps walking up to the parent, even if it
     * is a total.
     */
    private boolean sameAsParent;

    private boolean isFirst;

    private boolean isLast;

    private boolean isLastRow;

    /**
     * Fixed at 0; getRowSpanIndex and toString report this constant, not a per-header value.
     */
    private static final int rsIndex = 0;

    private int cspIndex;

    /**
     * Both spans start at 1, so a header covers a single cell until setColSpan or setRowSpan
     * widens it.
     */
    private int colSpan = 1;

    private int rowSpan = 1;

    private int depth;

    private int ordinal;

    private int unitIndex;

    private int semantics;

    private int headerType;

    private int mix;

    /**
     * Starts as the empty string so getDisplayName returns "" rather than null before
     * setDisplayName is called.
     */
    private String name = "";

    private boolean currentElement;

    private WebElementImpl webElement;

    private WebHeaders container;

    private WebHeaders children;

    private WebHeaderImpl parent;

    private WebHeaderImpl mergedChild;

    private WebTitleImpl title;

    private WebObjectInfo target;

    private String rawValue;

    private boolean total;

    private int totType;

    private WebTitle subtotalTitle; // the corresponding subtotal title, resolved lazily

    private int axis;

    private boolean isSameAsPreviousRow = false;

    private boolean isDerivedElement = false;

    private int _positionInContainer;

    private boolean isModifiedByTransaction;

    private boolean isEditDisable = false;

    private int transactionAction;

    WebTitleUnitImpl tuParent; // Title Unit in parent

    WebTitleUnitImpl tuMain; // Absolute Title Unit

    WebTitleUnitImpl tuResolved;

    private int raLevel;
    private boolean hasRaChildren;
    private boolean isRaExpanded;

    /**
     * Computed only in setIsNDE; no setter writes it directly.
     */
    private boolean isNDE;

    /**
     * The axis is fixed here and has no setter; getTargetByUnitIndexDepth switches on it to pick
     * the row, column or page title list.
     */
    protected WebHeaderImpl(WebReportGridFactory gridFactory, int axis) {
        super(gridFactory);
        this.axis = axis;
    }

    void setPositionInContainer(int pos) {
        _positionInContainer = pos;
    }

    public int getColSpan() {
        return colSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public int getDepth() {
        return depth;
    }

    public int getUnitIndex() {
        return unitIndex;
    }

    public int getSemantics() {
        return semantics;
    }

    public boolean isCurrentElement() {
        return currentElement;
    }

    public boolean isSameAsParent() {
        return sameAsParent;
    }

    public WebElement getWebElement() {
        return getWebElementImpl();
    }

    WebElementImpl getWebElementImpl() {
        return webElement;
    }

    /**
     * Passes false, so the index is always taken from tuMain, never from tuParent.
     */
    public int getWebElementIndex() {
        return getWebElementIndex(Boolean.valueOf(false));
    }

    /**
     * Returns -1 when the chosen title unit is null; otherwise the position of this header's
     * element in that unit.
     */
    public int getWebElementIndex(Boolean showForms) {
        WebTitleUnitImpl unit = getTitleUnitImpl(showForms);
        return unit != null ? unit.getWebElementIndex(webElement) : -1;
    }

    public WebTitleUnit getTitleUnit(Boolean showForms) {
        return getTitleUnitImpl(showForms);
    }

    /**
     * A null showForms is resolved from tuParent's factory setting, then tuMain's, and defaults to
     * false if neither has a factory. True selects tuParent and false selects tuMain. For example,
     * with showForms null and tuParent's factory showing attribute forms, tuParent is returned.
     */
    private WebTitleUnitImpl getTitleUnitImpl(Boolean showForms) {
        if (showForms == null) {
            if (tuParent != null && tuParent.gridFactory != null) {
                showForms = Boolean.valueOf(tuParent.gridFactory.showAttributeForms());
            } else if (tuMain != null && tuMain.gridFactory != null) {
                showForms = Boolean.valueOf(tuMain.gridFactory.showAttributeForms());
            } else {
                showForms = Boolean.valueOf(false);
            }
        }

        if (showForms.booleanValue()) {
            return tuParent;
        } else {
            return tuMain;
        }
    }

    public WebHeaders getChildren() {
        return children;
    }

    public WebHeader getParent() {
        return parent;
    }

    public WebHeaders getContainer() {
        return container;
    }

    public int getPositionInContainer() {
        return _positionInContainer;
    }

    public int getHeaderType() {
        return headerType;
    }

    public WebTitle getTitle() {
        return title;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean isLastRow() {
        return isLastRow;
    }

    private boolean checkSelectorType(RWControl u) {
        return u instanceof RWSelectorControl;
    }

    /**
     * Reads the control of the title's template unit, and treats a WebObjectsException as having
     * no control. It only matches against a selector control's current elements.
     */
    public boolean isCurrentSelectorElement() {
        boolean result = false;
        RWControl u = null;
        try {
            u = title.getWebTemplateUnit().getControl();
            result = false;
        } catch (WebObjectsException e) {
            u = null;
        }

        if (u != null && checkSelectorType(u)) {
            RWGroupByElements currentElements = ((RWSelectorControl) u).getCurrentElements();
            if (currentElements != null) {
                int currentElementCount = currentElements.size();
                for (int i = 0; i < currentElementCount; ++i) {
                    RWGroupByElement sel = currentElements.get(i);
                    // An element matches a selection when its ID starts with the selection ID,
                    // when the selection ID equals the reduced element ID, or when both reduced
                    // IDs are equal. The first match ends the loop with true.
                    if (getWebElement() != null
                            && (getWebElement().getID().startsWith(sel.getID())
                                    || sel.getID().equals(WebElementHelper.reduceElementID(getWebElement().getID())) || WebElementHelper
                                    .reduceElementID(sel.getID()).equals(WebElementHelper.reduceElementID(getWebElement().getID())))) {
                        return true;
                }
                }
            }
        }
        return result;
    }

    /**
     * Banding blanks repeated values: a header marked same as the previous row shows "" when
     * banding is on. Otherwise the name is trimmed only if the session's trim preference is set.
     */
    public String getDisplayName() {
        if (isSameAsPreviousRow() && gridFactory.isShowBanding()) {
            return "";
        }
        WebIServerSessionImpl iserverSession = (WebIServerSessionImpl) gridFactory.getWebObjectsFactory().getIServerSession();
        if (iserverSession.getTrimReportCellPreference() && name != null) {
            return name.trim();
        }
        return name;
    }

    public String getRawValue() {
        return rawValue;
    }

    String getName() {
        return name;
    }

    public int getMix() {
        return mix;
    }

    /**
     * Joins the title's axis type, depth and ordinal with "A" separators; for example, axis type
     * 1, depth 2 and ordinal 3 give "1A2A3".
     */
    public String getDrillElement() {
        return getTitle().getAxisType() + "A" + getDepth() + "A" + getOrdinal();
    }

    public boolean isTotal() {
        return total;
    }

    public int getTotalType() {
        return totType;
    }

    /**
     * Caches the first non-null result. A null result is not cached, so the walk up the parents
     * repeats on each call until a total title is found.
     */
    WebTitle getSubtotalTitle() {
        if (subtotalTitle == null) {
            subtotalTitle = getSubtotalTitle(this);
        }
        return subtotalTitle;
    }

    /**
     * Walks up the parent chain to the first header that is a total and not same-as-parent, and
     * returns its title. For example, a non-total header whose parent is a total with sameAsParent
     * false yields the parent's title. The walk yields null past the root.
     */
    private WebTitle getSubtotalTitle(WebHeader wh) {
        if (wh == null) {
            return null;
        }
        if (!wh.isTotal() || wh.isSameAsParent()) {
            return getSubtotalTitle(wh.getParent());
        } else {
            return wh.getTitle();
        }
    }

    void setSameAsPreviousRow(boolean sameAsPreviousRow_) {
        this.isSameAsPreviousRow = sameAsPreviousRow_;
    }

    boolean isSameAsPreviousRow() {
        return this.isSameAsPreviousRow;
    }

    int getRowSpanIndex() {
        return rsIndex;
    }

    int getColumnSpanIndex() {
        return cspIndex;
    }

    void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    void setUnitIndex(int unitIndex) {
        this.unitIndex = unitIndex;
    }

    void setSemantics(int semantics) {
        this.semantics = semantics;
    }

    void setType(int headerType) {
        this.headerType = headerType;
    }

    /**
     * The cast requires a WebTitleImpl. isNDE is recomputed here because the target may already be
     * set.
     */
    void setTitle(WebTitle title) {
        this.title = (WebTitleImpl) title;
        setIsNDE();
    }

    /**
     * The flag is set to true only when the header target is a consolidation element and the title
     * target is a managed consolidation. If the title, the target or the title's target is null,
     * the previous value is kept.
     */
    private void setIsNDE() {
        // Derived from the subtypes of the header target and the title target
        try {
            if (title != null && target != null && title.getTarget() != null) {
                isNDE = (target.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeConsolidationElement && title.getTarget().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeConsolidationManaged);
            }
        } catch (WebObjectsException e) {
            // subtype unavailable; leave the flag unchanged
        }
    }

    void setIsCurrentElement(boolean currentElement) {
        this.currentElement = currentElement;
    }

    void setWebElement(WebElementImpl webElement) {
        this.webElement = webElement;
    }

    void setChildren(WebHeaders children) {
        this.children = children;
    }

    void setContainer(WebHeaders container) {
        this.container = container;
    }

    void setSameAsParent(boolean sameAsParent) {
        this.sameAsParent = sameAsParent;
    }

    /**
     * This and the next two setters only raise their flags; nothing in the class clears them once
     * set.
     */
    void setIsFirst() {
        this.isFirst = true;
    }

    void setIsLast() {
        this.isLast = true;
    }

    void setIsLastRow() {
        this.isLastRow = true;
    }

    /**
     * The name is stored even when there is no element. With an element, the name is pushed onto
     * it first, so the display-name maps see the new name.
     */
    void setDisplayName(String name) {
        this.name = name;
        if (webElement != null) {
            webElement.setDisplayName(name);
            if (tuParent != null) {
                // The element is replaced by the instance tuParent's map returns, so headers with
                // the same display name share one element. This runs before the tuMain and global
                // registrations so those receive the shared instance.
                webElement = tuParent.getWebElementDisplayNameMap().use(webElement);
                // Checked only when assertions are enabled: the shared instance must sit at its
                // own index in the parent unit's element list.
                assert tuParent.getWebElements().get(tuParent.getWebElementIndex(webElement)) == webElement : "Could not find specific instance of '"
                        + name + "' at index " + tuParent.getWebElementIndex(webElement) + " in parent: "
                        + tuParent.getWebElements();
            }
            if (tuMain != null) {
                tuMain.getWebElementDisplayNameMap().use(webElement);
                assert tuMain.getWebElements().get(tuMain.getWebElementIndex(webElement)) == webElement : "Could not find specific instance of '"
                        + name + "' at index " + tuMain.getWebElementIndex(webElement) + "' in shared: "
                        + tuMain.getWebElements();
            }
            // Registers the element, possibly replaced above, in the factory's global element
            // list.
            gridFactory.webElements.use(webElement); // add to global element list
        }
    }

    void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }

    void setMix(int mix) {
        this.mix = mix;
    }

    void setIsTotal(boolean total) {
        this.total = total;
    }

    void setTotalType(int totType) {
        this.totType = totType;
    }

    void setTarget(WebObjectInfo target) {
        this.target = target;
        // title and target may be set in any order
        setIsNDE();
    }

    public WebObjectInfo getTarget() {
        return target;
    }

    void setCspIndex(int cspIndex) {
        this.cspIndex = cspIndex;
    }

    void setParent(WebHeaderImpl parent) {
        this.parent = parent;
    }

    /**
     * Two headers are equal when their display names match and their element IDs match.
     */
    public boolean equals(Object obj) {
        // Equality needs an element on both sides. A header without an element is unequal to every
        // header, itself included. getDisplayName applies banding and trimming, so those settings
        // affect equality.
        if (obj instanceof WebHeader) {
            WebHeader wh = (WebHeader) obj;
            if (this.getDisplayName().equals(wh.getDisplayName()) && this.getWebElement() != null && wh.getWebElement() != null) {
                return this.getWebElement().getID().equals(wh.getWebElement().getID());
            }
        }

        return false;
    }

    /**
     * Hash built from the element ID and the display name.
     */
    public int hashCode() {
        // A null element ID is concatenated as the text "null". Headers that are equal share the
        // ID and display name, so their hashes agree.
        String lWebElementID = getWebElement() != null ? getWebElement().getID() : null;
        String ldisplayName = getDisplayName();
        return String.valueOf(lWebElementID + ldisplayName).hashCode();
    }

    public String toString() {
        // The title and parent are printed through toSuperString, which gives only the base
        // description and stops the parent chain from being expanded recursively.
        return super.toString() + "=[" + "csp=" + colSpan + " rs=" + rowSpan
                + " dpt=" + depth
                + " o=" + ordinal
                + " ui=" + unitIndex
                + " sm=" + semantics
                + " tp=" + headerType
                + " css=" + getCssClassInternal()
                + " cet=" + currentElement
                + " webElement=" + webElement
                + " rsIndex=" + rsIndex
                + " cspIndex=" + cspIndex
                + " isFirst=" + isFirst
                + " isLast=" + isLast
                + " mix=" + mix
                + " title=" + (title != null ? title.toSuperString() : null)
                + " parent=" + (parent != null ? parent.toSuperString() : null)
                + ']';
    }

    public String toSuperString() {
        return super.toString();
    }

    /**
     * Returns null instead of throwing if the superclass rejects cloning.
     */
    @Override
    public Object clone() {
        WebHeaderImpl header;
        try {
            header = (WebHeaderImpl) super.clone();
        } catch (CloneNotSupportedException cnse) {
            header = null;
        }
        return header;
    }

    public WebTitleUnit getParentTitleUnit() {
        return tuParent;
    }

    public WebTitleUnit getWebElementsTitleUnit() {
        return tuMain;
    }

    void setIsDerivedElement(boolean isDerivedElement) {
        this.isDerivedElement = isDerivedElement;
    }

    public boolean isDerivedElement() {
        return isDerivedElement;
    }

    public boolean isNDE() {
        return isNDE;
    }

    public WebHeader getMergedChild() {
        return mergedChild;
    }

    void setMergedChild(WebHeaderImpl child) {
        this.mergedChild = child;
    }

    int getAxis() {
        return axis;
    }

    /**
     * Returns the target for this header, found via the title at this header's unit index on its axis. For subtotal
     * source titles, the header depth selects the matching sub-title unit.
     */
    WebObjectInfo getTargetByUnitIndexDepth() throws WebObjectsException {
        // Unit indexes are 1-based and the title lists are 0-based. A unit index of 0 means the
        // header was not initialized and throws.
        int tIndex = getUnitIndex() - 1;
        WebReportGridImpl report = gridFactory.getWebReportGrid();
        WebTitleImpl title = null;
        if (tIndex < 0) { throw new IllegalStateException("Expected unit index to be 1 or more for header " + this.toString()
                + ". It may not have been initialized properly, or there might be a problem in the xml"); }
        try {
            // An empty title list on the axis leaves title null, and null is returned. An index
            // past the end throws IndexOutOfBoundsException, which is logged below and also yields
            // null.
            switch (getAxis()) {
                case EnumDSSXMLAxisName.DssXmlAxisNameRows: {
                    if (!report.getRowTitles().isEmpty()) {
                        title = (WebTitleImpl) report.getRowTitles().get(tIndex);
                    }
                    break;
                }
                case EnumDSSXMLAxisName.DssXmlAxisNameColumns: {
                    if (!report.getColumnTitles().isEmpty()) {
                        title = (WebTitleImpl) report.getColumnTitles().get(tIndex);
                    }
                    break;
                }
                case EnumDSSXMLAxisName.DssXmlAxisNamePages: {
                    if (!report.getPageTitles().isEmpty()) {
                        title = (WebTitleImpl) report.getPageTitles().get(tIndex);
                    }
                    break;
                }
                default:
                    throw new IllegalStateException("Unknown axis " + getAxis() + " for element " + this.toString());
            }
            if (title == null) { return null; }
            switch (title.getType()) {
                // For this title type, the header's depth minus the title's depth selects a
                // sub-title unit; for example, header depth 3 and title depth 1 select sub-title
                // 2. Both depths must be at least 1. A null sub-title breaks out, and null is
                // returned.
                case 2: {
                    int depth = getDepth();
                    if (depth <= 0) { throw new IllegalStateException("Expected depth to be 1 or more for header: "
                            + this.toString()
                            + ". It may not have been initialized properly, or there might be a problem in the xml"); }
                    int titleDepth = title.getDepth();
                    if (titleDepth <= 0) { throw new IllegalStateException("Expected depth to be 1 or more for title: "
                            + title
                            + ". It may not have been initialized properly, or there might be a problem in the xml"); }
                    int tElement = depth - titleDepth;
                    WebTitleUnit depthUnit = title.getSubTitles().get(tElement);
                    if (depthUnit != null) { return depthUnit.getTarget(); }
                    break;
                }
                case 3:
                    // the header itself carries the target
                    return getTarget();

                // Any other title type uses the title's own target.
                default: {
                    return title.getTarget();
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getTargetByUnitIndexDepth", "EXCEPTION", e);
        }
        return null;
    }

    void setIsModifiedByTransaction(boolean isModifiedByTransaction) {
        this.isModifiedByTransaction = isModifiedByTransaction;
    }

    public boolean isModifiedByTransaction() {
        return isModifiedByTransaction;
    }

    public int getRALevel() {
        return raLevel;
    }

    void setRALevel(int level) {
        raLevel = level;
    }

    public boolean hasRaChildren() {
        return hasRaChildren;
    }

    void setHasRaChildren(boolean hasChildren) {
        hasRaChildren = hasChildren;
    }

    public boolean isRaExpanded() {
        return isRaExpanded;
    }

    void setRaExpanded(boolean expanded) {
        isRaExpanded = expanded;
    }

    /**
     * Always false here and never throws, although the signature allows a WebObjectsException.
     */
    public boolean canExpandCollapse() throws WebObjectsException {
        return false;
    }

    void setIsEditDisable(boolean isEditDisable) {
        this.isEditDisable = isEditDisable;
    }

    public boolean isEditDisable() {
        return isEditDisable;
    }

    public void setTransactionAction(int action) {
        transactionAction = action;
    }

    public int getTransactionAction() {
        return transactionAction;
    }

}
