/*
 * Tri-state parent-first ordering setting, with default, true and false as 1 to 3; zero is
 * reserved rather than meaning false.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLOrderParentFirst
{
    public static final int   DssXmlOrderParentFirstReserved    = 0;
    public static final int   DssXmlOrderParentFirstDefault     = 1;
    public static final int   DssXmlOrderParentFirstTrue        = 2;
    public static final int   DssXmlOrderParentFirstFalse       = 3;
}
