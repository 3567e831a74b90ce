package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebIServerSessionList;

/**
 * WebSessionManager is an interface to deal with multiple server connections. Several
 * report beans can be assigned to a (live) session and the WebSessionManager lets
 * you manage those connections.
 *
 */
public interface WebSessionManager extends RequestPersistable {
    
    /**
     * Returns the available live server connections/sessions.
     *
     * @return A WebIServerSessionList instance which stores one or more
     *         WebIServerSession instances.
     */
    public WebIServerSessionList getSessionList();
    
    /**
     * Returns the active session.
     *
     * @return A WebIServerSession.
     */
    public WebIServerSession getActiveSession();
    
    /**
     * Activates a server session. Returns the server session just activated if activation
     * ends successful.
     *
     * @param sessionKey A String represents the key of a session.
     *
     * @return A WebIServerSession which is activated at last.
     */
    public WebIServerSession setActiveSession(String sessionKey);
    
}
