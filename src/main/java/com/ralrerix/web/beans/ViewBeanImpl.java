package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebGraphProperties;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Bean that delegates status, output format, session, data collection and changes to its parent
 * bean instead of holding its own state.
 */
abstract class ViewBeanImpl extends AbstractWebBean implements ViewBean {

	/**
	 * Do not pass this in, it will be set if necessary after bean is
	 * constructed; -1 means it is not set.
	 * 
	 * ...in general, it should be ignored unless specifically used
	 */
	int _postDrillViewMode = -1;

	/**
	 * Runtime reference to class name, for log messages
	 */
	private static final String CLASSNAME = "com.ralrerix.web.beans.ViewBeanImpl";

	/**
	 * Parent used when the bean could not be parented through setParent().
	 * When null, getParent() falls back to the inherited parent.
	 */
	private WebComponent parent = null;

	/**
	 * @param parent
	 * @param name
	 * @param eventHandler
	 */
	ViewBeanImpl(WebBean parent, String name, WebEventHandler eventHandler) {

		// A parent is required because getType, getSessionInfo, getXMLStatus and data collection
		// all read through to it.
		if (parent == null) {
			throw new IllegalArgumentException("Parent WebBean cannot be null");
		}

		// Handler and name are set before setParent so they are already in place when the parent
		// link is made.
		setWebEventHandler(eventHandler);
		setName(name);
		try {
			// If setParent rejects the parent with IllegalArgumentException, it is kept in the
			// local field, which getParent then prefers.
			setParent(parent);
		} catch (IllegalArgumentException ex) {
			// the ViewBeanImpl could not be parented the regular way,
			// so keep the parent in this bean instead
			this.parent = parent;
		}
	
		// propagate the parent's bean context
		if (!parent.isBeanContextEmpty()) {
			// The context is copied only when the parent has one, so an empty parent context never
			// replaces this bean's context.
			setBeanContext(parent.getBeanContext());
		}

	}

	/**
	 * Changes are applied on the parent, and only if it is Manipulatable; otherwise the call does
	 * nothing.
	 */
	public void applyChanges() throws WebBeanException {
		// do nothing if the calling bean is not changeable
		if (!(this.getParent() instanceof Manipulatable)) {
			return;
		}
		
		/*
		 * Apply the changes on the calling bean.
		 */
		((Manipulatable) this.getParent()).applyChanges();
	}

	/**
	 * @see ViewBean#setPostDrillViewMode
	 */
	void setPostDrillViewMode(int viewMode) {
		_postDrillViewMode = viewMode;
	}

	/**
	 * do any necessary processing for the incoming event
	 * 
	 * @param event
	 */
	/* PROH: not public */abstract void eventPreprocessing(WebEvent event) throws WebBeanException;

	/**
	 * do any necessary cleanup for the incoming event
	 * 
	 * @param didProcess
	 *            whether we determined that the event is applicable to this
	 *            bean
	 */
	/* PROH: not public */abstract void eventPostProcessing(boolean didProcess) throws WebBeanException,
			WebObjectsException;

	/**
	 * associateDataSet - call the method on the underlying SDK object.
	 * 
	 * @param panelName
	 */
	/* PROH: not public */abstract void associateDataSet(String panelName) throws WebBeanException;

	/**
	 * Once the view instance is retrieved, call this function so we can check
	 * for pre-drill instructions. Ex: pre-drill grid/graph switch
	 * 
	 * @param displayMode
	 *            The current display mode for the current panel stack.
	 * @param reinitializeXml
	 * @param releaseViewInstance
	 *            Whether or not to release the view instance.
	 */
	/* PROH: not public */abstract void validateDrillReadyState(String displayMode, boolean reinitializeXml,
			boolean releaseViewInstance) throws WebBeanException, WebException, WebObjectsException;

	/* PROH: not public */void validateDrillReadyState() throws WebBeanException, WebException, WebObjectsException {
		// Uses no display mode and neither reinitializes the XML nor releases the view instance.
		validateDrillReadyState(null, false, false);
	}

	abstract EnumTriStateIndicator getReportProperty(String property) throws WebObjectsException, WebBeanException;

	abstract EnumTriStateIndicator getTemplateProperty(String axis, String property) throws WebObjectsException,
			IllegalArgumentException, WebBeanException, WebException;

	/*
	 * @see com.ralrerix.web.beans.ViewBean#setGraphCategories(int, boolean)
	 */
	public void setGraphCategories(int numberOfCategories, boolean doApply) throws WebBeanException, WebObjectsException {
		// doApply is not used; the count is written straight into the GraphInfo MaxCategories
		// template property as text.
		this.getViewInstance().setTemplateProperty("GraphInfo", "MaxCategories",
				String.valueOf(numberOfCategories));
	}

