package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * This class provides a set of methods used for value validations.
 *
 * @exclude
 */
public class ValidationHelper {

    /**
     * Fully qualified name passed to the logger's entering and exiting calls.
     */
    private static final String CLASS_NAME = "com.ralrerix.utils.ValidationHelper";

    /**
     * Checks if the input value is valid Integer.
     *
     * @param sValue - input value.
     *
     * @return        the boolean result: TRUE if the value is the valid Integer.
     */
    public static boolean isValidInt (String sValue) {

        final String METHOD_NAME = "isValidInt";

        // Logging is guarded so the argument array is only built when FINE is enabled.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] {sValue});
        }

        try {
            // Null and empty input are rejected here, before they reach the parser.
            if (sValue == null || sValue.length() == 0) {
                return false;
            }

            // The parsed value is discarded; only whether parsing throws matters.
            getValidInt(sValue);

            return true;

        } catch (ParseException e) {

            return false;
        } finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(true));
            }
        }

    }

    /**
     * Returns valid Integer object.
     *
     * @param sValue - input value.
     *
     * @return       the Integer object.
     */
    public static Number getValidInt (String sValue) throws ParseException, IllegalArgumentException {

        // Parses with the JVM default locale, so grouping and sign symbols follow that locale
        // rather than one chosen by the caller.
        return FormatUtils.parseInteger(sValue, Locale.getDefault());

    }

    /**
     * Checks if the input value is valid Integer and fits in range [nMinValue, nMaxValue].
     *
     * @param sValue - input value.
     *
     * @return        the boolean result: TRUE if the value is the valid Integer.
     */
    public static boolean isValidInt (String sValue, int nMinValue, int nMaxValue) {

        final String METHOD_NAME = "isValidInt";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { sValue, String.valueOf(nMinValue), String.valueOf(nMaxValue) });
        }

        try {
            if (sValue == null || sValue.length() == 0) {
                return false;
            }

            Number iValue = getValidInt(sValue);

            if (iValue == null) {
                return false;
            }

            // The value is narrowed to int before the bounds are compared.
            int nValue = iValue.intValue();

            // Both bounds are inclusive: with range [1, 10], "1" and "10" pass and "11" fails.
            if (nValue < nMinValue || nValue > nMaxValue) {
                return false;
            }

            return true;

        } catch (ParseException e) {

            return false;
        } finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(true));
            }
        }

    }

    /**
     * Checks if the input value is valid real number.
     *
     * @param sValue - input value.
     * @param locale - the locale for input value formatting.
     *
     * @return        the boolean result: TRUE if the value is valid real number.
     */
    public static boolean isValidReal (String sValue, Locale locale) {

        final String METHOD_NAME = "isValidReal";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] {sValue, locale});
        }

        try {
            if (sValue == null || sValue.length() == 0) {
                return false;
            }

            // A null locale falls back to the JVM default rather than failing.
            if (locale == null) {
                locale = Locale.getDefault();
            }

            // Only success or ParseException matters; the parsed number is not kept.
            getValidReal(sValue, locale);

            return true;

        } catch (ParseException e) {

            return false;
        } finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(true));
            }
        }

    }

    /**
     * Returns valid real number object.
     *
     * @param sValue - input value.
     * @param locale - the locale for input value formatting.
     *
     * @return        the real number object
     */
    public static Number getValidReal (String sValue, Locale locale) throws ParseException, IllegalArgumentException {

        // Unlike getValidInt, the caller chooses the locale here.
        return FormatUtils.parseNumber(sValue, locale);

    }

    /**
     * Checks if the input value is valid real number and fits in range [dMinValue, dMaxValue].
     *
     * @param sValue   - input value.
     * @param locale   - the locale for input value formatting.
     * @param dMinValue- min. possible value.
     * @param dMaxValue- max. possible value.
     *
     * @return        the boolean result: TRUE if the value is a valid number.
     */
    public static boolean isValidReal (String sValue, Locale locale, double dMinValue, double dMaxValue) {

        final String METHOD_NAME = "isValidReal";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { sValue, locale, String.valueOf(dMinValue),
                                                                                                String.valueOf(dMaxValue) });
        }

        try {
            if (sValue == null || sValue.length() == 0) {
                return false;
            }

            if (locale == null) {
                locale = Locale.getDefault();
            }

            Number value = getValidReal(sValue, locale);

            // Both bounds are inclusive and are compared as doubles; a null parse result counts as
            // invalid.
            if (value == null || value.doubleValue() < dMinValue || value.doubleValue() > dMaxValue) {
                return false;
            }

            return true;

        } catch (ParseException e) {

            return false;
        } finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(true));
            }
        }

    }

    /**
     * Checks if the input value is valid date.
     *
     * @param sValue - input value.
     * @param locale - the locale for input value formatting.
     *
     * @return        the boolean result: TRUE if the value is the valid date
     */
    public static boolean isValidDate (String sValue, Locale locale) {

        final String METHOD_NAME = "isValidDate";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] {sValue, locale});
        }

        try {
            if (sValue == null || sValue.length() == 0) {
                return false;
            }

            if (locale == null) {
                locale = Locale.getDefault();
            }

            // Accepts any date form the parser supports, unlike the range overload below, which
            // uses parseDate.
            FormatUtils.parseAnyDate(sValue, locale);

            return true;

        } catch (ParseException e) {

            return false;
        } finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(true));
            }
        }

    }

    /**
     * Checks if the input value is a valid date which includes the range of [minDate, maxDate].
     *
     * @param sValue - input value.
     * @param locale - the locale for input value formatting.
     *
     * @return        the boolean result: TRUE if the value is a valid date
     */
    public static boolean isValidDate (String sValue, Locale locale, Date minDate, Date maxDate) {

        final String METHOD_NAME = "isValidDate";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { sValue, locale, minDate, maxDate });
        }

        try {
            if (sValue == null || sValue.length() == 0) {
                return false;
            }

            if (locale == null) {
                locale = Locale.getDefault();
            }

            // Parsed with parseDate, which may accept fewer forms than parseAnyDate in the
            // single-argument overload.
            Date value = FormatUtils.parseDate(sValue, locale);

            // The bounds are inclusive: a value equal to minDate or maxDate passes, because before
            // and after are strict.
            if (value == null || value.before(minDate) || value.after(maxDate)) {
                return false;
            }

            return true;

        } catch (ParseException e) {

            return false;
        } finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(true));
            }
        }

    }

    /**
     * Simple string validation.
     *
     * This method won't check for illegal characters, it assume it is Ok inside of it, it is agreement between
     * produces of this data.
     *
     * @param sValue - String to validate.
     */
    public static boolean isNonEmptyString (String sValue) {

        final String METHOD_NAME = "isNonEmptyString";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] {sValue});
        }

        // This method does not use try/finally, so each return logs its own exit.
        if (sValue == null) {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(false));
            }

            return false;
        }

        // string is not null
        boolean bRet = (sValue.trim().length() > 0);

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(bRet));
        }

        return bRet;
    }

    /**
     * Returns false for null or empty input. A dataType not listed in the switch always returns
     * true without parsing, so a new type code must be added here to be checked.
     */
    public static boolean validateValueDataType (String value, int dataType, Locale locale) {

        // The empty check comes first, so an empty value fails even for data types that are not
        // parsed.
        if ((value == null) || (value.length() == 0)) {
            return false;
        }

        if (locale == null) {
            locale = Locale.getDefault();
        }

        switch (dataType) {
            // integer data types
            case 1:
            case 21:
            case 22:
            case 34:
                try {
                    FormatUtils.parseInteger(value, locale);
                    // parse succeeded
                } catch (ParseException e) {
                    return false;
                }
                break;

            // real number data types
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                try {
                    FormatUtils.parseNumber(value, locale);
                    // parse succeeded
                } catch (ParseException e) {
                    return false;
                }
                break;

            // date and time data types
            case 14:
            case 15:
            case 16:
                try {
                    FormatUtils.parseAnyDate(value, locale);
                    // parse succeeded
                } catch (ParseException e) {
                    return false;
                }
                break;
        }

        return true;
    }

    /**
     * Unifies Boolean settings.
     * @param sValue the value to interpret
     * @param defVal the value returned when sValue is null or empty
     * @return true if sValue equals "true" ignoring case, otherwise false; defVal if sValue is null or empty
     */
    public static boolean fixBoolean (String sValue, boolean defVal) {

        boolean iRet = defVal;
        if (sValue != null && sValue.length() > 0) {

            // Any non-empty value other than "true" in some letter case gives false, not defVal;
            // "yes" gives false.
            iRet = sValue.equalsIgnoreCase("true");
        }
        return iRet;
    }

    /**
     * Returns defVal when sValue is null, empty, or fails the default-locale integer parse in
     * isValidInt; otherwise Integer.parseInt converts it, falling back to defVal if it cannot.
     */
    public static int fixInt (String sValue, int defVal) {
        int iRet = defVal;
        if (isValidInt(sValue)) {
            try {
                iRet = Integer.parseInt(sValue);
            } catch (NumberFormatException e) {
                iRet = defVal;
            }
        }
        return iRet;
    }

}
