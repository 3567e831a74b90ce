/*
 * Field type codes numbered 1 to 10 in sequence. They are distinct values, not bits, and no field
 * type uses 0.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWFieldType {

    int DssXmlRWFieldShape = 1;
    int DssXmlRWFieldImage = 2;
    int DssXmlRWFieldConcatenation = 3;
    int DssXmlRWFieldObjectName = 4;
    int DssXmlRWFieldObjectValue = 5;
    int DssXmlRWFieldLabel = 6;
    int DssXmlRWFieldLine = 7;
    int DssXmlRWFieldAutoText = 8;
    int DssXmlRWFieldCalculation = 9; // algorithm will be processed.
    int DssXmlRWFieldHTML = 10;

}
