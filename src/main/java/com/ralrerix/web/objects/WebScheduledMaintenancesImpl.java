/*
 * Holds an in-memory list of scheduled maintenance tasks and rebuilds it from an XML result.
 * populateUsingScheduledAdminTasksXML clears the list and hands the string to a SAX handler. The
 * handler creates one task per scm element, fills in its next update and parameters from the
 * nested elements, and appends the task when the scm element closes. The add method rejects null,
 * and get, add and clear log entry and exit at FINE level.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public class WebScheduledMaintenancesImpl implements WebScheduledMaintenances {
    
    /**
     * Keeps tasks in the order they were added or parsed.
     */
    private ArrayList<WebScheduledMaintenance> scheduledMaintenanceList;
    WebObjectsFactory factory;
    /**
     * Created on the first populate call and reused by later calls.
     */
    private WebScheduledMaintenancesLoader wsatLoader;
    
    private static final String CLASSNAME = "com.ralrerix.web.objects.ScheduledAdminTasksImpl";

    WebScheduledMaintenancesImpl(WebObjectsFactory factory) {
        this.factory = factory;
        scheduledMaintenanceList = new ArrayList<WebScheduledMaintenance>();
    }
    
    /**
     * Gets the number of items contained in this collection.
     * @return the number of items contained in this collection.
     */
    public int size() {
        return scheduledMaintenanceList.size();
    }
    
    /**
     * Gets the member at the index specified by index.
     * @param index the specified index
     * @return the member at the specified index.
     */
    public WebScheduledMaintenance get(int index) throws IndexOutOfBoundsException {
        // Stays null if the list lookup throws, so the exit log reports null while the
        // IndexOutOfBoundsException still reaches the caller.
        WebScheduledMaintenance retVal = null;
        
        try {
            if(Log.logger.isLoggable(Level.FINE)){
                String arg[] = {String.valueOf(index)};
                Log.logger.entering(CLASSNAME, "get", (Object[])arg);
            }
            
            retVal = scheduledMaintenanceList.get(index);
        } finally {
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASSNAME, "get", retVal);
            }
        }
        return retVal;
    }

    public WebScheduledMaintenance add(WebScheduledMaintenance scheduledMaintenance) {
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "add", "ENTRY", scheduledMaintenance);
        }
        
        try {
            // A null task is logged at WARNING and thrown, so add never puts null into the list.
            if (scheduledMaintenance == null) {
                IllegalArgumentException e = new IllegalArgumentException("The scheduled maintenance object cannot be null");
                
                Log.logger.logp(Level.WARNING, CLASSNAME, "add", "EXCEPTION", e);
                
                throw e;
            }
            
            scheduledMaintenanceList.add(scheduledMaintenance);
        } finally {
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.logp(Level.FINE, CLASSNAME, "add", "RETURN", scheduledMaintenance);
            }
        }
        return scheduledMaintenance;
    }
    
    public void clear(){
        try {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "clear");
            }
            
            scheduledMaintenanceList.clear();
        } finally {
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASSNAME, "clear");
            }
        }
    }
    
    /**
     * Existing entries are dropped before parsing, so after a parse error the list holds only the
     * tasks whose scm element closed before the error.
     */
    void populateUsingScheduledAdminTasksXML(String result) throws WebObjectsException {
        try {
            if (wsatLoader == null) {
                wsatLoader = new WebScheduledMaintenancesLoader();
            }
            clear();
            WebUtils.parseXML(result, wsatLoader);
        } catch (SAXException e) {
            // A SAXException may wrap the real cause. A wrapped WebObjectsException is rethrown as
            // it is, and any other cause becomes a new exception whose message is the stack trace
            // text.
            Exception ex = (e.getException() != null) ? e.getException() : e;
            if (ex instanceof WebObjectsException) {
                throw (WebObjectsException) ex;
            } else {
                throw new WebObjectsException(LoggerHelper.getStackTrace(e));
            }
        } catch (Exception e) {
            // Other failures keep only their message.
            throw new WebObjectsException(e.getMessage());
        }
    }
    
    private class WebScheduledMaintenancesLoader extends AbstractHandler {
        /**
         * The task being built, replaced at each scm start and read by the callbacks for the
         * nested elements.
         */
        WebScheduledMaintenanceImpl wsm = null;
        WebScheduledMaintenancesLoader() {}

        @Override
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attr) throws Exception {
        	if ("scm".equals(localName)) 
        	{
        		// The constructor reads the current user from the session, and handle then
        		// overwrites the user and other fields from the attributes.
        		wsm = new WebScheduledMaintenanceImpl(factory);
        		wsm.handle(parser,localName,attr);  
            } 
        	else if ("next_exec_time".equals(localName))
        	{
        		if(wsm != null)
        		{
        			// The type comes from the tt attribute read in handle. Any nonzero value
        			// builds a month/day/year string from the three attributes.
        			int triggertype = wsm.getScheduleType();
        			// event-triggered tasks show the event name instead of a date
        			if(triggertype != 0){
        				wsm.setNextUpdate(attr.getStrValue("month") + "/" + attr.getStrValue("day") + "/" + attr.getStrValue("year")); 
        			} else {
        				wsm.setNextUpdate(wsm.getEventName());
        			}
        		}
        	} 
        	else if ("parameters".equals(localName))  //parameter list
        	{
        		if(wsm != null)
        		{
        			// The cn count only sizes the new list (default 0), and it replaces any list
        			// set earlier for this task.
        			wsm.setParameterList(attr.getIntValue("cn", 0));
        		}
        	} 
        	else if ("parameter".equals(localName)) 
        	{
        		// A parameter that comes before any parameters element is skipped, because a task
        		// built from the factory alone starts with no list.
        		if(wsm != null && wsm.getParameterList() != null)
        		{
        			ScheduledMaintenanceParameter parameter = new ScheduledMaintenanceParameter(attr.getIntValue("para_tp"),attr.getStrValue("v"));
        			wsm.getParameterList().add(parameter);
        		}
        	}
        }
        
        @Override
        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
            if ("scm".equals(localName)) {
                if (wsm != null ) {
                	// Appending at the end tag means a task enters the collection only after its
                	// nested elements have been applied.
                	scheduledMaintenanceList.add(wsm);
                }
            }
        }
    }

}
