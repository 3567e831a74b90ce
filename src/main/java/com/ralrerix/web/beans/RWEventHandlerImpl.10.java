package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.web.objects.rw.RWActionSelector;
import com.ralrerix.web.objects.rw.RWAttributeSelector;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWControlDef;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWElementSelector;
import com.ralrerix.web.objects.rw.RWFieldDef;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.objects.rw.RWSelectorControl;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.Style;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * RWEventHandler is a class to handle all RealTime View bean Actions, and provide default event
 * handling logic for executing the actions.
 */
class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents {

	/**
	 * Store the visualization specific data for both the entire document and a layout. The
	 * visualization specific data for the document is stored on the RWInstance, whereas for a
	 * layout, it's stored on the layout definition.
	 * 
	 * @param bean
	 *            the RealTimeView bean object
	 * @param event
	 *            the WebEvent object
	 * @return boolean true for the successful completion of action, false otherwise
	 */
	private boolean handleSetVisualizationProperties(RWBeanImpl bean, WebEvent event) throws WebBeanException,
		WebObjectsException {
		boolean success = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl",
				"handleSetVisualizationProperties");
		}

		try {
			// get the visualization from RWInstance or the layout depending on layout ID
			WebVisualizationSettings visSettings = getVisualizationSettings(bean, event);

			if (visSettings != null) {
				// set visualization view mode
				setVisualizationMode(bean, event, visSettings);

				// set selected visualization
				if (event.getArgumentValueCount(2048110) > 0) {
					visSettings.setSelectedVisualization(event
						.getArgumentValue(2048110));
				}

				// set enabled
				if (event.getArgumentValueCount(2048112) > 0) {
					// Both "1" and "-1" count as enabled; any other value disables.
					visSettings.setEnabled("1".equals(event.getArgumentValue(2048112))
						|| "-1".equals(event.getArgumentValue(2048112)));
				}

				// set the list of visualizations
				if (event.getArgumentValueCount(2048111) > 0) {
					final String list = event.getArgumentValue(2048111);

					// The list is cleared whenever the argument is present, so an empty value
					// leaves an empty list.
					visSettings.clearList();
					if (StringUtils.isNotEmpty(list)) {
						final StringTokenizer token = new StringTokenizer(list, ",");

						while (token.hasMoreElements()) {
							visSettings.addToList((String) token.nextElement());
						}
					}
				}

				// The file name comes from the selected visualization's style; it is read after
				// the selection above so it matches the new selection.
				if ((bean.getBeanContext() != null)
					&& (StringUtils.isNotEmpty(visSettings.getSelectedVisualization()))) {
					final Style style = bean.getBeanContext().getStyleCatalog().getStyles()
						.getStyle(visSettings.getSelectedVisualization());
					if (style != null) {
						try {
							final ActualParameter swfPath = style.getActualParams().getActualParameter("flashFile");
							if (swfPath != null) {
								String fileName = swfPath.getValue().toString();
								// Keeps only the part after the last slash, for example
								// "swf/Map.swf" gives "Map.swf". A path whose only slash is at
								// position 0 is left unchanged.
								if (fileName.lastIndexOf("/") > 0) {
									fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
								}

								if (StringUtils.isNotEmpty(fileName)) {
									visSettings.setFileName(fileName);
								}
							}
						} catch (IllegalArgumentException e) {

						}
					}
				}

				// set IncludeMetadataProperties
				if (event.getArgumentValueCount(2048177) > 0) {
					visSettings.setIncludeMDProps(event.getArgumentValue(2048177));
				}

				// set visualization image
				if (event.getArgumentValueCount(2048211) > 0) {
					visSettings.setImage(event.getArgumentValue(2048211));
				}

				// set visualization properties
				if (event.getArgumentValueCount(2048213) > 0) {
					visSettings.setProps(event.getArgumentValue(2048213));
				}
			}
			success = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleSetVisualizationProperties", String.valueOf(success));
			}
		}

		// The result is true even when no visualization settings were found; the success flag only
		// feeds the exit trace.
		return true;
	}

	/**
	 * Returns the RWInstance or layout visualization settings per user's selected layout ID
	 * 
	 * @param bean
	 *            the realtime view bean object
	 * @param event
	 *            the event object
	 * @return the visualization settings
	 */
	private WebVisualizationSettings getVisualizationSettings(RWBean bean, WebEvent event) throws WebBeanException,
		WebObjectsException {
		final String LAYOUT_ID_DOCUEMTN = "-1";

		// get the document level visualization settings
		WebVisualizationSettings visSettings = bean.getRWInstance().getVisualizationSettings();

		final String layoutID = event.getArgumentValue(2048212);
		if (StringUtils.isNotEmpty(layoutID)) {
			try {
				RWLayoutSectionDef layout = null;
				// A layout ID of "-1" selects the current layout; any other value is parsed as a
				// layout index.
				if (LAYOUT_ID_DOCUEMTN.equals(layoutID)) {
					layout = bean.getRWInstance().getDefinition().getCurrentLayout();
				} else {
					layout = bean.getRWInstance().getDefinition().getLayout(Integer.parseInt(layoutID));
				}

				// If no layout matches, the document-level settings are used.
				if (layout != null) {
					visSettings = layout.getVisualizationSettings();
				}
			} catch (NumberFormatException e) {
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"getVisualizationSettings", "Incorrect layout ID: " + layoutID, e);
			}
		}

		return visSettings;
	}

	/**
	 * Store the visualization mode on the given visualization settings if layout ID is specified,
	 * otherwise store it on the bean
	 * 
	 * @param bean
	 *            the RealTimeView bean object
	 * @param event
	 *            the event object
	 * @param vs
	 *            the visualization settings
	 */
	private void setVisualizationMode(RWBeanImpl bean, WebEvent event, WebVisualizationSettings vs)
		throws WebBeanException {
		if (event.getArgumentValueCount(2048109) > 0) {
			String mode = event.getArgumentValue(2048109);

			// An unparsable mode falls back to 0.
			int modeInt = 0;
			try {
				modeInt = Integer.parseInt(mode);
			} catch (NumberFormatException e) {
				// ignore
			}

			// The mode goes to the layout settings when a layout ID is given, and to the bean
			// otherwise, mirroring getVisualizationSettings.
			if (StringUtils.isNotEmpty(event.getArgumentValue(2048212))) {
				vs.setMode(modeInt);
			} else {
				bean.setVisualizationViewMode(modeInt);
			}
		}
	}

	// /////////////// Layout Actions (non-handlers) //////////////////

	/**
	 * Sets the name of a RWFieldDef from the event.
	 * 
	 * @param event
	 *            event being handled.
	 * @param def
	 *            The RWFieldDef to apply the changes to.
	 */
	private void setObjectFieldProperties(WebEvent event, RWFieldDef def) {
		String name = event.getArgumentValue(2048020);
		if (!StringUtils.isEmpty(name)) {
			if (def != null) {
				def.setName(name);
			}
		}
	}

	/**
	 * A helper method used to transfer the name, position, size and order settings of an object
	 * from the event to its format.
	 * 
	 * @param event
	 *            The event.
	 * @param format
	 *            The format to apply the settings to
	 * @throws WebObjectsException
	 */
	private void setObjectPosition(WebEvent event, WebFormat format) throws WebObjectsException {
		setPropertyValueWithDependencies(event, 2048020, format, "FormattingAppearance", "Name");
		setPropertyValueWithDependencies(event, 2048010, format, "FormattingPosition", "Top");
		setPropertyValueWithDependencies(event, 2048011, format, "FormattingPosition", "Left");
		setPropertyValueWithDependencies(event, 2048042, format, "FormattingSize", "Height");
		setPropertyValueWithDependencies(event, 2048043, format, "FormattingSize", "Width");
		setPropertyValueWithDependencies(event, 2048100, format, "FormattingOrder", "ZIndex");
	}

	/**
	 * A helper method used to transfer over the settings for an HTML container from the event to
	 * its format.
	 * 
	 * @param event
	 *            The event.
	 * @param format
	 *            The format to apply the settings to
	 * @throws WebObjectsException
	 */
	private void setHtmlContainerProperties(WebEvent event, WebFormat format) throws WebObjectsException {
		setPropertyValueWithDependencies(event, 2048161, format, "FormattingHTML", "HTMLType");
		setPropertyValueWithDependencies(event, 2048141, format, "FormattingHTML", "URL");
		setPropertyValueWithDependencies(event, 2048142, format, "FormattingHTML", "HTMLText");
		setPropertyValueWithDependencies(event, 2048099, format, "FormattingAlignment",
			"Horizontal");
	}

	/**
	 * A helper method that takes a category, a property, and an event and looks for an existing value in
	 * the event with that argument ID. If it is there, it gets the value and saves it to the specified
	 * category/property.
	 * 
	 * @throws WebObjectsException
	 */
	private void setPropertyValueWithDependencies(WebEvent event, int argID, WebFormat format, String category,
		String propertyName) throws WebObjectsException {
		String value = event.getArgumentValue(argID);

		// Empty or missing values are skipped, so an event cannot clear a property through this
		// path.
		if (StringUtils.isNotEmpty(value)) {
			setPropertyValueWithDependencies(format, category, propertyName, value);
		}
	}

	/**
	 * A helper method that saves a value to the specified category/property of the format and
	 * updates the properties that depend on it.
	 * 
	 * @throws WebObjectsException
	 * @throws UnsupportedOperationException
	 * @throws IllegalArgumentException
	 */
	private void setPropertyValueWithDependencies(WebFormat format, String category, String propertyName, String value)
		throws IllegalArgumentException, WebObjectsException, UnsupportedOperationException {
		format.setValue(category, propertyName, value);

		// If you set the fill color, you also need to set the fill style
		if (("FillColor".equals(propertyName)) && (format.hasProperty(category, "FillStyle"))) {
			// Setting FillColor also writes FillStyle 0, but only when the category has that
			// property.
			format.setValue(category, "FillStyle", "0");
		}

		// If you set the RSL path or class name, you need to enable the control
		if ("FormattingWidget".equals(category) && ("RSLPath".equals(propertyName) || "ClassName".equals(propertyName))) {
			if (StringUtils.isEmpty(value)) {
				// If the other is empty as well, disable the control; otherwise we need to leave it
				// enabled
				if (StringUtils.isEmpty(format.getValue(category, "RSLPath".equals(propertyName) ? "ClassName" : "RSLPath"))) {
					format.setValue(category, "Enable", "0");
				}
			} else {
				// A non-empty RSL path or class name sets Enable to -1, the enabled value.
				format.setValue(category, "Enable", "-1");
			}
		}
	}

	/**
	 * Helper method to get a numeric value from an event.
	 * 
	 * @param event
	 *            The event
	 * @param arg
	 *            The argument
	 * @return val The value
	 * @exception WebException
	 *                Thrown if the value is not a number
	 */
	private int getIntValue(WebEvent event, int arg) throws WebException {
		String val = event.getArgumentValue(arg);

		try {
			// A missing argument also fails here, since parseInt of null throws
			// NumberFormatException.
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			String argStr = event.getArgumentName(arg);
			throw new WebException("Required integer argument value for " + argStr + " was empty");
		}
	}

	/**
	 * Helper method to get a numeric value from an event. If the value is not a number, defaultVal
	 * is used
	 * 
	 * @param event
	 *            The event
	 * @param arg
	 *            The argument
	 * @param defaultVal
	 *            value to use if arg doesn't exist
	 * @return val The value
	 */
	private int getIntValue(WebEvent event, int arg, int defaultVal) {
		return getIntFromString(event.getArgumentValue(arg), defaultVal);
	}

	/**
	 * Helper method to get a numeric value from the value string. If the value is not a number, defaultVal
	 * is used
	 * 
	 * @param value
	 *            The value string
	 * @param defaultVal
	 *            value to use if value string doesn't have a value
	 * @return val The value
	 */
	private int getIntFromString(String value, int defaultVal) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultVal;
		}
	}

	/**
	 * Helper method to get a boolean value from an event.
	 * 
	 * @param event
	 *            The event
	 * @param arg
	 *            The argument
	 * @param defaultValue
	 *            The value to return if the event does not contain the argument
	 * @return val The value
	 */
	private boolean getBooleanValue(WebEvent event, int arg, boolean defaultValue) {
		String val = event.getArgumentValue(arg);
		if (val != null) {
			// Accepts "true" in any case or "1"; every other present value is false, and the
			// default applies only when the argument is absent.
			return Boolean.valueOf(val).booleanValue() || "1".equals(val);
		}
		return defaultValue;
	}

	/**
	 * Returns the RWDefinition for the RWInstance that the RWBean is configured to handle
	 */
	private RWDefinition getDefinition(RWBeanImpl bean) throws WebBeanException, WebObjectsException {
		RWInstance inst = bean.getRWInstance();
		if (inst == null) {
			throw new IllegalStateException(
				"No RWInstance available - please ensure RWBean is configured properly: " + bean.getName());
		}
		// The definition is fetched twice; the check relies on it being non-null both times.
		if (inst.getDefinition() == null) {
			throw new IllegalStateException("Could not obtain definition from RWInstance");
		}
		return inst.getDefinition();
	}

	/**
	 * Returns the RWManipulation for the RWInstance that the RWBean is configured to handle
	 */
	private RWManipulation getRWManipulator(RWBeanImpl bean) throws WebBeanException, WebObjectsException {
		if (bean.getRWInstance() == null) {
			throw new IllegalStateException("No RWInstance available - please ensure RWBean is configured properly");
		}
		return bean.getRWInstance().getRWManipulator();
	}

	@Override
	public Class getSupportedWebComponentType() {
		return RWBean.class;
	}

	private RWSelectorControl getRWSelectorControl(RWBeanImpl bean, WebEvent event, boolean createIfNotFound)
		throws WebException, WebBeanException, WebObjectsException {
		String sectionKey = event.getArgumentValue(2048007);
		String controlType = event.getArgumentValue(2048012);
		String controlKey = event.getArgumentValue(2048001);
		int controlIndex = 0;
		// The index is required only when a control key is given; otherwise index 0 is used.
		if (StringUtils.isNotEmpty(controlKey)) {
			controlIndex = getIntValue(event, 2048009);
		}
		// The cast means the section key must name a grid/graph unit; any other unit type fails
		// with ClassCastException.
		RWGridGraphDef def = (RWGridGraphDef) getDefinition(bean).findUnit(sectionKey);
		if (def == null) {
			throw new IllegalArgumentException("Could not find section with key: " + sectionKey);
		}

		RWSelectorControl control = (RWSelectorControl) def.getControl(controlKey, controlIndex);
		if (control == null && createIfNotFound) {
			// Creation is done only by the add handler; the remove handler passes false so it can
			// report a missing control.
			control = (RWSelectorControl) def.addControl(controlType, controlKey, controlIndex);
		}
		return control;
	}

	/**
	 * Adds a control to the grid for use in filtering.
	 * 
	 * @param event
	 *            The event being handled
	 * @return true
	 */
	private boolean handleAddControlToGrid(RWBeanImpl bean, WebEvent event) throws WebException, WebObjectsException,
		WebBeanException {
		int handled = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
				"handleAddControlToGrid", "ENTRY");
		}

		try {
			RWSelectorControl control = getRWSelectorControl(bean, event, true);

			String showAll = event.getArgumentValue(2048125);
			if (StringUtils.isNotEmpty(showAll)) {
				control.setShowAll("1".equals(showAll));
			}

			String showTotal = event.getArgumentValue(2048169);
			if (StringUtils.isNotEmpty(showTotal) && control.canUseSubtotals()) {
				control.getSubtotals().setShowTotal("1".equals(showTotal));
			}

			// Auto-sync mode is 3 when the flag is set and 2 otherwise.
			control.setAutoSyncMode(getBooleanValue(event, 2048139, false) ? 3 : 2);
			int targetType = 0;
			try {
				// A missing or non-numeric target type falls back to 0.
				targetType = Integer.parseInt(event.getArgumentValue(2048260));
			} catch (NumberFormatException _e) {
			}
			control.setTargetType(targetType);

			// set the data set targets
			setControlDatasetTargets(event, control, targetType);

			// set the normal grid targets.
			setControlTargets(event, control);

			// set the data filter mode for the grid targets and dataset targets
			setControlDataFilterMode(event, control);

			setControlInfoWinTarget(event, control, bean);

			control.setTopMost(getBooleanValue(event, 2048298, false));

			// The format delta is generated after every target and flag above has been applied so
			// it reflects the final control state.
			control.generateGridControlFormatDelta();

			String multiSelect = event.getArgumentValue(2048120);
			if (StringUtils.isNotEmpty(multiSelect)) {

				String firstSectionKey = event.getArgumentValue(2048007);

				RWGridGraphDef def = (RWGridGraphDef) getDefinition(bean).findUnit(firstSectionKey);
				if (def != null) {
					def.getFormat().setValue(
						"FormattingSelector",
						"Multiselect", "1".equals(multiSelect));
				}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleAddControlToGrid", "RETURN");
			}
		}
		return true;
	}

	/**
	 * Removes a control from the grid
	 * 
	 * @param event
	 *            The event being handled
	 * @return true if the control was found and removed
	 */
	private boolean handleRemoveControlFromGrid(RWBeanImpl bean, WebEvent event) throws WebException,
		WebObjectsException, WebBeanException {
		int handled = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
				"handleRemoveControlFromGrid", "ENTRY");
		}

		try {
			RWSelectorControl control = getRWSelectorControl(bean, event, false);
			// Returning from inside try still runs the finally block, so the exit trace is always
			// logged.
			if (control == null) {
				return false;
			}

			String sectionKey = event.getArgumentValue(2048007);
			RWGridGraphDef def = (RWGridGraphDef) getDefinition(bean).findUnit(sectionKey);

			// def is not null-checked here because getRWSelectorControl already threw if this
			// section was missing.
			def.removeControl(control.getKey());
			handled = 1;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleRemoveControlFromGrid", "RETURN");
			}
		}
		return handled != 0;
	}

	private void setControlTargetDatasets(WebEvent event, RWControl control) throws WebObjectsException {
		// get all the selected new targets
		Map targets = getNewTargets(event);

		if (control.getTargetType() != 1) {
			return;
		}

		// Walks the existing dataset targets from the end so removing one does not shift the
		// indexes still to be visited.
		for (int i = control.getDatasetTargets().size() - 1; i >= 0; i--) {
			String targetKey = (String) control.getDatasetTargets().get(i);
			// A key present in both the old and new target sets is kept and dropped from the map,
			// so the map is left holding only targets that still need adding.
			if (targets.containsKey(targetKey)) {
				// if the old targets contains the current target,
				// we don't need to add it back since it's in addition
				targets.remove(targetKey);
			} else {
				control.removeDatasetTarget(targetKey);
			}
		}
		// set the data filter mode for th grid targets and dataset targets
		setControlDataFilterMode(event, control);

		// after check the old one and remove from selected metric map,
		// adds the remaining targets from the selected metrics
		Iterator iter = targets.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			control.addDatasetTarget((String) entry.getKey(), 1);
		}
	}

	/**
	 * Sets the target list for a filter
	 */
	private boolean handleSetControlTargets(RWBeanImpl bean, WebEvent event) throws WebException, WebObjectsException,
		WebBeanException {
		int handled = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
				"handleSetControlTargets", "ENTRY");
		}
		try {
			String sectionKey = event.getArgumentValue(2048130);
			RWDefinition definition = getDefinition(bean);
			RWControlDef controlDef = (RWControlDef) definition.findUnit(sectionKey);

			int targettype = 0;
			// parseInt is not guarded here, so a non-numeric target type throws instead of
			// defaulting to 0.
			if (event.getArgumentValue(2048260) != null) {
				targettype = Integer.parseInt(event.getArgumentValue(2048260));
				controlDef.setControlTargteType(targettype);
			}

			// The second argument is true only when the definition has transaction elements.
			RWControl control = definition.findControl(sectionKey,
				(definition.getTransactionElements() == null) ? false : true);

			if (targettype == 1) {
				setControlTargetDatasets(event, control);
			} else {
				// When the candidate-attribute argument is present, the second list is read and
				// split too, so it must also be present or split fails on null.
				if ((event.getArgumentValue(2048278) != null) && (control instanceof RWAttributeSelector)) {
					((RWAttributeSelector) control).setCandidateAttributes(event.getArgumentValue(2048278).split("\u001e"),
						event.getArgumentValue(2048279).split("\u001e"));
				} else {
					setControlTargets(event, control);
				}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleSetControlTargets", "RETURN");
			}
		}
		return true;
	}

	/**
	 * Deletes a place holder from cube z axis
	 */
	private boolean handleRemovePlaceHolders(RWBeanImpl bean, WebEvent event) throws WebException, WebObjectsException,
		WebBeanException {
		int handled = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
				"handleRemovePlaceHolders", "ENTRY");
		}
		try {
			String key = event.getArgumentValue(2048285);
			if (StringUtils.isNotEmpty(key)) {
				// The key has the form section_z1_z2..., for example "W12_0_3" gives section "W12"
				// and z-axes {0, 3}. A non-numeric z part throws NumberFormatException out of the
				// handler.
				String[] keys = key.split("_");
				String sectionKey = keys[0];
				Set zaxises = new HashSet();
				int length = keys.length;
				for (int i = 1; i < length; i++) {
					zaxises.add(Integer.parseInt(keys[i]));
				}
				RWDefinition definition = getDefinition(bean);
				RWUnitDef gridDef = definition.findUnit(sectionKey);
				// Units that are missing or are not grid/graph definitions are ignored rather than
				// reported.
				if ((gridDef != null) && (gridDef instanceof RWGridGraphDef)) {
					((RWGridGraphDef) gridDef).removePlaceHolderTargets(zaxises);
				}
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleRemovePlaceHolders", "RETURN");
			}
		}
		return true;
	}

	/**
	 * parse the new targets in selector property dialog to a map
	 * 
	 * @param event
	 * @return map of target key to highlight value
	 */
	private Map getNewTargets(WebEvent event) {

		Map targets = new HashMap();
		String targetList = event.getArgumentValue(2048116);
		if (StringUtils.isNotEmpty(targetList)) {
			StringTokenizer str = new StringTokenizer(targetList, "\u001e");
			String highlightValue = "";
			StringTokenizer str2 = null;
			String highlights = event.getArgumentValue(2048206);
			if (StringUtils.isNotEmpty(highlights)) {
				str2 = new StringTokenizer(highlights, "\u001e");

			}
			// Highlights are paired with targets by position. If the highlight list is shorter
			// than the target list, nextToken throws; if it is absent, every target maps to an
			// empty string.
			while (str.hasMoreTokens()) {
				if (str2 != null) {
					highlightValue = str2.nextToken();
				}
				// A duplicate target key keeps only the last highlight value given for it.
				targets.put(str.nextToken(), highlightValue);
			}
		} else {
			// otherwise read the targets passed one by one
			int count = event.getArgumentValueCount(2048129);
			for (int i = 0; i < count; i++) {
				String oneTarget = event.getArgumentValue(2048129, i);
				if (StringUtils.isNotEmpty(oneTarget)) {
					targets.put(oneTarget, "");
				}
			}
		}
		return targets;
	}

	/**
	 * Set the selected target list from selector property dialog for one control into cube
	 * 
	 * @param event
	 * @param control
	 * @throws WebObjectsException
	 */
	private void setControlTargets(WebEvent event, RWControl control) throws WebObjectsException {
		// get all the selected new targets
		Map targets = getNewTargets(event);

		// parse the palceholer targets.
		Map newZAxises = retrieveNewPhTargets(targets);

		// Iterates backwards because removeTarget shrinks the target list while the loop is still
		// indexing into it.
		for (int i = control.getTargetCount() - 1; i >= 0; i--) {
			String targetKey = control.getTarget(i).getKey();
			if (targets.containsKey(targetKey)) {
				// if the old targets contains the current target,
				// we don't need to add it back since it's in addition
				targets.remove(targetKey);
			} else {
				control.removeTarget(targetKey);
			}
		}

		// Type 1 is treated as an element selector, whose DDIC targets are reconciled against the
		// same target map as the ordinary targets.
		if (control.getType() == 1) {
			RWElementSelector selector = (RWElementSelector) control;
			for (int i = selector.getDDICTargetCount() - 1; i >= 0; i--) {
				String targetKey = selector.getDDICTarget(i).getKey();
				if (targets.containsKey(targetKey)) {
					// if the old targets contains the current target,
					// we don't need to add it back since it's in addition
					targets.remove(targetKey);
				} else {
					selector.removeTarget(targetKey);
				}

			}
		}

		// parse the placeHoder Targets
		Map removeZs = new HashMap();
		// Compares each old placeholder key's z-axis set with the requested one. Axes present in
		// both are left unchanged, axes only in the old set are queued for removal, and axes only
		// in the new set stay in newZAxises to be added.
		Map oldTargets = control.getPlaceHolderTargets();
		Iterator iter = oldTargets.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Set zAxises = (Set) oldTargets.get(key);
			Set targetZs = (Set) newZAxises.get(key);
			Set removeAxises = new HashSet();
			Iterator zIter = zAxises.iterator();
			while (zIter.hasNext()) {
				Integer z = (Integer) zIter.next();
				if ((targetZs != null) && (targetZs.contains(z))) {
					// contained, means no change.
					targetZs.remove(z);
				} else {
					// need to remove
					removeAxises.add(z);
				}
			}
			// A key whose requested axes all already exist has nothing left to add, so it is
			// dropped to avoid adding an empty set.
			if ((targetZs != null) && (targetZs.isEmpty())) {
				newZAxises.remove(key);
			}
			if (!removeAxises.isEmpty()) {
				removeZs.put(key, removeAxises);
			}
		}

		/** remove place holders from controls ***********/
		iter = removeZs.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Set axises = (Set) removeZs.get(key);
			control.removePlaceHolderTarget(key, axises);
		}

		// The data filter mode is set after stale targets are removed and before new ones are
		// added, matching the order used for dataset targets.
		setControlDataFilterMode(event, control);

		// after check the old one and remove from selected map,
		// adds the remaining targets from the selected.
		iter = targets.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			control.addTarget((String) entry.getKey(), (String) entry.getValue());
		}

		iter = newZAxises.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Set axises = (Set) newZAxises.get(key);
			control.addPlaceHolderTarget(key, axises);
		}

		// The submission order is taken from the same separator-joined list as the targets, so the
		// order follows the sequence in that argument.
		if ((event.getArgumentValue(2048280) != null) && (control instanceof RWActionSelector)) {
			String orders = event.getArgumentValue(2048116);
			if (StringUtils.isNotEmpty(orders)) {
				((RWActionSelector) control).setSubmissionOrder(orders.split("\u001e"));
			}
		}
	}
}
