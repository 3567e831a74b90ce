/*
 * Builds a report-manipulation delta as XML text in the buffer it shares with its inherited
 * builder. Each append method writes one report_manipulation element directly into that buffer,
 * with a numeric method code followed by that method's parameters, and clears the empty flag.
 * startDelta and endDelta build the same element through the builder calls instead. buildDelta
 * copies the accumulated text into another builder only while the flag says something was
 * recorded, and reset starts over with an empty delta.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

class WebReportDelta extends WebXMLBuilder implements ColumnWidthDelta {
	/**
	 * Refers to the buffer returned by getBuffer after reset; loadFromXML replaces it with a new
	 * StringBuffer that is separate from that one.
	 */
	StringBuffer deltaXML;
	/**
	 * True until some call records a manipulation; this flag decides whether buildDelta emits
	 * anything, not the buffer's length.
	 */
	private boolean deltaIsEmpty;

	WebReportDelta(WebObjectsFactory factory) {
		// Without this call deltaXML would stay null and the first append would throw.
		reset();
	}

	public void reset() {
		super.reset();
		// Taken after super.reset() so the alias points at the buffer the parent holds once its
		// own reset has run.
		deltaXML = this.getBuffer();
		deltaIsEmpty = true;
	}

	/**
	 * Opens the element through the builder but leaves the flag alone, so a delta that is started
	 * and never ended still reports itself as empty.
	 */
	WebReportDelta startDelta(int methodId_) {

		this.addChild("report_manipulation");
		this.addValueTag("report_manipulation_method", methodId_);
		return this;
	}

	/**
	 * Closes the element opened by startDelta; call it once for each startDelta.
	 */
	WebReportDelta endDelta() {
		this.closeElements("report_manipulation", true);
		deltaIsEmpty = false;
		return this;
	}

	/**
	 * Method code 46, with the attribute, the form and the column position as text options.
	 */
	void appendAddViewForm(String attributeID_, String formID_,
			int columnIndex_) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(46));
		WebUtils.addTextOptionToBuffer(deltaXML, "attribute_id", attributeID_);
		WebUtils.addTextOptionToBuffer(deltaXML, "form_id", formID_);
		WebUtils.addTextOptionToBuffer(deltaXML, "index", String
				.valueOf(columnIndex_));
		deltaXML.append("</report_manipulation>");
	}

	void appendAddBaseForm(String attributeID_, String formID_) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(47));
		WebUtils.addTextOptionToBuffer(deltaXML, "attribute_id", attributeID_);
		WebUtils.addTextOptionToBuffer(deltaXML, "form_id", formID_);
		deltaXML.append("</report_manipulation>");
	}

	/**
	 * Same shape as appendAddBaseForm but with method code 48.
	 */
	void appendRemoveViewForm(String attributeID_, String formID_) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(48));
		WebUtils.addTextOptionToBuffer(deltaXML, "attribute_id", attributeID_);
		WebUtils.addTextOptionToBuffer(deltaXML, "form_id", formID_);
		deltaXML.append("</report_manipulation>");
	}

	void appendRemoveBaseForm(String attributeID_, String formID_) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(49));
		WebUtils.addTextOptionToBuffer(deltaXML, "attribute_id", attributeID_);
		WebUtils.addTextOptionToBuffer(deltaXML, "form_id", formID_);
		deltaXML.append("</report_manipulation>");
	}

	/**
	 * Method code 50, with only the attribute id.
	 */
	void appendResetForms(String attributeID_) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(50));
		WebUtils.addTextOptionToBuffer(deltaXML, "attribute_id", attributeID_);
		deltaXML.append("</report_manipulation>");
	}

	void appendUnsetDatamart() {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(55));
		// Writes an empty defined_table_name element as literal text.
		deltaXML.append("<defined_table_name />");
		deltaXML.append("</report_manipulation>");
	}

	/**
	 * Method code 41; all three ints are written as decimal text.
	 */
	public void appendSetWidthColumnScenario(int scenario, int headerWidth,
			int gridWidth) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(41));
		WebUtils.addTextOptionToBuffer(deltaXML, "width_scenario", String
				.valueOf(scenario));
		WebUtils.addTextOptionToBuffer(deltaXML, "header_width", String
				.valueOf(headerWidth));
		WebUtils.addTextOptionToBuffer(deltaXML, "grid_width", String
				.valueOf(gridWidth));
		deltaXML.append("</report_manipulation>");
	}

	public void appendSetWidthRowScenario(int scenario, int gridWidth) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(42));
		WebUtils.addTextOptionToBuffer(deltaXML, "width_scenario", String
				.valueOf(scenario));
		WebUtils.addTextOptionToBuffer(deltaXML, "grid_width", String
				.valueOf(gridWidth));
		deltaXML.append("</report_manipulation>");
	}

	public void appendSetWidthHeader(String id_, int type, long depth,
			long widthPercentage) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(43));
		WebUtils.addTextOptionToBuffer(deltaXML, "unit_id", id_);
		WebUtils
				.addTextOptionToBuffer(deltaXML, "unit_type", String.valueOf(type));
		WebUtils.addTextOptionToBuffer(deltaXML, "header_depth", String
				.valueOf(depth));
		WebUtils.addTextOptionToBuffer(deltaXML, "width", String
				.valueOf(widthPercentage));
		deltaXML.append("</report_manipulation>");
	}

	/**
	 * Uses the same code 43 as appendSetWidthHeader but writes no unit id or type, and it fixes
	 * header_depth at "0".
	 */
	public void appendSetMetricsWidthHeader(long widthPercentage) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(43));
		WebUtils.addTextOptionToBuffer(deltaXML, "header_depth", "0");
		WebUtils.addTextOptionToBuffer(deltaXML, "width", String
				.valueOf(widthPercentage));
		deltaXML.append("</report_manipulation>");
	}

	public void appendSetWidthMetric(String id_, long widthPercentage) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(44));
		WebUtils.addTextOptionToBuffer(deltaXML, "metric_id", id_);
		WebUtils.addTextOptionToBuffer(deltaXML, "width", String
				.valueOf(widthPercentage));
		deltaXML.append("</report_manipulation>");
	}

	/**
	 * Method code 45, with a single column_class value.
	 */
	public void appendSetWidthClear(int columnClass) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(45));
		WebUtils.addTextOptionToBuffer(deltaXML, "column_class", String
				.valueOf(columnClass));
		deltaXML.append("</report_manipulation>");
	}

	/**
	 * The remove and add unit deltas share the same unit_id and unit_type layout but differ in
	 * code: 4 here and 53 in appendAddBaseUnit.
	 */
	void appendRemoveBaseUnit(String id_, int type) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(4));
		WebUtils.addTextOptionToBuffer(deltaXML, "unit_id", id_);
		WebUtils
				.addTextOptionToBuffer(deltaXML, "unit_type", String.valueOf(type));
		deltaXML.append("</report_manipulation>");
	}

	void appendAddBaseUnit(String id_, int type) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				String.valueOf(53));
		WebUtils.addTextOptionToBuffer(deltaXML, "unit_id", id_);
		WebUtils
				.addTextOptionToBuffer(deltaXML, "unit_type", String.valueOf(type));
		deltaXML.append("</report_manipulation>");
	}

	/**
	 * The text is appended even when changesDelta_ is false, so the buffer can hold content while
	 * isDeltaEmpty is still true, and buildDelta will then leave that content out.
	 */
	void appendGenericDeltaXML(String xml_, boolean changesDelta_) {
		if (changesDelta_)
			deltaIsEmpty = false;
		deltaXML.append(xml_);

	}

	boolean isDeltaEmpty() {
		return deltaIsEmpty;
	}

	/**
	 * Returns true only when it actually wrote the buffer into builder_, so callers can tell
	 * whether any delta was sent.
	 */
	boolean buildDelta(WebXMLBuilder builder_) {
		boolean result = !deltaIsEmpty;
		if (!deltaIsEmpty) {
			builder_.addRawXML(deltaXML.toString());
		}
		return result;
	}

	void loadFromXML(String xml_) {
		deltaXML = new StringBuffer(xml_);
		// An empty xml_ marks the delta empty, and any non-empty text marks it as changed.
		if (deltaXML == null || deltaXML.length() <= 0)
			deltaIsEmpty = true;
		else
			deltaIsEmpty = false;
	}

	/**
	 * Returns the live buffer; text appended to it directly does not change the empty flag.
	 */
	public StringBuffer getRawBuffer() {
		return deltaXML;
	}

	public void append(String str_) {
		// Null or empty input is skipped and leaves the flag as it is.
		if (StringUtils.isNotEmpty(str_)) {
			deltaIsEmpty = false;
			deltaXML.append(str_);
		}
	}

	/**
	 * Base limits use code 66 and view limits use 64; appendRemoveLimitFromBase and
	 * appendRemoveLimitFromView use 67 and 65.
	 */
	void appendAddLimitToBase(WebObjectInfo objInfo, WebExpressionImpl expr) {
		appendAddLimit(objInfo, expr, 66);
	}

	void appendAddLimitToView(WebObjectInfo objInfo, WebExpressionImpl expr) {
		appendAddLimit(objInfo, expr, 64);
	}

	private void appendAddLimit(WebObjectInfo objInfo,
			WebExpressionImpl expr, int methodId_) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				methodId_);
		// When the id equals this fixed constant, only unit_type -1 is written and no unit_id
		// appears; any other id writes its id and its own type.
		if ("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".equals(objInfo.getID())) {
			WebUtils.addTextOptionToBuffer(deltaXML, "unit_type", -1);
		} else {
			WebUtils.addTextOptionToBuffer(deltaXML, "unit_id", objInfo.getID());
			WebUtils.addTextOptionToBuffer(deltaXML, "unit_type", objInfo
					.getType());
		}
		deltaXML.append("<ul>");
		// Set before getMdxLimitXML so the generated XML reflects it; the flag stays set on the
		// caller's expression afterwards.
		expr.setRemoveEmpty(true);
		deltaXML.append(expr.getMdxLimitXML());
		deltaXML.append("</ul>");
		deltaXML.append("</report_manipulation>");
	}

	void appendRemoveLimitFromBase(WebObjectInfo objInfo) {
		appendRemoveLimit(objInfo, 67);
	}

	void appendRemoveLimitFromView(WebObjectInfo objInfo) {
		appendRemoveLimit(objInfo, 65);
	}

	/**
	 * Follows the same id rule as appendAddLimit but carries no expression.
	 */
	void appendRemoveLimit(WebObjectInfo objInfo, int methodId_) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				methodId_);
		if ("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".equals(objInfo.getID())) {
			WebUtils.addTextOptionToBuffer(deltaXML, "unit_type", -1);
		} else {
			WebUtils.addTextOptionToBuffer(deltaXML, "unit_id", objInfo.getID());
			WebUtils.addTextOptionToBuffer(deltaXML, "unit_type", objInfo
					.getType());
		}
		deltaXML.append("</report_manipulation>");
	}

	void appendSetAbbreviation(String abbreviation_) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				79);
		WebUtils.addTextOptionToBuffer(deltaXML, "abbreviation", abbreviation_);
		deltaXML.append("</report_manipulation>");
	}

	public void appendSetDefaultExpansionLevel(WebObjectInfoImpl attr, int level) {
		deltaIsEmpty = false;
		deltaXML.append("<report_manipulation>");
		WebUtils.addTextOptionToBuffer(deltaXML, "report_manipulation_method",
				38);
		// The attribute goes in as tattr, and the level goes in as property 31 inside a VLDB
		// Report property set.
		WebUtils.addTextOptionToBuffer(deltaXML, "tattr", attr.getDssIDInternally());
		deltaXML.append("<properties_xml>");
		deltaXML.append("<prs n=\"VLDB Report\">");
        //No value for level, set property as inherit.
        if (level == -2) {
            deltaXML.append("<pr pri=\"31\" pru=\"1\"/>");
        } else {
            // For example, level 3 produces <pr pri="31" v="3"/>.
            deltaXML.append("<pr pri=\"31\" v=\"" + level + "\"/>");
        }
		deltaXML.append("</prs>");
		deltaXML.append("</properties_xml>");
		deltaXML.append("</report_manipulation>");
	}

}
