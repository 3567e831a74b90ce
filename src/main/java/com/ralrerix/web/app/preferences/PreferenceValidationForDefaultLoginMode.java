package com.ralrerix.web.app.preferences;

import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.preferences.PreferenceDefinitionImpl;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;

/**
 * PreferenceValidationForDefaultLoginMode is used to validate the
 * default login mode prefs.  Basically, its just a routine to make
 * sure that the default login mode is one of the enabled login modes.
 *
 */
public class PreferenceValidationForDefaultLoginMode extends PreferenceDefinitionImpl {


    protected String validateTransmute(String value, Preferences preferences, Object extendedInfo) throws PreferencesException {
        boolean validated=true;
        int enabledLoginMode = 0;
        int defaultLoginMode = 0;

		// A null value reaches fixInt unchanged and falls to its default of 0, which is always
		// accepted.
		if ( value != null ) value=value.trim();
		
		// Get the current enabled login mode so we can do validation off of it.
		if (getName().equals("defaultloginmode") ) {
			
			// get the current enabled login mode
			String enabledLoginModeString = preferences.getValue("enabledloginmode");
			enabledLoginMode = HTTPHelper.fixInt(enabledLoginModeString, 0);
			
			String defaultLoginModeString = value;
			defaultLoginMode = HTTPHelper.fixInt(defaultLoginModeString, 0);
			
			// A default of 0 is always accepted; any other must be among the enabled modes.
			if ( defaultLoginMode != 0 ) {
				// The modes are treated as bit flags. Example: enabled 5 (101) accepts default 4,
				// but rejects 2 because 5 & 2 == 0.
				if ( ( enabledLoginMode & defaultLoginMode) == 0 )
					validated = false;
			}
		
		} else if (getName().equals("defaultwebloginmode") ) {
			
			// get the current enabled login mode
			String enabledLoginModeString = preferences.getValue("enabledwebloginmode");
			enabledLoginMode = HTTPHelper.fixInt(enabledLoginModeString, 0);
			
			String defaultLoginModeString = value;
			defaultLoginMode = HTTPHelper.fixInt(defaultLoginModeString, 0);
			
			// A default of 0 is always accepted; any other must be among the enabled modes.
			if ( defaultLoginMode != 0 ) {
				if ( ( enabledLoginMode & defaultLoginMode) == 0 )
					validated = false;
			}
		
		}
		
        if (!validated) {
            throw new PreferencesException(value);
        } else {
            return value;
        }
    }
}
