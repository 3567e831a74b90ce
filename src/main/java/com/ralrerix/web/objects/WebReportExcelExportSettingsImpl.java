/*
 * Holds the Excel-specific export options and feeds them into the shared export-settings flow. The
 * constructors fix the format type at 1, and the parent class then calls the overridden hooks.
 * addSpecificExtParameters writes the version, header/footer, refresh and trim flags as
 * attributes, then adds the layout and outline XML and an optional graph child.
 * addExportModeParameters adds the separate-sheets flag. ExcelSettingsHandler reads the same data
 * back from parsed XML into these fields.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

class WebReportExcelExportSettingsImpl extends WebReportExportSettingsImpl
		implements WebReportExcelExportSettings {

	/**
	 * Never null: the setter turns null into "" so addRawXML always gets a string.
	 */
	private String layout = "";

	private String outline = "";

	private boolean allowRefreshFromOffice = false;

	/**
	 * Null means no graph element is written, and the parser sets it back to null when the url
	 * attribute is missing.
	 */
	private String graphURL;

	/**
	 * Must stay between 1 and 5; setVersion rejects anything else.
	 */
	private int excelVersion = 1;

	private int graphType = 3;

	private boolean isSeparateSheets = false;

	// Whether to include Header and Footer in the Excel export; on by default
	private boolean showHeaderAndFooter = true;

	WebReportExcelExportSettingsImpl(WebObjectsFactory factory,
			WebReportInstanceImpl reportInstance) {
		super(factory, reportInstance);
		setFormatType(1);
	}

	WebReportExcelExportSettingsImpl(WebObjectsFactory factory) {
		super(factory);
		setFormatType(1);
	}

	@Override
	public void setLayout(String layout) {
		this.layout = layout != null ? layout : "";
	}

	@Override
	public String getLayout() {
		return layout;
	}

	@Override
	public void setOutlineState(String outlineState) {
		this.outline = outlineState != null ? outlineState : "";
	}

	@Override
	public String getOutlineState() {
		return this.outline;
	}

	@Override
	public void setGraphURL(String graphURL) {
		this.graphURL = graphURL;
	}

	@Override
	public String getGraphURL() {
		return this.graphURL;
	}

	@Override
	public void setOfficeRefresh(boolean allowRefreshFromOffice) {
		this.allowRefreshFromOffice = allowRefreshFromOffice;
	}

	@Override
	public boolean isOfficeRefreshAllowed() {
		return allowRefreshFromOffice;
	}

	@Override
	public void setVersion(int version) {
		//validate
		if (version < 1 || version > 5) {
			// For example, 0 or 6 throws here, while 1 through 5 are stored unchanged.
			throw new IllegalArgumentException("Invalid version '" + version
					+ "' - please refer to EnumExcelVersion for possible choices");
		}
		excelVersion = version;
	}

	@Override
	public int getVersion() {
		return excelVersion;
	}

	@Override
	public void setGraphType(int graphtype) {
		graphType = graphtype;
	}

	@Override
	public int getGraphType() {
		return graphType;
	}

	@Override
	void handleSpecificExtendableParameters(SAXSupport saxSupport) {
		new ExcelSettingsHandler(saxSupport);
	}

	@Override
	int getExecutionMode() {
		return 3;
	}

	@Override
	void copySpecificFields(WebReportExportSettingsImpl source) {
		// Casting the argument makes Java pick the private overload below, which takes the
		// subclass type.
		if (source instanceof WebReportExcelExportSettingsImpl) {
			copySpecificFields((WebReportExcelExportSettingsImpl) source);
		}
	}

	@Override
	void resultWindowChanged() {
	}

	@Override
	void addSpecificExtParameters(XMLBuilder builder) {
		// These attributes are added before any raw XML or child element in this method.
		builder.addAttribute("vr", EnumExcelVersion
				.formalizeVersion(getVersion()));
		builder.addAttribute("hf", showHeaderAndFooter ? "1" : "0");
		builder.addAttribute("oe", isOfficeRefreshAllowed() ? "1"
				: "0");
		// The trim-cell preference is added only when a factory is present; without one, trmv is
		// left out.
		if (this.factory != null) {
			builder.addAttribute("trmv",
					(((WebIServerSessionImpl) this.factory.getIServerSession())
							.getTrimReportCellPreference() ? "1"
							: "0"));
		}

		builder.addRawXML(getLayout());
		builder.addRawXML(getOutlineState());
		// The graph child is written only when a URL is set, and it carries both the URL and the
		// graph type.
		if (getGraphURL() != null) {
			builder.addChild("graph");
			builder.addAttribute("url", getGraphURL());
			builder.addAttribute("ty", getGraphType());
			builder.closeElement();
		}

		super.addSpecificExtParameters(builder);
	}

	@Override
	void addExportModeParameters(XMLBuilder builder) {
		// Only a true value is written; when it is false the attribute is left out instead of
		// written as "0".
		if(isSeparateSheets){
			builder.addAttribute("page_per_sheet", "1");
		}
		super.addExportModeParameters(builder);
	}

	/**
	 * Writes this instance's values into the given object through its setters, so nulls become ""
	 * for layout and outline and the version check runs again.
	 */
	private void copySpecificFields(WebReportExcelExportSettingsImpl target) {
		if (null == target) {
			return;
		}

		target.setLayout(this.getLayout());
		target.setOutlineState(this.getOutlineState());
		target.setGraphURL(this.getGraphURL());
		target.setOfficeRefresh(this.isOfficeRefreshAllowed());
		target.setVersion(this.getVersion());
		target.setGraphType(this.getGraphType());
		target.setShowHeaderAndFooter(this.isShowHeaderAndFooter());
	}

	private class ExcelSettingsHandler extends DefaulExtParamsHandler {

		ExcelSettingsHandler(SAXSupport saxSupport) {
			super(saxSupport);
		}

		@Override
		protected void doStartElement(String namespaceURI, String localName,
				String qName, AttributesXt atts) throws Exception {
			// Layout and outline content is handed to an embedded handler so it can be kept as raw
			// XML and stored whole at the matching end tag.
			if ("layout".equals(localName) || "outlinemode".equals(localName)){
				pushEmbeddedHandler(localName, atts);
			} else {
				if("graph".equals(localName)){
					graphURL = atts.getStrValue("url", null);
				} else if ("export_mode".equals(localName)) {
					isSeparateSheets = atts.getBoolValue("page_per_sheet");
				}
			}
		}

		@Override
		protected void doEndElement(String namespaceURI, String localName,
				String qName) throws Exception {
			super.doEndElement(namespaceURI, localName, qName);
			// The embedded buffer is closed, stored through the setter and then cleared so the
			// next captured block starts empty.
			if ("layout".equals(localName)) {
				embeddedXML.endTopLevelNode();
				setLayout(embeddedXML.getString());
				embeddedXML.clearBuffer();
			} else if ("outlinemode".equals(localName)) {
				embeddedXML.endTopLevelNode();
				setOutlineState(embeddedXML.getString());
				embeddedXML.clearBuffer();
			}
		}
	}

	@Override
	public void setSeparateSheets(boolean iSeparateSheets) {
		this.isSeparateSheets = iSeparateSheets;
	}

	boolean isSeparateSheets() {
		return isSeparateSheets;
	}

	/**
	 * Sets whether to show Header and Footer for Excel export. 
	 * @param showHeaderFooter set whether to show Header and Footer.
	 */
	public void setShowHeaderAndFooter(boolean showHeaderFooter) {
		showHeaderAndFooter = showHeaderFooter;		
	}
	
	/**
	 * Determines the show Header and Footer setting for Excel export.
	 */
	public boolean isShowHeaderAndFooter() {
		return showHeaderAndFooter;
	}
	
}
