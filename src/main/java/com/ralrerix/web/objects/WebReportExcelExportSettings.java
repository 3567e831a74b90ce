package com.ralrerix.web.objects;

public interface WebReportExcelExportSettings extends WebReportExportSettings{

	void setLayout(String layout);

	String getLayout();

	void setOutlineState(String outlineState);

	String getOutlineState();

	/**
	 * The graph element is only exported while the URL is non-null; the graph type travels with
	 * it.
	 */
	void setGraphURL(String graphURL);

	String getGraphURL();

	void setOfficeRefresh(boolean allowRefreshFromOffice);

	boolean isOfficeRefreshAllowed();

	/**
	 * The implementation accepts versions 1 through 5 and throws IllegalArgumentException for
	 * anything else.
	 */
	void setVersion(int version);

	int getVersion();

	void setGraphType(int graphtype);

	int getGraphType();

	/**
	 * Sets whether the report should be exported using separate sheets
	 * @param iSeparateSheets
	 */
	void setSeparateSheets(boolean iSeparateSheets);	

	/**
	 * Determines whether to show Header and Footer for Excel export. 
	 * @param showHeaderFooter set whether to show Header and Footer.
	 */
	public void setShowHeaderAndFooter(boolean showHeaderFooter);
	
	/**
	 * Determines the show Header and Footer setting for Excel export.
	 */
	public boolean isShowHeaderAndFooter();
}
