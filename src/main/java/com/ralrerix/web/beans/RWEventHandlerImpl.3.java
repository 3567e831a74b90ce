package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebContentStatement;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebScheduleSource;
import com.ralrerix.web.objects.WebScheduleTrigger;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWExcelExportSettings;
import com.ralrerix.web.objects.rw.RWExportSettings;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import java.util.StringTokenizer;

/**
 * Handles events for RWBeans.
 */
class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents {

	/**
	 * Email subscription settings read straight from the event arguments. The zip argument ID is
	 * the same one that file subscriptions use.
	 */
	private class RWEmailSubscriptionConfig extends RWSubscriptionConfig implements EmailSubscriptionConfig {

		RWEmailSubscriptionConfig(WebEvent event) {
			super(event);
		}

		@Override
		public String getAddressID() {
			return event.getArgumentValue(2048051);
		}

		@Override
		public String getDeviceID() {
			return event.getArgumentValue(2048056);
		}

		@Override
		public String getSubject() {
			return event.getArgumentValue(2048053);
		}

		@Override
		public String getZip() {
			return event.getArgumentValue(2048063);
		}
	}

	/**
	 * File subscription settings, including where notifications are sent, read from the event
	 * arguments on each call.
	 */
	private class RWFileSubscriptionConfig extends RWSubscriptionConfig implements FileSubscriptionConfig {

		RWFileSubscriptionConfig(WebEvent event) {
			super(event);
		}

		@Override
		public String getFileName() {
			return event.getArgumentValue(2048081);
		}

		@Override
		public String getNotificationAddressID() {
			return event.getArgumentValue(2048090);
		}

		@Override
		public String getNotificationAddressValue() {
			return event.getArgumentValue(2048091);
		}

		@Override
		public String getNotificationDeviceID() {
			return event.getArgumentValue(2048096);
		}

		@Override
		public String getZip() {
			return event.getArgumentValue(2048063);
		}
	}

	private boolean handleRemoveLayout(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveLayout");
			}

			// Get the key of the layout to remove.
			String layoutKey = event.getArgumentValue(2048007);
			// Get the 'recursive' flag.
			String recursiveText = event.getArgumentValue(2048176);
			// An absent or empty recursive argument means non-recursive. Otherwise only text that
			// Boolean.valueOf reads as "true" enables recursion.
			boolean recursive = (StringUtils.isNotEmpty(recursiveText) ? Boolean.valueOf(recursiveText).booleanValue() : false);
			// Remove layout.
			getRWManipulator(impl).removeLayout(layoutKey, recursive);

