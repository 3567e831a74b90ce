package com.ralrerix.web.objects.rw;

/**
 * The report settings that will be send to report2rw servlet
 * Among other settings they can contain also path to the report_xml_global
 * and/or path to report_xml_instance
 *
 */
public interface Report2RWSettings {
    
    /**
     * set the  id of the report displayed in RS
     * @param reportID - id of the report displayed in RS
     */
    public void setReportID(String reportID);
    
    /**
    	 * retrieves the ID of report displayed in RS
     * @return id of the report displayed in RS
     */
    public String getReportID();
    
    /**
     * sets the message id of the report displayed in RS
     * @param messageID - id of the report displayed in RS
     */
    public void setMessageID(String messageID);
    
    /**
	 * retrieves the id of report displayed in RS
     * @return id of the report displayed in RS
     */
    public String getMessageID();
    
    /**
     * sets the id of the state displayed in RS
     * @param stateID - id of the state displayed in RS
     */	
    public void setStateID(int stateID);
    
    /**
	 * retrieves the id of the state displayed in RS
     * @return id of the state displayed in RS
     */	
    public int getStateID();

	/**
	 * Sets the report display mode. ReportConstants.REPORT_DISPLAYMODE_*
	 */
	public void setDisplayMode(int displayMode);

	/**
	 * Gets the report display mode. ReportConstants.REPORT_DISPLAYMODE_*
	 */
    public int getDisplayMode();

    /**
     * Returns ID type for displayed report
     */
    int getIDType();

    /**
     * Sets REPORT_CREATION_FLAG_FLATGRID or REPORT_CREATION_FLAG_CROSSTABS
     */
    void setCreationFlags(int flags);
    /**
     * Boxed Integer while setCreationFlags takes an int, so handle a null return before unboxing.
     */
    Integer getCreationFlags();

    /**
     * Optional ID of report template that should be used at report creation.
     * Template is used as main pattern for created report
     */
    void setTemplateID(String templateID);
    /**
     * The template is optional per its setter, so callers must cope with none set.
     */
    String getTemplateID();
}
