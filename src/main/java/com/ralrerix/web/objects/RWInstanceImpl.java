package com.ralrerix.web.objects;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.WebStatsHelper;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.EnumRWExecutionModes;
import com.ralrerix.web.objects.rw.RWData;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWDetailsFormatter;
import com.ralrerix.web.objects.rw.RWDocumentDetails;
import com.ralrerix.web.objects.rw.RWExportSettings;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWGridGraphSettings;
import com.ralrerix.web.objects.rw.RWIncrementalFetchSettings;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.objects.rw.RWMessage;
import com.ralrerix.web.objects.rw.RWSecondaryDataProviderHelper;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWVisitor;
import com.ralrerix.webapi.EnumDSSXMLExportFormat;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import com.ralrerix.webapi.IContentConsumer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A running document instance. Results, manipulations, exports and saves go to the document
 * server with the session ID and this instance's message ID; the result XML ("mi" with an "rwi"
 * body) is parsed through RWInstanceObjectInfo into the definition and the data.
 */
class RWInstanceImpl extends CommonDocumentInstanceImpl implements RWInstance {
	private static final String CLASSNAME = "com.ralrerix.web.objects.RWInstanceImpl";

	/** A map of keyed objects that may add their own manipulation to a delta. */
	interface LocalMapManipulationBuilder {
		void considerKey(String key);
		boolean checkModified();
		int getManipulationMethod();
		void addManipulation(RWDelta delta);
	}

	RWSettingsImpl settings;
	private int executionMode;
	private int previousExecutionMode = -1;
	private String id;
	private RWDefinitionImpl definition;
	private RWDataImpl data;
	private String resultCache;
	private RWInstanceObjectInfo parsingContext;
	boolean isDirty;
	private String lastUpdate = "";
	private String currentLayoutKey;
	private int saveAsDisplayMode;
	private RWManipulationImpl manipulator;
	private RWDeferredManipulationImpl deferredManipulator;
	private RWExportSettingsImpl exportSettings;
	private RWExportHelperImpl exportHelper;
	private RWGraphsContainerImpl graphs;
	private RWIncrementalFetchSettingsImpl incrementalFetchSettings;
	private RWSecondaryDataProviderHelperImpl secondaryHelper;
	private RWDocumentDetailsImpl documentDetails;
	private RWDetailsFormatterImpl detailsFormatter;
	private RWDataSettingsImpl dataSettings;
	private RWGridGraphSettingsImpl defaultGridGraphSettings;
	private WebVisualizationSettings visualizationSettings;
	private RWPropertyGroupHelper documentProperties;
	private final Map<String, RWPropertyGroupHelper> propertyHelpers = new HashMap<String, RWPropertyGroupHelper>();
	private String preservedDeltaXml;
	private boolean applying;
	private String abbreviation;
	private boolean supportsUndo;
	private byte[] exportCacheID;
	private String iconPath;
	private WebViewMediaSettingsImpl viewMediaSettings;
	private Set<String> updatedUnits;
	private boolean dataPDF;

	RWInstanceImpl(WebObjectsFactory factory, String messageID, RWSettings settings) {
		super(factory, messageID);
		inboxMessage = new RWMessageImpl(this.factory, messageID, this);
		this.settings = settings != null ? (RWSettingsImpl) settings : new RWSettingsImpl(factory.getIServerSession());
		this.resultFlags = this.settings.getResultFlags();
		// the settings are registered by execution mode under their type
		this.executionMode = this.settings.getType();
	}

	WebObjectsFactory getFactory() {
		return factory;
	}

	/** The ID of the executed document, when the source knows it. */
	void setId(String id) {
		this.id = id;
	}

	/** The executed document: by its ID when known, else by the message's object ID. */
	WebObjectInfoImpl getDefinitionObjectImpl() throws WebObjectsException {
		if (id != null && id.length() > 0) {
			return (WebObjectInfoImpl) factory.getObjectSource().getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
		}
		return super.getDefinitionObjectImpl();
	}

	void setPreviousExecutionMode(int mode) {
		this.previousExecutionMode = mode;
	}

	// ////////////////////////// results ////////////////////////////

	/**
	 * Returns the cached result XML, else asks the server (polling while the instance runs, like
	 * the document instance) and parses a result reply into the definition and the data.
	 */
	public String getResultsAsXML() throws WebObjectsException {
		if (resultCache == null) {
			IntWrapper statusWrapper = new IntWrapper();
			String results = pollResults(resultFlags, getExtParams(), statusWrapper);
			status = statusWrapper.getInt();
			if (isResultStatus()) {
				resultCache = results;
				populate(results);
			} else if (isPromptStatus()) {
				isPrompted = EnumTriStateIndicator.YES;
				// the reply names the instance's message, as a report's does
				((RWMessageImpl) inboxMessage).populateUsingReportXML(results);
			}
		}
		return resultCache;
	}

