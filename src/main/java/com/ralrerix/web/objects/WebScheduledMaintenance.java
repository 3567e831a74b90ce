package com.ralrerix.web.objects;

/**
 *    <p>
 *    WebScheduledMaintenance represents a scheduled RalreRix administrative task. 
 *    A collection of WebScheduledMaintenance objects is held in a 
 *    WebScheduledMaintenances object.<br>
 *    <p>
 *    The following methods, among others, accept a WebScheduledMaintenance object as a 
 *    parameter or return an object of this type:
 *    <ul>
 *    <li>WebScheduledMaintenances.get 
 *    <li>WebScheduledMaintenances.add 
 *    </ul>
 * @see WebScheduledMaintenances
 */
public interface WebScheduledMaintenance extends EditableObject {

    /**
         * Gets the DSSID of the scheduled administration task.
         * @return the DSSID of the scheduled administration task.
         */
    public String getID();

    /**
         * Gets the name of the scheduled administration task.
         * @return the name of the scheduled administration task.
         */
    public String getName();

    /**
         * Gets the user account associated with this scheduled administration task.
         * @return the user account associated with this scheduled administration task.
         */
    public String getUserID();

    /**
         * Gets the user full name.
         * @return the user full name.
         */
    public String getUserName();

    /**
         * Gets the project associated with this scheduled administration task.
         * @return the project associated with this scheduled administration task.
         */
    public WebProject getProject();


    /**
     * Gets the name of the report or document associated with the schedule.
     * @return The name of the report or document associated with the WebScheduledMaintenance object.
     */
    public String getRequestName();

    /**
     * This returns WebScheduleTrigger object associated with this scheduled update.
     * @return The WebScheduleTrigger object associated with this scheduled update.
     */
    public WebScheduleTrigger getWebScheduleTrigger();

    /**
     * This returns the next time the object is scheduled to run.
     * @return The next time the object is scheduled to run.
     */
    public String getNextUpdate();

        /**
         * Specifies if the WebScheduledMaintenance object is mobile and can be sent as an alert.
         * @return a boolean indicating whether mobile is enabled.
         */
        public boolean isMobile();
}
