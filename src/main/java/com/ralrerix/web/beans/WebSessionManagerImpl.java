/*
 * Keeps a list of server sessions taken from the objects factory, lets callers pick the active
 * session, and carries the whole list across requests as a string. restoreStateFromRequest finds
 * that string in the request keys and passes it to restoreState, which strips a leading flat-state
 * header when present and lets the list parse the rest. saveState writes only the list's own
 * state, which is the format restoreState reads back. Every restore path calls init before doing
 * anything else, so the list field is reassigned from the factory on each restore.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.AbstractPersistable;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebIServerSessionList;
import com.ralrerix.web.objects.WebObjectsFactory;

import java.io.UnsupportedEncodingException;

  /**
   * WebSessionManagerImpl is the default implementation of WebSessionManager.
   */


  public class WebSessionManagerImpl extends AbstractPersistable implements WebSessionManager {

    /**
     * Key under which this manager's state is looked up in the request; getKey returns it, and a
     * value found under it is URL-decoded before use.
     */
    public static final String WebSessionManagerState = "mstrSmgr";

    /**
     * Request key checked first on restore; a value found here takes priority over the manager's
     * own key and is used without URL decoding.
     */
    public static final String WebUserSessionManagerState = "usrSmgr";

    /**
     * Session list read by every accessor and by saveState; reassigned by init at the start of
     * each restore call.
     */
    protected WebIServerSessionList _sessionList;

    private static final String CLASS_NAME = WebSessionManagerImpl.class.getName();

    protected void init() {
      _sessionList = WebObjectsFactory.getInstance().getIServerSessionList();
    }

    /**
     * Returns the available sessions. A WebIServerSessionList instance will be returned.
     *
     * @return A WebIServerSessionList storing sessions.
     */

    public WebIServerSessionList getSessionList(){
        final String METHOD = "getSessionList";
 
        if ( Log.logger.isLoggable(Level.FINE) ) {
          Log.logger.logp(Level.FINE, CLASS_NAME, METHOD, "Property value", _sessionList);
        }

      return _sessionList;
    }

    /**
     * Activates a given session, returns the session activated if the activation succeeds.
     *
     * @param sessionKey A String represents the key of a session.
     *
     * @return Instance of WebIServerSession which is activated eventually.
     */

    public WebIServerSession setActiveSession(String sessionKey){
        final String METHOD = "setActiveSession";

          WebIServerSession session = null;

        if ( Log.logger.isLoggable(Level.FINE) ) {
          Log.logger.logp(Level.FINE, CLASS_NAME, METHOD, "ENTRY", sessionKey);
        }

        try {
        // A key with no matching session leaves the active session untouched and returns null;
        // otherwise the found session is marked active and returned.
        session = _sessionList.getByKey(sessionKey);
        if (session != null)
          session.setActive();
        } finally {
          if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASS_NAME, METHOD, "RETURN", session);
          }
        }

      return session;
    }

    /**
     * Returns the current active session.
     *
     * @return A WebIServerSession.
     */

    public WebIServerSession getActiveSession() {
        final String METHOD = "getActiveSession";

          WebIServerSession session = null;
        try {
            session = (WebIServerSession) _sessionList.getActiveSession();
        } finally {
          if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASS_NAME, METHOD, "Property value", session);
          }
        }

      return session;
    }


    public boolean restoreStateFromRequest(RequestKeys keys) {
        final String METHOD = "restoreStateFromRequest";

        boolean result = false;

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASS_NAME, METHOD, "ENTRY", keys);
        }

        try {
            // init runs even when no state value is found, so the list is reassigned on every
            // call.
            init();
            String value = null;

            // first try the user session manager key
            value = keys.getValue(WebUserSessionManagerState, 0);

            // Falls back to the key from getKey only when the user key is absent; if UTF-8
            // decoding throws, a warning is logged and the still-encoded value is restored.
            if (value == null) {
                // then try this manager's own key, whose value is URL-encoded
                value = keys.getValue(this.getKey(), 0);

                if (value != null) {
                    try {
                        value = WebURLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.logger.logp(Level.WARNING, CLASS_NAME, METHOD, "cannot decode string in UTF-8", e);
                    }
                }
            }

            // Missing state is not a failure: the method returns true with the list exactly as
            // init left it.
            if (value == null) {
                result = true;
            } else {
                result = restoreState(value);
            }

            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASS_NAME, METHOD, "RETURN", String.valueOf(result));
            }
        }
    }

    /**
     * Reads the state from a caller-supplied key instead of the two fixed keys; the value is used
     * without decoding, and a missing value also counts as success.
     */
    public boolean restoreStateFromRequest(RequestKeys keys, String prefix) {

        final String METHOD = "restoreStateFromRequest";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASS_NAME, METHOD, "ENTRY", new String[]{keys.toString(), prefix});
        }

        boolean result = false;
          // init runs before the try block, so an exception thrown by it skips the RETURN log.
          init();
        try {
            if (keys.getValue(prefix) == null) {
                result = true;
            } else {
              result = restoreState(keys.getValue(prefix));
            }

            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASS_NAME, METHOD, "RETURN", String.valueOf(result));
            }
        }
    }

    public String getKey() {
        return WebSessionManagerState;
    }

    /**
     * The state of the manager is the state of its session list, which restoreState reads back.
     */
    public void saveState(StringBuffer strbuf, int saveErrorFormat, int stateFlags) {
        _sessionList.saveState(strbuf, saveErrorFormat, stateFlags);
    }

    public boolean restoreState(String s) {

        final String METHOD = "restoreState";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASS_NAME, METHOD, "ENTRY", s);
        }

        boolean result = true;
          init();
        try {
            // if it looks like there is a token on the front, try parsing it as a FlatState token
            if (s.startsWith("m")) {
                FlatStateTokenizer st = new FlatStateTokenizer(s);
                st.nextStr();
                st.nextStr();
                String sessionstate = st.nextStr();
                result = restoreSessionListState(_sessionList, sessionstate);
            }
            else {
                result = restoreSessionListState(_sessionList,s);
            }
        } finally {
          if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASS_NAME, METHOD, "RETURN", String.valueOf(result));
          }
        }
        return result;
    }

    /**
     * Returns whatever the given list's restoreState reports; subclasses can override this to
     * change how the parsed state is applied.
     */
    protected boolean restoreSessionListState(WebIServerSessionList currentSessions, String state) {
        boolean result = false;
        result = currentSessions.restoreState(state);
        return result;
    }
}
