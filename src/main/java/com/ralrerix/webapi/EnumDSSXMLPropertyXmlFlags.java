package com.ralrerix.webapi;

/**
 * This interface has all the constants to be used in the XML API in order to
 * describe the expected behaviour of a property retrieval/setting.
 */
public interface EnumDSSXMLPropertyXmlFlags {

    // reserved.
    int DssPropertyXmlReserved = 0x00000000;
    // atom flags.
    int DssPropertyXmlPropID = 0x00000001;
    int DssPropertyXmlPropName = 0x00000002;
    int DssPropertyXmlPropType = 0x00000004;
    int DssPropertyXmlPropValue = 0x00000008;
    int DssPropertyXmlPropDefault = 0x00000010;
    int DssPropertyXmlPropSetID = 0x00000020;
    int DssPropertyXmlPropUseDefault = 0x00000040;
    int DssPropertyXmlPropTargetFrom = 0x00000080;
    int DssPropertyXmlPropIndex = 0x00000100;
    int DssPropertyXmlPropDescription = 0x00000200;
    /**
     * Mask for the low 12 bits, 0x1 through 0x800. The named atom flags stop at 0x200, so 0x400
     * and 0x800 are included but unnamed.
     */
    int DssPropertyXmlPropAll = 0x00000fff;
    // set flags.
    int DssPropertyXmlSetID = 0x00001000;
    int DssPropertyXmlSetName = 0x00002000;
    int DssPropertyXmlSetChildCount = 0x00004000;
    int DssPropertyXmlSetPartialChildCount = 0x00008000;
    /**
     * Covers bits 0x1000 through 0x80000; only the four flags above are named in it.
     */
    int DssPropertyXmlSetAll = 0x000ff000;
    /**
     * Union of PropAll and SetAll: 0x00fff | 0xff000 = 0xfffff. The misc flags and NameOneTime
     * 0x100000 lie outside it.
     */
    int DssPropertyXmlAll = 0x000fffff;
    // misc flag.
    int DssPropertyXmlNonDefaultOnly = 0x80000000;
    // non-default only, only work on retrieving property.
    int DssPropertyXmlNonDefaultOnly2 = 0x40000000;
    // another non-default flag, but also works for setting property.
    int DssPropertyXmlIgnoreMissing = 0x20000000;
    // this flag exists because we want to remove the dependency on cvItem
    // stuff.
    // when trying to read the the assigned properties from a set, strict way
    // is used, if not found, an error triggers. but when we get through CvItem,
    // all assigned properties should be readable. So we need a flag to take
    // care of that scenario.
    int DssPropertyXmlIgnoreAssignedDefault = 0x10000000;

    // this is a one time flag. this cannot be stored in the name specified.
    int DssPropertyXmlNameOneTime = 0x00100000;
}
