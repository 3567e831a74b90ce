/*
 * Keeps the editable state of one grid or graph view inside an RW document definition: its
 * template, template property groups, pending column-width changes, working set and origin
 * (editable or read-only). The constructor takes the owner's joined working set and loads the
 * property group helper with the result settings' filter. Edits collect in the template, the
 * property group helper and the grid-width delta. addDelta writes them into an RWDelta, and
 * discardDeltas clears them. CloneHelper writes the same state as XML that TemplateStateHandler
 * reads back, which is how copy moves state from one view to another.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWDataSet;

import org.xml.sax.SAXException;

class RWViewInstanceImpl extends WebViewInstanceImpl {
	private static final String CLASSNAME = "com.ralrerix.web.objects.RWViewInstanceImpl";

	/**
	 * Working set of the owner's joined data set, or the one chosen by setWorkingSet. When null,
	 * getWorkingSet falls back to the default data set, but workingSetExists and getWorkingSetHost
	 * do not.
	 */
	private WebWorkingSetImpl wSet;

	/**
	 * Grid or graph definition that supplies keys, data sets, the RW instance, visualization
	 * settings and the delta stream for this view.
	 */
	private RWGridGraphDefImpl owner;

	RWPropertyGroupHelper propertyGroupList;

	/**
	 * Starts at 0, which is neither 1 nor 2, so the first setReadOnly call reports a change
	 * whichever value it is given.
	 */
	private int originType;
	
	/**
	 * Set by callers and cleared by FormatHandler when a fmts block yields no CSS entries.
	 */
	private Boolean shouldAppendCSS = Boolean.FALSE;

	/**
	 * This can represent both grids and graphs
	 */
	/**
	 * CONSTRUCTS AND INITIALIZATION
	 */
	RWViewInstanceImpl(RWGridGraphDefImpl owner, WebObjectsFactory factory) {
		super(factory);
		this.owner = owner;
		this.template = new WebTemplateImpl(factory, this);
		// Fixed here from the joined data set. setWorkingSet only replaces it while no joined data
		// set exists.
		wSet = getJoinedWorkingSet();
		initPropertyGroup();
	}

	private WebWorkingSetImpl getJoinedWorkingSet() {
		RWDataSetImpl joinedDataSet = owner.getRwDefImpl().getDataSetsImpl().getJoinedDataSetImpl();
		// With no joined data set the view starts without a working set.
		return joinedDataSet != null ? joinedDataSet.getWorkingSetImpl() : null;
	}

	private void initPropertyGroup() {
		RWInstanceImpl rwInstance = owner.getRwDefImpl().getRwInstanceImpl();
		this.propertyGroupList = rwInstance.getPropertyGroupListHelper(owner.getKey());
		// The helper's own filter list is extended in place, so the added names stay for later
		// calls to getTemplatePropertySetFilter. A null filter array adds nothing.
		SimpleList filter = propertyGroupList.getFilter();
		String[] filtArray = rwInstance.getResultSettings().getTemplatePropertiesFilter();
		if (filtArray != null) {
			for (int j = 0; j < filtArray.length; j++) {
				filter.add(filtArray[j]);
			}
		}

	}

	RWGridGraphDefImpl getOwnerImpl() {
		return owner;
	}

	void setPropertyGroupHelper(RWPropertyGroupHelper propertyGroupList) {
		this.propertyGroupList = propertyGroupList;
	}

	// ///////////////////////////////////////////////////////////////////
	void saveXMLState(WebXMLBuilder newBuilder) {
		// The template goes in a view_template element flagged as coming from the report
		// definition. Any pending column widths follow as a cw element.
		if (template != null) {
			newBuilder.addChild("view_template");
			this.template.setFromRptDefn(true);
			this.template.buildXMLBody(newBuilder);
			newBuilder.closeElement();
		}
		saveGridWidthState(newBuilder);
	}

	// //////////////////////////////////////////////////////////////////
	// Overrides of WebViewInstanceImpl's methods
	// //////////////////////////////////////////////////////////////////
	public SimpleList getTemplatePropertySetFilter() {
		final SimpleList filter = propertyGroupList.getFilter();
		Log.logger.logp(Level.FINE, CLASSNAME, "getTemplatePropertySetFilter", "Property value", filter); //$NON-NLS-1$ //$NON-NLS-2$
		return filter;
	}

	public WebPropertyGroup getTemplatePropertySets() throws WebObjectsException {
		final WebPropertyGroup propertyGroup = getPropertyGroup();
		Log.logger.logp(Level.FINE, CLASSNAME, "getTemplatePropertySets", "Property value", propertyGroup); //$NON-NLS-1$ //$NON-NLS-2$
		return propertyGroup;
	}

	/**
	 * Could be used by other classes to obtain the propertyGroup
	 */
	WebPropertyGroup getPropertyGroup() throws WebObjectsException {
		final RWInstanceImpl rwInstance = owner.getRwDefImpl().getRwInstanceImpl();
		final String[] includeProperties = rwInstance.getResultSettings().getInstanceTemplatePropertiesFilter();
		// Built fresh on each call from the owner's original key, the instance's message and state
		// IDs, and the instance-level properties filter.
		return this.propertyGroupList.getPropertyGroup(owner.getOriginalKey(), rwInstance.getMessageID(), rwInstance.getStateID(), includeProperties);
	}

	public WebPropertySet getTemplatePropertySet(String pset) throws WebObjectsException, IllegalArgumentException {
		if (pset == null) {
			// A null name is rejected before the filter or property group is touched.
			throw new IllegalArgumentException("Input parameter is null"); //$NON-NLS-1$
		}
		// WebProperties comes straight from the helper, without a change to the filter or a
		// property group lookup.
		if ("WebProperties".equals(pset)) {
			return this.propertyGroupList.getWebProperties();
		}
		// Any other name goes into the filter before the group is fetched, so the requested set
		// can be part of it. If there is no group, the result is null.
		this.propertyGroupList.addToFilterIfRequired(pset);
		WebPropertySet ret = null;
		final WebPropertyGroup wpg = getPropertyGroup();
		if (wpg != null) {
			ret = wpg.getItemByName(pset);
		}
		return ret;
	}

	public void setTemplateProperty(String pset, String property, String value) throws WebObjectsException, IllegalArgumentException {
		this.propertyGroupList.setProperty(pset, property, value);
	}

	public void setDefaultForTemplateProperty(String property, String value) throws IllegalArgumentException, WebObjectsException {

		this.propertyGroupList.setDefaultForProperty(4, property, value);
	}

	// //////////////////////////////////////////////////////////////////////
	// //////////////////////// Grid Widths //////////////////////////////////
	// //////////////////////////////////////////////////////////////////////
	public WebGridWidths getGridWidths() {
		// Created lazily. setGridWidths may install another WebGridWidthsImpl, and
		// getGridWidthsImpl casts whichever one is present.
		if (this.gridWidths == null) {
			this.gridWidths = new RWGridWidthsImpl();
		}
		return this.gridWidths;
	}

	WebGridWidthsImpl getGridWidthsImpl() {
		return (WebGridWidthsImpl) getGridWidths();
	}

	void setGridWidths(WebGridWidthsImpl gridWidths) {
		this.gridWidths = gridWidths;
	}

	// ///////////////////////Grid Widths
	// End//////////////////////////////////////

	@Override
	protected void appendDelta(String contents) {

	}

	@Override
	protected void appendDEDelta(StringBuffer sb) {
		// View deltas come from the owner rather than from this view.
		owner.addViewDeltas(sb);
	}

	protected void ensureAdditionToWorkingSet(WebObjectInfo dataSet) {

	}

	@Override
	protected boolean workingSetExists() {
		return wSet != null;
	}

	@Override
	public WebWorkingSet getWorkingSet() {
		// No own working set: the default data set's working set is used, or null if there is no
		// default data set.
		if (wSet != null) {
			return wSet;
		}
		final RWDataSet ds = owner.getRwDefImpl().getDataSetsImpl().getDefault();
		return (ds != null) ? ds.getWorkingSet() : null;
	}

	void addExtendableParams(WebXMLBuilder newBuilder) {
		newBuilder.addRawXML(this.propertyGroupList.getExtParams(this.owner.getKey(), false));
	}

	boolean isModified() {
		// Modified when the template changed, the property group changed, or the column-width
		// delta holds any text.
		if (template != null && template.isTemplateModified()) {
			return true;
		}
		return propertyGroupList.isModified() || getGridWidthsImpl().getDelta().getRawBuffer().length() > 0;
	}

	void addDelta(RWDelta delta, boolean reset) {
		// Read-only views add nothing. Order: template deltas, a drop-zone reset when
		// visualization is enabled, column widths, then property groups. A failure reading
		// visualization settings is logged and the remaining deltas are still written.
		if (!isReadOnly()) {
			if (template != null) {
				template.appendDeltas(delta, reset);
				try {
					if (this.getVisualizationSettings().isEnabled()) {
						template.appendResetDropZonesDelta(delta);
					}
				} catch (WebObjectsException e) {
					Log.logger.logp(Level.WARNING, CLASSNAME, "addDelta", "The getVisualizationSettings method throws WebObjectsException: " + e.getMessage());
				}
			}
			generateColumnWidthDelta(delta, reset);
			// The builder supplies the element names the helper wraps its delta in.
			propertyGroupList.generateDelta(delta, getNewPropertyGroupBuilder(), reset);
		}
	}

	void discardDeltas() {
		// Clears all three delta sources. setReadOnly calls this before switching a view to
		// read-only.
		if (template != null) {
			template.discardDeltas();
		}
		propertyGroupList.discardDeltas();
		getGridWidthsImpl().getDelta().reset();
	}

	private void generateColumnWidthDelta(WebXMLBuilder builder, boolean reset) {
		// The buffered column-width XML is copied as is. Without reset it stays, so the next call
		// emits the same widths again.
		final StringBuffer buf = getGridWidthsImpl().getDelta().getRawBuffer();
		if (buf.length() > 0) {
			builder.addRawXML(buf.toString());
		}
		if (reset) {
			getGridWidthsImpl().getDelta().reset();
		}
	}

	void handleFormats(SAXSupport parser, String qName, AttributesXt attributes) {
		// Only the parser is used. qName and attributes are ignored, and FormatHandler reacts to
		// fmts elements.
		new FormatHandler(parser);
	}

	private com.ralrerix.web.objects.WebPropertyGroupList.PropertyGroupBuilder getNewPropertyGroupBuilder() {
		// Empty strings from onStart and onReportObject add no wrapper element. The other
		// callbacks name the property group and manipulation elements.
		return new com.ralrerix.web.objects.WebPropertyGroupList.PropertyGroupBuilder() {

			public String onStart() {
				return "";
			}

			public String onStartPropertyGroup() {
				return "rw_property_group";
			}

			public String onReportObject(int objType) {
				return "";
			}

			public String onStartManipulation() {
				return "report_manipulation";
			}

			public String onStartManipulationMethod() {
				return "report_manipulation_method";
			}
		};
	}

	void setWorkingSet(RWDataSetImpl set) throws IllegalStateException {
		try {
			WebTemplateImpl tmplImpl = getTemplateImpl();
			// The data set is always recorded on the template delta, even when the working set is
			// left alone.
			tmplImpl.getTemplateDelta().setDataSet(set);

			// A joined working set takes precedence: while one exists, wSet is left alone.
			// Otherwise a null set clears wSet.
			if (getJoinedWorkingSet() == null) {
				WebWorkingSetImpl currWS = null;
				if (set != null) {
					currWS = set.getWorkingSetImpl();
					// When the new working set differs from the current one, each child display
					// unit of the template is requested from it by ID and unit type before it
					// replaces wSet.
					if (currWS != null && currWS != wSet && tmplImpl != null) {
						final WebDisplayUnits children = tmplImpl.getChildUnits();
						if (children != null && !children.isEmpty()) {
							for (int i = 0; i < children.getChildCount(); i++) {
								final WebDisplayUnit dunit = children.get(i);
								currWS.getObject(dunit.getID(), dunit.getDisplayUnitType());
							}
						}
					}
				}
				wSet = currWS;
			}
		} catch (WebObjectsException ex) {
			// A WebObjectsException is logged, then rethrown as IllegalStateException with the
			// same message and cause.
			Log.logger.logp(Level.WARNING, CLASSNAME, "setWorkingSet", "The working set could not be updated: " + ex.getMessage());
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	@Override
	protected WorkingSetHost getWorkingSetHost() {
		WorkingSetHost host = null;
		// No working set means no host. Unlike getWorkingSet, there is no fallback to the default
		// data set.
		if (wSet != null) {
			host = wSet.getOwnerInstance();
		}
		return host;

	}

	@Override
	WebTemplateImpl getTemplateImpl() {
		// Recreated lazily if the template has been cleared.
		if (this.template == null) {
			this.template = new WebTemplateImpl(this.factory, this);
		}
		return template;
	}

	protected void handleViewTemplate(SAXSupport parser, WebObjectInfoImpl info) {
		// Both the view and its template get the container before parsing. The template is flagged
		// as coming from the report definition after the view_template content is read.
		setDependentContainer(info);
		this.template.setDependentContainer(info);
		this.template.getWebTemplateParser().handleViewTemplate(parser);
		this.template.setFromRptDefn(true);
	}

	protected void handleTemplateState(SAXSupport parser, WebObjectInfoImpl info) {
		setDependentContainer(info);
		// The handler reads the rwtp, view_template and cw elements, the same ones CloneHelper
		// writes.
		new TemplateStateHandler(parser);
	}

	protected void handleReportData(SAXSupport parser, WebObjectInfoImpl info) {
		throw new UnsupportedOperationException("Trying to parse data using the definition object"); //$NON-NLS-1$
	}

	public WebGraph getGraphObject() throws WebObjectsException {
		// Looked up once by the owner's key and cached in graph.
		if (graph == null) {
			graph = owner.getRwDefImpl().getRwInstanceImpl().getGraphObject(owner.getKeyImpl());
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getGraphObject", "Property value", graph); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return graph;
	}

	RWGridGraphDefImpl getGridGraphDefImpl() {
		return owner;
	}

	void copy(RWViewInstanceImpl source) {
		try {
			final CloneHelper ch = new CloneHelper();
			// The source serializes itself through its own CloneHelper. This helper parses that
			// XML, and its handleBody routes into handleTemplateState on this view. The working
			// set is then shared by reference.
			ch.handleStandalone(source.getCloneXml());
			this.wSet = source.wSet;
		} catch (Exception e) {
			// Any failure is printed, then wrapped in an unchecked exception carrying its text.
			e.printStackTrace();
			throw new MSTRUncheckedException(e.toString());
		}
	}

	String getCloneXml() {
		final CloneHelper h = new CloneHelper();
		return h.getCloneXml();
	}

	void saveGridWidthState(WebXMLBuilder b) {
		// Written only when a delta is pending. TemplateStateHandler restores it from the delta
		// attribute.
		final String delta = getGridWidthsImpl().getDelta().getRawBuffer().toString();
		if (StringUtils.isNotEmpty(delta)) {
			b.addChild("cw");
			b.addAttribute("delta", delta);
			b.closeElement();
		}
	}

	public WebVisualizationSettings getVisualizationSettings() throws WebObjectsException {
		return owner.getVisualizationSettings();
	}

	int getOrigin() {
		return originType;
	}

	// origin 2 marks a read-only view, origin 1 an editable one
	public boolean isReadOnly() {
		return originType == 2;
	}

	void setOrigin(int order) {
		originType = order;
	}

	boolean setReadOnly(boolean readOnly) {
		boolean changed = false;
		if (readOnly) {
			if (originType != 2) { // not yet read-only: drop pending changes first
				changed = true;
				discardDeltas();
				originType = 2;
				generateChangeOriginDelta(2);
			}
		} else {
			// Becoming editable keeps pending deltas; only the switch to read-only discards them.
			if (originType != 1) {
				changed = true;
				originType = 1;
				generateChangeOriginDelta(1);
			}
		}
		return changed;
	}

	private void generateChangeOriginDelta(int template_origin) {
		// The delta names the node by tree type and node key, and carries the new origin value as
		// text.
		final RWDelta rwd = owner.getRwDefImpl().getDelta().startDelta(60);
		rwd.addValueTag("rw_tree_type", owner.getTreeType());
		rwd.addValueTag("rw_node_key", owner.getNodeKey());
		rwd.addChild("rw_template_node_origin").addText(String.valueOf(template_origin));
		rwd.endDelta();

	}

	void initElementSource(WebAttribute currentAttribute, WebElementSource source) throws WebObjectsException, IllegalArgumentException {
		RWDataSet ds = owner.getDataSet();
		// The default data set is used only for a single-source grid. Otherwise a missing data set
		// leaves the source ID empty.
		if (ds == null && owner.getRwDefImpl().getRwInstanceImpl().isSingleSourceGrid()) {
			ds = owner.getRwDefImpl().getDataSetsImpl().getDefault();
		}
		String id;
		if (ds != null) {
			id = ds.getSourceObject().getID();
		} else {
			id = "";
		}
		source.changeType(3, owner.getRwDefImpl().getRwInstanceImpl().getMessageID(), id, null, owner.getKey());
	}

	// every request will generate a new expression instance
	public WebExpression getLimitSummary(int type) throws WebObjectsException {
		// Only types with bit 0x200 set are served. For example, 0x201 yields a new summary and
		// 0x001 throws.
		if ((type & 0x200) != 0) {
			return LimitExpressionFactory.newSummary(this, type);
		}
		throw new UnsupportedOperationException("Requested Limit Summary type is not supported for RW views"); //$NON-NLS-1$
	}

	void setShouldAppendCSS(boolean value){
		this.shouldAppendCSS = value;
	}
	
	public Boolean shouldAppendCSS(){
		return shouldAppendCSS;
	}
	
	public WebDerivedElements getDerivedElements(WebAttribute currentObject) throws WebObjectsException, UnsupportedOperationException, IllegalArgumentException {
		// The template unit found for the attribute must have a WebTemplateAttribute target, or
		// the cast fails.
		return ((WebTemplateAttribute) this.getTemplate().getTemplateUnit(currentObject).getTarget()).getDerivedElements();
	}

	private class CloneHelper extends WebObjectInfoImpl {

		CloneHelper() {
			super(RWViewInstanceImpl.this.factory, 3);
		}

		void handleBody(SAXSupport parser, String qName, AttributesXt attributes) throws SAXException {
			RWViewInstanceImpl.this.handleTemplateState(parser, this);
		}

		protected String getCloneXml() {
			// The XML nests the template's object infos as mi, then in, followed by the state
			// body. The template is bound to this helper as its container first.
			RWViewInstanceImpl.this.template.setDependentContainer(this);
			final WebXMLBuilder builder = new WebXMLBuilder();
			builder.addChild("mi");
			builder.addChild("in");
			RWViewInstanceImpl.this.template.setFromRptDefn(true);
			RWViewInstanceImpl.this.template.buildOis(builder);
			builder.closeElement();
			buildCloneXmlBody(builder);
			builder.closeElement();
			return builder.getBuffer().toString();
		}

		/**
		 * Appends the view template state, the template properties and the
		 * grid widths to the provided builder.
		 */
		void buildCloneXmlBody(WebXMLBuilder builder) {
			// view_template_state wraps the template and the rwtp properties. The cw column widths
			// are written after it closes.
			builder.addChild("view_template_state");

			if (RWViewInstanceImpl.this.template != null) {
				builder.addChild("view_template");
				RWViewInstanceImpl.this.template.setFromRptDefn(true);
				RWViewInstanceImpl.this.template.buildXMLBody(builder);
				builder.closeElement();
			}

			builder.addChild("rwtp");
			RWViewInstanceImpl.this.propertyGroupList.buildCloneXmlBody(builder);
			builder.closeElements("rwtp", true);

			builder.closeElement();

			RWViewInstanceImpl.this.saveGridWidthState(builder);
		}

	}

	private class RWGridWidthsImpl extends WebGridWidthsImpl {

		RWGridWidthsImpl() {
			super(RWViewInstanceImpl.this.factory.getIServerSession());
		}

		WebReportDelta delta;

		/**
		 * Returns the delta of these grid widths, creating it on first use.
		 */
		ColumnWidthDelta getDelta() {
			// Created lazily and shared by isModified, discardDeltas, delta generation and state
			// saving.
			if (this.delta == null) {
				this.delta = new WebReportDelta(RWViewInstanceImpl.this.factory);
			}
			return this.delta;
		}

		WebViewInstance getViewInstance() {
			return RWViewInstanceImpl.this;
		}

		WebReportGridImpl getGrid() throws WebObjectsException {
			// Null when the view has no grid data yet.
			return (getViewInstance().getGridData() != null) ? (WebReportGridImpl) getViewInstance().getGridData().getWebReportGrid() : null;
		}

		boolean supported() {
			return true;
		}

		public WebColumns getColumns(boolean position) {
			// A definition holds no column widths, so this always throws.
			throw new UnsupportedOperationException("Cannot obtain column widths from the definition. Please retrieve data first");//$NON-NLS-1$
		}

	}

	private class TemplateStateHandler extends AbstractHandler {

		TemplateStateHandler(SAXSupport parser) {
			super(parser);

		}

		@Override
		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
			if ("rwtp".equals(localName)) {
				RWViewInstanceImpl.this.propertyGroupList.handlePropertiesState(this.parser, localName, attributes);
			} else if ("view_template".equals(localName)) {
				// Uses the container set by handleTemplateState before the handler was made.
				RWViewInstanceImpl.this.template.setDependentContainer(RWViewInstanceImpl.this.container);
				RWViewInstanceImpl.this.template.setFromRptDefn(true);
				RWViewInstanceImpl.this.template.getWebTemplateParser().handleState(this.parser);
			} else if ("cw".equals(localName)) {
				// Reset before append, so a restored delta replaces pending widths instead of
				// adding to them.
				RWViewInstanceImpl.this.getGridWidthsImpl().getDelta().reset();
				RWViewInstanceImpl.this.getGridWidthsImpl().getDelta().append(attributes.getStrValue("delta"));
			}
		}

		@Override
		protected void doEndElement(String uri, String localName, String qName) {
		}
	}

	private class FormatHandler extends AbstractHandler {

		FormatHandler(SAXSupport parser) {
			super(parser);
		}

		@Override
		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws Exception {
			if ("fmts".equals(localName)) {
				// The contents of fmts are handed to the CSS handler. Its count is checked when
				// the element ends.
				getCSSHandler().doStart(parser);
			}
		}

		@Override
		protected void doEndElement(String uri, String localName, String qName) throws Exception {
			if ("fmts".equals(localName)) {
				
				// shouldAppendCSS is cleared to false only when it was true and the fmts block
				// produced no CSS entries.
				if (shouldAppendCSS && getCSSHandler().getCssCount() == 0){
					shouldAppendCSS = Boolean.FALSE;
				}

			}
		}
	}
}
