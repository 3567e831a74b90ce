/*
 * Lock query bits: apart from Reserved at 0, each is a different power of two, so they combine
 * with OR, e.g. State | Owner = 1 | 8 = 9.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLLockQuery {
    public final static int DssXMLLockQueryReserved   = 0;
    public final static int DssXmlLLockQueryState     = 1;
    public final static int DssXmlLockQueryGovernor   = 2;
    public final static int DssXmlLockQueryTime       = 4;
    public final static int DssXmlLockQueryOwner      = 8;
    public final static int DssXmlLockQueryComment    = 16;
    public final static int DssXmlLockQueryMachine    = 32;
}
