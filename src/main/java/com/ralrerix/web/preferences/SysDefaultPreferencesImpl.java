package com.ralrerix.web.preferences;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.concurrent.ReadWriteLockFactory;
import com.ralrerix.utils.log.Level;

import java.util.ResourceBundle;

/**
 * PreferencesImpl of the default preference files for the system default
 * server/project preferences.
 */
class SysDefaultPreferencesImpl extends PreferencesImpl {
   /**
    * Logging source name used in the static initializer.
    */
   private static final String CLASSNAME = "com.ralrerix.web.preferences.SysDefaultPreferencesImpl";

   private static ReadWriteLock _lock;

   static {
      // The lock starts disabled and is enabled only when the rwlock bundle sets "preferences" to
      // "1"; a missing bundle or key leaves it disabled.
      _lock = ReadWriteLockFactory.getDisabledLock();
      try {
         ResourceBundle bundle = ResourceBundle.getBundle("rwlock");
         String prefProp = bundle.getString("preferences");
         if (null != prefProp) {
            if ("1".equals(prefProp.trim())) {
               _lock = ReadWriteLockFactory.getInstance().createLock();
               if (Log.logger.isLoggable(Level.CONFIG)) {
                  Log.logger.logp(Level.CONFIG, CLASSNAME, "<clinit>", "RWLock enabled");
               }
            }
         }
      } catch (Exception e) {
         // silently ignore, the lock stays disabled
      }
   }

   /**
    * A preferences object that represents the contents of a single preference
    * file on the disk.
    * 
    * @param sysDefPrefsInfo should specify either the xml or properties file.
    */
   SysDefaultPreferencesImpl(SysDefaultPrefType sysDefPrefsInfo, PreferenceDefinitionsMap definitions) {
      // Fixes the level to system defaults; the rules below push server changes down to project
      // level and spread values to clustered server and project files.
      super(sysDefPrefsInfo, EnumPreferenceLevels.getSysDefaultInstance(), definitions);

      getPropagationRules().setPropagateChange(EnumPreferenceLevels.SERVER, EnumPreferenceLevels.PROJECT);
      getPropagationRules().setPropagateValues(EnumPreferenceLevels.SERVER, new DependentPreferencesClusteredServerFiles(sysDefPrefsInfo));
      getPropagationRules().setPropagateValues(EnumPreferenceLevels.PROJECT, new DependentPreferencesClusteredProjectFiles(sysDefPrefsInfo));
   }

   /**
    * @see com.ralrerix.web.preferences.PreferencesImpl#getLock()
    */
   ReadWriteLock getLock() {
      return _lock;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.ralrerix.web.preferences.PreferencesImpl#deduceValidationScope
    * (com.ralrerix.web.preferences.PreferenceLevel)
    */
   PreferenceLevel deduceValidationScope(PreferenceLevel scope) {
      // The hint is always a SysDefaultPrefType here, since the constructor takes that type.
      SysDefaultPrefType hintObj = ((SysDefaultPrefType) this.hint);
      // A null scope is narrowed to the most specific level the hint supports: system, then server
      // with a server name, then project with a project id.
      if (scope == null) {
         // deduce the scope for this new preference...
         scope = EnumPreferenceLevels.SYSTEM;
         if (StringUtils.isNotEmpty(hintObj.getServerName())) {
            scope = EnumPreferenceLevels.SERVER;
            if (StringUtils.isNotEmpty(hintObj.getProjectDSSID())) {
               // hints down to project level...
               scope = EnumPreferenceLevels.PROJECT;
            }
         }
      } else if (scope == EnumPreferenceLevels.PROJECT) {
         // A project scope without a project id falls back to server scope.
         if (StringUtils.isEmpty(hintObj.getProjectDSSID())) {
            scope = EnumPreferenceLevels.SERVER;
         }
      }
      return scope;
   }
}
