package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.IntArrayList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerAdmin;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 
 * Collection of common utility methods.
 */
class MonitorUtils {

	/** Classname */
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.MonitorUtils";
	
    /** Date time pattern used when parsing date time strings */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    //------------------------------------------------------------------------------------------
    /**
     * Checks for the validity of the list index.
     *
     * @param index <code>int</code> list index.
     * @param ls a list.
     * @throws IllegalArgumentException if index is negative, or index is not less than size of list or list is <code>null</code>.
     */   
    static void checkListIndex(int index, List ls) 
        throws IllegalArgumentException {
        
        // A null list counts as invalid, so IllegalArgumentException is thrown rather than
        // NullPointerException.
        if (ls != null && index >= 0 && index < ls.size()) {
            return;
        }
        
        IllegalArgumentException iae = new IllegalArgumentException("Invalid index: " + index);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "checkListIndex", "EXCEPTION", iae);
        throw iae;
    }

    /**
     * Checks for the validity of the array index.
     *
     * @param index <code>int</code> array index.
     * @param arr an array. 
     * @throws ArrayIndexOutOfBoundsException if index is negative, or index is not less than size of array.
     */   
    static void checkArrayIndex(int index, Object[] arr)
        throws ArrayIndexOutOfBoundsException {
        
        // Unlike checkListIndex, there is no null check here; a null array throws
        // NullPointerException from arr.length.
        if (index >= 0 && index < arr.length) {
            return;
        }
        
        // The exception is logged at SEVERE before it is thrown, so every failed check leaves a
        // log entry.
        ArrayIndexOutOfBoundsException iae = new ArrayIndexOutOfBoundsException("Invalid index: " + index);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "checkArrayIndex", "EXCEPTION", iae);
        throw iae;
    }
    
    /**
     * Checks for the validity of the int list index.
     *
     * @param index <code>int</code> list index.
     * @param ls an int list. 
     * @throws ArrayIndexOutOfBoundsException if index is negative, or index is not less than size of int list.
     */   
    static void checkIntArrayIndex(int index, IntArrayList ls)
        throws ArrayIndexOutOfBoundsException {
        
        // A null list throws NullPointerException here, not ArrayIndexOutOfBoundsException.
        if (index >= 0 && index < ls.size()) {
            return;
        }
        
        ArrayIndexOutOfBoundsException iae = new ArrayIndexOutOfBoundsException("Invalid index: " + index);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "checkIntArrayIndex", "EXCEPTION", iae);
        throw iae;
    }
    
    /**
     * Checks that the given array is not null nor empty.
     *
     * @param arr an array. 
     * @throws IllegalArgumentException if array is null or array size is 0.
     */   
    static void checkEmptyArray(Object[] arr) 
        throws IllegalArgumentException{
      
        if (arr == null || arr.length == 0) {
            IllegalArgumentException iae = new IllegalArgumentException("Null or empty array object.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "checkEmptyArray", "EXCEPTION", iae);
            throw iae;
        }
    }

    /**
     * Parses a date time string to a date time object.
     *
     * @param s date time string.
     * @return the date time, or <code>null</code> if the string is empty.
     * @throws ParseException if date time string cannot be parsed to a valid 
     * date time object.
     */   
    static Date parseDateTime(String s) 
        throws ParseException {
        // An empty or null string returns null instead of throwing, so callers must handle a null
        // date.
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe and
        // this method is static. Example: "2020-01-02 03:04:05" is read as 03:04:05 GMT.
        DateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN);

        // The string representation of the time is in the GMT format.
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            return dateTimeFormat.parse(s);
        } catch (ParseException e) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "parseDateTime", "EXCEPTION", e);
            // The exception is rethrown after logging so the caller still sees the parse failure.
            throw e;
        }
    }    
  
    /**
     * Gets the IDSSXMLServerAdmin class object.
     *
     * @return IDSSXMLServerAdmin.
     */
    static IDSSXMLServerAdmin getServerAdmin() {
        return DSSXMLClassFactory.getServerSessionInstance().getServerAdmin();
    }
    
    /**
     * Checks whether the object is null. If null, throws IllegalArgumentException.
     *
     * @param obj object to be checked.
     * @param msg message used for the IllegalArgumentException.
     * @throws IllegalArgumentException if the obj is <code>null</code>.
     */
    static void checkNullObject(Object obj, String msg) 
        throws IllegalArgumentException {
        if (obj == null) {
            IllegalArgumentException e = new IllegalArgumentException(msg);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "checkNullObject", "EXCEPTION", e);
            throw e;
        }
    }
}
