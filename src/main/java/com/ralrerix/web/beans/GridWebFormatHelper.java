package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebFormatContainer;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;

import java.util.ArrayList;
import java.util.Locale;

/**
 *
 * This class is an internal utility class which provides helper methods
 * to parse WebFormat and WebFormatContainer objects related to grid reports.
 *
 *
 */
public class GridWebFormatHelper {

	/** The name of the class */
	private static final String CLASS_NAME = "com.ralrerix.web.beans.GridWebFormatHelper";


	/**
	 * These negative target codes are kept apart from unit positions, which are 0 or more, and
	 * getUnitType tests for them.
	 */
	public static final int LOCAL_TARGET_ALL_REPORT = -9999;
	public static final int LOCAL_TARGET_ALL_METRICS = -999;
	public static final int LOCAL_TARGET_GRID_BORDER = -99;
	public static final int LOCAL_TARGET_GRID_CONTAINER = -9;


	// <Helper Functions>
	//---------------------------------------------------------------------------------------------
	//--------------------------------  Color Helper Functions  ------------------------------------
	//---------------------------------------------------------------------------------------------
	/**
	 * Converts the decimal value of a color to a hex value
	 *
	 * @param val decimal value to convert
	 * @return a hex value that can be used as the color property of an element
	 */
	public static String convertColorDecimalToHTMLHex(int val) {
		// -2 is passed through as the string "-2", not as a hex color, so callers can tell it
		// apart from a real color. Every other value comes back as "#RRGGBB", for example
		// 0x00332211 becomes "#112233".
		if (val == -2) {
			return String.valueOf(-2);
		} else {
			// The English locale keeps the upper-casing of hex digits independent of the default
			// locale.
			return "#" + convertColorDecimalToRGB(val).toUpperCase(Locale.ENGLISH);
		}
	} //convertColorDecimalToHTMLHex(int val)


	/**
	 * Utility helper class that converts an int representing a color in BGR format into a hex RGB value.
	 *
	 * @param color an int of the form 0x00BBGGRR representing a color
	 *
	 * @return 6 digit hex value representing the color
	 */
	private static String convertColorDecimalToRGB(int color) {
		int b = 0, g = 0, r = 0;
		try {
			//treat black as a special case
			if (color == 0x00000000) {
				return "000000";
			}

			//The value is coming in with a BGR scheme, not an RGB scheme
			//Convert from 00BBGGRR to 00RRGGBB
			b = (color & 0x000000FF) * 0x00010000;  //00BBGGRR => 00RR0000
			g = (color & 0x0000FF00);  //00BBGGRR => 0000GG00
			r = (color & 0x00FF0000) / 0x00010000;  //00BBGGRR => 000000BB

			// The three parts never overlap, so this addition is the same as a bitwise OR. Any
			// bits above 0x00FFFFFF in the input are dropped by the masks.
			color = b + g + r;

			//add a leading hex digit so that Integer.toHexString keeps the
			//leading zeros of the color; it is cut off again below
			color = 0x01000000 + color;

			// Worked example: a BGR input of 0x00332211 gives b = 0x110000, g = 0x002200 and r =
			// 0x000033, so color = 0x112233. Adding 0x01000000 makes it 0x1112233, toHexString
			// gives "1112233", and substring(1) gives "112233". Without the added digit, any red
			// value under 0x10 would lose its leading zeros and yield fewer than six digits.
			StringBuffer rgbVal = new StringBuffer(Integer.toHexString(color).substring(1));

			return rgbVal.toString();

		} //try end
		catch (NumberFormatException nfe) {
			return null;
		}//catch end

	}


	//---------------------------------------------------------------------------------------------
	//--------------------------  Grid Format General Helper Functions  -----------------------------
	//---------------------------------------------------------------------------------------------

	public static int getUnitType(int scope, int unit) {
		// Maps a scope and unit pair to a type code from 1 to 7. A positive unit always gives 1.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getUnitType", new Object[]{String.valueOf(scope), String.valueOf(unit)});
		}


