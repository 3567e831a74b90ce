package com.ralrerix.utils;

import java.util.Locale;

/**
 * Implementation of the {@link LocalizableException} interface that extends the
 * {@link RuntimeException} exception class.
 * <p>
 * Note: Please use the {@link MSTRCheckedException}, unless you have to throw a
 * runtime exception.
 */
public class MSTRUncheckedException extends RuntimeException implements
    LocalizableException
{

    private static final long serialVersionUID = 1L;

    /**
     * Self-reference means no cause, so getCause maps this value back to null.
     */
    private Throwable embedded = this;

    private boolean dummyMessage;

    private LocalizableMessage message;

    public MSTRUncheckedException(LocalizableMessage message)
    {
        this.message = message;
    }

    public MSTRUncheckedException(LocalizableMessage message, Throwable cause)
    {
        this.message = message;
        this.embedded = cause;
    }

    public MSTRUncheckedException(int code, Object[] params,
        Locale defaultLocale)
    {
        this.message = new MSTRMessage(code, params, defaultLocale);
    }

    public MSTRUncheckedException(int code, Object[] params, Throwable cause,
        Locale defaultLocale)
    {
        this.message = new MSTRMessage(code, params, defaultLocale);
        this.embedded = cause;
    }

    public MSTRUncheckedException()
    {
        // The dummy flag lets getLocalizableMessage delegate to the cause once one is set later
        // through setCause.
        createDummyMessage("");
    }

    public MSTRUncheckedException(String message)
    {
        this.message = new MSTRMessage(message);
    }

    public MSTRUncheckedException(int code)
    {
        this.message = new MSTRMessage(null, code);
    }

    public MSTRUncheckedException(String message, int code)
    {
        this.message = new MSTRMessage(message, code);
    }

    public MSTRUncheckedException(String message, int code, Throwable cause)
    {
        this.message = new MSTRMessage(message, code);
        this.embedded = cause;
    }

    public MSTRUncheckedException(Throwable cause)
    {
        this.embedded = cause;
        // The message copies the cause's message at construction, but getLocalizableMessage
        // prefers the live cause while the dummy flag is set.
        createDummyMessage((cause == null) ? "" : cause.getMessage());
    }

    private void createDummyMessage(String dummy)
    {
        this.message = new MSTRMessage(dummy);
        dummyMessage = true;
    }

    /**
     * Note: This is the error code embedded in the {@link LocalizableMessage}
     * returned by the {@link #getLocalizableMessage()} method.
     */
    public int getErrorCode()
    {
        return getLocalizableMessage().getErrorCode();
    }

    /**
     * This method calls {@link #getMessage(Locale)} with the default
     * {@link Locale} set during object construction.
     */
    public String getMessage()
    {
        return getMessage(null);
    }

    /**
     * Uses {@link #getLocalizableMessage()} to get the error message.
     * <p>
     * Note: If this exception was created without an explicit message but
     * with an embedded exception, {@link #getMessage(Locale)} will return the
     * embedded exception's locale-dependent message, which in turn might be
     * obtained by the same 'lazy' method.
     */
    public String getMessage(Locale locale)
    {
        return getLocalizableMessage().getMessage(locale);
    }

    public Throwable getCause()
    {
        return (embedded == this) ? null : embedded;
    }

    public Throwable getRootCause()
    {
        return MSTRCheckedException.getRootCause(this);
    }

    public void setCause(Throwable cause)
    {
        this.embedded = cause;
    }

    public LocalizableMessage getLocalizableMessage()
    {
        Throwable cause = getCause();
        // A dummy message delegates to the cause. A localizable cause hands over its own message
        // object, so the locale is resolved lazily through the chain.
        if (dummyMessage && cause != null)
        {
            if (cause instanceof LocalizableException)
            {
                return ((LocalizableException) cause).getLocalizableMessage();
            }
            return new MSTRMessage(cause.getMessage());
        }

        return this.message;
    }

    public Locale getDefaultLocale()
    {
        return getLocalizableMessage().getDefaultLocale();
    }

    public void setDefaultLocale(Locale defaultLocale)
    {
        // This updates the stored message even when it is a dummy, whereas getDefaultLocale may
        // read from the cause's message instead.
        message.setDefaultLocale(defaultLocale);

        // also for cause/embedded, if it's a message carrier
        Throwable cause = getCause();
        if (cause != null && cause instanceof LocalizableException)
        {
            ((LocalizableException) cause).setDefaultLocale(defaultLocale);
        }
    }
}
