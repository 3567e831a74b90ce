/*
 * Outer join type codes 1 to 3 for default, equi and outer, with zero reserved. They are plain
 * codes, not bits, since 3 equals 1 | 2.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLOuterJoinTypes
{
    public static final int DssXmlOuterJoinTypeReserved    = 0;
    public static final int DssXmlOuterJoinTypeDefault       = 1;
    public static final int DssXmlOuterJoinTypeEqui     = 2;
    public static final int DssXmlOuterJoinTypeOuter    = 3;
}
