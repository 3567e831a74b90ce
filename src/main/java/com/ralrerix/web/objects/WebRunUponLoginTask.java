/*
 * Base for a login task that runs until it has recorded its version. run compares the stored
 * runUponLogin version with getVersionTrigger and only proceeds when the stored one is lower. In
 * that case it calls execute and then saves the trigger version as the new runUponLogin value.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

abstract class WebRunUponLoginTask
{
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebRunUponLoginTask";

  abstract void execute(WebIServerSession session)
    throws WebObjectsException;

  abstract String getVersionTrigger();

  /**
   * The preference is written only after execute returns normally, so a failed task runs again at
   * the next login. WebObjectsException and PreferencesException are dropped silently, while any
   * other exception is logged at SEVERE.
   */
  void run(WebIServerSession session, String lastCheck)
  {
    if (StringUtils.compareFullServerVersion(lastCheck, getVersionTrigger()) < 0)
    {
      try
      {
        execute(session);

        Preferences pref = PreferencesMgr.getInstance().getUserPreferences(session);
        pref.setValue("runUponLogin", getVersionTrigger());
      }
      catch (WebObjectsException wobe)
      {
      }
      catch (PreferencesException pe)
      {
      }
      catch (Exception e)
      {
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebRunUponLoginTask", "run", "EXCEPTION", e);
      }
    }
  }
}