	private String pollResults(int flags, String extParams, IntWrapper statusWrapper) throws WebObjectsException {
		String results = getResults(flags, extParams, statusWrapper);
		long waited = 0;
		while (!async && keepPolling(statusWrapper.getInt(), waited)) {
			long start = System.currentTimeMillis();
			WebStatsHelper.sleep(pollingFrequency, CLASSNAME, "pollResults");
			results = getResults(flags, extParams, statusWrapper);
			waited += System.currentTimeMillis() - start;
		}
		return results;
	}

	private String getResults(int flags, String extParams, IntWrapper statusWrapper) throws WebObjectsException {
		try {
			return WebUtils.getDocumentServer().GetExecutionResultsEx(factory.getIServerSession().getSessionID(),
					getMessageID(), flags, getStateID(), extParams, statusWrapper);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	private void populate(String xml) throws WebObjectsException {
		parsingContext = new RWInstanceObjectInfo(this);
		definition = new RWDefinitionImpl(this, true);
		data = new RWDataImpl(this);
		try {
			parsingContext.getSAXParser().handleStandalone(new StringReader(xml));
		} catch (SAXException e) {
			definition = null;
			data = null;
			throw new WebObjectsException(e);
		}
	}

	protected WebObjectInfoImpl getDependentContainer() {
		if (parsingContext == null) {
			parsingContext = new RWInstanceObjectInfo(this);
		}
		return parsingContext;
	}

	/** Writes the definition and the incremental fetch settings into the state body. */
	void buildStateBody(WebXMLBuilder xml, RWInstanceObjectInfo oi, int mask) {
		if (definition != null) {
			definition.buildStateBody(xml, oi, mask);
		}
		if (incrementalFetchSettings != null) {
			incrementalFetchSettings.buildStateBody(xml, oi, mask);
		}
	}

	void buildStateOis(WebXMLBuilder xml, RWInstanceObjectInfo oi, int mask) {
		if (definition != null) {
			definition.buildStateOis(xml, oi, mask);
		}
	}

	/**
	 * Streams the "rwi" body: the definition ("rwdef"), the data ("rwdata") and the incremental
	 * fetch position ("rwifd").
	 */
	class RWInstanceHandler extends AbstractHandler {
		RWInstanceHandler(SAXSupport parser, WebObjectInfoImpl container) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
			// each part pushes its own handler, which reads the element to its end
			if ("rwdef".equals(localName)) {
				getDefinitionImpl().handle(parser, localName, attrs.getAttrs());
			} else if ("rwdata".equals(localName)) {
				getDataImpl().handle(parser, localName, attrs.getAttrs());
			} else if ("rwifd".equals(localName)) {
				((RWIncrementalFetchSettingsImpl) getIncrementalFetchSettings()).hanlde(parser, uri, attrs);
			}
		}

		protected void doEndElement(String uri, String localName, String qName) {
		}
	}

	/** Streams the "rwp" property sets into the property group list. */
	class RWPropertiesHandler extends AbstractHandler {
		RWPropertiesHandler(SAXSupport parser, Attributes attrs) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
			if ("rwtp".equals(localName)) {
				getDocumentPropertiesHelper().handlePropertyGroup(parser, factory);
			}
		}

		protected void doEndElement(String uri, String localName, String qName) {
		}
	}

	void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public int pollStatus() throws WebObjectsException {
		// manipulations added to the manipulator (its delta XML) or to the definition (its units'
		// format changes) and not yet sent are applied first
		if (manipulator != null && manipulator.hasDeltas()
				|| definition != null && definition.isModified())
			forceApplyChanges();
		getResultsAsXML();
		return getStatus();
	}

	public int pollStatusOnly() throws WebObjectsException {
		IntWrapper statusWrapper = new IntWrapper();
		pollResults(33554432, getExtParams(), statusWrapper);
		status = statusWrapper.getInt();
		return status;
	}

	int checkStatus() throws WebObjectsException {
		IntWrapper statusWrapper = new IntWrapper();
		getResults(33554432, getExtParams(), statusWrapper);
		return statusWrapper.getInt();
	}

	void doGetStatus() throws WebObjectsException {
		getResultsAsXML();
	}

	void flushUserCache() {
		status = NOSTATUS;
		resultCache = null;
		definition = null;
		data = null;
		if (exportHelper != null) {
			exportHelper.flushData();
		}
	}

	/** Called by the manipulator after a rebuild: the new results are fetched on the next read. */
	void resetAfterRebuild(String docVSS) {
		flushUserCache();
		if (deferredManipulator != null) {
			deferredManipulator.reset();
		}
		abbreviation = null;
		isDirty = true;
		if (graphs != null) {
			graphs.reset();
		}
	}

	void resetAfterRebuild() {
		resetAfterRebuild(null);
	}

	/** After a drill the instance holds another document's results: everything cached is dropped. */
	void resetAfterDrill(String reportVSS) {
		resetAfterRebuild(reportVSS);
		incrementalFetchSettings = null;
		propertyHelpers.clear();
	}

