package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWUnitDef;
import java.util.StringTokenizer;

/**
 * <code>RWEventHandlerImpl</code> is the event handler of the RWBean.
 * It is passed the request keys for events, and then performs the necessary
 * action/update on its contained object, the RWBean.
 * 
 * 
 * @see RWBeanImpl
 */
class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents {

	private static final String[] KEYED_PROPERTY_TITLES = {"nodeKey", "parameterSet", "parameterName", "parameterValue"};

	private static final String[] PROPERTY_TITLES = {"parameterSet", "parameterName", "parameterValue"};

	private static final String[] DERIVED_METRIC_TITLES = {"dataSetID", "metricID"};

	private static final String[] DERIVED_ATTRIBUTE_TITLES = {"datasetID", "attrID"};

	private static final String CLASSNAME = "com.ralrerix.web.beans.RWEventHandlerImpl";
	
	private RequestKeys keys = null;

	private boolean partialDisplayEvent = false;

	// Separator between the unit keys in a node ID argument
	static final String ID_SEPARATOR = "\u001e";

	private static final String ANALYTICAL_ENGINE_PROPERTIES = "AnalyticalEngineProperties";

	private static final String REMOVE_MISSING_UNITS = "RemoveMissingUnits";

	private static final String SINGLE_SOURCE_GRID = "SingleSourceGrid";

	private static final String VLDB_SELECT = "VLDB Select";

	private static final String MCE_JOIN = "MCE Join To Get Data Combination";

	/**
	 * This array has four entries, matching the four KEYED_PROPERTY_TITLES rather than the three
	 * PROPERTY_TITLES.
	 */
	private static final boolean[] INHERIT_PARAMETERS = {true, true, true, false};


