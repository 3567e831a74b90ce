/*
 * Validates a print or PDF margin preference in two stages. validateTransmute first requires the
 * trimmed value to parse as a number between the "mn" and "mx" bounds. It then checks that the
 * margin pair of the same dimension leaves enough of the chosen paper size. The paper size comes
 * from printPaperSize or PDFPaperSize, depending on which name family the preference belongs to.
 * setAttributes and the setters load and check the bounds, and buildXmlAttributes writes non-empty
 * ones back.
 */
package com.ralrerix.web.app.preferences;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.preferences.PreferenceDefinitionImpl;
import com.ralrerix.web.preferences.PreferenceLevels;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Defines a margin preference that must be a number within its min/max
 * range. The margins of one dimension must also leave enough printable
 * area on the selected paper size.
 */
public class PreferenceValidationForMargins extends PreferenceDefinitionImpl {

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

		// Check for margin's setting "too big" by comparing with paper size:
		String paperSize = "Letter,8.5,11";
		if (isPrint()){
			paperSize = preferences.getValue("printPaperSize");
		} else if (isPDF()){
			paperSize = preferences.getValue("PDFPaperSize");
		}

		// If paper size being 'Letter,8.5,11'
		StringTokenizer st = new StringTokenizer(paperSize, ",");
		// Any other token count skips the size check and leaves validated true from the range
		// check.
		if (st.countTokens() == 3){
			String paperName = st.nextToken();
			String width = st.nextToken();
			String height = st.nextToken();

			// Top and bottom are measured against the height (third token), left and right against
			// the width (second). Both margins are read from preferences, not from value, and any
			// other name keeps validated true.
			if (getName().equals("printMarginSizeTop") || getName().equals("printMarginSizeBottom")) {
				validated = isValidSize(preferences.getValue("printMarginSizeTop"), preferences.getValue("printMarginSizeBottom"), height);
			} else if (getName().equals("printMarginSizeLeft") || getName().equals("printMarginSizeRight")) {
				validated = isValidSize(preferences.getValue("printMarginSizeLeft"), preferences.getValue("printMarginSizeRight"), width);
			}
			else if (getName().equals("PDFMarginSizeTop") || getName().equals("PDFMarginSizeBottom")) {
				validated = isValidSize(preferences.getValue("PDFMarginSizeTop"), preferences.getValue("PDFMarginSizeBottom"), height);
			} else if (getName().equals("PDFMarginSizeLeft") || getName().equals("PDFMarginSizeRight")){
				validated = isValidSize(preferences.getValue("PDFMarginSizeLeft"), preferences.getValue("PDFMarginSizeRight"), width);
			}
		}

		if (!validated) {
			throw new PreferencesException(value);
		}

		return value;
	}

	private boolean isValidSize(String margin1, String margin2, String paperSizeDimension) {
		boolean ret = false;
		// Required gap between the paper dimension and the sum of both margins. For example,
		// height 11 with margins 5 and 5 leaves 1.0 and is rejected, while margins 1 and 0.5 leave
		// 9.5 and pass.
		final double MIN_PRINTABLE_AREA = 1.1; // at least 1 inch left for printing 
		try {
			double m_1 = Double.parseDouble(margin1);
			double m_2 = Double.parseDouble(margin2);
			double p_size = Double.parseDouble(paperSizeDimension);
			
			if (p_size - (m_1 + m_2) >= MIN_PRINTABLE_AREA){
				ret = true;
			}
		} catch (NumberFormatException nfe) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Bounds are inclusive; if the value or either bound is non-numeric text, e.g. an empty bound,
	 * the result is false.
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

	private boolean isPrint() {
		return (getName().equals("printMarginSizeTop") || getName().equals("printMarginSizeBottom") || getName().equals("printMarginSizeLeft") || getName().equals("printMarginSizeRight"));
	}

	private boolean isPDF() {
		return (getName().equals("PDFMarginSizeTop") || getName().equals("PDFMarginSizeBottom") || getName().equals("PDFMarginSizeLeft") || getName().equals("PDFMarginSizeRight") );
	}


	protected void setAttributes(Attributes attributes, PreferenceLevels levels, boolean defaultForNULL) throws PreferencesException {
		super.setAttributes(attributes, levels, defaultForNULL);        

		// A bound that is not a number surfaces as PreferencesException naming both raw attribute
		// values.
		try {
			setMin(attributes.getValue(Att_Min));
			setMax(attributes.getValue(Att_Max));
		} catch (NumberFormatException nfe) {
			throw new PreferencesException( "Min-max value(s) not a number: min=" + attributes.getValue(Att_Min) + " max=" + attributes.getValue(Att_Max) );
		}
	}

	protected void buildXmlAttributes(XMLBuilder bldr) {
		super.buildXmlAttributes(bldr);
		// Null or empty bounds are left out of the XML.
		if ( getMin()!=null && getMin().length()>0 ) 
			bldr.addAttribute(Att_Min, getMin() );
		if ( getMax()!=null && getMax().length()>0 ) 
			bldr.addAttribute(Att_Max, getMax() );
	}
	

	void setMin(final String min) throws NumberFormatException {
		// Only checks that non-empty text parses, discarding the result; null and "" are stored as
		// given.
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
