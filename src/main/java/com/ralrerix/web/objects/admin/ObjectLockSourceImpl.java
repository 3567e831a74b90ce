/*
 * Sends object lock, release and query commands to the server's object server as small XML command
 * strings. Each public method first validates the object ID. It then builds an olcmd element
 * carrying the object ID, object type and lock type attributes, with a numeric mode as its text,
 * and passes that XML with the current session ID to ObjectLock. The query path also parses the
 * server's reply into an ObjectLockImpl. Checked failures from the factory or web API are
 * rewrapped as WebObjectsAdminException, while an invalid ID surfaces as an unchecked
 * IllegalArgumentException.
 */
package com.ralrerix.web.objects.admin;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

public class ObjectLockSourceImpl implements ObjectLockSource {
    
    private static final String CLASSNAME = ObjectLockSourceImpl.class.getName();

    /**
     * Supplies the server session whose ID accompanies every command, and is handed to each
     * ObjectLockImpl built by queryObjectLock; only the constructor sets it.
     */
    WebObjectsFactory factory = null;
    
    public ObjectLockSourceImpl(WebObjectsFactory factory){
        
        this.factory = factory;

    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.ObjectLockSource#lockObject(java.lang.String, int, int, java.lang.String)
     */
    public void lockObject(String objectDSSID, int objectType, int objectLockType, String lcomments)
        throws WebObjectsAdminException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "lockObject", "ENTRY");
        }
        try {
            // Validation runs before any XML is built, so a bad ID never reaches the server; its
            // IllegalArgumentException is not caught below and propagates unchanged, though the
            // finally block still logs RETURN.
            checkObjectDSSID(objectDSSID);
            XMLBuilder lockTag = new XMLBuilder();
            lockTag.addChild("olcmd");
            lockTag.addAttribute("oid", objectDSSID);
            lockTag.addAttribute("ot", objectType);
            lockTag.addAttribute("oltp", objectLockType);
            // An empty comment leaves out the lock_comments attribute entirely, so the server
            // never receives a blank one.
            if(StringUtils.isNotEmpty(lcomments)) {
            	lockTag.addAttribute("lock_comments", lcomments);
            }
            // lock command mode: 1 = lock
            lockTag.addText(String.valueOf(1));
            // closeAll ends the open olcmd element so that toString yields complete XML.
            lockTag.closeAll();
            
            // The server's reply is discarded here; only failures matter, arriving as
            // WebObjectsException from getSessionID or MSTRWebAPIException from the call, and both
            // are rewrapped.
            getObjectServer().ObjectLock(getSessionID(), lockTag.toString());
        } catch (WebObjectsException woe) {
            throw new WebObjectsAdminException(woe);
        } catch (MSTRWebAPIException iapie) {
            throw new WebObjectsAdminException(iapie);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "lockObject", "RETURN");
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.ObjectLockSource#unlockObject(java.lang.String, int, int)
     */
    public void unlockObject(String objectDSSID, int objectType, int objectLockType)
        throws WebObjectsAdminException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "unlockObject", "ENTRY");
        }
        try {
            checkObjectDSSID(objectDSSID);
            XMLBuilder unlockTag = new XMLBuilder();
            unlockTag.addChild("olcmd");
            unlockTag.addAttribute("oid", objectDSSID);
            unlockTag.addAttribute("ot", objectType);
            // Release sends the same attributes as lock but never a comment.
            unlockTag.addAttribute("oltp", objectLockType);
            // lock command mode: 2 = release
            unlockTag.addText(String.valueOf(2));
            unlockTag.closeAll();
            getObjectServer().ObjectLock(getSessionID(), unlockTag.toString());
        } catch (WebObjectsException woe) {
            throw new WebObjectsAdminException(woe);
        } catch (MSTRWebAPIException iapie) {
            throw new WebObjectsAdminException(iapie);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "unlockObject", "RETURN");
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.ObjectLockSource#queryObjectLock(java.lang.String, int, int)
     */
    public ObjectLock queryObjectLock(String objectDSSID, int objectType, int queryObjectLockType)
        throws WebObjectsAdminException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "queryObjectLock", "ENTRY");
        }
        ObjectLockImpl ol = null;
        try {
            checkObjectDSSID(objectDSSID);
            XMLBuilder queryLockTag = new XMLBuilder();
            queryLockTag.addChild("olcmd");
            queryLockTag.addAttribute("oid", objectDSSID);
            queryLockTag.addAttribute("ot", objectType);
            // The query sends its lock type under qoltp rather than the oltp used by lock and
            // release.
            queryLockTag.addAttribute(
                "qoltp",
                queryObjectLockType);
            // lock command mode: 3 = query
            queryLockTag.addText(String.valueOf(3));
            queryLockTag.closeAll();
            String thisTag = getObjectServer().ObjectLock(getSessionID(), queryLockTag.toString());
            
            // The reply XML is parsed by populate into a new lock object tied to the same factory.
            ol = new ObjectLockImpl(factory);
            ol.populate(thisTag);
            return ol;
        } catch (WebObjectsException woe) {
            throw new WebObjectsAdminException(woe);
        } catch (MSTRWebAPIException apie) {
            throw new WebObjectsAdminException(apie);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                // ol is still null here when the failure came before it was constructed, so a
                // failed query logs a null result.
                Log.logger.logp(Level.FINE, CLASSNAME, "queryObjectLock", "RETURN", ol);
            }
        }
    }

    private IDSSXMLObjectServer getObjectServer() {
        // The object server is looked up afresh on every command instead of being kept in a field.
        IDSSXMLObjectServer server = DSSXMLClassFactory.getServerSessionInstance().getObjectServer();

        return (server);
    }
    
    private String getSessionID() throws WebObjectsException {
        String rc = null;
        // Read through the factory's server session on each call; a WebObjectsException raised
        // here is rewrapped by the calling method.
        rc = factory.getIServerSession().getSessionID();
        return (rc);
    }

    
    /**
     * Checks whether the object's DSSID that is passed as parameter is valid.
     * 
     * @param objectDSSID The DSSID of the object to be checked.
     * @throws IllegalArgumentException if the passed objectDSSID is not
     * valid. This exception is also logged.
     */
    private void checkObjectDSSID(String objectDSSID) throws IllegalArgumentException {
        // a valid DSSID is 32 characters long
        if (StringUtils.isEmpty(objectDSSID) || objectDSSID.length() != 32) {
            // Example: a 31- or 33-character ID fails the length test and an empty string fails
            // the first test; the message echoes the rejected value.
            IllegalArgumentException iae = new IllegalArgumentException("Invalid object DSSID: " + objectDSSID);
            // The exception is logged at SEVERE before it is thrown, so a rejected ID leaves both
            // a log entry and an exception.
            Log.logger.logp(
                Level.SEVERE,
                CLASSNAME,
                "checkObjectDSSID",
                "EXCEPTION",
                iae);
            throw iae;
        }
    }    
}
