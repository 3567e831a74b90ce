/*
 * Sequential integer keys 1 to 33, one per cache attribute. They are not bit flags, so each key
 * stands alone and 0 matches none of them.
 */
package com.ralrerix.webapi;

/**
 * These enums define the keys that can be used in the cache manager.
 */
public interface EnumDSSXMLRWDCacheInfo {

    int DssXmlRWDCacheInfoFormat = 1; // format.
    int DssXmlRWDCacheInfoStatus = 2; // status.
    int DssXmlRWDCacheInfoProjectName = 3; // project name.
    int DssXmlRWDCacheInfoProjectId = 4; // project ID.
    int DssXmlRWDCacheInfoId = 5; // key.
    int DssXmlRWDCacheInfoRWDId = 6; // Report/Document ID.
    int DssXmlRWDCacheInfoVersion = 7; // version.
    int DssXmlRWDCacheInfoType = 8;
    int DssXmlRWDCacheInfoSize = 9;

    int DssXmlRWDCacheInfoHitCount = 10;
    int DssXmlRWDCacheInfoHistoricHitCount = 11;

    /**
     * The time keys run from 12 through 16 with no gaps, so all five form one contiguous range.
     */
    int DssXmlRWDCacheInfoCreationTime = 12;
    int DssXmlRWDCacheInfoExpireTime = 13;
    int DssXmlRWDCacheInfoLastLoadTime = 14;
    int DssXmlRWDCacheInfoLastUpdateTime = 15;
    int DssXmlRWDCacheInfoLastHitTime = 16;

    /**
     * Keys 17 to 33 follow on without gaps. Cubes, at 33, is the highest key in the set.
     */
    int DssXmlRWDCacheInfoLocation = 17;
    int DssXmlRWDCacheInfoHost = 18;
    int DssXmlRWDCacheInfoRWDName = 19;
    int DssXmlRWDCacheInfoPromptAnswer = 20;
    int DssXmlRWDCacheInfoCreator = 21;
    int DssXmlRWDCacheInfoUserId = 22;
    int DssXmlRWDCacheInfoSessionId = 23;
    int DssXmlRWDCacheInfoJobId = 24;
    int DssXmlRWDCacheInfoLayout = 25;
    int DssXmlRWDCacheInfoGroupBy = 26;
    int DssXmlRWDCacheInfoSecurityFilter = 27;
    int DssXmlRWDCacheInfoDBLogin = 28;
    int DssXmlRWDCacheInfoDBConnection = 29;
    int DssXmlRWDCacheInfoMDLocale = 30;
    int DssXmlRWDCacheInfoDataLocale = 31;
    int DssXmlRWDCacheInfoRptCaches = 32;
    int DssXmlRWDCacheInfoCubes = 33;

}
