/*
 * Singleton that runs one-time tasks when a user logs in. run reads the user's runUponLogin
 * preference once and passes that value to each task in turn, and each task decides for itself
 * whether to act. The task list is a static array set in the static initializer. run does nothing
 * when the array is empty or preferences are not configured.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.preferences.EnumPreferenceLevels;
import com.ralrerix.web.preferences.PreferenceLevel;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.util.HashMap;
import java.util.Map;

class WebRunUponLoginMgr
{
  private static final WebRunUponLoginMgr instance;
  private static WebRunUponLoginTask[] tasks;

  static WebRunUponLoginMgr getInstance()
  {
    return instance;
  }

  /**
   * Any exception from reading preferences or from a task is swallowed, so a failure never blocks
   * login. A task that throws also stops the remaining tasks in the array.
   */
  void run(WebIServerSession session) {
    WebRunUponLoginTask[] tasks = getTasks();
    if ((tasks != null) && (tasks.length > 0) && (PreferencesMgr.getInstance().isConfigured()))
    {
      try
      {
        Preferences pref = PreferencesMgr.getInstance().getUserPreferences(session);
        String lastCheck = pref.getValue("runUponLogin");

        for (int i = 0; i < tasks.length; i++)
          tasks[i].run(session, lastCheck);
      }
      catch (Exception e)
      {
      }
    }
  }

  private WebRunUponLoginTask[] getTasks()
  {
    return tasks;
  }

  static
  {
    instance = new WebRunUponLoginMgr();

    tasks = new WebRunUponLoginTask[0];
  }

  private static class UpdateTimeZone extends WebRunUponLoginTask
  {
    /**
     * Maps time-zone abbreviations to region names; a stored value with no entry is left as it is.
     */
    private static Map<String, String> tzUpdates;

    /**
     * The user-project and project levels are only checked when the session has a non-empty
     * project name; user and server levels are always checked. A PreferencesException is rethrown
     * wrapped in WebObjectsException.
     */
    void execute(WebIServerSession session)
      throws WebObjectsException
    {
      try
      {
        Preferences pref = PreferencesMgr.getInstance().getUserPreferences(session);
        if (StringUtils.isNotEmpty(session.getProjectName()))
        {
          replace(pref, EnumPreferenceLevels.USER_PROJECT);
          replace(pref, EnumPreferenceLevels.PROJECT);
        }
        replace(pref, EnumPreferenceLevels.USER);
        replace(pref, EnumPreferenceLevels.SERVER);
      }
      catch (PreferencesException pe)
      {
        throw new WebObjectsException(pe);
      }
    }

    String getVersionTrigger()
    {
      return "8.2.000.000";
    }

    /**
     * Reads the time zone stored at the given level and writes the mapped value with setValue. For
     * example, a level holding EST gets US/Eastern, while an unmapped value causes no write.
     */
    private static void replace(Preferences prefs, PreferenceLevel level) throws PreferencesException {
      String oldVal = prefs.getValueAt("timeZone", level);
      String newVal = tzUpdates.get(oldVal);
      if (newVal != null)
        prefs.setValue("timeZone", newVal);
    }

    static
    {
      tzUpdates = new HashMap();

      tzUpdates.put("EST", "US/Eastern");
      tzUpdates.put("MST", "US/Mountain");
    }
  }
}
