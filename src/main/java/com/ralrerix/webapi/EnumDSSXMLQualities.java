package com.ralrerix.webapi;

/**
 * this defines qualities to be assigned from one xml object to another.
 */
public interface EnumDSSXMLQualities {

    /**
     * The note after each constant refers to that constant. Default 0 sets no quality; the others
     * are single bits that can be ORed.
     */
    int DssXMLQualitiesDefault = 0x00000000;
    // copy data as they are, just refresh pointers.
    int DssXMLQualitiesExplicitWeak = 0x00000001;
    // dependent: pointers in case we convert embedded/extrenal-embedded data
    // as whole.
    int DssXMLQualitiesWeak = 0x00000002;
    // copy weak pointers, not strong pointers.
    int DssXMLQualitiesExternalEmbedded = 0x00000004;
    // external dependent.
    int DssXMLQualitiesEmbedded = 0x00000400;
    // reserved dependent.
    int DssXMLQualitiesConfiguration = 0x00004000;
    // treat as global configuration or not.
    int DssXMLQualitiesConsiderName = 0x10000000;
    // use name for comparison as well.
    int DssXMLQualitiesAllowDuplicate = 0x20000000;
    // allow duplicated or not when adding to array.
}
