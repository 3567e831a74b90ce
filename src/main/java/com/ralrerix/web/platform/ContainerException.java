/*
 * An unchecked exception for container failures. Each constructor passes its arguments straight to
 * MSTRUncheckedException, so it can carry a plain string, a LocalizableMessage, or an int with an
 * optional argument array, cause and locale.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRUncheckedException;

import java.util.Locale;

public class ContainerException extends MSTRUncheckedException
{

    public ContainerException(LocalizableMessage localizablemessage)
    {
        super(localizablemessage);
    }

    public ContainerException(LocalizableMessage localizablemessage, Throwable throwable)
    {
        super(localizablemessage, throwable);
    }

    public ContainerException(int i, Object aobj[], Locale locale)
    {
        super(i, aobj, locale);
    }

    public ContainerException(int i, Object aobj[], Throwable throwable, Locale locale)
    {
        super(i, aobj, throwable, locale);
    }

    /**
     * With no arguments, the message and cause are left to the superclass defaults.
     */
    public ContainerException()
    {
    }

    public ContainerException(String s)
    {
        super(s);
    }

    public ContainerException(int i)
    {
        super(i);
    }

    public ContainerException(String s, int i)
    {
        super(s, i);
    }
}
