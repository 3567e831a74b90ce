/*
 * Sends database-connection disconnect requests to the server, either one at a time or as a queued
 * batch. disconnect builds a one-entry list and sends it at once. addDisconnectionTask only
 * queues, and submit sends every queued entry in one request, with reset clearing the queue. Both
 * paths go through disconnectDbConn, which hands the server's reply to checkManipulationResults
 * and wraps API failures as WebObjectsAdminException.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;

class DBConnectionManipulatorImpl extends MonitorManipulatorImpl implements DBConnectionManipulator {

    /**
     * Holds pending DBDisconnectionInfo entries in the order they were added. submit leaves it as
     * is; only reset empties it.
     */
    private ArrayList taskList = new ArrayList();
    
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.DBConnectionManipulatorImpl"; 
    
    DBConnectionManipulatorImpl(WebObjectsFactory factory) {
        super(factory);
    }
    
    public void disconnect(int connectionNumber, String connectionID)
                                                                     throws MonitorManipulationException,
                                                                     WebObjectsAdminException {
        final String METHOD = "disconnect";
    
        // Logging after method entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY", new String[] {String.valueOf(connectionNumber), connectionID});
        }
        
        try {
            disconnectDbConn(buildDBConnListXML(connectionNumber, connectionID));
        } 
        finally {
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN");
            }   
        }
    }
    
    public void addDisconnectionTask(int connectionNumber, String connectionID) {
       
        final String METHOD = "addDisconnectionTask";
    
        // Logging after method entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY", new String[] {String.valueOf(connectionNumber), connectionID});
        }
        
        try {
            taskList.add(new DBDisconnectionInfo(connectionNumber, connectionID));
        }
        finally {
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN");
            }
        }
        
    }
    
    public void submit() throws MonitorManipulationException, WebObjectsAdminException {
        final String METHOD = "submit";
    
        // Logging after method entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY");
        }
    
        try {
            // An empty queue sends nothing, so submit with no tasks makes no server call.
            if (taskList.size() > 0) {
                disconnectDbConn(buildDBConnListXMLForBatch());
            }
        }
        finally {
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN");
            }    
        }
       
    }
    
    /**
     * Produces one dbconl element with a dbcon child per queued task, in queue order, each
     * carrying dbcno and dbcid attributes. Two queued tasks give two dbcon entries.
     */
    String buildDBConnListXMLForBatch() {
        XMLBuilder builder = new XMLBuilder();
        
        builder.addChild("dbconl");
        for (int i=0; i < taskList.size(); i++) {
            builder.addChild("dbcon");
            DBDisconnectionInfo dbDiscInfo = (DBDisconnectionInfo)taskList.get(i);
            // DBDisconnectionInfo.connectionID holds the connection number and connectionDSSID
            // holds the string ID, so they feed dbcno and dbcid respectively.
            builder.addAttribute("dbcno", dbDiscInfo.connectionID);
            builder.addAttribute("dbcid", dbDiscInfo.connectionDSSID);
            builder.closeElement();
        }
        builder.closeAll();
        
        return builder.toString();
    }
    
    /**
     * Has the same shape as the batch form, but with exactly one dbcon entry built straight from
     * the arguments.
     */
    String buildDBConnListXML(int connectionNumber, String connectionID) {
        XMLBuilder builder = new XMLBuilder();
        
        builder.addChild("dbconl");
        builder.addChild("dbcon");
            builder.addAttribute("dbcno", connectionNumber);
            builder.addAttribute("dbcid", connectionID);
            builder.closeElement();
        builder.closeAll();
        
        return builder.toString();
    }
    
    void reset() {
        taskList.clear();
    }
    
    //===============IMPLEMENTATION DETAILS =======================
    
    private void disconnectDbConn(String connListXML) throws WebObjectsAdminException,
                                                    MonitorManipulationException {
        try {
            // Uses the session ID from the base class, and the server's reply string goes to the
            // inherited checkManipulationResults.
            checkManipulationResults(MonitorUtils.getServerAdmin().DisconnectDBConnections(getSessionID(), connListXML));
        } 
        catch (MSTRWebAPIException wae) {
            throw new WebObjectsAdminException(wae);
        }
    }
    
    /**
     * The constructor stores the connection number in connectionID and the connection's string ID
     * in connectionDSSID.
     */
    private static class DBDisconnectionInfo {
        int connectionID;
        String connectionDSSID;
        
        DBDisconnectionInfo(int connectionNumber, String connectionID) {
            this.connectionID = connectionNumber;
            this.connectionDSSID = connectionID;
        }
    }
}
