/*
 * Backs a report-writing document bean: it builds or reopens an RWInstance through the RWSource,
 * polls it for results, and hands out view beans and filter or limit expression beans for the
 * document's grid/graph units. Every instance, ID and name access goes through _currentTransition,
 * which is one of three StaleRWTransition objects (base, updated, stale). setTransitionBase pushes
 * the current one on _previousTransitions and revertFromTransitionBase pops it, so the two calls
 * must be paired. update() picks how to rebuild the instance from getChangeBy() and then switches
 * to the updated transition. State is written and read in two mirrored forms: a flat token list in
 * doFlatState, and an XML tree that the inner StateHandler reads back. The inner view bean classes
 * send grid/graph edits to the instance's RWManipulation and record the touched unit keys, which
 * doCollectData then passes to the instance as partial display filters.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.EnumWebPersistableState;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.objects.MojoRWUpdatedObjectsSettings;
import com.ralrerix.web.objects.RWIterateSettings;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDerivedElements;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebGraphProperties;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebMessage;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPercentToTotalMetric;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertyGroup;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebRankMetric;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionContentDocument;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.web.objects.WebViewMediaSettings;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWExportSettings;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWGridGraphObject;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWSource;
import com.ralrerix.web.objects.rw.RWUnit;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserAttributes;
import com.ralrerix.web.objects.rw.RWUserMetrics;
import com.ralrerix.web.objects.rw.Report2RWSettings;
import com.ralrerix.web.objects.rw.Theme2RWSettings;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.transform.KeyAlreadyExistsException;
import com.ralrerix.web.transform.Transform;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRequestTypes;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Also acts as its own TransitionManager: setTransitionBase, setTransitionUpdated,
 * setTransitionStale and revertFromTransitionBase decide which StaleRWTransition object answers
 * the ID, name, state and instance getters and setters.
 */
