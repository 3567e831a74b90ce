/*
 * Grid data for a report view that takes the total row count, total column count and row block
 * count from the parsed XML when they are present. parseGridData captures the totals from the "gr"
 * tag before the base parsing runs. The getters prefer these values when they are not negative and
 * otherwise fall back to the base class.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

class RWGridDataImpl extends WebGridDataImpl {

	private int totalRows = -1;
	private int totalColumns = -1;
	private int totalRowBlocks = 1;

	private String errorMsg = null;
	
	RWGridDataImpl(RWViewInstanceImpl viewInstance) {
	    super(viewInstance);
	    // Sets the CSS helper suffix to an underscore plus the owner's key, for example "_K1" for
	    // key "K1".
	    repFactory.getCSSHelper().setSuffix("_" + viewInstance.getOwnerImpl().getKey());
    }

    // Reads the block row and column totals from the grid tag before the
	// regular parsing
	protected void parseGridData(SAXSupport sax, String tag,
			AttributesXt attributes) throws Exception {
		if ("gr".equals(tag)) {
			// A missing attribute gives -1, which makes the matching getter defer to the base
			// class.
			totalRows = attributes.getIntValue("brc", -1);
			totalColumns = attributes.getIntValue("bcc", -1);
		}
		super.parseGridData(sax, tag, attributes);
	}

	/**
	 * Replaces the base handling entirely without calling super, so only the row block count is
	 * taken from the properties tag.
	 */
	protected void parseGridProperties(SAXSupport sax, String tag,
			AttributesXt attributes) throws Exception {
		// If "brec" is missing this stores the default of 1.
		totalRowBlocks = attributes.getIntValue("brec", 1);
	}

	public int getGridTotalColumns() {
		if(totalColumns >= 0) 
			return totalColumns;
		else
			return super.getGridTotalColumns();
	}

	public int getGridTotalRows() {
		if(totalRows >= 0)
			return totalRows;
		else
			return super.getGridTotalRows();
	}

	public int getGridTotalRowBlocks() {
		return totalRowBlocks;
	}

	/**
	 * Column blocks are always reported as one.
	 */
	public int getGridTotalColumnBlocks() {
		return 1;
	}
	
	void setErrorMessage(String errorMsg){
		this.errorMsg = errorMsg;
	}
	
	public String getErrorMsg(){
		return this.errorMsg;
	}

}