			result = true;
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveLayout", String.valueOf(result));
			}
		}
	}

	private boolean handleMoveLayout(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveLayout");
			}

			// Get the key of the layout to move.
			String layoutKey = event.getArgumentValue(2048007);
			// Get unit definition.
			RWUnitDef def = getDefinition(impl).findUnit(layoutKey);
			// The key is checked against the definition before the manipulator is called, so an
			// unknown key or a non-layout unit fails early with IllegalArgumentException.
			if (def == null) {
				throw new IllegalArgumentException("Could not find any unit definition with key: " + layoutKey);
			}
			if (!(def instanceof RWLayoutSectionDef)) {
				throw new IllegalArgumentException("Unit with key '" + layoutKey + "' is not a layout.");
			}
			// Get the target key.
			String targetKey = event.getArgumentValue(2048036);
			// Move layout.
			getRWManipulator(impl).moveLayout(layoutKey, targetKey);

			result = true;
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveLayout", String.valueOf(result));
			}
		}
	}

	private boolean handleAddLayout(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddLayout");
			}

			// Get the layout key.
			String parentKey = event.getArgumentValue(2048007);
			// Get the target key.
			String targetKey = event.getArgumentValue(2048036);
			// Get the type of layout to add.
			String layoutType = event.getArgumentValue(2048020);
			// Add layout.
			getRWManipulator(impl).addLayout(parentKey, targetKey, layoutType);

			result = true;
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddLayout", String.valueOf(result));
			}
		}
	}

	private boolean handleImportDocument(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleImportDocument");
			}

			// Get the ID of the document to import.
			String documentId = event.getArgumentValue(2048001);
			// Get the target key.
			String targetKey = event.getArgumentValue(2048036);
			// Get the 'replace' flag.
			boolean replace = StringUtils.isEqual(event.getArgumentValue(2048175), "1");
			// Import document.
			getRWManipulator(impl).importDocument(documentId, targetKey, replace);

			result = true;
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleImportDocument", String.valueOf(result));
			}
		}
	}

	private boolean handleChangeDataSet(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleChangeDataSet");
			}

			// Get the key of the unit to change the data set for.
			String unitKey = event.getArgumentValue(2048012);
			// Get unit definition.
			RWUnitDef def = getDefinition(impl).findUnit(unitKey);
			if (def == null) {
				throw new IllegalArgumentException("Could not find any unit definition with key: " + unitKey);
			}
			// Only grid/graph units (type 52) have a data set.
			if (def.getType() != 52) {
				throw new IllegalArgumentException("Given key '" + unitKey + "' is not type '" + 52 + "', but instead '" + def.getType() + "'");
			}

			// Get the data set to use.
			String dataSet = event.getArgumentValue(2048031);
			((RWGridGraphDef) def).setDataSet(dataSet);

			// The manipulator applies its changes only when the data set is cleared; a non-empty
			// data set is only stored on the definition. An absent argument counts as empty too,
			// so it both sets a null or empty data set and applies the changes.
			if (StringUtils.isEmpty(dataSet)) {
				getRWManipulator(impl).applyChanges();
			}

			result = true;
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleChangeDataSet", String.valueOf(result));
			}
		}
	}

	private boolean handleToggleThresholds(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleToggleThresholds");
			}

			// Toggle thresholds in the definition.
			getDefinition(impl).toggleThresholds();

			result = true;
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleToggleThresholds", String.valueOf(result));
			}
		}
	}

	private boolean handleSetExportSettings(RWBeanImpl impl, WebEvent event) throws WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetExportSettings");
			}

			// Get the export mode from the event arguments.
			String modeText = event.getArgumentValue(2048095);
			// Get the export settings ID from the event arguments.
			String settingsIdText = event.getArgumentValue(2048092);
			// Get the Excel range from the event arguments.
			String rangeText = event.getArgumentValue(2048159);

			int mode = -1;
			RWExportSettings exportSettings = null;
			if (StringUtils.isNotEmpty(settingsIdText)) {
				try {
					// A non-numeric ID, or any failure while looking up the settings, is swallowed
					// here. The lookup then falls through to the range check and, after that, to
					// the default settings.
					int settingsId = Integer.parseInt(settingsIdText);
					exportSettings = impl.getRWInstance().getExportSettings(settingsId);
				} catch (Exception e) {
					// Default to null
				}
			}
			if (StringUtils.isNotEmpty(modeText)) {
				try {
					mode = Integer.parseInt(modeText);
				} catch (Exception e) {
					// Default to -1
				}
			}
			if (StringUtils.isNotEmpty(rangeText)) {
				// A non-empty range always switches to the Excel export settings, whatever
				// settings ID was given. An unparsable range falls back to 1 instead of being
				// rejected.
				exportSettings = impl.getRWInstance().getExportSettings(4); // Excel export settings
				int range = 1;
				try {
					range = Integer.parseInt(rangeText);
				} catch (Exception e) {
					// Default to 1
				}
				((RWExcelExportSettings) exportSettings).setRange(range);
			}
			if (exportSettings == null) {
				exportSettings = impl.getRWInstance().getExportSettings();
			}
			// When both the settings ID and the range are absent or unparsable, the default
			// settings receive mode -1. A range argument always overrides the settings chosen by
			// ID, because the Excel settings (ID 4) replace them before the mode is set.
			exportSettings.setMode(mode);

			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetExportSettings", String.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * Sets the execution mode of the RWBean from the event argument, keeping the current mode if the argument is missing or not a number.
	 * 
	 * @param bean the RWBean to set the execution mode for
	 * @param e the WebEvent to handle
	 * @return the execution mode used as an int
	 */
	private int setExecutionMode(RWBeanImpl bean, WebEvent e) {
		// Starting from the bean's current mode means a missing or non-numeric argument simply
		// writes the same mode back.
		int execMode = bean.getExecutionMode();
		// execution mode is optional
		if (!WebEventUtils.isEmpty(e, 2048092)) {
			try {
				execMode = Integer.parseInt(e.getArgumentValue(2048092));
			} catch (NumberFormatException nfe) {
				// keep the current execution mode
			}
		}
		bean.setExecutionMode(execMode);
		return execMode;
	}

	/**
	 * The mode is applied through setExecutionMode, but this handler always returns false,
	 * whatever mode was set.
	 */
	private boolean handleSetExecutionMode(RWBeanImpl impl, WebEvent event) {
		boolean result = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetExecutionMode", "ENTRY");
		}
		try {
			setExecutionMode(impl, event);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetExecutionMode", "RETURN");
			}
		}
		return result;
	}

	/**
	 * Implements revert to format defaults.
	 * 
	 * @param event Event from handleEvent.
	 * @param impl A RWBeanImpl.
	 * @return True if it was event was handled, otherwise false.
	 */
	private boolean handleRevertToFormatDefaults(RWBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRevertToFormatDefaults", "ENTRY");
		}
		try {
			String keysText = event.getArgumentValue(2048076);
			// Unit keys are separated by the record separator character.
			StringTokenizer st = new StringTokenizer(keysText, "\u001e");

			RWDefinition def = getDefinition(impl);
			while (st.hasMoreTokens()) {
				String key = st.nextToken();
				RWUnitDef unit = def.findUnit(key);
				if (unit == null) {
					throw new IllegalArgumentException("Could not find unit with key: " + key);
				}
				unit.revertToFormatDefaults();
			}

			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRevertToFormatDefaults", "RETURN");
			}
		}
	}

	/**
	 * Implement refresh. This handles the various refresh event arguments.
	 */
	private boolean handleRefresh(RWBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRefresh");
			}

			String data = event.getArgumentValue(2048059);
			String cache = event.getArgumentValue(2048060);
			String prompts = event.getArgumentValue(2048143);
			int queue = -1;
			try {
				// A missing or non-numeric queue argument leaves -1, which selects the refresh
				// overload that takes no queue.
				queue = Integer.parseInt(event.getArgumentValue(2048283));
			} catch (Exception e) {
				// Default to -1
			}

			boolean refreshCache = false;
			boolean refreshData = false;
			boolean refreshPrompts = false;
			boolean newInstance = getBooleanValue(event, 2048232, false);
			// Each refresh flag is true only for text that Boolean.valueOf accepts as "true",
			// ignoring case. Empty, absent or any other text means false.
			if (StringUtils.isNotEmpty(cache)) {
				refreshCache = Boolean.valueOf(cache).booleanValue();
			}
			if (StringUtils.isNotEmpty(data)) {
				refreshData = Boolean.valueOf(data).booleanValue();
			}
			if (StringUtils.isNotEmpty(prompts)) {
				refreshPrompts = Boolean.valueOf(prompts).booleanValue();
			}

			// With the new-instance flag set, the queue argument is ignored and the bean's
			// instance is replaced by the one that the manipulator's refresh returns. Otherwise
			// the bean is refreshed in place, using the queue overload only for a queue of 0 or
			// more.
			if (newInstance) {
				// Create a new instance via RWManipulator
				impl.setRWInstanceInternal(impl.getRWInstance().getRWManipulator(false).refresh(refreshData, refreshCache, refreshPrompts));
			} else {
				if (queue > -1) {
					impl.refresh(refreshData, refreshCache, refreshPrompts, queue);
				} else {
					impl.refresh(refreshData, refreshCache, refreshPrompts);
				}
			}

			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRefresh", String.valueOf(result));
			}
		}
		return result;
	}

	private boolean handleSaveSchedule(RWBean bean, WebEvent event) throws WebObjectsException, WebException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveSchedule");
			}

			String triggerID = event.getArgumentValue(2048048);
			String rm = event.getArgumentValue(2048049);
			String replace = event.getArgumentValue(2048050);
			String flags = event.getArgumentValue(2048108);
			String mobile = event.getArgumentValue(5120016);

			boolean reuse = false;
			boolean replaceExisting = false;
			boolean mobileEnabled = false;
			// Checked before any object lookup, so a missing trigger fails without touching the
			// object source.
			if (triggerID == null || triggerID.length() == 0) {
				WebException ex = new WebException("A valid trigger needs to be specified before the schedule can be saved");
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveSchedule", "EXCEPTION", ex);
				throw ex;
			}

			if ("1".equals(rm)) {
				reuse = true;
			}
			if ("1".equals(replace)) {
				replaceExisting = true;
			}
			// The mobile argument accepts "1", "checked" or "on", so both numeric and
			// checkbox-style values enable it.
			if ("1".equals(mobile) || "checked".equals(mobile) || "on".equals(mobile)) {
				mobileEnabled = true;
			}

			WebScheduleTrigger trigger = (WebScheduleTrigger) getObjectsFactory().getObjectSource().getObject(triggerID, 51, false);
			WebSchedule schedule = bean.getRWInstance().createNewSchedule(trigger);
			// When no schedule is created, nothing is saved but the handler still reports true.
			if (null != schedule) {
				WebContentStatement statement = (WebContentStatement) schedule.getRequest().getStatement();
				statement.setReuseMessage(reuse);
				// Execution flags are optional, but text that is present and non-numeric aborts
				// the save with a WebException.
				if (flags != null && flags.length() > 0) {
					try {
						statement.setExecutionFlags(Integer.parseInt(flags));
					} catch (NumberFormatException ne) {
						throw new WebException(ne);
					}
				}
				if (mobileEnabled) {
					statement.setMobileEnabled(true);
				}
				try {
					schedule.save();
				} catch (WebObjectsException e) {
					// On this error code, replace the existing schedule if requested.
					if (e.getErrorCode() == -2147074340 && replaceExisting) {
						schedule.delete();
						schedule.save();
					} else {
						throw new WebException(e);
					}
				}
			}

			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveSchedule", String.valueOf(result));
			}
		}
		return result;
	}

	private boolean handleInitializeFromSchedule(RWBean bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSchedule");
			}
			String targetID = event.getArgumentValue(2048057);
			// When the event has no target, the bean's own object ID is used instead. Any
			// exception from that lookup is ignored, so both cases end in the same "Target ID
			// missing" error.
			if (targetID == null || targetID.length() == 0) {
				try {
					// Fall back to the bean's own object ID.
					targetID = bean.getObjectID();
				} catch (Exception ex) {
					// ignored; a missing ID is reported below
				}
				if (targetID == null || targetID.length() == 0) {
					WebException ex = new WebException("Target ID missing");
					Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSchedule", "EXCEPTION", ex);
					throw ex;
				}
			}
			String triggerID = event.getArgumentValue(2048048);
			if (triggerID == null || triggerID.length() == 0) {
				WebException ex = new WebException("Trigger ID missing");
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSchedule", "EXCEPTION", ex);
				throw ex;
			}
			WebScheduleSource scheduleSource = bean.getSessionInfo().getFactory().getScheduleSource();
			WebObjectSource source = bean.getSessionInfo().getFactory().getObjectSource();
			// The target is loaded as object type 55 and the trigger as type 51. The final true is
			// passed through to the schedule source's getUserSchedule.
			bean.initializeFromSchedule(scheduleSource.getUserSchedule(source.getObject(targetID, 55), (WebScheduleTrigger) source.getObject(triggerID, 51), true));

			result = true;

			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSchedule", String.valueOf(result));
			}
		}
	}

	/**
	 * Helper method that creates a SubscriptionEventHelper and sets the document instance as its content. This can then be used to save a subscription.
	 * 
	 * @param bean RWBean, must not be null.
	 * @param subscriptionType Eg. FILE, PRINT, etc.
	 * @return SubscriptionEventHelper.
	 */
	private SubscriptionEventHelper getSubscriptionHelper(RWBean bean, int subscriptionType) throws WebObjectsException, WebBeanException, WebException {

		// A new helper is created for every save, so no subscription state carries over between
		// events.
		SubscriptionEventHelper helper = new SubscriptionEventHelper(getObjectsFactory());

		// Set subscription content
		helper.setSubscriptionContent(bean.getRWInstance(), subscriptionType);

		return helper;
	}

	private boolean handleSaveFileSubscription(RWBean bean, WebEvent event) throws WebObjectsException, WebException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveFileSubscription");
			}

			// Subscription type 2 is used for file, 4 for print and 1 for email. These values must
			// stay in line with what the helper's setSubscriptionContent expects.
			SubscriptionEventHelper helper = getSubscriptionHelper(bean, 2);

			result = helper.saveSubscription(new RWFileSubscriptionConfig(event));

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveFileSubscription", String.valueOf(result));
			}
		}
		return result;
	}

	private boolean handleSavePrintSubscription(RWBean bean, WebEvent event) throws WebObjectsException, WebException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSavePrintSubscription");
			}

			SubscriptionEventHelper helper = getSubscriptionHelper(bean, 4);

			result = helper.saveSubscription(new RWPrintSubscriptionConfig(event));

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSavePrintSubscription", String.valueOf(result));
			}
		}
		return result;
	}

	private boolean handleSaveEmailSubscription(RWBean bean, WebEvent event) throws WebObjectsException, WebException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveEmailSubscription");
			}

			SubscriptionEventHelper helper = getSubscriptionHelper(bean, 1);

			result = helper.saveSubscription(new RWEmailSubscriptionConfig(event));

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveEmailSubscription", String.valueOf(result));
			}
		}
		return result;
	}
}
