/*
 * Holds page, report, pagination, PDF and debug options for a PDF export and turns them into one
 * XML settings document. Setters store values with FINE-level tracing. Only the zoom factor and
 * the attribute-form-name display are range checked. Boolean options are kept as 0/1 ints so they
 * can be written straight into XML attributes. getSettingsXML reads every field once and writes
 * decimals through getLocalizedValue, so the decimal separator follows the JVM default locale.
 * getGraphDimension is separate and scales two caller-owned wrappers in place.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.webapi.IntWrapper;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Package-private, so instances are created only inside this package; if no setter is called,
 * getSettingsXML writes the defaults below unchanged.
 */
class WebPDFSettingsImpl implements WebPDFSettings {
	/**
	 * Page size, margins and header/footer limits are plain doubles stored as given. No unit
	 * conversion or bounds check happens here, and each is written as a localized decimal
	 * attribute.
	 */
	private double _pageWidth = 8.5;
	private double _pageHeight = 11.0;
	private double _topMargin = 0.5;
	private double _bottomMargin = 0.5;
	private double _leftMargin = 1.0;
	private double _rightMargin = 1.0;
	private double _maxHeaderHeight = 0.5;
	private double _maxFooterHeight = 0.5;
	/**
	 * Boolean options are held as ints that setters only ever set to 0 or 1, and getters treat any
	 * value above 0 as true. Defaults: expand-to-fill and performance data off; header repetition,
	 * compression and style handling on.
	 */
	private int _expandToFill = 0;
	/**
	 * Both fit-to counts and the zoom factor get their starting values in the constructor rather
	 * than here.
	 */
	private int _horizontalFitTo;
	private int _verticalFitTo;
	private double _percentageZoomFactor;
	private int _repeatColumnHeaders = 1;
	private int _repeatRowHeaders = 1;
	private int _compressPageOutput = 1;
	private int _collectPerformanceData = 0;
	private int _handleStyles = 1;
	private final static String CLASSNAME = "com.ralrerix.web.objects.WebPDFSettingsImpl";
	private final static int PDF_DPI = 96;
	private final static int RESIZE_FACTOR = 3;
	/**
	 * Kept in the range 0..2 by setAttributeFormNamesDisplay and written as the
	 * ShowAttributeFormNames attribute.
	 */
	private int _attributeFormNamesDisplay;
	private int _mergeColumnHeaders;
	/**
	 * Stays null until setOutlineModeSettings is called; null or empty means no
	 * OutlineModeSettings element is written.
	 */
	private String _outlineMode;

	/**
	 * Sets zoom to 100.0, both fit-to values to -1, and attribute form names and merge column
	 * headers to 0; these go into the XML as they are if never changed.
	 */
	WebPDFSettingsImpl() {
		_percentageZoomFactor = 100.0;
		_horizontalFitTo = -1;
		_verticalFitTo = -1;
		_attributeFormNamesDisplay = 0;
		_mergeColumnHeaders = 0;
	}

