package com.ralrerix.web.objects;

/**
 * Export settings of a report exported as plain text: the separator between values and the text
 * put before and after values and headers.
 */
public interface WebReportPlainTextExportSettings extends WebReportExportSettings {

	void setSeparator(String newSeparator);

	String getSeparator();

	void setValuePrefix(String newValuePrefix);

	String getValuePrefix();

	void setValuePostfix(String newValuePostfix);

	String getValuePostfix();

	void setHeaderPrefix(String newHeaderPrefix);

	String getHeaderPrefix();

	void setHeaderPostfix(String newHeaderPostfix);

	String getHeaderPostfix();

	/**
	 * Sets whether attribute forms are exported with their names.
	 */
	void setDisplayAttributeForm(boolean displayForm);

	boolean getDisplayAttributeForm();

	void setLayout(String xml);

	String getLayout();

	/**
	 * Sets whether values are exported with the spaces the warehouse gave them trimmed.
	 */
	void setTrimWarehouseData(boolean trimData);

	void setShowHeaderAndFooter(boolean showHeaderAndFooter);

	boolean isShowHeaderAndFooter();
}
