package com.ralrerix.web.app;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRUncheckedException;

import java.util.Locale;

/**
 *  This is the Web apps toolkit level exception class for use with
 *  runtime exceptions rather than declared checked exceptions.
 *  Use the WebAppException instead where declared checked exceptions
 *  are desired.
 *  @see WebAppException for more details.
 *
 */
public class WebAppRuntimeException extends MSTRUncheckedException
{

	/**
	 * Keep this fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	
	/*
	 * 	I18N support
	 */
	public WebAppRuntimeException(LocalizableMessage msg)
	{
		// Localizable forms: the text is resolved from the message id, arguments and locale rather
		// than passed in ready-made.
		super(msg);
	}
	
	/*
	 * 	I18N support
	 */
	public WebAppRuntimeException(LocalizableMessage msg, Throwable cause)
	{
		super(msg, cause);
	}
	
    /*
	 * 	I18N support
	 */
	public WebAppRuntimeException(int msg_id, Object[] variablesToFormat, Locale locale)
	{
		// msg_id selects the message, and variablesToFormat fill its placeholders for the given
		// locale.
		super(msg_id, variablesToFormat, locale);
	}
	
	/*
	 * 	I18N support
	 */
	public WebAppRuntimeException(int msg_id, Object[] variablesToFormat, Throwable cause, Locale locale)
	{
		super(msg_id, variablesToFormat, cause, locale);
	}
	
    /**
     *  Default, no-arg constructor.
     */
    public WebAppRuntimeException()
    {
        super();
    }

    /**
     * Constructor
     *
     * @param errorNumber Internal error number, specific to Web applications
     *                    only.
     */
    public WebAppRuntimeException( int errorNumber )
    {
        super(errorNumber);
    }

    /**
     * Constructor
     *
     * @param errMessage String of error message describing the precise problem
     */
    public WebAppRuntimeException(String errMessage)
    {
        super(errMessage);
    }

    /**
     * Constructor
     *
     * @param wrapped Exception we'll toss around internally, hiding its details
     */
    public WebAppRuntimeException(Exception wrapped)
    {
        super(wrapped);
    }


    /**
     * Constructor
     *
     * @param errMessage String of error message describing the precise problem
     * @param errorNumber Internal error number, specific to Web applications
     *                    only.
     */
    public WebAppRuntimeException(String errMessage, int errorNumber)
    {
        super(errMessage, errorNumber);
    }

    /**
     * Constructor
     *
     * @param errMessage String of error message describing the precise problem
     * @param errAny Exception we'll toss around internally, hiding its details
     */
    public WebAppRuntimeException(String errMessage, Exception errAny)
    {
        // uses error number 0
        super( errMessage, 0, errAny );
    }

    /**
     * Constructor
     *
     * @param errorNumber Internal error number, specific to Web applications
     *                    only.
     * @param errAny Exception we'll toss around internally, hiding its details
     */
    public WebAppRuntimeException(int errorNumber, Exception errAny)
    {
        // errAny must not be null, because its message becomes this exception's message.
        super(errAny.getMessage(), errorNumber, errAny);
    }

    /**
     * Constructor
     *
     * @param errMessage String of error message describing the precise problem
     * @param errorNumber Internal error number, specific to Web applications
     *                    only.
     * @param errAny Exception we'll toss around internally, hiding its details
     */
    public WebAppRuntimeException(String errMessage, int errorNumber, Exception errAny)
    {
        super(errMessage, errorNumber, errAny);
    }
    
    public Exception getWrappedException() {
        // The cast fails if the cause is a Throwable that is not an Exception, such as one set by
        // the LocalizableMessage constructors.
        return (Exception) getCause();
    }
}
