/*
 * Holds the results of one report execution, filled in from a streaming XML parse and read back
 * through getters. handleElement dispatches tags to the report-definition, SQL, view,
 * view-settings and graph-label handlers, and each of them writes straight into this object's
 * fields. References in the XML are resolved through mainHandler.getDependent, so
 * setDependentObject has to run before any tag carrying an rfd attribute is parsed. Graph size,
 * type, image and data calls are forwarded to the graph object taken from the report instance at
 * construction. Report properties and the result window are created empty on demand when the parse
 * supplied none, and are returned marked read-only.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Debug;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.IContentConsumer;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/* package */class WebReportDataImpl extends WebGridDataImpl implements
		WebReportData {
	/**
	 * Used as the source-class argument of every logp call in this class; the annotation silences
	 * the warning that it hides an inherited field of the same name.
	 */
	@SuppressWarnings("hiding")
	private static final String CLASSNAME = WebReportDataImpl.class.getName();

	/* package */String xmlStr;

	/* package */WebObjectsFactory factory;

	/* package */WebReportInstanceImpl report;

    /**
     * Target of every graph accessor and mutator below; none of them checks it for null, so the
     * report must have a graph object when this instance is built.
     */
    WebGraphImpl graph;

	/* package */WebReportPropertiesImpl wrp;

	/**
	 * Overwritten from the tc, tr and gds attributes of a gdp element inside vws; they keep these
	 * defaults if no gdp element is parsed.
	 */
	int gridTotalColumns = 0;
	int gridTotalRows = 0;
	String gridStyle = "";

	/**
	 * Taken from the vm attribute of the vws element, or "" if that attribute is absent.
	 */
	String viewMode = "";

	/**
	 * Resolved from the ord tag. Whether it is set (see ordExists) decides how isDrilledReport,
	 * getOriginalReportID and getReportDescription get their results.
	 */
	WebObjectInfoImpl originalReportDefinition;

	/* package */boolean reportTruncated;

	/* package */boolean totalAvailable;

	// last edit time of the report
	private String lastUpdate = "";

	/**
	 * Resolved from the fd tag or given through setFolder. It is cast to WebFolderImpl during
	 * parsing and to WebFolder in getFolder, so it has to be a folder object.
	 */
	private WebObjectInfo folder;

	/**
	 * Resolved from the rfd attribute of the vw element; only its name is exposed.
	 */
	private WebObjectInfo template;

	/**
	 * Read from the tml attribute of rdt; getTemplateLimit and getMetricsLimit both return this
	 * value.
	 */
	private String templateMetricsLimit = "";

	/**
	 * Read from the tmlv attribute of rdt.
	 */
	private String viewTemplateLimit = "";

	/**
	 * Read from the tusl attribute of rdt.
	 */
	private String unitsLimit = "";

	/* package */String baseFilterDetails = "";

	/* package */String baseFilterName = "";

	/* package */String viewFilterDetails = "";

	/* package */String filterDetails = "";
	/**
	 * Read from the fex attribute of rdt; the same attribute also seeds baseFilterDetails.
	 */
	private String filterExpressionDetails = "";

	/**
	 * Resolved from the rd tag or given through setReportDefinition; it supplies the report ID and
	 * name, and the description when no original definition exists.
	 */
	private WebObjectInfo reportDefinition;

	/**
	 * Changed only through setType; getType returns it.
	 */
	private int reportType = 0;

	/**
	 * Changed through setRequestType or setReportType; getReportType returns it as a string.
	 */
	private int requestType = 0;

	/* package */StringBuffer reportSql;

	/**
	 * Taken from the dmtn attribute of a dmt element, or "" if there is none.
	 */
	private String datamartTableName = "";

	/**
	 * Maps metric ID to WebMetricImpl. RdtHandler builds it lazily, so it stays null until the
	 * first metric is parsed.
	 */
	HashMap metrics;

	/* package */WebFolderImpl templateObjects;

	/* package */WebResultWindowImpl resultWindow;

	/**
	 * The four report filter and template references come from the f, tm, of and otm tags. The
	 * linked and name checks prefer the "orig" one whenever it is non-null.
	 */
	private WebObjectInfo rptTemplate = null;

	private WebObjectInfo rptFilter = null;

	private WebObjectInfo origRptFilter = null;

	private WebObjectInfo origRptTemplate = null;

	/**
	 * Set only through setJobID and returned as is.
	 */
	private String jobID = "";

	/**
	 * Tag name that VwsHandler matches to hand graph area data to the graph.
	 */
	public static final String Tag_MapProperties = "mpp";

	/**
	 * This descriptor and the other detail and descriptor strings below are filled from rdt
	 * attributes or from rdtl detail elements by RdtHandler.
	 */
	private String filterExpressionDescriptor = "";

	private String filterExpressionViewDescriptor = "";

	private String templateLimitViewDescriptor = "";

	private String templateLimitDescriptor = "";

	private String reportDetails = "";

	private String promptDetails = "";

	private String templateDetails = "";

	/**
	 * The defaults of 4 and 1 hold only until a gdp element is parsed. After that, a missing brec
	 * or bcec attribute gives 0, not these defaults.
	 */
	private int totalRowBlocks = 4;

	private int totalColumnBlocks = 1;

	/* package */WebObjectInfoImpl mainHandler;

    /**
     * Passes null XML, so getXML asks the report for its results on each call.
     */
    WebReportDataImpl(WebObjectsFactory wof, WebReportInstanceImpl reportImpl) {
        this(wof, reportImpl, null);
	}
	
    /**
     * The superclass must be built first, because the grid is created from repFactory, which is
     * inherited. The graph is fetched last, from the report just stored.
     */
    WebReportDataImpl(WebObjectsFactory wof, WebReportInstanceImpl reportImpl, String strXML) {
        super(reportImpl);
        factory = wof;
        report = reportImpl;
        grid = repFactory.createWebReportGrid();
        // Starts empty so that getSQL returns "" before any sqls element is parsed.
        reportSql = new StringBuffer();
        xmlStr = strXML;
        graph = report.getGraphObjectImpl();
    }

	public String getViewMode() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getViewMode",
					"Property value", viewMode);
		}

		return viewMode;
	}

	public String getGridStyle() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getGridStyle",
					"Property value", gridStyle);
		}

		return gridStyle;
	}

	public int getGridTotalColumns() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getGridTotalColumns",
					"Property value", String
							.valueOf(gridTotalColumns));
		}

		return gridTotalColumns;
	}

	public int getGridTotalRows() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getGridTotalRows",
					"Property value", String
							.valueOf(gridTotalRows));
		}

		return gridTotalRows;
	}

	/**
	 * Parses the DrillingOptions property as an int. It returns 0 when no properties exist or the
	 * property is missing; a non-numeric value lets NumberFormatException escape after the finally
	 * block has logged 0.
	 */
	public int getDrillOptions() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDrillOptions", "ENTRY");
		}

		int result = 0;
		try {
			if (wrp == null) {
				return result;
			}
			WebProperty wp = wrp.getByName("DrillingOptions");
			result = (wp == null) ? 0 : Integer.parseInt(wp.getValue());
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getDrillOptions",
						"RETURN", String.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * True only when DrillingEnableReportDrilling equals exactly "-1"; for example "1" or "true"
	 * give false.
	 */
	public boolean getEnableReportDrilling() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getEnableReportDrilling",
					"ENTRY");
		}

		boolean result = false;
		try {
			if (wrp == null) {
				return result;
			}
			WebProperty wp = wrp.getByName("DrillingEnableReportDrilling");
			result = (wp == null) ? false : "-1".equals(wp.getValue());
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getEnableReportDrilling",
						"RETURN", String.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * When the report carries the state attribute, it decides directly. Otherwise a report counts
	 * as drilled when an original definition exists and it is not prompted. The prompt check
	 * passes !is72Version(): a non-7.2 report passes true and falls to the dormant-prompt flag,
	 * while a 7.2 report passes false and has its prompts collection counted.
	 */
	public boolean isDrilledReport() {
		final boolean drilledReport = true;

		boolean result;
		if (report.isStateAttPresent) {
			result = report.isDrilled();
		} else {
			// we don't have a state att
			result = ordExists() && !isPromptedReport(!report.is72Version());
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isDrilledReport",
					"Property value", String
							.valueOf((result == drilledReport)));
		}
		return result;
	}

	/**
	 * True once an ord tag has been parsed.
	 */
	boolean ordExists() {
		return (originalReportDefinition != null);
	}

	/**
	 * Returns true only when DrillingKeepParentEx equals "-1", and false when no properties or no
	 * such property exist.
	 */
	public boolean isDrillKeepParent() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isDrillKeepParent", "ENTRY");
		}

		boolean result = false;
		try {
			if (wrp == null) {
				return result;
			}
			WebProperty wp = wrp.getByName("DrillingKeepParentEx");
			return (wp == null) ? false : "-1".equals(wp.getValue());
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "isDrillKeepParent",
						"RETURN", String.valueOf(result));
			}
		}
	}

	/**
	 * Passing false means the prompts collection is always consulted, whatever the version.
	 */
	public boolean isPromptedReport() {
		return this.isPromptedReport(false);
	}

	/**
	 * The prompts collection counts whenever the report is version 7.2 or unchecked is false. A
	 * report holding one prompt gives true, and a null or empty collection gives false. Only when
	 * both conditions fail does the dormant-prompt tri-state decide, and it must be YES for true.
	 */
	public boolean isPromptedReport(boolean unchecked) {
		boolean result;
		if (report.is72Version() || !unchecked) {
			result = report.getPromptsImpl() != null
					&& report.getPromptsImpl().size() > 0;
		} else {
			result = report.isDormantPrompted == EnumTriStateIndicator.YES;
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isPromptedReport",
					"Property value", String
							.valueOf(result));
		}

		return result;
	}

	public boolean isReportTruncated() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isReportTruncated",
					"Property value", String
							.valueOf(reportTruncated));
		}

		return reportTruncated;
	}

	public boolean isTotalAvailable() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isTotalAvailable",
					"Property value", String
							.valueOf(totalAvailable));
		}

		return totalAvailable;
	}

	public String getLastUpdate() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getLastUpdate",
					"Property value", lastUpdate);
		}
		return lastUpdate;
	}

	/**
	 * Returns "" instead of failing when no folder has been resolved.
	 */
	public String getFolderID() {
		final String result = (folder == null) ? "" : folder.getID();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFolderID",
					"Property value", result);
		}

		return result;
	}

	/**
	 * Returns null when no folder is known; the cast assumes the resolved object implements
	 * WebFolder.
	 */
	public WebFolder getFolder() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFolder",
					"Property value", folder);
		}

		return (WebFolder) folder;
	}

	public String getFolderName() {
		final String result = (folder == null) ? "" : folder.getName();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFolderName",
					"Property value", result);
		}

		return result;
	}

	public String getTemplateName() {
		final String result = (template == null) ? "" : template.getName();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getTemplateName",
					"Property value", result);
		}

		return result;

	}

	/**
	 * Creates an empty folder on first call, so callers never get null. RdtHandler reuses this
	 * same instance if it already exists when template objects are parsed.
	 */
	public WebFolder getTemplateObjects() {
		if (templateObjects == null) {
			templateObjects = new WebFolderImpl(factory);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getTemplateObjects",
					"Property value", templateObjects);
		}

		return templateObjects;
	}

	public String getTemplateLimit() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getTemplateLimit",
					"Property value",
					templateMetricsLimit);
		}

		return templateMetricsLimit;
	}

	/**
	 * Returns the same value as getTemplateLimit.
	 */
	public String getMetricsLimit() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMetricsLimit",
					"Property value",
					templateMetricsLimit);
		}

		return templateMetricsLimit;
	}

	public String getTemplateUnitsLimit() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getTemplateUnitsLimit",
					"Property value", unitsLimit);
		}

		return unitsLimit;
	}

	public String getViewTemplateLimit() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getViewTemplateLimit",
					"Property value", viewTemplateLimit);
		}

		return viewTemplateLimit;
	}

	public String getBaseFilterName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBaseFilterName",
					"Property value", baseFilterName);
		}

		return baseFilterName;
	}

	public String getViewFilterDetails() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getViewFilterDetails",
					"Property value", viewFilterDetails);
		}

		return viewFilterDetails;
	}

	public String getBaseFilterDetails() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBaseFilterDetails",
					"Property value", baseFilterDetails);
		}

		return baseFilterDetails;
	}

	/**
	 * Returns the text of the rdtl element keyed fdt, or "" if none was parsed.
	 */
	public String getFilterDetails() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFilterDetails",
					"Property value",
					filterExpressionDetails);
		}

		return filterDetails;
	}

	/**
	 * Returns "" when metrics were never parsed or the ID is unknown; the lookup happens before
	 * the entry log line.
	 */
	public String getMetricConditionality(String metricId) {
		final WebMetricImpl metric = getMetric(metricId);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMetricConditionality",
					"ENTRY", metricId);
		}

		final String result = (metric == null) ? "" : metric.getConditionality();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMetricConditionality",
					"RETURN", result);
		}

		return result;
	}

	/**
	 * Same lookup as getMetricConditionality, returning the parsed formula or "".
	 */
	public String getMetricFormula(String metricId) {
		final WebMetricImpl metric = getMetric(metricId);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger
					.logp(Level.FINE, CLASSNAME, "getMetricFormula", "ENTRY",
							metricId);
		}

		final String result = (metric == null) ? "" : metric.getFormula();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMetricFormula",
					"RETURN", result);
		}

		return result;
	}

	/**
	 * Returns null when the metrics map has not been built or has no entry for the ID.
	 */
	private WebMetricImpl getMetric(String metricId) {
		WebMetricImpl wfi = null;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMetric", "ENTRY",
					metricId);
		}

		if (metrics != null) {
			wfi = (WebMetricImpl) metrics.get(metricId);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMetric", "RETURN", wfi);
		}

		return wfi;
	}

	/**
	 * Prefers the original definition's ID. Without one, it returns the inbox message's object ID
	 * only when that message is populated and its request type is one of the four listed cases. In
	 * every other case the result is null rather than "".
	 */
	public String getOriginalReportID() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getOriginalReportID",
					"ENTRY");
		}

		String result = null;
		try {
			if (ordExists()) {
				result = originalReportDefinition.getID();
			} else if (report != null) {
				WebReportMessage troubleMessage = (WebReportMessage) report.inboxMessage;
				if (troubleMessage != null && troubleMessage.isPopulated()) {
					// This local variable shadows the requestType field; it is the message's type,
					// not this report's.
					int requestType = troubleMessage.getRequestType();
					switch (requestType) {
					case 1:
					case 7:
					case 5:
					case 11:
						result = troubleMessage.getObjectID();
					}
				}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getOriginalReportID",
						"RETURN", result);
			}
		}

		return result;
	}

	/**
	 * The original definition's description wins over the current definition's. With neither, the
	 * result is "".
	 */
	public String getReportDescription() {
		String result = "";

		if (ordExists()) {
			result = originalReportDefinition.getDescription();
		} else if (reportDefinition != null) {
			result = reportDefinition.getDescription();
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getReportDescription",
					"Property value", result);
		}

		return result;
	}

	public String getReportID() {
		final String result = (reportDefinition == null) ? ""
				: reportDefinition.getID();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getReportID",
					"Property value", result);
		}

		return result;
	}

	public String getReportName() {
		final String result = (reportDefinition == null) ? ""
				: reportDefinition.getName();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getReportName",
					"Property value", result);
		}

		return result;
	}

	/**
	 * Returns the folder's XML form as the path, or "" when there is no folder.
	 */
	public String getReportPath() {
		final String result = (folder == null) ? "" : folder.getXML();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getReportPath",
					"Property value", result);
		}

		return result;
	}

	/**
	 * Built from the request type, not from the reportType field; for example, a request type of 3
	 * gives "3".
	 */
	public String getReportType() {
		final String result = String.valueOf(getRequestType());

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getReportType",
					"Property value", result);
		}

		return result;
	}

	public int getRequestType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getRequestType",
					"Property value", String
							.valueOf(requestType));
		}

		return requestType;
	}

	public int getType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getType",
					"Property value", String
							.valueOf(reportType));
		}

		return reportType;
	}

	/**
	 * Returns the SQL text gathered by the most recent sqls element, or "" if none was parsed.
	 */
	public String getSQL() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getSQL",
					"Property value", reportSql);
		}

		return reportSql.toString();
	}

    /**
     * XML given at construction is returned unchanged. Otherwise the report produces it on each
     * call, and a WebObjectsException is rethrown wrapped in an unchecked exception.
     */
    public String getXML() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getXML",
                    "Property value", xmlStr);
        }

        if (xmlStr == null) {
			try {
                return report.getResultsAsXML();
            } catch (WebObjectsException e) {
                throw new MSTRUncheckedException(e);
            }
        }
        else
            return xmlStr;
    }

	/**
	 * Creates empty properties when no prs element was parsed. It sets read-only on every call,
	 * including on parsed properties.
	 */
	public WebProperties getReportProperties() {
		if (wrp == null) {
			wrp = new WebReportPropertiesImpl(factory);
		}
		wrp.setReadOnly(true);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getReportProperties",
					"Property value", wrp);

		}

		return wrp;
	}

	/**
	 * Without properties, it returns false. In new-style mode, banding is on only when
	 * BandingOptions equals "2". Otherwise it is on only for the four listed autostyle names; for
	 * example "Accounting" gives true and "Plain" gives false.
	 */
	public boolean isShowBanding() {
		if (wrp == null) {
			return false;
		}

		boolean result = false;
		if (wrp.ignoreOldStyle()) {
			WebProperty wp = wrp.getByName("BandingOptions");
			result = wp != null && "2".equals(wp.getValue());
		} else {
			String autoStyle = wrp.getReportPropertyValue("SelectedAutostyle");
			if (autoStyle.equals("Accounting") || autoStyle.equals("Colorful")
					|| autoStyle.equals("Finance")
					|| autoStyle.equals("GreyBands")) {
				result = true;
			} else {
				result = false;
			}
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isShowBanding",
					"Property value", String
							.valueOf(result));
		}
		return result;
	}

	/**
	 * Any WebObjectsException from the template lookup is logged as a warning and reported as
	 * false.
	 */
	public boolean hasSubtotals() {
		boolean result = false;

		try {
			result = report.getTemplate().hasSubtotals();
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "hasSubtotals", e
					.getMessage(), e);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "hasSubtotals",
					"Property value", String
							.valueOf(result));
		}

		return result;
	}

	/**
	 * False when there is no grid as well as when the grid has no metrics.
	 */
	public boolean hasMetrics() {
		boolean result = (grid != null && grid.hasMetrics());

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "hasMetrics",
					"Property value", String
							.valueOf(result));
		}

		return result;
	}

	public WebReportGrid getWebReportGrid() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getWebReportGrid",
					"Property value", grid);
		}

		return grid;
	}

	public String getDatamartTableName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDatamartTableName",
					"Property value", datamartTableName);
		}

		return datamartTableName;
	}

	/* package */WebReportGridFactory getFactory() {
		return repFactory;
	}

	/* package */WebObjectsFactory getWebObjectsFactory() {
		return factory;
	}

	/* package */void setWebReportInstance(WebReportInstanceImpl wri) {
		report = wri;
	}

	/* package */int getMetricCount() {
		return (metrics == null) ? 0 : metrics.size();
	}

	/* package */WebObjectInfo getWebObjectInfo(String rfd)
			throws WebObjectsException {
		WebObjectInfo wfi = null;
		try {
			wfi = mainHandler.getDependent(rfd);
		} catch (SAXSupportException se) {
			Exception ee = se.getException();
			ee = (ee != null) ? ee : se;
			if (ee instanceof WebObjectsException) {
				throw (WebObjectsException) ee;
			} else {
				throw new WebObjectsException(LoggerHelper.getStackTrace(ee));
			}
		}

		return wfi;
	}

	/* package */void setBaseFilterName(String baseFilterName) {
		this.baseFilterName = baseFilterName;
	}

	// Stores the last edit time, reformatted with the server session locale
	// when it can be parsed.
	/* package */void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;

		// Null or empty input is stored unchanged. Otherwise the string is parsed and redisplayed
		// in the server session's locale.
		if (StringUtils.isNotEmpty(this.lastUpdate)) {
			try {
				Locale locale = getWebObjectsFactory().getIServerSession()
						.getLocale();
				this.lastUpdate = FormatUtils.displayDateTime(
						FormatUtils.parseAnyDate(this.lastUpdate, locale), locale);
			} catch (ParseException pe) {
				// leave the time string as is if parsing fails
			}
		}
	}

	/* package */void setReportType(String in) {
		// A non-numeric value is logged as a warning and leaves the previous request type in
		// place; "12" sets it to 12.
		try {
			setRequestType(Integer.parseInt(in));
		} catch (NumberFormatException nfe) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "setReportType", nfe
					.getMessage(), nfe);
		}
	}

	/* package */void setRequestType(int in) {
		requestType = in;
	}

	/* package */void setType(int type) {
		reportType = type;
	}

	/* package */void setDependentObject(WebObjectInfoImpl handler) {
		// Must be set before parsing begins, since every rfd lookup in handleElement and the
		// handlers goes through it.
		mainHandler = handler;
	}

	/* package */void setReportDefinition(WebObjectInfo value) {
		reportDefinition = value;
	}

	/* package */void setFolder(WebObjectInfo value) {
		folder = value;
	}

	/* package */void handleElement(SAXSupport parser, String tag,
			Attributes attributes, String uri, String qName)
			throws SAXException {
		// Each recognised tag either stores a resolved reference or installs a handler built on
		// the parser, which writes its results into this object's fields; unrecognised tags are
		// ignored. The vw template reference is optional, because a missing rfd only skips the
		// lookup.
		if ("vw".equals(tag)) {
			String s = attributes.getValue("rfd");
			if (s != null) {
				template = mainHandler.getDependent(s);
			}
			new VwHandler(parser);
		} else if ("rdt".equals(tag)) {
			// The handler is given the rdt start element itself so that it reads the limit and
			// filter-expression attributes carried on rdt.
			new RdtHandler(parser).doStartElement(uri, tag, qName, attributes);
		} else if ("rsl".equals(tag)) {
			report.handleRsl(parser);
		} else if ("fd".equals(tag)) {
			// The resolved folder is cast to WebFolderImpl so it can parse its embedded content; a
			// non-folder dependent would raise ClassCastException here.
			folder = mainHandler.getDependent(SAXSupport.getStrAttribute("fd",
					attributes, "rfd"));
			((WebFolderImpl) folder).handleEmbedded(parser);
		} else if ("sqls".equals(tag)) {
			new SqlsHandler(parser);
		} else if ("rd".equals(tag)) {
			reportDefinition = mainHandler.getDependent(SAXSupport.getStrAttribute("rd", attributes, "rfd"));
		} else if ("ord".equals(tag)) {
			originalReportDefinition = mainHandler.getDependent(SAXSupport
					.getStrAttribute("fd", attributes, "rfd"));
		} else if ("dmt".equals(tag)) {
			// The report is marked as a datamart before its datamart object receives the dmt start
			// element.
			datamartTableName = SAXSupport.getStrAttribute(attributes, "dmtn",
					"");
			report.markDatamart();
			report.createDatamart().doStart(parser, tag, attributes);
		} else if ("f".equals(tag)) {
			// Unlike vw, these four tags pass a missing rfd straight to getDependent as null.
			String s = attributes.getValue("rfd");
			rptFilter = mainHandler.getDependent(s);
		} else if ("tm".equals(tag)) {
			String s = attributes.getValue("rfd");
			rptTemplate = mainHandler.getDependent(s);
		} else if ("of".equals(tag)) {
			String s = attributes.getValue("rfd");
			origRptFilter = mainHandler.getDependent(s);
		} else if ("otm".equals(tag)) {
			String s = attributes.getValue("rfd");
			origRptTemplate = mainHandler.getDependent(s);
		}
	}

	/**
	 * These size, type and image accessors forward to the graph object without adding anything.
	 */
	public int getHeight() {
		return graph.getHeight();
	}

	public int getWidth() {
		return graph.getWidth();
	}

	public int getMajorType() {
		return graph.getMajorType();
	}

	public int getMinorType() {
		return graph.getMinorType();
	}

	public void setHeight(int height) {
		graph.setHeight(height);
	}

	public void setWidth(int width) {
		graph.setWidth(width);
	}

	public void setMajorType(int majorType) {
		graph.setMajorType(majorType);
	}

	public void setMinorType(int minorType) {
		graph.setMinorType(minorType);
	}

	public int getImageType() {
		return graph.getImageType();
	}

	public void setImageType(int type) {
		graph.setImageType(type);
	}

	/**
	 * Returns the rendered graph as bytes; the overload below streams it to a consumer instead.
	 */
	public byte[] getData() throws WebObjectsException {
		return graph.getData();
	}

	public void getData(IContentConsumer iContentConsumer)
			throws WebObjectsException {
	    graph.getData(iContentConsumer);
	}

	public void saveToDisk(String filePath) throws WebObjectsException {
        graph.saveToDisk(filePath);
	}

	public WebGraphProperties getGraphProperties(boolean setExecuteFlag)
			throws WebObjectsException {
		return graph.getGraphProperties(setExecuteFlag);
	}

	public WebGraphProperties getGraphProperties() throws WebObjectsException {
		return graph.getGraphProperties();
	}

	/**
	 * Created empty when no vws element was parsed. VwsHandler installs a fresh window for each
	 * vws element, and the window is marked read-only on every call.
	 */
	public WebResultWindow getResultWindow() {
		if ( resultWindow == null ) {
			resultWindow = new WebResultWindowImpl(factory);
		}
		resultWindow.setReadOnly(true); 
		return resultWindow;
	}

	public String getErrorInGraph() {
		return graph.getErrorInGraph();
	}

	public int getGraphTotalColumns() {
		return graph.getGraphTotalColumns();
	}

	public int getGraphTotalRows() {
		return graph.getGraphTotalRows();
	}

	public int getGraphTypesAvailable() {
		return graph.getGraphTypesAvailable();
	}

	public int getCategories() {
    	return graph.getCategories();
	}

	public int getSeries() {
    	return graph.getSeries();
	}

	public boolean isChartAvailable() {
    	return graph.isChartAvailable();
	}

	public boolean getAutosizeHorizontal() {
    	return graph.getAutosizeHorizontal();
       
	}

	public boolean getAutosizeVertical() {
    	return graph.getAutosizeVertical();
	}

	public void setAutosizeHorizontal(boolean autoSizeHorizontal) {
    	graph.setAutosizeHorizontal(autoSizeHorizontal);
	}

	public void setAutosizeVertical(boolean autoSizeVertical) {
    	graph.setAutosizeVertical(autoSizeVertical);
	}

	/**
	 * Uses the original template if present, else the current one, and gives false when neither is
	 * known. Otherwise it is linked unless bit 0x8000 of the state is set; for example a state of
	 * 0x8001 masks to 0x8000 and gives false, while 0x0001 gives true.
	 */
	public boolean isReportTemplateLinked() {
		WebObjectInfo wfi = (this.origRptTemplate == null) ? rptTemplate
				: origRptTemplate;
		boolean result = (wfi != null);
		if (wfi != null) {// We have to get the template
			// linked unless the local-template state bit is set
			result = (wfi.getState() & 0x8000) != 0x8000;
		}
		return result;
	}

	/**
	 * Same rule as for templates, applied to the original or current report filter.
	 */
	public boolean isReportFilterLinked() {
		WebObjectInfo wfi = (this.origRptFilter == null) ? rptFilter
				: origRptFilter;
		boolean result = (wfi != null);
		if (wfi != null) {// We have to get the filter
			// linked unless the local-filter state bit is set
			result = (wfi.getState() & 0x8000) != 0x8000;
		}
		return result;
	}

	/**
	 * Display name of the original template, else of the current one, else "".
	 */
	public String getReportTemplateName() {
		String result = "";
		WebObjectInfo wfi = (this.origRptTemplate == null) ? rptTemplate
				: origRptTemplate;
		if (wfi != null) {// We have to get the template
			result = wfi.getDisplayName();
		}
		return result;
	}

	/**
	 * Display name of the original filter, else of the current one, else "".
	 */
	public String getReportFilterName() {
		String result = "";
		WebObjectInfo wfi = (this.origRptFilter == null) ? rptFilter
				: origRptFilter;
		if (wfi != null) {// We have to get the filter
			result = wfi.getDisplayName();
		}
		return result;
	}

	public String getJobID() {
		return jobID;
	}

	/* package */void setJobID(String jobID) {
		this.jobID = jobID;
	}

	public SimpleList getGraphAreas() throws WebObjectsException {
		return graph.getGraphAreas();
	}

	public String getFilterExpressionDescriptor() {
		return filterExpressionDescriptor;
	}

	public String getFilterExpressionDetails() {
		return filterExpressionDetails;
	}

	public String getFilterExpressionViewDescriptor() {
		return filterExpressionViewDescriptor;
	}

	public String getReportDetails() {
		return reportDetails;
	}

	void setReportDetails(String reportDetails) {
		this.reportDetails = reportDetails;
	}

	public String getTemplateLimitDescriptor() {
		return templateLimitDescriptor;
	}

	public String getTemplateLimitViewDescriptor() {
		return templateLimitViewDescriptor;
	}

	public String getPromptDetails() {
		return promptDetails;
	}

	public String getTemplateDetails() {
		return templateDetails;
	}

	public boolean isLinkedToControl() {
		return graph.isLinkedToControl();
	}

	/* package */WebObjectInfoImpl getReportDefinition() {
		return (WebObjectInfoImpl) reportDefinition;
	}

	public int getGridTotalRowBlocks() {
		return totalRowBlocks;
	}

	public int getGridTotalColumnBlocks() {
		return totalColumnBlocks;
	}

	/**
	 * Always null.
	 */
	public String getErrorMsg() {
		return null;
	}

	/**
	 * Reads the rdt subtree, collecting template objects and metrics, the limit and filter
	 * attributes, and the rdtl detail texts.
	 */
	private class RdtHandler extends AbstractHandler {

		/**
		 * The n attribute of the rdtl element being read, checked when that element ends.
		 */
		private String detailsKey;

	    public RdtHandler(SAXSupport parent) {
			super(parent);
		}

		protected void doStartElement(String uri, String tag, String qName,
				Attributes attributes) throws SAXException {
			// Template objects.
			if ((depth == 4 && !"mts".equals(tag)) || (depth == 5 && "mt".equals(tag))) {
				final WebObjectInfoImpl web = mainHandler.getDependent(attributes.getValue("rfd"));
				if (web != null) {
					if (templateObjects == null) {
						templateObjects = new WebFolderImpl(factory);
					}
					templateObjects.add(web);

					// capture metric conditionality & formula
					if (depth == 5 && "mt".equals(tag)) {
						// An mt entry must resolve to a WebMetricImpl. It parses its own embedded
						// formula and conditionality, and a repeated ID replaces the earlier map
						// entry while both are added to templateObjects.
						WebMetricImpl wmi = (WebMetricImpl) web;
						wmi.handleEmbedded(parser, attributes);
						if (metrics == null) {
							metrics = new HashMap();
						}
						metrics.put(wmi.getID(), wmi);
					}
				}
			} else if ("rdt".equals(tag)) {
				// Each missing attribute becomes "", overwriting any value read before.
				templateMetricsLimit = SAXSupport.getStrAttribute(attributes, "tml","");
				unitsLimit = SAXSupport.getStrAttribute(attributes, "tusl", "");
				viewTemplateLimit = SAXSupport.getStrAttribute(attributes, "tmlv", "");
				filterExpressionDetails = SAXSupport.getStrAttribute(attributes, "fex", "");
				// Seeded from fex and replaced later if an rdtl element keyed bfdt ends.
				baseFilterDetails = SAXSupport.getStrAttribute(attributes, "fex", "");
				viewFilterDetails = SAXSupport.getStrAttribute(attributes, "fexv", "");
				filterExpressionDescriptor = SAXSupport.getStrAttribute(attributes, "fexd", "");
				filterExpressionViewDescriptor = SAXSupport.getStrAttribute(attributes, "fexvd", "");
				templateLimitViewDescriptor = SAXSupport.getStrAttribute(attributes, "tmlvd", "");
				templateLimitDescriptor = SAXSupport.getStrAttribute(attributes, "tmld", "");
			} else if ("rdtl".equals(tag)) {
				detailsKey = attributes.getValue("n");
			}
		}

		/**
		 * The text of the ending rdtl element goes to the field chosen by its key; unknown keys
		 * are ignored.
		 */
		protected void doEndElement(String uri, String localName, String qName) {
			if ("rdtl".equals(localName)) {
				if ("bfdt".equals(detailsKey)) {
					baseFilterDetails = this.getText();
				} else if ("pdt".equals(detailsKey)) {
					promptDetails = this.getText();
				} else if ("tdt".equals(detailsKey)) {
					templateDetails = this.getText();
				} else if ("rdt".equals(detailsKey)) {
					reportDetails = this.getText();
				} else if ("vfdt".equals(detailsKey)) {
					viewFilterDetails = this.getText();
				} else if ("fdt".equals(detailsKey)) {
					filterDetails = this.getText();
				}
			}
		}
	}

	/**
	 * Gathers the text of sql elements into reportSql. The constructor clears the buffer so that
	 * each new sqls element replaces the earlier SQL instead of appending to it.
	 */
	private class SqlsHandler extends AbstractHandler {
	    SqlsHandler(SAXSupport parent) {
	        super(parent);
			// Reset the SQL buffer
			reportSql.setLength(0);
		}

	    protected void doStartElement(String uri, String tag, String qName,
	            AttributesXt attributes) {
		}

		protected void doEndElement(String uri, String tag, String fqName) {
			// Only direct sql children are appended, with no separator; for example, two children
			// "A" and "B" give "AB".
			if (this.depth == 1 && "sql".equals(tag)) {
				reportSql.append(getText());
			}
		}

	}

	/**
	 * Reads the direct children of vw: the grid, view settings, report properties and graph data
	 * labels.
	 */
	private class VwHandler extends AbstractHandler {
	    public VwHandler(SAXSupport parent) {
	        super(parent);
		}

	    protected void doStartElement(String uri, String tag, 
	            String qName, AttributesXt attributes) throws Exception {
			// Handle the direct children of vw.
			if (this.depth == 1) {
				if ("gr".equals(tag)) {
					if (Debug.webReport.isLoggable(Level.INFO)) {
						Debug.webReport.log(Level.INFO, "*** gr.start " + 
								tag + " " + depth);
					}
					String xmn = attributes.getValue("xmn");
					// The report counts as truncated when xmn is present and non-empty; sr sets
					// whether totals are available.
					reportTruncated = StringUtils.isNotEmpty(xmn);
					totalAvailable = attributes.getBoolValue("sr");
					// The grid parses the gr element and its children itself.
					grid.doStart(parser, tag, attributes);
				} else if ("vws".equals(tag)) {
					if (Debug.webReport.isLoggable(Level.INFO)) {
						Debug.webReport.log(Level.INFO, "*** vws.start " + 
								tag + " " + depth);
					}
					viewMode = attributes.getStrValue("vm", "");
					new VwsHandler(parser);
				} else if ("prs".equals(tag)) {
					// Each prs element replaces any earlier properties object with a fresh one.
					wrp = new WebReportPropertiesImpl(factory);
					wrp.handlePrs(parser, attributes);
				} else if ("gdlbls".equals(tag)) {
					new GraphDataLabelsHandler(parser);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName) {
			// Fill in empty column headers once the grid has been read.
			if ("gr".equals(localName)) {
				// Runs at the end of gr so that the grid has been fully read before its empty
				// columns are filled.
				WebGridColumnHeaderPatch.populateEmptyColumn(grid);
			}
		}
	}

    /**
     * Reads the direct children of vws into the graph, the result window and the grid totals.
     */
    private class VwsHandler extends AbstractHandler {
        public VwsHandler(SAXSupport parent) {
            super(parent);
			// Discards any earlier window, so the gpp and gdp elements of this vws both use this
			// new one.
			resultWindow = new WebResultWindowImpl(factory);
        }

        protected void doStartElement(String uri, String tag, String qName,
                AttributesXt attributes) throws SAXException {
			if (depth == 1) {
				if ("gpp".equals(tag)) {
					if (Debug.webReport.isLoggable(Level.INFO)) {
						Debug.webReport.log(Level.INFO, "*** gpp.start " + 
								tag + " " + depth);
					}
                    graph.handleGraphProperties(parser, tag, 
                                attributes, resultWindow, true);
				} else if ("gdp".equals(tag)) {
					if (Debug.webReport.isLoggable(Level.INFO)) {
						Debug.webReport.log(Level.INFO, "*** gdp.start " + 
								tag + " " + depth);
					}
					// A missing window attribute keeps the window's current value; for a fresh
					// window that is its default start row, start column and maximum rows and
					// columns.
					resultWindow.setGridStartRowInternal(attributes.getIntValue("wsr",
							resultWindow.getGridStartRow()));
					resultWindow.setGridStartColInternal(attributes.getIntValue("wsc",
							resultWindow.getGridStartCol()));
					resultWindow.setGridMaxRowsInternal(attributes.getIntValue("wmr",
							resultWindow.getGridMaxRows()));
					resultWindow.setGridMaxColsInternal(attributes.getIntValue("wmc",
							resultWindow.getGridMaxCols()));
					// Unlike the window values, these totals fall back to 0 or "" when absent.
					gridTotalColumns = attributes.getIntValue("tc", 0);
					gridTotalRows = attributes.getIntValue("tr", 0);
					gridStyle = attributes.getStrValue("gds", "");
					totalRowBlocks = attributes.getIntValue("brec", 0);
					totalColumnBlocks = attributes.getIntValue("bcec", 0);
				}else if (Tag_MapProperties.equals(tag)) {
                    graph.handleGraphAreas(parser, tag, attributes);
				}
			}
        }

        protected void doEndElement(String uri, String localName, String QName) {
            
        }    
    }
	/**
	 * Hands category labels to graph-label slot 1 and series labels to slot 0.
	 */
	private class GraphDataLabelsHandler extends AbstractHandler {
	    GraphDataLabelsHandler(SAXSupport parent) {
	        super(parent);
		}

	    protected void doStartElement(String uri, String tag, String qName,
	            AttributesXt attributes) throws SAXException {
			if ("catlbls".equals(tag)) {
				// category axis labels
				report.getGraphLabelsImpl(1)
						.handle(parser);
			} else if ("serlbls".equals(tag)) {
				// series axis labels
				report.getGraphLabelsImpl(0)
						.handle(parser);
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			// Nothing here yet
		}

	}

}
