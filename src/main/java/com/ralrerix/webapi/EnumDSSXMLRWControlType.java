/*
 * Control type codes are sequential numbers 0 to 8, not bits, so compare them for equality. ORing
 * ElementList 1 and MetricList 2 gives 3, which is PanelStack.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWControlType {

    int DssXmlRWControlTypeReserved = 0x00000000;
    int DssXmlRWControlTypeElementList = 0x00000001;
    int DssXmlRWControlTypeMetricList = 0x00000002;
    int DssXmlRWControlTypePanelStack = 0x00000003;
    int DssXmlRWControlTypeTransactionAction = 0x00000004;
    int DssXmlRWControlTypeText = 0x00000005;

    int DssXmlRWControlTypeMultiUnit = 0x00000006;
    int DssXmlRWControlTypeAttributeQualification = 0x00000007;
    int DssXmlRWControlTypeAttributeList = 0x00000008;
}