	/**
	 * Takes the execution mode from the message, as the report instance does: a message saved in
	 * the inbox with the export flag (0x40000) carries export settings, whose mode becomes this
	 * instance's; the given export settings, when set, replace the message's.
	 */
	void initializeFromMessage(RWExportSettingsImpl exportSettings) {
		try {
			RWMessageImpl msg = (RWMessageImpl) getMessage(true);
			if (msg != null && msg.isSavedInInbox() && (msg.getExecutionFlags() & 0x40000) != 0
					&& msg.getExportSettings() != null) {
				int mode = msg.getExportSettings().getExecutionMode();
				if (mode != executionMode) {
					setExecutionMode(mode);
				}
				this.exportSettings = RWExportSettingsFactory.getInstance().copySettings(
						exportSettings != null ? exportSettings : msg.getExportSettings());
			}
		} catch (WebObjectsException e) {
			// keep the regular execution mode
		}
	}

	RWSettings getExecutionModeSettings() {
		return settings;
	}

	// ////////////////////////// incremental fetch ////////////////////////////

	RWIncrementalFetchSettingsImpl getIncrementalFetchSettingsValue() {
		return incrementalFetchSettings;
	}

	boolean hasIncrFetch() {
		return incrementalFetchSettings != null && incrementalFetchSettings.isEnabled();
	}

	void clearIncrFetch() {
		if (incrementalFetchSettings != null) {
			incrementalFetchSettings.clear();
		}
	}

	/** Moves the incremental fetch back to the first block. */
	void resetIncrFetchPosition() {
		if (incrementalFetchSettings != null) {
			incrementalFetchSettings.setBlockBegin(1);
		}
	}

	void resetIncrFetch() {
		clearIncrFetch();
		incrementalFetchSettings = null;
	}

	// ////////////////////////// delta ////////////////////////////

	/**
	 * The instance's own manipulations: deferred ones, modified graph properties and document
	 * properties. The deferred queue is emptied by the rebuild that sends it.
	 */
	StringBuffer getDeltaXmlBuf() {
		RWDelta delta = new RWDelta();
		if (deferredManipulator != null) {
			deferredManipulator.addDelta(delta);
		}
		if (graphs != null && graphs.getGraphMap(false) != null) {
			// the delta being built carries the graphs' changes: no apply while it is built
			boolean wasApplying = applying;
			applying = true;
			try {
				LocalMapManipulationBuilder builder = graphs.getManipulationBuilder();
				for (Object key : graphs.getGraphMap(false).keySet()) {
					builder.considerKey((String) key);
					if (builder.checkModified()) {
						delta.startDelta(builder.getManipulationMethod());
						builder.addManipulation(delta);
						delta.endDelta();
					}
				}
			} finally {
				applying = wasApplying;
			}
		}
		if (abbreviation != null) {
			addRWObjectManipulation(delta, "ab", abbreviation);
		}
		if (documentProperties != null) {
			documentProperties.generateDocPropertiesDelta(delta);
		}
		for (RWPropertyGroupHelper helper : propertyHelpers.values()) {
			helper.generateDelta(delta);
		}
		return delta.getBuffer();
	}

	/** The pending instance deltas kept in a restored state, sent ahead of the next changes. */
	String getPreservedDeltaXml() {
		return preservedDeltaXml;
	}

	void clearPreservedDeltaXml() {
		preservedDeltaXml = null;
	}

	/**
	 * Applies the pending changes now. A call made while changes are being applied (a graph
	 * whose properties changed, found while the delta is built) is left to that apply.
	 */
	void forceApplyChanges() {
		if (!applying) {
			applying = true;
			try {
				getRWManipulatorImpl().applyChanges();
			} catch (WebObjectsException e) {
				throw new WebObjectsRuntimeException(e);
			} finally {
				applying = false;
			}
		}
	}

	RWManipulationImpl getRWManipulatorImpl() {
		if (manipulator == null) {
			manipulator = new RWManipulationImpl(factory, this);
		}
		return manipulator;
	}

	void onRemoveUnit(RWUnitDefImpl unit) {
		if (graphs != null) {
			graphs.reset();
		}
		if (unit != null) {
			propertyHelpers.remove(unit.getKey());
		}
	}

	void onRemoveDataSet(RWDataSet dataSet) {
		if (graphs != null) {
			graphs.reset();
		}
	}

	/** The dots-per-inch conversion the user set in the preferences. */
	String getDpiPreferenceValue() {
		try {
			return factory.getIServerSession().getUserPreferences().getValue("dpiConversion");
		} catch (WebObjectsException e) {
			throw new WebObjectsRuntimeException(e);
		}
	}

	/** The format version the document was saved with, -1 when the definition is not loaded. */
	int getDocumentFormatVersion(boolean load) {
		try {
			RWDefinitionImpl def = load ? (RWDefinitionImpl) getDefinition() : definition;
			return def == null ? -1 : def.getOriginalFormatVersion();
		} catch (WebObjectsException e) {
			throw new WebObjectsRuntimeException(e);
		}
	}

