/*
 * Object lock command codes 1 to 3 for lock, unlock and query, with zero reserved. They are
 * exclusive codes, not bits, since 3 equals 1 | 2.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLObjectLockCommands
{
    public static final int DssXmlLockReserved                      = 0;
    public static final int DssXmlLockObject                        = 1;
    public static final int DssXmlUnlockObject                      = 2;
    public static final int DssXmlQueryObjectLock                   = 3;
}
