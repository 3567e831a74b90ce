/*
 * Holds the last known status of one server instance and reloads it on demand. refresh asks the
 * bridge for a status XML string for this machine, server type and instance. It then feeds that
 * string to the inner StatusHandler, which resets the status fields when it is built and fills
 * them from elements at depth 2. The getters only read the fields, so they return what the most
 * recent refresh found, or the constructor defaults before the first refresh.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class InstanceStatusImpl implements InstanceStatus {
    
    String machineName;
    String instanceName;

    ServerControlBridgeImpl bridge;
    
    /**
     * Numeric server type fixed at construction. refresh turns it into a server name through
     * ServerMachineImpl.convertIntToServerName, and the handler never changes it.
     */
    private int type;
    private static final String CLASSNAME = InstanceStatusImpl.class.getName();
    
    private int state;
    private int processID;
    private int executionMode;            
    private int exitCode;
    private String processCreationTime;
    private boolean canBePaused;
    private String computerName;
    private String exitMessage;
    /**
     * Created once here and reused across refreshes. The handler passes the parser to it when a
     * version_info element starts, and the handler's reset does not touch it.
     */
    private ServerVersionInfoImpl versionInfo;
    InstanceStatusImpl(ServerControlBridgeImpl bridge, String machineName, int type, String instanceName) {
        this.bridge = bridge;
        this.machineName = machineName;
        this.instanceName = instanceName;
        this.type = type;
        canBePaused = false;
        versionInfo = new ServerVersionInfoImpl();         
    }
    
    public int getState() {
    	if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "getState", "Property value", String.valueOf(state));
        }
    	
        return state;
    }
    
    public int getProcessID() {
    	if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "getProcessID", "Property value", String.valueOf(processID));
        }
    	
        return processID;
    }
    
    public int getExecutionMode() {
    	if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "getExecutionMode", "Property value", String.valueOf(executionMode));
        }
    	
        return executionMode;
    }
    
    public int getServerType() {
    	if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "getServerType", "Property value", String.valueOf(type));
        }
    	
    	return type;
    }
    
    public String getProcessCreationTime() {
    	if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "getProcessCreationTime", "Property value", String.valueOf(processCreationTime));
        }
    	
        return processCreationTime;
    }
    
    public boolean canBePaused(){
        if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "canBePaused", "Property value", String.valueOf(canBePaused));
        }
    	
        return canBePaused;
    }
    
    /**
     * Does nothing in this class. The handler calls it when an application element starts at depth
     * 2, so a subclass in this package can override it to read type-specific content.
     */
    void handleTypeSpecificXML(SAXSupport parser) {
     	
    }
    
    /**
     * Runs the request to get the status, handles the response, and parses the data
     * @throws ServerConfigException
     */
    public void refresh() throws ServerConfigException {
        if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "refresh", "ENTRY");
        }
    	
        try {
            // The status request runs first. If it throws, nothing below runs and the fields keep
            // their previous values, because the handler that resets them is never built.
            String resultXML = this.bridge.GetStatus(machineName,ServerMachineImpl.convertIntToServerName(this.getServerType()),instanceName);
            try {
                SAXSupport parser = SAXSupport.getInstance();
                // Building the handler here resets the status fields to zero, false or empty just
                // before parsing, so a field missing from the response reads as that reset value
                // rather than a stale one.
                parser.parse(resultXML, new StatusHandler());
            } catch (SAXException e) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "refresh", "EXCEPTION", e);
                // The parse error is logged and rethrown wrapped. Fields already set before the
                // error keep their new values.
                throw new ServerConfigException(e);
            }
    	} finally {
            if (Log.logger.isLoggable(Level.FINE)) {        
                Log.logger.logp(Level.FINE, CLASSNAME, "refresh", "RETURN");
            }
        }
    }
    
    public String getComputerName() {
        return this.computerName;
    }
    
    private class StatusHandler extends AbstractHandler {
        
        StatusHandler() {
            // initialize the values
            state = 0;
            processID = 0;
            executionMode = 0;
            processCreationTime = "";
            canBePaused = false;
            computerName = "";
            exitMessage = "";
            exitCode = 0;
        }

        protected void doStartElement(String namespaceURI, String localName, String qName,AttributesXt atts) throws SAXException {
            // Only elements at depth 2 as counted by AbstractHandler are handled; everything else
            // is ignored here.
            if (depth == 2) {
                if (localName.equals("application")) {
                    handleTypeSpecificXML(parser);
                } else if (localName.equals("state")) {
                    // A state element is used twice: its can_be_paused attribute is read when it
                    // starts, defaulting to false, and its text is converted when it ends.
                    canBePaused = atts.getBoolValue("can_be_paused", false);
                } else if (localName.equals("version_info")) {
                    versionInfo.handleVersionInfo(parser);
                }
            }
        }
        
        protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
            if (depth == 2) {
                if (localName.equals("process_id")) {        
                    try {
                        // A process_id that is not an integer is ignored, so processID keeps the 0
                        // set when the handler was built.
                        processID = Integer.parseInt(getText());    
                    } catch (NumberFormatException e) {
                        
                    }
                } else if (localName.equals("process_creation_time")){
                    processCreationTime = getText();
                } else if (localName.equals("state")) {
                    state = convertStateToEnum(getText());
                } else if (localName.equals("execution_mode")) {
                    executionMode = convertExeModeToEnum(getText());
                } else if (localName.equals("computer_name")) {
                    computerName = getText();
                } else if (localName.equals("exit_code")) {
                	exitCode = Integer.parseInt(getText());
                } else if (localName.equals("exit_message")) {
                	exitMessage = getText();
                }
            }
        }
        
        // maps the state text to its numeric value; 0 means unknown
        private int convertStateToEnum(String status) {
            // Codes do not follow list order: "paused" gives 5, "unloading" 7, "terminated" 8 and
            // "resuming" 9. Matching is exact and case-sensitive, and null falls through to 0.
            if ("stopped".equals(status)) {
                return 1;
            } else if ("starting".equals(status)) {
                return 2;
            } else if ("running".equals(status)) {
                return 3;
            } else if ("pausing".equals(status)) {
                return 4;
            } else if ("paused".equals(status)) {
                return 5;
            } else if ("stopping".equals(status)) {
                return 6;
            } else if ("resuming".equals(status)) {
                return 9;
            } else if ("terminated".equals(status)) {
                return 8;
            } else if ("unloading".equals(status)) {
                return 7;
            } else {
                return 0;
            }
        }
        
        // maps the execution mode text to its numeric value; 0 means unknown
        private int convertExeModeToEnum(String exeMode) {
            // "interactive" gives 1 and "service" gives 2. Anything else, including null or a
            // different case, gives 0.
            if ("interactive".equals(exeMode)) {
                return 1;    
            } else if ("service".equals(exeMode)) {
                return 2;
            } else {
                return 0;
            }          
        }

    }
    
    /**
     * Returns the value from the last refresh and, unlike the logging getters above, writes no log
     * entry.
     */
    public int getExitCode() {
    	return this.exitCode;
    }
    
    /**
     * Null before the first refresh builds a handler. After that it is empty unless the response
     * has an exit_message element; computerName behaves the same way.
     */
    public String getExitMessage() {
    	return this.exitMessage;
    }

    public ServerVersionInfo getVersionInfo() {
        return versionInfo;
    }


}
