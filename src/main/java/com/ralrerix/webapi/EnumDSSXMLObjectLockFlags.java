/*
 * Object lock flag bits 2 and 4, which can be OR'ed together to give 6; zero is reserved.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLObjectLockFlags
{
    public static final int DssXmlObjectLockReserved               = 0;
    public static final int DssXmlObjectLockConstituents           = 2;
    public static final int DssXmlObjectLockPermanent              = 4;
}
