package com.ralrerix.web.beans;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebDrillInstance;
import com.ralrerix.web.objects.WebFormatContainer;
import com.ralrerix.web.objects.WebGridWidths;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebScheduleSource;
import com.ralrerix.web.objects.WebScheduleTrigger;
import com.ralrerix.web.objects.WebSubscription;

import java.util.ArrayList;

class ReportEventHandlerImpl extends ObjectEventHandlerImpl implements
		EnumReportBeanEvents {
	private ReportBeanImpl _rb = null;

	/**
	 * Routes one format property (1 alignment, 2 banding, 3 border, 4 font, 5 number, 6 pattern)
	 * to a single region. The exception is region 5, which expands to regions 2 and 1, plus 4 and
	 * 3 unless gridRegion is 2. An unknown property is ignored without error.
	 */
	private void applyGridProperties(int property, int region,
			int gridRegion, String[] args, WebFormatContainer fc)
			throws UnsupportedOperationException {
		// region 5 applies to regions 2 and 1, and also to 4 and 3 unless gridRegion is 2
		switch (property) {
		case 1:
			if (region == 5) {
				applyAlignmentProperties(2, args, fc);
				applyAlignmentProperties(1, args, fc);
				if (gridRegion != 2) {
					applyAlignmentProperties(4, args, fc);
					applyAlignmentProperties(3, args, fc);
				}
				break;
			}
			applyAlignmentProperties(region, args, fc);
			break;
		case 2:
			if (region == 5) {
				applyBandingProperties(2, args, fc);
				applyBandingProperties(1, args, fc);
				if (gridRegion != 2) {
					applyBandingProperties(4, args, fc);
					applyBandingProperties(3, args, fc);
				}
				break;
			}
			applyBandingProperties(region, args, fc);
			break;
		case 3:
			if (region == 5) {
				applyBorderProperties(2, args, fc);
				applyBorderProperties(1, args, fc);
				if (gridRegion != 2) {
					applyBorderProperties(4, args, fc);
					applyBorderProperties(3, args, fc);
				}
				break;
			}
			applyBorderProperties(region, args, fc);
			break;
		case 4:
			if (region == 5) {
				applyFontProperties(2, args, fc);
				applyFontProperties(1, args, fc);
				if (gridRegion != 2) {
					applyFontProperties(4, args, fc);
					applyFontProperties(3, args, fc);
				}
				break;
			}
			applyFontProperties(region, args, fc);
			break;
		case 5:
			if (region == 5) {
				applyNumberProperties(2, args, fc);
				applyNumberProperties(1, args, fc);
				if (gridRegion != 2) {
					applyNumberProperties(4, args, fc);
					applyNumberProperties(3, args, fc);
				}
				break;
			}
			applyNumberProperties(region, args, fc);
			break;
		case 6:
			if (region == 5) {
				applyPatternProperties(2, args, fc);
				applyPatternProperties(1, args, fc);
				if (gridRegion != 2) {
					applyPatternProperties(4, args, fc);
					applyPatternProperties(3, args, fc);
				}
				break;
			}
			applyPatternProperties(region, args, fc);
			break;
		default:
			break;
		}
	}

	private boolean handleCancelRequest() {
		boolean rc = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleCancelRequest");
		}
		try {
			rc = _rb.cancelRequest();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleCancelRequest",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * Shares its behaviour with handleCancelRequest. It differs only in its declared exceptions
	 * and the method name it logs.
	 */
	private boolean handleCancelRepromptRequest()
			throws WebObjectsException, WebBeanException {
		boolean rc = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleCancelRepromptRequest");
		}
		try {
			rc = _rb.cancelRequest();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleCancelRepromptRequest",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * The direction defaults to 1 when argument 4137 is absent or empty. A non-numeric value
	 * throws instead of falling back to that default.
	 */
	private boolean handlePageByNavigation() throws WebException,
			WebBeanException, WebObjectsException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handlePageByNavigation");
			}
			validateTemplateReadyState();
			int direction = 1;
			String requestValue = getArgumentValue(4137);
			if (requestValue != null && requestValue.length() > 0) {
				try {
					direction = Integer.parseInt(requestValue);
				} catch (NumberFormatException nfe) {
					WebException we = new WebException(
							"Invalid format for Navigation Direction", nfe);
					Log.logger.logp(Level.WARNING,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handlePageByNavigation", "EXCEPTION", we);
					throw we;
				}
			}
			_rb.getReportPageInfo().changePageByPosition(direction);
			rc = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handlePageByNavigation",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	private void checkNeedToApplyOldStyle() throws WebObjectsException,
			WebException, WebReportValidationException, WebBeanException {
		// Argument 4126 names a style to reapply. An empty value is treated the same as absent.
		String oldStyle = getArgumentValue(4126);
		if (oldStyle != null && oldStyle.length() > 0) {
			applyStyleName(oldStyle, true);
		}
	}

	/**
	 * Resets the drill target unit, the drill elements and the drill actions together, so no stale
	 * selection remains from an earlier drill.
	 */
	static private void clearDrillElements(WebDrillInstance drillInstance) {

		drillInstance.setDrillTemplateUnit(null);
		drillInstance.getDrillElements().clear();
		drillInstance.getDrillActions().clear();
	}

	private boolean handleSetColumnScenario() throws WebObjectsException,
			WebReportValidationException, WebBeanException, WebException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetColumnScenario");
			}
			validateReportManipulatorReadyState();
			WebGridWidths gw = getReportInstance().getGridWidths();
			// A missing grid widths object only logs a warning and returns false. It does not
			// throw.
			if (gw != null) {
				String sScenario = getArgumentValue(4153);
				if (sScenario == null || sScenario.length() == 0) {
					WebException we = new WebException(
							"Column Scenario not specified");
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleSetColumnScenario", "EXCEPTION", we);
					throw we;
				}
				int iScenario = parseIntegerValue(sScenario, "Column Scenario");

				// Scenario 3 takes its default widths from the request, and those widths must be
				// present. When argument 4161 is "1", existing explicit widths are also cleared.
				// Other scenarios go straight to WebGridWidths.
				if (iScenario == 3)
					setDefaultWidths(true, "1"
							.equals(getArgumentValue(4161)));
				else
					gw.setColumnScenario(iScenario);
				applyChangesOnCollectData();
				rc = true;
			} else {
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleSetColumnScenario", "Null Grid Widths Object");
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetColumnScenario",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	private boolean handleSetRowScenario() throws WebObjectsException,
			WebReportValidationException, WebBeanException, WebException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetRowScenario");
			}
			validateReportManipulatorReadyState();
			WebGridWidths gw = getReportInstance().getGridWidths();
			if (gw != null) {
				String sScenario = getArgumentValue(4154);
				if (sScenario == null || sScenario.length() == 0) {
					WebException we = new WebException(
							"Row Scenario not specified");
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleSetRowScenario", "EXCEPTION", we);
					throw we;
				}
				int iScenario = parseIntegerValue(sScenario, "Row Scenario");

				// Only scenario 3 carries a row height, and it must be given in argument 4157.
				// Other scenarios ignore that argument.
				if (iScenario == 3) {
					int rowHeight = 0;
					String sRH = getArgumentValue(4157);
					if (sRH == null || sRH.length() <= 0) {
						WebException we = new WebException("Missing Row Height");
						Log.logger.logp(Level.SEVERE,
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetRowScenario", "EXCEPTION", we);
						throw we;
					}
					rowHeight = parseIntegerValue(sRH, "Row Height");
					gw.setRowScenario(iScenario, rowHeight);
				} else
					gw.setRowScenario(iScenario);
				applyChangesOnCollectData();
				rc = true;
			} else {
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleSetRowScenario", "Null Grid Widths Object");
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetRowScenario",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	private boolean handleResizeColumnWidth() throws WebObjectsException,
			WebBeanException, WebException, WebReportValidationException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResizeColumnWidth");
			}
			validateReportManipulatorReadyState();
			WebGridWidths gw = getReportInstance().getGridWidths();
			if (gw != null) {
				String key = getArgumentValue(4159);
				String sWidth = getArgumentValue(4160);
				int iWidth = 0;
				if (sWidth == null || sWidth.length() <= 0) {
					WebException we = new WebException(
							"New Column Size Missing");
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleResizeColumnWidth", "EXCEPTION", we);
					throw we;
				}
				iWidth = parseIntegerValue(sWidth, "New Column Size");

				// The width is parsed before the key is checked, so a request with a bad width and
				// no key reports the width error.
				if (key == null || key.length() == 0) {
					WebException we = new WebException("Column Identifier Missing");
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleResizeColumnWidth", "EXCEPTION", we);
					throw we;
				}
				if ("allcolumns".equalsIgnoreCase(key)) {
					this.resizeAllColumns(gw, iWidth);
				} else {
					// Switches to scenario 3 with explicit widths kept before setting this column,
					// the same way as the batch path.
					setDefaultWidths(false, false);
					gw.setWidth(iWidth, key);
				}
				applyChangesOnCollectData();
				rc = true;
			} else {
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleResizeColumnWidth", "Null Grid Widths Object");
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResizeColumnWidth",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * Holds one column key and its target size. The String constructor parses the size with
	 * parseIntegerValue, so malformed input fails while the batch is being split, before any width
	 * is changed.
	 */
	private static class ResizeRequest {
		private String key;
		private int newSize;

		private ResizeRequest(String key, int size) {
			this.newSize = size;
			this.key = key;
		}

		private ResizeRequest(String key, String sz) throws WebException {
			newSize = parseIntegerValue(sz, "New Size");
			this.key = key;
		}

		String getKey() {
			return key;
		}

		int getNewSize() {
			return newSize;
		}
	}

	/**
	 * Applies a batch of resize requests parsed from argument 4158. Only the first request can
	 * trigger a scenario change, either through "allcolumns" or through setDefaultWidths. Later
	 * requests only set individual widths on top of that result. An empty batch still returns true
	 * without calling applyChangesOnCollectData.
	 */
	private boolean handleResizeColumnWidths() throws WebObjectsException,
			WebBeanException, WebException, WebReportValidationException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResizeColumnWidths");
			}

			validateReportManipulatorReadyState();
			String request = getArgumentValue(4158);
			ArrayList requests = splitResizeRequests(request);

			WebGridWidths gw = getReportInstance().getGridWidths();
			if (gw != null) {

				final int requestCount = requests.size();
				if (requestCount > 0) {
					ResizeRequest rr = (ResizeRequest) requests.get(0);

					if (rr != null) {
						String key = rr.getKey();
						int newSize = rr.getNewSize();
						if ("allcolumns".equalsIgnoreCase(key)) {
							/*
							 * We are dealing with the simple case of resizing
							 * all columns. We must flush all the explicit width
							 * values since we are changing everything in a
							 * uniform fashion.
							 */
							resizeAllColumns(gw, newSize);
						} else {
							// Moving to scenario 3 without clearing existing widths lets one
							// column change while the other explicit widths stay as they are.
							setDefaultWidths(false, false);
							gw.setWidth(newSize, key);
						}
					}
					// Index 0 was handled above. Starting at 1 keeps later entries from resetting
					// the scenario, so an "allcolumns" key here is passed to setWidth like any
					// other key.
					for (int i = 1; i < requestCount; i++) {
						rr = (ResizeRequest) requests.get(i);
						if (rr != null) {
							String key = rr.getKey();
							gw.setWidth(rr.getNewSize(), key);
						}
					}
					applyChangesOnCollectData();
					rc = true;
				} else
					rc = true;
			} else {
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleResizeColumnWidths", "Null Grid Widths Object");
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResizeColumnWidths",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * Switches the column scenario to 3 using default widths read from request arguments 4156
	 * (grid) and 4155 (header). When both are present each is parsed separately. If only one is
	 * present, that value is used for both. If neither is present, required=true throws "Missing
	 * Default Widths", while required=false falls back to 101 for both and calls the one-argument
	 * setColumnScenario(3). clearWidths drops explicit widths only when some width was supplied.
	 */
	private void setDefaultWidths(boolean required, boolean clearWidths)
			throws WebBeanException, WebObjectsException, WebException {
		WebGridWidths gw = getReportInstance().getGridWidths();

		int defaultGridWidth = 0;
		int defaultHeaderWidth = 0;
		boolean widthsSupplied = false;

		String sGridWidth = getArgumentValue(4156);
		String sHeaderWidth = getArgumentValue(4155);
		if (sGridWidth != null && sGridWidth.length() > 0
				&& sHeaderWidth != null && sHeaderWidth.length() > 0) {
			defaultGridWidth = parseIntegerValue(sGridWidth, "Default Grid Width");
			defaultHeaderWidth = parseIntegerValue(sHeaderWidth,
					"Default Header Width");
			widthsSupplied = true;
		} else if (required) {
			WebException we = new WebException("Missing Default Widths");
			Log.logger.logp(Level.SEVERE,
					"com.ralrerix.web.beans.ReportEventHandlerImpl",
					"setDefaultWidths", "EXCEPTION", we);
			throw we;
		} else if (sGridWidth != null && sGridWidth.length() > 0) {
			defaultGridWidth = defaultHeaderWidth = parseIntegerValue(
					sGridWidth, "Default Grid Width");
			widthsSupplied = true;
		} else if (sHeaderWidth != null && sHeaderWidth.length() > 0) {
			defaultGridWidth = defaultHeaderWidth = parseIntegerValue(
					sHeaderWidth, "Default Header Width");
			widthsSupplied = true;
		} else
			defaultGridWidth = defaultHeaderWidth = 101; // all columns should
			// be equal to
			// each other

		if (gw.getExtraWidth() < 0) // an unset extra width takes the default
			// header width
			gw.setExtraWidth(defaultHeaderWidth);

		// The three-argument form is used only when a width came from the request. The 101
		// fallback is never passed to setColumnScenario, only to setExtraWidth.
		if (widthsSupplied) {
			if (clearWidths)
				gw.clearAllWidths();
			gw.setColumnScenario(3, defaultHeaderWidth, defaultGridWidth);
		} else
			gw.setColumnScenario(3);
	}

	/**
	 * Clearing comes first so that explicit per-column widths cannot override the uniform size.
	 * Scenario 3 and the extra width then both take newSize, so every column, including the extra
	 * area, gets the same width.
	 */
	private void resizeAllColumns(WebGridWidths gw, int newSize)
			throws WebObjectsException {

		gw.clearAllWidths();
		gw.setColumnScenario(3, newSize);
		gw.setExtraWidth(newSize);

	}

	private boolean handleInitializeFromSchedule() throws WebObjectsException,
			WebBeanException, WebException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleInitializeFromSchedule");
			}
			// The target defaults to the bean's own object when argument 4162 is empty. Any
			// exception from getObjectID is swallowed so that the single "Target ID missing" error
			// covers both cases.
			String targetID = getArgumentValue(4162);
			if (targetID == null || targetID.length() == 0) {
				try {
					targetID = _rb.getObjectID();
				} catch (Exception e) {
				}
				if (targetID == null || targetID.length() == 0) {
					WebException we = new WebException("Target ID missing");
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleInitializeFromSchedule", "EXCEPTION", we);
					throw we;
				}
			}

			String triggerID = getArgumentValue(4127);
			
			if (triggerID == null || triggerID.length() == 0) {
				WebException we = new WebException("Trigger ID missing");
				Log.logger.logp(Level.SEVERE,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleInitializeFromSchedule", "EXCEPTION", we);
				throw we;
			}
			// Saving to inbox is turned on only when the argument equals "1" exactly. Any other
			// value leaves the existing setting unchanged.
			if ("1".equals(getArgumentValue(4172)))
				_rb.setSaveToInbox(true);

			WebScheduleSource scheduleSource = _rb.getSessionInfo()
					.getFactory().getScheduleSource();
			WebObjectSource objSource = _rb.getSessionInfo().getFactory()
					.getObjectSource();

			// Object type 3 is requested for the target and 51 for the trigger. The trigger result
			// is cast, so an ID that resolves to another kind of object fails with
			// ClassCastException.
			WebSchedule sched = scheduleSource.getUserSchedule(
					objSource.getObject(targetID, 3), (WebScheduleTrigger) objSource
							.getObject(triggerID, 51),
					true);
			_rb.initializeFromSchedule(sched);

			// The view mode is applied after initialization from the schedule, so it overrides
			// whatever mode that step set.
			String viewModeArg = getArgumentValue(4115);
			if (viewModeArg != null && viewModeArg.length() > 0) {
				try {
					int viewMode = Integer.parseInt(viewModeArg);
					_rb.setViewMode(viewMode);
				} catch (NumberFormatException nfe) {
					WebException we = new WebException("Illegal view mode "
							+ viewModeArg, nfe);
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleInitializeFromSchedule", "EXCEPTION", we);
					throw we;
				}

			}
			// Filters are cleared as the last step, after both initialization and the view mode
			// change.
			_rb.clearFilters();
			rc = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleInitializeFromSchedule",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	private boolean handleInitializeFromSubscription()
			throws WebObjectsException, WebBeanException, WebException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleInitializeFromSubscription");
			}
			String subID = getArgumentValue(4163);
			
			if (subID == null || subID.length() == 0) {
				WebException we = new WebException("Subscription ID missing");
				Log.logger.logp(Level.SEVERE,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleInitializeFromSubscription", "EXCEPTION", we);
				throw we;
			}
			if ("1".equals(getArgumentValue(4172)))
				_rb.setSaveToInbox(true);

			// Object type 1018 is requested and the result is cast to WebSubscription.
			WebSubscription sub = (WebSubscription) _rb.getSessionInfo()
					.getFactory().getSubscriptionsSource()
					.getObject(subID, 1018, true);

			_rb.initializeFromSubscription(sub);

			// The view mode is applied after initialization here as well, and a non-numeric value
			// throws, as in the schedule path.
			String viewModeArg = getArgumentValue(4115);
			if (viewModeArg != null && viewModeArg.length() > 0) {
				try {
					int viewMode = Integer.parseInt(viewModeArg);
					_rb.setViewMode(viewMode);
				} catch (NumberFormatException nfe) {
					WebException we = new WebException("Illegal view mode "
							+ viewModeArg, nfe);
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleInitializeFromSubscription", "EXCEPTION", we);
					throw we;
				}

			}

			_rb.clearFilters();

			rc = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleInitializeFromSubscription", String.valueOf(rc));
			}
		}
		return rc;
	}

}
