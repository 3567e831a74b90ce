package com.ralrerix.web.app.preferences;

import com.ralrerix.utils.ValidationHelper;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.utils.OptionsHelper;
import com.ralrerix.web.preferences.PreferenceDefinitionImpl;
import com.ralrerix.web.preferences.PreferenceLevels;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;

import java.text.ParseException;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * <p>
 * Defines a preference that must be a number. It can optionally contain a min/max
 * range to ensure that it is a value in that range of number.
 * </p>
 * <p>
 * This class must not only set/get the attributes of the min/max values, but also
 * normalize the validated value to the number format of its type.
 * </p>
 *
 */
public class PreferenceDefinitionMinMax extends PreferenceDefinitionImpl {


    protected String validateTransmute(String value, Preferences preferences, Object extendedInfo) throws PreferencesException {
        boolean validated=true;
        
		// A null value stays null and passes unchecked if the type is empty or neither "integer"
		// nor "real".
		if ( value != null ) value=value.trim();
		
		String type = getType();

		if ( type!=null && type.length()>0 ) {
			
			if ( type.equalsIgnoreCase("integer") ) {
				
				validated &= ValidationHelper.isValidInt(value);
				if (validated) {
					try {
				    	// The stored value is normalized to the parsed number's own string form.
				    	value=(ValidationHelper.getValidInt(value)).toString(); 
					} catch (ParseException pe) {
					}
				}
				
				// Each bound is checked on its own, so a min with no max leaves the top open at
				// Integer.MAX_VALUE.
				if ( validated && ValidationHelper.isValidInt(getMin()) )
			        validated &= ValidationHelper.isValidInt(value, Integer.parseInt(getMin()), Integer.MAX_VALUE );
	
			    if ( validated && ValidationHelper.isValidInt(getMax()) )
			        validated &= ValidationHelper.isValidInt(value, Integer.MIN_VALUE, Integer.parseInt(getMax()) );
			    
			} else if ( type.equalsIgnoreCase("real") ) {
				
				// The English-normalized text is used for validation, range checks and the
				// normalized value.
				String localizedValue = OptionsHelper.localizeDoubleToEnglish(value);
				
				validated &= ValidationHelper.isValidReal(localizedValue, Locale.ENGLISH);
				if (validated) {
					try {
						value=(ValidationHelper.getValidReal(localizedValue, Locale.ENGLISH)).toString();
					} catch (ParseException pe) {
					}
				}
				
			    // An open side of the range uses infinity, so only the bound that is set limits
			    // the value.
			    if ( validated && ValidationHelper.isValidReal(getMin(), Locale.ENGLISH) )
			        validated &= ValidationHelper.isValidReal(localizedValue, Locale.ENGLISH, Double.parseDouble(getMin()), Double.POSITIVE_INFINITY );
	
			    if ( validated && ValidationHelper.isValidReal(getMax(), Locale.ENGLISH) )
			        validated &= ValidationHelper.isValidReal(localizedValue, Locale.ENGLISH, Double.NEGATIVE_INFINITY, Double.parseDouble(getMax()) );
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

        // A NumberFormatException from either setter becomes a PreferencesException that names
        // both raw attribute values.
        try {
            setMin(attributes.getValue(Att_Min));
            setMax(attributes.getValue(Att_Max));
        } catch (NumberFormatException nfe) {
            throw new PreferencesException( "Min-max value(s) not a number: min=" + attributes.getValue(Att_Min) + " max=" + attributes.getValue(Att_Max) );
        }
    }
    
    protected void buildXmlAttributes(XMLBuilder bldr) {
        super.buildXmlAttributes(bldr);
        // A null or empty bound is left out of the XML, so it reads back as "no bound".
        if ( getMin()!=null && getMin().length()>0 ) 
            bldr.addAttribute(Att_Min, getMin() );
        if ( getMax()!=null && getMax().length()>0 ) 
            bldr.addAttribute(Att_Max, getMax() );
    }

    /**
     * Defines the smallest value allowed.
     * Set to null, "", or 'empty-string' if there is no min.
     * @param min
     */
    void setMin(final String min) throws NumberFormatException {
        // The parse runs only to reject text that is not a number; getType() must not be null
        // here, or the call fails.
        if ( min!=null && min.length()>0 ) {
	        	if ( getType().equalsIgnoreCase("integer") )
	        		Integer.parseInt(min);	// make sure this is a number (if so, will throw no exc).
	        	else if ( getType().equalsIgnoreCase("real") )
	        		Double.parseDouble(min);	// make sure this is a number (if so, will throw no exc).
        }
       _min = min;
    }
    
    /**
     * 
     * @see #setMin(String)
     * @return
     */
    public String getMin() {
        return _min;
    }
    
    /**
     * Defines the largest value alowed.
     * @param max
     */
    void setMax(final String max) throws NumberFormatException {
        if ( max!=null && max.length()>0 ) {
    			if ( getType().equalsIgnoreCase("integer") )
        			Integer.parseInt(max);	// make sure this is a number (if so, will throw no exc).
    			else if ( getType().equalsIgnoreCase("real") )
    				Double.parseDouble(max);	// make sure this is a number (if so, will throw no exc).
    }
    _max = max;
    }
    
    /**
     * 
     * @see #setMax(String)
     * @return
     */
    public String getMax() {
        return _max;
    }
    
    private String _min=null;
    private String _max=null;
    
    public static final String Att_Min = "mn";
    public static final String Att_Max = "mx";
}
