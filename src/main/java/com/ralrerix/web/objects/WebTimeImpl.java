package com.ralrerix.web.objects;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * Holds one time value that is either static text or a dynamic date built from the numbered fields
 * below. `_isDynamic` decides which one `getText` and `buildXML` use. Each trailing comment names
 * the XML attribute that carries the field.
 */
class WebTimeImpl implements WebTime {
	
	private String _time;
	
	private boolean _isDynamic;
	private int _dynamicTimeType;			// dyt
	private int _dynamicDayOffset;			// do
	private int _dynamicYear;				// dy
	private int _dynamicMonth;				// dm
	private int _dynamicWeek;				// dw
	private int _dynamicDayOfWeek;			// dow
	private int _dynamicDay;				// dd
	private int _dynamicMonthOffset;		// dmo
	private int _dynamicHour;				// dh
	private int _dynamicMinute;				// dmi
	private int _dynamicSecond;				// ds
	
	private int _fromLocale;
	private int _toLocale;
	private boolean _convertLocale;
	
	
	private WebObjectsFactory _factory;
	
	
//	  Getter and setter methods
    public String getTime() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getTime", "Property value", _time);
        }
    	
    	return _time;
    }

    public void setTime(String time) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setTime", "Property value", time);
        }
    	// mark that this is a static value
    	_isDynamic = false;
    	
    	_time = time;
    }

    public boolean isDynamicDate() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "isDynamicDate", "Property value",
					String.valueOf(_isDynamic));
        }
    	
    	return _isDynamic;
    }
    
    public int getDynamicTimeType() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getDynamicTimeType",
					"Property value", String.valueOf(_dynamicTimeType));
        }
    	
    	return _dynamicTimeType;
    }
    
    public void setDynamicTimeType(int value) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setDynamicTimeType",
					"Property value", String.valueOf(value));
        }
    	_dynamicTimeType = value;
    }
    
    public int getDynamicDayOffset() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getDynamicDayOffset",
					"Property value", String.valueOf(_dynamicDayOffset));
        }
    	
    	return _dynamicDayOffset;
    }
    
    public void setDynamicDayOffset(int value) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setDynamicDayOffset",
					"Property value", String.valueOf(value));
        }
    	_dynamicDayOffset = value;
    }
    
    public int getDynamicMonthOffset() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getDynamicMonthOffset",
					"Property value", String.valueOf(_dynamicMonthOffset));
        }
    	return _dynamicMonthOffset;
    }
    
    public void setDynamicMonthOffset(int value) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setDynamicMonthOffset",
					"Property value", String.valueOf(value));
        }
    	_dynamicMonthOffset = value;
    }

    public int getDynamicYear() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getDynamicYear", "Property value",
					String.valueOf(_dynamicYear));
        }
    	return _dynamicYear;
    }
    
    public void setDynamicYear(int value) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setDynamicYear", "Property value",
					String.valueOf(value));
        }
    	_dynamicYear = value;
    }
    
    public int getDynamicMonth() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getDynamicMonth", "Property value",
					String.valueOf(_dynamicMonth));
        }
    	
    	return _dynamicMonth;
    }
    
    public void setDynamicMonth(int value) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setDynamicMonth", "Property value",
					String.valueOf(value));
        }
    	_dynamicMonth = value;
    }
    
    public int getDynamicWeek() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getDynamicWeek", "Property value",
					String.valueOf(_dynamicWeek));
        }
    	
    	return _dynamicWeek;
    }
    
    public void setDynamicWeek(int value) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setDynamicWeek", "Property value",
					String.valueOf(value));
        }
    	_dynamicWeek = value;
    }
    
    public int getDynamicDayOfWeek() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getDynamicDayOfWeek",
					"Property value", String.valueOf(_dynamicDayOfWeek));
        }
    	
    	return _dynamicDayOfWeek;
    }
    
    public void setDynamicDayOfWeek(int value) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setDynamicDayOfWeek",
					"Property value", String.valueOf(value));
        }
    	_dynamicDayOfWeek = value;
    }
    
    public int getDynamicDay() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getDynamicDay", "Property value",
					String.valueOf(_dynamicDay));
        }
    	
    	return _dynamicDay;
    }
    
    public void setDynamicDay(int value) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setDynamicDay", "Property value",
					String.valueOf(value));
        }
    	_dynamicDay = value;
    }
    
    public int getDynamicHour() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getDynamicHour", "Property value",
					String.valueOf(_dynamicHour));
        }
    	
    	return _dynamicHour;
    }
    
    public void setDynamicHour(int value) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setDynamicHour", "Property value",
					String.valueOf(value));
        }
    	_dynamicHour = value;
    }
    
    public int getDynamicSecond() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getDynamicSecond", "Property value",
					String.valueOf(_dynamicSecond));
        }
    	
    	return _dynamicSecond;
    }
    
    public void setDynamicSecond(int value) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setDynamicSecond",
					"Property value", String.valueOf(value));
        }
    	_dynamicSecond = value;
    }
    
    public int getDynamicMinute() {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "getDynamicMinute",
					"Property value", String.valueOf(_dynamicMinute));
        }
    	
    	return _dynamicMinute;
    }
    
    public void setDynamicMinute(int value) {
        //  Log entry, with property value.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp (Level.FINE, CLASSNAME, "setDynamicMinute",
					"Property value", String.valueOf(value));
        }
    	_dynamicMinute = value;
    }
    
    public String getText() {
		// Log entry.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "getText", "ENTRY");
		}
		
		String text = "";
		try {
			// Static values are returned as stored. Dynamic values are rebuilt on every call for
			// the session's display locale.
			if (!_isDynamic) {
				text = _time;
			} else {
				text = generateDynamicDateText();
			}
	    	
	    	return text;
		} finally {
				// Log exit.
				if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.logp (Level.FINE, CLASSNAME, "getText", "RETURN", text);
				}
		}
    }
	
	
	/**
	 * All dynamic fields start at 0 and the text starts empty, so a new instance renders as empty
	 * static text.
	 */
	WebTimeImpl(WebObjectsFactory factory) {
	    _factory = factory;
		_time = "";
		_isDynamic = false; 
		_dynamicTimeType = 0;
		_dynamicDayOffset = 0;
		_dynamicYear = 0;
		_dynamicMonth = 0;
		_dynamicWeek = 0;
		_dynamicDayOfWeek = 0;
		_dynamicDay = 0;
		_dynamicMonthOffset = 0;
		_dynamicHour = 0;
		_dynamicMinute = 0;
		_dynamicSecond = 0;
		_convertLocale = false;
	
	}
	
	/**
	 * Set the dynamic dates indicator to TRUE.
	 */
	void setDynamic() {
		// Only the flag changes here. The dynamic fields keep whatever values they had before.
		_isDynamic = true;
	}
	
	/**
	 * Render this object's state in XML
	 */
	void buildXML(WebXMLBuilder builder, boolean bForceTpTag) {

		// Plain mixed text is written unless the value is dynamic or the caller forces the `tp`
		// wrapper. Dynamic values always need the wrapper to carry their fields.
		if ( _isDynamic || bForceTpTag ) {
			
			// <tp>
			builder.addChild("tp");
			
			if (_isDynamic) {
				// <dt>
				builder.addChild("dt");
				// Attribute names must match those read in `TpHandler.doStartElement`, so that a
				// written value can be read back. `dr` carries `_time` for dynamic values.
				builder.addAttribute("dyt", _dynamicTimeType);
				builder.addAttribute("do", _dynamicDayOffset);
				builder.addAttribute("dy", _dynamicYear);
				builder.addAttribute("dm", _dynamicMonth);
				builder.addAttribute("dw", _dynamicWeek);
				builder.addAttribute("dow", _dynamicDayOfWeek);
				builder.addAttribute("dd", _dynamicDay);
				builder.addAttribute("dr", _time );
				builder.addAttribute("dmo", _dynamicMonthOffset);
				builder.addAttribute("dh", _dynamicHour);
				builder.addAttribute("dmi", _dynamicMinute);
				builder.addAttribute("ds", _dynamicSecond);
				builder.closeElement();
			} else {
				// <stt>
				builder.addChild("stt");
				// A static value inside `tp` is written as `stt`/`stv`. This is the form read back
				// by the `stt` branch of the handler.
				builder.addAttribute("stv", _time );
			}

			// </tp>
			builder.closeElements("tp", true);

		} else {
			// Without the wrapper only the text is written, so the dynamic fields are not kept in
			// this form.
			builder.addTextMixed(_time);
		}

	}	// buildXML
	
	
	/**
	 * <tp>
	 */
	void handleTp(SAXSupport saxSup) {
		new TpHandler(saxSup);
	}	// handleTp
	
	/**
	 * Clone this instance.
	 */
	WebTimeImpl createClone()
	{		
		// Locale conversion state is not copied to the clone. The constructor leaves the clone
		// with `_convertLocale` false, so a pending conversion does not carry over.
		WebTimeImpl clone = new WebTimeImpl( _factory);		
		clone._time = _time;
		clone._isDynamic = _isDynamic; 
		clone._dynamicTimeType = _dynamicTimeType;
		clone._dynamicDayOffset = _dynamicDayOffset;
		clone._dynamicYear = _dynamicYear;
		clone._dynamicMonth = _dynamicMonth;
		clone._dynamicWeek = _dynamicWeek;
		clone._dynamicDay = _dynamicDay;
		clone._dynamicDayOfWeek = _dynamicDayOfWeek;
		clone._dynamicMonthOffset = _dynamicMonthOffset;
		clone._dynamicHour = _dynamicHour;
		clone._dynamicMinute = _dynamicMinute;
		clone._dynamicSecond = _dynamicSecond;
		return clone;
	} // createClone()
	
	
	
	class TpHandler extends AbstractHandler {
		static final String INNER_CLASS_NAME = CLASSNAME +
				"$TpHandler";
		
/**
 * Constructor.
 * @param saxSup
 */
TpHandler(SAXSupport saxSup) {
	super(saxSup);
}

/**
 * Subclass-specific handling for each XML element.
 */
protected void doStartElement(String uri, String localName, String qName,
		AttributesXt attrs) throws SAXException {

	// Only direct children of `tp` (depth 1) are handled. Any other nested elements are ignored.
	if ( (depth == 1) && ("dt".equals(localName))) {

		// Attributes that are missing default to 0, and `dr` defaults to an empty string. Every
		// dynamic field is therefore overwritten on each read.
		_isDynamic = true;
		// <dt dyt="96" dr="" />
		_dynamicTimeType = attrs.getIntValue( "dyt", 0 );		
		_dynamicDayOffset = attrs.getIntValue( "do", 0);
		_dynamicYear = attrs.getIntValue( "dy", 0);
		_dynamicMonth = attrs.getIntValue("dm", 0);
		_dynamicWeek = attrs.getIntValue("dw", 0);
		_dynamicDayOfWeek = attrs.getIntValue("dow", 0);
		_dynamicDay = attrs.getIntValue("dd", 0);
		_time = attrs.getStrValue( "dr", "");
		_dynamicMonthOffset = attrs.getIntValue( "dmo", 0);
		_dynamicHour = attrs.getIntValue( "dh", 0 );
		_dynamicMinute = attrs.getIntValue("dmi", 0);
		_dynamicSecond = attrs.getIntValue( "ds", 0 );

		
		// Locale conversion runs once per `setLocales` call, and the flag is cleared even if
		// parsing fails. On a `ParseException`, `_time` keeps the value that was read.
		if ( _convertLocale ) {
			try {
				_time = WebUtils.convertValue(_time, 14, _fromLocale, _toLocale);
			} catch (ParseException pex) {
                Log.logger.logp (Level.WARNING, INNER_CLASS_NAME, "doStartElement", "date parse failure: " + pex.getMessage(), pex);
			}
			// Clearing the flag here stops a later parse from converting the same value a second
			// time.
			_convertLocale = false;
		}
		
		
	} else if ((depth == 1) && ("stt".equals(localName))) {
		// Marks the value static. Only `_time` is replaced, so the old dynamic fields remain but
		// are unused while `_isDynamic` is false.
		_isDynamic = false;
		// <stt stv="..."/>
		_time = attrs.getStrValue("stv");
		
		if ( _convertLocale ) {
			try {
				_time = WebUtils.convertValue(_time, 14, _fromLocale, _toLocale);
			} catch (ParseException pex) {
                Log.logger.logp (Level.WARNING, INNER_CLASS_NAME, "doStartElement", "date parse failure: " + pex.getMessage(), pex);
			}
			_convertLocale = false;
		}
		
	}	// stt
	
}	// doStartElement

	/**
	 * Subclass-specific handling for each XML element.
	 */
	protected void doEndElement(String uri, String localName,
			String qName) throws SAXException {

		// Do nothing.
	}	// doEndElement

		
	}	// TpHandler

	
	// Given a month ID, returns its description
	private static String getMonthDescFromID(int inID, Locale inLocale)
	{
		// IDs outside 1 to 12 return an empty string.
		String description = "";	// set to default value
		
		switch (inID)
		{
			case 1:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481504);
				break;
			case 2:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481503);
				break;
			case 3:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481502);
				break;
			case 4:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481501);
				break;
			case 5:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481500);
				break;
			case 6:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481499);
				break;
			case 7:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481498);
				break;
			case 8:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481497);
				break;
			case 9:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481496);
				break;
			case 10:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481495);
				break;
			case 11:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481494);
				break;
			case 12:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481493);
				break;
		}	// end switch (inID)

		return description;
	} // end getMonthDescFromID (..)



	// convert the inID into its week or month ordinal description
	private static String getWeekOrMonthDescFromID(int inID, Locale inLocale)
	{
		String description = null;	// set to default value
		
		switch (inID)
		{
			case 2:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481491);
				break;
			case 3:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481490);
				break;
			case 4:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481489);
				break;
			case 5:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481488);
				break;
			// Any ID other than 2 to 5, including 0, 1 and negative values, gets the default
			// ordinal.
			default:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481492);
				break;
		}	// end switch (inID)

		return description;
	} // end getWeekOrMonthDescFromID (..)
	
	//returns the description of a day of the week, given its ID
	private static String getDayOfWeekDescFromID(int inID, Locale inLocale)
	{
		String description = null;	// set to default value
		
		switch (inID)
		{
			case 1:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481486);
				break;
			case 2:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481485);
				break;
			case 3:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481484);
				break;
			case 4:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481483);
				break;
			case 5:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481482);
				break;
			case 6:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481481);
				break;
			// IDs other than 1 to 6, including 0, get the default day text.
			default:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481487);
				break;
		}	// end switch (inID)

		return description;
	} // end getDayOfWeekDescFromID (..)
	
	/**
	 * Generate the dynamic dates text.
	 *
	 */
	private String generateDynamicDateText(){
		
		// set up our constants and some local vars
		Locale locale = _factory.getIServerSession().getDisplayLocale();
		String outName = "";						// set to default value
		// Reuses the same message as the kind-3 option description. It is passed as the rounding
		// part of the offset messages.
		String roundOptionDesc = ErrorMsgLib.getAndFormatString(locale, -2147481467);;		// set to default value
		String plusMinusStr = "";
		String dayDesc = "";
		
		// get the dynamicDateType, held in the low 5 bits of the time type
		int dynamicDateType = _dynamicTimeType & 31;   // Mask it to the low 5 bits
		
		// get the dayOffsetDesc, such as "Plus 3 Days" or 
		//"Minus 3 Days", depending on the dayOffset
		if (_dynamicDayOffset > 0)
		{
			dayDesc = ErrorMsgLib.getAndFormatString(locale, -2147481449, new String[]{String.valueOf(_dynamicDayOffset)}) ;
		}
		else
		{
		    dayDesc = ErrorMsgLib.getAndFormatString(locale, -2147481601, new String[]{String.valueOf(Math.abs(_dynamicDayOffset))});
		}
		
		// get the monthOffsetDesc, such as "Plus 3 Months" or 
		//"Minus 3 Months", depending on the monthOffset
		String monthDesc = null;
		if (_dynamicMonthOffset > 0)
		{
		    monthDesc = ErrorMsgLib.getAndFormatString(locale, -2147481118, new String[]{String.valueOf(_dynamicMonthOffset)});
		}
		else
		{
		    monthDesc = ErrorMsgLib.getAndFormatString(locale, -2147481117, new String[]{String.valueOf(Math.abs(_dynamicMonthOffset))});
		}
		
		// Only the low five bits select the date kind. Kinds 3, 4, 5, 6 and 14 have text, and any
		// other kind yields an empty string before any time suffix is added. Bits 32, 64 and 128
		// are handled after the switch.
		switch (dynamicDateType)
		{
		    case 3 :
				// Kind 3 builds a relative date from year, month, week and day offsets. Each
				// smaller unit is measured against the nearest larger unit that is nonzero, so a
				// missing unit is skipped and does not break the nesting.
				String dynamicTimeDescription = getDynamicOptionDescFromID(dynamicDateType, locale);
				
				//add plus/minus year information
				if (_dynamicYear != 0)
				{
					StringBuffer dynamicTimeName = new StringBuffer(dynamicTimeDescription);
					
					if (_dynamicYear > 0)
					{
						dynamicTimeName.append(" " + ErrorMsgLib.getAndFormatString(locale, -2147481480) + " "
								+ _dynamicYear + " " + ErrorMsgLib.getAndFormatString(locale, -2147481455) + " ");
					}
					else
					{
						dynamicTimeName.append(" " + ErrorMsgLib.getAndFormatString(locale, -2147481479) + " "
						+ Math.abs(_dynamicYear) + " " + ErrorMsgLib.getAndFormatString(locale, -2147481455) + " ");
					}	// end if (_dynamicYear > 0) {
					dynamicTimeDescription = dynamicTimeName.toString();
				} // end if (_dynamicYear != 0)
				else
				{
					// Keeps the trailing space that the year clause would otherwise supply, so
					// that the following parts are separated from the base description.
					dynamicTimeDescription += " ";
				}	// end if (_dynamicYear != 0)
				
				//add plus/minus month information
				if (_dynamicMonth != 0)
				{
					String matWeekItem = ErrorMsgLib.getAndFormatString(locale, -2147481456);
					
					dynamicTimeDescription = generateTextForPlusMinus(						// generate the desc
							_dynamicYear,															// outer value
							_dynamicMonth,															// inner value
							dynamicTimeDescription,													// add the desc to this string
							matWeekItem,															// what does the desc measure
							locale);
				}	// end if (_dynamicMonth != 0)
				
				
				//add plus/minus week information
				if (_dynamicWeek != 0)
				{
					String matWeekItem = ErrorMsgLib.getAndFormatString(locale, -2147481457);
					
					// The week offset nests under the month if the month is set, otherwise under
					// the year, otherwise it starts its own signed clause.
					if (_dynamicMonth != 0)			// if we have a month
					{
						dynamicTimeDescription = generateTextForPlusMinus(					// generate the desc
								_dynamicMonth,														// outer value
								_dynamicWeek,														// inner value
								dynamicTimeDescription,												// add the desc to this string
								matWeekItem,														// what does the desc measure
								locale);
					}
					else if (_dynamicYear != 0)		// if we have a year
					{
						dynamicTimeDescription = generateTextForPlusMinus(					// generate the desc
								_dynamicYear,														// outer value
								_dynamicWeek,														// inner value
								dynamicTimeDescription,												// add the desc to this string
								matWeekItem,														// what does the desc measure
								locale);
					}
					else							// no month or year specifed
					{
						dynamicTimeDescription = generateTextForPlusMinus(					// generate the desc
								0,																	// outer value
								_dynamicWeek,														// inner value
								dynamicTimeDescription,												// add the desc to this string
								matWeekItem,														// what does the desc measure
								locale);
					}	// if (_dynamicMonth != 0)
						
				}	// end if (_dynamicWeek != 0)
				
				
				//add plus/minus day information
				if (_dynamicDay != 0)
				{
					String matWeekItem = ErrorMsgLib.getAndFormatString(locale, -2147481458);
					
					// The day offset nests under the closest nonzero unit in the order week,
					// month, year.
					if (_dynamicWeek != 0)					// if we have a week
					{
						dynamicTimeDescription = generateTextForPlusMinus(					// generate the desc
								_dynamicWeek,														// outer value
								_dynamicDay,														// inner value
								dynamicTimeDescription,												// add the desc to this string
								matWeekItem,														// what does the desc measure
								locale);
					}
					else if (_dynamicMonth != 0)			// if we have a month
					{
						dynamicTimeDescription = generateTextForPlusMinus(					// generate the desc
								_dynamicMonth,														// outer value
								_dynamicDay,														// inner value
								dynamicTimeDescription,												// add the desc to this string
								matWeekItem,														// what does the desc measure
								locale);
					}
					else if (_dynamicYear != 0)		// if we have a year
					{
						dynamicTimeDescription = generateTextForPlusMinus(					// generate the desc
								_dynamicYear,														// outer value
								_dynamicDay,														// inner value
								dynamicTimeDescription,												// add the desc to this string
								matWeekItem,														// what does the desc measure
								locale);
					}
					else							// no week, month or year specified
					{
						dynamicTimeDescription = generateTextForPlusMinus(					// generate the desc
								0,																	// outer value
								_dynamicDay,														// inner value
								dynamicTimeDescription,												// add the desc to this string
								matWeekItem,														// what does the desc measure
								locale);
					}	// if (_dynamicWeek != 0)
				}	// end if (_dynamicDay != 0)
				
				outName = dynamicTimeDescription;
				break;
				
		    case 4 :
				// With no day or month offset, the short message is used. Otherwise the rounding
				// text and both offset texts are passed as extra arguments.
				if ((_dynamicDayOffset == 0) && (_dynamicMonthOffset == 0))
				{
				    outName = ErrorMsgLib.getAndFormatString(locale, -2147481450, new String[]{getDayOfWeekDescFromID(_dynamicDayOfWeek, locale)});
				}
				else
				{
				    outName = ErrorMsgLib.getAndFormatString(locale, -2147481451, new String[]{getDayOfWeekDescFromID(_dynamicDayOfWeek, locale), roundOptionDesc, dayDesc + " " + monthDesc});
				}
				break;
				
		    case 5 :
				// A positive `_dynamicDay` is a day number. A negative one counts back from the
				// end, with -1 meaning the last day. A zero day falls back to the week ordinal
				// plus weekday form.
				if ((_dynamicDayOffset == 0) && (_dynamicMonthOffset == 0))
				{
					if (_dynamicDay > 0)
					{
					    outName = ErrorMsgLib.getAndFormatString(locale, -2147481119, new String[]{String.valueOf(_dynamicDay)});
					}
					else if (_dynamicDay < 0)
					{
					    // Day -1 with month 0 has its own message. In other cases the absolute day
					    // value, and sometimes the month, are passed in.
					    if ((_dynamicDay == -1) && (_dynamicMonth == 0))
					    {
					    	outName = ErrorMsgLib.getAndFormatString(locale, -2147481602);
					    }
					    else if (_dynamicMonth == -1)
						{
					    	outName = ErrorMsgLib.getAndFormatString(locale, -2147481164, new String[]{String.valueOf(Math.abs(_dynamicDay))});
						}
						else
						{
					    	outName = ErrorMsgLib.getAndFormatString(locale, -2147481164, new String[]{String.valueOf(Math.abs(_dynamicDay)), String.valueOf(Math.abs(_dynamicMonth))});
						}
					}
					else
					{
					    outName = ErrorMsgLib.getAndFormatString(locale, -2147481454, new String[]{getWeekOrMonthDescFromID(_dynamicWeek, locale), getDayOfWeekDescFromID(_dynamicDayOfWeek, locale)});
					}
				}
				else
				{
					if (_dynamicDay > 0)
					{
					    outName = ErrorMsgLib.getAndFormatString(locale, -2147481111, new String[]{String.valueOf(_dynamicDay), roundOptionDesc, dayDesc + " " + monthDesc});
					}
					else if (_dynamicDay < 0)
					{
					    if ((_dynamicDay == -1) && (_dynamicMonth == 0))
					    {
					    	outName = ErrorMsgLib.getAndFormatString(locale, -2147481460, new String[]{roundOptionDesc, dayDesc + " " + monthDesc});
					    }
					    else if (_dynamicMonth == -1)
						{
					    	outName = ErrorMsgLib.getAndFormatString(locale, -2147481112, new String[]{String.valueOf(Math.abs(_dynamicDay)), roundOptionDesc, dayDesc + " " + monthDesc});
						}
						else
						{
					    	outName = ErrorMsgLib.getAndFormatString(locale, -2147481112, new String[]{String.valueOf(Math.abs(_dynamicDay)), String.valueOf(Math.abs(_dynamicMonth)), roundOptionDesc, dayDesc + " " + monthDesc});
						}
					}
					else
					{
					    outName = ErrorMsgLib.getAndFormatString(locale, -2147481462, new String[]{getWeekOrMonthDescFromID(_dynamicWeek, locale), getDayOfWeekDescFromID(_dynamicDayOfWeek, locale), roundOptionDesc, dayDesc + " " + monthDesc});
					}
				}
				break;
				
		    case 6 :
				if ((_dynamicDayOffset == 0) && (_dynamicMonthOffset == 0))
				{
					// Kind 6 names a month from `getMonthDescFromID`. A positive day gives a day
					// of that month; otherwise the week ordinal and weekday are used.
					if (_dynamicDay > 0)
					{
					    outName = ErrorMsgLib.getAndFormatString(locale, -2147481463, new String[]{getMonthDescFromID(_dynamicMonth, locale), String.valueOf(_dynamicDay)});
					}
					else
					{
					    outName = ErrorMsgLib.getAndFormatString(locale, -2147481464, new String[]{getWeekOrMonthDescFromID(_dynamicWeek, locale), getDayOfWeekDescFromID(_dynamicDayOfWeek, locale), getMonthDescFromID(_dynamicMonth, locale)});
					}
				}
				else
				{
					if (_dynamicDay > 0)
					{
					    outName = ErrorMsgLib.getAndFormatString(locale, -2147481465, new String[]{getMonthDescFromID(_dynamicMonth, locale), String.valueOf(_dynamicDay), roundOptionDesc, dayDesc + " " + monthDesc});
					}
					else
					{
					    outName = ErrorMsgLib.getAndFormatString(locale, -2147481466, new String[]{getWeekOrMonthDescFromID(_dynamicWeek, locale), getDayOfWeekDescFromID(_dynamicDayOfWeek, locale), getMonthDescFromID(_dynamicMonth, locale), roundOptionDesc, dayDesc + " " + monthDesc});
					}
				}
				break;
				
		    case 14 :
				if ((_dynamicDayOffset == 0) && (_dynamicMonthOffset == 0))
				{
					// Kind 14 texts come from factory descriptors, with English fallbacks when
					// there are none. Placeholders are replaced as plain text with
					// `String.replace`, so a descriptor without the marker is left unchanged.
					if (_dynamicDay > 0)
					{
				        //day { <n> } of the quarter
						outName =_factory.hasDescriptors() ? _factory.getDescriptor("mstrWeb.14340") : "Day ## of the Quarter";
						// For example, a day of 5 turns "Day ## of the Quarter" into "Day 5 of the
						// Quarter".
						outName = outName.replace("##",  String.valueOf(_dynamicDay));
					}
					else if (_dynamicDay < 0)
					{
					    if (_dynamicDay == -1)
					    {
					    	//last day of this quarter
					    	outName = _factory.hasDescriptors() ? _factory.getDescriptor("mstrWeb.14341") : "Last day of this quarter";
					    }
						else
						{
							//day { <n> } to last day of this quarter 
					    	outName = _factory.hasDescriptors() ? _factory.getDescriptor("mstrWeb.14342") : "Day ## to last day of this Quarter";
					    	outName = outName.replace("##", String.valueOf(Math.abs(_dynamicDay)));
						}
					}
					else
					{
						//{ <wk> } { <dow> } of the { <month> } month of this quarter 
					    outName = _factory.hasDescriptors() ? _factory.getDescriptor("mstrWeb.14343") : "{0} {1} of the {2} month of this quarter";
					    outName = outName.replace("{0}", getWeekOrMonthDescFromID(_dynamicWeek, locale));
					    outName = outName.replace("{1}", getDayOfWeekDescFromID(_dynamicDayOfWeek, locale));
					    // The month within the quarter is written as an ordinal through the
					    // week/month ordinal lookup, not as a calendar month name.
					    outName = outName.replace("{2}", getWeekOrMonthDescFromID(_dynamicMonth, locale));
					}
				}
				else
				{
					if (_dynamicDay > 0)
					{
						//day { <n> } of the quarter of ({ <qual> } { <count> })
						outName = _factory.hasDescriptors() ? _factory.getDescriptor("mstrWeb.14344") : "Day {0} of the quarter of ({1} {2})";
						outName = outName.replace("{0}", String.valueOf(_dynamicDay) );
						outName = outName.replace("{1}", roundOptionDesc);
						outName = outName.replace("{2}", dayDesc + " " + monthDesc);
					}
					else if (_dynamicDay < 0)
					{
					    if (_dynamicDay == -1)
					    {
					    	//last day of the quarter of ({ <qual> } { <count> })
					    	outName = _factory.hasDescriptors() ? _factory.getDescriptor("mstrWeb.14345") : "Last day of the quarter of ({0} {1})";
					    	outName = outName.replace("{0}", roundOptionDesc);
					    	outName = outName.replace("{1}", dayDesc + " " + monthDesc);
					    }
						else
						{
					    	//	day { <n> } to last day of the quarter of ( { <qual> } { <count> })
					    	outName = _factory.hasDescriptors() ? _factory.getDescriptor("mstrWeb.14346") : "Day {0} to last day of the quarter of ({1} {2})";
					    	outName = outName.replace("{0}", String.valueOf(Math.abs(_dynamicDay)));
					    	outName = outName.replace("{1}", roundOptionDesc);
					    	outName = outName.replace("{2}", dayDesc + " " + monthDesc);
						}
					}
					else
					{
						//{ <wk> } { <dow> } of the { <month> } month of the quarter of ( { <qual> } <count> } )
					    outName = _factory.hasDescriptors() ? _factory.getDescriptor("mstrWeb.14347") : "{0} {1} of the {2} month of the quarter of ({3} {4})";
					    outName = outName.replace("{0}", getWeekOrMonthDescFromID(_dynamicWeek, locale));
					    outName = outName.replace("{1}", getDayOfWeekDescFromID(_dynamicDayOfWeek, locale));
					    outName = outName.replace("{2}", getWeekOrMonthDescFromID(_dynamicMonth, locale));
					    outName = outName.replace("{3}", roundOptionDesc);
					    outName = outName.replace("{4}", dayDesc + " " + monthDesc);
					}
				}
				break;
				
		    default:
		    	outName = "";
	    	
		    	break;
		} // end switch (dynamicDateType)


		
		// transform the date 
        if ((_dynamicTimeType & 32) == 32)
        {
			// Flag bit 32 replaces the whole text built above with `_time` parsed and reformatted
			// for the display locale, followed by a space. If parsing fails, the warning is logged
			// and the text from the switch is kept.
			DateFormat format = FormatUtils.getDateOutputFormat(locale);
			try 
			{
				// The format is shared, so it is used under its lock, as FormatUtils does.
				synchronized (format)
				{
					outName = FormatUtils.formatDate(format.parse(_time), locale) + " ";
				}
			} 
			catch (IllegalArgumentException e)
			{
	            Log.logger.logp (Level.WARNING, CLASSNAME, "generateDynamicDateText", "date parse failure: " + e.getMessage(), e);
			}
			catch (ParseException e)
			{
	            Log.logger.logp (Level.WARNING, CLASSNAME, "generateDynamicDateText", "date parse failure: " + e.getMessage(), e);
			}
        } // end if

		// append the hour and minute parts
		StringBuffer outNameBuf = new StringBuffer(outName);
		// The time suffix is added only when the hour or the minute is nonzero. A dynamic date at
		// exactly 00:00 therefore gets no time text at all.
		if (_dynamicHour != 0 || _dynamicMinute != 0) {
		    // Flag bit 64 makes the hour relative, written as a signed offset. Without the flag
		    // the hour is an absolute clock hour and is formatted as a time of day.
		    if ((_dynamicTimeType & 64) == 64)
		    {
			    outNameBuf.append(getDynamicOptionDescFromID(64, locale) + " " + generateTextForPlusMinus(0, _dynamicHour, "", ErrorMsgLib.getAndFormatString(locale, -2147481009), locale) + " ");
		    } 
		    else 
		    {
		        Calendar calendar = Calendar.getInstance();
		        // Only the time part of this Calendar is formatted, so the year, month and day
		        // given here do not reach the output. The minutes are set to 0 here because the
		        // minute is appended separately below.
		        calendar.set(0, 0, 0, _dynamicHour, 0, 0);
		    	outNameBuf.append(" " + FormatUtils.formatTime(calendar.getTime(), locale) + " ");
		    }
		    // Flag bit 128 makes the minute relative, like bit 64 does for the hour. Otherwise the
		    // raw minute value is put into a message.
		    if ((_dynamicTimeType & 128) == 128)
		    {
		    	outNameBuf.append(getDynamicOptionDescFromID(128, locale) + " " + generateTextForPlusMinus(0, _dynamicMinute, "", ErrorMsgLib.getAndFormatString(locale, -2147481008), locale));
		    } 
		    else 
		    {
		        outNameBuf.append(ErrorMsgLib.getAndFormatString(locale, -2147481010, new String[]{String.valueOf(_dynamicMinute)}));
		    } // end else
		} // end if

		
		outName = outNameBuf.toString();
		return outName;
	} // end generateDynamicDateText(..)
	

	// Generates appropriate text for a plus/minus part of the date
	private static String generateTextForPlusMinus(int outerVal, int innerVal, String inText, String inForWhat, Locale locale)
	{
		// Appends one signed amount of a unit to `inText` and leaves a trailing space. If there is
		// no outer value, a plus or minus word comes before the amount. If outer and inner have
		// the same sign, the text is trimmed and joined with a comma and no sign word. For
		// example, outer 2 and inner 3 gives trimmed text + ", 3 <unit> ". If the signs differ, a
		// new sign word is written. An inner value of 0 takes the minus branch.
		String outText = inText;
		
		// With outer value 0 the amount always starts a new signed clause. The day, week and month
		// callers pass 0 when no larger unit is set.
		if (outerVal == 0)				// no outer value
		{
			if (innerVal > 0)			// inner value is greater than 0
			{
				outText += ErrorMsgLib.getAndFormatString(locale, -2147481480) + " " + innerVal + " " + inForWhat + " ";
			}
			else
			{
				outText += ErrorMsgLib.getAndFormatString(locale, -2147481479) + " " + Math.abs(innerVal) + " " + inForWhat + " ";
			}
		}
		else				// there is an outer value
		{
			if (innerVal > 0)		// inner value is greater than 0
			{
				if (outerVal > 0)	// we have plus <> plus <>
				{
					// Same sign as the outer amount, so the amount continues the previous clause
					// after a comma. The trim removes the trailing space left by that clause.
					outText = outText.trim() + ", " + innerVal + " " + inForWhat + " ";
				}
				else				// just have minus <> plus <>
				{
					outText += ErrorMsgLib.getAndFormatString(locale, -2147481480) + " " + innerVal + " " + inForWhat + " ";
				}
			}	// end if (innerVal > 0)
			else
			{
				if (outerVal > 0)	// we have plus <> minus <>
				{
					outText += ErrorMsgLib.getAndFormatString(locale, -2147481479) + " " + Math.abs(innerVal) + " " + inForWhat + " ";
				}
				else				// just have minus <> minus <>
				{
					outText = outText.trim() + ", " + Math.abs(innerVal) + " " + inForWhat + " ";
				}
			}
		}	// end if (outerVal == 0)
		
		return outText;
	} // end generateTextForPlusMinus(..)

	/**
	 *  Returns the description of a dynamic option, given its ID.
	 */
	private static String getDynamicOptionDescFromID(int inID, Locale inLocale)
	{
		// IDs with no case, such as 0, 1 or a combination of flags, return an empty string.
		String description = "";	// set to default value
		
		switch (inID)
		{
			case 2:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481478);
				break;
			case 3:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481467);
				break;
			case 4:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481470);
				break;
			case 5:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481469);
				break;
			case 6:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481468);
				break;
			case 7:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481475);
				break;
			case 8:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481476);
				break;
			case 9:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481474);
				break;
			case 10:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481473);
				break;
			case 11:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481472);
				break;
			case 12:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481477);
				break;
			case 13:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481471);
				break;
			case 64:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481011);
				break;
			case 128:
				description = ErrorMsgLib.getAndFormatString(inLocale, -2147481012);
				break;
		}	// end switch (inID)

		return description;
	} // end getDynamicOptionDescFromID (..)
	
	/**
	 *  Sets the from and to locale.
	 *  @param from Specifies from locale.
	 *  @param to Specifies to locale.
	 */
	void setLocales(int from, int to) {

	    // A conversion is armed only when the two locales differ and the target is nonzero.
	    // Otherwise any earlier pending conversion state stays as it was.
	    if ((from != to) && (to != 0)) {
	    	_fromLocale = from;
	    	_toLocale = to;
	    	_convertLocale = true;
	    }
	} // setLocales
	

	/**
	 * Class name, for logger.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebTimeImpl";


} // class
