/*
 * Sequential group-by unit codes 0 to 3. The values are compared for equality, not ORed as bits.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWGroupByUnitType {

    int DssXmlRWGroupByUnitReserved = 0x00000000;
    int DssXmlRWGroupByUnitObject = 0x00000001;
    int DssXmlRWGroupByUnitMetric = 0x00000002;
    int DssXmlRWGroupByUnitAttribute = 0x00000003;
}
