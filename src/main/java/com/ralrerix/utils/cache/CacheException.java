package com.ralrerix.utils.cache;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

/**
 * General exception class related to Cache module
 */

public class CacheException extends MSTRCheckedException
{

	/**
	 * Default constructor without paramter
	 */
	public CacheException()
	{
		// The localized-message constructors below hand their arguments to MSTRCheckedException
		// unchanged.
		super();
	}

	/**
	 * Constructor that takes a String parameter
	 * @param msg Message text 
	 */
	public CacheException(String msg)
	{
		super(msg);
	}

	/**
	 * Constructor that takes another Throwable object parameter
	 * @param thr object that has been thrown and needs to be wrapped.
	 */
	public CacheException(Throwable thr)
	{
		super(thr);
	}

	/**
	 * Constructor that takes a String and another Throwable object parameters
	 * @param msg Message text 
	 * @param thr object that has been thrown and needs to be wrapped.
	 */
	public CacheException(String msg, Throwable thr)
	{
		// This passes 0 as the code argument to the superclass constructor.
		super(msg,0,thr);
	}   

    public CacheException(int code, Object[] params, Locale locale) {
        super(code, params, locale);
    }

    public CacheException(int code, Object[] params, Throwable cause, Locale locale) {
        super(code, params, cause, locale);
    }
    
    public CacheException(LocalizableMessage message) {
        super(message);
    }
    
    public CacheException(LocalizableMessage message, Throwable cause) {
        super(message, cause);
    }
    
    
}
