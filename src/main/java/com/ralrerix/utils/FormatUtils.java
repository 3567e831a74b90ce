package com.ralrerix.utils;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.xml.sax.InputSource;

/**
 * FormatUtils is a collection of static methods that allow you to format and parse various data types in
 * a list of preconfigured formats. The configuration file <code>format_config.xml</code> is located
 * through FileFinder, but you can specify any location through calling the method:
 * <code>init(configPath)</code>.
 * <p>
 * <strong>If you have changed any component of the system
 * (for example the language), you need to run the method <code>init()</code> before using FormatUtils again</strong>. 
 * </p><p>
 * Static field <code>nbsp</code> holds the no-break space used as grouping separator by some locales, and
 * function <code>isGroupingSeparatorSpace(Locale loc)</code> detects such locales.
 * </p>
 */
public class FormatUtils {
    private static final String CLASSNAME = "com.ralrerix.utils.FormatUtils";

    private static final char nbsp = (char) 160;
    private static final int TYPES_COUNT = 5;
    private static final int TYPE_INTEGER = 0;
    private static final int TYPE_NUMBER = 1;
    private static final int TYPE_DATE = 2;
    private static final int TYPE_TIME = 3;
    private static final int TYPE_DATETIME = 4;
    static final String[] TYPE_NAMES = { "integer", "number", "date", "time", "date-time" };

    private static final int[] DATE_TYPES = { TYPE_DATETIME, TYPE_DATE, TYPE_TIME };

    static Map _localeFormats = new HashMap();

