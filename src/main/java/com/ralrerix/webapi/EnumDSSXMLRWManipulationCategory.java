/*
 * Single-bit manipulation categories that combine by OR. LastOne, at 0x08, is the highest bit
 * defined.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWManipulationCategory {
    int DssXmlRWManipulationCategoryReserved = 0x00;
    int DssXmlRWManipulationCategoryDrill = 0x01;
    int DssXmlRWManipulationCategoryDerivedElement = 0x02;
    int DssXmlRWManipulationCategoryPivotSort = 0x04;
    int DssXmlRWManipulationCategoryLastOne = 0x08;
}
