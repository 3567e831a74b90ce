/*
 * Holds either literal text or an error code with optional parameters, and turns it into a string
 * for a locale. Literal text always wins over the code. Otherwise the code is looked up through
 * ErrorMsgLib, with the parameters rendered to strings first. A failed lookup falls back to the
 * code's digits, and having no code gives an empty string.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.localization.ErrorMsgLib;

import java.util.Locale;

/**
 * Implementation of the {@link LocalizableMessage} interface that provides
 * message resolution using an error code and parameters through
 * {@link ErrorMsgLib}.
 */
public class MSTRMessage implements LocalizableMessage
{

    /**
     * Starts as the JVM default; the public constructor replaces it only with a non-null locale.
     */
    private Locale defaultLocale = Locale.getDefault();

    private Integer code;

    private String message;

    private Object[] params;

    MSTRMessage(String message)
    {
        this.message = message;
    }

    MSTRMessage(String message, int code)
    {
        this.message = message;
        this.code = IntegerPool.get(code);
    }

    public MSTRMessage(int code, Object[] params, Locale defaultLocale)
    {
        this.code = IntegerPool.get(code);
        this.params = params;
        if (defaultLocale != null)
        {
            this.defaultLocale = defaultLocale;
        }
    }

    public String getMessage()
    {
        return getMessage(null);
    }

    public String getMessage(Locale locale)
    {
        // Text given at construction is returned unchanged, whatever locale is passed.
        if (message != null)
        {
            return message;
        }
        
        // A null locale, which is what getMessage() passes, selects the stored default.
        if(locale == null) {
            locale = defaultLocale;
        }
        
        String[] paramStrings;

        // A null array uses the code-only lookup; an empty array still takes the parameter path,
        // with zero strings.
        if (params == null)
        {
            return getAndFormatString(locale);
        }
        else
        {
            paramStrings = new String[params.length];
            for (int i = 0; i < params.length; i++)
            {
                if (params[i] == null)
                {
                    // Null parameters become empty strings, so the formatting step never sees
                    // null.
                    paramStrings[i] = "";
                }
                else if (params[i] instanceof LocalizableMessage)
                {
                    // Nested messages are resolved in the same locale, so a coded parameter is
                    // translated along with its outer message.
                    paramStrings[i] =
                        ((LocalizableMessage) params[i]).getMessage(locale);
                }
                else
                {
                    paramStrings[i] = params[i].toString();
                }
            }
        }

        return getAndFormatString(locale, paramStrings);
    }

    private String getAndFormatString(Locale locale)
    {
        if (code != null)
        {
            try
            {
                return ErrorMsgLib.getAndFormatString(locale, code.intValue());
            }
            catch (Exception e)
            {
                // Any lookup exception falls back to the code as decimal text, for example code
                // 1234 gives "1234".
                return String.valueOf(code);
            }
        }
        else
        {
            // Reached only when the message was built with null text and no code.
            return "";
        }

    }

    private String getAndFormatString(Locale locale, String[] paramStrings)
    {
        if (code != null)
        {
            try
            {
                return ErrorMsgLib.getAndFormatString(locale, code.intValue(),
                    paramStrings);
            }
            catch (Exception e)
            {
                return String.valueOf(code);
            }
        }
        else
        {
            return "";
        }
    }

    public int getErrorCode()
    {
        // Messages built from text alone report 0.
        return (code != null) ? code : 0;
    }

    public Locale getDefaultLocale()
    {
        return defaultLocale;
    }

    public void setDefaultLocale(Locale defaultLocale)
    {
        this.defaultLocale = defaultLocale;
    }
}
