/*
 * Base for tasks that check user privileges against a server session and read a request timeout
 * from the system default preferences. Subclasses pass a label up to AbstractBaseTask and can call
 * either helper.
 */
package com.ralrerix.web.tasks;

import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

public abstract class AbstractArchitectTask extends AbstractBaseTask {

	public AbstractArchitectTask(String label) {
		super(label);
	}
	
	/**
	 * Passes when privilege 224 is granted or, failing that, privilege 5. Otherwise it throws a
	 * TaskException naming both. A WebObjectsException from either check becomes a TaskException
	 * that keeps only its message.
	 */
	protected void checkUserPrivilege(WebIServerSession wss) throws TaskException {
        try {
            WebObjectsFactory factory = wss.getFactory();
            if (!factory.checkUserPrivilege(224)) {
                if (factory.checkUserPrivilege(5)) {
                    return;
                }
                String errorMessage = "Please make sure that the user has been granted at least one of the following privileges to use this task: Web import database or Use Architect editors";
                throw new TaskException(errorMessage);
            }
        }
        catch (WebObjectsException e) {
            throw new TaskException(e.getMessage());
        }
    }
	
	 /**
	  * Returns -1 when the preference is unset or the preferences cannot be read; in the second
	  * case the error is printed.
	  */
	 protected static int getRequestTimeout() {
	        int requestTimeout = -1;
	        try {
	            PreferencesMgr mgr = PreferencesMgr.getInstance();
	            Preferences pref = mgr.getSysDefaultPreferences();
	            requestTimeout = pref.getIntValue("DIAlternativeSessionRequestTimeout", -1);
	        }
	        catch (PreferencesException e) {
	            e.printStackTrace();
	        }
	        return requestTimeout;
	    }
}
