/*
 * Wraps a grid or graph unit definition, adding a slice ID that starts at 1 and exposing the
 * RWGridIfSettings held by that definition.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.rw.RWGridGraphObject;
import com.ralrerix.web.objects.rw.RWGridIfSettings;

class RWGridGraphObjectImpl extends RWObjectImpl implements RWGridGraphObject {
	private int sliceID;

	private static final String CLASSNAME = "com.ralrerix.web.objects.RWGridGraphObjectImpl";

	RWGridGraphObjectImpl(RWUnitDefImpl obj) {
		super(obj);
		this.sliceID = 1;
	}

	void setSliceID(int sliceID) {
		this.sliceID = sliceID;
	}
	
	public int getSliceID() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getSliceID",
					"Property value", String.valueOf(this.sliceID));
		}
		return this.sliceID;
	}

	/**
	 * Returns the same slice ID as getSliceID but without the FINE logging.
	 */
	int getSliceIDImpl() {
		return this.sliceID;
	}
	
	public RWGridIfSettings getIfSettings() {
	    // The cast requires the wrapped definition to be an RWGridGraphDefImpl.
	    return ((RWGridGraphDefImpl)this.getDefImpl()).getIfSettings();	    
	}
}
