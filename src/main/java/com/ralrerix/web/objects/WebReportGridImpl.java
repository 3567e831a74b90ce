/*
 * Holds the parsed layout of a report grid, which has titles, headers, a drill map and metric
 * lookups for the row, column and page axes, and fills it from a SAX stream. The constructor gets
 * every part from the factory, so the getters never see an unset part. Parsing enters through
 * doStart, which pushes WebReportGridHandler. That handler hands the first-level elements to the
 * header objects or to LayoutHandler. LayoutHandler in turn hands the title and drill-map elements
 * to their owners. When the layout element closes, the grid marks its layout valid and pushes the
 * three title sets into the factory's title caches.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Debug;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.HashMap;

import org.xml.sax.SAXException;

class WebReportGridImpl extends WebCssFormatContainerImpl implements
		WebReportGrid {
	private static final String CLASSNAME = WebReportGridImpl.class.getName();

	/**
	 * Created on the first doStart and reused on later parses, so one handler instance serves this
	 * grid.
	 */
	WebReportGridHandler gridHandler;

	/**
	 * Created lazily by activateLayoutHandler, in the same way as gridHandler.
	 */
	LayoutHandler layoutHandler;

	WebGridTitlesImpl rowTitles;

	WebGridTitlesImpl columnTitles;

	WebGridTitlesImpl pageTitles;

	WebGridRowHeadersImpl rowHeaders;

	WebGridColumnHeadersImpl columnHeaders;

	WebGridPageHeadersImpl pageHeaders;

	private WebDrillMapImpl drillMap;

	/**
	 * Stays false until the layout element ends in WebReportGridHandler.doEndElement.
	 */
	private boolean isLayoutValid = false;
	private boolean isBandingStyle;
	
	/**
	 * Maps a metric index string to its metric. It is created on the first save only, so a grid
	 * with no saved metrics never allocates it.
	 */
	private HashMap metricIndexMap;

	protected WebReportGridImpl(WebReportGridFactory callerFactory) {
		super(callerFactory);

		// Axis numbers 1, 2 and 3 stand for row, column and page, the same mapping that getTitles
		// and getGridHeaders use.
		this.rowTitles = callerFactory.createGridTitles(1);
		this.columnTitles = callerFactory.createGridTitles(2);
		this.pageTitles = callerFactory.createGridTitles(3);

		this.drillMap = callerFactory.createWebDrillMap();

		this.rowHeaders = callerFactory.createGridRowHeaders();
		this.columnHeaders = callerFactory.createGridColumnHeaders();
		this.pageHeaders = callerFactory.createGridPageHeaders();
	}

	private HashMap getMetricIndexMap() {
		if (this.metricIndexMap == null) {
			this.metricIndexMap = new HashMap();
		}
		return this.metricIndexMap;
	}

	/**
	 * Saving a second metric under the same index replaces the first one.
	 */
	void saveMetricIndexMapping(String metricIndex, WebMetric metric) {
		getMetricIndexMap().put(metricIndex, metric);
	}

	/**
	 * Returns null when nothing was ever saved or the index is absent, and it checks the field
	 * directly so that a lookup never creates the map.
	 */
	WebMetric getMetricFromIndex(String metricIndex) {
		if (null != this.metricIndexMap
				&& this.metricIndexMap.containsKey(metricIndex)) {
			return (WebMetric) getMetricIndexMap().get(metricIndex);
		}
		return null;
	}

	
	/**
	 * True when any of the three title axes reports metrics; the headers are not consulted.
	 */
	boolean hasMetrics() {
		if (this.columnTitles.hasMetrics() || this.rowTitles.hasMetrics()
				|| this.pageTitles.hasMetrics()) {
			return true;
		}

		return false;
	}

	public WebGridTitles getRowTitles() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getRowTitles",
					"Property value", rowTitles);
		}
		return this.rowTitles;
	}

	public WebGridTitles getColumnTitles() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getColumnTitles",
					"Property value", columnTitles);
		}
		return this.columnTitles;
	}

	public WebGridTitles getPageTitles() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getPageTitles",
					"Property value", pageTitles);
		}
		return this.pageTitles;
	}

	/**
	 * Unlike getGridHeaders, an axis outside 1 to 3 throws IllegalArgumentException instead of
	 * returning null.
	 */
	public WebGridTitles getTitles(int i) {
		WebGridTitles gridTitles;

		switch (i) {
		case 1:
			gridTitles = getRowTitles();
			break;

		case 2:
			gridTitles = getColumnTitles();
			break;

		case 3:
			gridTitles = getPageTitles();
			break;

		default:
			throw new IllegalArgumentException("Wrong axis index "
					+ i);
		}

		return gridTitles;
	}

	public WebGridHeaders getRowHeaders() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getRowHeaders",
					"Property value", rowHeaders);
		}
		return this.rowHeaders;
	}

	public WebGridHeaders getColumnHeaders() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getColumnHeaders",
					"Property value", columnHeaders);
		}
		return this.columnHeaders;
	}

	public WebGridHeaders getPageHeaders() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getPageHeaders",
					"Property value", pageHeaders);
		}
		return this.pageHeaders;
	}

	/**
	 * Rows come from the row headers, so nothing about rows is held here.
	 */
	public WebGridRows getGridRows() {
		WebGridRows gridRows = rowHeaders.getGridRows();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getGridRows",
					"Property value", gridRows);
		}
		return gridRows;
	}

	/**
	 * The cast means any WebDrillMap that is not a WebDrillMapImpl fails with ClassCastException.
	 */
	void setDrillMap(WebDrillMap drill) {
		this.drillMap = (WebDrillMapImpl) drill;
	}

	public WebDrillMap getDrillMap() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDrillMap",
					"Property value", drillMap);
		}
		return this.drillMap;
	}

	/**
	 * Returns null for an axis outside 1 to 3. Callers must check for that.
	 */
	WebGridHeaders getGridHeaders(int axis) {
		WebGridHeaders headers = null;

		switch (axis) {
		case 1:
			headers = this.rowHeaders;
			break;

		case 2:
			headers = this.columnHeaders;
			break;

		case 3:
			headers = this.pageHeaders;
			break;

		default:
			break;
		}

		return headers;
	}

	/**
	 * The first call builds the handler from the parser. Each later call pushes the existing
	 * handler onto the parser with pushContentHandler.
	 */
	private void activateHandler(SAXSupport parser) throws SAXException {
		if (this.gridHandler == null) {
			this.gridHandler = new WebReportGridHandler(parser);
		} else {
			parser.pushContentHandler(this.gridHandler);
		}
	}

	void activateLayoutHandler(SAXSupport parser) throws SAXException {
		if (this.layoutHandler == null) {
			this.layoutHandler = new LayoutHandler(parser);
		} else {
			parser.pushContentHandler(this.layoutHandler);
		}
	}

	/**
	 * The handler must be activated first, because gridHandler is null until then. The element
	 * name goes into the localName slot, which is the slot the handler's name checks read.
	 */
	void doStart(SAXSupport parser, String qName, AttributesXt attrs)
			throws Exception {
		activateHandler(parser);

		// A missing "bds" attribute turns banding off.
		setBandingStyle(SAXSupport.getBoolAttribute(attrs, "bds", false));

		this.gridHandler.doStartElement(null, qName, null, attrs);

	}

	void doStartLayout(SAXSupport parser, String qName, AttributesXt attrs)
			throws Exception {
		activateLayoutHandler(parser);
		
		// Takes the grid's CSS class from the layout element's "class" attribute.
		setCssClassInternal(attrs.getValue("class"));

		this.layoutHandler.doStartElement(null, qName, null, attrs);

	}

	void doStartDrillMap(SAXSupport parser, String qName, AttributesXt attrs)
			throws Exception {
		this.drillMap.doStart(parser, qName, attrs);
	}

	WebDrillMapImpl getDrillMapImpl() {
		return drillMap;
	}

	boolean isLayoutValid() {
		return this.isLayoutValid;
	}

	void setLayoutValid(boolean isLayoutValid) {
		this.isLayoutValid = isLayoutValid;
	}

	boolean isBandingStyle() {
		return this.isBandingStyle;
	}

	void setBandingStyle(boolean isBandingStyle) {
		this.isBandingStyle = isBandingStyle;
	}

	
	/**
	 * The stored CSS class is not read here; the name is the factory's default class name plus the
	 * helper's suffix. For example, a default of "G" and a suffix of "-1" give "G-1".
	 */
	public String getCssClass() {
		String defaultCssClassName = 
			gridFactory.getCSSHandler().getDefaultCssClassName();
		String suffix = gridFactory.getCSSHelper().getSuffix();

		return defaultCssClassName + suffix;
	}

	/**
	 * Template positions are 1-based, so position 3 on axis 2 reads column title index 2. An
	 * unknown axis makes getTitles throw before the null check is reached.
	 */
	public WebTitleUnit getTitle(WebTemplateUnit unit) throws WebObjectsException {

		int axisIndex = unit.getAxisIndex();
		int unitIndex = unit.getPosition() - 1;

		WebGridTitles gridTitles = getTitles(axisIndex);

		if (null == gridTitles) {
			return null;
		}

		return gridTitles.get(unitIndex);
	}

	/**
	 * Both this and getDefaultFormat look up the format definition for the factory's server
	 * session. This one returns only its property sets.
	 */
	WebPropertyGroup getDefaultPropertySets() throws WebObjectsException {
		return WebFormatFactory.getFormatDefinition(
				gridFactory.getWebObjectsFactory().getIServerSession()).getPropertySets();
	}

	WebFormat getDefaultFormat() throws WebObjectsException {
		return WebFormatFactory.getFormatDefinition(gridFactory.getWebObjectsFactory().getIServerSession());
	}

	/**
	 * Handles the grid element's own children, and acts only at depth 1.
	 */
	private class WebReportGridHandler extends AbstractHandler {
		public WebReportGridHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String namespaceURI, 
										String localName,
										String qName, 
										AttributesXt attrs) throws Exception {
			switch (this.depth) {
			case 1:

				// Layout, row headers, column headers and page headers each take over parsing of
				// their own subtree. "fmts" is passed to the factory's CSS handler.
				if (localName.equals("ly")) {
					doStartLayout(this.parser, localName, attrs);
				} else if (localName.equals("rh")) {
					rowHeaders.doStart(this.parser, localName, attrs);
				} else if (localName.equals("chs")) {
					columnHeaders.doStart(this.parser, localName, attrs);
				} else if (localName.equals("phs")) {
					pageHeaders.doStart(this.parser, localName, attrs);
				} else if ("fmts".equals(localName)) 
				{
					gridFactory.getCSSHandler().doStart(this.parser);
				}

				break;

			default:
			}
		}

		protected void doEndElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			// The end of the layout is what makes the grid usable: the layout is marked valid,
			// then the page, column (axis 2) and row (axis 1) title caches are updated from the
			// titles just parsed.
			if (localName.equals("ly")) {

				if (Debug.webReport.isLoggable(Level.INFO)) {
					Debug.webReport.log(Level.INFO,
							"*** grid.layout.end " + localName);
				}

				setLayoutValid(true);

				try {
					gridFactory.getPageTitleCache().update(
							getPageTitles());
					gridFactory.getColumnTitleCache().update(
							getColumnTitles(), 2);
					gridFactory.getRowTitleCache().update(
							getRowTitles(), 1);
				} catch (WebObjectsException e) {
					// SAX callbacks may throw only SAXException, so the factory's checked
					// exception is wrapped.
					throw new SAXException(e);
				}

			} else if (localName.equals("phs")) {
				for (int m = 0; m < pageHeaders.size(); m++) {
					((WebPageHeadersImpl) pageHeaders.get(m))
							.getCurrentElement();
				}
			}
		}
	}

	/**
	 * Handles the layout element's children at depth 1. It flags each title set as set by the
	 * layout before that set parses its own element, and it sends the drill-map element to the
	 * drill map.
	 */
	private class LayoutHandler extends AbstractHandler {
		public LayoutHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String namespaceURI, 
										String localName,
										String qName, 
										AttributesXt attrs) throws Exception {
			if (Debug.webReport.isLoggable(Level.INFO)) {
				Debug.webReport.log(Level.INFO, "*** layout.start "
						+ localName + " " + this.depth);
			}

			if (this.depth == 1) {
				if (localName.equals("rt")) {
					rowTitles.setTitleByLayout(true);
					rowTitles.doStart(parser, localName, attrs);
				} else if (localName.equals("cts")) {
					columnTitles.setTitleByLayout(true);
					columnTitles.doStart(parser, localName, attrs);
				} else if (localName.equals("pts")) {
					pageTitles.setTitleByLayout(true);
					pageTitles.doStart(parser, localName, attrs);
				} else if (localName.equals("dp")) {
					doStartDrillMap(parser, localName, attrs);
				}
			}
		}

		protected void doEndElement(String namespaceURI, String localName,
				String qName) throws SAXException {

		}
	}
}
