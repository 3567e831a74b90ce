package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebFormatContainer;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;

class ReportEventHandlerImpl extends ObjectEventHandlerImpl implements
		EnumReportBeanEvents {

	private ReportBeanImpl _rb = null;

	/**
	 *  Save the number formatting changes given in the request arguments.
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */
	private boolean handleSaveNumberProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		// If an exception is thrown, result is still false when the exit is logged in finally.
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveNumberProperties");
			}
			// The array order must match applyNumberProperties: strs[0] to strs[5] are category,
			// decimal places, thousand separator, currency symbol, currency position and format.
			// strs[6] comes from argument 4111 and feeds NegativeNumbers.
			String[] strs = new String[7];
			strs[0] = getArgumentValue(4050);
			strs[1] = getArgumentValue(4051);
			strs[2] = getArgumentValue(4052);
			strs[3] = getArgumentValue(4053);
			strs[4] = getArgumentValue(4054);
			strs[5] = getArgumentValue(4055);
			strs[6] = getArgumentValue(4111);
			result = doSharedGridFormattingSteps(5,
					strs);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveNumberProperties", String
										.valueOf(result));
			}
		}
	}

	/**
	 *  @param container
	 */
	private void applyNumberProperties(int nConstFormatUnitType,
			String[] strs, WebFormatContainer container)
			throws UnsupportedOperationException {
		applyIntegerProperty(nConstFormatUnitType, "FormattingNumber",
				"Category", strs[0], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingNumber",
				"DecimalPlaces", strs[1], container);
		applyBooleanProperty(nConstFormatUnitType, "FormattingNumber",
				"ThousandSeparator", strs[2], container);
		applyStringProperty(nConstFormatUnitType, "FormattingNumber",
				"CurrencySymbol", strs[3], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingNumber",
				"CurrencyPosition", strs[4], container);
		applyStringProperty(nConstFormatUnitType, "FormattingNumber", "Format",
				strs[5], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingNumber",
				"NegativeNumbers", strs[6], container);
	}

	/**
	 *  Save the alignment formatting changes given in the request arguments
	 *  (horizontal, vertical, text wrap).
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */
	private boolean handleSaveAlignmentProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveAlignmentProperties");
			}
			// The order is horizontal, vertical, text wrap, as read by applyAlignmentProperties.
			String[] strs = new String[3];
			strs[0] = getArgumentValue(4056);
			strs[1] = getArgumentValue(4057);
			strs[2] = getArgumentValue(4058);
			result = doSharedGridFormattingSteps(1,
					strs);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveAlignmentProperties", String
										.valueOf(result));
			}
		}
	}

	/**
	 *   @param container
	 */
	private void applyAlignmentProperties(int nConstFormatUnitType,
			String[] strs, WebFormatContainer container)
			throws UnsupportedOperationException {
		applyIntegerProperty(nConstFormatUnitType, "FormattingAlignment",
				"Horizontal", strs[0], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingAlignment",
				"Vertical", strs[1], container);
		applyBooleanProperty(nConstFormatUnitType, "FormattingAlignment",
				"TextWrap", strs[2], container);
	}

	/**
	 *  Save the border formatting changes given in the request arguments
	 *  (styles and colors of the inside, top, left, bottom and right borders).
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */

	private boolean handleSaveBorderProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveBorderProperties");
			}
			// Indexes 0 to 5 are the styles and 6 to 11 are the colors. Within each group the
			// order is horizontal inside, vertical inside, top, left, bottom, right, matching
			// applyBorderProperties.
			String[] strs = new String[12];
			strs[0] = getArgumentValue(4059);
			strs[1] = getArgumentValue(4060);
			strs[2] = getArgumentValue(4061);
			strs[3] = getArgumentValue(4062);
			strs[4] = getArgumentValue(4063);
			strs[5] = getArgumentValue(4064);
			strs[6] = getArgumentValue(4065);
			strs[7] = getArgumentValue(4066);
			strs[8] = getArgumentValue(4067);
			strs[9] = getArgumentValue(4068);
			strs[10] = getArgumentValue(4069);
			strs[11] = getArgumentValue(4070);
			result = doSharedGridFormattingSteps(3,
					strs);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveBorderProperties", String
										.valueOf(result));
			}
		}
	}

	/**
	 *   @param container
	 */
	private void applyBorderProperties(int nConstFormatUnitType, String[] strs,
			WebFormatContainer container) throws UnsupportedOperationException {
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"HInsideStyle", strs[0], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"VInsideStyle", strs[1], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"TopStyle", strs[2], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"LeftStyle", strs[3], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"BottomStyle", strs[4], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"RightStyle", strs[5], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"HInsideColor", strs[6], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"VInsideColor", strs[7], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"TopColor", strs[8], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"LeftColor", strs[9], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"BottomColor", strs[10], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"RightColor", strs[11], container);
	}

	/**
	 *  @param nConstFormatUnitType
	 *  @param nConstGridAxis
	 *  @param nUnitIndex
	 *  @param template
	 *  @return WebFormatContainer
	 */
	private WebFormatContainer getFormatContainer(int nConstFormatUnitType,
			int nConstGridAxis, int nUnitIndex, WebTemplate template)
			throws WebException {
		WebFormatContainer container = null;
		// Types 1 and 2 use the index passed in: type 1 looks up a template unit on the given
		// axis, and type 2 looks up a metric. Types 3 to 6 take the container of the rows,
		// columns, pages or metrics unit.
		switch (nConstFormatUnitType) {
		case 1:
			container = template.getTemplateUnit(nConstGridAxis, nUnitIndex)
					.getFormatContainer();
			break;
		case 2:
			container = template.getTemplateMetrics().get(nUnitIndex)
					.getFormatContainer();
			break;
		case 3:
			container = template.getRows().getFormatContainer();
			break;
		case 4:
			container = template.getColumns().getFormatContainer();
			break;
		case 5:
			container = template.getPages().getFormatContainer();
			break;
		case 6:
			container = template.getTemplateMetrics().getTemplateUnit()
					.getFormatContainer();
			break;
		default:
			break;
		}
		// An unknown unit type leaves container null, and that case is reported as a WebException
		// instead of returning null.
		if (container == null) {
			WebException we = new WebException("Invalid format unit type.");
			Log.logger
					.logp(
							Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"getFormatContainer", "EXCEPTION", we);
			throw we;
		}
		return container;
	}

	/**
	 *  @param nConstFormatUnitType
	 *  @param strPropGroup
	 *  @param strPropName
	 *  @param arg
	 *  @param container
	 */
	private void applyIntegerProperty(int nConstFormatUnitType,
			String strPropGroup, String strPropName, String arg,
			WebFormatContainer container) throws UnsupportedOperationException {
		int val;
		if (arg != null && arg.length() > 0) {
			try {
				// The property is reset to its default before the value is parsed. A non-numeric
				// value therefore still leaves the property at its default, because the
				// NumberFormatException is caught and ignored. An empty or null argument leaves
				// the property untouched.
				container.setDefaultForProperty(nConstFormatUnitType,
						strPropGroup, strPropName, true);
				val = Integer.parseInt(arg);
				// -2 means "keep the default": the reset above stays and no value is written. Any
				// other integer is written back as the original argument text, not as the parsed
				// value.
				if (val != -2) {
					container.setFormatProperty(nConstFormatUnitType,
							strPropGroup, strPropName, arg);
				}
			} catch (NumberFormatException nfe) {
			}
		}
	}

	/**
	 *  @param nConstFormatUnitType
	 *  @param strPropGroup
	 *  @param strPropName
	 *  @param arg
	 *  @param container
	 */
	private void applyColorProperty(int nConstFormatUnitType,
			String strPropGroup, String strPropName, String arg,
			WebFormatContainer container) throws UnsupportedOperationException {
		if (arg != null && arg.length() > 0) {
			container.setDefaultForProperty(nConstFormatUnitType, strPropGroup,
					strPropName, true);
			// Color values are not validated. Any non-empty text other than "-2" is written as
			// given after the reset to default.
			if (!arg.equals(Integer.toString(-2))) {
				container.setFormatProperty(nConstFormatUnitType,
						strPropGroup, strPropName, arg);
			}
		}
	}

	/**
	 *  @param nConstFormatUnitType
	 *  @param strPropGroup
	 *  @param strPropName
	 *  @param arg
	 *  @param container
	 */
	private void applyBooleanProperty(int nConstFormatUnitType,
			String strPropGroup, String strPropName, String arg,
			WebFormatContainer container) throws UnsupportedOperationException {
		if (arg != null && arg.length() > 0) {
			container.setDefaultForProperty(nConstFormatUnitType, strPropGroup,
					strPropName, true);
			if (!arg.equals(Integer.toString(-2))) {
				// Only "0" is stored as false. Every other value, such as "1" or "true", is stored
				// as "-1". "-2" keeps the default that was just set.
				if (!arg.equals("0")) {
					arg = "-1";
				}
				container.setFormatProperty(nConstFormatUnitType,
						strPropGroup, strPropName, arg);
			}
		}
	}

	/**
	 *  @param nConstFormatUnitType
	 *  @param strPropGroup
	 *  @param strPropName
	 *  @param arg
	 *  @param container
	 */
	private void applyStringProperty(int nConstFormatUnitType,
			String strPropGroup, String strPropName, String arg,
			WebFormatContainer container) throws UnsupportedOperationException {
		// string value.
		// set only if arg is not empty and doesn't equal -2
		if (arg != null && arg.length() > 0) {
			container.setDefaultForProperty(nConstFormatUnitType, strPropGroup,
					strPropName, true);
			// Non-empty strings other than "-2" are written unchanged after the reset to default.
			if (!arg.equals(Integer.toString(-2))) {
				container.setFormatProperty(nConstFormatUnitType,
						strPropGroup, strPropName, arg);
			}
		}
	}

	/**
	 *  Apply the style by name to the current ReportBeanImpl
	 *  @param strName name of style to be applied
	 *  @param bReportCollectData should we apply changes only on collect data or not
	 *  @throws WebReportValidationException
	 *  @throws WebObjectsException
	 *  @throws WebBeanException
	 *  @throws WebException
	 */
	private WebReportInstance applyStyleName(String strName,
			boolean bReportCollectData) throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException {

		// Both branches require the manipulator to be ready.
		validateReportManipulatorReadyState();

		// Get the style by the name
		if (bReportCollectData) {
			return getReportManipulator(
					65536)
					.applyStyleByName(strName);
		} else {
			return getReportManipulator().applyStyleByName(strName);
		}
	}

	// ******************************************************************************************
	// Save Pattern Properties event --Start
	// ******************************************************************************************

	/**
	 *  Save the pattern formatting changes given in the request arguments
	 *  (fill color, pattern color, pattern style).
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */

	private boolean handleSavePatternProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSavePatternProperties");
			}
			// The order is fill color, pattern color, pattern style. All three are applied as
			// color properties, so none of them is parsed as an integer.
			String[] strs = new String[3];
			strs[0] = getArgumentValue(4071);
			strs[1] = getArgumentValue(4072);
			strs[2] = getArgumentValue(4073);
			result = doSharedGridFormattingSteps(6,
					strs);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleSavePatternProperties", String.valueOf(result));
			}
		}
	}

	/**
	 * Steps shared by all formatting events: saves the given values either at
	 * grid level or on the selected template unit, then applies the changes.
	 *
	 * @param formattingUnitType
	 * @param strs
	 * @return always true
	 * @throws WebReportValidationException
	 * @throws WebObjectsException
	 * @throws WebBeanException
	 * @throws WebException
	 */
	private boolean doSharedGridFormattingSteps(int formattingUnitType,
			String[] strs) throws WebReportValidationException,
			WebObjectsException, WebBeanException, WebException {
		int nRow = -1;
		int nColumn = -1;

		// This check runs before the template is validated and before any property is saved.
		checkNeedToApplyOldStyle();
		validateTemplateReadyState();

		try {
			// Integer.parseInt throws NumberFormatException on a null or non-numeric argument.
			// That exception is turned into a WebException "Illegal argument" below, so a missing
			// level or unit argument fails the whole event.
			int nFormatLevelType = Integer
					.parseInt(getArgumentValue(4109));
			// Level 6 saves the values at grid level and ignores the unit type, row and column
			// arguments. For any other level, the unit type argument is required.
			if (nFormatLevelType == 6) {
				saveGridProperties(formattingUnitType, strs, getTemplate());
			} else {
				int nFormatUnitType = Integer
						.parseInt(getArgumentValue(4108));
				// Unit type 1 needs both a column and a row argument, and unit type 2 needs only a
				// row. For other types, nRow and nColumn stay -1.
				if (nFormatUnitType == 1) {
					nColumn = Integer
							.parseInt(getArgumentValue(4006));
				}
				if (nFormatUnitType == 1
						|| nFormatUnitType == 2) {
					nRow = Integer
							.parseInt(getArgumentValue(4007));
				}
				saveProperties(formattingUnitType, nFormatUnitType, nColumn,
						nRow, nFormatLevelType, strs, getTemplate());
			}

		} catch (NumberFormatException n) {
			WebException wo = new WebException("Illegal argument", n);
			Log.logger
					.logp(
							Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"doSharedGridFormattingSteps", "EXCEPTION", wo);
			throw wo;
		}
		// Changes are applied only after all properties were saved. No apply is done when a parse
		// error is thrown.
		applyChangesOnCollectData();
		// The method either returns true or throws, which is why every save handler documents
		// "always true".
		return true;
	}

	/**
	 *  @param container
	 */
	private void applyPatternProperties(int nConstFormatUnitType,
			String[] strs, WebFormatContainer container)
			throws UnsupportedOperationException {
		applyColorProperty(nConstFormatUnitType, "FormattingPatterns",
				"FillColor", strs[0], container);
		applyColorProperty(nConstFormatUnitType, "FormattingPatterns",
				"PatternColor", strs[1], container);
		// PatternStyle goes through applyColorProperty, so its value is written without integer
		// parsing; only "-2" is skipped.
		applyColorProperty(nConstFormatUnitType, "FormattingPatterns",
				"PatternStyle", strs[2], container);
	}

	/**
	 *  Save the banding formatting changes given in the request arguments
	 *  (enabled, rows/columns, group 1, group 2, color group 1, color group 2).
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */
	private boolean handleSaveBandingProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveBandingProperties");
			}
			// The order is enabled, rows/columns, group 1, group 2, color group 1, color group 2,
			// matching applyBandingProperties.
			String[] strs = new String[6];
			strs[0] = getArgumentValue(4074);
			strs[1] = getArgumentValue(4075);
			strs[2] = getArgumentValue(4076);
			strs[3] = getArgumentValue(4077);
			strs[4] = getArgumentValue(4078);
			strs[5] = getArgumentValue(4079);
			result = doSharedGridFormattingSteps(2,
					strs);
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleSaveBandingProperties", String.valueOf(result));
			}
		}
	}

	/**
	 *   @param container
	 */
	private void applyBandingProperties(int nConstFormatUnitType,
			String[] strs, WebFormatContainer container)
			throws UnsupportedOperationException {
		applyBooleanProperty(nConstFormatUnitType, "FormattingBanding",
				"Enabled", strs[0], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBanding",
				"RowsColumns", strs[1], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBanding",
				"Group1", strs[2], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBanding",
				"Group2", strs[3], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBanding",
				"ColorGroup1", strs[4], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBanding",
				"ColorGroup2", strs[5], container);
	}

	/**
	 *  Save the font formatting changes given in the request arguments
	 *  (name, bold, italic, size, strikeout, underline, color, script).
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */
	private boolean handleSaveFontProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveFontProperties");
			}
			// The order is name, bold, italic, size, strikeout, underline, color, script, matching
			// applyFontProperties.
			String[] strs = new String[8];
			strs[0] = getArgumentValue(4042);
			strs[1] = getArgumentValue(4043);
			strs[2] = getArgumentValue(4044);
			strs[3] = getArgumentValue(4045);
			strs[4] = getArgumentValue(4046);
			strs[5] = getArgumentValue(4047);
			strs[6] = getArgumentValue(4048);
			strs[7] = getArgumentValue(4049);
			result = doSharedGridFormattingSteps(4,
					strs);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveFontProperties", String
										.valueOf(result));
			}
		}
	}

	/**
	 *   @param container
	 */
	private void applyFontProperties(int nConstFormatUnitType, String[] strs,
			WebFormatContainer container) throws UnsupportedOperationException {
		// string value.
		applyStringProperty(nConstFormatUnitType, "FormattingFont", "Name",
				strs[0], container);

		// boolean values:
		// anything other than "0" is stored as -1 (true)
		applyBooleanProperty(nConstFormatUnitType, "FormattingFont", "Bold",
				strs[1], container);
		applyBooleanProperty(nConstFormatUnitType, "FormattingFont", "Italic",
				strs[2], container);

		// integers
		applyIntegerProperty(nConstFormatUnitType, "FormattingFont", "Size",
				strs[3], container);

		applyBooleanProperty(nConstFormatUnitType, "FormattingFont",
				"Strikeout", strs[4], container);
		applyBooleanProperty(nConstFormatUnitType, "FormattingFont",
				"Underline", strs[5], container);

		// color values
		// If -2 leave it alone.
		applyColorProperty(nConstFormatUnitType, "FormattingFont", "Color",
				strs[6], container);

		// string value.
		applyStringProperty(nConstFormatUnitType, "FormattingFont", "Script",
				strs[7], container);
	}

	/**
	 * @throws WebReportValidationException
	 * @throws WebObjectsException
	 * @throws WebException
	 * @throws WebBeanException
	 */
	private boolean handleChangeStyleEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleChangeStyleEvent");
			}
			// The ready state is checked before any argument is read.
			validateReportManipulatorReadyState();

			String strNewStyleID = getArgumentValue(4041);
			// A style ID takes precedence over a style name. The name argument is read only when
			// the ID is null or empty.
			if (strNewStyleID != null && strNewStyleID.length() > 0) {
				// A non-empty style ID must be exactly 32 characters long. Any other length raises
				// a localized WebException before any style is applied.
				if (strNewStyleID.length() != 32) {
					String strMessage = ErrorMsgLib
							.getAndFormatString(
									_rb.getSessionInfo().getDisplayLocale(),
									-2147205007);
					WebException we = new WebException(strMessage,
							-2147205007);
					Log.logger
							.logp(
									Level.WARNING,
									"com.ralrerix.web.beans.ReportEventHandlerImpl",
									"handleChangeStyleEvent", "EXCEPTION", we);
					throw we;
				}
				// Get the style by the ID, and set it
				getReportManipulator().applyStyleByID(strNewStyleID);
			} else {
				String styleName = getArgumentValue(4126);
				if (styleName != null && styleName.length() > 0) {
					// Get the style by the name, and set it
					getReportManipulator().applyStyleByName(styleName);
				} else {
					// Neither an ID nor a name was given, so no style can be applied.
					WebException we = new WebException("Null style ID and Name.");
					Log.logger
							.logp(
									Level.SEVERE,
									"com.ralrerix.web.beans.ReportEventHandlerImpl",
									"handleChangeStyleEvent", "EXCEPTION", we);
					throw we;
				}
			}
			result = true;
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleChangeStyleEvent", String
										.valueOf(result));
			}
		}
	}

	/**
	 * Add derived metric to the grid, using the name, formula and position
	 * given in the request arguments.
	 *
	 * @return boolean
	 *
	 * @throws WebBeanException
	 * @throws WebException
	 * @throws WebObjectsException
	 * @throws WebReportValidationException
	 */
	private boolean handleAddDerivedMetricEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {

		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddDerivedMetricEvent");
			}

			String strNewObjectName = getArgumentValue(4031);
			String formulaString = getArgumentValue(4032);
			String position = getArgumentValue(4029);

			// default position when none or an invalid one is given
			int insertPostion = 1;
			try {
				insertPostion = Integer.parseInt(position);
			} catch (NumberFormatException nfe) {

			}

			try {
				getReportManipulator().addDerivedMetric(formulaString,
						insertPostion, strNewObjectName);
				result = true;
			} catch (WebObjectsException woe) {
				// catch errors from adding derived metric creation and display
				// a meaningful error message
				// to the end user
				if (woe.getErrorCode() == -2147214845
						|| woe.getErrorCode() == -2147214808
						|| woe.getErrorCode() == -2147214839) {
					// catch minor errors created by invalid formula:
					String strMessage = ErrorMsgLib
							.getAndFormatString(
									_rb.getSessionInfo().getDisplayLocale(),
									-2147205033);
					WebException we = new WebException(strMessage,
							-2147205033,
							woe);
					Log.logger
							.logp(
									Level.WARNING,
									"com.ralrerix.web.beans.ReportEventHandlerImpl",
									"handleAddDerivedMetricEvent", "EXCEPTION",
									we);
					throw we;
				} else {
					throw woe;
				}
			}
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddDerivedMetricEvent", String
										.valueOf(result));
			}
		}
	}

	/**
	 * Used to edit derived metric formulas, using the name, formula and
	 * metric key given in the request arguments.
	 *
	 * @return boolean
	 *
	 * @throws WebBeanException
	 * @throws WebException
	 * @throws WebObjectsException
	 * @throws WebReportValidationException
	 */
	private boolean handleMetricFormulaEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {

		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleMetricFormulaEvent");
			}
			WebTemplateMetrics templateMetrics = null;
			WebTemplateMetric templateMetric = null;
			int pos = -100;
			// Editing requires a ready template. Adding a derived metric checks no ready state in
			// this class.
			validateTemplateReadyState();

			String strNewObjectName = getArgumentValue(4031);
			String formulaString = getArgumentValue(4032);
			int idOfMetric;
			try {
				// A missing or non-numeric metric key is reported as a WebException with the parse
				// error as its cause.
				idOfMetric = Integer
						.parseInt(getArgumentValue(4010));
			} catch (NumberFormatException n) {
				WebException wo = new WebException("Illegal argument", n);
				Log.logger
						.logp(
								Level.SEVERE,
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleMetricFormulaEvent", "EXCEPTION", wo);
				throw wo;
			}
			templateMetrics = getTemplate().getTemplateMetrics();
			// The key comes from the request; the metric found here is used as is, with no null
			// check.
			templateMetric = templateMetrics.getItemByKey(idOfMetric);

			// A derived metric is edited in place. Otherwise, a formula of exactly "[" + alias +
			// "]" only renames the metric, and any other formula replaces the metric with a new
			// derived metric.
			if (templateMetric.isDerived()) {
				getReportManipulator().changeDerivedMetric(idOfMetric,
						formulaString, strNewObjectName);
			} else if (formulaString.equals("[" + templateMetric.getAlias()
					+ "]")) {
				// the formula only references the metric itself:
				// just rename it
				templateMetric.setAlias(strNewObjectName);
				// A plain rename changes only the alias, so the changes must be applied here. The
				// other branches go through the report manipulator.
				applyChangesOnCollectData();
			} else {
				// replace the metric with a derived metric whose formula
				// uses the metric's name instead of its alias
				pos = templateMetrics.getItemByKey(idOfMetric).getPosition();
				templateMetrics.removeItemByKey(idOfMetric);
				// Occurrences of the alias in the formula are replaced by the metric's own name.
				// For example, with alias "Rev" and metric name "Revenue", the formula "[Rev]*2"
				// becomes "[Revenue]*2". The replacement is plain text, so any other text
				// containing the alias changes too.
				formulaString = StringUtils
						.replaceString(formulaString, templateMetric
								.getAlias(), templateMetric.getMetric()
								.getName());
				getReportManipulator().addDerivedMetric(formulaString, pos,
						strNewObjectName);
			}
			result = true;
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleMetricFormulaEvent", String.valueOf(result));
			}
		}
	}
}
