/*
 * Gives access to the project-associated, per-object and project-level schedule collections, and
 * sets the bean's XML status.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebAssociatedSchedules;

public interface AssociatedSchedulesBean extends WebBean {

    public WebAssociatedSchedules getProjectAssociatedSchedules();
    public WebAssociatedSchedules getAssociatedSchedulesForObject();
    public WebAssociatedSchedules getProjectLevelSchedules();

    public void setXMLStatus(int xmlStatus);
}
