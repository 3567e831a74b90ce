/*
 * Models a subscription's document content. The target's subtype decides whether it is treated as
 * an RW document or an ordinary document, and that choice routes instance creation, re-attachment,
 * refresh and result flags to either the factory's RW source or its document source. Export
 * settings are built lazily and cached. They are filled from parsed extendable_parameter XML and
 * written back into XML by addExtParameter, with the current format mode translated into an export
 * mode and a range. The status-dependent queries hasPageBy and isMultiLayout answer true while the
 * instance is not yet ready.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupBys;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWSource;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.EnumDSSXMLDocResultFlags;
import com.ralrerix.webapi.EnumDSSXMLElementType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.xml.sax.SAXException;

/**
 * This implementation class is the model used to represent an Document.
 */
class WebIServerSubscriptionContentDocumentImpl extends
		WebIServerSubscriptionContentResultSetImpl implements
		WebSubscriptionContentDocument {

	/**
	 * Used as the source class name in this class's log calls.
	 */
	private static final String CLASS_NAME = "com.ralrerix.web.objects.WebIServerSubscriptionContentDocumentImpl";
	/**
	 * Cached export settings, built by getExportSettings and rebuilt when _clearExportSettings is
	 * set; shared by addExtParameter, the SAX handler and getFormatModeFromExportSettings.
	 */
	private RWExportSettingsImpl exportSettings = null;

	/**
	 * Constructor.
	 * 
	 * @param os
	 *            The objects factory in which this object is contained
	 * @param id
	 *            The ID of the model
	 * @param sub
	 *            the subscription object
	 */
	WebIServerSubscriptionContentDocumentImpl(WebObjectsFactory os, String id,
			WebSubscription sub) {
		super(os, id, sub);
	}

	/**
	 * Constructor.
	 * 
	 * @param os
	 *            The objects factory in which this object is contained
	 * @param info
	 *            The ObjectInfo to create model from
	 * @param sub
	 *            the subscription object
	 */
	WebIServerSubscriptionContentDocumentImpl(WebObjectsFactory os,
			WebObjectInfo info, WebSubscription sub) {
		super(os, info, sub);
	}

	/**
	 * Re-Prompt the report when it is executed (cause prompts to be displayed
	 * again if the report is prompted)
	 */
	public void reprompt() throws WebObjectsException {
		// RW documents are refreshed through their manipulator with the extra flag, ordinary
		// documents through the factory's document source by message ID; in both branches nothing
		// happens when no instance is held.
		if (isRWD()) {
			RWInstance inst = (RWInstance) getResultSetInstance();

			if (inst != null) {
				RWManipulationImpl manip = (RWManipulationImpl) inst
						.getRWManipulator();

				// add the reprompt execution flag
				int flags = manip.getExecutionFlags();
				// OR keeps every existing execution flag and adds only the highest bit.
				flags |= 0x80000000;
				manip.setExecutionFlags(flags);

				// The refreshed instance replaces the held one, so later calls work on the
				// reprompted result.
				setResultSetInstance((WebResultSetInstanceImpl) manip
						.refresh(true));

			}

		} else {
			WebDocumentInstanceImpl docInst = (WebDocumentInstanceImpl) getResultSetInstance();

			if (docInst != null) {
				// refresh instance
				setResultSetInstance((WebResultSetInstanceImpl) _factory
						.getDocumentSource().refresh(docInst.getMessageID(),
								true));

			}

		}
	}

	protected int getTargetType() {
		return EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition;
	}

	/**
	 * Re-attaches to an existing execution by msgID; only ordinary documents can get the
	 * DssXmlDocResultStatusOnlyIfNotReady flag, and RW instances are returned without result
	 * flags.
	 */
	WebResultSetInstanceImpl getInstanceFromMessage(boolean setFlags)
			throws WebObjectsException {
		CommonDocumentInstanceImpl rsImpl = null;
		try {
			if (!isRWD()) {
				WebDocumentSource docSource = _factory.getDocumentSource();
				rsImpl = (CommonDocumentInstanceImpl) docSource
						.getInstance(msgID);

				if (setFlags) {
					rsImpl.setResultFlags(EnumDSSXMLDocResultFlags.DssXmlDocResultStatusOnlyIfNotReady);
				}
			} else {
				rsImpl = (RWInstanceImpl) _factory.getRWSource().getInstance(
						msgID);
			}
			return rsImpl;
		} finally {
		}
	}

	/**
	 * Touches only ordinary documents and expects getResultSetInstance to be non-null, since it is
	 * used without a check.
	 */
	void setResultFlagsOnInstanceFromMessage() throws WebObjectsException {
		// If document type
		if (!isRWD()) {
			WebResultSetInstanceImpl rsInst = getResultSetInstance();
			rsInst.setResultFlags(EnumDSSXMLDocResultFlags.DssXmlDocResultStatusOnlyIfNotReady);
		}
	}

	/**
	 * Returns whether the target's subtype is that of an RW document; logs a
	 * warning and returns false if the subtype can't be read.
	 */
	private boolean isRWD() {
		// Re-read on every call; if the subtype cannot be read the result stays false, so callers
		// fall into the ordinary-document paths.
		boolean isRWD = false;
		try {
			isRWD = (getTarget().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument);
		} catch (WebObjectsException ex) {
			Log.logger
					.logp(Level.WARNING, CLASS_NAME, "isRWD",
							"Error getting content's object subtype");
		}
		return isRWD;
	}

	WebResultSetInstanceImpl getNewResultSetInstance()
			throws WebObjectsException {
		// The fixed prompt answer is passed to either source only when it is non-empty and
		// is751ServerVersion holds for the current session.
		String fixedPromptAnswer = getFixedPromptAnswer();
		CommonDocumentInstanceImpl newDocInst = null;
		if (isRWD()) {
			RWSource source = _factory.getRWSource();
			if (!StringUtils.isEmpty(fixedPromptAnswer)
					&& subPromptHelper.is751ServerVersion(_factory
							.getIServerSession())) {
				source.setPromptAnswer(fixedPromptAnswer);
			}
			// The RW branch creates the instance from the target's ID, while the document branch
			// below uses this content's own getID().
			newDocInst = (RWInstanceImpl) source.getNewInstance(getTarget()
					.getID(), 16);
		} else {
			WebDocumentSource docSource = _factory.getDocumentSource();
			// The current flags are saved so the finally block can restore them, keeping the
			// temporary flags and prompt answer from remaining on the factory's document source
			// after this call, even if creation throws.
			int flag = docSource.getExecutionFlags();
			try {
				if (!StringUtils.isEmpty(fixedPromptAnswer)
						&& subPromptHelper.is751ServerVersion(_factory
								.getIServerSession())) {
					docSource.setPromptAnswer(fixedPromptAnswer);
				}
				docSource.setExecutionFlags(131073);
				newDocInst = (CommonDocumentInstanceImpl) docSource
						.getNewInstance(getID());
				final int flags = 33554432;
				newDocInst.setResultFlags(flags);
			} finally {
				docSource.setExecutionFlags(flag);
				// The prompt answer is cleared even when none was set in this call.
				docSource.setPromptAnswer("");
			}
		}
		return newDocInst;
	}

	/**
	 * Unlike isRWD, this populates the target first and turns a missing target or any read error
	 * into an unchecked exception instead of defaulting.
	 */
	public int getContentType() {
		int result = 0;
		try {
			if (getTarget() == null) {
				throw new MSTRUncheckedException(
						"Content does not refer to a WebObjectInfo - cannot determine whether RW document or ordinary document");
			}
			if (!getTarget().isPopulated()) {
				getTarget().populate();
			}

			result = (getTarget().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument) ? EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT
					: EnumWebSubscriptionContentTypes.CONTENT_TYPE_DOCUMENT;
		} catch (WebObjectsException we) {
			throw new MSTRUncheckedException(we);
		}

		// The check avoids building the log arguments when FINE logging is off.
		if (Log.logger.isLoggable(Level.FINE)) {

			Log.logger
					.logp(Level.FINE, CLASS_NAME, "getContentType",
							"Property value", String.valueOf(result));

		}
		return result;
	}

	/**
	 * Keeps format 3 when there is no session, the preferences manager is not configured, or the
	 * lookup fails (a warning is logged); otherwise the scheduledRWDFormat value is mapped by
	 * mapPreferenceToFormatType.
	 */
	int getDefaultFormatFromPreference() {
		int defaultFormat = 3;

		Preferences prefs = null;
		WebIServerSession session = _factory.getIServerSession();
		if (session != null) {
			PreferencesMgr prefmgr = PreferencesMgr.getInstance();
			try {
				if (prefmgr.isConfigured()) {
					prefs = prefmgr.getUserPreferences(session);
				}
			} catch (PreferencesException e) {
				Log.logger
						.logp(Level.WARNING,
								"com.ralrerix.web.objects.WebIServerSubscriptionContentDocumentImpl",
								"getDefaultFormatFromPreference",
								"Error while obtaining the preference value for default format for documents in history list subscriptions :"
										+ e.getLocalizedMessage());
			}
		}

		if (prefs != null) {
			// note - this call uses String ids to identify preferences and
			// choices
			defaultFormat = mapPreferenceToFormatType(prefs
					.getValue("scheduledRWDFormat"));
		}

		return defaultFormat;
	}

	@Override
	boolean isDefaultFormatSpecifiedInPreference() {
		// delivery mode 16 always counts as specified
		if (_subscription.getDeliveryMode().getMode() == EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_INBOX) {
			return true;

		}
		return super.isDefaultFormatSpecifiedInPreference();
	}

	/**
	 * "1" gives 4, "2" gives 8, anything else, including null, gives 3; the literal is the
	 * receiver, so a null value cannot throw.
	 */
	private int mapPreferenceToFormatType(String prefVal) {
		int defaultFormat = 3;

		if ("1".equalsIgnoreCase(prefVal)) {
			defaultFormat = 4;
		} else if ("2".equalsIgnoreCase(prefVal)) {
			defaultFormat = 8;
		}

		return defaultFormat;
	}

	/**
	 * Writes an extendable_parameter element only for RW documents that have a format; a
	 * WebObjectsException is swallowed, so the XML then simply lacks the element.
	 */
	void addExtParameter(WebXMLBuilder xmlBuilder) {
		try {
			if (getTarget().getSubType() != EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument) {
				return;
			}
			if (getFormat() == null) {
				return;
			}

			RWExportSettingsImpl exportSettings = getExportSettings();
			if (exportSettings != null) {
				// Mode and range are recomputed from the current format mode on every call, so the
				// cached settings follow later format-mode changes.
				exportSettings.setMode(getExportMode());
				exportSettings.setRange(getRange());
				xmlBuilder.addChild("extendable_parameter");
				// The export mode passed on is the server format mapped from the format type, not
				// the value from getExportMode.
				int exportMode = WebIServerSubscriptionContentFormatsFactory
						.mapToIServerFormat(getFormat().getType());
				RWExportHelperImpl.buildExportExtParam(exportSettings,
						_factory, exportMode, xmlBuilder);
				xmlBuilder.closeElements("extendable_parameter", true);
			}
		} catch (WebObjectsException e) {
			// NO-OP
		}

	}

	/**
	 * Current page and current window give 1; all pages, all pages separated and current layout
	 * give 0; any other format mode gives -1.
	 */
	private int getExportMode() {
		int mode = -1;
		switch (getFormatMode()) {
		case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_PAGE:
		case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_WINDOW:
			mode = 1;
			break;
		case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_ALL_PAGES:
		case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_ALL_PAGES_SEPARATED:
		case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_LAYOUT:
			mode = 0;
			break;
		default:
			break;
		}

		return mode;
	}

	/**
	 * Pairs differ from getExportMode: current window gives range 0 and current layout gives range
	 * 1, so current window yields mode 1 with range 0.
	 */
	private int getRange() {
		int range = -1;
		switch (getFormatMode()) {
		case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_PAGE:
		case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_LAYOUT:
			range = 1;
			break;
		case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_ALL_PAGES:
		case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_ALL_PAGES_SEPARATED:
		case EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_WINDOW:
			range = 0;
			break;
		default:
			break;
		}

		return range;
	}

	/**
	 * Created from iServerFormatType on first use or when _clearExportSettings is set; clearing
	 * the flag afterwards makes later calls reuse the same object.
	 */
	public RWExportSettingsImpl getExportSettings() {
		if (exportSettings == null || _clearExportSettings) {
			exportSettings = RWExportSettingsFactory.getInstance()
					.createNewExportSettingsByExportFormat(iServerFormatType,
							_factory.getIServerSession(), null);
			_clearExportSettings = false;
		}
		return exportSettings;
	}

	void handleExportSettings(SAXSupport support) {
		// The handler is not stored; constructing it with the parser is all this method does.
		new ExportSettingsExtParameterHandler(support);
	}

	private class ExportSettingsExtParameterHandler extends AbstractHandler {

		ExportSettingsExtParameterHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String namespaceURI, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			// Only extendable_parameter start tags are handled, and the export settings read their
			// values from the parser.
			if (localName.equals("extendable_parameter")) {
				getExportSettings().handleExtendableParameters(parser, attrs);
			}
		}

		protected void doEndElement(String namespaceURI, String localName,
				String qName) throws SAXException {
		}
	}

	/**
	 * Settings mode 0 to 3 map to all pages, current page, current window and current layout; any
	 * other mode keeps the default delivery mode.
	 */
	protected int getFormatModeFromExportSettings() {
		int mode = EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_DEFAULT;
		switch (getExportSettings().getMode()) {
		case 0:
			mode = EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_ALL_PAGES;
			break;
		case 1:
			mode = EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_PAGE;
			break;
		case 2:
			mode = EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_WINDOW;
			break;
		case 3:
			mode = EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_LAYOUT;
			break;
		}
		return mode;
	}

	/**
	 * Not ready gives true and ordinary documents give false; an RW document has a page-by when a
	 * level-1 group-by's current element is unset or is not the All element.
	 */
	public boolean hasPageBy() throws WebObjectsException {
		if (!isStatusReady()) {
			return true;
		} else if (!isRWD()) {
			return false;
		}
		boolean hasPageby = false;
		RWDefinition definition = null;

		definition = ((RWInstance) getResultSetInstance()).getDefinition();
		if (definition != null) {
			RWGroupBys groupbys = definition.getGroupBys();
			if (groupbys != null) {
				for (int i = 0; i < groupbys.size(); i++) {

					RWGroupBy groupby = groupbys.get(i);
					// For example, a level-1 group-by whose current element is All does not count,
					// but one with no current element does.
					if (groupby.getLevel() == 1
							&& (groupby.getUnit().getElements()
									.getCurrentElement() == null || groupby
									.getUnit().getElements()
									.getCurrentElement().getType() != EnumDSSXMLElementType.DssXmlElementAll)) {
						hasPageby = true;
						break;
					}
				}
			}
		}
		return hasPageby;
	}

	void setDelimiterOnContentFormat() {
		// do nothing
	}

	/**
	 * Once ready, flash is decided by the instance's visualization settings or its document
	 * properties' view or export mode; before that, only from the target.
	 */
	protected boolean isFlashAvailable() throws WebObjectsException {
		RWInstance resultSetInstance = (RWInstance) getResultSetInstance();
		if (resultSetInstance == null) {
			return false;
		}
		if (isStatusReady()) {

			if (WebIServerSubscriptionContentHelper
					.isObjectInFlashVisualizationMode(resultSetInstance
							.getVisualizationSettings())) {
				return true;
			} else {
				WebPropertyGroup propertyGroup = resultSetInstance
						.getDocumentProperties();
				return WebIServerSubscriptionContentHelper
						.isRWFlashViewModeEnabled(propertyGroup)
						|| WebIServerSubscriptionContentHelper
								.isRWFlashExportModeEnabled(propertyGroup);
			}

		} else {
			return WebIServerSubscriptionContentHelper.isFlashSupported(null,
					getTarget());
		}
	}

	@Override
	void handleWindowSetting(AttributesXt attrs) throws SAXException {
		// NOOP
	}

	public boolean isMultiLayout() throws WebObjectsException {
		if (!isStatusReady()) {
			// if status is not ready default to returning true
			return true;
		} else if (!isRWD()) {
			return false;
		}
		boolean isMultiLayout = false;
		RWDefinition definition = null;

		definition = ((RWInstance) getResultSetInstance()).getDefinition();
		if (definition != null) {
			// Both the multi-layout flag and more than one layout are needed, so a multi-layout
			// definition with one layout gives false.
			isMultiLayout = definition.isMultiLayout()
					&& definition.getLayoutCount() > 1;
		}
		return isMultiLayout;
	}
}
