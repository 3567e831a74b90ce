package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.BrowserSettings;
import com.ralrerix.web.app.WebAppSessionManager;
import com.ralrerix.web.app.beans.AppContext;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.objects.WebCluster;
import com.ralrerix.web.objects.WebClusterAdmin;
import com.ralrerix.web.objects.WebClusterNode;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Any task that deals with dynamic sourcing should extend this class
 * Takes care of dealing with alternative session requests
 */
abstract class DIAbstractAppTask extends AbstractAppTask {

    public DIAbstractAppTask(String taskdesc) {
        super(taskdesc);
    }

    /**
     * Get the dynamic sourcing request timeout
     * 
     * @return integer
     */
    public int getRequestTimeout() {
        // -1 is returned both when the preference is unset and when reading preferences throws.
        int defaultTimeOut = -1;
        int timeout = defaultTimeOut;
        try {
            timeout = PreferencesMgr.getInstance().getSysDefaultPreferences()
                    .getIntValue("DIAlternativeSessionRequestTimeout", defaultTimeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeout;
    }
    
	/**
	 * Keep the lastmsgId in client side cookie
	 * 
	 * @param trc - Task Request Context
	 * @param wiSession - IServer webobjects session
	 * @param msgID - Last message id
	 */
	protected void saveLastMsgIDtoCookie(TaskRequestContext trc, WebIServerSession wiSession, String msgID) {
		AppContext context = getAppContext(trc);
		BrowserSettings browserSettings = context.getBrowserSettings();
		Preferences prefs = context.getPreferences();
		// Remove the entries kept for the cluster nodes.
		resetLastMsgIDFromClusterNodes(trc);
		if (prefs == null) {
			return;
		}
		// Only when automatic session recovery is set to "1" is the new ID added; the cookie is
		// flushed either way, saving the cluster cleanup.
		if ("1".equals(prefs.getValue("enableAutomaticSessionRecovery"))) {
			browserSettings.setValue("lastMsgID", addLastMsgIDToCookie(trc, msgID));
		}
		browserSettings.flush();
	}

	/**
	 * Get AppContext
	 * 
	 * @param trc - Task Request Context
	 * @return AppContext
	 */
	private AppContext getAppContext(TaskRequestContext trc) {
		AppTaskRequestContext context = (AppTaskRequestContext) trc;
		return context.getAppContext();
	}

	private void resetLastMsgIDFromClusterNodes(TaskRequestContext trc) {
		WebClusterAdmin clusterAdmin = WebObjectsFactory.getInstance().getClusterAdmin();
		AppContext context = getAppContext(trc);
		try {
			WebAppSessionManager sessionManager = context.getAppSessionManager();
			WebCluster cluster = clusterAdmin.getCluster(sessionManager.getActiveSession().getServerName());
			// not part of a cluster
			if (cluster == null) {
				return;
			}
			int count = cluster.size();
			// A single-node cluster has no per-node keys to remove.
			if (count > 1) {
				BrowserSettings browserSettings = context.getBrowserSettings();
				for (int i = 0; i < count; i++) {
					WebClusterNode node = cluster.get(i);
					String lastMsgId = String.valueOf(sessionManager.buildLastMessageKey(node.getNodeName()));
					// Each pass rereads the cookie value written by the pass before it, so the
					// removals accumulate.
					lastMsgId = removeLastMsgIDFromCookie(trc, lastMsgId);
					browserSettings.setValue("lastMsgID", lastMsgId);
				}
			}
		} catch (WebObjectsException e) {
		}
	}

	private String removeLastMsgIDFromCookie(TaskRequestContext trc, String lastMsgID) {
		String cookieValue = getLastMsgIDCookieValue(trc);
		try {
			JSONObject obj = new JSONObject(cookieValue);
			obj.remove(String.valueOf(lastMsgID));
			cookieValue = obj.toString();
		} catch (JSONException e) {
		}
		return cookieValue;
	}

	private String getLastMsgIDCookieValue(TaskRequestContext trc) {
		String cookieValue = getAppContext(trc).getBrowserSettings().getValue("lastMsgID");
		// An empty cookie is treated as an empty JSON object, so parsing never starts from an
		// empty string.
		if (StringUtils.isEmpty(cookieValue)) {
			cookieValue = "{}";
		}
		return cookieValue;
	}

	/**
	 * Add last message id to cookie
	 * 
	 * @param trc - Task Request Context
	 * @param lastMsgID - Last message id
	 * @return String - Cookie value
	 */
	private String addLastMsgIDToCookie(TaskRequestContext trc, String lastMsgID) {
		int maxIdCount = 10;
		try {
			Preferences systemPref = PreferencesMgr.getInstance().getSysDefaultPreferences();
			if (systemPref != null) {
				maxIdCount = systemPref.getIntValue("MaxMessageIdsInCookie", 10);
			}
		} catch (PreferencesException e) {
		}
		String cookieValue = getLastMsgIDCookieValue(trc);		
		try {
			String nextLastMsgKey = String.valueOf(getLastMessageKey(trc));

			JSONObject obj = new JSONObject(cookieValue);
			// For the same user and project, remove the element firstly.
			obj.remove(nextLastMsgKey);
			obj.put(nextLastMsgKey, String.valueOf(lastMsgID));

			// For example, 12 entries with a limit of 10 removes the first 2 keys of the key set
			// (in its iteration order), the new key aside.
			int removeCount = Math.max(obj.length() - maxIdCount, 0);
			if (removeCount > 0) {
				List<String> keys = new ArrayList<String>(obj.keySet());
				keys.remove(nextLastMsgKey);
				for (int i = 0; i < removeCount && i < keys.size(); i++) {
					obj.remove(keys.get(i));
				}
			}
			cookieValue = obj.toString();
		} catch (JSONException e) {
		}
		return cookieValue;
	}

	private int getLastMessageKey(TaskRequestContext trc) {
		AppContext context = getAppContext(trc);
		WebAppSessionManager appSessionManager = context.getAppSessionManager();
		return appSessionManager.buildLastMessageKey();
	}
}