    private static String CONFIG_FILE = "format_config.xml";
    private static String _originalConfigPath = null;
    static {
        InputStream in = null;
        try {
            URL url = FileFinder.findResource(CONFIG_FILE);
            if (url == null) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "<clinit>", "Could not find configuration file");
                // Continue in case the init() is called later
            } else {
                _originalConfigPath = url.getPath();
                in = FileFinder.getResourceAsStream(CONFIG_FILE);
                init(in);
            }
        } catch (Throwable t) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "<clinit>", "EXCEPTION", t);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                   // no op
                }
            }
        }
    }

    /**
     * Initializes FormatUtils instance. You should call this method before any
     * other method if you have changed any component of the system (for example
     * the language)
     * 
     * @param configPath -
     *            the configuration XML file location. If the path is given
     *            null, it will locate the configuration file in the default
     *            installation path.
     * @exception WebUtilsException
     *                Thrown when configPath is not null and it cannot load the
     *                configuration file in the configPath
     */
    public static synchronized void init(String configPath) throws WebUtilsException {
        InputStream in = null;
        try {
            // A non-empty path is used. If the bundled file was found and nothing exists at the
            // path yet, the bundled default is first copied there, so a new location starts from a
            // full configuration.
            if (configPath != null && configPath.length() > 0) {
                if (_originalConfigPath != null) {
                    // copy the default configuration to the path if it is not there yet
                    try {
                        FileFinder.check(configPath, 5);
                    } catch (FileNotFoundException e) {
                        new FileDispenser(CONFIG_FILE).dispense(configPath);
                    }
                }
                in = new FileInputStream(configPath);
                init(in);
            } else {
                in = FileFinder.getResourceAsStream(CONFIG_FILE);
                init(in);
            }
        } catch (Exception e) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "init", "EXCEPTION", e);
            throw new WebUtilsException(e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                   // no op
                }
            }
        }
    }

    /**
     * Parses an Integer String in the given Locale(loc).
     * <p>
     * The return type is Number.
     * </p>
     * 
     * @param str
     *            the String to be parsed
     * @param loc
     *            the target Locale
     * @return the parsed Integer
     * @exception ParseException
     *                if the input str is invalid integer String
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static Number parseInteger(String str, Locale loc) throws ParseException {
        assertNotNull(loc, "locale");
        return (Number) parseObject(str, loc, TYPE_INTEGER);
    }

    /**
     * Formats an int in the given Locale(loc).
     * <p>
     * The format pattern comes from the output format parttern, which can be
     * define in the format_config.xml.
     * </p>
     * 
     * @param value
     *            the int value to be formated
     * @param loc
     *            the target Locale
     * @return Integer in String format
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String formatInteger(long value, Locale loc) throws IllegalArgumentException {
        assertNotNull(loc, "locale");
        return ((NumberFormat) getTypeFormat(loc, TYPE_INTEGER)._outFormat).format(value);
    }

    /**
     * Displays an int in the given Locale(loc).
     * <p>
     * The display pattern comes from the display format parttern, which can be
     * define in the format_config.xml.
     * </p>
     * 
     * @param value
     *            the int value to be displayed
     * @param loc
     *            the target Locale
     * @return Integer in String format
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String displayInteger(long value, Locale loc) throws IllegalArgumentException {
        assertNotNull(loc, "locale");
        return ((NumberFormat) getTypeFormat(loc, TYPE_INTEGER)._dispFormat).format(value);
    }

    /**
     * Parses a Number String in the given Locale(loc).
     * <p>
     * The return value type is BigDecimal
     * </p>
     * 
     * @param str
     *            the String to be parsed
     * @param loc
     *            the target Locale
     * @return the parsed number
     * @exception ParseException
     *                if the input str is invalid number String
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static Number parseNumber(String str, Locale loc) throws ParseException, IllegalArgumentException {
        assertNotNull(loc, "locale");
        // "1E+5" becomes "1E5", which DecimalFormat can read. The replacement runs only when the
        // sign is not at index 0. A null str throws NullPointerException here, before the locale
        // is used.
        if (str.indexOf("E+") > 0) {
            str = str.replace("E+", "E");
        }

        return (Number) parseObject(str, loc, TYPE_NUMBER);
    }

    /**
     * Formats a double in the given Locale(loc).
     * <p>
     * The pattern comes from the output format parttern, which can be define in
     * the format_config.xml.
     * </P>
     * 
     * @param value
     *            the double to be formated
     * @param loc
     *            the target Locale
     * @return the number in String format
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String formatNumber(double value, Locale loc) throws IllegalArgumentException {
        assertNotNull(loc, "locale");
        return ((NumberFormat) getTypeFormat(loc, TYPE_NUMBER)._outFormat).format(value);
    }

    /**
     * Displays a double in the given Locale(loc).
     * <p>
     * The pattern comes from the display format parttern, which can be define in
     * the format_config.xml.
     * </P>
     * 
     * @param value
     *            the double to be displayed
     * @param loc
     *            the target Locale
     * @return the number in String format
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String displayNumber(double value, Locale loc) throws IllegalArgumentException {
        assertNotNull(loc, "locale");
        return ((NumberFormat) getTypeFormat(loc, TYPE_NUMBER)._dispFormat).format(value);
    }

    /**
     * Formats a Number in the given Locale(loc).
     * <p>
     * The pattern comes from the output format parttern, which can be define in
     * the format_config.xml.
     * </P>
     * 
     * @param value
     *            the Number to be formated
     * @param loc
     *            the target Locale
     * @return the number in String format
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String formatNumber(Number value, Locale loc) throws IllegalArgumentException {
        assertNotNull(loc, "locale");
        return ((NumberFormat) getTypeFormat(loc, TYPE_NUMBER)._outFormat).format(value);
    }

    /**
     * Gets the decimal format for number output
     * 
     * @param loc
     *            the target Locale
     * @return the number output format
     */
    public static DecimalFormat getNumberOutputFormat(Locale loc) {
        return (DecimalFormat) getTypeFormat(loc, TYPE_NUMBER)._outFormat;
    }

    /**
     * Parses a Date String in the given Locale.
     * <p>
     * It tries the input format patterns of DateTime, Date and Time in turn to parse the str, if
     * all fail, then throw exception.
     * </P>
     * 
     * @param str
     *            the String to be parsed
     * @param loc
     *            the target Locale
     * @return the Date
     * @exception ParseException
     *                if the input str cannot parse to a Date
     * @throws IllegalArgumentException
     *             -if locale is null
     */
    public static java.util.Date parseAnyDate(String str, Locale loc) throws ParseException, IllegalArgumentException {
        assertNotNull(loc, "locale");
        // The order matters: date-time is tried first so a full timestamp is not partly matched by
        // date alone. Each type in turn must consume the whole string to succeed.
        for (int i = 0; i < DATE_TYPES.length; i++) {
            try {
                return (java.util.Date) parseObject(str, loc, DATE_TYPES[i]);
            } catch (ParseException e) {
                // try the next type
            }// try-catch
        }// for

        String[] args = { str };
        // Throws only after every type has failed; the message quotes the original input.
        throw new ParseException(ErrorMsgLib.getAndFormatString(loc, -2147204974, args), 0);
    }

    /**
     * Parses a Date String in the given Locale.
     * 
     * @param str
     *            the String to be parsed
     * @param loc
     *            the target Locale
     * @return the Date
     * @exception ParseException
     *                if the input str is invalid Date String
     * @throws IllegalArgumentException
     *             -if locale is null
     */
    public static java.util.Date parseDate(String str, Locale loc) throws ParseException, IllegalArgumentException {
        assertNotNull(loc, "locale");
        return (java.util.Date) parseObject(str, loc, TYPE_DATE);
    }

    /**
     * Formats a Date in the given Locale(loc).
     * <p>
     * The format pattern comes from the output format parttern, which can be
     * define in the format_config.xml.
     * </p>
     * 
     * @param value
     *            the Date value to be formated
     * @param loc
     *            the target Locale
     * @return Date in String format
     * @throws IllegalArgumentException
     *             -if locale is null
     */
    public static String formatDate(java.util.Date value, Locale loc) throws IllegalArgumentException {
        assertNotNull(loc, "locale");
        return formatDate(value, loc, TYPE_DATE);
    }

    /**
     * Displays a Date in the given Locale(loc).
     * <p>
     * The format pattern comes from the display format parttern, which can be
     * define in the format_config.xml.
     * </p>
     * 
     * @param value
     *            the Date value to be displayed
     * @param loc
     *            the target Locale
     * @return Date in String format
     * @throws IllegalArgumentException
     *             -if locale is null
     */
    public static String displayDate(java.util.Date value, Locale loc) throws IllegalArgumentException {
        assertNotNull(loc, "locale");
        return displayDate(value, loc, TYPE_DATE);
    }

    /**
     * Get the date output format in the given Locale.
     * 
     * @param loc
     *            the target Locale
     * @return the date output format
     */
    public static DateFormat getDateOutputFormat(Locale loc) {
        return (DateFormat) getTypeFormat(loc, TYPE_DATE)._outFormat;
    }

    /**
     * Gets the date input format pattern for the given Locale.
     * 
     * @param loc
     *            the target Locale
     * @return the date input format pattern
     */
    public static List<String> getDateInputFormatPatterns(Locale loc) {
        return getInputFormatPatterns(loc, TYPE_DATE);
    }

    /**
     * Gets the time input format pattern for the given Locale.
     * 
     * @param loc
     *            the target Locale
     * @return the time input format pattern
     */
    public static List<String> getTimeInputFormatPatterns(Locale loc) {
        return getInputFormatPatterns(loc, TYPE_TIME);
    }

    /**
     * Gets the integer input format pattern for the given Locale.
     * 
     * @param loc
     *            the target Locale
     * @return the integer input format pattern
     */
    public static List<String> getIntegerInputFormatPatterns(Locale loc) {
        return getInputFormatPatterns(loc, TYPE_INTEGER);

    }

    /**
     * Gets the number input format pattern for the given Locale.
     * 
     * @param loc
     *            the target Locale
     * @return the number input format pattern
     */
    public static List<String> getNumberInputFormatPatterns(Locale loc) {
        return getInputFormatPatterns(loc, TYPE_NUMBER);
    }

    /**
     * Get a list of pattern strings accepted as valid input format of the given type for a given
     * locale
     * 
     * @param loc
     *            the target Locale
     * @param type the type keyword 
     * @return an list of format patterns
     */
    private static ArrayList<String> getInputFormatPatterns(Locale loc, int type) {
        ArrayList<String> patternList = null;
        if (type == TYPE_DATE || type == TYPE_TIME || type == TYPE_DATETIME) {
            List<Format> formatList = getTypeFormat(loc, type)._inFormats;
            patternList = new ArrayList<String>(formatList.size());
            for (int i = 0; i < formatList.size(); i++) {
                patternList.add(((SimpleDateFormat) formatList.get(i)).toPattern());
            }
        } else {
            List<Format> formatList = getTypeFormat(loc, type)._inFormats;
            patternList = new ArrayList<String>(formatList.size());
            for (int i = 0; i < formatList.size(); i++) {
                patternList.add(((DecimalFormat) formatList.get(i)).toPattern());
            }
        }
        return patternList;
    }

    public static String getDateOutputFormatPattern(Locale loc) {
        return ((SimpleDateFormat) getTypeFormat(loc, TYPE_DATE)._outFormat).toPattern();
    }

    public static String getDateDisplayFormatPattern(Locale loc) {
        return ((SimpleDateFormat) getTypeFormat(loc, TYPE_DATE)._dispFormat).toPattern();
    }

    public static String getTimeOutputFormatPattern(Locale loc) {
        return ((SimpleDateFormat) getTypeFormat(loc, TYPE_TIME)._outFormat).toPattern();
    }

    public static String getTimeDisplayFormatPattern(Locale loc) {
        return ((SimpleDateFormat) getTypeFormat(loc, TYPE_TIME)._dispFormat).toPattern();
    }

    public static String getIntegerOutputFormatPattern(Locale loc) {
        return ((DecimalFormat) getTypeFormat(loc, TYPE_INTEGER)._outFormat).toPattern();
    }

    public static String getNumberOutputFormatPattern(Locale loc) {
        return ((DecimalFormat) getTypeFormat(loc, TYPE_NUMBER)._outFormat).toPattern();
    }

    public static DateFormat getTimeOutputFormat(Locale loc) {
        return (DateFormat) getTypeFormat(loc, TYPE_TIME)._outFormat;
    }
    
    public static DateFormat getDateTimeDisplayFormat(Locale loc) {
        return (DateFormat) getTypeFormat(loc, TYPE_DATETIME)._dispFormat;
    }

    public static String getSeparatorFormat(Locale loc) {
        return getLocaleFormat(loc).getSeparatorFormat();
    }

    /**
     * Parses a Time String in the given Locale.
     * 
     * @param str
     *            the String to be parsed
     * @param loc
     *            the target Locale
     * @return the Time
     * @exception ParseException
     *                if the input str is invalid Time String
     * @throws IllegalArgumentException
     *             -if locale is null
     */
    public static java.util.Date parseTime(String str, Locale loc) throws ParseException, IllegalArgumentException {
        assertNotNull(loc, "locale");
        return (java.util.Date) parseObject(str, loc, TYPE_TIME);
    }

    /**
     * Formats a Time in the given Locale(loc).
     * <p>
     * The format pattern comes from the output format parttern, which can be
     * define in the format_config.xml.
     * </p>
     * 
     * @param value
     *            the Time value to be formated
     * @param loc
     *            the target Locale
     * @return Time in String format
     * @throws IllegalArgumentException
     *             -if locale is null
     */
    public static String formatTime(java.util.Date value, Locale loc) throws IllegalArgumentException {
        assertNotNull(loc, "locale");
        return formatDate(value, loc, TYPE_TIME);
    }

    /**
     * Displays a Time in the given Locale(loc).
     * <p>
     * The format pattern comes from the display format parttern, which can be
     * define in the format_config.xml.
     * </p>
     * 
     * @param value
     *            the Time value to be displayed
     * @param loc
     *            the target Locale
     * @return Time in String format
     * @throws IllegalArgumentException
     *             -if locale is null
     */
    public static String displayTime(java.util.Date value, Locale loc) throws IllegalArgumentException {
        assertNotNull(loc, "locale");
        return displayDate(value, loc, TYPE_TIME);
    }

    /**
     * Parses a DateTime String in the given Locale.
     * 
     * @param str
     *            the String to be parsed
     * @param loc
     *            the target Locale
     * @return the Date
     * @exception ParseException
     *                if the input str is invalid DateTime String
     * @throws IllegalArgumentException
     *             -if locale is null
     */
    public static java.util.Date parseDateTime(String str, Locale loc) throws ParseException, IllegalArgumentException {
        assertNotNull(loc, "locale");
        return (java.util.Date) parseObject(str, loc, TYPE_DATETIME);
    }

    /**
     * Formats a DateTime in the given Locale(loc).
     * <p>
     * The format pattern comes from the output format parttern, which can be
     * define in the format_config.xml.
     * </p>
     * 
     * @param value
     *            the DateTime value to be formated
     * @param loc
     *            the target Locale
     * @return Date in String format
     * @throws IllegalArgumentException
     *             -if locale is null
     */
    public static String formatDateTime(java.util.Date value, Locale loc) throws IllegalArgumentException {
        assertNotNull(loc, "locale");
        return formatDate(value, loc, TYPE_DATETIME);
    }

    /**
     * Displays a DateTime in the given Locale(loc).
     * <p>
     * The format pattern comes from the display format parttern, which can be
     * define in the format_config.xml.
     * </p>
     * 
     * @param value
     *            the DateTime value to be displayed
     * @param loc
     *            the target Locale
     * @return Date in String format
     * @throws IllegalArgumentException
     *             -if locale is null
     */
    public static String displayDateTime(java.util.Date value, Locale loc) throws IllegalArgumentException {
        assertNotNull(loc, "locale");
        return displayDate(value, loc, TYPE_DATETIME);
    }

    /**
     * Parses a Number string and returns the normalized string. This method is
     * typically for validating and normalizing number strings before being sent
     * into I-Server. The output format defined in the format_config.xml will be
     * used. (Please note that, for different number types (e.g. int, double,
     * long, etc) this method is not able to track the exact number type to
     * normalize to. Since the output format defined in the format_config.xml is
     * used for both type, the precision could be altered, for example, "123.456"
     * will be normalized to "123" if the number maximum fraction digits in the
     * output format is specified to be 0.
     * 
     * @param str
     *            the String to be parsed
     * @param loc
     *            the target Locale
     * @return the normalized number
     * @exception ParseException
     *                if the input str is invalid number String
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String normalizeNumber(String str, Locale loc) throws ParseException, IllegalArgumentException {
        assertNotNull(loc, "locale");
        return convertNumber(str, loc, loc);
    }

    /**
     * Parses a DateTime string and returns the normalized string This method is
     * typically for validating and normalizing date strings before being sent
     * into I-Server.
     * 
     * @param str
     *            the String to be parsed
     * @param loc
     *            the target Locale
     * @return the normalized DateTime string
     * @exception ParseException
     *                if the input str is invalid DateTime String
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String normalizeAnyDate(String str, Locale loc) throws ParseException, IllegalArgumentException {
        assertNotNull(loc, "locale");
        return convertAnyDate(str, loc, loc);
    }

    /**
     * Parses a Number string in the given "from Locale obj" and returns the
     * normalized string in English Locale. The output format defined in the
     * format_config.xml is handled.
     * 
     * @param str
     *            the String to be parsed
     * @param fromLocale
     *            the source Locale
     * @return the normalized internal number
     * @exception ParseException
     *                if the input str is invalid number String
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String convertNumber(String str, Locale fromLocale) throws ParseException, IllegalArgumentException {
        assertNotNull(fromLocale, "locale");
        return convertNumber(str, fromLocale, Locale.US);
    }

    /**
     * Parses a Number string in the given "from Locale" and returns the
     * formatted string in the given "to Locale".
     * 
     * @param str
     *            the String to be converted
     * @param fromLocale
     *            the source Locale to be parsed with
     * @param toLocale
     *            the target Locale to format with
     * @return the formatted string
     * @exception ParseException
     *                if the input str is invalid number String
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String convertNumber(String str, Locale fromLocale, Locale toLocale) throws ParseException,
            IllegalArgumentException {
        assertNotNull(fromLocale, "fromLocale");
        assertNotNull(toLocale, "toLocale");
        Number number = parseNumber(str, fromLocale);
        return ((NumberFormat) getTypeFormat(toLocale, TYPE_NUMBER)._outFormat).format(number);
    }

    /**
     * Parses a DateTime string in the given "from Locale obj" and returns the
     * normalized string in English Locale. The output format defined in the
     * format_config.xml is handled.
     * 
     * @param str
     *            the String to be parsed
     * @param fromLocale
     *            the source Locale
     * @return the normalized internal string
     * @exception ParseException
     *                if the input str is invalid DateTime String
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String convertAnyDate(String str, Locale fromLocale) throws ParseException, IllegalArgumentException {
        assertNotNull(fromLocale, "locale");
        return convertAnyDate(str, fromLocale, Locale.US);
    }

    /**
     * Parses a DateTime string in the given "from Locale" and return the
     * formatted string in the given "to Locale".
     * 
     * @param str
     *            the String to be parsed
     * @param fromLocale
     *            the source Locale
     * @param toLocale
     *            the target Locale
     * @return the converted string
     * @exception ParseException
     *                if the input str is invalid DateTime String
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String convertAnyDate(String str, Locale fromLocale, Locale toLocale) throws ParseException,
            IllegalArgumentException {
        assertNotNull(fromLocale, "fromLocale");
        assertNotNull(toLocale, "toLocale");
        // The parsed value is written out in the same type that matched, so a time-only input
        // stays time-only in the target locale.
        for (int i = 0; i < DATE_TYPES.length; i++) {
            try {
                java.util.Date date = (java.util.Date) parseObject(str, fromLocale, DATE_TYPES[i]);
                return formatDate(date, toLocale, DATE_TYPES[i]);
            } catch (ParseException e) {
                // try the next type
            }// try-catch
        }// for

        String[] args = { str };
        throw new ParseException(ErrorMsgLib.getAndFormatString(fromLocale, -2147204974, args),
                0);
    }

    /**
     * Converts a Number custom pattern in the given "from Locale obj" to the
     * one in English Locale obj.
     * 
     * @param pattern
     *            the custom pattern to be converted
     * @param fromLocale
     *            the source Locale
     * @return the converted pattern
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String convertNumberPattern(String pattern, Locale fromLocale) throws IllegalArgumentException {
        assertNotNull(fromLocale, "locale");
        return convertNumberPattern(pattern, fromLocale, Locale.US);
    }

    /**
     * Converts a Number custom pattern in the given "from Locale" to the one in the
     * given "to Locale".
     * 
     * @param pattern
     *            the custom pattern to be converted
     * @param fromLocale
     *            the source Locale
     * @param toLocale
     *            the target Locale
     * @return the converted pattern
     * @throws IllegalArgumentException -
     *             if locale is null
     */
    public static String convertNumberPattern(String pattern, Locale fromLocale, Locale toLocale)
            throws IllegalArgumentException {
        assertNotNull(fromLocale, "fromLocale");
        assertNotNull(toLocale, "toLocale");
        LocaleFormat fromFormat = getLocaleFormat(fromLocale);
        LocaleFormat toFormat = getLocaleFormat(toLocale);
        return convertPattern(pattern, fromFormat._numberFormatChars, toFormat._numberFormatChars);
    }

    /**
     * Returns Set of supported Locale objects.
     * 
     * @return a Locale set
     */
    public static Set getSupportedLocales() {
        // The view is read-only but tracks the live map, so it also shows locales added later by
        // lazy lookup or init.
        return Collections.unmodifiableSet(_localeFormats.keySet());
    }

    /**
     * Parses and validate a string to a big decimal value.
     * 
     * @param str
     *            the String to be parsed
     * @param loc
     *            Locale to be parsed with
     * @return true to represent a valid string, otherwise false.
     */
    public static boolean validateBigDecimal(String str, Locale loc) {
        try {
            parseNumber(str, loc);
            return true;
        } catch (ParseException pe) {
            return false;
        }
    }

    /**
     * Converts a big decimal string from the given Locale to the given Locale.
     * 
     * @param str
     *            string to be converted
     * @param srcLoc
     *            source Locale object
     * @param targetLoc
     *            target Locale object
     * @return the big decimal representation of the string according to the given <code>targetLoc</code>
     * @exception IllegalArgumentException -
     *             if locale is null
     */
    public static String convertBigDecimal(String str, Locale srcLoc, Locale targetLoc) throws IllegalArgumentException {
        assertNotNull(srcLoc, "fromLocale");
        assertNotNull(targetLoc, "toLocale");

        // Uses the JDK number symbols of each locale, not the configured patterns. Only the
        // decimal and grouping characters are swapped, and the string is not checked as a number.
        // When the two separators are each other's mirror ("1.234,5" from "de" to "en"), they are
        // swapped in a single pass.
        DecimalFormat srcDf = (DecimalFormat) NumberFormat.getNumberInstance(srcLoc);
        DecimalFormat targetDf = (DecimalFormat) NumberFormat.getNumberInstance(targetLoc);
        DecimalFormatSymbols srcDfs = srcDf.getDecimalFormatSymbols();
        DecimalFormatSymbols targetDfs = targetDf.getDecimalFormatSymbols();

        char srcDecimalSeparator = srcDfs.getDecimalSeparator();
        char srcGroupSeparator = srcDfs.getGroupingSeparator();
        char targetDecimalSeparator = targetDfs.getDecimalSeparator();
        char targetGroupSeparator = targetDfs.getGroupingSeparator();

        // no conversion needed
        if (srcDecimalSeparator == targetDecimalSeparator && srcGroupSeparator == targetGroupSeparator) {
            return str;
        }

        StringBuffer strBf = new StringBuffer(str.length());
        for (int i = 0, len = str.length(); i < len; i++) {
            char ch = str.charAt(i);
            if (ch == srcDecimalSeparator) {
                strBf.append(targetDecimalSeparator);
            } else if (ch == srcGroupSeparator) {
                strBf.append(targetGroupSeparator);
            } else {
                strBf.append(ch);
            }
        }

        return strBf.toString();
    }

    /**
     * Gets the string representation of a format pattern object.
     * 
     * @param obj - Format object
     * @return a pattern string, or an empty string for other objects
     */
    private static String toPattern(Object obj) {
        // Only SimpleDateFormat and DecimalFormat have a pattern; any other Format yields "".
        if (SimpleDateFormat.class.isInstance(obj)) {
            return ((SimpleDateFormat) obj).toPattern();
        } else if (DecimalFormat.class.isInstance(obj)) {
            return ((DecimalFormat) obj).toPattern();
        }

        return "";
    }

    /**
     * Returns formatting data in an XML format used in the FormatUtils.
     * Example data looks like this:
     * 
     * <pre>
     * &lt;locale language = &quot;en&quot; country = &quot;US&quot;&gt; 
     * &lt;list-separator&gt;;&lt;/list-separator&gt; 
     * &lt;data-type name = &quot;integer&quot;&gt; 
     * ... 
     * &lt;/data-type&gt; 
     * &lt;data-type name = &quot;number&quot;&gt; 
     * ... 
     * &lt;/data-type&gt; 
     * &lt;data-type name = &quot;date&quot;&gt;
     *  &lt;out&gt;MM/dd/yyyy&lt;/out&gt; 
     *  &lt;in&gt;yyyy-MM-dd&lt;/in&gt; 
     *  &lt;display&gt;MM/dd/yyyy&lt;/display&gt; 
     *  &lt;/data-type&gt; 
     *  ... 
     *  &lt;/locale&gt;
     * </pre>
     * 
     * @param locale
     *            the target Locale object.
     * @return a string representing the XML format
     */
    public static String getFormatXML(Locale locale) {
        LocaleFormat locFormat = getLocaleFormat(locale);
        XMLBuilder xml = new XMLBuilder();
        xml.addChild("locale");
        xml.addAttribute("language", locale.getLanguage());
        xml.addAttribute("country", locale.getCountry());

        // add separator formatting
        xml.addChild("list-separator");
        xml.addText(locFormat.getSeparatorFormat());
        xml.closeElement();// list-separator

        // Goes through the types in TYPE_NAMES order, which matches the TYPE_ constants, so index
        // i is the type id.
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            // get pattern for data type <i>
            xml.addChild("data-type");
            xml.addAttribute("name", TYPE_NAMES[i]);
            TypeFormat typeFormat = locFormat.getTypeFormat(i);

            // output format
            xml.addChild("out");
            xml.addText(toPattern(typeFormat._outFormat));
            xml.closeElement(); // out

            // input formats
            List inFormList = typeFormat._inFormats;
            for (int j = 0; j < inFormList.size(); j++) {
                xml.addChild("in");
                xml.addText(toPattern((Format) inFormList.get(j)));
                xml.closeElement(); // in
            }
            // display
            xml.addChild("display");
            xml.addText(toPattern(typeFormat._dispFormat).toString());
            xml.closeElement(); // display
            xml.closeElements("data-type", true);
        }

        xml.closeElements("locale", true);
        return xml.toString();
    }

    /**
     * Parses the user input string and return the formatted string so that it can 
     * be passed into I-Server directly. The i18n issues are handled in this function. 
     * The function should be called for any and all inputs
     * 
     * @param str
     *            the String to be parsed
     * @param type
     *            the column data type id passed by other components.
     * @param loc
     *            Locale to be parsed with
     * 
     * @return the formatted string that can be passed into I-Server
     * 
     * @exception ParseException
     *                if the input str is invalid number String
     * @throws IllegalArgumentException -
     *             if locale is null
     * 
     */
    public static String parseInputForIServer(String str, int type, Locale loc) throws ParseException {
    	String ret = "";
    	switch(type) {
    	// formatted as integers
    	case 1:
    	case 2:
    	case 3:
    	case 21:
    	case 22:
    	case 24:
    	case 34:
    		// parse as number first to detect invalid inputs
    		ret = formatInteger(parseNumber(str, loc).longValue(), loc);
    		break;
    	// formatted as doubles
    	case 4:
    	case 5:
    	case 6:
    	case 7:
    		// Going through double loses precision for big decimals; id 30 keeps the parsed Number
    		// instead.
    		ret = formatNumber(parseNumber(str, loc).doubleValue(), loc);
    		break;
    	// date
    	case 14:
    		// All three date ids accept any date shape through parseAnyDate, and then output only
    		// the part that their id asks for.
    		ret = formatDate(parseAnyDate(str, loc), loc);
    		break;
    	// time
    	case 15:
    		ret = formatTime(parseAnyDate(str, loc), loc);
    		break;
    	// datetime
    	case 16:
    		ret = formatDateTime(parseAnyDate(str, loc), loc);
    		break;
    	// formatted keeping the parsed Number
    	case 30:
    		ret = formatNumber(parseNumber(str, loc), loc);
    		break;
    	// Type ids not listed are passed through unparsed and unvalidated.
    	default:
    		ret = str; // use the input string as is
    		break;
    	}
    	return ret;
    }
    
    // ---------- private methods ----------

    private static void assertNotNull(Object o, String nm) throws IllegalArgumentException {
        if (o == null) throw new IllegalArgumentException("The input parameter " + nm + " cannot be null");
    }

    /**
     * Parsing adds or replaces entries in _localeFormats; it does not remove locales missing from
     * the new file.
     */
    private static void init(InputStream in) throws WebUtilsException {
        try {
            SAXSupport.getInstance().parse(new InputSource(in), new ConfigHandler());
        } catch (Exception e) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "init", "EXCEPTION", e);
            throw new WebUtilsException(e);
        }
    }

    private static String formatDate(java.util.Date value, Locale loc, int type) {
        DateFormat form = (DateFormat) getTypeFormat(loc, type)._outFormat;
        synchronized (form) {
            return form.format(value);
        }
    }

    private static String displayDate(java.util.Date value, Locale loc, int type) {
        DateFormat form = (DateFormat) getTypeFormat(loc, type)._dispFormat;
        synchronized (form) {
            return form.format(value);
        }
    }

    /**
     * Compares against U+00A0, the grouping separator of locales such as French.
     */
    private static boolean isGroupingSeparatorSpace(Locale loc) {
        return LocaleInfo.getInstance(loc).getGroupingSeparator() == nbsp;
    }

    /**
     * Tries every input format of the type in its configured order and returns the first result
     * that consumes the whole string. A partial match (position short of the end) is rejected, so
     * "12abc" does not parse as 12.
     */
    private static Object parseObject(String str, Locale loc, int type) throws ParseException {
        TypeFormat typeFormat = getTypeFormat(loc, type);
        ParsePosition pos = new ParsePosition(0);

        // For numbers, whitespace is stripped entirely in locales whose grouping separator is a
        // no-break space, so "1 234" becomes "1234"; elsewhere only the ends are trimmed. An empty
        // result fails at once with its own message instead of reaching the formats.
        if (type == TYPE_NUMBER || type == TYPE_INTEGER) {
            if (isGroupingSeparatorSpace(loc))
            {
                StringBuffer buf = new StringBuffer();
                for (int i = 0, max = str.length(); i < max; i++) {
                    char c = str.charAt(i);
                    if (Character.isWhitespace(c) == false) {
                        buf.append(c);
                    }
                }
                str = buf.toString();
            } else {
                str = str.trim();
            }

            if (StringUtils.isEmpty(str)) {
                throw new ParseException(ErrorMsgLib.getAndFormatString(loc, -2147204975), 0);
            }
        }

        List inFormList = typeFormat._inFormats;
        Iterator itr = inFormList.iterator();
        while (itr.hasNext()) {
            Format inForm = (Format) itr.next();
            // The shared ParsePosition must be reset before each attempt, or a failed attempt
            // would shift the next one's start.
            pos.setIndex(0);
            Object obj = null;
	    // The Format objects are shared across threads through the static cache and are not thread
	    // safe, so each parse locks the format instance.
	    synchronized(inForm){
	        obj = inForm.parseObject(str, pos);
	    }
            if (obj != null && pos.getIndex() == str.length()) {
                // Date and date-time formats with a year field also pass through the year length
                // check; a format that fails it is skipped, not treated as the final error.
                if (type == TYPE_DATE || type == TYPE_DATETIME) {
                    if (!checkYearLength(str, (SimpleDateFormat) inForm, loc)) continue;
                }
                return obj;
            }// if
        }// while

        // The message id depends on the type; any type not listed keeps the number message.
        int msgId = -2147204973;
        if (type == TYPE_NUMBER) {
            msgId = -2147204973;
        } else if (type == TYPE_INTEGER) {
            msgId = -2147204972;
        } else if (type == TYPE_DATE || type == TYPE_DATETIME) {
            msgId = -2147204974;
        } else if (type == TYPE_TIME) {
            msgId = -2147204971;
        }

        String[] args = { str };
        throw new ParseException(ErrorMsgLib.getAndFormatString(loc, msgId, args), 0);
    }

    /**
     * Maps each pattern character that appears in fromChars to the character at the same index in
     * toChars; other characters are copied unchanged. Both arrays come from LocaleFormat and have
     * the same order, so the index lines up. If a character appears more than once in fromChars,
     * the first match wins.
     */
    private static String convertPattern(String pattern, char[] fromChars, char[] toChars) {
        int len = pattern.length();
        char[] dstChars = new char[len];

        for (int i = 0; i < len; i++) {
            char c = pattern.charAt(i);
            boolean found = false;
            for (int j = 0; j < fromChars.length; j++) {
                if (c == fromChars[j]) {
                    found = true;
                    dstChars[i] = toChars[j];
                    break;
                }
            }

            if (!found) {
                dstChars[i] = c;
            }
        }

        return String.valueOf(dstChars);
    }

    /**
     * Locales not in the configuration are built on first use from JDK defaults and cached. The
     * method is synchronized so two threads cannot build and store different instances for the
     * same locale. The cache is never cleared here, so a later init() only replaces the entries
     * for configured locales.
     */
    private static synchronized LocaleFormat getLocaleFormat(Locale loc) {
        LocaleFormat locFormat = (LocaleFormat) _localeFormats.get(loc);
        if (locFormat == null) {
            locFormat = new LocaleFormat(loc, null);
            locFormat.ensureInit();
            _localeFormats.put(loc, locFormat);
        }
        return locFormat;

    }

    private static TypeFormat getTypeFormat(Locale loc, int type) {
        return getLocaleFormat(loc).getTypeFormat(type);
    }

    /**
     * Builds a format from the locale defaults, then applies the pattern if one is given. Number
     * patterns are applied as localized patterns, so they use the locale's own symbols (for
     * example ',' as the decimal mark in "de").
     */
    static Format getFormatInstance(Locale loc, int type, String pattern) {
        Format form;
        switch (type) {

        // express integer and number with DecimalFormat
        case TYPE_INTEGER:
        case TYPE_NUMBER: {
            DecimalFormat decForm = (DecimalFormat) NumberFormat.getInstance(loc);
            // A null pattern keeps the locale's default DecimalFormat pattern.
            if (pattern != null) decForm.applyLocalizedPattern(fixNumberPattern(loc, pattern));
            // Integer formats drop fractions on output and stop parsing at the decimal separator.
            // Because parseObject requires the whole string to be read, "1.5" then fails as an
            // integer instead of being cut to 1.
            if (type == TYPE_INTEGER) {
                decForm.setMaximumFractionDigits(0);
                decForm.setDecimalSeparatorAlwaysShown(false);
                decForm.setParseIntegerOnly(true);
            } else {
                // parse into BigDecimal so values beyond double precision are kept
                decForm.setParseBigDecimal(true);
            }
            form = (Format) decForm;
        }
            break;
        case TYPE_DATE:
        case TYPE_TIME:
        case TYPE_DATETIME:
            form = getDateFormatInstance(loc, type, pattern, DateFormat.SHORT);
            break;
        default:
            throw new IllegalArgumentException();
        }
        return form;
    }

    /**
     * A display format with an empty pattern uses the SHORT date style and the MEDIUM time style,
     * so the display shows seconds. Any other display format is built the same way as an output or
     * input format.
     */
    static Format getDisplayFormatInstance(Locale loc, int type, String pattern) {
        Format form;
        if (StringUtils.isEmpty(pattern) && (type == TYPE_DATE || type == TYPE_TIME || type == TYPE_DATETIME)) {
            form = getDateFormatInstance(loc, type, pattern, DateFormat.SHORT, DateFormat.MEDIUM);
        } else {
            form = getFormatInstance(loc, type, pattern);
        }
        return form;
    }

    /**
     * In locales whose grouping separator is a no-break space, unquoted spaces in a configured
     * pattern are turned into no-break spaces so the pattern's grouping matches that locale.
     * Characters inside single quotes are left as they are, because they are literal text.
     */
    private static String fixNumberPattern(Locale loc, String pattern) {
        if (!isGroupingSeparatorSpace(loc))
        {
            return pattern;
        }

        // to support grouping separator space reading
        // a whitespace in the pattern means it will be read directly as is
        // so we stub the whitespace to 'nbsp' char
        StringBuffer buf = new StringBuffer();
        boolean inQutoe = false;
        for (int i = 0, max = pattern.length(); i < max; i++) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                inQutoe = !inQutoe;
            } else if (c == ' ' && !inQutoe) {
                c = nbsp;
            }
            buf.append(c);
        }

        return buf.toString();
    }

    /**
     * Uses the same style for the date part and the time part.
     */
    static Format getDateFormatInstance(Locale loc, int type, String pattern, int style) {
        return getDateFormatInstance(loc, type, pattern, style, style);
    }

    /**
     * Every date format is strict (lenient off), so values such as month 13 are rejected rather
     * than rolled into the next year. A given pattern replaces the style pattern and keeps the
     * locale's symbols.
     */
    static Format getDateFormatInstance(Locale loc, int type, String pattern, int dateStyle, int timeStyle) {
        SimpleDateFormat dateForm;
        switch (type) {
        case TYPE_DATE:
            dateForm = (SimpleDateFormat) SimpleDateFormat.getDateInstance(dateStyle, loc);
            break;
        case TYPE_TIME:
            dateForm = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(timeStyle, loc);
            break;
        case TYPE_DATETIME:
            dateForm = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(dateStyle, timeStyle, loc);
            break;
        default:
            throw new IllegalArgumentException();
        }

        dateForm.setLenient(false);
        if (pattern != null) {
            dateForm.applyPattern(pattern);
        }
        return dateForm;
    }


    /**
     * Checks that the year in the parsed string has as many digits as the year field of the pattern.
     */
    private static boolean checkYearLength(String str, SimpleDateFormat format, Locale loc) {
        String pattern = format.toPattern();
        final String patternChars = "GyMdkHmsSEDFwWahKzZ";

        char last = 0;
        boolean inQ = false;
        int count = 0, countDown = 0;
        int strIdx = 0;
        boolean year = false;

        for (int i = 0, max = pattern.length(); i < max; ++i) {
            char c = pattern.charAt(i);

            // A doubled quote ('') is a literal quote and does not toggle the quoted state; a
            // single quote flips it and is not counted as a field character.
            if (c == 0x0027) {
                if (i < max - 1 && pattern.charAt(i + 1) == '\'') {
                    ++i;
                } else {
                    inQ = !inQ;
                    continue;
                }
            }

            // A run of the same unquoted letter lengthens the current field; count stays 0 for
            // literals so they are never counted.
            if (c == last && inQ == false) {
                if (count > 0) ++count;
            } else {
                if (count > 0) {
                    // At the end of a field run, the input is scanned forward to the next pattern
                    // character (usually a separator), and the skipped characters are taken as
                    // that field's width in the input.
                    while (strIdx < str.length() && str.charAt(strIdx) != c) {
                        ++strIdx;
                        ++countDown;
                    }

                    // Only the year field matters; once its width is known the answer is final.
                    if (year) {
                        return countDown == count;
                    }
                }

                count = 0;
                countDown = 0;

                if (!inQ) {
                    int tmpIdx = patternChars.indexOf(c);
                    // indexOf returns 0 for 'G' (era), so era is never treated as a field here;
                    // index 1 is 'y', the year.
                    if (tmpIdx > 0) {
                        count++;

                        if (tmpIdx == 1)
                            year = true;
                    }
                }
            }
            // Literal characters outside a field advance the input position one for one with the
            // pattern.
            if (count == 0) ++strIdx;
            if (strIdx >= str.length())
                break;

            last = c;
        }

        // The year was the last field in the pattern, so its width is the run of digits left in
        // the input.
        if (year) {
            while (strIdx < str.length() && Character.isDigit(str.charAt(strIdx))) {
                ++strIdx;
                ++countDown;
            }

            return countDown == count;
        }

        // Patterns without a year field, or inputs that run out before the year, pass the check.
        return true;
    }

    // ---------- static inner classes ----------

    private static class ConfigHandler extends AbstractHandler {
        private static final String INNER_CLASSNAME = CLASSNAME + "$ConfigHandler";
        Locale _loc;
        LocaleFormat _localeFormat;
        TypeFormat _typeFormat;
        int _type;

        /**
         * Config layout: locale elements sit at depth 2 and data-type and list-separator at depth
         * 3; their in, out and display children sit at depth 4. The language and country
         * attributes form the locale key.
         */
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) {
            try {
                if (depth == 2 && "locale".equals(localName)) {
                    String langCode = attrs.getValue("language");
                    String countryCode = attrs.getValue("country");
                    String expSymbol = attrs.getValue("exponent-symbol");
                    _loc = new Locale(langCode, countryCode);
                    _localeFormat = new LocaleFormat(_loc, expSymbol);

                } else if (depth == 3 && "data-type".equals(localName) && _localeFormat != null) {
                    String type = attrs.getValue("name");
                    // An unknown data-type name leaves _typeFormat unset, so its children are
                    // skipped.
                    _type = -1;
                    for (int j = 0; j < TYPE_NAMES.length; j++) {
                        if (TYPE_NAMES[j].equals(type)) {
                            _type = j;
                            break;
                        }
                    }

                    if (_type >= 0) {
                        _typeFormat = new TypeFormat();
                    }
                }
            } catch (Exception e) {
                Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "doStartElement", "EXCEPTION", e);
            }// catch
        }

        protected void doEndElement(String uri, String localName, String qName) {
            try {
                if (depth == 2 && "locale".equals(localName)) {
                    // Defaults are filled before the locale is published, so readers never see a
                    // partly built LocaleFormat. A locale that appears twice replaces the earlier
                    // entry.
                    _localeFormat.ensureInit();
                    _localeFormats.put(_loc, _localeFormat);
                    _loc = null;
                    _localeFormat = null;

                } else if (depth == 3 && "data-type".equals(localName)) {
                    if (_typeFormat != null && _localeFormat != null) {
                        _localeFormat.setTypeFormat(_type, _typeFormat);
                        _typeFormat = null;
                    }
                } else if (depth == 3 && "list-separator".equals(localName) && getText().length() > 0) {
                    _localeFormat.setSeparatorFormat(getText());
                } else if (depth == 4 && _typeFormat != null) {
                    // An empty element is ignored so the default stays in place; several in
                    // elements add to the list in document order, and that order is the order in
                    // which parsing tries them.
                    if (getText().length() == 0) {
                        return; // ignore the element if it is empty
                    }
                    if ("in".equals(localName)) {
                        Format form = getFormatInstance(_loc, _type, getText());
                        _typeFormat._inFormats.add(form);
                    } else if ("out".equals(localName) && getText().length() > 0) {
                        Format form = getFormatInstance(_loc, _type, getText());
                        _typeFormat._outFormat = form;
                    } else if ("display".equals(localName) && getText().length() > 0) {
                        Format form = getDisplayFormatInstance(_loc, _type, getText());
                        _typeFormat._dispFormat = form;
                    }
                }
            } catch (Exception e) {
                Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "doEndElement", "EXCEPTION", e);
            }// catch
        }
    }

    private static class TypeFormat {
        Format _outFormat;
        List _inFormats = new ArrayList();
        Format _dispFormat;

        TypeFormat() {
            // no op
        }
    }

    private static class LocaleFormat {
        Locale _loc;
        char[] _numberFormatChars;
        TypeFormat[] _typeFormats = new TypeFormat[TYPES_COUNT];
        String _separatorFormat = ",";

        /**
         * Records the locale's pattern symbols in a fixed order (digit, zero, grouping, decimal,
         * percent, per mille, pattern separator, minus, exponent); convertPattern relies on this
         * order being the same for every locale. The exponent symbol can be overridden by the
         * config attribute; only its first character is used.
         */
        LocaleFormat(Locale loc, String expSymbol) {
            _loc = loc;
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(_loc);
            DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
            ResourceBundle rb;
            // These bundles exist only on older JDKs; when neither loads, the exponent symbol
            // stays 'E'.
            try {
                final String l14bundle = "java.text.resources.LocaleElements";
                rb = ResourceBundle.getBundle(l14bundle, _loc);
            } catch (MissingResourceException e) {
                try {
                    rb = ResourceBundle.getBundle("sun.text.resources.LocaleElements", _loc);
                } catch (MissingResourceException t) {
                    rb = null;
                }
            }
            char expDigit = 'E';
            if (rb != null) {
                String symbols[] = rb.getStringArray("NumberElements");
                int index = 7; // position of the exponential symbol in NumberElements
                String expSymbols = symbols[index];
                expDigit = expSymbols.charAt(0);
            }

            if (expSymbol != null) {
                expDigit = expSymbol.charAt(0);
            }

            _numberFormatChars = new char[] { sym.getDigit(),
                    sym.getZeroDigit(),
                    sym.getGroupingSeparator(),
                    sym.getDecimalSeparator(),
                    sym.getPercent(),
                    sym.getPerMill(),
                    sym.getPatternSeparator(),
                    sym.getMinusSign(),
                    expDigit };
        }

        TypeFormat getTypeFormat(int i) {
            return _typeFormats[i];
        }

        void setTypeFormat(int i, TypeFormat form) {
            _typeFormats[i] = form;
        }

        String getSeparatorFormat() {
            return _separatorFormat;
        }

        void setSeparatorFormat(String pattern) {
            _separatorFormat = pattern;
        }

        /**
         * Fills every type the configuration left out from locale defaults. The order of the loop
         * matters: the date-time entry (index 4) is built from the date and time entries, which
         * have already been completed at indexes 2 and 3.
         */
        void ensureInit() {
            for (int i = 0; i < _typeFormats.length; i++) {
                TypeFormat form = _typeFormats[i];
                boolean created = false;
                if (form == null) {
                    form = new TypeFormat();
                    _typeFormats[i] = form;
                }

                if (form._outFormat == null) {
                    created = true;
                    String pattern = null;
                    // With no configured date-time output, the pattern is the date output and the
                    // time output joined by a space, for example "MM/dd/yyyy" + "HH:mm" gives
                    // "MM/dd/yyyy HH:mm".
                    if (i == TYPE_DATETIME) {
                        pattern = buildDateTimePattern(_typeFormats[TYPE_DATE]._outFormat,
                                _typeFormats[TYPE_TIME]._outFormat);
                    }
                    form._outFormat = getFormatInstance(_loc, i, pattern);
                }// if

                if (form._inFormats.size() == 0) {
                    if (i != TYPE_DATETIME) {
                        // A newly built output format is reused as the first input format. A
                        // configured output format is not reused; the default locale format is
                        // used instead.
                        if (created) {
                            form._inFormats.add(form._outFormat);
                        } else {
                            form._inFormats.add(getFormatInstance(_loc, i, null));
                        }
                        // add extra in formats
                        if (i == TYPE_DATE || i == TYPE_TIME) {
                            form._inFormats.add(getDateFormatInstance(_loc, i, null, DateFormat.MEDIUM));
                            form._inFormats.add(getDateFormatInstance(_loc, i, null, DateFormat.LONG));
                        }

                    } else {
                        // Date-time inputs are every pairing of the date inputs with the time
                        // inputs, date formats on the outside: 3 date and 3 time formats give 9
                        // patterns.
                        TypeFormat dateForm = _typeFormats[TYPE_DATE];
                        TypeFormat timeForm = _typeFormats[TYPE_TIME];
                        String pattern = null;
                        for (Iterator itr1 = dateForm._inFormats.iterator(); itr1.hasNext();) {
                            SimpleDateFormat date = (SimpleDateFormat) itr1.next();

                            for (Iterator itr2 = timeForm._inFormats.iterator(); itr2.hasNext();) {
                                SimpleDateFormat time = (SimpleDateFormat) itr2.next();
                                pattern = buildDateTimePattern(date, time);
                                form._inFormats.add(getFormatInstance(_loc, i, pattern));
                            }
                        }
                    }
                }
                if (form._dispFormat == null) {
                    switch (i) {
                    case TYPE_DATE:
                    case TYPE_TIME:
                        form._dispFormat = getDateFormatInstance(_loc, i, null, DateFormat.SHORT, DateFormat.MEDIUM);
                        break;
                    case TYPE_DATETIME:
                        String pattern = buildDateTimePattern(_typeFormats[TYPE_DATE]._dispFormat,
                                _typeFormats[TYPE_TIME]._dispFormat);
                        form._dispFormat = getDateFormatInstance(_loc, i, pattern, DateFormat.SHORT, DateFormat.MEDIUM);
                        break;

                    default:
                        // Number types display with their output format by default; both fields
                        // refer to the same object.
                        form._dispFormat = form._outFormat;
                    }

                }
            }// for
        }// method

        private String buildDateTimePattern(Format dateForm, Format timeForm) {
            String datePattern = ((SimpleDateFormat) dateForm).toPattern();
            String timePattern = ((SimpleDateFormat) timeForm).toPattern();
            return datePattern + " " + timePattern;
        }// method
    }// inner class

}// class
