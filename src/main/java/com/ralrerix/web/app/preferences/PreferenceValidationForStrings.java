/*
 * Accepts a preference value unless the object source rejects it as an object name. Null or empty
 * values, and the case of no object source, pass without a check, and the value is returned
 * unchanged.
 */
package com.ralrerix.web.app.preferences;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.preferences.PreferenceDefinitionImpl;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;

/**
 * Defines a preference that contains a string that can be 
 * used to identify objects. It ensures this string does
 * not contain invalid characters.
 *
 */
public class PreferenceValidationForStrings extends PreferenceDefinitionImpl {


    protected String validateTransmute(String value, Preferences preferences, Object extendedInfo) throws PreferencesException {
        boolean validated=true;
        
		if ( StringUtils.isNotEmpty( value ) ) {
		    WebObjectSource objSource = WebObjectsFactory.getInstance().getObjectSource();
		    if (objSource != null) {
		        try {
		            objSource.validateObjectName(value);
		        } catch (Exception e) {
		            validated = false;
		        }
		    }
		}
        if (!validated) {
            PreferencesException pe = new PreferencesException( value );
            // The exception registers itself under this preference's name in its own validation
            // map before being thrown.
            pe.getValidationExceptions().put(getName(), pe);
            throw pe;
        } else {
            return value;
        }
    }

}
