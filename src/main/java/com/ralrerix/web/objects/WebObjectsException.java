package com.ralrerix.web.objects;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

/**
 *      This class represents any and all exceptions thrown by the Object Model.
 */
public final class WebObjectsException extends MSTRCheckedException
{
	
	/**
	 * Creates a new WebObjectsException with <code>msg</code> as the detailMessage.
	 *
	 * @param msg What happened
	 */
	WebObjectsException(String msg) {
		// Only code in this package can create an exception from a plain message.
		super(msg);
	}
	

	/**
	 * Creates a new WebObjectsException based on the given localizable message.
	 * @param lm
	 */
	public WebObjectsException(LocalizableMessage lm)
	{
		// The message is kept in localizable form, so its text can be rendered for the caller's
		// locale.
		super(lm);
	}

	/**
	 * Creates a new WebObjectsException based on the given localizable message
	 * and cause.
	 * @param lm
	 * @param cause
	 */
	public WebObjectsException(LocalizableMessage lm, Throwable cause)
	{
		super(lm, cause);
	}

	
    /**
     * Creates a new WebObjectsException with <code>msg</code> as the detailMessage
     * and <code>msgID</code> as the messageID.
     *
     * @param msg What happened
     * @param msgID Message ID
     */
    WebObjectsException(String msg, int msgID) {
        // Pairs the message text with a numeric message ID so callers can tell errors apart.
        super(msg, msgID);
    }
	 	
    /**
	 * Creates a new WebObjectsException with <code>cause</code> as the cause
	 * @param cause
	 */
	public WebObjectsException(Throwable cause) {
		// Used to wrap lower-level exceptions, such as server API errors, while keeping the
		// original as the cause.
		super(cause);
	}
	

    /**
     * Used inside the package when there is nothing to put in a message.
     */
    WebObjectsException() {
        super();
    }

    /**
     * @param msgID
     * @param msgParameters
     * @param msgLocale
     */
    public WebObjectsException(int msgID, Object[] msgParameters, Locale msgLocale) {
        // Builds the message from an ID, its parameters and a locale.
        super(msgID, msgParameters, msgLocale);
    }

    /**
     * @param messageID
     * @param messageParameters
     * @param cause
     * @param messageLocale
     */
    public WebObjectsException(
        int messageID,
        Object[] messageParameters,
        Throwable cause,
        Locale messageLocale) {
        // Same as the form above, but also keeps the underlying cause.
        super(messageID, messageParameters, cause, messageLocale);
    }
}
