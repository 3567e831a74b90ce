package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

/**
 * Keeps a report id, an optional source and an execution mode, defaulting to mode 1 with no
 * source. The flag helpers return their input unchanged except for one execution-flag bit that
 * depends on the mode.
 */
class WebReportExecutionSettingsImpl implements WebReportExecutionSettings{
	
	private int _mode = 1;
	private String _reportID;
	
	private String _sourceID;
	private int _sourceType;
	
	WebReportExecutionSettingsImpl() {
		
	}

	WebReportExecutionSettingsImpl(int mode) {
		_mode = mode;	
	}
	
	WebReportExecutionSettingsImpl(String reportId, int mode) {
		_reportID = reportId;
		_mode = mode;
	}

	int getExecutionFlags(){
		return 0;
	}
	
	int getResultFlags(){
		return 0;
	}
	
	public int getAdjustedExecutionFlags(int flags){
		// Any mode other than 1 sets bit 0x40000; for example, flags 0x1 in mode 2 become 0x40001.
		if (_mode != 1){
			return (flags | 0x40000);
		}
		return flags;
	}

	public int getAdjustedResultFlags(int flags){
		return flags;
	}
	
	public void setReportID(String reportID) {
		_reportID = reportID;
	}

	public String getReportID() {
		return _reportID;
	}
	
	public void setSource(String sourceID, int sourceType) throws IllegalArgumentException {
		// Both checks run before any field changes, so a rejected call leaves the old source and
		// report id in place.
		if (StringUtils.isEmpty(sourceID)) {
			throw new IllegalArgumentException("Empty source ID");
		}
		if (sourceType != 1
				&& sourceType != 2) {
			throw new IllegalArgumentException("Invalid source type:"+sourceType);
		}
		_sourceID = sourceID;
		_sourceType = sourceType; 
		
		// After validation, the report id is replaced by a fixed id for each source type,
		// overriding any earlier setReportID value.
		switch (sourceType) {
		case 1:
			_reportID = "1ADEAA2C4754E2DE5DFEC08022DAFDC6";
			break;
		case 2:
			_reportID = "DB8D5B064BBE3C24F541DAA81A507FDC";
			break;
		}
	}

	public String getSourceID() {
		return _sourceID;
	}

	public int getSourceType() {
		return _sourceType;
	}
	
	public void setExecutionMode(int mode) {
		_mode = mode;	
	}

	public int getExecutionMode() {
		return _mode;
	}
}
