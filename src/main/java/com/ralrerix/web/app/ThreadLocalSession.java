/*
 * Reads the login and user name of the session bound to the current thread through
 * ThreadSessionMap, returning null when no session is bound.
 */
package com.ralrerix.web.app;

import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

public class ThreadLocalSession {

    private ThreadLocalSession() { }
    
    public static String getLogin() {
        String login = null;
        WebIServerSession session = ThreadSessionMap.get();
        if(session != null) {
            login = session.getLogin();
        }
        return login;
    }
    
    public static String getUserName() {
        String name = null;
        WebIServerSession session = ThreadSessionMap.get();
        if(session != null) {
            // If fetching the user info throws WebObjectsException, the name stays null.
            try {
                name = session.getUserInfo().getName();
            } catch (WebObjectsException e) { }
        }
        return name;
    }
    
}
