package com.ralrerix.webapi;

/**
 * These are state bits that record which parts of an object are loaded and how its cache stands.
 * Bits 0 through 6 line up one for one with the part flags in EnumDSSXMLObjectFlags.
 */
public interface EnumDSSXMLObjectState
{
    public static final int DssXmlObjectStateDefnLoaded                  = 1;
    public static final int DssXmlObjectStateBrowserLoaded               = 2;
    public static final int DssXmlObjectStateDatesLoaded                 = 4;
    public static final int DssXmlObjectStateCommentsLoaded              = 8;
    public static final int DssXmlObjectStateDependentsLoaded            = 16;
    public static final int DssXmlObjectStatePropertiesLoaded            = 32;
    public static final int DssXmlObjectStateSecurityLoaded              = 64;
    /**
     * 127 is 1 through 64 ORed together. It tests whether every part has been loaded.
     */
    public static final int DssXmlObjectStateTotalObjectLoaded           = 127; // This is equivalent to or'ing all of ...
                                                                                  // ...the previous state constants.
    public static final int DssXmlObjectStatePersisted                   = 256; // When not set, the object only lives ...
                                                                                  // ...inside mdInterface during the ...
                                                                                  // ...current session. If set, the ...
                                                                                  // ...object is in the datasource ...
                                                                                  // ...and survives across sessions.
    // The following conditions indicate whether the cache needs to be flushed to the datasource.
    public static final int DssXmlObjectStateDirty                       = 512;  // The callbacks are set
    public static final int DssXmlObjectStateDeleted                     = 1024; // The callbacks are not set
    public static final int DssXmlObjectStateCorrupted                   = 2048; // The callbacks are set
    public static final int DssXmlObjectStateDependentsDirty             = 4096;

    /**
     * These are bits 13 through 18. Bit 19 is skipped before the template dirty group.
     */
    public static final int DssXmlObjectStateMissing                     = 8192;
    public static final int DssXmlObjectStateError                       = 16384;
    public static final int DssXmlObjectStateEmbedded                    = 32768;
    public static final int DssXmlObjectStateContainer                   = 65536;
    public static final int DssXmlObjectStateCached                      = 131072;
    public static final int DssXmlObjectStatePromptsSubstituted          = 262144;

    /**
     * These dirty bits run from 2^20 through 2^25, one bit each.
     */
    public static final int DssXmlObjectStateTemplateAppObjectDirty      = 1048576;
    public static final int DssXmlObjectStateTemplateContentDirty        = 2097152;
    public static final int DssXmlObjectStateTemplateStructureDirty      = 4194304;
    public static final int DssXmlObjectStateTemplateViewDirty           = 8388608;
    public static final int DssXmlObjectStateAppObjectDirty              = 16777216; //0x01000000
    public static final int DssXmlObjectDocumentDataSourceDirty          = 33554432;
}
