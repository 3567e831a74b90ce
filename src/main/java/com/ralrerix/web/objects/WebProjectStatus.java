package com.ralrerix.web.objects;

/**
 * Holds a set of properties that control various aspects of the project status page.
 */
public interface WebProjectStatus {

    /**  
     * Returns the status message to be shown on the project status page.
     *
     */
    String getStatus();

    /**
     * Specifies whether the current status message is visible or not.
     */            
    boolean isStatusShown();

    /** 
     * Specifies whether the show status message should appear at the top of
     * the project status page or not.
     *
     */
    boolean isStatusShownAtTop();

    /**
     * Sets the status text.
     *
     * @param newStatus     The new status text.
     *
     */
    void setStatus(String newStatus) throws WebObjectsException;

    /**
     * Controls whether the status message is shown; the same thing that isStatusShown reports.
     */
    void setStatusVisibility(boolean shown) throws WebObjectsException;

    /**
     * Controls whether the status message goes at the top of the page; the same thing that
     * isStatusShownAtTop reports.
     */
    void setShowStatusAtTop(boolean shownAtTop) throws WebObjectsException;
}