	/*
	 * @see com.ralrerix.web.beans.ViewBean#setGraphSeries(int, boolean)
	 */
	public void setGraphSeries(int numberOfCategories, boolean doApply) throws WebBeanException, WebObjectsException {
		// Sets MaxSeries even though the parameter is named numberOfCategories; doApply is not
		// used.
		this.getViewInstance().setTemplateProperty("GraphInfo", "MaxSeries",
				String.valueOf(numberOfCategories));
	}

	/* PROH: not public */abstract WebTemplate getTemplate() throws WebBeanException, WebObjectsException;

	/* PROH: not public */
	abstract void addDerivedMetric(String name, int formulaType, String formula, int unsorted_key, int key,
			Boolean ascending, boolean reportVersion) throws WebObjectsException, WebBeanException;

	/* PROH: not public */
	abstract void changeDerivedMetricAggFromBase(String name, int unsorted_key, String key, Boolean stripAggregation)
			throws WebObjectsException, WebBeanException;

	/**
	 * Apply a saved format xml definition to the current report.
	 * 
	 * @param formatName
	 *            The name of the format to be applied.
	 */
	/* PROH: not public */
	abstract void applyStyleByName(String formatName) throws WebObjectsException, WebBeanException;

	/**
	 * Apply a saved format xml definition to the current report.
	 * 
	 * @param formatID
	 *            The ID of the format to be applied.
	 */
	/* PROH: not public */
	abstract void applyStyleByID(String formatID) throws WebObjectsException, WebBeanException;

	/* PROH: not public */
	abstract WebGraphProperties getGraphProperties() throws WebBeanException, WebObjectsException;

	/* PROH: not public */
	abstract WebProperties getProperties() throws WebBeanException, WebObjectsException;

	/* PROH: not public */
	abstract void showAllThresholds(boolean showAll) throws WebObjectsException, WebBeanException;

	/**
	 * Indicates whether or not to show the subtotals checkbox on grid view.
	 * INTERNAL
	 * 
	 * @param show
	 */
	/* PROH: not public */
	abstract void setShowSubtotalsCheckbox(boolean show) throws WebBeanException, WebObjectsException;

	/**
	 * Disables the subtotals checkbox on grid view. INTERNAL
	 */
	/* PROH: not public */
	abstract void disableSubtotalsCheckbox() throws WebBeanException, WebObjectsException;

	/* PROH: not public */
	abstract void insertRankMetric(String metricName, String metricID, boolean ascending) throws WebObjectsException,
			WebBeanException;

	/* PROH: not public */
	abstract void insertTransformationMetric(String metricName, String metricID, int transformationID)
			throws WebObjectsException, WebBeanException;

	/* PROH: not public */
	abstract void insertPercentToTotalMetric(String metricName, int level, String[] unitIDs, String[] metricIDs)
			throws WebObjectsException, WebBeanException;

	/* PROH: not public */abstract void checkNeedToApplyOldStyleAndTemplateReady(String formatXML)
			throws WebObjectsException, WebBeanException;

	/**
	 * Clears the report filter, if the report is ready, and if there is
	 * currently a filter defined. INTERNAL
	 */
	/* PROH: not public */
	abstract void clearFilters();

	abstract void changeDerivedMetric(int metricKey, String metricName, String metricFormId, int formulaType,
			int level, Boolean reverseOn, boolean conflict) throws WebBeanException;

	/**
	 * Status and output format always come from the parent, so this bean has none of its own.
	 */
	public int getXMLStatus() {
		return this.getParent().getXMLStatus();
	}

	public int getOutputFormat() {
		return this.getParent().getOutputFormat();
	}

	/* PROH: not public */abstract String getMessageID() throws WebBeanException;

	/* PROH: not public */abstract int getStateID() throws WebBeanException;

	/* PROH: not public */
	void resetIsSubsetReport() {
	}

	public WebSessionInfo getSessionInfo() {
		// Assumes the parent is a WebBean; a parent of another WebComponent type makes this cast
		// throw ClassCastException.
		return ((WebBean) this.getParent()).getSessionInfo();
	}

	public int getType() {
		// Fixed bean type reported by every view bean, logged at FINE.
		int value = 2048;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger
					.logp(Level.FINE, CLASSNAME, "getType",
							"Property value", String.valueOf(value));
		}

