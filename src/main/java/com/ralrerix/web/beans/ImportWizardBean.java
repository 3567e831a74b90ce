/*
 * Bean for an import wizard that exposes the cube behind a report ID, and a message ID.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectInfo;

public interface ImportWizardBean extends WebBean, RequestPersistable 
{
    
    public String getCubeName();    
    
    public void setReportID(String id);
    
    public WebObjectInfo getCube();
    
    public void setMessageID(String id);
    
    public String getMessageID();
}
