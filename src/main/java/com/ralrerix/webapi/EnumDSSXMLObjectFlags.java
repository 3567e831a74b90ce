package com.ralrerix.webapi;

/**
 * These flags are single bits that are ORed together to choose which parts of an object to fetch
 * or how to treat it. Bits 0 through 6 select object data, and bits 8 through 14 select the same
 * data for dependents.
 */
public interface EnumDSSXMLObjectFlags
{
    /**
     * Bit 0. Each flag in this group has exactly one bit set, so the flags combine with OR without
     * overlap.
     */
    public static final int DssXmlObjectDefn                          = 1;
    public static final int DssXmlObjectBrowser                       = 2;
    public static final int DssXmlObjectDates                         = 4;
    public static final int DssXmlObjectComments                      = 8;
    public static final int DssXmlObjectDependents                    = 16;
    public static final int DssXmlObjectProperties                    = 32;
    public static final int DssXmlObjectSecurity                      = 64;
    /**
     * 127 is 1+2+4+8+16+32+64. If a new object-data bit is added, this total has to be updated
     * with it.
     */
    public static final int DssXmlObjectTotalObject                   = 127;  // This is equivalent to or'ing all of...
                                                                              // ...the previous constants.
    public static final int DssXmlObjectChangeJournalComments         = 128;
    /**
     * This is 256, which is DssXmlObjectDefn shifted left by 8. Each Depn flag is the matching
     * object flag times 256.
     */
    public static final int DssXmlObjectDepnDefn                      = 256;
    public static final int DssXmlObjectDepnBrowser                   = 512;
    public static final int DssXmlObjectDepnDates                     = 1024;
    public static final int DssXmlObjectDepnComments                  = 2048;
    public static final int DssXmlObjectDepnDependents                = 4096;
    public static final int DssXmlObjectDepnProperties                = 8192;
    public static final int DssXmlObjectDepnSecurity                  = 16384;
    /**
     * 32512 is 0x7F00, which is 127 shifted left by 8. It covers 256 through 16384 and does not
     * include bit 7, ChangeJournalComments.
     */
    public static final int DssXmlObjectTotalDepn                     = 32512;
    /**
     * This is bit 17. Bit 16 is not used in this set.
     */
    public static final int DssXmlObjectDoNotCache                    = 131072;   // in GetObjectInfo, this flag effects
                                                                                  // every piece of infomration gathered
                                                                                  // about the object; in a subsequent
                                                                                  // call for a piece of information, the
                                                                                  // cache for this object is ignored
    public static final int DssXmlObjectCheckWebCache                 = 262144;
    public static final int DssXmlObjectUseWebCacheOnly               = 524288;
    /**
     * This is bit 24. Bits 20 through 23 are not used in this set.
     */
    public static final int DssXmlObjectSaveOverwrite                 = 16777216; //(0x01000000)
    public static final int DssXmlObjectRemoveNonPrimaryNameTranslations  = 33554432;
    /**
     * This is bit 28, and the values 2^26 and 2^27 are skipped. The highest value here is 2^30, so
     * no flag reaches the sign bit of an int.
     */
    public static final int DssXmlObjectAncestors                     = 268435456;
    public static final int DssXmlObjectFindHidden                    = 536870912;
    /**
     * @deprecated
     */
    public static final int DssXmlObjectPlainText                     = 1073741824;   //do not use this; PTW server does no longer
                                                                                  //support plain-text reports
}
