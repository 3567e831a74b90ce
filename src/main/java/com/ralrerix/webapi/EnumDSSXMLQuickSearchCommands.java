package com.ralrerix.webapi;

/**
 * This interface has all the commands that can be used to call Search er
 * engine.
 */
public interface EnumDSSXMLQuickSearchCommands {

    /**
     * Commands run from 3 to 16 without gaps. They are distinct codes, not bit flags, so compare
     * them for equality.
     */
    int DssXMLStartSearchEngine = 3;
    int DssXMLStopSearchEngine = 4;
    int DssXMLIsSearchEngineStarted = 5;
    int DssXMLStartCrawl = 6;
    int DssXMLPauseCrawl = 7;
    int DssXMLResumeCrawl = 8;
    int DssXMLDestroyCrawl = 9;
    int DssXMLEnableSearch = 10;
    int DssXMLStartIncrementalCrawl = 11;
    int DssXMLStopIncrementalCrawl = 12;
    int DssXMLIsSearchEnabled = 13;
    int DssXMLGetIndexMetadata = 14;
    int DssXMLGetSearchEngineProperties = 15;
    int DssXMLSetSearchEngineProperties = 16;

}
