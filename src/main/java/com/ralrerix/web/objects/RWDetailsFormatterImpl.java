package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWDetailsFormatter;

/**
 * Customize RWInstance.getDetails functionality
 */
class RWDetailsFormatterImpl extends WebDetailsFormatterImpl implements RWDetailsFormatter{

	boolean documentDetails;
	boolean basicDataSetDetails;
	boolean dataSetSQL;
	boolean modified;
	
	@Override
	boolean isModified() {
		// Modified if either this class's flags or the inherited settings changed.
		return modified || super.isModified();
	}
	
	/**
	 * Indicates if the details returned by <code>RWInstance.getDetails(RWDetailsFormatter)</code> method will include or not
	 *  basic information about the data sets. 
	 * Default value is <code>false</code>
	 * @param yes  <code>true</code> to include such information
	 */
	@Override
	public void setIncludeBasicDetailsForDataSets(boolean yes) {
		// The modified flag is only raised on a real change, so setting the default value false
		// leaves the formatter unmodified and buildXML writes nothing.
		if(yes != basicDataSetDetails){
			basicDataSetDetails = yes;
			modified = true;
		}
	}

	/**
	 * Indicates if the details returned by <code>RWInstance.getDetails(RWDetailsFormatter)</code> method will include or not
	 *  some information about the <code>RWDocument</code> itself.
	 * Default value is <code>false</code>
	 * @param yes  <code>true</code> to include such information
	 */
	@Override
	public void setIncludeDocumentDetails(boolean yes) {
		if(yes != documentDetails){
			documentDetails = yes;
			modified = true;
		}
	}

	/**
	 * Indicates if the details returned by <code>RWInstance.getDetails(RWDetailsFormatter)</code> method will include or not
	 *  the SQLs used for the data sets.
	 * Default value is <code>false</code>
	 * @param yes  <code>true</code> to include such information
	 */
	@Override
	public void setIncludeSQLsforDataSets(boolean yes) {
		if(yes != dataSetSQL){
			dataSetSQL = yes;
			modified = true;
		}
	}

	/**
	 * Helper method to format formatter details into xml format
	 * @param b WebXMLBuilder to write xml into
	 */
	void buildXML(WebXMLBuilder b){
		// An unmodified formatter writes no "rwdts" element at all, not an empty one.
		if( !isModified()) return;
		
		String tag = "rwdts";
		b.addChild(tag);
		if(documentDetails){
			b.addChild("rwlevdts");
			b.addText("1");
			b.closeElement();
		}
		// The data-set block is also written when only the inherited settings changed, so those
		// settings always sit inside "dslevdts".
		if(basicDataSetDetails || dataSetSQL || super.isModified()){
			b.addChild("dslevdts");
			if(basicDataSetDetails){
				b.addChild("binfo");
				b.addText("1");
				b.closeElement();
			}
			if(dataSetSQL){
				b.addChild("sqls");
				b.addText("1");
				b.closeElement();
			}
			if(super.isModified()){
				// The inherited details are added as raw XML, so they must already be well-formed
				// for this position.
				b.addRawXML(super.getDetailsXml());
			}
			b.closeElement();
		}
		b.closeElement();
	}

}
