/*
 * Converts timestamp strings in the fixed pattern yyyy-MM-dd HH:mm:ss, read as GMT, into a
 * locale-specific display string or into epoch milliseconds. The input formatter never changes.
 * The output formatter is rebuilt when the locale ID changes and keeps its time zone across that
 * rebuild; setTimeZoneID adjusts it in place.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.localization.ErrorMsgLib;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date/time converter.
 */
public class DateTimeConverter
{
	private DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public final static String serverPattern = "yyyy-MM-dd HH:mm:ss";
	
	private DateFormat outputFormatter;
	private int outputLocaleID;

	public DateTimeConverter()
	{
		super();
		
        // Set inputFormatter for inputs. Input dates are in GMT.
		inputFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));	

		// Initialize default output formatter.
        Locale locale = Locale.getDefault();
	    outputLocaleID = ErrorMsgLib.convertJavaLocaleToLCID(locale);
		// Cloned so that a time zone set on it later changes only this converter's copy of the
		// display format.
		outputFormatter = (DateFormat)FormatUtils.getDateTimeDisplayFormat(locale).clone();
	}
	
	public int getLocaleID()
	{
		return outputLocaleID;
	}
	
	public void setLocaleID(int localeID)
	{
		if (localeID == outputLocaleID)
		{
			return;
		}
	
		outputLocaleID = localeID;
		// Captured before the formatter is replaced, so the chosen output zone survives a locale
		// change.
		TimeZone tz = outputFormatter.getTimeZone();
		Locale locale = ErrorMsgLib.convertLCIDToJavaLocale(outputLocaleID);
		outputFormatter = (DateFormat)FormatUtils.getDateTimeDisplayFormat(locale).clone();
		outputFormatter.setTimeZone(tz);
	}
	
	public String getTimeZoneID()
	{
		return outputFormatter.getTimeZone().getID();
	}
	
	public void setTimeZoneID(String tzID)
	{
		// A null ID, or the current zone's ID, leaves the formatter untouched; an ID TimeZone does
		// not recognise resolves to GMT.
		if (tzID == null || tzID.equals(getTimeZoneID()))
		{
			return;
		}
		
		TimeZone timeZone = TimeZone.getTimeZone(tzID);
		outputFormatter.setTimeZone(timeZone);
	}

	public String convert(String dateStr) throws WebUtilsException
	{
		try
		{
			Date d = inputFormatter.parse(dateStr);
			return outputFormatter.format(d);
		}
		catch (ParseException e)
		{
			throw new WebUtilsException(e);
		}
	}
	
	public static String[] getAvailableTimeZoneIDs()
	{
        return TimeZone.getAvailableIDs();
	}
	
	public long getTimestamp(String dateStr) throws WebUtilsException
	{
		try
		{
			// Epoch milliseconds of the input read as GMT; the output locale and zone play no
			// part.
			return inputFormatter.parse(dateStr).getTime();
		}
		catch (ParseException e)
		{
			throw new WebUtilsException(e);
		}
	}
	

}
