/*
 * Result settings for a grid or graph unit that store an enabled flag, result flags and a
 * multi-row option on top of WebResultSettingsImpl. The multi-row option is not kept in
 * resultFlags; instead it is merged into the value returned by the base getResultFlags2.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWGridGraphSettings;

class RWGridGraphSettingsImpl extends WebResultSettingsImpl implements
		RWGridGraphSettings {

    /**
     * Kept apart from the base flags; getResultFlags2 does not read it.
     */
    private int resultFlags = 0;
    private boolean isEnabled = false;
    private boolean retrieveAllRows = false; 
    
	public RWGridGraphSettingsImpl() {
		super();
	}
	
	public void setEnabled(boolean isEnabled) {
	    this.isEnabled = isEnabled;
	}
	
	public boolean isEnabled() {
	    return this.isEnabled;
	}

    public void setResultFlags(int resultFlags) {
        this.resultFlags = resultFlags;
    }
    
    public int getResultFlags() {
        return this.resultFlags;
    }

    public boolean getRetrieveMultipleRowsForGraphs() {
        return retrieveAllRows;
    }
    
    public void setRetrieveMultipleRowsForGraphs(boolean isMultiRow) {
        retrieveAllRows = isMultiRow;
    }

    /**
     * Example: if the base returns 0x1 and retrieveAllRows is true, the result is 0x2000001; when
     * it is false, the base value passes through unchanged.
     */
    int getResultFlags2() {
        int resultFlags2 = super.getResultFlags2();
        if (retrieveAllRows) {
            // retrieve multiple rows for graphs
            resultFlags2 |= 0x2000000;
        }
        return resultFlags2;
    }

}
