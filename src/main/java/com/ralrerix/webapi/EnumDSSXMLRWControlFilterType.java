package com.ralrerix.webapi;

/**
 * This interface contains the filters used in transaction label.
 */
public interface EnumDSSXMLRWControlFilterType {

    /**
     * Reserved is 0; the two filter types use separate bits, 0x1 and 0x2.
     */
    int DssXmlRWControlFilterTypeReserved = 0x00000000;
    int DssXmlRWControlFilterTypeSlicing = 0x00000001;
    int DssXmlRWControlFilterTypeUnitCondition = 0x00000002;

}