	/**
	 * Returns the stored string untouched, which may be null; String.valueOf turns null into
	 * "null" so the log call does not fail.
	 */
	public String getOutlineModeSettings() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getOutlineModeSettings", "Property value", String.valueOf(this._outlineMode));
		return this._outlineMode;
	}

	/**
	 * The log-level check comes first in each getter, so the String.valueOf conversion only
	 * happens when FINE logging is on.
	 */
	public double getPageWidth() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getPageWidth", "Property value", String.valueOf(this._pageWidth));
		return this._pageWidth;
	}

	public double getPageHeight() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getPageHeight", "Property value", String.valueOf(this._pageHeight));
		return this._pageHeight;
	}

	public double getTopMargin() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getTopMargin", "Property value", String.valueOf(this._topMargin));
		return this._topMargin;
	}

	public double getBottomMargin() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getBottomMargin", "Property value", String.valueOf(this._bottomMargin));
		return this._bottomMargin;
	}

	public double getLeftMargin() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getLeftMargin", "Property value", String.valueOf(this._leftMargin));
		return this._leftMargin;
	}

	public double getRightMargin() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getRightMargin", "Property value", String.valueOf(this._rightMargin));
		return this._rightMargin;
	}

	public double getMaxHeaderHeight() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getMaxHeaderHeight", "Property value", String.valueOf(this._maxHeaderHeight));
		return this._maxHeaderHeight;
	}

	public double getMaxFooterHeight() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getMaxFooterHeight", "Property value", String.valueOf(this._maxFooterHeight));
		return this._maxFooterHeight;
	}

	/**
	 * Derived from the int flag: 1 gives true, 0 gives false.
	 */
	public boolean getExpandToFill() {
		boolean value = this._expandToFill > 0;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getExpandToFill", "Property value", String.valueOf(value));
		return value;
	}

	public boolean getRepeatColumnHeadersAcrossPages() {
		boolean value = this._repeatColumnHeaders > 0;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getRepeatColumnHeadersAcrossPages", "Property value", String.valueOf(value));
		return value;
	}

	public boolean getRepeatRowHeadersAcrossPages() {
		boolean value = this._repeatRowHeaders > 0;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getRepeatRowHeadersAcrossPages", "Property value", String.valueOf(value));
		}
		return value;
	}

	public boolean getCompressPageOutput() {
		boolean value = this._compressPageOutput > 0;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getCompressPageOutput", "Property value", String.valueOf(value));
		}
		return value;
	}

	/**
	 * Accepts null or empty, and both simply suppress the outline element at serialization. The
	 * text is XML-escaped there rather than here.
	 */
	public void setOutlineModeSettings(String outlineMode) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setOutlineModeSettings", "Property value", outlineMode);
		}
		this._outlineMode = outlineMode;
	}

	/**
	 * No validation: zero, negative values, or margins larger than the page are all stored and
	 * serialized as given.
	 */
	public void setPageWidth(double inWidth) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setPageWidth", "Property value", String.valueOf(inWidth));
		}
		this._pageWidth = inWidth;
	}

	public void setPageHeight(double inHeight) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setPageHeight", "Property value", String.valueOf(inHeight));
		}
		this._pageHeight = inHeight;
	}

	public void setTopMargin(double inMarginSize) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setTopMargin", "Property value", String.valueOf(inMarginSize));
		}
		this._topMargin = inMarginSize;
	}

	public void setBottomMargin(double inMarginSize) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setBottomMargin", "Property value", String.valueOf(inMarginSize));
		}
		this._bottomMargin = inMarginSize;
	}

	public void setLeftMargin(double inMarginSize) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setLeftMargin", "Property value", String.valueOf(inMarginSize));
		}
		this._leftMargin = inMarginSize;
	}

	public void setRightMargin(double inMarginSize) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setRightMargin", "Property value", String.valueOf(inMarginSize));
		}
		this._rightMargin = inMarginSize;
	}

	public void setMaxHeaderHeight(double maxHeaderHeight) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setMaxHeaderHeight", "Property value", String.valueOf(maxHeaderHeight));
		}
		this._maxHeaderHeight = maxHeaderHeight;
	}

	public void setMaxFooterHeight(double maxFooterHeight) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setMaxFooterHeight", "Property value", String.valueOf(maxFooterHeight));
		}
		this._maxFooterHeight = maxFooterHeight;
	}

	/**
	 * Any int is stored, including -1 and other negatives, and goes straight into the
	 * HorizontalFitTo attribute.
	 */
	public void setHorizontalFitTo(int horizontalFitTo) throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setHorizontalFitTo", "Property value", String.valueOf(horizontalFitTo));
		}
		this._horizontalFitTo = horizontalFitTo;
	}

	public void setVerticalFitTo(int verticalFitTo) throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setVerticalFitTo", "Property value", String.valueOf(verticalFitTo));
		}
		this._verticalFitTo = verticalFitTo;
	}

	/**
	 * Rejects only values below zero, so 0.0 is accepted. On rejection the field keeps its
	 * previous value, and the exception is logged at WARNING before being thrown.
	 */
	public void setPercentageZoomFactor(double percentageZoomFactor) throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setPercentageZoomFactor", "ENTRY", String.valueOf(percentageZoomFactor));
		}

		try {
			if (percentageZoomFactor < 0.0) {
				IllegalArgumentException t = new IllegalArgumentException("The Percentage Zoom Factor setting cannot be less than 0");

				Log.logger.logp(Level.WARNING, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setPercentageZoomFactor", "EXCEPTION", t);

				throw t;
			}
			this._percentageZoomFactor = percentageZoomFactor;
		} finally {
			// The RETURN trace sits in the finally block, so it is logged both after a normal
			// store and when the exception propagates.
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setPercentageZoomFactor", "RETURN");
		}
	}

	public int getHorizontalFitTo() throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getHorizontalFitTo", "Property value", String.valueOf(this._horizontalFitTo));
		}
		return this._horizontalFitTo;
	}

	public int getVerticalFitTo() throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getVerticalFitTo", "Property value", String.valueOf(this._verticalFitTo));
		}
		return this._verticalFitTo;
	}

	/**
	 * Returns 100.0 unless a setter changed it; never a negative number, because the setter throws
	 * on those.
	 */
	public double getPercentageZoomFactor() throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getPercentageZoomFactor", "Property value", String.valueOf(this._percentageZoomFactor));
		}
		return this._percentageZoomFactor;
	}

	/**
	 * Maps true to 1 and false to 0, the form getSettingsXML writes into the ExpandToFill
	 * attribute.
	 */
	public void setExpandToFill(boolean expandToFill) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setExpandToFill", "Property value", String.valueOf(expandToFill));
		}
		this._expandToFill = (expandToFill ? 1 : 0);
	}

	public void setRepeatColumnHeadersAcrossPages(boolean repeatColumnHeaders) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setRepeatColumnHeadersAcrossPages", "Property value", String.valueOf(repeatColumnHeaders));
		}
		this._repeatColumnHeaders = (repeatColumnHeaders ? 1 : 0);
	}

	public void setRepeatRowHeadersAcrossPages(boolean repeatRowHeaders) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setRepeatRowHeadersAcrossPages", "Property value", String.valueOf(repeatRowHeaders));
		}
		this._repeatRowHeaders = (repeatRowHeaders ? 1 : 0);
	}

	public void setCompressPageOutput(boolean compressPageOutput) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setCompressPageOutput", "Property value", String.valueOf(compressPageOutput));
		}
		this._compressPageOutput = (compressPageOutput ? 1 : 0);
	}

	public void setHandleStyles(boolean handleStyles) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setHandleStyles", "Property value", String.valueOf(handleStyles));
		}
		this._handleStyles = (handleStyles ? 1 : 0);
	}

	/**
	 * Defaults to true (1); this flag and CollectPerformanceData are written together in the
	 * DebugSettings element.
	 */
	public boolean getHandleStyles() {
		boolean value = this._handleStyles > 0;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getHandleStyles", "Property value", String.valueOf(value));
		}
		return value;
	}

	public void setCollectPerformanceData(boolean collectPerformanceData) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setCollectPerformanceData", "Property value", String.valueOf(collectPerformanceData));
		}

		this._collectPerformanceData = (collectPerformanceData ? 1 : 0);
	}

	public boolean getCollectPerformanceData() {
		boolean value = this._collectPerformanceData > 0;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getCollectPerformanceData", "Property value", String.valueOf(value));
		}
		return value;
	}

	/**
	 * Builds ExportSettings with PageSettings (PageSize, Margins, Header, Footer), then
	 * ReportSettings, PaginationSettings, PdfSettings and DebugSettings. The addChild and
	 * closeElements calls must stay paired in this order, because they decide which element each
	 * new child is placed under. Decimal fields pass through getLocalizedValue, while flags and
	 * fit-to counts are written as plain integers.
	 */
	String getSettingsXML() {
		XMLBuilder xmlBuilder = new XMLBuilder();

		xmlBuilder.addChild("ExportSettings").addChild("PageSettings");

		// With the defaults and a US-English default locale this writes Width "8.5" and Height
		// "11"; a German locale gives "8,5" instead.
		xmlBuilder.addChild("PageSize").addAttribute("Width", getLocalizedValue(this._pageWidth))
				.addAttribute("Height", getLocalizedValue(this._pageHeight)).closeElements("PageSize", true);

		xmlBuilder.addChild("Margins").addAttribute("Top", getLocalizedValue(this._topMargin))
				.addAttribute("Bottom", getLocalizedValue(this._bottomMargin))
				.addAttribute("Left", getLocalizedValue(this._leftMargin))
				.addAttribute("Right", getLocalizedValue(this._rightMargin)).closeElements("Margins", true);

		xmlBuilder.addChild("Header").addAttribute("MaxHeight", getLocalizedValue(this._maxHeaderHeight))
				.closeElements("Header", true);

		xmlBuilder.addChild("Footer").addAttribute("MaxHeight", getLocalizedValue(this._maxFooterHeight))
				.closeElements("Footer", true);

		xmlBuilder.closeElements("PageSettings", true);

		// ReportSettings is left open here so the optional outline element can be added inside it
		// before it is closed below.
		xmlBuilder.addChild("ReportSettings").addAttribute("MergeColumnHeaders", this._mergeColumnHeaders)
				.addAttribute("ShowAttributeFormNames", this._attributeFormNamesDisplay);

		// A null or empty outline mode writes no element. Otherwise the text is escaped so
		// characters such as < or & cannot break the document.
		if ((this._outlineMode != null) && (this._outlineMode.length() > 0)) {
			xmlBuilder.addChild("OutlineModeSettings").addText(XMLUtils.escapeString(this._outlineMode)).closeElement();
		}

		xmlBuilder.closeElements("ReportSettings", true);

		// Fit-to values are written as raw ints, so the default appears as "-1"; the zoom is
		// localized, so the default 100.0 appears as "100".
		xmlBuilder.addChild("PaginationSettings").addAttribute("HorizontalFitTo", this._horizontalFitTo)
				.addAttribute("VerticalFitTo", this._verticalFitTo)
				.addAttribute("PercentageZoomFactor", getLocalizedValue(this._percentageZoomFactor))
				.addAttribute("ExpandToFill", this._expandToFill)
				.addAttribute("RepeatColumnHeaders", this._repeatColumnHeaders)
				.addAttribute("RepeatRowHeaders", this._repeatRowHeaders).closeElements("PaginationSettings", true);

		// Compression defaults to 1 and is written as that integer.
		xmlBuilder.addChild("PdfSettings").addAttribute("CompressPageOutput", this._compressPageOutput)
				.closeElements("PdfSettings", true);

		xmlBuilder.addChild("DebugSettings").addAttribute("HandleStyles", this._handleStyles)
				.addAttribute("CollectPerformanceData", this._collectPerformanceData)
				.closeElements("DebugSettings", true);

		// closeAll closes ExportSettings and anything else still open, so the buffer holds a
		// complete document when it is read.
		xmlBuilder.closeAll();

		return xmlBuilder.getBuffer().toString();
	}

	/**
	 * Uses the default-locale NumberFormat, which groups thousands and keeps at most three
	 * fraction digits: 1234.56789 becomes "1,234.568" under US English. If formatting throws, the
	 * failure is logged at WARNING and String.valueOf is used instead, giving "1234.56789" with a
	 * dot separator.
	 */
	private String getLocalizedValue(double value) {
		String pdfStr = null;
		try {
			pdfStr = NumberFormat.getNumberInstance(Locale.getDefault()).format(value);
		} catch (Exception ex) {
			Log.logger.logp(Level.WARNING, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getLocalizedValue", "Error while converting double to localized string", ex);
			pdfStr = String.valueOf(value);
		}
		return pdfStr;
	}

	// Scales both graph dimensions up by a factor of 3.
	void getGraphDimension(IntWrapper pdfWidth, IntWrapper pdfHeight) {
		// Results come back through the wrappers: a 200 by 150 graph becomes 600 by 450. There is
		// no overflow check, so inputs above 715827882 wrap to negative ints.
		pdfHeight.setInt(pdfHeight.getInt() * 3);
		pdfWidth.setInt(pdfWidth.getInt() * 3);
	}

	/**
	 * Accepts only 0, 1 or 2. Any other value, such as 3 or -1, is logged at WARNING and rejected
	 * with IllegalArgumentException, leaving the stored value unchanged. Unlike the other setters
	 * it writes no FINE trace.
	 */
	public void setAttributeFormNamesDisplay(int value) {
		if ((value >= 0) && (value < 3)) {
			this._attributeFormNamesDisplay = value;
		} else {
			IllegalArgumentException t = new IllegalArgumentException("Invalid value passed for showAttributeFormNames property");

			Log.logger.logp(Level.WARNING, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setAttributeFormNamesDisplay", "EXCEPTION", t);

			throw t;
		}
	}

	/**
	 * Returns the stored 0..2 value without logging.
	 */
	public int getAttributeFormNamesDisplay() {
		return this._attributeFormNamesDisplay;
	}

	/**
	 * Stored as 1 or 0 and written as MergeColumnHeaders on ReportSettings; the constructor
	 * default is 0.
	 */
	public void setMergeColumnHeaders(boolean value) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "setMergeColumnHeaders", "Property value", String.valueOf(value));
		}
		this._mergeColumnHeaders = (value ? 1 : 0);
	}

	public boolean getMergeColumnHeaders() {
		boolean isEnabled = this._mergeColumnHeaders > 0;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPDFSettingsImpl", "getMergeColumnHeaders", "Property value", String.valueOf(isEnabled));
		}
		return isEnabled;
	}
}