class RWBeanImpl extends AbstractResultSetBean implements RWBean,
		TransitionManager {
	private final static String CLASS_NAME = "com.ralrerix.web.app.beans.RWBeanImpl";
	
	/**
	 * Change-by codes for conversions, 1 << 12 = 4096 and 1 << 13 = 8192; update() handles both
	 * the same way, creating a new instance from the source for the current execution mode and
	 * copying its IDs and names into the bean.
	 */
	final static int CHANGE_BY_REPORT_CONVERSION = 0x1 << 12;
	final static int CHANGE_BY_THEME_CONVERSION = 0x1 << 13;

	/**
	 * Read directly, not through the transition, by getRWSettings, getExportSettings,
	 * setStateIDImpl, setCurrentLayoutKey, setVisualizationViewMode, getMessage and cancelRequest;
	 * clean() sets it to null.
	 */
	RWInstance _rwInstance;
	private String _graphBeanName;
	/**
	 * The transition that answers instance, ID and name calls right now; only the three below are
	 * ever assigned to it, either directly or by popping _previousTransitions.
	 */
	StaleRWTransition _currentTransition;
	StaleRWTransition _baseTransition;
	StaleRWTransition _updatedTransition;
	StaleRWTransition _staleTransition;
	/**
	 * Stack of transitions displaced by setTransitionBase; revertFromTransitionBase pops the most
	 * recent one, and with an empty stack the current transition stays as it is.
	 */
	List<StaleRWTransition> _previousTransitions = new ArrayList<StaleRWTransition>();
	/**
	 * Holds the definition and data view beans for the document's units; doCollectData and
	 * discardState clear it before polling or discarding, so the beans are rebuilt from the new
	 * results.
	 */
	private EmbeddedBeans _embeddedBeans = new EmbeddedBeans(this);
	/**
	 * Filter and limit expression beans cached under unitKey_type (see getExprBeanKey);
	 * saveXMLState writes each as an exp_bean element and StateHandler recreates them.
	 */
	private HashMap<String, RWViewExpressionBeanBase> _expressionBeans = new HashMap<String, RWViewExpressionBeanBase>();
	/**
	 * Each RWDefinitionViewBean clones this handler when it is constructed, so replacing it
	 * through setViewBeanEventHandler only affects view beans created afterwards.
	 */
	private GenericEventHandler viewEventHandler = new ViewEventHandlerImpl();
	/**
	 * Null means not yet read; getVisualizationViewMode fills it from the object info, both state
	 * formats restore it, and clean() resets it to null.
	 */
	private Integer _visualizationViewMode;
	/**
	 * Handed to the RWSource before an instance is reopened by message ID in update(); stays -1
	 * until setPreviousExecutionMode is called.
	 */
	private int previousExecutionMode = -1;
	/**
	 * Execution mode kept for beans without an instance; getExecutionMode overwrites it from the
	 * instance whenever the base transition holds one.
	 */
	private int execMode;
	private boolean saveToInbox;

	private static final String TAG_EXPBEAN_STATE = "exp_bean";

	private static final String CLASSNAME = "com.ralrerix.web.beans.RWBeanImpl";
	/**
	 * Attribute names shared by saveXMLState and StateHandler; renaming one side alone stops saved
	 * XML state from being read back.
	 */
	private static final String ATT_VISUALIZATION_MODE = "vis_mode";
	private static final String ATT_NEW_ANALYSIS = "new_analysis";
	/**
	 * Property set and property names looked up in the document properties by the style, default
	 * view mode and available view mode methods.
	 */
	private static final String PROPERTYSET_NAME_FORMATTING_PAGE = "FormattingPage";
	private static final String PROPERTY_DEFAULT_VIEW_MODE = "DefaultViewMode";
	private static final String PROPERTY_AVAILABLE_VIEW_MODES = "AvailableViewModes";
	private static final String PROPERTY_DEFAULT_GRID_STYLE = "DefaultGridStyle";
	private static final String PROPERTY_ALLOW_EDIT_VIEW_MODE = "EditableViewMode";
	private static final int AVAILABLE_VIEW_MODES_NOTDEFINED = 0;
	private static final String ATT_PARTIAL_DISPLAY_ENABLED = "partial";
	private static final String ATT_PARTIAL_DISPLAY_KEYS = "partialKeys";
	/**
	 * Cache for getAvailableViewModes; 0 marks it as not yet computed, so a computed value of 0 is
	 * looked up again on every call.
	 */
	private int _availableViewModes = AVAILABLE_VIEW_MODES_NOTDEFINED;

	/**
	 * Layout key copied onto the instance by setRWInstance and setCurrentLayoutKey, and refreshed
	 * from the instance in getCurrentLayoutKey; starts empty.
	 */
	private String _curLayoutKey = "";
	/**
	 * MAYBE means the user preference has not been read yet; getUpdateDSCaches turns it into a
	 * true/false value, and getRWSource passes it to the source only after that has happened.
	 */
	private EnumTriStateIndicator _updateDSCaches = EnumTriStateIndicator.MAYBE;

	private boolean isNewAnalysis;
	private boolean jsonMode;
	private String saveFolderId;

	private Report2RWSettings report2RWSettings;
	private Theme2RWSettings theme2RWSettings;

	/**
	 * Unit keys to redisplay under partial display; null until the first addPartialDisplayUnit,
	 * and while it and every other updated-key set are null, isPartialDisplayEnabled returns
	 * false.
	 */
	private Set _partialDisplayUnits;
	/**
	 * Definition and data filter strings per unit key, always filled together by
	 * addPartialDisplayUnitFilterProps and handed to the instance by doCollectData.
	 */
	private Map<String, String> _partialDisplayUnitDefnFilters;
	private Map<String, String> _partialDisplayUnitDataFilters;

	/**
	 * Starts in execution mode 1 with the updated transition current; the transitions are created
	 * before init() so that _currentTransition is already set for the rest of construction.
	 */
	RWBeanImpl() {
		execMode = 1;
		initTransitions();
		init();
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getReport2RWSettings()
	 */
	public Report2RWSettings getReport2RWSettings() {
		// Created on first request and kept; the notifier is given this bean.
		if (report2RWSettings == null) {
			report2RWSettings = new Report2RWSettingsNotifier(this);
		}
		return report2RWSettings;
	}

	public Theme2RWSettings getTheme2RWSettings() {
		if (theme2RWSettings == null) {
			theme2RWSettings = new Theme2RWSettingsNotifier(this);
		}
		return theme2RWSettings;
	}

	/**
	 * Checks if this RWBean is holding a just-converted report that has not yet
	 * been saved, and is therefore an unsaved state.
	 */
	boolean isUnsavedConvertedReport() throws WebObjectsException,
			WebBeanException {
		// True only when the current instance's message has the dynamic report-writing document
		// request type, which is how an unsaved conversion is recognised here.
		if (getRWInstance().getMessage(true).getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeDynamicReportWritingDoc) {
			return true;
		} else {
			return false;
		}
	}

	void setAutoStyle(String nodeKey, String styleId, boolean useReport)
			throws WebObjectsException, WebBeanException,
			WebReportValidationException {
		// Applies the style to the given node through the current instance's manipulator.
		getRWInstance().getRWManipulator().applyStyleByID(nodeKey, styleId);
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getRWProperty(String, String)
	 */
	public WebProperty getRWProperty(String propertySetName, String propName) {
		// Returns null when the document has no properties, when the set or the property is
		// missing, or when any lookup throws; failures are logged as warnings instead of
		// propagating, so callers such as getDefaultViewMode and getStyleID just fall back to
		// their defaults.
		WebProperty property = null;
		try {
			WebPropertyGroup rwProps = getRWInstance().getDocumentProperties();
			if (rwProps != null) {
				WebPropertySet propSet = null;
				if (rwProps.hasItemByName(propertySetName)) {
					propSet = rwProps.findItemByName(propertySetName);
				}

				if (propSet != null && propSet.hasItemByName(propName))
					property = propSet.getItemByName(propName);
			}
		} catch (Exception ex) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "getRWProperty",
					"Property not found (" + propName + "):" + ex.getMessage());
		}
		return property;
	}

	String getStyleID(boolean usePreference) throws WebObjectsException,
			WebBeanException {
		// get the style from the RWProperty
		String styleID = null;
		Object property = null;
		// The document's FormattingPage/DefaultGridStyle property wins; when it is missing or
		// empty the inherited lookup decides, using the usePreference flag.
		WebProperty prop = getRWProperty(PROPERTYSET_NAME_FORMATTING_PAGE,
				PROPERTY_DEFAULT_GRID_STYLE);
		if (prop != null)
			styleID = prop.getValue();

		// if the styleID from RWProperty is not available, get it from the
		// parent class which
		// performs the task of getting the style based on the usePreference
		// option
		if (StringUtils.isEmpty(styleID))
			styleID = super.getStyleID(usePreference);

		return styleID;
	}

	/**
	 * Returns the default style ID from the preference level, ignoring the
	 * document property.
	 */
	String getPrefLevelDefaultStyleID() throws WebObjectsException,
			WebBeanException {
		// Passing false to the inherited lookup skips the document property that getStyleID checks
		// first.
		return super.getStyleID(false);
	}

	/**
	 * @see com.ralrerix.web.beans.AbstractResultSetBean#getFeaturesManager()
	 */
	public WebFeatures getFeaturesManager() {
		// Created on first request and then reused.
		if (_features == null)
			_features = new RWBeanFeaturesImpl(this);
		return _features;
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getRWSettings()
	 */
	public RWSettings getRWSettings() {
		RWSettings rwSettings = null;

		if (_rwInstance != null)
			rwSettings = _rwInstance.getResultSettings();

		// The instance's own settings are used only if their type equals the current execution
		// mode; for example, instance settings of type 1 while getExecutionMode() returns 2 are
		// replaced by the source's settings for mode 2, as are missing ones.
		if (rwSettings == null || rwSettings.getType() != getExecutionMode())
			rwSettings = getWebObjectsFactory().getRWSource().getRWSettings(
					getExecutionMode());

		return rwSettings;
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getExportSettings()
	 */
	public RWExportSettings getExportSettings() {
		// Without a cached instance, the export settings come from the source for the current
		// execution mode.
		if (_rwInstance == null)
			return getWebObjectsFactory().getRWSource().getExportSettings(
					getExecutionMode());

		return _rwInstance.getExportSettings();
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getObjectType()
	 */
	public int getObjectType() {
		return EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition;
	}

	/**
	 * @see com.ralrerix.web.beans.AbstractResultSetBean#getChild(String)
	 */
	public com.ralrerix.web.beans.WebComponent getChild(String key) {
		// The inherited lookup runs first; only when it finds nothing is the key tried as a unit
		// definition key, and an unchecked failure there yields null instead of propagating.
		WebComponent child = super.getChild(key);
		if (child == null) {
			try {
				child = getDefinitionWebBean(key);
			} catch (MSTRUncheckedException ex) {
				// the key does not name a definition bean
			}
		}
		return child;
	}

	/**
	 * @see com.ralrerix.web.beans.AbstractResultSetBean#getResultSetInstance()
	 */
	public WebResultSetInstance getResultSetInstance() throws WebBeanException {
		return getRWInstance();
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getRWInstance()
	 */
	public RWInstance getRWInstance() throws WebBeanException {
		// The instance is whatever the current transition holds, so the answer depends on which
		// transition is current; methods here that need the base transition's view wrap this call
		// in setTransitionBase and revertFromTransitionBase.
		RWInstance instance = _currentTransition.getRWInstance();
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getRWInstance", "Property value",
                instance);
		}
		
		return instance;
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#setRWInstance(RWInstance)
	 */
	public void setRWInstance(RWInstance instance) {
		// The public setter marks the bean as having collected data; setRWInstanceInternal, used
		// after internal rebuilds, leaves that flag and the XML status alone.
		setRWInstance(instance, Boolean.TRUE);
	}

	void setRWInstanceInternal(RWInstance instance) {
		setRWInstance(instance, Boolean.FALSE);
	}

	private void setRWInstance(RWInstance instance, Boolean setHasData) {
		// The instance is stored in the current transition first; the bean-level settings are then
		// copied onto it while the base transition is current, and a null instance only clears the
		// slot.
		_currentTransition.setRWInstance(instance);

		if (instance != null) {
			setTransitionBase();
			instance.setPollingFrequency(_pollingFrequency);
			instance.setMaxWait(_maxWait);
			instance.setCurrentLayoutKey(_curLayoutKey);
			instance.setSupportsUndo(_supportsUndo);
			revertFromTransitionBase();

			// Only the public setter passes TRUE here, which marks data as collected and sets XML
			// status 3.
			if ((setHasData != null) && setHasData) {
				setHasCollectedData(true);
				setXMLStatus(3);
			}
		}
	}

	/**
	 * @see com.ralrerix.web.beans.WebBean#getMessageID()
	 */
	public String getMessageID() throws WebBeanException {
		String messageID = _currentTransition.getMessageID();
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMessageID", "Property value",
                    messageID);
		}
		
		return messageID;
	}

	String getMessageIDImpl() {
		// Reads through the base transition and returns null instead of throwing; the finally
		// block pops the pushed transition on both paths.
		try {
			setTransitionBase();
			return _currentTransition.getMessageID();
		} catch (WebBeanException e) {
			return null;
		} finally {
			revertFromTransitionBase();
		}
	}

	/**
	 * @see com.ralrerix.web.beans.WebBean#setMessageID(String)
	 */
	public void setMessageID(String messageID) {
		// empty string is allowed
		if (StringUtils.isNotEmpty(messageID) && !XMLUtils.isValidGUID(messageID)) {
			// Null and empty IDs skip the GUID check and are stored as given; a non-empty ID that
			// is not a valid GUID is logged and rejected before the transition is touched.
			IllegalArgumentException exception = new IllegalArgumentException("Invalid Message ID.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "setMessageID", "EXCEPTION",
                    exception);
            throw exception;
        }
		_currentTransition.setMessageID(messageID);
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setMessageID", "Property value",
                    messageID);
		}
	}

	/**
	 * @see com.ralrerix.web.beans.WebBean#getStateID()
	 */
	public int getStateID() throws WebBeanException {
		int stateID = _currentTransition.getStateID();
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getStateID", "Property value",
                    String.valueOf(stateID));
		}
		return stateID;
	}

	/**
	 * @see com.ralrerix.web.beans.WebBean#setStateID(int)
	 */
	public void setStateID(int stateID) {
		_currentTransition.setStateID(stateID);
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setStateID", "Property value",
                    String.valueOf(stateID));
		}
	}

	/**
	 * Writes _stateID directly and, when an instance is cached in _rwInstance, keeps its state ID
	 * in step; unlike setStateID this does not go through the transition.
	 */
	void setStateIDImpl(int stateID) {
		this._stateID = stateID;
		if (_rwInstance != null)
			_rwInstance.setStateID(stateID);
	}

	/**
	 * @see com.ralrerix.web.beans.WebBean#getObjectID()
	 */
	public String getObjectID() throws WebBeanException {
		String objectID = _currentTransition.getObjectID();
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getObjectID", "Property value",
                    objectID);
		}
		return objectID;
	}

	/**
	 * @see com.ralrerix.web.beans.WebBean#setObjectID(String)
	 */
	public void setObjectID(String objectID) {
		_currentTransition.setObjectID(objectID);
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setObjectID", "Property value",
                    objectID);
		}
	}

	/**
	 * @see com.ralrerix.web.beans.WebBean#getObjectName()
	 */
	public String getObjectName() throws WebBeanException {
		String objectName = _currentTransition.getObjectName();
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getObjectName", "Property value",
                    objectName);
		}
		return objectName;
	}

	/**
	 * @see com.ralrerix.web.beans.WebBean#setObjectName(String)
	 */
	public void setObjectName(String objectName) {
		_currentTransition.setObjectName(objectName);
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setObjectName", "Property value",
                    objectName);
		}
	}

	void reportSettingsConfigured() {
		// Both notifications are forwarded to the current transition.
		_currentTransition.reportSettingsConfigured();
	}

	void themeSettingsConfigured() {
		_currentTransition.themeSettingsConfigured();
	}

	/**
	 * Updates this RWBean if its state is stale.
	 */
	protected void update() throws WebBeanException {
		// stays true unless a converted instance is not populated yet, in
		// which case the bean remains stale
        boolean updateSuccessful = true;
        // All lookups below read through the base transition; every exit either pops it again (on
        // failure, or when updateSuccessful is false) or switches straight to the updated
        // transition.
        setTransitionBase();
        try {
            // The change-by code picks the rebuild: 1 searches by object name, 2 opens by object
            // ID, 8 and 16 reopen by message ID, 1024 copies IDs from the existing instance, and
            // the two conversion codes create a new instance; 0 and other values do nothing and
            // still end in the updated transition.
            switch (getChangeBy()) {
            case 1:
                try {
                    // The search result replaces _objectInfo; a null result means no object of the
                    // document type has that name and ends the update with IllegalStateException.
                    _objectInfo = searchObject(getObjectName(), getObjectType());
                    if (getObjectInfo() != null) {
                        setRWInstanceInternal(getNewInstance(getObjectInfo().getID()));
                    } else {
                        throw new IllegalStateException("Could not locate object: " + getObjectName() + " (type=" + getObjectType() + ")");
                    }
                } catch (WebObjectsException ex) {
                    // On a request timeout while saving to inbox, the flag is cleared before the
                    // error is rethrown, so the next attempt runs without saving to inbox.
                    if( ex.getErrorCode() == WebAPIErrorCodes.MSI_REQUEST_TIMEOUT && getSaveToInbox()) {
                        setSaveToInbox(false);
                    }
                    throw new WebBeanException(ex);
                }
                break;
            case 2:
                try {
                    // Object IDs must be valid GUIDs; anything else is logged as severe and
                    // rejected without calling the source.
                    if (XMLUtils.isValidGUID(getObjectID())) {
                        setRWInstanceInternal(getNewInstance(getObjectID()));
                    } else {
                        WebBeanException exception = new WebBeanException("Invalid Object ID");
                        Log.logger.logp(Level.SEVERE, CLASSNAME, "handleExecuteEvent", "EXCEPTION", exception);
                        throw exception;
                    }
                } catch (WebObjectsException ex) {
                    if( ex.getErrorCode() == WebAPIErrorCodes.MSI_REQUEST_TIMEOUT && getSaveToInbox()) {
                        setSaveToInbox(false);
                    }
                    throw new WebBeanException(ex);
                }
                break;
            case 8:
            case 16:
                try {
                    if (XMLUtils.isValidGUID(getMessageID())) {
                        // The previous execution mode is given to the source before the instance
                        // is reopened by message ID, and the bean's cached execMode is then set on
                        // the reopened instance.
                        getRWSource().setPreviousExecutionMode(previousExecutionMode);
                        setRWInstanceInternal(getRWSource().getInstance(getMessageID()));
                        getRWInstance().setExecutionMode(execMode);
                    } else {
                        WebBeanException exception = new WebBeanException("Invalid Message ID");
                        Log.logger.logp(Level.SEVERE,CLASSNAME,"handleExecuteEvent","EXCEPTION",exception);
                        throw exception;
                    }
                } catch (WebObjectsException ex) {
                    throw new WebBeanException(ex);
                }
                break;
            case 256:
                // Change-by code 256 is not handled for documents and always throws.
                throw new UnsupportedOperationException();
            case 1024:
                // Only the message and state IDs of the current instance are copied back into the
                // transition; no new instance is built.
                setMessageID(getRWInstance().getMessageID());
                setStateID(getRWInstance().getStateID());
                break;

            case CHANGE_BY_REPORT_CONVERSION:
            case CHANGE_BY_THEME_CONVERSION:
                try {
                    // A new instance is created for the current execution mode, and its message
                    // ID, state ID, object ID and display name are copied into the bean through
                    // the transition setters.
                    setRWInstanceInternal(getRWSource().getNewInstance(getExecutionMode()));
                    setMessageID(getRWInstance().getMessageID());
                    setStateID(getRWInstance().getStateID());
                    setObjectID(getRWInstance().getMessage().getObjectID());
                    setObjectName(getRWInstance().getMessage().getDisplayName());
                    
                    // If the web instance doesn't have the definition populated, it is actually still stale
                    updateSuccessful = getRWInstance().getMessage().isPopulated();
                } catch (WebObjectsException ex) {
                    throw new WebBeanException(ex);
                }
                break;
            default:
                break;
            }
        }catch(WebBeanException e){
            revertFromTransitionBase();
            throw e;
        }catch(RuntimeException re){
            revertFromTransitionBase();
            throw re;
        }
		// Only a conversion whose message is not yet populated reports failure; the base
		// transition is then popped and the bean stays in the transition that was current before
		// update() began.
		if (updateSuccessful) {
			setTransitionUpdated();
		} else {
			revertFromTransitionBase();
		}
	}

	/**
	 * This does the actual work required to construct a RWInstance
	 */
	private RWInstance getNewInstance(String objectID) throws WebObjectsException, WebBeanException {
    
        RWInstance rwInstance = null;
        try {
            // Starts from the source's settings for the current execution mode; the bean's
            // execution flags replace the settings' flags only when they are non-zero, so flags of
            // 0 keep the source defaults.
            RWSource rwSource = getRWSource();
            RWSettings settings = rwSource.getRWSettings(getExecutionMode());
                        
            int passedInFlags = getExecutionFlags();
            if(passedInFlags != 0)
                settings.setExecutionFlags(passedInFlags);

            rwInstance = rwSource.getNewInstance(objectID, settings);
            return rwInstance;
        } catch (WebObjectsException e) {
            throw e;
        }
    }

	/**
	 * @see com.ralrerix.web.beans.RWBean#getDefinitionWebBean(String)
	 */
	public WebBean getDefinitionWebBean(String unitDefnKey) {
		// it's possible for this method to return null; getChild(key) uses
		// it to look up a child
		return _embeddedBeans.getDefinition(unitDefnKey);
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getDataWebBeans(String)
	 */
	public List getDataWebBeans(String unitDefnKey) {
		// Lists the populated data beans for a unit definition key, as kept by the embedded beans
		// holder.
		return _embeddedBeans.getPopulatedData(unitDefnKey);
	}

	/**
	 * @see com.ralrerix.web.beans.AbstractWebBean#getMaxWait()
	 */
	public int getMaxWait() {
		// Falls back to the bean's _maxWait; when the base transition holds an instance, the
		// instance's value wins. Errors reading the instance are ignored, and the finally block
		// pops the transition in every case.
		int rtnVal = _maxWait;
		this.setTransitionBase();
		try {
			if (getRWInstance() != null) {
				rtnVal = getRWInstance().getMaxWait();
			}
		} catch (WebBeanException ex) {
		} finally {
			this.revertFromTransitionBase();
		}
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMaxWait", "Property value",
                    String.valueOf(rtnVal));
		}
		
		return rtnVal;
	}

	/**
	 * @see com.ralrerix.web.beans.AbstractWebBean#setMaxWait(int)
	 */
	public void setMaxWait(int maxWait) {
		// Only a changed value clears the state cache and reaches the instance.
		if (maxWait != _maxWait) {
			clearStateCache(0);
			_maxWait = maxWait;
			this.setTransitionBase();
			try {
				if (getRWInstance() != null) {
					getRWInstance().setMaxWait(maxWait);
					// A max wait of 0 switches the instance to asynchronous mode and any other
					// value switches it back; for example setMaxWait(0) calls setAsync(true).
					getRWInstance().setAsync(maxWait == 0);
				}
			} catch (WebBeanException ex) {
			} finally {
				this.revertFromTransitionBase();
			}
		}
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setMaxWait", "Property value",
                    String.valueOf(_maxWait));
		}
	}

	/**
	 * @see com.ralrerix.web.beans.AbstractWebBean#getPollingFrequency()
	 */
	public int getPollingFrequency() {
		// Same pattern as getMaxWait: the instance's polling frequency wins over the field when
		// the base transition holds an instance.
		int rtnVal = _pollingFrequency;
		this.setTransitionBase();
		try {
			if (getRWInstance() != null) {
				rtnVal = getRWInstance().getPollingFrequency();
			}
		} catch (WebBeanException ex) {
		} finally {
			this.revertFromTransitionBase();
		}
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getPollingFrequency",
                    "Property value", String.valueOf(rtnVal));
		}
		
		return rtnVal;
	}

	/**
	 * @see com.ralrerix.web.beans.AbstractWebBean#setPollingFrequency(int)
	 */
	public void setPollingFrequency(int pollingFrequency) {
		// Only a changed value clears the state cache and is pushed to the instance.
		if (pollingFrequency != _pollingFrequency) {
			clearStateCache(0);
			this._pollingFrequency = pollingFrequency;
			this.setTransitionBase();
			try {
				if (getRWInstance() != null) {
					getRWInstance().setPollingFrequency(pollingFrequency);
				}
			} catch (WebBeanException ex) {
			} finally {
				this.revertFromTransitionBase();
			}
		}
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setPollingFrequency",
                    "Property value", String.valueOf(_pollingFrequency));
		}
	}

	/**
	 * @see com.ralrerix.web.beans.WebBean#getExpiration()
	 */
	public int getExpiration() {
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getExpiration", "Property value",
                    String.valueOf(_expirationTime));
		}
		
		return _expirationTime;
	}

	/**
	 * @see com.ralrerix.web.beans.WebBean#setExpiration(int)
	 */
	public void setExpiration(int expiration) {
		// The state cache is cleared only when the value actually changes; the instance is not
		// touched.
		if (expiration != _expirationTime) {
			_expirationTime = expiration;
			clearStateCache(0);
		}
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setExpiration", "Property value",
                    String.valueOf(_expirationTime));
		}
	}

	public void refresh() throws WebBeanException {
		refresh(false);
	}

	/*
	 * @see com.ralrerix.web.beans.BaseBeanImpl#refresh(boolean)
	 */
	public void refresh(boolean clearPrompts) throws WebBeanException {
		refresh(clearPrompts, false, false);
	}

	/**
	 * @see com.ralrerix.web.beans.BaseBeanImpl#refresh(boolean, boolean)
	 */
	public void refresh(boolean clearPrompts, boolean retxt)
			throws WebBeanException {
		refresh(clearPrompts, retxt, false);
	}

	/*
	 * @see com.ralrerix.web.beans.BaseBeanImpl#refresh(boolean, boolean,
	 * boolean)
	 */
	public void refresh(boolean clearPrompts, boolean resetPrompt,
			boolean retxt) throws WebBeanException {
		// Every shorter refresh overload ends here with all flags false by default and execMode
		// -1.
		this.refresh(clearPrompts, resetPrompt, retxt, -1);
	}

	public void refresh(boolean clearPrompts, boolean resetPrompt,
            boolean retxt, int execMode) throws WebBeanException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "refresh", "ENTRY",
                    String.valueOf(clearPrompts));
        }

        try {
            // The partial CSS on the current settings is cleared even when the bean is not ready.
            RWSettings rwSettings = getRWSettings();
            rwSettings.clearPartialCSS();

            // Nothing is refreshed until the bean is ready; the inherited refresh then runs before
            // the document one.
            if (isReady()) {
                super.refresh(clearPrompts);
                // The manipulator returns a new instance, which replaces the current one through
                // the internal setter, so data is not marked as collected.
                RWInstance nextInst = getRWInstance().getRWManipulator().refresh(
                        clearPrompts, resetPrompt, retxt, execMode);
                setRWInstanceInternal(nextInst);
            }
        } catch (WebObjectsException woe) {
            throw new WebBeanException(woe);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "refresh", "RETURN");
            }
        }
    }

	/**
	 * @see com.ralrerix.web.beans.AbstractWebEntity#cancelRequest()
	 */
	public boolean cancelRequest() {
		boolean cancelled = super.cancelRequest();
		// The XML status becomes 5 only when an instance is cached and it is not being reprompted;
		// otherwise the status is left alone.
		if (_rwInstance != null && !_rwInstance.isReprompted()) {
			setXMLStatus(5);
		}
		return cancelled;
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#initializeFromSchedule(WebSchedule)
	 */
	public void initializeFromSchedule(WebSchedule schedule)
			throws WebBeanException {
		initializeFromScheduleOrSubscription(schedule);
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#initializeFromSubscription(WebSubscription)
	 */
	public void initializeFromSubscription(WebSubscription subscription)
			throws WebBeanException {
		initializeFromScheduleOrSubscription(subscription);
	}

	private void initializeFromScheduleOrSubscription(Object source)
			throws WebBeanException {
		// Any source that is neither a schedule nor a subscription leaves newInstance null, which
		// then clears the transition's instance.
		RWInstance newInstance = null;
		try {
			if (source instanceof WebSchedule) {
				newInstance = getRWSource().getInstanceFromSchedule(
						(WebSchedule) source);
			} else if (source instanceof WebSubscription) {
				// For a subscription, _objectID is also taken from its content, which is cast to
				// WebSubscriptionContentDocument.
				newInstance = getRWSource().getInstanceFromSubscription(
						(WebSubscription) source);

				// For subscription, update the Object ID
				_objectID = ((WebSubscriptionContentDocument) ((WebSubscription) source)
						.getContent()).getID();
			}
		} catch (WebObjectsException ex) {
			throw new WebBeanException(ex);
		}

		setRWInstanceInternal(newInstance);
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getSaveToInbox()
	 */
	public boolean getSaveToInbox() {
		boolean result = this.saveToInbox;
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getSaveToInbox", "Property value",
                String.valueOf(result));
		}
		return result;
	}

	public boolean getUpdateDSCaches() {
		// Starts at true, so a failure reading preferences yields true.
		boolean result = true;
		try {
			// While unresolved, the user preference createDSCachesOnRWExecution is read, with the
			// string 1 meaning true, and the result is stored so later calls skip the lookup.
			if (_updateDSCaches == EnumTriStateIndicator.MAYBE) {
				WebIServerSession session = (WebIServerSession) getSessionInfo();
				result = "1".equals(PreferencesMgr.getInstance()
						.getUserPreferences(session).getValue("createDSCachesOnRWExecution"));

				// Always set the flag to the preference value.
				_updateDSCaches = EnumTriStateIndicator.mapFromBoolean(result);
			} else {
				result = _updateDSCaches.mapToBoolean();
			}
		} catch (Exception preferencesEx) {
			// defaults to true
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#setSaveToInbox(boolean)
	 */
	public void setSaveToInbox(boolean saveToInbox) {
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setSaveToInbox", "ENTRY",
                	String.valueOf(saveToInbox));
		}
		try {
			this.saveToInbox = saveToInbox;
		} finally {
			if ( Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setSaveToInbox", "RETURN");
			}
		}
	}

	/**
	 * Caches are never used for documents, so this always returns false.
	 */
	public boolean getUseCaches() {
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUseCaches", "ENTRY");
		}

		boolean result = false;

		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUseCaches", "RETURN",
                    String.valueOf(result));
		}
		return result;
	}

	/**
	 * Has no effect for documents.
	 */
	public void setUseCaches(boolean useCaches) {
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setUseCaches", "ENTRY",
                    String.valueOf(useCaches));
		}
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setUseCaches", "RETURN");
		}

	}

	/**
	 * @see com.ralrerix.web.beans.ViewEventHandler#setViewBeanEventHandler(WebEventHandler)
	 */
	public void setViewBeanEventHandler(WebEventHandler handler) {
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setViewBeanEventHandler",
                    "ENTRY", handler);
		}
		try {
			// Null is rejected outright; a handler of another type fails the cast below, which is
			// reported as IllegalArgumentException.
			if (handler == null) {
				throw new IllegalArgumentException("Handler may not be null");
			}
		
			try {
				viewEventHandler = (GenericEventHandler) handler;
			} catch (ClassCastException ex) {
				throw new IllegalArgumentException("Handler should be a derived from GenericEventHandler: " + handler);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setViewBeanEventHandler",
			            "RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.beans.ViewEventHandler#getViewBeanEventHandler()
	 */
	public WebEventHandler getViewBeanEventHandler() {
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getViewBeanEventHandler",
                    "ENTRY");
		}
		try {
			return viewEventHandler;
		} finally {
			if ( Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getViewBeanEventHandler",
                    "RETURN", viewEventHandler);
			}
		}
	}

	public void iterate(RWBeanVisitor visitor, boolean designMode,
			MarkupOutput output) throws WebBeanException {
		// A null layout key is passed on to the iterate settings as is.
		iterate(visitor, null, designMode, output);
	}

	public void iterate(RWBeanVisitor visitor, String layoutKey,
			boolean designMode, MarkupOutput output) throws WebBeanException {
		// Fresh iterate settings come from the source on every call, carrying the layout key and
		// design mode.
		RWIterateSettings iterateSettings = getWebObjectsFactory().getRWSource()
				.createIterateSettings();
		iterateSettings.setLayoutKey(layoutKey);
		iterateSettings.setDesignMode(designMode);
		iterate(visitor, iterateSettings, output);
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#iterate(RWBeanVisitor,
	 * RWIterateSettings, MarkupOutput)
	 */
	public void iterate(RWBeanVisitor visitor, RWIterateSettings iterateSettings, MarkupOutput output) throws WebBeanException {
		try {
			RWBeanRevisitor rwVisitor;
			// Visitors implementing RWBeanVisitor2 are wrapped in the extended revisitor and plain
			// visitors in the basic one.
			if (visitor instanceof RWBeanVisitor2) {
				rwVisitor = new RWBeanRevisitor2(output, (RWBeanVisitor2) visitor, this, iterateSettings);
			} else {
				rwVisitor = new RWBeanRevisitor(output, visitor, this, iterateSettings);
			}
			
			// The instance drives the walk; a WebObjectsException is rewrapped with its message.
			getRWInstance().iterate(rwVisitor, iterateSettings);
		} catch (WebObjectsException woe) {
			throw new WebBeanException(woe.getMessage(), woe);
		}
	}

	/**
	 * @see com.ralrerix.web.beans.AbstractWebBean#getDocument()
	 */
	public Document getDocument() throws WebBeanException {
		Document doc = null;
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDocument", "ENTRY");
		}

		try {
			if (getRWInstance() != null) {
				// Data is collected first; when there is no result XML and the instance is waiting
				// for prompt answers, the prompts bean's document is returned, otherwise null.
				internalCollectData();

				String xmlStr = getRWInstance().getResultsAsXML();
				if (xmlStr != null) {

					doc = DOMSupport.newInstance().parse(xmlStr);
				} else if (getRWInstance().isPromptStatus()) {
					// waiting for its prompts' answers (no result yet): the prompts to answer
					doc = getPromptsBean().getDocument();
				}
			}
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		} catch (XMLSupportException e) {
			throw new WebBeanException(e);
		} finally {
			if ( Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getDocument", "RETURN", doc);
			}
		}
		return doc;
	}

	/**
	 * @see com.ralrerix.web.beans.AbstractWebBean#getType()
	 */
	public int getType() {
		if ( Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value",
                    String.valueOf(EnumWebTransformableType.WEB_BEAN_RW));
		}
		return EnumWebTransformableType.WEB_BEAN_RW;
	}

	/**
	 * Without object info the document counts as readable; with it, bit value 4 of the access mask
	 * must be set. Example: a mask of 5 gives 5 & 4 = 4, readable; a mask of 3 gives 0, not
	 * readable.
	 */
	private boolean isRWReadable() throws WebBeanException {
		boolean isReadable = true;
		WebObjectInfo objInfo = getObjectInfo();
		if (objInfo != null
				&& ((objInfo.getAccessGranted() & 4) <= 0)) {
			isReadable = false;
		}
		return isReadable;
	}

	/**
	 * @see com.ralrerix.web.beans.AbstractWebBean#doCollectData()
	 */
	protected void doCollectData() throws WebBeanException {
		// Error info is reset at the start so an earlier failure does not linger; a bean with no
		// instance collects nothing.
		setErrorInfo(null);

		if (getRWInstance() == null) {
			return;
		}

		// Missing read access fails with descriptor 743 before any polling, outside the try below,
		// so error info and XML status are not set for it.
		if (!isRWReadable()) {
			throw new WebBeanException(getDescriptor(743));
		}

		int retStatus = -1;
		try {
			// Embedded view beans are cleared before polling so they are rebuilt from the new
			// results.
			_embeddedBeans.clear();
			try {
				// if partial display is enabled, set the units to be pulled
				// back.
				if (isPartialDisplayEnabled()) {
					// Under partial display the instance gets the unit keys, their definition and
					// data filters, the updated control units, units, nodes and objects, so it
					// only fetches those parts.
					getRWInstance().setUnitsFilter(getPartialDisplayUnits());
					getRWInstance().setUnitsFilterProps(getPartialDisplayUnitDefnFilterProps(),
							getPartialDisplayUnitDataFilterProps());
					getRWInstance().setControlFilter(getUpdatedControlUnits());
					getRWInstance().setUpdatedUnitsFilter(getUpdatedUnits());
					getRWInstance().setNodesFilter(getUpdatedNodes());
					getRWInstance().setUpdatedObjectsFilter(getUpdatedObjects());

					// Filter units are added only after includeFilterUnits() has been called on
					// this bean.
					if (_includeFilterUnits) {
						getRWInstance().includeFilterUnits();
					}
				}

				// In JSON mode the settings are switched to JSON and only the status is polled;
				// otherwise the full poll runs.
				if (jsonMode) {
					getRWInstance().getResultSettings().setJsonMode(true);
					retStatus = getRWInstance().pollStatusOnly();
				} else {
					retStatus = getRWInstance().pollStatus();
				}
			} catch (WebObjectsException ex) {
				throw new WebBeanException(ex.getMessage(), ex.getErrorCode(), ex);
			}
			// checkStatus maps the poll status to the bean's XML status and may collect prompt
			// data.
			checkStatus(retStatus);

			// isPrompted() runs only for a result or prompt status.
			if (getRWInstance().isResultOrPromptStatus(retStatus)) {
				isPrompted();
			}
		} catch (WebBeanException ex) {
			// Any failure here, including one from checkStatus, is recorded as error info and sets
			// XML status 4 before being rethrown.
			setErrorInfo(new WebBeanErrorImpl(ex));
			setXMLStatus(4);
			throw ex;
		}
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#discardState()
	 */
	public void discardState() throws WebBeanException {
		// Like doCollectData, it resets error info, does nothing without an instance, and clears
		// the embedded beans before asking the instance to drop its state.
		setErrorInfo(null);

		if (getRWInstance() == null) {
			return;
		}

		_embeddedBeans.clear();

		try {
			getRWInstance().discardState();
		} catch (WebObjectsException ex) {
			throw new WebBeanException(ex.getMessage(), ex.getErrorCode(), ex);
		}

	}

	private void checkStatus(int retStatus) throws WebBeanException {
		// Statuses 1 and 21 adjust the history list and set XML status 3; 2 sets status 6 and
		// collects the prompts bean's data; 3 sets status 4; any other value sets status 2.
		switch (retStatus) {
		case 1:
		case 21:
			onRepromptSuccessAdjustHistoryList();
			setXMLStatus(3);
			break;

		case 2:
			setXMLStatus(6);
			getPromptsBean().collectData();
			break;

		case 3:
			setXMLStatus(4);
			break;

		default:
			setXMLStatus(2);
			break;
		}
	}

	protected void doFlatState(FlatStateSerializer serializer, int howMuchState, FlatStateTokenizer tokenizer) {
		// A non-null tokenizer means loading; otherwise the bean is written to the serializer.
		// Both paths walk one field sequence, so a field added on one side must be added at the
		// same position on the other.
		final boolean loading = (tokenizer != null) ? true : false;
		// Everything runs under the base transition; the finally block ends loading in the stale
		// transition and ends saving by popping back.
		setTransitionBase();

		try {
			// WARNING: If you have to modify values written and stored in the Flat State 
			// string, kindly make sure to handle backward compatibility elegantly.
			//Support version #
			if (loading) {
				// Only format version 0 is accepted on load; any other number stops loading with
				// UnsupportedOperationException.
				int versionNumber = tokenizer.nextInt();
				if(versionNumber == 0){
					// Support version #
				}else{
					throw new UnsupportedOperationException("Only minimal flat state is supported");
				}
			} else {
				int versionNumber = 0;
				serializer.addInt(versionNumber);
			}
			if (loading) {
				setObjectID(tokenizer.nextStr());
			} else {
				serializer.addStr(this.getObjectID());
			}
			if (loading) {
				// The name is double URL-encoded with UTF-8 on save so it holds no commas; an
				// empty token, or a decoding failure, leaves the name unchanged.
				String name = tokenizer.nextStr();
				
				// the name is stored encoded so that it doesn't contain commas.
				if (name != null && name.length() > 0)
				{
					try {
						setObjectName(WebURLDecoder.doubleDecode(name, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						// do nothing, objectName stays unset
					}
				}
			} else {
				// encode the name field to make sure that the "name" doesnt have commas.
				try {
					// If UTF-8 encoding is reported unsupported, the raw name is written instead.
					serializer.addStr(WebURLEncoder.doubleEncode(this.getObjectName(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// if encoding is unsupported, then do not add URL encoded name
					serializer.addStr (this.getObjectName());
				} 
			}
			if (loading) {
				setExpiration(tokenizer.nextInt());
			} else {
				serializer.addInt(this.getExpiration());
			}
			if (loading) {
				setSaveToInbox(tokenizer.nextBoolean());
			} else {
				serializer.addBoolean(this.getSaveToInbox());
			}

			if (loading) {
				_supportsUndo = tokenizer.nextBoolean();
			} else {
				serializer.addBoolean(_supportsUndo);
			}

			// This flag picks the branch below: either the instance's own state, or the message
			// ID, execution mode, flags, max wait and polling frequency needed to reopen it.
			// Loading false also clears the transition's instance.
			boolean bRWInstance;
			if (loading) {
				bRWInstance = tokenizer.nextBoolean();
				if (bRWInstance == false) {
					setRWInstanceInternal(null);
				}
			} else {
				bRWInstance = getRWInstance() != null;
				serializer.addBoolean(bRWInstance);
			}

			if (loading) {
				_curLayoutKey = tokenizer.nextStr();
			} else {
				serializer.addStr(this.getCurrentLayoutKey());
			}

			if (bRWInstance) {
				if (loading) {
					// The next token is the instance's own flat state, rebuilt by the source.
					setRWInstanceInternal(getRWSource().getInstanceFromState(
								tokenizer.nextStr()));
				} else {
					serializer.addObject(getRWInstance());
				}
			} else {
				if (loading) {
					setMessageID (tokenizer.nextStr());
				} else {
					serializer.addStr(this.getMessageID());
				}

				if (loading) {
					// On load, the mode and flags go straight into the fields, without the cache
					// clearing and partial-display reset done by their setters.
					this.execMode = tokenizer.nextInt();
				} else {
					serializer.addInt(this.getExecutionMode());
				}

				if (loading) {
					this._executionFlags = tokenizer.nextInt();
				} else {
					serializer.addInt(this._executionFlags);
				}

				if (loading) {
					// On load, max wait and polling frequency go through the setters, which clear
					// the state cache when the value differs.
					setMaxWait(tokenizer.nextInt());
				} else {
					serializer.addInt(this.getMaxWait());
				}

				if (loading) {
					setPollingFrequency(tokenizer.nextInt());
				} else {
					serializer.addInt(this.getPollingFrequency());
				}
			}

			if (loading) {
				// An empty token leaves _visualizationViewMode as it is; a non-empty one must
				// parse as an integer.
				String visualizationViewModeString = tokenizer.nextStr();
				if (StringUtils.isNotEmpty(visualizationViewModeString)) {
					_visualizationViewMode = Integer.valueOf(visualizationViewModeString);
				}
			} else {
				serializer.addStr(_visualizationViewMode != null ? _visualizationViewMode.toString() : null);
			}

			if (loading) {
				// On load, a false token leaves the flag and keys untouched; a true one is
				// followed by two more tokens, unit keys and control unit keys, each joined with
				// char 30.
				if (tokenizer.nextBoolean()) {
					_partialDisplayFlag = true;
					restorePartialDisplayKeys(tokenizer.nextStr());
					restoreUpdatedControlUnits(tokenizer.nextStr());
				}
			} else {
				// Partial-display data is written only while the flag is on and the XML status is
				// not 3; the boolean token tells the loader whether the two key tokens follow.
				serializer.addBoolean(_partialDisplayFlag && getXMLStatus() != 3);
				if (_partialDisplayFlag && getXMLStatus() != 3) {
					serializer.addStr(getPartialKeysAsString());
					serializer.addStr(getUpdatedControlUnitsAsString());
				}
			}

			if (loading) {
				_lastPromptMsgID = tokenizer.nextStr();
				_lastPromptMsgInInbox = tokenizer.nextBoolean();
				_isLastPromptMsgChild = tokenizer.nextBoolean();
				_displayName = tokenizer.nextStr();
			} else {
				serializer.addStr(_lastPromptMsgID);
				serializer.addBoolean(_lastPromptMsgInInbox);
				serializer.addBoolean(_isLastPromptMsgChild);
				serializer.addStr(_displayName);
			}

			if (loading) {
				// Stored as the tri-state's integer form and mapped back with mapFromInt.
				int updateDSCachesVal = tokenizer.nextInt();
				_updateDSCaches = EnumTriStateIndicator
						.mapFromInt(updateDSCachesVal);
			} else {
				serializer.addInt(_updateDSCaches.mapToInt());
			}

			if (loading) {
				_graphBeanName = tokenizer.nextStr();
			} else {
				serializer.addStr(_graphBeanName);
			}

			// Data settings are adjusted only when an instance was restored, and before the
			// remaining tokens are read.
			if (loading && bRWInstance) {
				initDataSettings();
			}
			
			if (loading) {
				isNewAnalysis = tokenizer.nextBoolean();
			} else {
				serializer.addBoolean(isNewAnalysis);
			}
			
			if (loading) {
				jsonMode = tokenizer.nextBoolean();
			} else {
				serializer.addBoolean(jsonMode);
			}
			
			if (loading) {
				saveFolderId = tokenizer.nextStr();
			} else {
				serializer.addStr(saveFolderId);
			}
		} catch (WebObjectsException e) {

		} catch (WebBeanException e) {

		} finally {
			// Both endings also run when a token read fails with one of the caught exceptions.
			if (loading) {
				setTransitionStale();
			} else {
				revertFromTransitionBase();
			}
		}
	}

	private void initDataSettings() {
		try {
			// Instances in execution mode 1 or 8 get data level 0, and other modes keep theirs; a
			// WebBeanException is rethrown unchecked because doFlatState and the SAX handler that
			// call this cannot throw it.
			RWInstance rwInstance = getRWInstance();
			if(rwInstance.getExecutionMode() == 1 
					|| rwInstance.getExecutionMode() == 8){
				rwInstance.getDataSettings().setDataLevel(0);
			}
		} catch (WebBeanException e) {
			throw new MSTRUncheckedException(e);
		}
	}

	protected boolean isXMLStateZipped() {
		// XML state is compressed only when the CompressXMLState feature is available.
		return isFeatureAvailable("CompressXMLState");
	}

	protected void saveXMLState(XMLStateSerializer serializer, int howMuchState) {
		saveXMLState(serializer, howMuchState, 0);
	}

	/**
	 * Resets pending changes on each cached filter and limit bean; the cache itself is kept.
	 */
	void resetExpressionBeans() {
		if (_expressionBeans != null) {
			Collection<RWViewExpressionBeanBase> expBeans = _expressionBeans.values();

			for (RWViewExpressionBeanBase expBean : expBeans) {
				expBean.resetChanges();
			}
		}
	}

	/**
	 * Writes a bean element tagged rwb holding an rwb element whose attributes carry the bean's
	 * settings, followed by the instance (or, without one, the data needed to reopen it),
	 * expression beans and the prompts bean; StateHandler reads the same layout back.
	 */
	protected void saveXMLState(XMLStateSerializer serializer, int howMuchState, int flag) {
		// Minimal state cannot be written for documents; after this check only typical or maximal
		// state is accepted.
		if (howMuchState == EnumWebPersistableState.MINIMAL_STATE_INFO) {
			UnsupportedOperationException exception = new UnsupportedOperationException("RWBean does not support this method for howMuchState = " + howMuchState);
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION",
                    exception);
            throw exception;
        }

		if (howMuchState != EnumWebPersistableState.TYPICAL_STATE_INFO
				&& howMuchState != EnumWebPersistableState.MAXIMAL_STATE_INFO) {
			IllegalArgumentException exception = new IllegalArgumentException("Input parameter for howMuchState should be a value in EnumWebPersistableState.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION",
                    exception);
            throw exception;
        }
		// Reads below go through the base transition, popped again in the finally block.
		setTransitionBase();

		try {
			serializer.addChild("bean").addAttribute("bt", "rwb");

			serializer.addChild("rwb");
			serializer.addAttribute("hms", howMuchState);

			serializer.addAttribute("n", getObjectName());
			serializer.addAttribute("did", getObjectID());
			serializer.addAttribute("et", getExpiration());
			serializer.addAttribute("sti", saveToInbox ? "1" : "0");
			serializer.addAttribute("updDSC", _updateDSCaches.mapToInt());

			// Partial-display attributes are left out for a change comparison or when the XML
			// status is 3; the keys themselves appear only while the flag is on and keys exist.
			if (!isChangeComparisonFlagSet(flag) && getXMLStatus() != 3) {
				serializer.addAttribute(ATT_PARTIAL_DISPLAY_ENABLED, _partialDisplayFlag ? "1" : "0");
				if (_partialDisplayFlag && _partialDisplayUnits != null)
					serializer.addAttribute(ATT_PARTIAL_DISPLAY_KEYS, getPartialKeysAsString());
			}

			if (_visualizationViewMode != null) {
				serializer.addAttribute(ATT_VISUALIZATION_MODE, _visualizationViewMode.toString());
			}

			serializer.addAttribute(ATT_NEW_ANALYSIS, isNewAnalysis ? "1" : "0");

			// Last-prompt attributes appear only when a last prompt message ID is set.
			if (StringUtils.isNotEmpty(getLastPromptMessageID())) {
				serializer.addAttribute("lpmid",
						getLastPromptMessageID());
				serializer.addAttribute("lpmidin",
						_lastPromptMsgInInbox ? "1" : "0");
				serializer.addAttribute("lpmidc",
						_isLastPromptMsgChild ? "1" : "0");
			}

			if (StringUtils.isNotEmpty(_displayName)) {
				serializer.addAttribute("disp_n", _displayName);
			}
			serializer.addAttribute("jm", isJsonMode() ? "1" : "0");
			serializer.addAttribute("saveFolderId", saveFolderId);
			serializer.addAttribute("em", execMode);
			serializer.addAttribute("ef", _executionFlags);

			// Without an instance, the message ID, max wait, polling frequency and layout key
			// become attributes so StateHandler can reopen it; with one, the instance's own state
			// goes into an it element.
			if (getRWInstance() == null) {
				serializer.addAttribute("mid", getMessageID());
				serializer.addAttribute("mw", getMaxWait());
				serializer.addAttribute("pf", getPollingFrequency());
				serializer.addAttribute("curLayout", getCurrentLayoutKey());
			} else {
				serializer.addChild("it");
				serializer.addChildStage(getRWInstance(), howMuchState);
				serializer.closeElements("it", true);
			}

			// Expression beans are left out of change-comparison output; each is written with its
			// unit key and type so StateHandler can recreate it through createVieExpressionBean.
			if (!isChangeComparisonFlagSet(flag)) {
				// this is the <exp_bean type="" key=""> state
				Collection<RWViewExpressionBeanBase> expBeans = _expressionBeans.values();

				for (RWViewExpressionBeanBase expBean : expBeans) {
					serializer.addChild(TAG_EXPBEAN_STATE);
					serializer.addAttribute("key", expBean.getUnitKey());
					serializer.addAttribute("type", expBean.getExpressionBeanType());

					expBean.saveXMLState(serializer, howMuchState, 0);

					serializer.closeElements(TAG_EXPBEAN_STATE, true);
				}
			}

			// Prompts Bean
			if (getRWInstance() != null && _promptsBean != null) {
				// The prompts bean is written only when there is an instance and a prompts bean
				// already exists.
				serializer.addChildStage(_promptsBean, howMuchState);
			}

			serializer.closeElements("bean", true);

		} catch (WebBeanException ne) {
		} finally {
			revertFromTransitionBase();
		}
	}

	private String getPartialKeysAsString() {
		if (_partialDisplayUnits == null)
			return "";

		final String SEPARATOR = "\u001e";
		Iterator it = _partialDisplayUnits.iterator();
		StringBuffer keys = new StringBuffer();
		while (it.hasNext()) {
			keys.append(it.next());
			if (it.hasNext()) {
				keys.append(SEPARATOR);
			}
		}

		return keys.toString();
	}

	/**
	 * Same format as getPartialKeysAsString, for the updated control units; read back by
	 * restoreUpdatedControlUnits.
	 */
	private String getUpdatedControlUnitsAsString() {
		if (this._updatedControlUnits == null)
			return "";

		final char SEPARATOR = 30;
		Iterator<String> it = _updatedControlUnits.iterator();
		StringBuilder keys = new StringBuilder();
		while (it.hasNext()) {
			keys.append(it.next());
			if (it.hasNext()) {
				keys.append(SEPARATOR);
			}
		}

		return keys.toString();
	}

	/**
	 * Splits on char 30 and adds each key; null or empty input adds nothing.
	 */
	private void restoreUpdatedControlUnits(String updatedKeys) {
		if (StringUtils.isNotEmpty(updatedKeys)) {
			String[] units = updatedKeys.split("" + (char) 30);
			for (int i = 0; i < units.length; i++) {
				String key = units[i];
				addUpdatedControlUnit(key);
			}
		}
	}

	protected AbstractHandler getStateHandler() {
		return new StateHandler();
	}

	public WebObjectInfo getObjectInfo() throws WebBeanException {
		return _currentTransition.getObjectInfo();
	}

	/**
	 * Pushes the current transition and makes the base one current; each call needs a matching
	 * revertFromTransitionBase, and nested pairs unwind in reverse order.
	 */
	public void setTransitionBase() {
		_previousTransitions.add(_currentTransition);
		_currentTransition = _baseTransition;
	}

	public void freezeState() {
		// freezeState and unfreezeState are the same push and pop under other names.
		setTransitionBase();
	}

	public void unfreezeState() {
		revertFromTransitionBase();
	}

	/**
	 * Resets the change-by code to 0 and makes the updated transition current; the stack of
	 * previous transitions is not touched.
	 */
	public void setTransitionUpdated() {
		setChangeBy(0);
		_currentTransition = this._updatedTransition;
	}

	/**
	 * Makes the stale transition current and drops derived state: transform caches, the
	 * collected-data flag, the status (set to 1), the state cache, children's state, and the
	 * prompt source's contents when one exists.
	 */
	public void setTransitionStale() {
		_currentTransition = this._staleTransition;
		this.invalidateAllTransformCaches();
		setHasCollectedData(false);
		_status = 1;
		clearStateCache(0);
		invalidateChildrenState();
		if (_mpsi != null) {
			_mpsi.clean();
		}
	}

	/**
	 * Pops the last pushed transition back into place.
	 */
	public void revertFromTransitionBase() {
		if (!_previousTransitions.isEmpty()) {
			_currentTransition = _previousTransitions.remove(_previousTransitions.size() - 1);
		}
	}

	public TransformInstance getTransformInstance() {
		TransformInstance transformInstance = super.getTransformInstance();

		// Without a transform instance of its own, the bean uses the prompts bean's, after
		// initPromptsBean().
		if (transformInstance == null) {
			return initPromptsBean().getTransformInstance();
		} else {
			return transformInstance;
		}
	}

	/**
	 * Sets the bean name for the Graph Bean associated with this RWBean
	 */
	public void setGraphBeanName(String graphBeanName) {
		this._graphBeanName = graphBeanName;
	}

	/**
	 * Retrieves the bean name for the Graph Bean associated with this RWBean
	 */
	public String getGraphBeanName() {
		return this._graphBeanName;
	}

	RWSource getRWSource() {
		// Each call takes the factory's source and sets the bean's save-to-inbox flag on it, plus
		// its data-set cache choice once resolved; code here uses this method rather than the
		// factory's source so those settings apply.
		RWSource rwSource = getWebObjectsFactory().getRWSource();
		
		rwSource.setSaveToInbox(saveToInbox);

		if (_updateDSCaches != EnumTriStateIndicator.MAYBE) {
			rwSource.setUpdateDSCaches(getUpdateDSCaches());
		}

		return rwSource;
	}

	EmbeddedBeans getEmbeddedBeans() {
		return this._embeddedBeans;
	}

	private void initTransitions() {
		// All three transitions are built once per bean; the updated one is current at the start.
		_baseTransition = new TransitionRWBeanBase(this);
		_updatedTransition = new TransitionRWBeanUpdated(this);
		_staleTransition = new TransitionRWBeanStale(this);
		_currentTransition = this._updatedTransition;
	}

	/**
	 * Copies this bean's transform instances to a view bean: a transform is added only if it
	 * supports the view bean's class and its key is null or not yet bound there. The default flag
	 * is carried over, and a key found taken while binding is skipped.
	 */
	private void copyTransforms(ViewBeanImpl viewBeanImpl) {
		Enumeration enumer = getMyTransformInstances();
		TransformInstance transformInstance = null;
		Transform transform = null;

		TransformInstance newTransformInst = null;
		while (enumer.hasMoreElements()) {
			transformInstance = (TransformInstance) enumer.nextElement();
			transform = transformInstance.getTransform();

			// register the transform to the specified view bean with the same key ;
			// if key is null then do not provide one .
			// Keyed instances are copied only if the view bean has no transform for that key yet.
			if (transform.supports(viewBeanImpl.getClass())
					&& (transformInstance.getKey() == null || !viewBeanImpl.hasTransform(transformInstance.getKey()))) {
				newTransformInst = viewBeanImpl.addTransform(transform);

				if (transformInstance.isDefault()) {
					newTransformInst.setDefault(true);
				}

				// if key is null then do not provide one .
				if (transformInstance.getKey() != null) {
					try {
						viewBeanImpl.bindKeyWithTransform(transformInstance.getKey(), newTransformInst);
					} catch (KeyAlreadyExistsException e) {
						// ignore the binding for a key if it already exists
					}
				}

			}
		}
	}

	/**
	 * This method is to accept a key representing a RWUnit, and return an
	 * ViewBean. This method will return null if it fails to find a correct
	 * ViewBean
	 */
	public ViewBean getRelatedViewBean(ViewBean placeViewedBean, String rwUnitKey) throws WebBeanException {
		ViewBean meplacedEntity = null;
		// The placeholder must be an RWDataViewBean, since its grid/graph object's section is the
		// starting point.
		RWDataViewBean placeHolderView = (RWDataViewBean) placeViewedBean;
		RWDefinition rwDefn = null;

		try {
			rwDefn = getRWInstance().getDefinition();
			// A key unknown to the definition gives null.
			if (rwDefn.findUnit(rwUnitKey) == null) {
				return meplacedEntity;
			}

			// search RWSectionDef in this definition, which should be the map
			// of a key
			RWSectionDef rwSectiondef = rwDefn.findUnit(rwUnitKey).getParent();

			// walk up the sections holding this view bean's grid/graph object
			RWSection section = placeHolderView.gridObject.getParent();
			// Walks up from the placeholder's section until one built from the unit's parent
			// section definition (the same object) is found; only that section's children are
			// searched, so a unit not among them gives null.
			boolean foundDefSection = false;
			while ((section != null) && (!foundDefSection)) {
				// the section must be of the same RWSectionDef
				foundDefSection = (section.getDefinition() == rwSectiondef);

				if (foundDefSection) {
					// search the units on this section for the one with the given key.
					RWSection nSection = section;
					int unitCnt = nSection.getChildCount();
					RWUnit headerUnit = null;
					for (int i = 0; i < unitCnt; i++) {
						headerUnit = nSection.getChild(i);
						if (headerUnit.getDefinition().getKey().equals(
								rwUnitKey)) {
							return _embeddedBeans.getViewBean((RWObject) headerUnit);
						}
					}
				} else {
					section = section.getParent();
				}
			}
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		}

		return meplacedEntity;
	}

	public com.ralrerix.web.beans.PromptsBean getPromptsBean() {
		PromptsBeanImpl promptsBeanImpl = null;

		try {
			if ( Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getPromptsBean");
            }

			// Makes sure the prompts bean exists before returning it.
			initPromptsBean();
			promptsBeanImpl = _promptsBean;

			return promptsBeanImpl;
		} finally {
			if ( Log.logger.isLoggable(Level.FINE)) {
			    Log.logger.exiting(CLASSNAME, "getPromptsBean", promptsBeanImpl);
			}
		}
	}

	public int getExecutionMode() {
		// Under the base transition, the cached execMode is refreshed from the instance when there
		// is one, so the field is only a fallback for beans without an instance.
		this.setTransitionBase();
		try {
			if (getRWInstance() != null) {
				this.execMode = getRWInstance().getExecutionMode();
			}
		} catch (WebBeanException ex) {
		}
		revertFromTransitionBase();

		return this.execMode;
	}

	public void setExecutionMode(int execMode) {
		// The mode is set on the instance whenever one exists, even when it equals the cached
		// value.
		this.setTransitionBase();

		try {
			if (getRWInstance() != null) {
				getRWInstance().setExecutionMode(execMode);
			}
		} catch (WebBeanException ex) {
		} finally {
			revertFromTransitionBase();
		}

		// Only a changed value clears the state cache and turns off partial display, so the next
		// collect does not filter by unit.
		if (this.execMode != execMode) {
			this.execMode = execMode;

			clearStateCache(0);
			disablePartialDisplay();
		}
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getExecutionFlags()
	 */
	public int getExecutionFlags() {
		// Same pattern as getExecutionMode: the flags of the instance's result settings replace
		// the cached value when an instance exists.
		this.setTransitionBase();

		try {
			if (getRWInstance() != null) {
                this._executionFlags = getRWInstance().getResultSettings().getExecutionFlags();
            }
        } catch (WebBeanException ex) {
        }

		revertFromTransitionBase();

		return this._executionFlags;
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#setExecutionFlags(int)
	 */
	public void setExecutionFlags(int execFlags) {
		this.setTransitionBase();

		try {
			if (getRWInstance() != null) {
				getRWInstance().getResultSettings().setExecutionFlags(execFlags);
			}
		} catch (WebBeanException ex) {
		} finally {
			revertFromTransitionBase();
		}

		// Only changed flags clear the state cache and turn off partial display.
		if (this._executionFlags != execFlags) {
			this._executionFlags = execFlags;

			clearStateCache(0);
			disablePartialDisplay();
		}
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getDefaultViewMode()
	 */
	public int getDefaultViewMode() {
		return getDefaultViewMode(false);
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getDefaultViewMode(boolean)
	 */
	public int getDefaultViewMode(boolean byViewMedia) {
		// Resolution order: the document's DefaultViewMode property when set and numeric; then, if
		// byViewMedia, the view media's default mode; then 4 when EditableViewMode is -1, else 1.
		// Example: property unset, byViewMedia false and EditableViewMode -1 give 4.
		int rtValue = -1;

		WebProperty viewmodeProp = null;
		WebViewMediaSettings viewMediaObj = null;
		boolean allowEditing = false;

		// Get the View Mode property from the document properties
		viewmodeProp = getRWProperty(PROPERTYSET_NAME_FORMATTING_PAGE, PROPERTY_DEFAULT_VIEW_MODE);
		if (viewmodeProp != null && StringUtils.isNotEmpty(viewmodeProp.getValue())) {
			// Found the Prop and it has been set, parse the property value to
			// an integer ; view mode
			try {
				// An unparsable value is logged and leaves -1, so the fallbacks below decide.
				rtValue = Integer.parseInt(viewmodeProp.getValue());
			} catch (Exception _ex) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getDefaultViewMode",
						"Exception when parsing the viewMedia", _ex);
			}
		} else {
			// The property has never been set or has been set to "Not Set" ;
			// set it to -1 to perform the following logic
			rtValue = -1;
		}

		if (rtValue != -1)
			return rtValue;

		// Fall back to the default mode of the view media settings.
		if (byViewMedia) {
			// A WebBeanException or missing view media only logs a warning and leaves -1 for the
			// editable-mode fallback.
			try {
				viewMediaObj = getObjectInfo().getViewMediaSettings();
			} catch (WebBeanException _ex) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getDefaultViewMode",
						"WebBeanException when getting the viewMedia", _ex);
			}

			if (viewMediaObj == null) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getDefaultViewMode",
						"Unable to get the viewMedia");
			} else {
				rtValue = viewMediaObj.getDefaultMode();
			}
		}

		if (rtValue != -1)
			return rtValue;

		// Otherwise decide by the editable view mode property
		allowEditing = false;
		WebProperty allowEditingProp = getRWProperty(
				PROPERTYSET_NAME_FORMATTING_PAGE,
				PROPERTY_ALLOW_EDIT_VIEW_MODE);
		if (allowEditingProp != null
				&& StringUtils.isNotEmpty(allowEditingProp.getValue())) {
			// Only the string -1, compared ignoring case, counts as editable.
			allowEditing = allowEditingProp.getValue().equalsIgnoreCase("-1");
		}

		if (allowEditing)
			rtValue = 4;
		else {
			rtValue = 1;
		}

		return rtValue;
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#setDefaultViewMode(int)
	 */
	public void setDefaultViewMode(int viewMode) {
		WebProperty viewmodeProp = null;

		// Get the View Mode property from the document properties
		viewmodeProp = getRWProperty(PROPERTYSET_NAME_FORMATTING_PAGE, PROPERTY_DEFAULT_VIEW_MODE);
		// Does nothing when the document lacks the property; otherwise the mode is stored as text
		// where getDefaultViewMode reads it first.
		if (viewmodeProp == null)
			return;

		viewmodeProp.setValue(String.valueOf(viewMode));
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getAvailableViewModes()
	 */
	public int getAvailableViewModes() {
		// A non-zero cached value is returned at once. Otherwise the AvailableViewModes property
		// is parsed and cached; when it is unset or unparsable, the result is 7 if
		// EditableViewMode is -1 and 5 otherwise, also cached.
		if (_availableViewModes != AVAILABLE_VIEW_MODES_NOTDEFINED) {
			return _availableViewModes;
		}

		int rtValue = -1;
		WebProperty viewmodeProp = null;
		boolean allowEditing = false;

		// Get the Available Modes property from the document properties
		viewmodeProp = getRWProperty(PROPERTYSET_NAME_FORMATTING_PAGE,
				PROPERTY_AVAILABLE_VIEW_MODES);
		if (viewmodeProp != null
				&& StringUtils.isNotEmpty(viewmodeProp.getValue())) {
			// Found the Prop and it has been set, parse the property value to
			// an integer ; view mode
			try {
				// A parsed 0 is returned but matches the not-defined marker, and a parsed -1 falls
				// through to the 7 or 5 fallback below.
				rtValue = Integer.parseInt(viewmodeProp.getValue());
				_availableViewModes = rtValue;
			} catch (Exception _ex) {
				// unparsable value; fall through to the editable view mode
				// property below
			}
		} else {
			// The property has never been set or has been set to "Not Set" ;
			// set it to -1 to perform the following logic
			rtValue = -1;
		}

		if (rtValue != -1)
			return rtValue;

		// Otherwise decide by the editable view mode property
		allowEditing = false;
		WebProperty allowEditingProp = getRWProperty(
				PROPERTYSET_NAME_FORMATTING_PAGE,
				PROPERTY_ALLOW_EDIT_VIEW_MODE);
		if (allowEditingProp != null
				&& StringUtils.isNotEmpty(allowEditingProp.getValue())) {
			allowEditing = allowEditingProp.getValue().equalsIgnoreCase("-1");
		}

		// Determine the supported available
		if (allowEditing) {
			// Example: a document without the property but with EditableViewMode -1 gets 7; one
			// without either gets 5.
			_availableViewModes = 7;
		} else {
			_availableViewModes = 5;
		}

		return _availableViewModes;
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#setAvailableViewModes(int)
	 */
	public void setAvailableViewModes(int availableViewModes) {
		WebProperty viewmodeProp = null;

		// Get the Available Modes property from the document properties
		viewmodeProp = getRWProperty(PROPERTYSET_NAME_FORMATTING_PAGE, PROPERTY_AVAILABLE_VIEW_MODES);
		// Only the document property changes here; getAvailableViewModes reads it only while its
		// cache holds 0.
		if (viewmodeProp == null)
			return;

		viewmodeProp.setValue(String.valueOf(availableViewModes));
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getViewFilterBean(String)
	 */
	public ExpressionBean getViewFilterBean(String rwUnitKey)
			throws WebBeanException {
		return getViewExpressionBean(rwUnitKey, 6);
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getViewLimitBean(String)
	 */
	public ExpressionBean getViewLimitBean(String rwUnitKey)
			throws WebBeanException {
		return getViewExpressionBean(rwUnitKey, 12);
	}

	/**
	 * Returns the cached bean for unitKey_type, for example K1_6 for a filter on unit K1, and
	 * otherwise creates one, which createVieExpressionBean also caches.
	 */
	private ExpressionBean getViewExpressionBean(String rwUnitKey, int nType)
			throws WebBeanException {

		// first of all, try to find the expression bean for this key in the cache
		String exprBeanKey = getExprBeanKey(rwUnitKey, nType);
		ExpressionBean retBean = _expressionBeans.get(exprBeanKey);
		if (retBean != null) {
			return retBean;
		}

		// otherwise create and cache a new one
		try {
			retBean = createVieExpressionBean(rwUnitKey, nType);
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		}

		return retBean;
	}

	/**
	 * The key must name a grid/graph unit of the current definition; otherwise an unchecked
	 * exception is thrown before any bean is made.
	 */
	private RWViewExpressionBeanBase createVieExpressionBean(String rwUnitKey, int nType) throws WebObjectsException,
			WebBeanException {
		// the key must name a grid/graph unit of the definition
		RWInstance rwInstance = getRWInstance();
		RWDefinition rwDef = rwInstance.getDefinition();
		RWUnitDef rwUnitDef = rwDef.findUnit(rwUnitKey);
		// Type 6 creates a filter bean and 12 a limit bean; any other type throws.
		if (rwUnitDef == null || rwUnitDef.getType() != EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
			throw new MSTRUncheckedException("Invalid key " + rwUnitKey);
		}
		RWViewExpressionBeanBase exprBeanBase = null;

		if (nType == 6) {
			exprBeanBase = new RWViewFilterExpressionBeanImpl(getSessionInfo(), this, rwUnitKey);
		} else if (nType == 12) {
			exprBeanBase = new RWViewLimitBeanImpl(getSessionInfo(), this, rwUnitKey);
		} else {
			throw new MSTRUncheckedException("Invalid expression type");
		}

		// The new bean replaces any cached under the same key and gets persist mode 1;
		// StateHandler relies on this when it recreates beans from saved state.
		_expressionBeans.put(getExprBeanKey(rwUnitKey, nType), exprBeanBase);
		exprBeanBase.setPersistMode(1);
		return exprBeanBase;
	}

	private String getExprBeanKey(String rwUnitKey, int nType) {
		return rwUnitKey + "_" + nType;
	}

	public int getVisualizationViewMode() throws WebBeanException {
		// Read once from the object info (0 when there is none) and then served from the field
		// until clean() or a setter changes it.
		if (_visualizationViewMode == null) {
			final WebObjectInfo objectInfo = getObjectInfo();
			if (objectInfo != null) {
				_visualizationViewMode = objectInfo.getVisualizationViewMode();
			} else {
				_visualizationViewMode = 0;
			}
		}

		return _visualizationViewMode;
	}

	public void setVisualizationViewMode(int visualizationViewMode)
			throws WebBeanException {
		try {
			WebVisualizationSettings vizSettings = null;
			// The instance's visualization settings change only when an instance and settings
			// exist and the mode differs; the field is set either way.
			if( _rwInstance != null 
					&& (vizSettings = _rwInstance.getVisualizationSettings()) != null 
						&& vizSettings.getMode() != visualizationViewMode)  {
				vizSettings.setMode(visualizationViewMode);
			}
			_visualizationViewMode = visualizationViewMode;
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		}
	}

	public boolean isPartialDisplayEnabled() {
		// Needs both the flag, true by default, and at least one non-null set of unit keys,
		// control units, nodes, units or objects.
		return (_partialDisplayFlag && (_partialDisplayUnits != null || _updatedControlUnits != null || _updatedNodes != null || _updatedUnits != null || _updatedObjects != null));
	}

	/**
	 * Disables any partial display properties set for this document and
	 * returns it to the default of redisplaying the whole document
	 */
	public void disablePartialDisplay() {
		// Clears only the flag; the collected keys stay and count again once the flag is turned
		// back on by loading saved state.
		_partialDisplayFlag = false;
	}

	public void includeFilterUnits() {
		// Makes doCollectData ask the instance to include filter units during partial display.
		this._includeFilterUnits = true;
	}

	/**
	 * Use this method to set the units in this document that should only be
	 * redisplayed when based on their parents.
	 */
	public void addPartialDisplayUnits(Enumeration partialDisplayUnits) {
		while (partialDisplayUnits.hasMoreElements()) {
			// Each element must be an RWUnitDef; only its key is stored.
			RWUnitDef unitDef = (RWUnitDef) partialDisplayUnits.nextElement();
			addPartialDisplayUnit(unitDef);
		}
	}

	public void addPartialDisplayUnitKeys(Enumeration partialDisplayUnitKeys) {
		while (partialDisplayUnitKeys.hasMoreElements()) {
			String key = (String) partialDisplayUnitKeys.nextElement();
			addPartialDisplayUnit(key);
		}
	}

	public void addPartialDisplayUnit(RWUnitDef unitDef) {
		addPartialDisplayUnit(unitDef.getKey());
	}

	public void addPartialDisplayUnit(String key) {
		// The set is created lazily, and repeated keys collapse in the HashSet.
		if (_partialDisplayUnits == null) {
			_partialDisplayUnits = new HashSet();
		}
		_partialDisplayUnits.add(key);
	}

	public Set getPartialDisplayUnits() {
		return _partialDisplayUnits;
	}

	public void addPartialDisplayUnitFilterProps(String key, String defnFilter, String dataFilter) {
		// Both maps are filled under the same key, so definition and data filters stay paired; a
		// repeated key replaces both.
		if (_partialDisplayUnitDataFilters == null) {
			_partialDisplayUnitDataFilters = new HashMap();
		}

		if (_partialDisplayUnitDefnFilters == null) {
			_partialDisplayUnitDefnFilters = new HashMap();
		}

		_partialDisplayUnitDataFilters.put(key, dataFilter);
		_partialDisplayUnitDefnFilters.put(key, defnFilter);
	}

	public Map getPartialDisplayUnitDefnFilterProps() {
		return _partialDisplayUnitDefnFilters;
	}

	public Map getPartialDisplayUnitDataFilterProps() {
		return _partialDisplayUnitDataFilters;
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getDataWebBean(RWUnit)
	 */
	public WebBean getDataWebBean(RWUnit unit) throws WebBeanException {
		return _embeddedBeans.getDataBean(unit);
	}

	private void restorePartialDisplayKeys(String keys) {
		if (StringUtils.isNotEmpty(keys)) {
			// Splits on char 30, the separator used by getPartialKeysAsString; null or empty input
			// adds nothing.
			String[] unitKeys = keys.split((char) 30 + "");
			for (int i = 0; i < unitKeys.length; i++) {
				String key = unitKeys[i];
				addPartialDisplayUnit(key);
			}
		}
	}

	protected WebEventHandler newDefaultEventHandler() {
		return new RWEventHandlerImpl();
	}

	public String getCurrentLayoutKey() {
		// Under the base transition the cached key is refreshed from the instance when one exists;
		// otherwise the last set value, initially empty, is returned.
		this.setTransitionBase();
		try {
			if (getRWInstance() != null) {
				_curLayoutKey = getRWInstance().getCurrentLayoutKey();
			}
		} catch (WebBeanException ex) {
		}
		revertFromTransitionBase();
		return _curLayoutKey;
	}

	public void setCurrentLayoutKey(String layoutKey) {
		this._curLayoutKey = layoutKey;
		// The key is also pushed onto the instance held in _rwInstance when there is one.
		if (_rwInstance != null) {
			_rwInstance.setCurrentLayoutKey(_curLayoutKey);
		}
	}

	WebResultSetInstance getResultsetInstanceImpl() {
		return _rwInstance;
	}

	WebMessage getMessage() throws WebBeanException {
		try {
			// Null without a cached instance; a WebObjectsException is rewrapped.
			if (_rwInstance == null) {
				return null;
			}
			return _rwInstance.getMessage();
		} catch (WebObjectsException woe) {
			throw new WebBeanException(woe);
		}
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#setPreviousExecutionMode(int)
	 */
	public void setPreviousExecutionMode(int prevExecution) {
		this.previousExecutionMode = prevExecution;
	}

	/**
	 * @see com.ralrerix.web.beans.RWBean#getPreviousExecutionMode()
	 */
	public int getPreviousExecutionMode() {
		return this.previousExecutionMode;
	}

	void setSubTypeOnPromptSource() {
		// need to set the correct subtype on the MPSI
		if (_mpsi != null) {
        	// The subtype is set only when a prompt source exists.
        	_mpsi.setObjectSubType(EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument);
        }
	}
	
	/**
	 * Cleans this bean and drops its RWInstance and visualization mode.
	 */
	protected void clean() {
		// After the inherited clean, the cached instance and visualization mode are dropped, so
		// getVisualizationViewMode reads the object info again.
		super.clean();
		this._rwInstance = null;
		this._visualizationViewMode = null;
	}

	/**
	 * Returns the view bean associated with the given grid/graph object.
	 */
	public ViewBean getViewBean(com.ralrerix.web.objects.rw.RWGridGraphObject gridObject) {
		return getEmbeddedBeans().getViewBean(gridObject);
	}

	/**
	 * Get view bean associated with this key.
	 * Do not return a situational version of the view bean,
	 * instead return the design time definition version
	 */
	public RWViewBean getDefinitionViewBean(String defnKey) {
		// The definition bean for the key is returned cast to RWViewBean.
		return (RWViewBean) getEmbeddedBeans().getDefinition(defnKey);
	}

	public WebViewMediaSettings getViewMedia() {
		try {
			// Any failure is logged as severe and yields null, which makes getAvailableViewMedia
			// fall back to the view modes.
			WebViewMediaSettings media = this.getRWInstance().getViewMediaSettings();
			return media;
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getViewMedia",
                    "Could not obtain ViewMedia property: (" + e.getErrorCode() + ")" + e.getMessage());
			return null;
		} catch (WebBeanException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getViewMedia",
                    "Could not obtain ViewMedia property: (" + e.getErrorCode() + ")" + e.getMessage());
			return null;
		}
	}

	// Without custom view media settings, the view media flags are derived
	// from the available view modes.
	public int getAvailableViewMedia() {
		// Custom (non-default) view media settings are used as they are.
		WebViewMediaSettings viewMedia = getViewMedia();
		if (viewMedia != null && !viewMedia.isDefault()) {
			return viewMedia.getAvailableModes();
		}

		// Otherwise the result starts at 48 and takes bits 1, 2, 4 and 8 from
		// getAvailableViewModes. Example: view modes 5 give 48 | 4 | 1 = 53; view modes 7 give 48
		// | 4 | 2 | 1 = 55.
		int supported = 48;
		int rwAvail = getAvailableViewModes();

		if ((rwAvail & 4) > 0) {
			supported |= 4;
		}
		if ((rwAvail & 8) > 0) {
			supported |= 8;
		}
		if ((rwAvail & 2) > 0) {
			supported |= 2;
		}
		if ((rwAvail & 1) > 0) {
			supported |= 1;
		}
		return supported;

	}

	public void addUpdatedControlUnit(String rwControlUnitKey) {
		// Created lazily; repeated keys collapse in the set. These keys feed doCollectData and the
		// flat state.
		if (_updatedControlUnits == null)
			_updatedControlUnits = new HashSet<String>();
		_updatedControlUnits.add(rwControlUnitKey);
	}

	/**
	 * Use this method to manipulate the nodes in the tree that need to be
	 * included for partial document XML retrieval.
	 */
	public void addUpdatedNode(String nodeKey) {
		if (_updatedNodes == null) {
			_updatedNodes = new HashSet<String>();
		}
		_updatedNodes.add(nodeKey);
	}

	public Set<String> getUpdatedControlUnits() {
		return _updatedControlUnits;
	}

	public void addUpdatedUnits(String rwUnitKey) {
		if (_updatedUnits == null)
			_updatedUnits = new HashSet<String>();
		_updatedUnits.add(rwUnitKey);
	}

	public Set<String> getUpdatedUnits() {
		return _updatedUnits;
	}

	private Set<String> getUpdatedNodes() {
		return _updatedNodes;
	}

	public void addUpdatedObjects(String objId, int objType, int objSubType) {
		if (_updatedObjects == null) {
			_updatedObjects = new HashSet<MojoRWUpdatedObjectsSettings>();
		}
		// Each call adds a new settings object built from the ID, type and subtype.
		_updatedObjects.add(new MojoRWUpdatedObjectsSettings(objId, objType, objSubType));
	}

	private Set<MojoRWUpdatedObjectsSettings> getUpdatedObjects() {
		return _updatedObjects;
	}

	private Set<String> _updatedControlUnits;

	private Set<String> _updatedUnits;

	private Set<String> _updatedNodes;

	/**
	 * Starts true, so partial display is on as soon as any key set exists; disablePartialDisplay,
	 * setExecutionMode and setExecutionFlags turn it off.
	 */
	private boolean _partialDisplayFlag = true;

	private boolean _includeFilterUnits = false;
	
	private Set<MojoRWUpdatedObjectsSettings> _updatedObjects;

	
	public boolean getNewAnalysis() {
		return isNewAnalysis;
	}
	
	public void setNewAnalysis(boolean newAnalysis) {
		this.isNewAnalysis = newAnalysis;
	}

	public boolean isJsonMode() {
		return this.jsonMode;
	}

	public void setJsonMode(boolean jsonMode) {
		this.jsonMode = jsonMode;
	}

	/**
	 * Indicates either using manipulator API or old DSSAPI for drilling
	 * manipulation
	 */
	boolean useManipulatorForDrill() {
		try {
			// True only when the user preference UseRWManipulationForDrill is 1, compared ignoring
			// case; a preferences failure gives false.
			WebIServerSession session = (WebIServerSession) getSessionInfo();
			PreferencesMgr prefsMgr = PreferencesMgr.getInstance();

			String preferenceValue = prefsMgr.getUserPreferences(session)
					.getValue("UseRWManipulationForDrill");

			return "1".equalsIgnoreCase(preferenceValue);
		} catch (PreferencesException e) {
			// default false, which indicates it run old DSSAPI mode for RW
			// drill.
			return false;
		}
	}

	public boolean isRWReadonly() {
		try {
			WebObjectInfo objInfo = this.getObjectInfo();
			// Not read-only when there is no object info, when bit value 8 of the access mask is
			// set, or when the info cannot be read. Example: a mask of 12 gives 12 & 8 = 8, not
			// read-only; a mask of 4 gives 0, read-only.
			if( objInfo == null || (objInfo.getAccessGranted() & 8) > 0 ){
				return false;
			}
			return true;
		} catch (WebBeanException e) {
			return false;
		}
	}

	/**
	 * Copied onto each new instance by setRWInstance and saved in flat state.
	 */
	private boolean _supportsUndo;

	/**
	 * @see com.ralrerix.web.beans.RWBean#setSupportsUndo(boolean)
	 */
	public void setSupportsUndo(boolean supportsUndo) {
		this._supportsUndo = supportsUndo;
	}
	
	/**
	 * @see com.ralrerix.web.beans.RWBean#getSupportsUndo()
	 */
	public boolean getSupportsUndo() {
		return this._supportsUndo;
	}

	public void setHasCollectedData(boolean hasData) {
		this._hasCollectedData = hasData;
	}

	public String getSaveFolderId() {
		return saveFolderId;
	}

	public void setSaveFolderId(String saveFolderId) {
		this.saveFolderId = saveFolderId;
	}

	@Override
	public FolderBean getParentFolderBean(String defaultName, boolean collectData) throws WebBeanException {
		FolderBean original = null;
		// With a save folder ID, the folder is fetched, populated when collectData is true,
		// wrapped in a FolderBeanImpl named defaultName and cached in _parentFolderBean.
		if (StringUtils.isNotEmpty(saveFolderId)) {
			try {
				Object obj = getSessionInfo().getFactory()
						.getObjectSource().getObject(saveFolderId, EnumDSSXMLObjectTypes.DssXmlTypeFolder, false);
				if (obj != null) {
					WebFolder folder = (WebFolder) obj;
					if (collectData) {
						folder.populate();
					}
					original = new FolderBeanImpl(folder);
					original.setSessionInfo(getSessionInfo());
					original.setName(defaultName);
					_parentFolderBean = original;
				}
			} catch (Exception e) {
				//Get Folder by ID failed
			}
		}
		// Any failure, or no save folder ID, falls back to the inherited lookup.
		if (original == null) {
			original = super.getParentFolderBean(defaultName, collectData);
		}
		return original;
	}

	/**
	 * View bean for a grid/graph object of the executed document.
	 */
	public class RWDataViewBean extends RWDefinitionViewBean {
		RWGridGraphObject gridObject;
		WebViewInstance view;
		private int sliceID;

		/**
		 * The super constructor keys the bean by the definition's key; the grid/graph object's
		 * value is cast to WebViewInstance, and its slice ID is kept for graph property lookups.
		 */
		RWDataViewBean(RWGridGraphObject gridObject) {
			super(gridObject.getDefinition().getKey());
			this.gridObject = gridObject;
			view = (WebViewInstance) this.gridObject.getValue();
			sliceID = this.gridObject.getSliceID();
			RWBeanImpl.this.copyTransforms(this);
		}

		public WebViewInstance getViewInstance() {
			return view;
		}

		public int getSliceID() {
			return sliceID;
		}

		public WebGraphProperties getGraphProperties() throws WebBeanException, WebObjectsException {
			// Graph properties for this slice, unlike the definition bean's lookup, which passes
			// no slice.
			return RWBeanImpl.this.getRWInstance().getGraphObject(getKey(), sliceID).getGraphProperties();
		}

		public void setChanged(boolean changed) {
			// The definition bean with the same key is marked too, so data and definition views
			// report the same change state.
			super.setChanged(changed);
			RWBeanImpl.this.getDefinitionWebBean(getKey()).setChanged(changed);
		}

		public RWGridGraphObject getGridGraphObject() {
			return gridObject;
		}

		public boolean isTemplateEmpty() {
			// Answered by the definition bean for the same key.
			return ((ViewBean) RWBeanImpl.this.getDefinitionWebBean(getKey())).isTemplateEmpty();
		}
	}

	/**
	 * View bean over a grid/graph unit definition, found by this bean's name in the current
	 * definition; edits go to the instance's RWManipulation, and the touched unit keys are
	 * recorded on the enclosing RWBeanImpl for partial display.
	 */
	public class RWDefinitionViewBean extends ViewBeanImpl implements RWViewBean {
		private GraphBeanImpl graphBean;
		private static final String CLASSNAME = "com.ralrerix.web.beans.RWBeanImpl$RWDefinitionViewBean";

		/**
		 * Constructs a RWDefinitionViewBean. this is for the case that the
		 * visualization is defined in the RW Template.
		 *
		 * @param gridGraphDefKey
		 */
		RWDefinitionViewBean(String gridGraphDefKey) {
			// Each view bean gets its own clone of the enclosing bean's view event handler, taken
			// when it is constructed.
			super(RWBeanImpl.this, gridGraphDefKey, (WebEventHandler) viewEventHandler.clone());
			copyTransforms(this);
		}

		/**
		 * @see com.ralrerix.web.beans.ViewBeanImpl#getViewInstance()
		 */
		public WebViewInstance getViewInstance() {
            return getDefinitionViewInstance();
        }

		void applyGraphPropertiesBeforeDrilling(String type, String labels)
			throws WebBeanException, WebObjectsException {
			// do nothing for RW
		}

		void defineDatamart(String dmName, String description, boolean updateAutomatically, boolean isAggressiveMemoryUsage)
				throws WebBeanException, WebObjectsException
		{
			throw new UnsupportedOperationException("Datamart operations not supported for RWD");
		}

		void clearDatamart() throws WebBeanException, WebObjectsException {
			throw new UnsupportedOperationException("Datamart operations not supported for RWD");
		}

		void validateWorkingSetReady() throws WebException, WebObjectsException, WebBeanException	{}

		WebTemplateMetric addMetricFromDefinition(WebObjectInfo objectInfo, int windowPosition)
				throws WebObjectsException, WebBeanException
		{
			// The working set is tried first; if it has no such metric, the data set's user
			// metrics are tried.
			WebTemplateMetric wtm = super.addMetricFromWorkingSet(objectInfo, windowPosition);
			if(wtm==null){
				wtm = addMetricFromDataset(objectInfo, windowPosition);
			}
			return wtm;
		}
	
		WebTemplateMetric addMetricFromDataset(WebObjectInfo objectInfo, int windowPosition)
				throws WebObjectsException, WebBeanException {
				// Returns null when the data set has no user metrics or none with the object's ID;
				// runtime failures are logged and also give null.
				RWUserMetrics rwUserMetrics = getGridGraphDef().getDataSet().getUserMetrics();
				if(rwUserMetrics!=null){
					try{
						if(rwUserMetrics.get(objectInfo.getID())==null){
							return null;
						}
						// A window position of -1 adds the metric without a position.
						if(windowPosition!=-1)
		                    return getGridGraphDef().addUserMetric(rwUserMetrics.get(objectInfo.getID()), windowPosition);
		                return getGridGraphDef().addUserMetric(rwUserMetrics.get(objectInfo.getID()));
	
					}catch(RuntimeException ex) {
		            	Log.logger.logp(Level.WARNING, CLASSNAME, "addMetricFromDataset", "Exception while searching for a metric in RW User Metrics collection", ex);
	            		return null;
					}
				}
				return null;
		}
	
		public WebVisualizationSettings getVisualizationSettings() throws WebBeanException, WebObjectsException {
			return getGridGraphDef().getVisualizationSettings();
		}

	    /**
	     * @see com.ralrerix.web.beans.ViewBean#getGraphBean()
	     */
		public GraphBean getGraphBean() {	   
			// created once and kept for this view bean
			if (graphBean == null) {
				// Created on first use through the bean factory, tied to this view bean as an RW
				// graph, and named after the enclosing bean's graph bean name when that is
				// non-empty.
				graphBean = (GraphBeanImpl) BeanFactory.getInstance().newBean("GraphBean");
				graphBean.setSessionInfo(getSessionInfo());
				graphBean.setOwnerViewType(GraphViewType.RW_GRAPH);
				graphBean.setViewBean(this);
				if (RWBeanImpl.this.getGraphBeanName() != null && RWBeanImpl.this.getGraphBeanName().length() > 0)
					graphBean.setName(RWBeanImpl.this.getGraphBeanName());
			}
			return graphBean;
		}

		String getMessageID() throws WebBeanException {
			// Message and state IDs come from the enclosing RWBean, so both views share them.
			return RWBeanImpl.this.getMessageID();
		}

		int getStateID() throws WebBeanException {
			return RWBeanImpl.this.getStateID();
		}

	    /**
	     * @see com.ralrerix.web.beans.RWViewBean#associateDataSet(java.lang.String)
	     */
	    public void associateDataSet(String dataSetKey) throws WebBeanException {
	    	// A null or blank key leaves the data set unchanged; otherwise the definition's data
	    	// set with that key is set on the grid/graph definition.
	    	if(dataSetKey==null||"".equals(dataSetKey.trim())){
				return;
			}
		    try {
                RWInstance rwInstance = RWBeanImpl.this.getRWInstance();
                RWDefinition rwDef = rwInstance.getDefinition();
                RWGridGraphDef gridDef = getGridGraphDef();
                gridDef.setDataSet(rwDef.getDataSets().getByKey(dataSetKey));
            } catch (WebObjectsException e) {
                throw new WebBeanException(e);
            }
	    }
		void validateDrillReadyState(String drillUnitKey, boolean drillOnAttribute, boolean isDrillRequestInteractive) throws WebBeanException,
				WebException, WebObjectsException {
				// Drilling here only needs minimal data to be collected.
				collectMinimalData();
		}
		
	    EnumTriStateIndicator getReportProperty(String propertyName)
		throws WebObjectsException, WebBeanException {
	    	throw new UnsupportedOperationException("Not supported for RW");
		}

	    EnumTriStateIndicator getTemplateProperty(String nodeKey, String propertyName)
		throws WebObjectsException, IllegalArgumentException, WebBeanException, WebException {
	    	throw new UnsupportedOperationException("Not supported for RW");
	    }

	    public void drillByPathKey(String pathString,	String[] selections, Map properties) throws WebObjectsException, WebBeanException {
			// The drill always goes through the manipulator; the bookkeeping below runs only under
			// the manipulator drill preference.
			RWManipulation rwManip = getRWManipulator();
			rwManip.drill(pathString, selections, properties);
	    	// This view's node is marked updated, and when the drilled unit carries a control,
	    	// filter units are included and the control's key marked updated too.
	    	if (RWBeanImpl.this.useManipulatorForDrill()) {
     			RWBeanImpl.this.addUpdatedNode(this.getName());
	    		
	    		RWControl control = getControlOnDrillUnit(pathString);
	    		if(null!=control){
     				RWBeanImpl.this.includeFilterUnits();
     				RWBeanImpl.this.addUpdatedControlUnit(control.getKey());
	    		}
        	}
		}

		private RWControl getControlOnDrillUnit(String pathString) {
	    	RWControl control = null;
			try {
				if(null != pathString) {
	    			// The path is read as five flat-state integers: two skipped, then unit index
	    			// and node index, then one more skipped; a null path, a missing template unit
	    			// or a WebObjectsException gives null.
	    			FlatStateTokenizer pathTokenizer = new FlatStateTokenizer(pathString);
	    			// the first two and the last value of the path are not needed
	    			pathTokenizer.nextInt();
	    			pathTokenizer.nextInt();
	    			int unitIndex = pathTokenizer.nextInt();
	    			int nodeIndex = pathTokenizer.nextInt();
	    			pathTokenizer.nextInt();
	    			WebTemplateUnit tmplUnit = getTemplate().getTemplateUnit(unitIndex, nodeIndex);
	    			if(null!=tmplUnit){
	    				control = tmplUnit.getControl();
	    			}
				}
			} catch (WebObjectsException e) {
			}
			return control;
		}

		/**
	     * @see com.ralrerix.web.beans.RWViewBean#filterOnSelections(java.lang.String[], java.util.Map)
	     */
		public void filterOnSelections(String[] selections, java.util.Map properties) throws WebObjectsException, WebBeanException {	
			getRWManipulator().filterOnSelections(selections, properties, getName());
            if (RWBeanImpl.this.useManipulatorForDrill()) {
                RWBeanImpl.this.addUpdatedNode(this.getName());
    		}
		}

		/**
		 * @see com.ralrerix.web.beans.RWViewBean#getTemplate()
		 */
		public WebTemplate getTemplate() throws WebObjectsException {
			return getDefinitionViewInstance().getTemplate();
		}

		/**
	     * @see com.ralrerix.web.beans.RWViewBean#showAllThresholds(boolean)
	     */
		public void showAllThresholds(boolean flag) throws WebBeanException, WebObjectsException {
			getRWManipulator().showAllThresholds(getName(), flag);
		}

		public void addDerivedMetric(String name, int position, String formula, int showInGrid, int dataTypeModifierMask, Boolean showMetricThresholds, boolean canAggregate)
		throws WebObjectsException, WebBeanException {
			// Only showInGrid equal to 1 shows the metric in the grid.
			getRWManipulator().addDerivedMetricToTemplate(getName(), name, position, formula, Boolean.valueOf(showInGrid == 1));
		}

		public void changeDerivedMetric(int metricPosition, String alias, String formula, int showInGrid,
				int dataTypeModifierMask, Boolean showMetricThresholds, boolean canAggregate) throws WebBeanException {
			try {
				WebTemplateMetrics metrics = getTemplate().getTemplateMetrics();
				WebTemplateMetric metric = null;
				// The metric is looked up by its key in the template's metrics; a missing key
				// throws IllegalArgumentException, and the template change is applied after alias
				// and formula are set.
				if ((metric = metrics.getItemByKey(metricPosition)) == null) {
                    throw new IllegalArgumentException("Metric with the given key, " + metricPosition + ", cannot be found");
                }
				metric.setAlias(alias);
				metric.setFormula(formula, Boolean.valueOf(showInGrid == 1));

				// Apply template change
				applyChanges();
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
		}

	    void insertRankMetric(String source, String attributeID, boolean top) throws WebObjectsException, WebBeanException {
	    	//search for the metric in the template metrics
	    	WebMetric sourceMetric = null;
	    	int objKey = -1;
			// The source metric is found by looking up its object's key in the template's metrics,
			// then the manipulator builds a rank metric from it; nothing is added when it returns
			// null.
			objKey = this.getTemplate().getTemplateMetrics().keyOf(
					this.getSessionInfo().getFactory().getObjectSource().getObject(source, EnumDSSXMLObjectTypes.DssXmlTypeMetric, false));
			sourceMetric = this.getTemplate().getTemplateMetrics().getItemByKey(objKey).getMetric();
			
			WebRankMetric rankMetric = getRWManipulator().getNewRankMetric(this.getKey(), sourceMetric); 
			if(rankMetric!=null){
				rankMetric.setAscending(top);
				// A break-by attribute is set only when attributeID, trimmed, is exactly 32
				// characters long.
				if(attributeID!=null && attributeID.trim().length()==32){
					rankMetric.setBreakByUnit(this.getSessionInfo().getFactory().getObjectSource().getObject(attributeID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute, false));
				}
				getRWManipulator().addRankMetric(this.getKey(), rankMetric);
			}
		}

	    void insertTransformationMetric(String source, String offset, int breakBy)
				throws WebObjectsException, WebBeanException {
			throw new UnsupportedOperationException("Transformation Metric not supported for RW");
	    }
	    
	    void insertPercentToTotalMetric(String source, int axesBitMap, String[] axesUnitIDs, String[] unitIDs)throws WebObjectsException, WebBeanException {
	    	//search for the metric in the template metrics
	    	WebMetric sourceMetric = null;
	    	int objKey = -1;
			objKey = this.getTemplate().getTemplateMetrics().keyOf(
					this.getSessionInfo().getFactory().getObjectSource().getObject(source, EnumDSSXMLObjectTypes.DssXmlTypeMetric, false));
			sourceMetric = this.getTemplate().getTemplateMetrics().getItemByKey(objKey).getMetric();
			
			// Same metric lookup as insertRankMetric; nothing is added when the manipulator
			// returns no percent-to-total metric.
			WebPercentToTotalMetric p2tMetric = getRWManipulator().getNewPercentToTotalMetric(this.getKey(), sourceMetric);
			if(p2tMetric!=null){
				p2tMetric.setAxesBitMap(axesBitMap);
				// A given array replaces the whole list, skipping null or blank IDs; a null array
				// leaves the list as the manipulator built it.
				if(axesUnitIDs!=null){
					SimpleList axesUnitsOnP2T = p2tMetric.getAxesUnits();
					axesUnitsOnP2T.clear();
					for(int i=0;i<axesUnitIDs.length;i++){
						if(axesUnitIDs[i]!=null && axesUnitIDs[i].trim().length()>0){
							axesUnitsOnP2T.add(this.getSessionInfo().getFactory().getObjectSource().getObject(axesUnitIDs[i], 
									EnumDSSXMLObjectTypes.DssXmlTypeAttribute, false));
						}
					}
				}
				if(unitIDs!=null){
					SimpleList p2tUnits = p2tMetric.getUnits();
					p2tUnits.clear();
					for(int i=0;i<unitIDs.length;i++){
						if(unitIDs[i]!=null && unitIDs[i].trim().length()>0){
							p2tUnits.add(this.getSessionInfo().getFactory().getObjectSource().getObject(unitIDs[i], 
									EnumDSSXMLObjectTypes.DssXmlTypeAttribute, false));
						}
					}
				}
				
				getRWManipulator().addPercentToTotalMetric(this.getKey(), p2tMetric);
			}
	    }

		public void applyStyleByName(String styleName) throws WebBeanException {
			throw new UnsupportedOperationException("Apply Style By Name not supported");
		}

		private RWManipulation getRWManipulator() throws WebObjectsException, WebBeanException {
			RWInstance rwInstance = RWBeanImpl.this.getRWInstance();
			// Every edit in this class goes through this check; a missing instance is reported as
			// IllegalStateException.
			if(rwInstance == null) {
				throw new IllegalStateException("Could not obtain RWInstance from RWBean - bean not properly configured");
			}
			
			return rwInstance.getRWManipulator();
		}
		
		public void applyStyleByID(String styleID) throws WebObjectsException, WebBeanException {
			try {
				getRWManipulator().applyStyleByID(getName(), styleID);
			} catch (WebReportValidationException e) {
				throw new WebBeanException(e);
			} 
		}
		
		public WebGraphProperties getGraphProperties() throws WebBeanException, WebObjectsException {
			// Graph properties of the definition, without a slice.
			return RWBeanImpl.this.getRWInstance().getGraphObject(getKey()).getGraphProperties();
		}
		
		public WebProperties getProperties() {
			throw new UnsupportedOperationException();
		}
		
		public void setVisualizationViewMode(int mode) {
			try {
				// The definition's visualization mode changes only when settings exist and the
				// mode differs; checked exceptions are rethrown unchecked.
				WebVisualizationSettings vizSettings = getGridGraphDef().getVisualizationSettings();
				if( null != vizSettings && vizSettings.getMode() != mode )  {
					vizSettings.setMode(mode);
				}
				
			} catch (MSTRCheckedException e) {
				throw new MSTRUncheckedException(e);
			}
		}

		/**
		 * @see com.ralrerix.web.beans.ViewBeanImpl#getVisualizationViewMode()
		 */
		public int getVisualizationViewMode() {
			try {
				return getGridGraphDef().getVisualizationSettings().getMode();
			} catch (MSTRCheckedException e) {
				throw new MSTRUncheckedException(e);
			}
		}

		/**
		 * @see com.ralrerix.web.beans.ViewBeanImpl#setViewMode(int)
		 */
		public void setViewMode(int viewMode) {
			int gridDisplayMode = -1;
			boolean isPersist = false;
			// View mode 1 maps to grid display mode 1 without applying; 2 maps to 2 and 3 to 7,
			// both applied at once through the manipulator; any other mode is logged and rejected
			// before anything changes.
			switch (viewMode) {
			case 1:
				gridDisplayMode = 1;
				break;
			case 2:
				gridDisplayMode = 2;
				isPersist = true;
				break;
			case 3:
				gridDisplayMode = 7;
				isPersist = true;
				break;
			default:
				IllegalArgumentException exception = new IllegalArgumentException("Incorrect View Mode Specified");
	            Log.logger.logp(Level.WARNING, CLASSNAME, "setViewMode",
	                        "EXCEPTION", exception);
	            throw exception;
			}
			try {
				getGridGraphDef().setDisplayMode(gridDisplayMode);
				// Only modes 2 and 3 apply the change right away.
				if (isPersist) {
                    RWBeanImpl.this.getRWInstance().getRWManipulator().applyChanges();
                }
                
			} catch (MSTRCheckedException e) {
				throw new MSTRUncheckedException(e);
			}
		}

		public int getViewMode() {
			try {
				int dataDisplayMode = getGridGraphDef().getDisplayMode();
				// The helper converts the grid's display mode back to a view mode.
				return ViewDisplayModeHelper.display2ViewMode(dataDisplayMode);
			} catch (MSTRCheckedException mstre) {
				throw new MSTRUncheckedException(mstre);
			}
		}

		public String getViewName() throws WebBeanException {
			String viewName = null;
			try {
				RWGridGraphDef gridGraphDef = getGridGraphDef();
				viewName = gridGraphDef.getName();
			} catch (WebObjectsException woe) {
				throw new WebBeanException(woe);
			}
			return viewName;
		}

		public RWGridGraphDef getGridGraphDef() throws WebBeanException, WebObjectsException {
			// A missing instance, a name not found anywhere in the definition, or a unit that is
			// not grid/graph each throw MSTRUncheckedException.
			if(null == RWBeanImpl.this.getRWInstance()){
				throw new MSTRUncheckedException("Cannot complete method call because getRWInstance is null - please ensure object is in correct state");
			}
			RWUnitDef rwUnitDef = RWBeanImpl.this.getRWInstance().getDefinition().findUnitAnywhere(this.getName());
			if(null == rwUnitDef){
				throw new MSTRUncheckedException("Could not find RWUnitDef with ViewBean key " + getName());
			}else if(rwUnitDef.getType() != EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
				throw new MSTRUncheckedException("RWUnitDef " 
						+ this.getName() + " had unexpected type " 
						+ rwUnitDef.getType() + " instead of type " 
						+ 52);
			}
			return (RWGridGraphDef)rwUnitDef;
		}

		WebViewInstance getDefinitionViewInstance() {
			WebViewInstance viewInstance = null;
			try {
				RWGridGraphDef gridGraphDef = getGridGraphDef();
				viewInstance = gridGraphDef.getViewInstance();
			} catch (Exception e) {
			    // Any failure, checked or not, is rethrown as MSTRUncheckedException.
			    throw new MSTRUncheckedException(e);
			}
			return viewInstance;
		}

		public void eventPreprocessing(WebEvent event) {
			// If the grid is performing partial display only immediate children
			// are redisplayed. Sorting requires all children to be redisplayed.
			switch (event.getID()) {
			case EnumViewBeanEvents.VIEW_EVENT_ADD_TEMPLATE_UNIT:
			case EnumViewBeanEvents.VIEW_EVENT_REMOVE_TEMPLATE_UNIT:
			case EnumViewBeanEvents.VIEW_EVENT_REMOVE_METRIC:
			case EnumViewBeanEvents.VIEW_EVENT_ADD_METRIC:
				// For template unit and metric add or remove events, argument 4229 set to 1 turns
				// partial display off for the whole document; otherwise only this view's node is
				// marked updated.
				String isApplyChanged = event.getArgumentValue(4229);
				if("1".equals(isApplyChanged)){
	    			RWBeanImpl.this.disablePartialDisplay();
	    		}else{
	    			RWBeanImpl.this.addUpdatedNode(this.getName());
	    		}
	    		break;
	    	case EnumViewBeanEvents.VIEW_EVENT_CHANGE_VIEW_MODE:
				// A view mode change always turns partial display off.
				RWBeanImpl.this.disablePartialDisplay();
				break;
			default:
				break;
			}    	
		}
				
		void eventPostProcessing(boolean applyChanges) throws WebBeanException, WebObjectsException {
			String key = getName();
			// This view becomes a partial display unit unless it is already among the updated
			// nodes.
			if (RWBeanImpl.this.getUpdatedNodes() == null || !RWBeanImpl.this.getUpdatedNodes().contains(key)) {
                RWBeanImpl.this.addPartialDisplayUnit(key);
            }
	    	
		    // The unit is always added to the data settings.
		    RWBeanImpl.this.getRWInstance().getDataSettings().addUnit(key);
	
			// apply the change only in execution mode 2
			if (applyChanges) {
				// Changes are applied only when asked and the execution mode is 2.
				if (RWBeanImpl.this.getExecutionMode() == 2) {
                    getRWManipulator().applyChanges();
                }
			}
		}

		// Empty implementations for documents.
		void checkNeedToApplyOldStyleAndTemplateReady(String styleId)
				throws WebObjectsException {
		}

		void clearFilters() {
		}

		void disableSubtotalsCheckbox() throws WebBeanException,
				WebObjectsException {
		}

		void setShowSubtotalsCheckbox(boolean value) throws WebBeanException,
				WebObjectsException {
		}
		
		public void addQuickListGroup(String unitKeys, String elements, int delimIndex, int[] elemIncluded, String groupName)
		throws WebObjectsException, WebBeanException{
			try {
				getRWManipulator().addQuickListGroup(getKey(), unitKeys, elements, delimIndex, elemIncluded, groupName);
			} catch (WebReportValidationException e) {
				throw new WebBeanException(e);
			}
		}

		public void addQuickCalculationGroup(String unitKeys, String elements, int delimIndex, int[] elemIncluded, int delimSpan, String groupName)
		throws WebObjectsException, WebBeanException{
			try {
				getRWManipulator().addQuickCalculationGroup(getKey(), unitKeys, elements, delimIndex, elemIncluded, delimSpan, groupName);
			} catch (WebReportValidationException e) {
				throw new WebBeanException(e);
			}			
		}


	    void removeControl(WebTemplateUnit webTemplateUnit) throws WebObjectsException, WebBeanException{
			RWControl rwControl = webTemplateUnit.getControl();
			// Without a control nothing happens.
			if (null == rwControl) {
                return;
            }
			// The control's targets are added to partial display before the control is removed, so
			// they are redisplayed with the change.
			if( rwControl.getTargetCount() > 0){
				RWBeanImpl.this.addPartialDisplayUnits(rwControl.getTargets());
			}
			getGridGraphDef().removeControl(rwControl.getKey());
			
			return;
		}
		
		public WebFormat getFormat(int index){
			try {
				return getGridGraphDef().getFormat(index);
			} catch (WebBeanException woe_e) {
				throw new MSTRUncheckedException(woe_e);
			} catch (WebObjectsException e) {
				throw new MSTRUncheckedException(e);
			}
		}
		
		// OVERRIDE - We need to indicate redisplay to the DSS that the bean has changed
		public void setRedisplay() {
			super.setRedisplay();
			RWBeanImpl.this.addPartialDisplayUnit(getKey());
		}
		
		// OVERRIDE - We need to indicate partial update to the DSS that the bean has changed
		public void setPartialUpdate() {
			super.setPartialUpdate();
			RWBeanImpl.this.addUpdatedNode(getKey());
		}
				
		// For RW objects, place holder has a reference to the RWBean
		public RWBean getRWBean() {
			return RWBeanImpl.this;
		}
		
		public RWGridGraphObject getGridGraphObject() {
			// a definition view bean has no grid/graph object
			return null;
		}

		public WebDerivedElements getDerivedElements(WebAttribute attribute) throws WebObjectsException, WebBeanException {
			// The attribute's template unit target is cast to WebTemplateAttribute to read its
			// derived elements.
			WebDerivedElements unitDeriveds = ((WebTemplateAttribute) this.getTemplate().getTemplateUnit(attribute).getTarget()).getDerivedElements();
			return unitDeriveds;
		}

		void changeDerivedMetricAggFromBase(String attributeKey, int aggType, String formula, Boolean allowResultAggregation) throws 	WebObjectsException, WebBeanException {
		}

		// Restricts population for attributes that are not on the template
		public void populateObject(WebObjectInfo objectInfo) throws WebBeanException {
			try {
				// Population is skipped for an attribute that is among the data set's user
				// attributes; a WebObjectsException here moves on to the next check.
				if (getGridGraphDef() != null && getGridGraphDef().getDataSet() != null) {
					RWUserAttributes userAttributes = getGridGraphDef().getDataSet().getUserAttributes();
					if (userAttributes != null && userAttributes.get(objectInfo.getID()) != null) {
						return;
					}
				}
			} catch (WebObjectsException e) {
				//Swallowing the webobjects exception, retry flow for non RW objects
			}
			try {
				// An object of type 12 whose working-set state lacks bit value 0x100 is also
				// skipped; lookup failures are ignored and the inherited population runs.
				if (objectInfo.getType() == 12
						&& (getViewInstance().getWorkingSet().getObject(objectInfo.getID(), objectInfo.getType()).getState() & 0x100) == 0) {
					return;
				}
			} catch (IllegalArgumentException | WebObjectsException e) {
			}
			super.populateObject(objectInfo);
		}
		
		public boolean usePageAxisForGrandTotal() {
			return true;
		}
	}

	/**
	 * SAX handler that reads back what saveXMLState wrote: depth 1 is the bean element, depth 2
	 * the rwb element, and depth 3 its children.
	 */
	private class StateHandler extends AbstractHandler {
		private static final String CLASSNAME = "com.ralrerix.web.beans.RWBeanImpl$StateHandler";
		private boolean resetExprs = false;

		@Override
		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
            // The bean type must be rwb; the bean switches to stale and then pushes base, which
            // the matching end element or a parse error pops again.
            if ((depth == 1) && "bean".equals(localName)) {
                checkBeanType(attributes, "rwb");

                // the state of rw beans is restored differently from the other
                // types, so the bean is marked stale at this point
                setTransitionStale();
                setTransitionBase();
            } else if ((depth == 2) && "rwb".equals(localName)) {
                // Defaults when an attribute is absent: expiration -1, execution mode 1, flags 0,
                // layout key empty, polling frequency 250, max wait 3 * 60 * 1000 = 180000, last
                // prompt in inbox true, last prompt child false.
                checkHowMuchState(attributes);
                setObjectID(attributes.getValue("did"));
                setObjectName(attributes.getValue("n"));
                setExpiration(attributes.getIntValue("et", -1));
                setSaveToInbox(attributes.getBoolValue("sti"));

                _updateDSCaches = EnumTriStateIndicator
                        .mapFromInt(attributes.getIntValue("updDSC"));

                // The mode and flags go straight into the fields, without the setters' cache
                // clearing.
                execMode = attributes.getIntValue("em", 1);
                _executionFlags = attributes.getIntValue("ef", 0);
                _curLayoutKey = attributes.getStrValue("curLayout", "");

                // the message ID may be absent
                setMessageID(attributes.getStrValue("mid", null));

                // Visualization mode
                String visualizationViewModeString = attributes.getValue(ATT_VISUALIZATION_MODE);
                if (StringUtils.isNotEmpty(visualizationViewModeString)) {
                    _visualizationViewMode = Integer.valueOf(visualizationViewModeString);
                }
                
                isNewAnalysis = attributes.getBoolValue(ATT_NEW_ANALYSIS);
                // Polling frequency and max wait go through the setters, which clear the state
                // cache when they change.
                setPollingFrequency(attributes.getIntValue("pf", 250));
                setMaxWait(attributes.getIntValue("mw", 3 * 60 * 1000));

                // Partial display is turned on only when the attribute is present and true; its
                // keys are joined with char 30.
                if (attributes.getBoolValue(ATT_PARTIAL_DISPLAY_ENABLED, false)) {
                    _partialDisplayFlag = true;
                    restorePartialDisplayKeys(attributes.getStrValue(ATT_PARTIAL_DISPLAY_KEYS, null));
                }

                _lastPromptMsgID = attributes.getStrValue("lpmid", null);
                _lastPromptMsgInInbox = attributes.getBoolValue("lpmidin", true);
                _isLastPromptMsgChild = attributes.getBoolValue("lpmidc", false);
                
                _displayName = attributes.getStrValue("disp_n", null);

                setJsonMode(attributes.getBoolValue("jm"));
                
                setSaveFolderId(attributes.getStrValue("saveFolderId", null));
            } else if ((depth == 3) && "it".equals(localName)) {
                try {
                	// The it element is handed to the source, which reads the instance's state
                	// from the same parser.
                	setRWInstanceInternal(getRWSource().getInstanceFromState(parser, uri, localName, qName, attributes));
                } catch (com.ralrerix.web.objects.WebObjectsException e) {
                    throw new SAXException(e);
                }
            } else if ((depth == 3) && TAG_EXPBEAN_STATE.equals(localName)) {
                if (!resetExprs) {
                    resetExprs = true;
                }

                String key = attributes.getStrValue("key");
                // Each exp_bean is recreated through createVieExpressionBean, which needs the
                // instance restored from the it element written before it; failures are logged and
                // that bean is skipped.
                int type = attributes.getIntValue("type");
                try {
                    createVieExpressionBean(key, type).restoreState(parser, uri, localName, qName, attributes);
                } catch (WebObjectsException wObjExp) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "doStartElement", "error when trying to get RW node for expression bean.",
                            wObjExp);
                } catch (WebBeanException wbe) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "doStartElement", "error when trying to get RW node for expression bean.",
                            wbe);
                }
            } else if ((depth == 3) && "pb".equals(localName)) {
                // Prompts Bean
                ((PromptsBeanImpl) getPromptsBean()).handleEmbedded(parser, localName, attributes);
            }
        }

		@Override
		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
            if ("bean".equals(localName) && depth == 1) {
            	// Closing the bean pops the base transition, leaving the stale one current, and
            	// adjusts data settings for the restored instance.
            	revertFromTransitionBase();

                initDataSettings();
            }
        }

		@Override
		public void error(SAXParseException exception) throws SAXException {
			// Parse errors also pop the base transition so the stack stays balanced before the
			// inherited handling runs.
			revertFromTransitionBase();
			super.error(exception);
		}
		
		@Override
		public void fatalError(SAXParseException exception) throws SAXException {
			// Same as error: the base transition is popped before the inherited handling runs.
			revertFromTransitionBase();
			super.fatalError(exception);
		}
	}
	
}
