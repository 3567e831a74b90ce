/*
 * Builds the ordered list of grid columns that its owning WebGridWidthsImpl uses for widths.
 * Callers pass in titles and headers through the package-level addColumn overloads. These expand
 * subtitles recursively, resolve metric headers through a map filled by
 * populateTemplateMetricLookup, and append WebColumnImpl or WebMergedColumnImpl entries. compact
 * then returns a reordered copy. The metric map must be populated before metric headers are added;
 * otherwise lookups find nothing and bare metric columns with no title, metric or width are
 * produced.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class WebColumnsImpl implements WebColumns {
    private WebGridWidthsImpl _ownerInst;
    private List<WebColumn> _columns;
    /**
     * Maps each template metric's metric object to that template metric, so lookup can get the
     * metric and its width from a header target; populateTemplateMetricLookup empties and refills
     * it.
     */
    private Map<WebObjectInfo, WebTemplateMetricImpl> _templateMetrics = new HashMap();
    /**
     * When true, mergeAttributeForms reports false, so titles with subtitles are expanded into
     * separate columns instead of merged.
     */
    private boolean suppressOutlineMode;
    
    WebColumnsImpl(WebGridWidthsImpl ownerInst) {
        this(ownerInst, new ArrayList());
    }
    
    WebColumnsImpl(WebGridWidthsImpl ownerInst, boolean suppressOutlineMode) {
        this(ownerInst, new ArrayList());
        this.suppressOutlineMode = suppressOutlineMode;
    }

    /**
     * Shared constructor; the other constructors pass a fresh empty list, while compact passes its
     * rebuilt list.
     */
    private WebColumnsImpl(WebGridWidthsImpl ownerInst, List<WebColumn> columns) throws IllegalArgumentException {
        if (columns == null) {
            throw new IllegalArgumentException("Column list cannot be null");
        } else {
            _columns = columns;
            _ownerInst = ownerInst;
        }
    }
    
    public Enumeration<WebColumn> enumeration() {
        return Collections.enumeration(_columns);
    }

    public int size() {
        return _columns.size();
    }

    public WebColumn get(int i) {
        return _columns.get(i);
    }

    /**
     * Linear search that returns the first column whose key equals the argument; a null key or no
     * match gives null.
     */
    public WebColumn get(String key) {
        Iterator iter = _columns.iterator();
        if (key != null) {
            while (iter.hasNext()) {
                WebColumn column = (WebColumn)iter.next();
                if (key.equals(column.getKey())) {
                    return column;
                }
            }
        }

        return null;
    }

    public String toString() {
        return _columns.toString();
    }

    private boolean mergeAttributeForms() throws WebObjectsException {
        // Merging is off whenever suppressOutlineMode is set; otherwise the owner's Indented
        // setting under Template Formatting decides.
        return this.suppressOutlineMode ? false : _ownerInst.checkProperty("Template Formatting", "Indented", false);
    }
    
    void addColumn(WebColumn column) throws IllegalArgumentException {
        if (column == null) {
            throw new IllegalArgumentException("WebColumn cannot be null");
        } else {
            _columns.add(column);
        }
    }

    /**
     * Adds the columns for one grid title. A title with no target yields a single placeholder
     * column of type code 1 carrying the title's width; otherwise the title type chooses between
     * subtitle expansion, a merged column or custom-group columns.
     */
    void addColumn(WebTitleImpl title) throws WebObjectsException {
        if (title.getTarget() == null) {
            WebColumnImpl column = new WebColumnImpl(1, this);
            column.setWidth(title.getColumnWidth());
            this.addColumn(column);
        } else {
            WebSubTitlesImpl gridSubTitles = (WebSubTitlesImpl)title.getGridSubTitles();
            WebSubTitleImpl subTitle;
            switch (title.getType()) {
                // For this title type each subtitle starts its own expansion, using the subtitle's
                // own target and name, never prefixed with the title value.
                case 2:
                    for(int i = 0; i < gridSubTitles.size(); ++i) {
                        subTitle = (WebSubTitleImpl)gridSubTitles.get(i);
                        this.addColumn(subTitle, subTitle.getTarget(), subTitle.getName(), false);
                    }
                    break;
                default:
                    // With no subtitles, a single column is named after the title value.
                    if (gridSubTitles.isEmpty()) {
                        WebColumnImpl column = new WebColumnImpl(title.getValue(), title.getTarget(), 1, this);
                        column.setWidth(title.getColumnWidth());
                        this.addColumn(column);
                    } else if (this.mergeAttributeForms()) {
                        this.addColumnForCustomGroup(title);
                    } else {
                        for(int i = 0; i < gridSubTitles.size(); ++i) {
                            // The subtitle name is appended only when there is more than one
                            // subtitle: value Region with subtitles ID and DESC gives Region ID
                            // and Region DESC, but a lone subtitle keeps plain Region.
                            this.addColumn((WebSubTitleImpl)gridSubTitles.get(i), title.getTarget(), title.getValue(), gridSubTitles.size() > 1);
                        }
                    }
                    break;
                // A null custom-group subtitle list adds nothing. One subtitle keeps the plain
                // title; more get a numbered suffix, such as Group (1) and Group (2), with the
                // count taken from the title span rather than the list size.
                case 4:
                    List<WebSubTitleImpl> customGroupSubTitles = gridSubTitles.getCustomGroupSubTitles();
                    if (customGroupSubTitles != null) {
                        if (customGroupSubTitles.isEmpty()) {
                            WebColumnImpl column = new WebColumnImpl(title.getValue(), title.getTarget(), 1, this);
                            column.setWidth(title.getColumnWidth());
                            this.addColumn(column);
                        } else if (customGroupSubTitles.size() == 1) {
                            this.addColumnForCustomGroup(customGroupSubTitles.get(0), title.getTarget(), title.getValue());
                        } else {
                            for(int i = 0; i < title.getSpan(); ++i) {
                                this.addColumnForCustomGroup(customGroupSubTitles.get(i), title.getTarget(), title.getValue() + " (" + (i + 1) + ")");
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Adds one metric column for a header. A metric header maps directly. Otherwise the first
     * title axis with metrics, checked page, then row, then column, decides where the metric is
     * found, and with none a bare metric column is added. Nothing is added when the owner has no
     * grid.
     */
    void addColumn(WebHeaderImpl header) throws WebObjectsException {
        WebReportGridImpl grid = this.getWebGridWidths().getGrid();
        if (grid != null) {
            if (header.getHeaderType() == EnumWebHeaderType.WebHeaderMetric) {
                this.addColumn(header.getName(), this.lookup(header.getTarget()));
            } else if (((WebGridTitlesImpl)grid.getPageTitles()).hasMetrics()) {
                this.addColumnMetricHeaderPage(grid);
            } else if (((WebGridTitlesImpl)grid.getRowTitles()).hasMetrics()) {
                this.addColumnMetricHeaderRow(grid);
            } else if (((WebGridTitlesImpl)grid.getColumnTitles()).hasMetrics()) {
                this.addColumnMetricHeaderColumn(header, grid);
            } else {
                this.addColumn(new WebColumnImpl(3, this));
            }

        }
    }
    
    WebGridWidthsImpl getWebGridWidths() {
        return this._ownerInst;
    }

    /**
     * Returns a new instance over the same owner: non-metric columns keep their order, and metric
     * columns, deduplicated by equals, follow them. For example A, M1, B, M1, M2 becomes A, B, M1,
     * M2. The copy starts with an empty metric map and suppressOutlineMode false, and this
     * instance is unchanged.
     */
    WebColumnsImpl compact() {
        List<WebColumn> columns = new ArrayList();
        List<WebColumn> metrics = new ArrayList();

        for(int i = 0; i < this.size(); ++i) {
            WebColumn column = this.get(i);
            if (column.getType() == 3) {
                if (!metrics.contains(column)) {
                    metrics.add(column);
                }
            } else {
                columns.add(column);
            }
        }

        columns.addAll(metrics);
        WebColumnsImpl compacted = new WebColumnsImpl(this._ownerInst, columns);
        return compacted;
    }

    private void addColumnMetricHeaderColumn(WebHeaderImpl header, WebReportGridImpl grid) throws WebObjectsException, MSTRUncheckedException {
        // Walks up the parent headers to the nearest metric one; having none raises an exception
        // rather than adding a bare column.
        WebHeaderImpl metricParent = this.getMetricAncestor(header);
        if (metricParent != null) {
            this.addColumn(metricParent.getName(), this.lookup(metricParent.getTarget()));
        } else {
            throw new MSTRUncheckedException("Could not find a metric ancestor for " + header);
        }
    }

    /**
     * getFirstRowMetricHeader may return null; in that case a plain metric column is added.
     */
    private void addColumnMetricHeaderRow(WebReportGridImpl grid) throws WebObjectsException, MSTRUncheckedException {
        WebHeaderImpl metricHeader = this.getFirstRowMetricHeader();
        if (metricHeader == null) {
            this.addColumn(new WebColumnImpl(3, this));
            return;
        }
        WebTemplateMetricImpl templateMetric = this.lookup(metricHeader.getTarget());
        this.addColumn(metricHeader.getName(), templateMetric);
    }

    /**
     * Tree-style page headers are followed downward, starting from the first one and moving
     * through the children of each currently selected element; flat ones are scanned across. The
     * first metric found adds one column and stops, and finding none adds nothing.
     */
    private void addColumnMetricHeaderPage(WebReportGridImpl grid) throws WebObjectsException {
        WebGridPageHeadersImpl headers = (WebGridPageHeadersImpl)grid.getPageHeaders();
        WebHeaderImpl header;
        WebPageHeadersImpl ph;
        int currentIndex;
        if (headers.isTreeStyle()) {
            for(ph = (WebPageHeadersImpl)headers.get(0); ph != null; ph = (WebPageHeadersImpl)header.getChildren()) {
                currentIndex = ph.getCurrentElementIndex();
                header = (WebHeaderImpl)ph.get(currentIndex);
                if (ph.get(currentIndex).getHeaderType() == EnumWebHeaderType.WebHeaderMetric) {
                    this.addColumn(header.getName(), this.lookup(header.getTarget()));
                    return;
                }
            }
        } else {
            for(int i = 0; i < headers.size(); ++i) {
                ph = (WebPageHeadersImpl)headers.get(i);
                header = (WebHeaderImpl)ph.getCurrentElement();
                if (header.getHeaderType() == EnumWebHeaderType.WebHeaderMetric) {
                    this.addColumn(header.getName(), this.lookup(header.getTarget()));
                    return;
                }
            }
        }

    }

    /**
     * Only a subtitle without nested subtitles yields a column, placed at the depth of its index
     * and given its width; otherwise nothing is added.
     */
    private void addColumnForCustomGroup(WebSubTitleImpl parentSubTitle, WebObjectInfo target, String title) {
        WebSubTitles subTitles = parentSubTitle.getSubTitles();
        if (subTitles == null || subTitles.isEmpty()) {
            WebColumnImpl column = new WebColumnImpl(title, target, 1, this);
            column.setDepth(parentSubTitle.getIndex());
            column.setWidth(parentSubTitle.getColumnWidth());
            this.addColumn(column);
        }

    }

    private void addColumnForCustomGroup(WebTitleImpl parentTitle) throws WebObjectsException {
        this.addColumn(new WebMergedColumnImpl(parentTitle, this));
    }
    
    /**
     * Recursive expansion: each level may append the subtitle name to the running title, and
     * nested subtitles inherit the parent subtitle's target. Only leaves become columns of type
     * code 1, using the leaf's index as depth and its width.
     */
    private void addColumn(WebSubTitleImpl subTitle, WebObjectInfo target, String title, boolean distinct) throws WebObjectsException {
        if (distinct) {
            title = title + " " + subTitle.getName();
        }

        WebSubTitles subTitles = subTitle.getSubTitles();
        if (subTitles != null && !subTitles.isEmpty()) {
            Enumeration e = subTitles.elements();

            while(e.hasMoreElements()) {
                this.addColumn((WebSubTitleImpl)e.nextElement(), subTitle.getTarget(), title, subTitles.size() > 1);
            }
        } else {
            WebColumnImpl column = new WebColumnImpl(title, target, 1, this);
            column.setDepth(subTitle.getIndex());
            column.setWidth(subTitle.getColumnWidth());
            this.addColumn(column);
        }
    }

    /**
     * With a known template metric, the column takes the metric object and its width; without one
     * it is a bare column carrying only the metric type code that compact groups on.
     */
    private void addColumn(String title, WebTemplateMetricImpl metric) {
        WebColumnImpl column;
        if (metric != null) {
            column = new WebColumnImpl(title, metric.getMetric(), 3, this);
            column.setWidth(metric.getWidth());
        } else {
            column = new WebColumnImpl(3, this);
        }

        this.addColumn(column);
    }

    /**
     * Recursive climb that returns the closest metric-type ancestor, or null at the root.
     */
    private WebHeaderImpl getMetricAncestor(WebHeader header) {
        WebHeaderImpl parent = (WebHeaderImpl)header.getParent();
        if (parent != null) {
            return parent.getHeaderType() == EnumWebHeaderType.WebHeaderMetric ? parent : this.getMetricAncestor(parent);
        } else {
            return null;
        }
    }

    /**
     * A non-null target is looked up in the metric map; a null target falls back to the target of
     * the first metric header in the first row header. Returns null when nothing matches.
     */
    private WebTemplateMetricImpl lookup(WebObjectInfo target) throws WebObjectsException {
        WebTemplateMetricImpl templateMetric = null;
        if (target != null) {
            templateMetric = this._templateMetrics.get(target);
        } else {
            WebHeaderImpl metricHeader = this.getFirstRowMetricHeader();
            if (metricHeader != null) {
                templateMetric = this.lookup(metricHeader.getTarget());
            }
        }

        return templateMetric;
    }

    /**
     * Scans only the elements of the first row header for a metric header; no grid, no row headers
     * or no metric all give null.
     */
    private WebHeaderImpl getFirstRowMetricHeader() throws WebObjectsException, MSTRUncheckedException {
        WebReportGridImpl grid = this.getWebGridWidths().getGrid();
        if (grid == null) {
            return null;
        } else {
            WebGridHeaders headers = grid.getRowHeaders();
            if (headers.size() > 0) {
                Enumeration e = headers.get(0).elements();

                while(e.hasMoreElements()) {
                    WebHeaderImpl header = (WebHeaderImpl)e.nextElement();
                    if (header.getHeaderType() == EnumWebHeaderType.WebHeaderMetric) {
                        return header;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Rebuilds the metric map from the view instance's template, keyed by each template metric's
     * metric object; a template without metrics leaves the map empty.
     */
    void populateTemplateMetricLookup() throws WebObjectsException {
        if (this._templateMetrics != null) {
            this._templateMetrics.clear();
        }

        if (this.getWebGridWidths().getViewInstance().getTemplate().hasMetrics()) {
            WebTemplateMetrics templateMetrics = this.getWebGridWidths().getViewInstance().getTemplate().getTemplateMetrics();

            for(int i = 0; i < templateMetrics.size(); ++i) {
                WebTemplateMetricImpl templateMetric = (WebTemplateMetricImpl)templateMetrics.get(i);
                this._templateMetrics.put(templateMetric.getMetric(), templateMetric);
            }
        }

    }

    /**
     * Takes the grid start column from the view's result window, falling back to 1 when the view
     * is not a WebViewInstanceImpl, has no result window, or throws.
     */
    public int getStartingColumn() {
        try {
            if (!(this._ownerInst.getViewInstance() instanceof WebViewInstanceImpl)) {
                return 1;
            } else {
                WebViewInstanceImpl viewInst = (WebViewInstanceImpl)this._ownerInst.getViewInstance();
                if (viewInst.getResultWindow() == null) {
                    return 1;
                } else {
                    return viewInst.getResultWindow().getGridStartCol();
                }
            }
        } catch (WebObjectsException e) {
            return 1;
        }
    }

    WebSessionInfo getSession() {
        return _ownerInst.session;
    }
    
}
