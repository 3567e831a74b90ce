/*
 * Holds the options for running a report, set as a bean and turned into a report_options XML
 * string by getExtendedParameter.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.rw.Report2RWSettings;

class Report2RWSettingsImpl implements Report2RWSettings {
	private String reportID;
	private String messageID;
	/**
	 * Starts at -1, which getExtendedParameter writes as the "stid" value when no state has been
	 * set.
	 */
	private int    stateID = -1;
	private int    displayMode;
	/**
	 * Boxed so that null marks the value as unset, which makes getExtendedParameter leave out the
	 * "rtdf" attribute.
	 */
	private Integer creationFlags;
	private String templateID;
	
	public String getReportID() {
		return reportID;
	}	
	public void setReportID(String id) {
		reportID = id; 
	}
	public int getDisplayMode() {
		return this.displayMode;
	}
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}
	public String getMessageID() {
		return this.messageID;
	}
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}
	public int getStateID() {
		return this.stateID;
	}
	public void setStateID(int stateID) {
		this.stateID = stateID;
	}
	/**
	 * A report id wins over a message id: with both set the result is 1, and with only a message
	 * id it is 2.
	 */
	public int getIDType() {
		int type;
		// 1: report id set, 2: message id set, 0: none
		if (StringUtils.isNotEmpty(getReportID())) {
			type = 1;		
		} else if (StringUtils.isNotEmpty(getMessageID())) {
			type = 2;
		} else {
			type = 0;
		}
		return type;
	}
	/**
	 * Builds a new instance and copies all six fields instead of calling super.clone.
	 */
	protected Object clone() {
		 Report2RWSettingsImpl retVal= new Report2RWSettingsImpl();
		 retVal.displayMode = this.displayMode;
		 retVal.reportID = this.reportID; 
		 retVal.stateID = this.stateID;
		 retVal.messageID = this.messageID;
		 retVal.creationFlags = this.creationFlags;
		 retVal.templateID = this.templateID;
		 return retVal;
	}

	/**
	 * Returns an empty string when the settings name neither id. Otherwise it returns one
	 * report_options element with the display mode, id type and state id, plus "dtid" and "rtdf"
	 * only when a template id or creation flags are set.
	 */
	static String getExtendedParameter(Report2RWSettings settings) {
		String retVal= "";
		int idType = settings.getIDType();
		if( idType != 0) {
			XMLBuilder builder = new XMLBuilder();
			builder.addChild("report_options");
			builder.addAttribute("dmd", settings.getDisplayMode());
			builder.addAttribute("idt", idType);
			builder.addAttribute("stid", String.valueOf(settings.getStateID()));
			if (settings.getTemplateID()  != null)
			    builder.addAttribute("dtid", settings.getTemplateID());
			
			if( settings.getCreationFlags() != null )
				builder.addAttribute("rtdf", settings.getCreationFlags().intValue());

			builder.closeElement();
			retVal = builder.getBuffer().toString();
		}
		return retVal;
	}

	public Integer  getCreationFlags() {
		return creationFlags;
	}
	public void  setCreationFlags(int i) {
		creationFlags = Integer.valueOf(i);
		
	}
	
	public void setTemplateID(String v) { templateID = v; }	
	public String getTemplateID() { return templateID; }
}
