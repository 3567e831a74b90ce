/*
 * Read-only view of a report's data that joins the grid data and graph interfaces and adds
 * report-level accessors. These cover view mode, grid and graph sizes, drilling, prompt and
 * truncation flags, folder, template and filter names and details, metric formulas, SQL and XML
 * text, and helpers for CSS, result windows and properties.
 */
package com.ralrerix.web.objects;

public interface WebReportData extends WebGridData, WebGraph {

    public abstract String getViewMode();

    /**
     * Graph row and column counts are separate from the grid counts declared below.
     */
    public abstract int getGraphTotalColumns();

    public abstract int getGraphTotalRows();

    public abstract int getGraphTypesAvailable();

    public abstract String getErrorInGraph();

    public abstract String getGridStyle();

    public abstract int getGridTotalColumns();

    public abstract int getGridTotalRows();

    public abstract int getDrillOptions();

    public abstract boolean getEnableReportDrilling();

    public abstract boolean isChartAvailable();

    public abstract boolean isDrilledReport();

    public abstract boolean isDrillKeepParent();

    public abstract boolean isPromptedReport();

    /**
     * Overload of isPromptedReport that takes a boolean argument alongside the no-argument form.
     */
    public abstract boolean isPromptedReport(boolean flag);

    public abstract boolean isReportTruncated();

    public abstract boolean isTotalAvailable();

    public abstract String getLastUpdate();

    public abstract String getFolderID();

    public abstract WebFolder getFolder();

    public abstract String getFolderName();

    public abstract String getTemplateName();

    /**
     * One of five accessors here that declare WebObjectsException, so callers must handle it; the
     * other accessors declare no checked exceptions.
     */
    public abstract WebFolder getTemplateObjects() throws WebObjectsException;

    public abstract String getTemplateLimit();

    public abstract String getMetricsLimit();

    public abstract String getTemplateUnitsLimit();

    public abstract String getViewTemplateLimit();

    public abstract String getBaseFilterName();

    public abstract String getBaseFilterDetails();

    public abstract String getViewFilterDetails();

    /**
     * Metric conditionality and formula are looked up by a string argument, not returned for the
     * report as a whole.
     */
    public abstract String getMetricConditionality(String s);

    public abstract String getMetricFormula(String s);

    public abstract String getOriginalReportID();

    public abstract String getReportDescription();

    public abstract String getReportID();

    public abstract String getReportName();

    public abstract String getReportPath();

    public abstract String getReportType();

    public abstract int getRequestType();

    public abstract int getType();

    public abstract String getSQL();

    public abstract String getXML();

    public abstract WebCSSHelper getCSSHelper();

    public abstract WebResultWindow getResultWindow();

    /**
     * Declares WebObjectsException, like getReportProperties and getWebReportGrid.
     */
    public abstract WebGraphProperties getGraphProperties() throws WebObjectsException;

    public abstract WebProperties getReportProperties() throws WebObjectsException;

    public abstract boolean isShowBanding();

    public abstract boolean hasMetrics();

    public abstract String getDatamartTableName();

    /**
     * Grid access can fail with WebObjectsException, unlike the plain grid row and column counts.
     */
    public abstract WebReportGrid getWebReportGrid() throws WebObjectsException;

    /**
     * The linked flags pair with getReportTemplateName and getReportFilterName below.
     */
    public abstract boolean isReportTemplateLinked();

    public abstract boolean isReportFilterLinked();

    public abstract String getReportTemplateName();

    public abstract String getReportFilterName();

    public abstract String getJobID();

    public abstract String getReportDetails();

    /**
     * The descriptor, details and view descriptor accessors return strings for the filter
     * expression; the template limit has a similar pair below.
     */
    public abstract String getFilterExpressionDescriptor();

    public abstract String getFilterExpressionDetails();

    public abstract String getFilterExpressionViewDescriptor();

    public abstract String getTemplateLimitDescriptor();

    public abstract String getTemplateLimitViewDescriptor();

    public abstract String getPromptDetails();

    public abstract String getTemplateDetails();

    public abstract String getFilterDetails();

    /**
     * Block counts for rows and columns, declared apart from the total row and column counts.
     */
    public abstract int getGridTotalRowBlocks();

    public abstract int getGridTotalColumnBlocks();
}