	@Override
	public boolean processRequest(RequestKeys keys) throws WebException {
		boolean result = false;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "processRequest"); //$NON-NLS-1$
			}
			
			// The keys are kept in a field so the handlers can read further request values besides
			// the event arguments.
			this.keys = keys;
			RWBeanImpl rw = (RWBeanImpl) getWebComponent();

			// This check runs before the RequestKeys check and before setObjectBean, because both
			// later steps need a bean.
			if (rw == null) {
				WebException ex = new WebException(
						"Null RWBean attached with the event handler");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", "EXCEPTION", 
						ex); 

				throw ex;
			}

			// The bean is attached before keys are validated, so it stays set even when a null
			// keys object causes a throw.
			setObjectBean(rw);

			if (keys == null) {
				WebException ex = new WebException(
						"Illegal Argument: Null RequestKeys object.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", "EXCEPTION", 
						ex); 

				throw ex;
			}

			WebEvent webEvent = getWebEvent(keys);

			// A request that carries no recognized event is not an error. It returns false and
			// leaves the bean and partial display state unchanged.
			if (webEvent == null) {
				return result;
			}

			// Check the required arguments:
			GenericWebEvent genEvent = (GenericWebEvent) webEvent;
			// Required arguments are checked before dispatch, so handlers can read them without
			// their own presence checks.
			genEvent.validateRequiredArguments();
			int eventID = webEvent.getID();
			
			// A missing "partialUpdate" key parses as false, so partial display is disabled unless
			// the request asks for it with "true".
			partialDisplayEvent = Boolean.parseBoolean(keys.getValue("partialUpdate"));

			switch (eventID) {

				case 2048001: {
					result = handleExecuteEvent(rw, webEvent);
				}
					break;

				case 2048002: {
					result = handleAddGroup(rw, webEvent);
				}
					break;

				case 2048003: {
					result = handleAddText(rw, webEvent);
				}
					break;

				case 2048004: {
					result = handleRemoveObject(rw, webEvent);
				}
					break;

				case 2048005: {
					result = handleMoveObject(rw, webEvent);
				}
					break;

				case 2048006: {
					result = handleSaveAs(rw, webEvent);
				}
					break;

				case 2048007: {
					result = handleAddDataSet(rw, webEvent);
				}
					break;

				case 2048008: {
					result = handleRemoveDataSet(rw, webEvent);
				}
					break;

				case 2048009: {
					// Do not allow this when the feature is turned off
					if (rw.getFeaturesManager().isFeatureAvailable("grid-graph-formatting")) {
						result = handleSetUnitProps(rw, webEvent);
					}
				}
					break;

				case 2048010: {
					result = handleMoveGroup(rw, webEvent);
				}
					break;

				case 2048011: {
					result = handleRemoveGroup(rw, webEvent);
				}
					break;

				case 2048013: {
					result = handleEditText(rw, webEvent);
				}
					break;

				case 2048014: {
					result = handleApplyNow(rw, webEvent);
				}
					break;

				case 2048015: {
					result = handleAddSubsection(rw, webEvent);
				}
					break;

				case 2048016: {
					result = handleRemoveSubsection(rw, webEvent);
				}
					break;

				case 2048017: {
					result = handleAddTemplate(rw, webEvent);
				}
					break;

				case 2048018: {
					result = handleAddImage(rw, webEvent);
				}
					break;

				case 2048019: {
					result = handleEditImage(rw, webEvent);
				}
					break;

				case 2048020: {
					result = handleSorts(rw, webEvent);
				}
					break;

				// This case and the other schedule, subscription and cancel cases return directly
				// instead of breaking, which skips the partial display reset below.
				case 2048023: {
					result = handleSaveSchedule(rw, webEvent);
				}
					return result;

				case 2048024: {
					result = handleSaveEmailSubscription(rw, webEvent);
				}
					return result;

				case 2048025: {
					result = handleInitializeFromSchedule(rw, webEvent);
				}
					return result;

				case 2048026: {
					result = handleInitializeFromSubscription(rw, webEvent);
				}
					return result;

				case 2048027: {
					result = handleCancelRequest(rw, webEvent);
				}
					return result;

				case 2048028: {
					result = handleCancelRepromptRequest(rw, webEvent);
				}
					return result;

				case 2048029: {
					result = handleSetCurrentGroupByElement(rw, webEvent);
				}
					break;

				case 2048030: {
					result = handleRefresh(rw, webEvent);
				}
					break;

				case 2048031: {
					result = handleAddLine(rw, webEvent);
				}
					break;

				case 2048032: {
					result = handleSetViewProps(rw, webEvent);
				}
					break;

				// Both event IDs share one handler, so any change to handleSetRWProps affects
				// both.
				case 2048033: 
				case 2048091: {
					result = handleSetRWProps(rw, webEvent);
				}
					break;

				case 2048034: {
					result = handleSetAsDefaultProperties(rw, webEvent);
				}
					break;

				case 2048035: {
					result = handleCopyFormatting(rw, webEvent);
				}
					break;

				case 2048036: {
					result = handleCopyObject(rw, webEvent);
				}
					break;

				case 2048037: {
					result = handleEditLine(rw, webEvent);
				}
					break;

				case 2048038: {
					result = handleSaveToInbox(rw, webEvent);
				}
					break;

				case 2048039: {
					result = handleSetDefaultDataSet(rw, webEvent);
				}
					break;

				case 2048040: {
					result = handleAddUserDerivedMetric(rw, webEvent);
				}
					break;

				case 2048041: {
					result = handleEditDerivedMetric(rw, webEvent);
				}
					break;

				case 2048042: {
					result = handleRemoveDerivedMetrics(rw, webEvent);
				}
					break;

				case 2048043: {
					result = handleAddShape(rw, webEvent);
				}
					break;

				case 2048044: {
					result = handleEditShape(rw, webEvent);
				}
					break;

				case 2048045: {
					result = handleCopyToClipboard(rw, webEvent);
				}
					break;

				case 2048046: {
					result = handleCutToClipboard(rw, webEvent);
				}
					break;

				case 2048047: {
					result = handlePasteFromClipboard(rw, webEvent);
				}
					break;

				case 2048048: {
					result = handleDetailsSorts(rw, webEvent);
				}
					break;

				case 2048049: {
					result = handleSortsClear(rw, webEvent);
				}
					break;

				case 2048050: {
					result = handleRevertToFormatDefaults(rw, webEvent);
				}
					break;

				case 2048051: {
					result = handleFixState(rw, webEvent);
				}
					break;

				case 2048055: {
					result = handleAddDataSetTemplate(rw, webEvent);
				}
					break;

				case 2048056: {
					result = handleSetPageByStyle(rw, webEvent);
				}
					break;

				case 2048057: {
					result = handleSetNextCurrentGroupByElement(rw, webEvent);
				}
					break;

				case 2048058: {
					result = handleSaveFileSubscription(rw, webEvent);
				}
					return result;

				case 2048059: {
					result = handleSavePrintSubscription(rw, webEvent);
				}
					return result;

				case 2048060: {
					result = handleFormatDerivedMetric(rw, webEvent);
				}
					break;

				case 2048061: {
					result = handleSetExecutionMode(rw, webEvent);
				}
					break;

				case 2048062: {
					result = handleSetExportSettings(rw, webEvent);
				}
					break;

				case 2048063: {
					result = handleChangeDataSet(rw, webEvent);
				}
					break;

				case 2048064: {
					result = handleToggleThresholds(rw, webEvent);
				}
					break;

				case 2048065: {
					result = handleSetVisualizationMode(rw, webEvent);
				}
					break;

				case 2048066: {
					result = handleSetVisualizationProperties(rw, webEvent);
				}
					break;

				case 2048067: {
					result = handleSetControlTargets(rw, webEvent);
				}
					break;

				case 2048068: {
					result = handleAddControl(rw, webEvent);
				}
					break;

				case 2048069: {
					result = handleSetControlSource(rw, webEvent);
				}
					break;

				case 2048070: {
					result = handleAddPanelStack(rw, webEvent);
				}
					break;

				case 2048072: {
					result = handleAddPanel(rw, webEvent);
				}
					break;

				case 2048074: {
					result = handleRemovePanel(rw, webEvent);
				}
					break;

				case 2048076: {
					result = handleSetCurrentPanel(rw, webEvent);
				}
					break;

				case 2048078: {
					result = handleMovePanel(rw, webEvent);
				}
					break;

				case 2048079: {
					result = handleSetControlStyle(rw, webEvent);
				}
					break;

				case 2048080: {
					result = handleSetControlType(rw, webEvent);
				}
					break;

				case 2048081: {
					result = handleSetControlMultiSelect(rw, webEvent);
				}
					break;

				case 2048082: {
					result = handleApplyGraphControlAction(rw, webEvent);
				}
					break;

				case 2048083: {
					result = handleSetControlShowAll(rw, webEvent);
				}
					break;

				case 2048084: {
					result = handleSetControlCurrentElements(rw, webEvent);
				}
					break;

				case 2048085: {
					result = handleAddControlToGrid(rw, webEvent);
				}
					break;

				case 2048086: {
					result = handleSetControlAllAlias(rw, webEvent);
				}
					break;

				case 2048087: {
					result = handleAddDataSetAndTemplate(rw, webEvent);
				}
					break;

				case 2048088: {
					result = handlePopulateTemplateFromDataset(rw, webEvent);
				}
					break;

				case 2048089: {
					result = handleSetControlMouseOverAction(rw, webEvent);
				}
					break;

				case 2048090: {
					result = handleSetGridGraphDisplayMode(rw, webEvent);
				}
					break;

				case 2048092: {
					result = handleSetControlAutoSync(rw, webEvent);
				}
					break;

				case 2048093: {
					result = handleSetCurrentLayout(rw, webEvent);
				}
					break;

				case 2048094: {
					result = handleAddLayout(rw, webEvent);
				}
					break;

				case 2048095: {
					result = handleMoveLayout(rw, webEvent);
				}
					break;

				case 2048096: {
					result = handleRemoveLayout(rw, webEvent);
				}
					break;

				case 2048097: {
					result = handleAddHtmlContainer(rw, webEvent);
				}
					break;

				case 2048098: {
					result = handleAddHyperLink(rw, webEvent);
				}
					break;

				case 2048099: {
					result = handleEditHyperLink(rw, webEvent);
				}
					break;

				case 2048104: {
					result = handleImportDocument(rw, webEvent);
				}
					break;

				case 2048105: {
					result = handleDatasetJoinMode(rw, webEvent);
				}
					break;

				case 2048106: {
					result = handleSetFilterDetailsFormatting(rw, webEvent);
				}
					break;

				case 2048107: {
					result = handleChangeTemplateOrigin(rw, webEvent);
				}
					break;

				case 2048108: {
					result = handleSetViewMediaSettings(rw, webEvent);
				}
					break;

				case 2048110: {
					result = handleIncrementalFetch(rw, webEvent);
				}
					break;

				case 2048111: {
					result = handleIncrementalFetchSettings(rw, webEvent);
				}
					break;

				case 2048112: {
					result = handleEditHyperLinks(rw, webEvent);
				}
					break;

				case 2048113: {
					result = handleClearHyperLinks(rw, webEvent);
				}
					break;

				case 2048114: {
					result = handleSetControlShowTotal(rw, webEvent);
				}
					break;

				case 2048115: {
					result = handleSetControlTotalPosition(rw, webEvent);
				}
					break;

				case 2048116: {
					result = handleDuplicatePanelStack(rw, webEvent);
				}
					break;

				case 2048117: {
					result = handleDuplicatePanel(rw, webEvent);
				}
					break;

				case 2048118: {
					result = handleReorderControlGroupBy(rw, webEvent);
				}
					break;

				case 2048119: {
					result = handleGridIncrementalFetch(rw, webEvent);
				}
					break;

				case 2048120: {
					result = handleRemoveControlFromGrid(rw, webEvent);
				}
					break;

				case 2048121: {
					result = handleNumberFormat(rw, webEvent);
				}
					break;

				case 2048122: {
					result = handleSetControlDataFilterMode(rw, webEvent);
				}
					break;

				case 2048123: {
					result = handleGridDrill(rw, webEvent);
				}
					break;

				case 2048124: {
					result = handleSortGrid(rw, webEvent);
				}
					break;

				case 2048125: {
					result = handlePivotWithinTemplate(rw, webEvent);
				}
					break;

				case 2048126: {
					result = handleAddAttributeForm(rw, webEvent);
				}
					break;

				case 2048127: {
					result = handleAddDeltaXML(rw, webEvent);
				}
					break;

				case 2048128: {
					result = handleUnsetSelectorControl(rw, webEvent);
				}
					break;

				case 2048129: {
					result = handleChangeUnsetSelectorProperties(rw, webEvent);
				}
					break;

				case 2048130: {
					result = handleSetGridViewFilter(rw, webEvent);
				}
					break;

				case 2048131: {
					result = handleReplaceDataSet(rw, webEvent);
				}
					break;

				case 2048132: {
					result = handleSetControlExpression(rw, webEvent);
				}
					break;

				case 2048133: {
					result = handleSetControlIsInList(rw, webEvent);
				}
					break;

				case 2048134: {
					result = handlePerformActionOnControl(rw, webEvent);
				}
					break;

				case 2048135: {
					result = handleAddTransactionChanges(rw, webEvent);
				}
					break;

				case 2048136: {
					result = handleSetControlActions(rw, webEvent);
				}
					break;

				case 2048137: {
					result = handleSetControlSubsequentActions(rw, webEvent);
				}
					break;

				case 2048138: {
					result = handleSetControlDisplayText(rw, webEvent);
				}
					break;

				case 2048139: {
					result = handleSetCurrentDocumentView(rw, webEvent);
				}
					break;

				case 2048140: {
					result = handleRemoveDocumentView(rw, webEvent);
				}
					break;

				case 2048141: {
					result = handleAddDocumentView(rw, webEvent);
				}
					break;

				case 2048142: {
					result = handleEditDocumentView(rw, webEvent);
				}
					break;

				case 2048143: {
					result = handleSetAssociatedNodes(rw, webEvent);
				}
					break;

				case 2048144: {
					result = handleSetControlFormsDelimiter(rw, webEvent);
				}
					break;

				case 2048145: {
					result = handleSetControlFormsDisplayType(rw, webEvent);
				}
					break;

				case 2048146: {
					result = handleSetControlForms(rw, webEvent);
				}
					break;

				case 2048147: {
					result = handleSetControlSorts(rw, webEvent);
				}
					break;

				case 2048148: {
					result = handleAddShortcutMetric(rw, webEvent);
				}
					break;

				case 2048149: {
					result = handleSetGroupByFormsDisplayType(rw, webEvent);
				}
					break;

				case 2048150: {
					result = handleSetGroupByDisplayAttrForms(rw, webEvent);
				}
					break;

				case 2048153: {
					result = handleUpdateAssociatedSchedule(rw, webEvent);
				}
					break;

				case 2048154: {
					result = handleApplyAttributeRemapping(rw, webEvent);
				}
					break;

				case 2048155: {
					result = handleChangeUnitName(rw, webEvent);
				}
					break;

				case 2048156: {
					result = handleShowSubtotals(rw, webEvent);
				}
					break;

				case 2048157: {
					result = handleAddTemplateUnit(rw, webEvent);
				}
					break;

				case 2048158: {
					result = handleAdvancedSort(rw, webEvent);
				}
					break;

				case 2048159: {
					result = handleUpdateUnitPropsViaJSON(rw, webEvent);
				}
					break;

				case 2048160: {
					result = handleSetGridViewLimit(rw, webEvent);
				}
					break;

				case 2048161: {
					result = handleResetSelections(rw, webEvent);
				}
					break;

				case 2048162: {
					result = handleSubscriptionUpdateAssociatedUsers(rw, webEvent);
					break;
				}

				case 2048164: {
					handleSetTemplateUnitProps(rw, webEvent);
					break;
				}

				case 2048165: {
					result = handleSetControlTexts(rw, webEvent);
					break;
				}

				case 2048166: {
					result = handleToggleDataServeMode(rw, webEvent);
					break;
				}

				case 2048167: {
					result = handleRemoveDerivedAttributes(rw, webEvent);
					break;
				}

				case 2048168: {
					handleRemovePlaceHolders(rw, webEvent);
					break;
				}

				case 2048169: {
					result = handleLinkAttributes(rw, webEvent);
					break;
				}
				case 2048170: {
					result = handleApplyTheme(rw, webEvent);
					break;
				}
				case 2048171:{
					result = handleRemoveTheme(rw, webEvent);
					break;
				}
				// Event IDs this class does not handle go to the parent handler. Its result is
				// returned as this method's result.
				default : {
					result = super.processRequest(keys);
					break;
				}
			}
			
			// The cases that return early (schedules, subscriptions, cancel requests) never reach
			// this line, so they leave partial display untouched whatever "partialUpdate" says.
			if (!partialDisplayEvent) {
				rw.disablePartialDisplay();
			}

		} catch (WebObjectsException ex) {
			throw new WebException(ex);
		} catch (WebBeanException ex) {
			throw new WebException(ex);
		} finally {
			// The exit log runs on every path, including throws. On a throw it records the result
			// as it stood, which is false unless a handler had already set it.
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "processRequest", String.valueOf(result)); //$NON-NLS-1$
			}
		}

		return result;
	}

	private boolean handleApplyTheme(RWBeanImpl rw, WebEvent webEvent) throws WebObjectsException, WebBeanException {
		boolean result = true;
		// A theme name is required. Option 2048293 defaults to false when absent.
		String themeName = webEvent.getArgumentValue(2048292);
		boolean option = getBooleanValue(webEvent, 2048293, false);
		
		String unitKeys = webEvent.getArgumentValue(2048076);		
		
		// A missing theme name returns false before any unit lookup, so nothing is sent to the
		// manipulator and applyChanges is not called.
		if (StringUtils.isEmpty(themeName)) {
			//Theme name should not be empty or null
			result = false;
			return result;			
		}
		
		// A non-empty key list limits the theme to the listed units. An empty or null list applies
		// the theme to the whole document instead.
		if(StringUtils.isNotEmpty(unitKeys)){
			// Enumerate through each unit and apply the theme change
			StringTokenizer token = new StringTokenizer(unitKeys, ID_SEPARATOR);
			// The definition is fetched once and reused for every key in the list.
			RWDefinition definition = getDefinition(rw);
			while (token.hasMoreTokens()) {
				String currentKey = token.nextToken();
				RWUnitDef unitDef = definition.findUnit(currentKey);
				if (unitDef == null) {
					// IllegalArgumentException is not one of the caught types, so it escapes
					// processRequest unwrapped. Units handled before the missing key have already
					// been passed to the manipulator, but applyChanges is never reached.
					throw new IllegalArgumentException("Could not find unit with key: " + currentKey);
				}
				getRWManipulator(rw).applyThemeOnNode(themeName, unitDef, option, false);
			}
		}
		else{
			getRWManipulator(rw).applyTheme(themeName, false);
		}

		// Every per-unit or document-wide theme call above passes false as its last argument, and
		// applyChanges then commits them all together.
		getRWManipulator(rw).applyChanges();
		return result;		
	}
	
	private boolean handleRemoveTheme(RWBeanImpl rw, WebEvent webEvent) throws WebObjectsException, WebBeanException {
		boolean result = true;
		
		String unitKeys = webEvent.getArgumentValue(2048076);		
		
		// With no unit keys no theme is removed, yet applyChanges below still runs.
		if(StringUtils.isNotEmpty(unitKeys)){
			// Enumerate through each unit and remove the theme
			StringTokenizer token = new StringTokenizer(unitKeys, ID_SEPARATOR);
			RWDefinition definition = getDefinition(rw);
			while (token.hasMoreTokens()) {
				String currentKey = token.nextToken();
				RWUnitDef unitDef = definition.findUnit(currentKey);
				if (unitDef == null) {
					// The same unwrapped escape applies here: removals queued for earlier keys are
					// not applied when a later key is unknown.
					throw new IllegalArgumentException("Could not find unit with key: " + currentKey);
				}
				getRWManipulator(rw).removeThemeOnNode(unitDef, false);
			}
		}

		getRWManipulator(rw).applyChanges();
		return result;		
	}	

}
