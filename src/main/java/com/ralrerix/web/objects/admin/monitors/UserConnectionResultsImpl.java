package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;

import org.xml.sax.SAXException;

/**
 * This class is a representation of the results of the user connection monitor.
 */
class UserConnectionResultsImpl extends MonitorResultsImpl implements UserConnectionResults {

	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.UserConnectionResultsImpl";

    /**
     * Creates the results for the given source.
     *
     * @param source    source of these results
     * @param nTotal    passed on to the parent constructor
     */
    UserConnectionResultsImpl(UserConnectionSource source, int nTotal) {
         super(source, nTotal);
    }

    public UserConnection get(int index) {
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index));
    	}

    	UserConnection info = null;
    	try {
            // Checks the index against the parsed elements before reading, so an out-of-range
            // index fails there rather than in the list.
            MonitorUtils.checkListIndex(index, resultElements);
            info = (UserConnection) resultElements.get(index);
    	} finally {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.exiting(CLASSNAME, "get", info);
	    	}
    	}
    	return info;
    }

    /**
     * This method allows a user to disconnect users.  The array of
     * <tt>UserConnection</tt> elements identifies the users to be disconnected
     *
     * @param arrConns -- disconnect users in this array conn
     */

    public void disconnect(UserConnection[] arrConns)
           throws MonitorManipulationException, WebObjectsAdminException {
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, CLASSNAME, "disconnect", "ENTRY", arrConns);
    	}

    	try {
             // An empty array is rejected before any task is queued.
             MonitorUtils.checkEmptyArray( arrConns);
             UserConnectionManipulator manipulator =
                                         ((UserConnectionSource)source).getManipulator();
             // Drops tasks left over from earlier calls, so only these connections go into the
             // batch.
             manipulator.clear();
             for (int i = 0; i < arrConns.length; i++) {
                 // Each connection is disconnected under its own project ID; a null element fails
                 // here before anything is sent.
                 manipulator.addDisconnectionTask(arrConns[i].getSessionID(), arrConns[i].getProjectID());
             }

             // All disconnections go to the server in a single request.
             manipulator.submit();
    	} finally {
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.exiting(CLASSNAME, "disconnect");
    		}
    	}
    }

    void handleTypeSpecific(SAXSupport parser, AttributesXt attr)
                throws SAXException {
          // The total count from "cn" is taken as given, defaulting to 0; it is not checked
          // against the number of "uci" elements parsed.
          count = attr.getIntValue("cn", 0);

          // Parse the <uconl>
          new UserConnectionInfosHandler(parser);
    }

    /**
     * Each "uci" element becomes one UserConnectionImpl, added in document order, which is the
     * index order for get(). Other elements are ignored.
     */
    private class UserConnectionInfosHandler extends AbstractHandler {

        UserConnectionInfosHandler(SAXSupport support) {
            super(support);
        }

        protected void doEndElement(String uri, String localName, String strQName) {
        }

        protected void doStartElement(String uri, String localName, String strQName,
                AttributesXt attr) throws SAXException {
            if ("uci".equals(localName)) {
                UserConnection uinfo = new UserConnectionImpl();
                // The element is added to the list before its attributes are parsed, so a parse
                // failure still leaves a partly filled entry in the results.
                resultElements.add(uinfo);
                ((UserConnectionImpl)uinfo).handleUserConnectionInfo(parser, attr);
            }
        }
    }
}
