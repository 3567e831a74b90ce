/*
 * Decides from the system default preferences and the session's Usher helper whether Usher login
 * applies to a project. The enabled login modes are read at system level when
 * overrideProjectLoginModes is true and at project level otherwise, converted by
 * HTTPHelper.fixInt, and bit 0x100 marks the Usher mode. hasUsherAuthMode tests only that bit.
 * isUsherProject first requires the session to have an Usher configuration, then accepts either
 * the bit or an enabled second factor. A failure to read the preferences or the session helper
 * yields false.
 */
package com.ralrerix.web.app.utils.usher;

import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.preferences.EnumPreferenceLevels;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

public class UsherProjectUtils {
     /**
      * The session is made active before its Usher helper is read; a WebObjectsException counts as
      * having no configuration.
      */
     private static boolean hasUsherConfiguration (String projectID, int loginIdx, WebIServerSession webSession) {
          try{
              webSession.setActive();
              return webSession.getUsherSessionHelper().hasUsherConfiguration();
          }catch (WebObjectsException woe){
               return false;
          }
     }

     private static boolean hasUsher2ndFactor (String projectID, int loginIdx, WebIServerSession webSession) {
          try{
            webSession.setActive();
            return webSession.getUsherSessionHelper().is2ndFactorEnabled();
          }catch (WebObjectsException woe){
                return false;
          }
     }

     public static boolean hasUsherAuthMode(String projectID, String preferenceKey) {
       try {
         Preferences defaultPreferences = null;
         // When either argument is null, the system defaults are read without project context.
         if ((projectID != null) && (preferenceKey != null)) {
           defaultPreferences = PreferencesMgr.getInstance().getSysDefaultPreferences(projectID, preferenceKey);
        } else {
          defaultPreferences = PreferencesMgr.getInstance().getSysDefaultPreferences();
        }
        int loginModes;
        if (Boolean.parseBoolean(defaultPreferences.getValue("overrideProjectLoginModes"))) {
        	loginModes = HTTPHelper.fixInt(defaultPreferences.getValueFrom("enabledloginmode",
              EnumPreferenceLevels.SYSTEM), 0);
        } else {
          loginModes = HTTPHelper.fixInt(defaultPreferences.getValueFrom("enabledloginmode",
              EnumPreferenceLevels.PROJECT), 0);
        }
        // Example: a modes value of 264 (256 + 8) has bit 0x100 set and returns true; a value of
        // 8, or 0, returns false.
        return ((loginModes & 0x100) > 0);
      } catch (PreferencesException pe) {
        return false;
      }
     }

     public static boolean isUsherProject (String projectID, String preferenceKey, int loginIdx, WebIServerSession webSession, Preferences prefs){
          Preferences defaultPreferences;
          try{
            defaultPreferences =
            PreferencesMgr.getInstance().getSysDefaultPreferences(projectID, preferenceKey);

            // 0: try to override per project login modes at system level
            int loginModes;
            if (Boolean.parseBoolean(
                    defaultPreferences.getValue(
                            "overrideProjectLoginModes"))) {
                loginModes = HTTPHelper.fixInt(defaultPreferences.getValueFrom("enabledloginmode",
                                                                                        EnumPreferenceLevels.SYSTEM),
                                               0);
            } else {
                loginModes = HTTPHelper.fixInt(defaultPreferences.getValueFrom("enabledloginmode",
                                                                                        EnumPreferenceLevels.PROJECT),
                                               0);
            }
            // 1: check first factor
            boolean hasUsherAuthMode = hasUsherConfiguration(projectID,
                                                      loginIdx,
                                                      webSession);
            // Without an Usher configuration, the result stays false whatever the login modes say.
            Boolean hasUsher = false;
            if(hasUsherAuthMode){
                hasUsher = ((loginModes & 0x100) > 0 ? true : hasUsher);
                // 2: check second factor
                if(!hasUsher){
                    // The second-factor check runs only when the 0x100 bit is clear, so either
                    // source alone makes the project count as an Usher project.
                    hasUsher = hasUsher2ndFactor(projectID,
                                          loginIdx,
                                          webSession);
                }
            }
            return hasUsher;
          }catch (PreferencesException preException){
              return false;
          }
     }
}