		return value;
	}

	public void setRedisplay() {
		this.setChanged(true);
	}

	/**
	 * Does nothing: the session always comes from the parent through getSessionInfo.
	 */
	public void setSessionInfo(WebSessionInfo info) {
		/*
		 * Do not do anything since this is not a real bean.
		 */
	}

	public Document getDocument() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Collection runs on the parent, which must be an AbstractWebBean.
	 */
	protected void doCollectData() throws WebBeanException {
		// data is collected by the parent bean
		((AbstractWebBean) this.getParent()).internalCollectData();
	}

	protected void doCollectMinimalData() throws WebBeanException {
		((AbstractWebBean) this.getParent()).doCollectMinimalData();
	}

	/**
	 * This bean writes no state of its own; its state belongs to the parent.
	 */
	@Override
	protected void doFlatState(FlatStateSerializer serializer, int flags, FlatStateTokenizer tokenizer) {
		// do nothing on purpose, we should not reach here
	}

	@Override
	protected void saveXMLState(XMLStateSerializer serializer, int flag) {
		// do nothing on purpose, we should not reach here
	}

	/**
	 * The exception is thrown and caught here only to print a stack trace; callers still get a
	 * handler that ignores every element.
	 */
	@Override
	protected AbstractHandler getStateHandler() {
		try {
			throw new RuntimeException("WARNING: ViewBean#getStateHandler not supported");
		} catch (Exception ex) {
			ex.printStackTrace();
			return new AbstractHandler() {
				protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) {
				}

				protected void doEndElement(String uri, String localName, String qName) {
				}
			};
		}
	}

	/**
	 * The locally kept parent, set only when setParent failed, takes precedence over the inherited
	 * one.
	 */
	public WebComponent getParent() {
		return this.parent == null ? super.getParent() : this.parent;
	}

	/* PROH: not public */abstract void drillByPathKey(String pathKey, String[] elemIds, Map extraParams)
			throws WebObjectsException, WebBeanException;

	/* PROH: not public */abstract void filterOnSelections(String[] selections, Map extraParams)
			throws WebObjectsException, WebBeanException;

	/**
	 * The features manager is created lazily on first use and reused after that.
	 */
	public WebFeatures getFeaturesManager() {
		if (_features == null) {
			_features = new ViewBeanFeaturesImpl(this);
		}

		return (_features);
	}

	String getKey() {
		return this.getName();
	}

	public void addQuickListGroup(String label, String key, int groupType, int[] sliderMode, String filterOnGroup)
			throws WebObjectsException, WebBeanException {
		throw new UnsupportedOperationException();
	}

	public void addQuickCalculationGroup(String quickCalcLabel, String key, int quickCalcType, int[] sliderMode,
			int calcOption, String filterOnGroup) throws WebObjectsException, WebBeanException {
		throw new UnsupportedOperationException();
	} // end addQuickCalculationGroup()

	abstract void validateWorkingSetReady() throws WebException, WebObjectsException, WebBeanException;

	WebTemplateMetric addMetricFromDefinition(WebObjectInfo meticInfo, int position) throws WebObjectsException,
			WebBeanException {
		return addMetricFromWorkingSet(meticInfo, position);
	}

	/**
	 * Returns null when the working set has no objects or does not hold the metric; callers rely
	 * on this to fall back to adding the metric directly.
	 */
	WebTemplateMetric addMetricFromWorkingSet(WebObjectInfo metricInfo, int position) throws WebObjectsException,
			WebBeanException {
		WebViewInstance vi = this.getViewInstance();
		WebFolder objects = vi.getWorkingSet().getWorkingSetObjects();
		// check that the working set objects exist and hold the metric
		if (objects != null && objects.contains(metricInfo)) {
			int key = objects.keyOf(metricInfo);
			WebTemplate template = getTemplate();
			WebTemplateMetrics metrics = template.getTemplateMetrics();
			// The item is looked up by its key in the working set, so the template gets the
			// working set's own instance.
			WebObjectInfo info = objects.getItemByKey(key);
			return addMetric(metrics, info, position);
		}
		return null; // the metric is not in the working set
	}

	WebTemplateMetric addMetric(WebTemplateMetrics metrics, WebObjectInfo info, int position) {
		WebTemplateMetric metricToAdd = null;
		// A position of -1 means append; any other value inserts at that position.
		if (position != -1) {
			metricToAdd = metrics.add(info, position);
		} else {
			metricToAdd = metrics.add(info);
		}
		return metricToAdd;
	}

	WebTemplateMetric addMetric(String selectionType, String metricId, String rowCount, String colCount, int axis,
			int key, String name) throws WebObjectsException, WebBeanException {
		WebTemplateMetric metricToAdd = null;
		WebTemplate template = getTemplate();
		// A template with no metrics gets a metrics unit first; a row or column count that is not
		// a number leaves it without one.
		if (!template.hasMetrics()) {
			try {
				if (rowCount != null && colCount != null) {
					template.addMetrics(Integer.parseInt(rowCount), Integer.parseInt(colCount));
				} else {
					// Default used when either count is missing.
					template.addMetrics(2, 1);
				}
			} catch (NumberFormatException e1) {
				/* ignore */
			}
		}
		WebTemplateMetrics metrics = template.getTemplateMetrics();
		WebObjectInfo info = null;
		// key is 1-based: key 1 reads metrics.get(0), and its key replaces axis as the insert
		// position. Out-of-range keys keep the given axis.
		if (key > 0 && key <= metrics.size()) {
			axis = metrics.get(key - 1).getKey();
		}
		// An empty metricId or the text "null" selects the variant of getObject that takes no
		// numeric argument.
		if (StringUtils.isEmpty(metricId) || "null".equalsIgnoreCase(metricId)) {
			info = getSessionInfo().getFactory().getObjectSource()
					.getObject(selectionType, EnumDSSXMLObjectTypes.DssXmlTypeMetric, false);
		} else {
			// A metricId that is not numeric makes parseInt throw NumberFormatException, which is
			// not caught here.
			info = getSessionInfo()
					.getFactory()
					.getObjectSource()
					.getObject(selectionType, EnumDSSXMLObjectTypes.DssXmlTypeMetric,
							Integer.parseInt(metricId), false);
		}
		// Tries the working set first; the display name is applied only when the metric has to be
		// added directly.
		metricToAdd = addMetricFromDefinition(info, axis);
		if (metricToAdd == null) {
			if (name != null) {
				info.setDisplayName(name);
			}
			metricToAdd = addMetric(metrics, info, axis);
		}

		return metricToAdd;
	}

	/* PROH: not public */
	abstract void applyGraphPropertiesBeforeDrilling(String name, String value) throws WebBeanException,
			WebObjectsException;

	/* PROH: not public */
	abstract void defineDatamart(String caption, String description, boolean resetDefnOnRefresh, boolean promptIfNone)
			throws WebBeanException, WebObjectsException;

	/* PROH: not public */
	abstract void clearDatamart() throws WebBeanException, WebObjectsException;

	/* PROH: not public */
	abstract WebVisualizationSettings getVisualizationSettings() throws WebObjectsException, WebBeanException;

	/**
	 * On a populate failure the error is recorded and the XML status is set to 4 before the
	 * exception is rethrown.
	 */
	public void populateObject(WebObjectInfo info) throws WebBeanException {
		try {
			info.populate();
		} catch (WebObjectsException e) {
			this.setErrorInfo(new WebBeanErrorImpl(e));
			this.setXMLStatus(4);
			throw new WebBeanException(e);
		}
	}

	public void setSeriesByColumns(boolean seriesByColumns, boolean applyNow) throws WebBeanException,
			WebObjectsException {
		// applyNow is not used.
		getGraphProperties().setSeriesByColumns(seriesByColumns);
	}

	void removeControl(WebTemplateUnit control) throws WebObjectsException, WebBeanException {
		// nothing to do by default
	}

	/**
	 * Empty means the three axes 1, 2 and 3 hold no units. Having no view instance, or any lookup
	 * failure, also counts as empty.
	 */
	public boolean isTemplateEmpty() {
		try {
			WebViewInstance vi = this.getViewInstance();
			if (vi != null) {
				WebTemplate template = vi.getTemplate();
				return ((template.getAxis(2).size() == 0)
						&& (template.getAxis(1).size() == 0) && (template.getAxis(3)
								.size() == 0));
			}

		} catch (WebObjectsException e) {
			/* Ignore */
		} catch (WebBeanException e) {
			/* Ignore */
		}
		return true;
	}

	public abstract WebFormat getFormat(int axis);

	public int getSliceID() {
		throw new UnsupportedOperationException("Slice ID is not supported on this bean");
	}

	public void raExpandCollapse(String nodeKey, int action, int axis, int rowLevel, boolean dontSend)
			throws WebBeanException, WebObjectsException {
		throw new UnsupportedOperationException();
	}

	/**
	 * A partial update only marks the bean as changed, the same as setRedisplay.
	 */
	public void setPartialUpdate() {
		setChanged(true);
	}

	public boolean usePageAxisForGrandTotal() {
		return false;
	}
}
