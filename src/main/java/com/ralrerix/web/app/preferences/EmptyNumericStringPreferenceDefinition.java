/*
 * Validates a preference whose value is either empty or an integer, optionally inside a range
 * given by the "mn" and "mx" attributes. setAttributes reads the bounds from the definition's XML,
 * and buildXmlAttributes writes them back. validateTransmute applies them to each incoming value,
 * returning it trimmed or throwing PreferencesException.
 */
package com.ralrerix.web.app.preferences;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.ValidationHelper;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.preferences.PreferenceDefinitionImpl;
import com.ralrerix.web.preferences.PreferenceLevels;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;

import org.xml.sax.Attributes;

/**
 * Defines a preference that must be either empty or a valid
 * number. It can optionally contain a min/max range to
 * ensure that it is a value in that range of number.
 */
public class EmptyNumericStringPreferenceDefinition extends PreferenceDefinitionImpl {
    
    /**
     * As defined by PreferenceDefinitionImpl.
     */
    public EmptyNumericStringPreferenceDefinition(String name, PreferenceLevels preferenceLevels) 
    	throws MSTRUncheckedException {
        super(name, preferenceLevels);
    }
    
    /**
     * Zero-parameter constructor.
     * @see PreferenceDefinitionImpl#PreferenceDefinitionImpl()
     */
    public EmptyNumericStringPreferenceDefinition() {
        super();
    }


    protected String validateTransmute(String value, Preferences preferences, Object extendedInfo) throws PreferencesException {
        boolean validated=true;
        
        // A null value is rejected; "" passes untouched because the checks below run only for
        // non-empty text.
        if(value==null) {
            validated=false;
		}
		else {
			if(value.length() > 0) {
            	value=value.trim();
				
				// The range applies only when both bounds parse as integers; with only one set,
				// e.g. min "1" and max "", just the integer check runs.
				if ( ValidationHelper.isValidInt(getMin()) && ValidationHelper.isValidInt(getMax()) ) {
					validated = ValidationHelper.isValidInt(value, Integer.parseInt(getMin()), Integer.parseInt(getMax()) );
				}

				// Runs even after a range check, so the value must be an integer either way; &=
				// keeps any earlier failure.
				validated &= ValidationHelper.isValidInt(value);
			}
        }

        if (!validated) {
            throw new PreferencesException(value);
        } else {
            return value;
        }
    }
    
    protected void setAttributes(Attributes attributes, PreferenceLevels levels, boolean defaultForNULL) throws PreferencesException {
        super.setAttributes(attributes, levels, defaultForNULL);        

        // With defaultForNULL false, both bounds are overwritten, with null when the attribute is
        // absent; with it true, an absent attribute keeps the current bound.
        if ( !defaultForNULL ) {
            setMin(attributes.getValue(PreferenceDefinitionMinMax.Att_Min));
        } else if ( attributes.getValue(PreferenceDefinitionMinMax.Att_Min)!=null ) {
            setMin(attributes.getValue(PreferenceDefinitionMinMax.Att_Min));
        }

        if ( !defaultForNULL ) {
            setMax(attributes.getValue(PreferenceDefinitionMinMax.Att_Max));
        } else if ( attributes.getValue(PreferenceDefinitionMinMax.Att_Max)!=null ) {
            setMax(attributes.getValue(PreferenceDefinitionMinMax.Att_Max));
        }
    }
    
    protected void buildXmlAttributes(XMLBuilder bldr) {
        super.buildXmlAttributes(bldr);
        // Both bounds are written even when empty.
        bldr.addAttribute(PreferenceDefinitionMinMax.Att_Min, getMin() );
        bldr.addAttribute(PreferenceDefinitionMinMax.Att_Max, getMax() );
    }

    /**
     * Defines the smallest value allowed.
     * @param min
     */
    void setMin(final String min) {
        _min = min;
    }
    
    /**
     * 
     * @see #setMin(String)
     * @return
     */
    String getMin() {
        return _min;
    }
    
    /**
     * Defines the largest value alowed.
     * @param max
     */
    void setMax(final String max) {
        _max = max;
    }
    
    /**
     * 
     * @see #setMax(String)
     * @return
     */
    String getMax() {
        return _max;
    }
    
    private String _min="";
    private String _max="";
}