		// The idea is that we are using the local scope to mean scope target
		// Scope target can be scope (0 - 7) or a target
		// unit >= 0: unit[0..n] representing a target column 
		// unit <0  : -99 -> scope is grid border
		// unit < 0  : -9 -> scope is the grid
		// unit < 0  : -999 -> scope is the grid metrics
		// unit < 0  : -9999 -> scope is the whole report
		// add last posibility in case user don't specifiy a target
		int uType = 1;
		// Unit 0 means all units of the scope. Scope 2 gives 4, scope 3 gives 5, and any other
		// scope gives 3.
		if (unit == 0) {
			if (scope == 2) {
				uType = 4;
			} else if (scope == 3) {
				uType = 5;
			} else {
				uType = 3;
			}
		} else if (unit < 0) {
			if (unit == LOCAL_TARGET_ALL_METRICS) {
				uType = 6;
			} else if (unit == LOCAL_TARGET_ALL_REPORT) {
				uType = 7;
			} else {
				// Any negative value other than -999 or -9999, such as -9 or -99, gives type 2.
				uType = 2;
			}
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getUnitType", String.valueOf(uType));
		}

		return uType;
	}




	/**
	 * Helper function to get property value from a WebFormat object.
	 *
	 * @param wfmt the WebFormat object to get property value from
	 *
	 * @param propClass  the property class string 
	 *
	 * @param propKey  the property key value string
	 *
	 * @param def      the default property value to use if a property
	 * value cannot be found; can be null 
	 *
	 * @return the property value
	 */
	public static String getPropertyValue(WebFormat wfmt, String propClass, String propKey, String def) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getPropertyValue", new Object[]{wfmt, propClass, propKey, def});
		}

		// def is returned when the property uses its default, or when the lookup throws, including
		// for a null wfmt.
		String result = def;
		try {
			if (!wfmt.getUseDefault(propClass, propKey)) {
				result = wfmt.getValue(propClass, propKey);
			}
		} catch (Exception wbe) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getPropertyValue", "Property not found (" + propKey + ") or WebFormat object not provided: " + wbe.getMessage());
		}


		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getPropertyValue", result);
		}

		return result;
	}

	/**
	 * Helper function to get property value from a WebFormat object.
	 *
	 * @param wfmt the WebFormat object to get property value from
	 *
	 * @param propClass  the property class string
	 *
	 * @param propKey  the property key value string
	 *
	 * @return the property value
	 */
	public static String getPropertyValue(WebFormat wfmt, String propClass, String propKey) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getPropertyValue", new Object[]{wfmt, propClass, propKey});
		}

		String result = null;
		try {
			// Unlike the overload above, this reads the value even when the property is set to use
			// its default. On failure it returns null.
			result = wfmt.getValue(propClass, propKey);
		} catch (Exception wbe) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getPropertyValue", "Property not found: " + propKey);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getPropertyValue", result);
		}

		return result;
	}

	/**
	 * Helper function to get the UseDefault property value from a WebFormat object.
	 *
	 * @param wfmt the WebFormat object to get property value from
	 *
	 * @param propClass  the property class string
	 *
	 * @param propKey  the property key value string
	 *
	 * @return the useDefault property value
	 */
	public static boolean getPropertyUseDefault(WebFormat wfmt, String propClass, String propKey) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getPropertyUseDefault", new Object[]{wfmt, propClass, propKey});
		}

		// A failed lookup is reported as using the default.
		boolean result = true;
		try {
			result = wfmt.getUseDefault(propClass, propKey);
		} catch (Exception wbe) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getPropertyUseDefault", "Property not found: " + propKey);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getPropertyUseDefault", String.valueOf(result));
		}

		return result;
	}

	/**
	 * Helper methods to get the Grid Template object based on the web component
	 * @return the grid template object
	 */
	public static WebTemplate getGridTemplate(WebComponent gwro) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getGridTemplate", gwro);
		}

		WebTemplate result = null;
		try {
			// Only ReportBean and ViewBean give a template. Any other component, or a failure
			// while reading, gives null.
			if (gwro instanceof ReportBean) {
				result = ((ReportBean) gwro).getReportInstance().getTemplate();
			} else if (gwro instanceof ViewBean) {
				result = ((ViewBean) gwro).getViewInstance().getTemplate();
			}
		} catch (Exception wbe) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getGridTemplate", "Grid template not found.");
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getGridTemplate", result);
		}

		return result;
	}


	/**
	 * Helper methods to get the Axis Format Container based on the webTemplate object and axis index
	 * @param webTemplate the web template object
	 * @param axisIndex the index of the axis
	 * @return the AxisFormatContainer object
	 */
	public static WebFormatContainer getAxis(WebTemplate webTemplate, int axisIndex) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getAxis", new Object[]{webTemplate, String.valueOf(axisIndex)});
		}

		WebAxis axis = null;
		WebFormatContainer result = null;
		try {
			// A missing axis or a failed lookup gives null.
			axis = webTemplate.getAxis(axisIndex);
			if (axis != null) {
				result = axis.getFormatContainer();
			}
		} catch (Exception wbe) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getAxis", "Axis not found: " + axisIndex);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getAxis", result);
		}

		return result;
	} //getAxis(WebTemplate webTemplate, int axisIndex)


	/**
	 * Helper methods to get the Metric Format Container based on the webTemplate object and template unit index
	 * @param webTemplate the web template object
	 * @param metricIndex the index of the metric
	 * @return the MetricFormatContainer object
	 */
	public static WebFormatContainer getMetric(WebTemplate webTemplate, int metricIndex) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getMetric", new Object[]{webTemplate, String.valueOf(metricIndex)});
		}

		WebTemplateMetrics metrics = null;
		WebFormatContainer result = null;

		try {
			if (webTemplate.hasMetrics()) {
				metrics = webTemplate.getTemplateMetrics();

				if (!metrics.isEmpty()) {
					// An index at or past the number of metrics gives null.
					if (metrics.size() > metricIndex) {
						WebTemplateMetric unit = metrics.get(metricIndex);
						result = unit.getFormatContainer();
					}
				}
			}
		} catch (Exception wbe) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getMetric", "Metric not found: " + metricIndex);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getMetric", result);
		}

		return result;
	} //getMetric(WebTemplate webTemplate, int metricIndex)


	/**
	 * Helper methods to get the (Template) Unit Format Container based on the webTemplate object and axis index and position
	 * @param webTemplate the web template object
	 * @param axisIndex the index of the axis
	 * @param position the position of the template unit (origin one) 
	 * @return the template unit FormatContainer object
	 */
	public static WebFormatContainer getTemplateUnit(WebTemplate webTemplate, int axisIndex, int position) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getTemplateUnit", new Object[]{webTemplate, String.valueOf(axisIndex), String.valueOf(position)});
		}

		WebFormatContainer result = null;
		WebTemplateUnit unit = null;

		try {
			// Position is origin one. A failed lookup, or a null unit, is caught and gives null.
			unit = webTemplate.getTemplateUnit(axisIndex, position);
			result = unit.getFormatContainer();
		} catch (Exception wbe) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getTemplateUnit", "Template unit not found: (" + axisIndex + ", " + position + ")");
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getTemplateUnit", result);
		}

		return result;
	} //getTemplateUnit(WebTemplate webTemplate, int axisIndex, int position)

	/**
	 * Resolves the template from a ReportBean or ViewBean, then compares the formats. Any other
	 * component gives a null template.
	 */
	public static String getComparedPropertyValue(WebComponent gwmt, ArrayList wfmtArry, String propClass, String propKey, String def, int unit, int target, int scope) {

		WebTemplate wt = getGridTemplate(gwmt);
		return getComparedPropertyValue(wt, wfmtArry, propClass, propKey, def, unit, target, scope);

	}

	/**
	 * Returns the shared value of the property across all formats in wfmtArry. If any format
	 * differs from the first one, def is returned. An empty list also returns def.
	 */
	public static String getComparedPropertyValue(WebTemplate wt, ArrayList wfmtArry, String propClass, String propKey, String def, int unit, int target, int scope) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getComparedPropertyValue", new Object[]{wfmtArry, propClass, propKey, def});
		}

		String val = null;
		WebFormat wfmt = null;
		String result = def;
		boolean bMatch = false;

		for (int i = 0; i < wfmtArry.size(); i++) {

			wfmt = (WebFormat) wfmtArry.get(i);
			if (i == 0) {
				val = getPropertyValue(wfmt, propClass, propKey, def);
				// The first value is compared with def; a null value matches only a null def.
				if (StringUtils.isEqual(val, def)) {
					//We have the default value, so if the target was the whole grid or report
                    //some of the grid format elements might be UNSPECIFIED and the real
                    //value is coming from the template format, so let's check the template in this case
					if ((target == LOCAL_TARGET_ALL_REPORT) || (target == 0)) {
                        ArrayList formatArr = getGridFormatObjectsArray(true, wt, unit, target, scope);
                        if (formatArr.size()>0)
                        	result = getPropertyValue((WebFormat)formatArr.get(0), propClass, propKey, def);
					}
					// Once the first value equals def, the other formats are not compared.
					break;
				} else {
					result = val;
				}
			}

			// On the first pass this compares the first format with itself, so it only takes
			// effect from the second element on.
			if (!val.equals(getPropertyValue(wfmt, propClass, propKey, def))) {
				bMatch = true;
				break;
			}

		}

		if (bMatch) {
			// Formats that disagree give def, not any one of their values.
			result = def;
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getComparedPropertyValue", result);
		}

		return result;
	}

	/**
	 * Helper function to get a list of FormatObjects based on the unit, target, and scope specified
	 * @param gwmt the web component
	 * @param unit the unit to get the format object of: 0=> header; 1 => grid display; 2 => subtotals
	 * @param target the target to get the format object of: -9 => whole grid; -99 => grid border; 0 => all; 1...n => unit specified
	 * @param scope the scope to get the format object of: 0 => unit specified; 1 => template unit; 2 => metrics; 3 => rows axis;
	 * 				4 => columns axis; 5 => pages axis; 6 => whole grid; 7 => whole report
	 * @return a list of format objects based on the unit, target, and scope specified
	 */
	public static ArrayList getGridFormatObjectsArray(WebComponent gwmt, int unit, int target, int scope) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getGridFormatObjectsArray");
		}

		ArrayList list = getGridFormatObjectsArray(false, gwmt, unit, target, scope);


		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getGridFormatObjectsArray", list);
		}
		return list;
	}


	/**
	 * Helper function to get a list of FormatObjects based on the unit, target, and scope specified
	 * @param gwmt the web component
	 * @param unit the unit to get the format object of: 0=> header; 1 => grid display; 2 => subtotals
	 * @param target the target to get the format object of: -9 => whole grid; -99 => grid border; 0 => all; 1...n => unit specified
	 * @param scope the scope to get the format object of: 0 => unit specified; 1 => template unit; 2 => metrics; 3 => rows axis;
	 * 				4 => columns axis; 5 => pages axis; 6 => whole grid; 7 => whole report
	 * @param unitType the type of cell objects to get
	 * @return a list of format objects based on the unit, target, and scope specified
	 */
	public static ArrayList getGridFormatObjectsArray(WebComponent gwmt, int unit, int target, int scope, int unitType) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getGridFormatObjectsArray");
		}

		ArrayList list = getGridFormatObjectsArray(false, gwmt, unit, target, scope, unitType);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getGridFormatObjectsArray", list);
		}

		return list;
	}


	/**
	 * Helper function to get a list of FormatObjects based on the unit, target, and scope specified
	 * @param axisOnly flag to get the axis formatContainer only
	 * @param gwmt the web component
	 * @param unit the unit to get the format object of: 0=> header; 1 => grid display; 2 => subtotals
	 * @param target the target to get the format object of: -9 => whole grid; -99 => grid border; 0 => all; 1...n => unit specified
	 * @param scope the scope to get the format object of: 0 => unit specified; 1 => template unit; 2 => metrics; 3 => rows axis;
	 * 				4 => columns axis; 5 => pages axis; 6 => whole grid; 7 => whole report
	 * @return a list of format objects based on the unit, target, and scope specified
	 */
	public static ArrayList getGridFormatObjectsArray(boolean axisOnly, WebComponent gwmt, int unit, int target, int scope) {

		ArrayList list = getGridFormatObjectsArray(axisOnly, getGridTemplate(gwmt), unit, target, scope);
		return list;
	}


	/**
	 * Helper function to get a list of FormatObjects based on the unit, target, and scope specified
	 * @param axisOnly flag to get the axis formatContainer only
	 * @param t web Template object
	 * @param unit the unit to get the format object of: 0=> header; 1 => grid display; 2 => subtotals
	 * @param target the target to get the format object of: -9 => whole grid; -99 => grid border; 0 => all; 1...n => unit specified
	 * @param scope the scope to get the format object of: 0 => unit specified; 1 => template unit; 2 => metrics; 3 => rows axis;
	 * 				4 => columns axis; 5 => pages axis; 6 => whole grid; 7 => whole report
	 * @return a list of format objects based on the unit, target, and scope specified
	 */
	public static ArrayList getGridFormatObjectsArray(boolean axisOnly, WebTemplate t, int unit, int target, int scope) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getGridFormatObjectsArray", String.valueOf(axisOnly));
		}

		// The unit argument goes into getUnitType's scope parameter and target goes into its unit
		// parameter. So target 0 gives type 4 for unit 2, type 5 for unit 3 and type 3 otherwise.
		// Target -999 gives 6, -9999 gives 7, any other negative target gives 2, and a positive
		// target gives 1.
		int unitType = getUnitType(unit, target);
		switch (unitType) {
			case 2:
				// For type 2 the unit value becomes the target and the axis index becomes 0 before
				// the lookup.
				target = unit;
				unit = 0;
				break;

			default:
				break;
		}


		// The values are passed on in a new order: unit becomes the axis index, unitType picks
		// which containers are collected, and scope picks which format is read from each
		// container.
		ArrayList list = getGridFormatObjectsArray(axisOnly, t, unit, target, unitType, scope);


		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getGridFormatObjectsArray", list);
		}

		return list;
	}


	/**
	 * Helper function to get a list of FormatObjects based on the unit, target, and scope specified
	 * @param axisOnly flag to get the axis formatContainer only
	 * @param gwmt the web component
	 * @param unit the unit to get the format object of: 0=> header; 1 => grid display; 2 => subtotals
	 * @param target the target to get the format object of: -9 => whole grid; -99 => grid border; 0 => all; 1...n => unit specified
	 * @param scope the scope to get the format object of: 0 => unit specified; 1 => template unit; 2 => metrics; 3 => rows axis;
	 * 				4 => columns axis; 5 => pages axis; 6 => whole grid; 7 => whole report
	 * @param unitType the type of cell to get
	 * @return a list of format objects based on the unit, target, and scope specified
	 */
	public static ArrayList getGridFormatObjectsArray(boolean axisOnly, WebComponent gwmt, int unit, int target, int scope, int unitType) {

		ArrayList list = getGridFormatObjectsArray(axisOnly, getGridTemplate(gwmt), unit, target, scope, unitType);
		return list;
	}


	/**
	 * Helper function to get a list of FormatObjects based on the axis, target, unit type and scope specified
	 * @param axisOnly flag to get the axis formatContainer only
	 * @param webTemplate web Template object
	 * @param scope the axis index
	 * @param target the template unit position or metric index
	 * @param msource the unit type, which selects the format containers to collect
	 * @param source the scope, which selects the format object to take from each format container
	 * @return a list of format objects based on the unit, target, and scope specified
	 */
	static ArrayList getGridFormatObjectsArray(boolean axisOnly, WebTemplate webTemplate, int scope, int target, int msource, int source) {


		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getGridFormatObjectsArray", String.valueOf(axisOnly));
		}

		ArrayList list = new ArrayList(); //container of formatContainer
		ArrayList arry = new ArrayList();

		WebFormatContainer wfc = null;

		//check for the report format object if needed
		if ((source == 6) && (webTemplate != null)) {
			WebFormat format = webTemplate.getFormatContainer().getReportFormat();
			if (format != null) {
				arry.add(format);
				return arry;
			}
		}


		if (webTemplate != null) {

			//get the corresponding format containers of the specified target
			switch (msource) {
          
				case 1:
					//
					//at this point target has the unit idx
					//scope has the axis index                                                                                    
					wfc = getTemplateUnit(webTemplate, scope, target);
					if (wfc != null) {
						list.add(wfc);
					}
					break;
				case 2:

					//metrics axis
					if ((source != 4) && (source != 3)) {
						wfc = getMetric(webTemplate, target);
						if (wfc != null) {
							list.add(wfc);
						}
					}
					break;

				case 3:
				case 4:
				case 5:
					//get the format for the specified axis index (from the template) or 
					//the column headers (search the entire column axis)

					if (axisOnly) {
						//get the axis object
						wfc = getAxis(webTemplate, scope);
						if (wfc != null) {
							list.add(wfc);
						}

					} else {
						//get the formats for all the template units in the specified axis
						getWebFormatContainersFromAxis(webTemplate, webTemplate.getAxis(scope), scope, list, true);
					}
					break;


				case 6:
					// For subtotal sources (3 and 4) the per-metric containers are not collected.
					// When metrics exist, a header request (1) is also kept out of this step.
					if ((source != 4) && (source != 3) && !(webTemplate.hasMetrics() && source == 1)) {
						getWebFormatContainersFromMetrics(webTemplate, list);
					}

					//if there are metrics, also take the format container of the metrics template unit
					if (webTemplate.hasMetrics() && ((source == 1) || (source == 5))) {
						WebTemplateUnit unit = webTemplate.getTemplateMetrics().getTemplateUnit();
						wfc = getTemplateUnit(webTemplate, unit.getAxisIndex(), unit.getPosition());
						if (wfc != null) {
							list.add(wfc);
						}
						// After the metrics template unit is added, source is switched to 2. The
						// loop below then reads the grid format, through the default branch, from
						// every collected container, including the metric ones.
						source = 2;
					}
					break;

				case 7:
					if (axisOnly) {
						//get the axis object
						wfc = getAxis(webTemplate, 1);

						if (wfc != null) {
							list.add(wfc);
						}
					} else {
						//get the corresponding format containers of the specified target
						//get the formats for all the template units in the rows axis
						getWebFormatContainersFromAxis(webTemplate, webTemplate.getAxis(1), 1, list, false);
						//get the formats for all the template units in the columns axis
						getWebFormatContainersFromAxis(webTemplate, webTemplate.getAxis(2), 2, list, false);
						// Subtotal sources (3 and 4) leave out the metric containers, just as in
						// case 6.
						if ((source != 4) && (source != 3)) {
							//if the source is subtotals or header, then the scope extension should be ignored
							getWebFormatContainersFromMetrics(webTemplate, list);
						}
					}
					break;
			}//switch end


			//now we have a list of the format containers in the container
			if (!list.isEmpty()) {
				//initialized in loop
				WebFormat format = null;
				for (int i = 0; i < list.size(); i++) {
					wfc = (WebFormatContainer) list.get(i);
					try {
						//get the corresponding formatObject
						switch (source) {
							case 1:
								format = wfc.getHeaderFormat();
								break;

							case 6:
								// This reads the report format from the template, not from wfc. So
								// each container adds the same report format once.
								format = webTemplate.getFormatContainer().getReportFormat();
								break;
							case 4:
								format = wfc.getSubtotalGridFormat();
								break;
							case 3:
								format = wfc.getSubtotalHeaderFormat();
								break;
							case 5:
								// Source 5 adds both the header format and the grid format of each
								// container, so the list can hold two entries per container.
								WebFormat wf = wfc.getHeaderFormat();
								if (wf != null) {
									arry.add(wf);
								}
								format = wfc.getGridFormat();
								break;

							default:
								format = wfc.getGridFormat();
								break;


						}// switch end

						//add to the arry
						if (format != null) {
							arry.add(format);
						}

					}//try end
					catch (UnsupportedOperationException uoe) {
						Log.logger.logp(Level.INFO, CLASS_NAME, "getGridFormatObjectsArray", "Invalid request obtaining format container: " + uoe.getMessage());
					}//catch end

				}//for end
			}//if end
		}//if (webTemplate != null) end
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getGridFormatObjectsArray", arry);
		}

		return arry;
	}



	/**
	 * Helper method to get the template unit format containers from axis and insert them into the specified list
	 * @param webTemplate the template object 
	 * @param gwta the web template axis object
	 * @param spanIdx the axis index (1 <- row; 2 <- columns; 3 <- pages)
	 * @param list the list to insert the format containers
	 * @param axisOnly not used
	 */
	private static void getWebFormatContainersFromAxis(WebTemplate webTemplate, WebAxis gwta, int spanIdx, ArrayList list, boolean axisOnly) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getWebFormatContainersFromAxis",
					new Object[]{webTemplate, gwta, String.valueOf(spanIdx), list, String.valueOf(axisOnly)});
		}

		WebFormatContainer wfc = null;

		if (gwta != null && webTemplate != null) {
			// An empty axis adds the axis container itself instead of unit containers.
			if (gwta.isEmpty()) {
				//get the axis object
				wfc = getAxis(webTemplate, spanIdx);

				if (wfc != null) {
					list.add(wfc);
				}
			} else {
				// Loops from 1 to size because template unit positions are origin one.
				for (int i = 1; i <= gwta.size(); i++) {

					//get the corresponding format containers specified target
					wfc = getTemplateUnit(webTemplate, spanIdx, i);

					if (wfc != null) {
						list.add(wfc);
					}
				}
			}
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getWebFormatContainersFromAxis");
		}
	}


	/**
	 * Helper method to get the metric unit format containers and insert them into the specified list
	 * @param webTemplate the template object 
	 * @param list the list to insert the format containers
	 */
	private static void getWebFormatContainersFromMetrics(WebTemplate webTemplate, ArrayList list) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getWebFormatContainersFromMetrics", new Object[]{webTemplate, list});
		}

		WebFormatContainer wfc = null;
		WebTemplateMetrics gwmt = null;

		//if there are metrics 
		if ((webTemplate != null) && webTemplate.hasMetrics()) {
			//get the metrics object
			gwmt = webTemplate.getTemplateMetrics();
			//get the corresponding format containers
			if ((gwmt != null) && !gwmt.isEmpty()) {
				//get the corresponding format containers specified target
				for (int i = 0; i < gwmt.size(); i++) {
					// Metric indexes are origin zero, unlike template unit positions.
					wfc = getMetric(webTemplate, i);
					if (wfc != null) {
						//add the format object to the list of format objects
						list.add(wfc);
					}//if end
				}//for end               
			}//metric object is not null
		}//if end


		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getWebFormatContainersFromMetrics");
		}

	} //getWebFormatContainersFromMetrics(WebTemplate webTemplate, ArrayList list)


	/**
	 * Builds a number format pattern. Unreadable numeric arguments fall back through fixInt:
	 * decimal places 0, format type -2, negative style 1 and symbol position 0. A format type that
	 * matches no case gives an empty string.
	 */
	public static String constructNumberFormat(String formatType,
			String separator,
			String decPlaces,
			String currencySymbol,
			String currPos,
			String negParens,
			String negParentheses) {


		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "constructNumberFormat", new Object[]{formatType, separator, decPlaces, currencySymbol, currPos, negParens, negParentheses});
		}


		String strSeparator = "";
		if (currencySymbol == null) {
			currencySymbol = "";
		}

		StringBuffer resultStrBuf = new StringBuffer();
		StringBuffer positiveVal = new StringBuffer();
		StringBuffer negativeVal = new StringBuffer();
		StringBuffer decNum = new StringBuffer();

		int numDecimalPlacesInt = fixInt(decPlaces, 0);

		int formatTypeInt = fixInt(formatType, -2);

		int negativeFormatInt = fixInt(negParens, 1);

		int currencySymbolPositionInt = fixInt(currPos, 0);

		
		// Grouping is only used when separator is exactly "1".
		if (separator != null && separator.equals(String.valueOf(1))) {
			strSeparator = ",";
		}

							// Example: decPlaces "2" gives ".00", while 0 or a negative number
							// gives an empty suffix.
							if (numDecimalPlacesInt > 0) {
								decNum.append(".");
							}
							for (int i = 1; i <= numDecimalPlacesInt; i++) {
								decNum.append(0);
							}


