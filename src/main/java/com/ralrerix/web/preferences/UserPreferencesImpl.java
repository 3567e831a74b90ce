package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.concurrent.ReadWriteLockFactory;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.ResourceBundle;

/**
 * Class to manage user application preferences
 */
class UserPreferencesImpl extends PreferencesImpl
{
    private static final String CLASSNAME = "com.ralrerix.web.preferences.UserPreferencesImpl";

    UserPreferencesImpl(WebIServerSession session, PreferenceDefinitionsMap preferenceDefinitionsMap)
    {
        super(session, EnumPreferenceLevels.getApplicationInstance(), preferenceDefinitionsMap);
        // With a null session no propagation rules are set, so changes at one level are not copied
        // to other levels.
        if (session != null)
        {
            DependentPreferencesUserProjects dependentPreferencesUserProjects =
                    new DependentPreferencesUserProjects(session);
            // When Server value changes, set value in UserProject
            getPropagationRules().setPropagateChange(EnumPreferenceLevels.SERVER,
                    EnumPreferenceLevels.USER_PROJECT);
            // When Server value changes, set value in dependent UserProjects
            getPropagationRules().setPropagateValues(EnumPreferenceLevels.SERVER,
                    dependentPreferencesUserProjects);
            // When Project value changes, set value in UserProject
            getPropagationRules().setPropagateChange(EnumPreferenceLevels.PROJECT,
                    EnumPreferenceLevels.USER_PROJECT);
            // When User value changes, set value in UserProject
            getPropagationRules().setPropagateChange(EnumPreferenceLevels.USER,
                    EnumPreferenceLevels.USER_PROJECT);
            // When a User value changes, set value in dependent UserProjects
            getPropagationRules().setPropagateValues(EnumPreferenceLevels.USER,
                    dependentPreferencesUserProjects);
        }
    }
    
    static
    {
        // The lock starts disabled and stays so unless the "rwlock" bundle has a "preferences"
        // entry equal to "1" after trimming.
        _lock = ReadWriteLockFactory.getDisabledLock();
        // A missing bundle or key throws, and the exception is swallowed so the disabled lock is
        // kept.
        try
        {
            ResourceBundle resourceBundle = ResourceBundle.getBundle("rwlock");
            String rwlockEnabled = resourceBundle.getString("preferences");
            if (rwlockEnabled != null && "1".equals(rwlockEnabled.trim()))
            {
                _lock = ReadWriteLockFactory.getInstance().createLock();
                if (Log.logger.isLoggable(Level.CONFIG))
                {
                    Log.logger.logp(Level.CONFIG, CLASSNAME, "<clinit>", "RWLock enabled");
                }
            }
        }
        catch (Exception ignore)
        {
        }
    }

    ReadWriteLock getLock()
    {
        return _lock;
    }

    /**
     * Shared by every instance because it is static.
     */
    private static ReadWriteLock _lock;

    /**
     * Deduce the level at which a value for the requested level is validated.
     * Without a project, project levels are replaced by their non-project counterparts.
     * @param requestedLevel The level to which a value is to be set, or null
     * @return The level to validate
     */
    PreferenceLevel deduceValidationScope(PreferenceLevel requestedLevel)
    {
        // When requestedLevel is null the session is dereferenced without a null check, so a null
        // hint throws NullPointerException here; only the non-null branch tolerates a null
        // session.
        WebIServerSession session = (WebIServerSession) hint;
        try
        {
            PreferenceLevel levelToValidate;
            if (requestedLevel == null)
            {
                if (StringUtils.isEmpty(session.getProjectID()))
                {
                    levelToValidate = EnumPreferenceLevels.USER;
                }
                else
                {
                    levelToValidate = EnumPreferenceLevels.USER_PROJECT;
                }
            }
            else
            {
                levelToValidate = requestedLevel;
                // Without a project, the two project levels fall back: USER_PROJECT to USER and
                // PROJECT to SERVER; other levels pass through unchanged.
                if (session != null && StringUtils.isEmpty(session.getProjectID()))
                {
                    if (levelToValidate == EnumPreferenceLevels.USER_PROJECT)
                    {
                        levelToValidate = EnumPreferenceLevels.USER;
                    }
                    else if (levelToValidate == EnumPreferenceLevels.PROJECT)
                    {
                        levelToValidate = EnumPreferenceLevels.SERVER;
                    }

                }
            }
            return levelToValidate;
        }
        catch (WebObjectsException e)
        {
            // A session lookup failure is rethrown unchecked because this method declares no
            // checked exceptions.
            throw new MSTRUncheckedException(e);
        }
    }
}
