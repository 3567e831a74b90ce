package com.ralrerix.webapi;

/**
 * This interface has all the constants about administration action on caches
 * that can be used in XML api.
 */
public interface EnumDSSXMLRWDCacheAdminAction {

    /**
     * Plain codes 1 to 5, not bit flags; compare by equality.
     */
    int DssXmlInvalidateRWDCache = 1;
    int DssXmlDeleteRWDCache = 2;
    int DssXmlLoadRWDCache = 3;
    int DssXmlUnloadRWDCache = 4;
    int DssXmlExpireRWDCache = 5;
}
