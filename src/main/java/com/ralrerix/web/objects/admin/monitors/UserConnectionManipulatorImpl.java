package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;

class UserConnectionManipulatorImpl extends MonitorManipulatorImpl implements UserConnectionManipulator {

    private final static String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.UserConnectionManipulatorImpl";
    /**
     * Pending disconnections, kept in order until submit() sends them in one request or reset()
     * discards them.
     */
    private ArrayList taskList = new ArrayList();

    public UserConnectionManipulatorImpl(WebObjectsFactory factory) {
        super(factory);
    }

    /**
     * Disconnect the user with the specified session ID under the specified
     * project ID.
     *
     * @param sessionID -- ID for the user whose session is to be terminated.
     * @param projectID -- ID for the project whose session is to be terminated.
     */
    public void disconnect(String sessionID, int projectID)
                     throws MonitorManipulationException, WebObjectsAdminException {

    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "disconnect", "ENTRY", new String[] {sessionID, String.valueOf(projectID)});
    	}

        try {
            disconnectUserConn(buildUserConnListXML(sessionID, projectID));
        } finally {
        	if (Log.logger.isLoggable(Level.FINE)) {
            	Log.logger.logp(Level.FINE, CLASSNAME, "disconnect", "RETURN");
            }
        }
    }

    /**
     * Queues the user with the specified session ID for disconnection
     * when the tasks are submitted.
     *
     * @param sessionID -- ID for the user whose session is to be terminated.
     */
    public void addDisconnectionTask(String sessionID) {
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "addDisconnectionTask", "ENTRY", sessionID);
    	}
        try {
            taskList.add(new UserDisconnectionInfo(sessionID));
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "addDisconnectionTask", "RETURN");
            }
        }
    }

    public void addDisconnectionTask(String sessionID, int projectID) {
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "addDisconnectionTask", "ENTRY", new String[] {sessionID, String.valueOf(projectID)});
    	}
        try {
            taskList.add(new UserDisconnectionInfo(sessionID, projectID));
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "addDisconnectionTask", "RETURN");
            }
        }
    }

    /**
     * With an empty queue nothing is sent to the server. The queue is not cleared here, so a later
     * submit sends the same tasks again unless reset() is called.
     */
    public void submit() throws MonitorManipulationException, WebObjectsAdminException {
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "submit", "ENTRY");
    	}
        try {
           if (taskList.size() > 0) {
               disconnectUserConn(buildUserConnListXMLForBatch());
           }
        } finally {
        	if (Log.logger.isLoggable(Level.FINE)) {
        		Log.logger.logp(Level.FINE, CLASSNAME, "submit", "RETURN");
        	}
        }
    }

     void reset() {
        taskList.clear();
    }

    /**
     * Disconnect the user with the specified session ID.
     *
     * @param sessionID -- ID for the user whose session is to be terminated.
     */
    public void disconnect(String sessionID)
                     throws MonitorManipulationException, WebObjectsAdminException {
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "disconnect", "ENTRY", sessionID);
    	}
        try {
            disconnectUserConn(buildUserConnListXML(sessionID));
        } finally {
        	if (Log.logger.isLoggable(Level.FINE)) {
            	Log.logger.logp(Level.FINE, CLASSNAME, "disconnect", "RETURN");
            }
        }
    }

      /**
       * Builds one "uconl" element with one "ucon" child for each queued task, in queue order.
       * Tasks without a project carry pid -1.
       */
      String buildUserConnListXMLForBatch() {
    	  XMLBuilder builder = new XMLBuilder();

          // Create the userConnectionList
          builder.addChild("uconl");

          // Create the userConnection
          for (int i = 0; i < taskList.size(); i++) {
              builder.addChild("ucon");
              UserDisconnectionInfo uInfo = (UserDisconnectionInfo)taskList.get(i);
              builder.addAttribute("sid",uInfo.sessionID);
              builder.addAttribute("pid",uInfo.projectID);
              builder.closeElement();
          }

          builder.closeAll();
          return builder.toString();
      }

      /**
       * Builds an XML string that indicates which user to disconnect from a session.
       *
       * @param sessionID to disconnect
       * @return XML indicating which user should be disconnected
       */
      String buildUserConnListXML(String sessionID) {
          // A project ID of -1 marks the disconnection as not tied to a project.
          return buildUserConnListXML(sessionID, -1);
      }

    /**
     * Builds an XML string that indicates which user to disconnect from a session.
     *
     * @param sessionID to disconnect
     * @param projectID session's project ID
     * @return XML indicating which user should be disconnected
     */
    String buildUserConnListXML(String sessionID, int projectID) {
        XMLBuilder builder = new XMLBuilder();

        // Create the userConnectionList
        builder.addChild("uconl");

        // Create the userConnection
        builder.addChild("ucon");
        builder.addAttribute("sid",sessionID);
        builder.addAttribute("pid",projectID);
        builder.closeElement();

        builder.closeAll();
        return builder.toString();
    }

    /**
     * Sends the request under this manipulator's session and checks the server result. API
     * failures are wrapped as WebObjectsAdminException.
     */
    private void disconnectUserConn(String userConnList)
                    throws WebObjectsAdminException, MonitorManipulationException {

        try {
            checkManipulationResults(MonitorUtils.getServerAdmin().DisconnectUserConnections(getSessionID(), userConnList));
        } catch (MSTRWebAPIException eu) {
            throw new WebObjectsAdminException(eu);
        }
    }

    private static class UserDisconnectionInfo {
        String sessionID;
        int projectID;

        UserDisconnectionInfo(String sid, int pid) {
            this.sessionID = sid;
            this.projectID = pid;
        }

        /**
         * A project ID of -1 means no project, matching the single-call disconnect.
         */
        UserDisconnectionInfo(String sid) {
            this(sid, -1);
        }
    }
}
