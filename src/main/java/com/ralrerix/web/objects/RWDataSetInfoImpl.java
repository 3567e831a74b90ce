/*
 * Holds the summary values of a dataset in fields with package-level setters, apart from
 * setCubeID, which is public. The getters for the source object, default flag and join-primary
 * flag log the value at FINE level before returning it. Join-primary starts as true, default as
 * false, and the cube ID as an empty string, so a fresh instance reports a non-null cube ID.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

public class RWDataSetInfoImpl implements RWDataSetInfo {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebRWDataSetInfoImpl";
	/**
	 * Starts as true, so the dataset is treated as join-primary until setJoinPrimary says
	 * otherwise.
	 */
	private boolean _isJoinPrimary = true;
	private WebObjectInfo _srcObj = null;
	private boolean _isDefault = false;

	private String _cubeID = "";
	
	public RWDataSetInfoImpl() {
		super();
	}

	public WebObjectInfo getSourceObject() {
		WebObjectInfo result = _srcObj;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getSourceObject", "Property value", String.valueOf(result));
		return result;
	}

	void setSourceObject(WebObjectInfo srcObj) {
		this._srcObj = srcObj;
	}

	public boolean isDefault() {
		boolean result = _isDefault;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isDefault", "Property value", String.valueOf(result));
		return result;
	}

	void setDefault(boolean default1) {
		_isDefault = default1;
	}

	public boolean isJoinPrimary() {
		boolean result = _isJoinPrimary;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isJoinPrimary", "Property value", String.valueOf(result));
		return result;
	}

	void setJoinPrimary(boolean primary) {
		_isJoinPrimary = primary;
	}

	public void setCubeID(String cubeID) {
		_cubeID = cubeID;
	}
	
	public String getCubeID() {
		return _cubeID;
	}
}