	/** True when the document has one data set only, which grids without their own then use. */
	boolean isSingleSourceGrid() {
		return definition != null && definition.getDataSetsImpl().size() == 1;
	}

	/** Sets the document's abbreviation; it goes to the server with the next changes. */
	void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
		if (parsingContext != null) {
			parsingContext.setAbbreviationInternally(abbreviation);
		}
	}

	RWPropertyGroupHelper getPropertyGroupListHelper(String nodeKey) {
		RWPropertyGroupHelper helper = propertyHelpers.get(nodeKey);
		if (helper == null) {
			helper = new RWPropertyGroupHelper(factory);
			propertyHelpers.put(nodeKey, helper);
		}
		return helper;
	}

	private RWPropertyGroupHelper getDocumentPropertiesHelper() {
		if (documentProperties == null) {
			documentProperties = new RWPropertyGroupHelper(factory);
		}
		return documentProperties;
	}

	String getExtParams() {
		WebXMLBuilder builder = new WebXMLBuilder();
		builder.addChild("extendable_parameter");
		settings.addTemplateExtendableParams(builder);
		settings.addUnitsFilterExtendableParams(builder, this);
		if (incrementalFetchSettings != null && incrementalFetchSettings.hasExtParams()) {
			incrementalFetchSettings.addExtParams(builder);
		}
		if (currentLayoutKey != null) {
			builder.addChild("current_layout_key").addText(currentLayoutKey).closeElement();
		}
		builder.closeElement();
		return builder.toString();
	}

	String getExtParamsForRebuild() {
		return getExtParams();
	}

	// ////////////////////////// definition and data ////////////////////////////

	public RWDefinition getDefinition() throws WebObjectsException {
		getResultsAsXML();
		return getDefinitionImpl();
	}

	public RWDefinition getDefinitionNoLoad() {
		return definition;
	}

	RWDefinitionImpl getDefinitionImpl() {
		if (definition == null) {
			definition = new RWDefinitionImpl(this, false);
		}
		return definition;
	}

	public RWData getData() throws WebObjectsException {
		getResultsAsXML();
		return getDataImpl();
	}

	RWDataImpl getDataImpl() {
		if (data == null) {
			data = new RWDataImpl(this);
		}
		return data;
	}

	/** Visits the data, in design mode (all units) when designMode is set. */
	void iterate(RWVisitor visitor, boolean designMode) throws WebObjectsException {
		RWIterateSettingsImpl iterateSettings = new RWIterateSettingsImpl();
		iterateSettings.setDesignMode(designMode);
		iterate(visitor, iterateSettings);
	}

	public void iterate(RWVisitor visitor, RWIterateSettings iterateSettings) throws WebObjectsException {
		getResultsAsXML();
		getDataImpl().iterate(visitor, iterateSettings);
	}

	public String getResultsAsJson(int requestFlag) throws WebObjectsException {
		try {
			return WebUtils.getDocumentServer().GetJsonResults(factory.getIServerSession().getSessionID(), getMessageID(),
					requestFlag, resultFlags, getStateID(), getExtParams(), new IntWrapper());
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	// ////////////////////////// manipulation ////////////////////////////

	public RWManipulation getRWManipulator() throws WebObjectsException {
		return getRWManipulator(true);
	}

	public RWManipulation getRWManipulator(boolean validateResultStatus) throws WebObjectsException {
		if (validateResultStatus) {
			getResultsAsXML();
		}
		return getRWManipulatorImpl();
	}

	RWDeferredManipulationImpl getRWDeferredManipulatorImpl(boolean create) {
		if (deferredManipulator == null && create) {
			deferredManipulator = new RWDeferredManipulationImpl(factory, this);
		}
		return deferredManipulator;
	}

	/** Adds a document-level manipulation setting attribute to value. */
	static void addRWObjectManipulation(RWDelta delta, String attribute, String value) {
		// Same form as the report instance's object manipulation: the document object (type 55)
		// carries the attribute in an "mi" body.
		delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetRWDObjectProperties);
		delta.addChild("mi").addAttribute("rfd", "1");
		delta.addChild("in");
		delta.addChild("oi").addAttribute(attribute, value).addAttribute("id", "1").addAttribute("tp", 55);
		delta.closeElement();
		delta.closeElement();
		delta.closeElement();
		delta.endDelta();
	}

	public boolean isDirty() {
		return isDirty;
	}

	public boolean isModified() {
		return isDirty;
	}

	public void discardState() throws WebObjectsException {
		discardState(true);
	}

	public void discardState(boolean flush) throws WebObjectsException {
		manipulator = null;
		deferredManipulator = null;
		isDirty = false;
		if (flush) {
			flushUserCache();
		}
	}

	public void setStateID(int stateID) {
		((RWMessageImpl) inboxMessage).setStateID(stateID);
	}

	public int getStateID() {
		return inboxMessage.getStateID();
	}

	public void setSupportsUndo(boolean supportsUndo) {
		this.supportsUndo = supportsUndo;
	}

	public boolean getSupportsUndo() {
		return supportsUndo;
	}

	// ////////////////////////// message and properties ////////////////////////////

	public RWMessage getMessage() throws WebObjectsException {
		return getMessage(false);
	}

	public RWMessage getMessage(boolean populate) throws WebObjectsException {
		messageAccessed = true;
		if (populate && !inboxMessage.isPopulated()) {
			getResultsAsXML();
		}
		return (RWMessage) inboxMessage;
	}

	WebMessageImpl getMessageObject(boolean populate) throws WebObjectsException {
		return (WebMessageImpl) getMessage(populate);
	}

	public WebPropertyGroup getDocumentProperties() throws WebObjectsException {
		return getProperties(PROPERTY_SET_DOCUMENT);
	}

	/**
	 * The document's property group (read with the results, "rwp"), or the one of the unit whose
	 * key is given, which its helper fetches from the server when it lacks it.
	 */
	public WebPropertyGroup getProperties(String key) throws WebObjectsException {
		if (PROPERTY_SET_DOCUMENT.equals(key)) {
			getResultsAsXML();
			return getDocumentPropertiesHelper().getPropertyGroup();
		}
		return getPropertyGroupListHelper(key).getPropertyGroup(key, getMessageID(), getStateID(), null);
	}

	public void setProperty(String key, String propertySet, String property, String value) throws WebObjectsException {
		(PROPERTY_SET_DOCUMENT.equals(key) ? getDocumentPropertiesHelper() : getPropertyGroupListHelper(key))
				.setProperty(propertySet, property, value);
		isDirty = true;
	}

	public void setDocumentProperty(String propertySet, String property, String value) throws WebObjectsException {
		setProperty(PROPERTY_SET_DOCUMENT, propertySet, property, value);
	}

	// ////////////////////////// save ////////////////////////////

	public void setSaveAsDisplayMode(int mode) {
		this.saveAsDisplayMode = mode;
	}

	public int getSaveAsDisplayMode() {
		return saveAsDisplayMode;
	}

	String doSaveAs(WebFolder folder, String name, String description) throws WebObjectsException, MSTRWebAPIException {
		return WebUtils.getDocumentServer().SaveAs(factory.getIServerSession().getSessionID(), getMessageID(),
				folder.getID(), name, description, saveAsFlags, getStateID());
	}

	public String saveAsForManagedDataset(String folderID, String name, String description, boolean overwrite,
			String deltaXml) throws WebObjectsException, MSTRWebAPIException {
		return saveAsForManagedDataset(folderID, name, description, overwrite, deltaXml, null, 0);
	}

	/**
	 * Saves the instance, with the manipulations in deltaXml, as a document in the folder; a
	 * timeout above 0 bounds the request.
	 */
	public String saveAsForManagedDataset(String folderID, String name, String description, boolean overwrite,
			String deltaXml, IntWrapper errorCode, int timeout) throws WebObjectsException, MSTRWebAPIException {
		return WebUtils.getDocumentServer().SaveAs(factory.getIServerSession().getSessionID(), getMessageID(), folderID,
				name, description, overwrite ? 1 : 0, getStateID(), deltaXml, errorCode, timeout);
	}

	/** Saves the unit nodeKey of this instance as a document of its own in the folder (none: the server's default). */
	public String saveAsSegment(WebFolder folder, String name, String description, int flag, String nodeKey)
			throws WebObjectsException {
		try {
			return WebUtils.getDocumentServer().SaveAsSegment(factory.getIServerSession().getSessionID(),
					getMessageID(), folder == null ? null : folder.getID(), name, description, flag, nodeKey);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	public String saveAsTheme(String folderID, String name, String description, int flag)
			throws WebObjectsException, MSTRWebAPIException {
		return WebUtils.getDocumentServer().SaveAsTheme(factory.getIServerSession().getSessionID(), getMessageID(),
				folderID, name, description, flag, getStateID());
	}

	public String saveDerivedElements(String baseAttribute, String content, String nodeID, String folderID, String name,
			boolean saveDoc) throws WebObjectsException, WebReportValidationException {
		try {
			return WebUtils.getDocumentServer().SaveDerivedElements(factory.getIServerSession().getSessionID(),
					getMessageID(), baseAttribute, content, nodeID, folderID, name, saveDoc, new IntWrapper());
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	// ////////////////////////// export ////////////////////////////

	public int getExecutionMode() {
		return executionMode;
	}

	public void setExecutionMode(int executionMode) {
		if (executionMode != this.executionMode) {
			this.settings = RWSettingsFactory.getInstance().getSettings(executionMode, factory.getIServerSession());
			this.resultFlags = settings.getResultFlags();
			this.executionMode = executionMode;
			flushUserCache();
		}
	}

	/**
	 * Maps an execution mode (EnumRWExecutionModes) to its export format (EnumDSSXMLExportFormat):
	 * PDF, Excel, flash export, CSV and the .mstr file; 0 for modes that export nothing.
	 */
	static int getExportFormat(int executionMode) {
		switch (executionMode) {
		case EnumRWExecutionModes.RW_MODE_PDF:
			return EnumDSSXMLExportFormat.DssXmlExportPdf;
		case EnumRWExecutionModes.RW_MODE_EXCEL:
			return EnumDSSXMLExportFormat.DssXmlExportExcel;
		case EnumRWExecutionModes.RW_MODE_FLASH_EXPORT:
			return EnumDSSXMLExportFormat.DssXmlExportExportFlash;
		case EnumRWExecutionModes.RW_MODE_CSV:
			return EnumDSSXMLExportFormat.DssXmlExportCSV;
		case EnumRWExecutionModes.RW_MODE_MSTR:
			return EnumDSSXMLExportFormat.DssXmlExportMstr;
		default:
			return 0;
		}
	}

	/** True while a PDF is exported from an instance that runs in another execution mode. */
	boolean isDataPDF() {
		return dataPDF;
	}

	public RWExportSettings getExportSettings() {
		return getExportSettings(executionMode);
	}

	public RWExportSettings getExportSettings(int mode) {
		if (exportSettings == null || exportSettings.getExecutionMode() != mode) {
			exportSettings = RWExportSettingsFactory.getInstance().createNewExportSettingsByExecutionMode(mode,
					factory.getIServerSession(), this);
		}
		return exportSettings;
	}

	/** The export settings, made for the current execution mode when create is set and none exist. */
	RWExportSettingsImpl getExportSettingsImpl(boolean create) {
		if (exportSettings == null && create) {
			getExportSettings(executionMode);
		}
		return exportSettings;
	}

	void setExportSettingsImpl(RWExportSettingsImpl exportSettings) {
		this.exportSettings = exportSettings;
	}

	public byte[] getPDFData() throws WebObjectsException {
		boolean was = dataPDF;
		dataPDF = executionMode != 3;
		try {
			return getFormatData(3);
		} finally {
			dataPDF = was;
		}
	}

	public byte[] getExcelData() throws WebObjectsException {
		return getFormatData(4);
	}

	public byte[] getExportData() throws WebObjectsException {
		return getFormatData(executionMode);
	}

	/** The export of the given execution mode, through the export helper (which caches it per format). */
	private byte[] getFormatData(int mode) throws WebObjectsException {
		return getExportHelper(mode).getData();
	}

	public void sendExportData(IContentConsumer consumer) throws WebObjectsException {
		getExportHelper(executionMode).sendData(consumer);
	}

	private RWExportHelperImpl getExportHelper(int mode) {
		if (exportHelper == null) {
			exportHelper = new RWExportHelperImpl(factory, this);
		}
		exportHelper.setFormatType(getExportFormat(mode));
		return exportHelper;
	}

	public void setExportCacheID(byte[] exportCacheID) {
		this.exportCacheID = exportCacheID;
	}

	public byte[] getExportCacheID() {
		return exportCacheID;
	}

	// ////////////////////////// graphs and images ////////////////////////////

	RWGraphsContainerImpl getGraphsContainer(boolean create) {
		if (graphs == null && create) {
			graphs = new RWGraphsContainerImpl(this);
		}
		return graphs;
	}

	public WebGraph getGraphObject(String key) throws WebObjectsException, IllegalArgumentException {
		return getGraphObject(key, 0);
	}

	public WebGraph getGraphObject(String key, int graphSliceIdentifier) throws WebObjectsException, IllegalArgumentException {
		return getGraphsContainer(true).getDataGraphImpl(key, graphSliceIdentifier);
	}

	/**
	 * Loads the image (imageType) of the graph nodeKey, slice sliceID, with its properties XML.
	 * The node key goes as the command's element location.
	 */
	byte[] loadGraph(int imageType, String graphPropertiesXML, String xmlSettingsForLoad, String nodeKey, int sliceID,
			IntWrapper clientStatus) throws WebObjectsException {
		try {
			return WebUtils.getDocumentServer().LoadGraph(factory.getIServerSession().getSessionID(), getMessageID(),
					getStateID(), nodeKey, sliceID, graphPropertiesXML, imageType, xmlSettingsForLoad, clientStatus);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	int loadGraph(int imageType, String graphPropertiesXML, String xmlSettingsForLoad, String nodeKey, int sliceID,
			IContentConsumer consumer) throws WebObjectsException {
		try {
			WebUtils.getDocumentServer().LoadGraph(factory.getIServerSession().getSessionID(), getMessageID(),
					getStateID(), nodeKey, sliceID, graphPropertiesXML, imageType, xmlSettingsForLoad, consumer);
			return 1;
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	String getGraphPropertiesXML(String key) throws WebObjectsException {
		try {
			return WebUtils.getDocumentServer().getBaseGraphProperties(factory.getIServerSession().getSessionID(),
					getMessageID());
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	/** The template of the grid/graph unit that the key names, or null for any other unit. */
	WebTemplate getTemplate(String nodeKey) throws WebObjectsException {
		RWUnitDef unit = ((RWDefinitionImpl) getDefinition()).findUnit(nodeKey);
		return (unit instanceof RWGridGraphDef) ? ((RWGridGraphDef) unit).getViewInstance().getTemplate() : null;
	}

	/** The graph elements at a point (x, y) of a graph slice, as XML. */
	public String getElementFromGraph(String sessionID, String messageID, String nodeKey, String sliceID, int x, int y,
			String dpi) throws WebObjectsException {
		try {
			return WebUtils.getDocumentServer().getElementFromGraph(sessionID, messageID, nodeKey, sliceID, x, y, dpi);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	/**
	 * Sends an image for a field: either the image data with its hash, or the ID of an image the
	 * server already holds (size -1).
	 */
	public String importImageToDocument(String treeType, String nodeKey, String fieldKey, String fieldName,
			String imageName, int index, long size, String objectID, String hash, int flag, InputStream image)
			throws WebObjectsException {
		return importImageToDocument("", -1, -1, -1, treeType, nodeKey, fieldKey, fieldName, imageName, index, size,
				objectID, hash, flag, image);
	}

	/** Sends one chunk (index of count, chunkSize bytes) of an image split under binaryID. */
	public String importImageToDocument(String binaryID, int count, int chunkIndex, int chunkSize, String treeType,
			String nodeKey, String fieldKey, String fieldName, String imageName, int index, long size, String objectID,
			String hash, int flag, InputStream image) throws WebObjectsException {
		try {
			return WebUtils.getDocumentServer().importImageToDocument(factory.getIServerSession().getSessionID(),
					getMessageID(), binaryID, count, chunkIndex, chunkSize, treeType, nodeKey, fieldKey, fieldName,
					imageName, index, size, objectID, hash, flag, image);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	/** The binary ID of an image with this hash that the server already holds (all zeros if none). */
	public String checkImageExist(String hash) throws WebObjectsException {
		try {
			return WebUtils.getDocumentServer().checkImageExist(factory.getIServerSession().getSessionID(),
					getMessageID(), hash);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	// ////////////////////////// settings ////////////////////////////

	public int getResultFilterMode() {
		return settings.getResultFilterMode();
	}

	public void setResultFilterMode(int mode) {
		settings.setResultFilterMode(mode);
	}

	public String getCurrentLayoutKey() {
		return currentLayoutKey;
	}

	public void setCurrentLayoutKey(String key) {
		this.currentLayoutKey = key;
	}

	public RWDataSettings getDataSettings() {
		if (dataSettings == null) {
			dataSettings = new RWDataSettingsImpl();
		}
		return dataSettings;
	}

	public void setUnitsFilter(Set filter) {
		settings.setUnitsFilter(filter);
	}

	public void setUnitsFilterProps(Map props, Map filter) {
		settings.setUnitsFilterProps(props, filter);
	}

	public void setControlFilter(Set<String> filter) {
		settings.setControlFilter(filter);
	}

	public void setUpdatedUnitsFilter(Set<String> filter) {
		updatedUnits = filter;
		settings.setUpdatedUnitsFilter(filter);
	}

	public void setUpdatedObjectsFilter(Set<MojoRWUpdatedObjectsSettings> filter) {
		settings.setUpdatedObjectsFilter(filter);
	}

	public void setNodesFilter(Set<String> filter) {
		settings.setNodesFilter(filter);
	}

	public void includeFilterUnits() {
		settings.includeFilterUnits();
	}

	/** The units the results are asked for as updated (setUpdatedUnitsFilter). */
	public Set<String> getUpdatedUnits() {
		return updatedUnits;
	}

	public WebResultSettings getGridGraphSettings() {
		return getDefaultGridGraphSettings();
	}

	public RWGridGraphSettings getDefaultGridGraphSettings() {
		if (defaultGridGraphSettings == null) {
			defaultGridGraphSettings = new RWGridGraphSettingsImpl();
		}
		return defaultGridGraphSettings;
	}

	public RWGridGraphSettings getGridGraphSettings(int index) {
		return getDefaultGridGraphSettings();
	}

	/** Made, as the report instance does, from the document's "Visualization" property set. */
	public WebVisualizationSettings getVisualizationSettings() throws WebObjectsException {
		if (visualizationSettings == null) {
			WebPropertyGroup properties = getDocumentProperties();
			WebPropertySet ps = properties != null ? properties.findItemByName("Visualization") : null;
			if (ps != null) {
				visualizationSettings = new RWVisualizationSettingsImpl(ps, this);
			}
		}
		return visualizationSettings;
	}

	public RWSecondaryDataProviderHelper getSecondaryDataProviderHelper() {
		return getSecondaryDataProviderHelperImpl();
	}

	RWSecondaryDataProviderHelperImpl getSecondaryDataProviderHelperImpl() {
		if (secondaryHelper == null) {
			secondaryHelper = new RWSecondaryDataProviderHelperImpl(this);
		}
		return secondaryHelper;
	}

	public RWIncrementalFetchSettings getIncrementalFetchSettings() {
		if (incrementalFetchSettings == null) {
			incrementalFetchSettings = new RWIncrementalFetchSettingsImpl(this);
		}
		return incrementalFetchSettings;
	}

	/** Sets a grid's incremental fetch: the row position and count, columns unset (-1). */
	public void setGridIncrementalFetch(String key, int rowPosition, int maxRows, int colPosition, int maxColumns) {
		setGridIfSettings(new RWGridIfSettingsImpl(key, rowPosition, maxRows, colPosition, maxColumns, 1, 1));
	}

	/** Sets a grid's incremental fetch with its row and column modes. */
	public void setGridIncrementalFetch(String key, int rowMode, int rowPosition, int maxRows, int colMode,
			int colPosition, int maxColumns) {
		setGridIfSettings(new RWGridIfSettingsImpl(key, rowPosition, maxRows, colPosition, maxColumns, rowMode, colMode));
	}

	private void setGridIfSettings(RWGridIfSettingsImpl ifSettings) {
		if (definition != null) {
			Object unit = definition.findUnitImpl(ifSettings.unitKey);
			if (unit instanceof RWGridGraphDefImpl) {
				((RWGridGraphDefImpl) unit).setIfSettings(ifSettings);
			}
		}
	}

	public void disablePartialCSSForGridGraph(String key) {
		settings.clearPartialCSS();
	}

	public RWDetailsFormatter getDetailsFormatter() {
		if (detailsFormatter == null) {
			detailsFormatter = new RWDetailsFormatterImpl();
		}
		return detailsFormatter;
	}

	public RWDocumentDetails getDocumentDetails() throws WebObjectsException {
		if (documentDetails == null) {
			documentDetails = new RWDocumentDetailsImpl(this);
		}
		return documentDetails;
	}

	public boolean isMultiLayout() throws WebObjectsException {
		return getDefinitionImpl().isMultiLayout();
	}

	public RWSettings getResultSettings() {
		return settings;
	}

	// ////////////////////////// scheduling, subscription ////////////////////////////

	CommonDocumentInstanceImpl getAnotherInstance() throws WebObjectsException {
		return (CommonDocumentInstanceImpl) factory.getRWSource().getInstance(getMessageID());
	}

	void populatePrompts() throws WebObjectsException {
		StringWrapper answer = new StringWrapper();
		try {
			if (hasPromptAnswer(getMessageID(), answer)) {
				prompts.populate(answer.getString());
			}
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	public WebViewMediaSettings getViewMediaSettings() throws WebObjectsException {
		if (viewMediaSettings == null) {
			WebObjectInfoImpl objectInfo = getDefinitionObjectImpl();
			if (objectInfo != null) {
				if (!objectInfo.isPopulated()) {
					objectInfo.populate();
				}
				viewMediaSettings = new WebViewMediaSettingsImpl(objectInfo, ((WebViewMediaSettingsImpl) objectInfo.getViewMediaSettings()).getViewMedia());
			}
		}
		return viewMediaSettings;
	}

	public String getIconPath() throws WebObjectsException {
		return iconPath;
	}

	public void setIconPath(String iconPath) throws WebObjectsException {
		this.iconPath = iconPath;
	}

	// ////////////////////////// state ////////////////////////////

	String getStateXmlRootTag() {
		return "rw_instance";
	}

	void doXMLState(WebXMLBuilder builder, int stateFlags) {
		doPromptsState(builder, stateFlags);
		doMessageState(builder, stateFlags);
	}

	protected void doFlatState(FlatStateSerializer fss, int stateFlags, FlatStateTokenizer fst) {
		if (fst != null) {
			inboxMessage = new RWMessageImpl(factory, fst.nextStr(), this);
			setExecutionMode(fst.nextInt());
			preservedDeltaXml = fst.nextStr();
		} else {
			fss.addStr(getMessageID());
			fss.addInt(executionMode);
			fss.addStr((preservedDeltaXml != null ? preservedDeltaXml : "") + getDeltaXmlBuf().toString());
		}
		super.doFlatState(fss, stateFlags, fst);
	}

	protected AbstractHandler getStateHandler() {
		return new AbstractHandler() {
			protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
				if (depth == 1 && "rw_instance".equals(localName)) {
					restorePropertiesFromState(localName, attrs);
				} else if (depth == 2 && "prompts".equals(localName)) {
					handlePromptsState(parser, localName, attrs);
				} else if (depth == 2 && "msg".equals(localName)) {
					((RWMessageImpl) inboxMessage).handle(parser, uri, localName, qName, attrs);
				}
			}

			protected void doEndElement(String uri, String localName, String qName) {
			}
		};
	}
}
