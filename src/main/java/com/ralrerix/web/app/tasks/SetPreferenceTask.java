/*
 * Writes one or more preference values into the application context's Preferences object from a
 * single encoded request parameter. processRequest splits prefs on PREF_SEPARATOR into entries,
 * and each entry on NAME_VALUE_SEPARATOR into a name, a value and an optional level marker. It
 * then sets and saves each entry in turn. When clearPrefValue is true, every listed preference is
 * set to null instead of its sent value.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.preferences.EnumPreferenceLevels;
import com.ralrerix.web.preferences.PreferenceLevel;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * This task updates one User Preference value.
 */
public class SetPreferenceTask extends AbstractAppTask
{

    /*===========================================================================
     * Constants: Task Description
    ===========================================================================*/
    private static final String TASK_DESC = "This task updates one User Preference value.";

    /**
     * Separates the fields of one entry: name, value and an optional third field that marks
     * project level.
     */
    private static final String NAME_VALUE_SEPARATOR = "\u001E";
    private static final String PREF_SEPARATOR = "\u001F";

    /*===========================================================================
   * Fields: Task specific parameters
   ===========================================================================*/

    public static final String PARAM_PREFS = "prefs";
    public static final String PARAM_CLEAR_PREFERENCE_VALUE = "clearPrefValue";

    private static final String PARAM_DESC_PREFS = "A group of Preference name/value pairs. The separator between name "
            + "and value is " + NAME_VALUE_SEPARATOR
            + "; the separator between perferences is " + PREF_SEPARATOR + ".";

    protected TaskParameterMetadata userPrefsParam;
    protected TaskParameterMetadata clearPrefValueParam;


    /*---------------------------------------------------------------------------
     Constructor: SetPreferenceTask
    ---------------------------------------------------------------------------*/

    /**
     *  Default constructor that assigns the task description, adds the tasks metatdata parameters, optional and required.
     */
    public SetPreferenceTask() {

        this(TASK_DESC);
    }

    public SetPreferenceTask(String taskDescription){

        super(taskDescription);

        addSessionStateParam(false, null);

        // prefs is required and has no default.
        userPrefsParam = this.addParameterMetadata(PARAM_PREFS, PARAM_DESC_PREFS,
                                    true, null, "simplestring", null);

        // clearPrefValue defaults to false, so sent values are written unless the request asks to
        // clear them.
        clearPrefValueParam = this.addParameterMetadata(PARAM_CLEAR_PREFERENCE_VALUE,
                        "Whether to clear the preferences values (set them to null).",
                        true, false, "boolean", null);
    }

    /*===========================================================================
    * Methods: Abstract Implementation
    ===========================================================================*/
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {

        // Get all request keys (incoming parameters to the task)
        RequestKeys requestKeys = context.getRequestKeys();

        // Check for any required parameters
        this.checkForRequiredParameters(requestKeys);

        String prefs = userPrefsParam.getValue(requestKeys);
        // Obtain the session state
        context.getWebIServerSession("sessionState", null);

        // The context must be an AppTaskRequestContext, since the Preferences object comes from
        // its application context.
        Preferences prefObj = ((AppTaskRequestContext)context).getAppContext().getPreferences();

        // Nothing is written when either the Preferences object or the prefs value is null.
        if (prefObj != null && prefs != null)
        {
            String[] prefArray = prefs.split(PREF_SEPARATOR);
            for (int i = 0; i < prefArray.length; i++)
            {
                // Limit -1 keeps an empty value. For example, a name followed by one separator
                // gives ["name", ""], so value becomes an empty string.
                String[] nameValue = prefArray[i].split(NAME_VALUE_SEPARATOR, -1);
                String name = nameValue[0];
                String value = nameValue[1];
                PreferenceLevel level = null;
                // Only a third field exactly "1" selects project level. Two fields, or any other
                // marker, use the setValue form that takes no level.
                if (nameValue.length == 3 && StringUtils.isEqual("1", nameValue[2]))
                {
                    level = EnumPreferenceLevels.PROJECT;
                }
                try {
                    // The clear flag is read once per entry but has the same value for every entry
                    // in the request.
                    if (clearPrefValueParam.getBooleanValue(requestKeys)) {
                        value = null;
                    }
                    if (level == null)
                    {
                        prefObj.setValue(name, value);
                    }
                    else
                    {
                        prefObj.setValue(name, level, value);
                    }
                    // save runs after each entry's setValue, so each entry is saved before the
                    // next one is parsed.
                    prefObj.save();
                } catch (PreferencesException e) {
                }
            }
        }

    }
}
