package com.ralrerix.web.app;

import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.objects.WebObjectsException;

/**
 *  This is the Web toolkit level exception class, which
 *  is to say, it is the base exception class to use when
 *  developing web pages with this toolkit.
 *
 *  It can contain an exception and/or an error code/number.
 */
public class WebAppException extends WebException
{

	/**
	 * Keep this fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
     *  Default, no-arg constructor.
     */
    public WebAppException()
    {
        super();
    }

    /**
     * Constructor
     *
     * @param errorNumber Internal error number, specific to Web applications
     *                    only.
     */
    public WebAppException( int errorNumber )
    {
        super(errorNumber);
    }

    /**
     * Constructor
     *
     * @param errMessage String of error message describing the precise problem
     */
    public WebAppException(String errMessage)
    {
        super(errMessage);
    }

    /**
     * Constructor
     *
     * @param wrapped Exception we'll toss around internally, hiding its details
     */
    public WebAppException(Exception wrapped)
    {
        // General Exception overload; the WebObjectsException and WebException forms below are
        // chosen instead when the static type matches.
        super(wrapped);
    }

    /**
     * Constructor
     *
     * @param errObj Exception we'll toss around internally, hiding its details
     */
    public WebAppException(WebObjectsException errObj)
    {
        // The static argument type selects this overload over the Exception one, so WebException
        // handles this type separately.
        super(errObj);
    }

    /**
     * Constructor
     *
     * @param errAny Exception we'll toss around internally, hiding its details
     */
    public WebAppException(WebException errAny)
    {
        super(errAny);
    }


    /**
     * Constructor
     *
     * @param errMessage String of error message describing the precise problem
     * @param errorNumber Internal error number, specific to Web applications
     *                    only.
     */
    public WebAppException(String errMessage, int errorNumber)
    {
        super(errMessage, errorNumber);
    }

    /**
     * Constructor
     *
     * @param errMessage String of error message describing the precise problem
     * @param errAny Exception we'll toss around internally, hiding its details
     */
    public WebAppException(String errMessage, Exception errAny)
    {
        // Message and cause are passed separately, so the message need not come from the cause.
        super(errMessage, errAny);
    }

    /**
     * Constructor
     *
     * @param errorNumber Internal error number, specific to Web applications
     *                    only.
     * @param errAny Exception we'll toss around internally, hiding its details
     */
    public WebAppException(int errorNumber, Exception errAny)
    {
        // The base class decides which message is used when only a number and a cause are given.
        super(errorNumber, errAny);
    }

    /**
     * Constructor
     *
     * @param errMessage String of error message describing the precise problem
     * @param errorNumber Internal error number, specific to Web applications
     *                    only.
     * @param errAny Exception we'll toss around internally, hiding its details
     */
    public WebAppException(String errMessage, int errorNumber, Exception errAny)
    {
        super(errMessage, errorNumber, errAny);
    }


}