switch (formatTypeInt) {
			// Example: separator "1", decPlaces "2" and negParens "3" give "#,##0.00;(#,##0.00)".
			// Negative style 1 or an unknown style gives only the positive part.
			case 0:

							positiveVal.append("#");

							positiveVal.append(strSeparator);
							positiveVal.append("##0");

							positiveVal.append(decNum);

							// Negative Format

							negativeVal.append("(");
							negativeVal.append("#");

							negativeVal.append(strSeparator);
							negativeVal.append("##0");

							negativeVal.append(decNum);
							negativeVal.append(")");

							//Get the negative style now

							switch (negativeFormatInt) {
								// Style 2 shows negatives in red without parentheses.
								case 2:
								
									resultStrBuf.append(positiveVal);
									resultStrBuf.append(";[RED]");
									resultStrBuf.append("#");

									resultStrBuf.append(strSeparator);
									resultStrBuf.append("##0");

									resultStrBuf.append(decNum);
									break;

								case 3:
									resultStrBuf.append(positiveVal);
									resultStrBuf.append(";");
									resultStrBuf.append(negativeVal);
									break;

								case 4:
									resultStrBuf.append(positiveVal);
									resultStrBuf.append(";[RED]");
									resultStrBuf.append(negativeVal);
									break;

								default:
									resultStrBuf.append(positiveVal);
									break;
							}//switch (negativeFormat)  end  
							break;

						// In this branch negativeVal starts empty, so it holds only a trailing
						// currency symbol, if any.
						case 1:

							//Get the symbol position

							StringBuffer tmpSymbolPos = new StringBuffer();

							// An empty symbol, or a null one turned into "" above, adds no quoted
							// text.
							if (currencySymbol.length() > 0) {
								tmpSymbolPos.append("\"");

								// Position 3 puts a space before the symbol and position 2 puts a
								// space after it. The symbol is quoted so it is taken literally.
								switch (currencySymbolPositionInt) {
									case 3:
									
										tmpSymbolPos.append(" ");
										tmpSymbolPos.append(currencySymbol);

										break;
									case 2:
									
										tmpSymbolPos.append(currencySymbol);
										tmpSymbolPos.append(" ");

										break;
									default:
										tmpSymbolPos.append(currencySymbol);
										break;
								}//switch (symbolPosition)  end
								tmpSymbolPos.append("\"");
								// Positions 1 and 3 put the symbol after the number, and all other
								// positions put it before. Example: "$" at position 0 with
								// grouping and 2 decimals gives "\"$\"#,##0.00".
								switch (currencySymbolPositionInt) {
									case 1:
									case 3:
										negativeVal.append(tmpSymbolPos);
										break;
									default:
										positiveVal.append(tmpSymbolPos);
										break;
								}//switch (symbolPosition)  end        
							}//if end          

							switch (negativeFormatInt) {
								case 2:
									resultStrBuf.append(positiveVal);
									resultStrBuf.append("#");

									resultStrBuf.append(strSeparator);
									resultStrBuf.append("##0");

									resultStrBuf.append(decNum);
									resultStrBuf.append(negativeVal);

									resultStrBuf.append(";[RED]");

									resultStrBuf.append(positiveVal);
									resultStrBuf.append(" #");

									resultStrBuf.append(strSeparator);
									resultStrBuf.append("##0");

									resultStrBuf.append(decNum);
									resultStrBuf.append(negativeVal);

									break;

								case 3:
					
									resultStrBuf.append(positiveVal);
									resultStrBuf.append("#");

									resultStrBuf.append(strSeparator);
									resultStrBuf.append("##0");

									resultStrBuf.append(decNum);
									resultStrBuf.append(negativeVal);

									resultStrBuf.append(";(");

									resultStrBuf.append(positiveVal);
									resultStrBuf.append(" #");

									resultStrBuf.append(strSeparator);
									resultStrBuf.append("##0");

									resultStrBuf.append(decNum);
									resultStrBuf.append(negativeVal);
									resultStrBuf.append(")");

									break;

								case 4:
									
									resultStrBuf.append(positiveVal);
									resultStrBuf.append("#");

									resultStrBuf.append(strSeparator);
									resultStrBuf.append("##0");

									resultStrBuf.append(decNum);
									resultStrBuf.append(negativeVal);

									resultStrBuf.append(";[RED](");

									resultStrBuf.append(positiveVal);
									resultStrBuf.append(" #");

									resultStrBuf.append(strSeparator);
									resultStrBuf.append("##0");

									resultStrBuf.append(decNum);
									resultStrBuf.append(negativeVal);

									resultStrBuf.append(")");

									break;

								default:
									resultStrBuf.append(positiveVal);
									resultStrBuf.append("#");
									resultStrBuf.append(strSeparator);
									resultStrBuf.append("##0");
									resultStrBuf.append(decNum);
									resultStrBuf.append(negativeVal);
									break;
							}//switch (negativeFormat)  end            

							break;

						case 2:
						case 3:
						case 5:
						case 7:
						case 8:
							// These format types use negParentheses as given, and the other
							// arguments are ignored. A null value is appended as "null".
							resultStrBuf.append(negParentheses);
							break;

						// Percent. Example: 2 decimals with style 3 give "0.00%;(0.00%)".
						case 4:
							switch (negativeFormatInt) {
								case 2:

									resultStrBuf.append("0");
									
					
									resultStrBuf.append(decNum);
									resultStrBuf.append("%");
									resultStrBuf.append(";[RED]-0");

									resultStrBuf.append(decNum);
									resultStrBuf.append("%");

									break;

								case 3:
								
									resultStrBuf.append("0");
									
				
									resultStrBuf.append(decNum);
									resultStrBuf.append("%");
									resultStrBuf.append(";(0");

									resultStrBuf.append(decNum);
									resultStrBuf.append("%)");
									break;

								case 4:
									
									resultStrBuf.append("0");
							
					
									resultStrBuf.append(decNum);
									resultStrBuf.append("%");
									resultStrBuf.append(";[RED](0");

									resultStrBuf.append(decNum);
									resultStrBuf.append("%)");
									break;

								default:
									resultStrBuf.append("0");
						
					
									resultStrBuf.append(decNum);
									resultStrBuf.append("%");
									break;
							}
							break;

						// Scientific. Example: 2 decimals give "0.00E+00".
						case 6:
					
				
				
							resultStrBuf.append("0");
							
			
							resultStrBuf.append(decNum);
							resultStrBuf.append("E+00");
							break;

		} 

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "constructNumberFormat", resultStrBuf);
		}		
		return resultStrBuf.toString();
	}


	/**
	 * Parses s as an int. Null, empty or unparsable input gives defaul, for example "abc" gives
	 * defaul and "3" gives 3.
	 */
	private static int fixInt(String s, int defaul) {

		int result = 0;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "fixInt", new Object[]{s, String.valueOf(defaul)});
		}

		try {

			if ((s == null) || s.length() == 0) {
				if (s == null) {
					result = defaul;
				} else {
					if (s.length() == 0) {
						result = defaul;
					}
				}
			} else {

				try {
					result = Integer.parseInt(s);
				} catch (NumberFormatException e) {
					result = defaul;
				}

			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "fixInt", String.valueOf(result));
			}
		}

		return result;

	}

}//end of GridWebFormatHelper
