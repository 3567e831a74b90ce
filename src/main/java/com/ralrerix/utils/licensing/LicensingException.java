/*
 * Checked exception for licensing failures. Its constructors pass a message, a numeric inner
 * message ID and a cause straight to MSTRCheckedException in the combinations shown. All
 * constructors are package-private, so only this package can create it.
 */
package com.ralrerix.utils.licensing;

import com.ralrerix.utils.MSTRCheckedException;

public class LicensingException extends MSTRCheckedException
{
    LicensingException() { }

    LicensingException(String message)
    {
        super(message);
    }

    LicensingException(int innerMessageID)
    {
        super(innerMessageID);
    }

    LicensingException(String message, int innerMessageID)
    {
        super(message, innerMessageID);
    }

    LicensingException(String message, int innerMessageID, Throwable innerException)
    {
        super(message, innerMessageID, innerException);
    }

    LicensingException(Throwable innerException)
    {
        super(innerException);
    }

}
