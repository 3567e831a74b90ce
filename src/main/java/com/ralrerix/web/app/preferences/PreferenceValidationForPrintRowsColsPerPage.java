/*
 * Validates a rows- or columns-per-page preference. The trimmed value must parse as a number
 * within the "mn" and "mx" bounds. For the default and grid rows or columns names, it also must
 * not exceed printMaxRowsPerPage or printMaxColsPerPage. setAttributes and the setters load and
 * check the bounds, and buildXmlAttributes writes them back when non-empty.
 */
package com.ralrerix.web.app.preferences;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.preferences.PreferenceDefinitionImpl;
import com.ralrerix.web.preferences.PreferenceLevels;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;

import org.xml.sax.Attributes;

/**
 * Defines a rows/columns per page preference that must be a number within
 * its min/max range and must not exceed the maximum rows/columns per page.
 */
public class PreferenceValidationForPrintRowsColsPerPage extends PreferenceDefinitionImpl {

	protected String validateTransmute(String value, Preferences preferences, Object extendedInfo) throws PreferencesException {
		boolean validated=false;

		if ( value != null ) {
			value=value.trim();

			// make sure values are within range
			validated = isValidMinMax(value);
		}

		// validated starts false, so a null value is rejected here.
		if (!validated) {
			throw new PreferencesException(value);
		}


		// check that value does not exceed printMaxRowsPerPage
		if (getName().equals("printDefaultRowsPerPage") || getName().equals("printGridRowsPerPage")) {
			// Integer.parseInt takes only whole numbers, so "2.5" can pass the range yet fail
			// here, and a missing or non-integer maximum also rejects. For example, value 20 with
			// printMaxRowsPerPage 15 gives 20 <= 15, which is false.
			try {
				double num = Integer.parseInt(value);
				double max = Integer.parseInt(preferences.getValue("printMaxRowsPerPage"));
				validated = num <= max;
			} catch (NumberFormatException nfe) {
				validated = false;
			}
		} 
		// check that value does not exceed printMaxColsPerPage
		else if (getName().equals("printDefaultColsPerPage") || getName().equals("printGridColsPerPage")) {
			try {
				double num = Integer.parseInt(value);
				double max = Integer.parseInt(preferences.getValue("printMaxColsPerPage"));
				validated = num <= max;
			} catch (NumberFormatException nfe) {
				validated = false;
			}
		} 

		// For names outside the four listed, only the range check applies.
		if (!validated) {
			throw new PreferencesException(value);
		}

		return value;
	}

	/**
	 * Bounds are inclusive; non-numeric text in the value or either bound gives false.
	 */
	private boolean isValidMinMax(String value) {
		boolean result = false;
		try {
			double num = Double.parseDouble(value);
			double max = Double.parseDouble(_max);
			double min = Double.parseDouble(_min);

			if (num <= max && num >= min) {
				result = true;
			}
		} catch (NumberFormatException nfe) {
		}
		return result;
	}


	protected void setAttributes(Attributes attributes, PreferenceLevels levels, boolean defaultForNULL) throws PreferencesException {
		super.setAttributes(attributes, levels, defaultForNULL);        

		// A non-numeric bound becomes PreferencesException listing both raw attribute values.
		try {
			setMin(attributes.getValue(Att_Min));
			setMax(attributes.getValue(Att_Max));
		} catch (NumberFormatException nfe) {
			throw new PreferencesException( "Min-max value(s) not a number: min=" + attributes.getValue(Att_Min) + " max=" + attributes.getValue(Att_Max) );
		}
	}

	protected void buildXmlAttributes(XMLBuilder bldr) {
		super.buildXmlAttributes(bldr);
		if ( getMin()!=null && getMin().length()>0 ) 
			bldr.addAttribute(Att_Min, getMin() );
		if ( getMax()!=null && getMax().length()>0 ) 
			bldr.addAttribute(Att_Max, getMax() );
	}


	void setMin(final String min) throws NumberFormatException {
		// Only checks that non-empty text parses; null and "" are stored as given.
		if ( min!=null && min.length()>0 ) {
			Double.parseDouble(min);
		}
		_min = min;
	}

	String getMin() {
		return _min;
	} 

	void setMax(final String max) throws NumberFormatException {
		if ( max!=null && max.length()>0 ) {
			Double.parseDouble(max);
		}
		_max = max;
	}

	String getMax() {
		return _max;
	}

	private String _min=null;
	private String _max=null;

	public static final String Att_Min = "mn";
	public static final String Att_Max = "mx";
}
