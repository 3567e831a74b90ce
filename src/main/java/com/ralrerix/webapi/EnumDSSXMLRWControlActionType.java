/*
 * Control action type bits, each a single bit from 0x01 to 0x10. All sets every bit, so it equals
 * -1 and ANDs nonzero with any action.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWControlActionType {

    int DssXmlRWControlActionTypeReserved = 0x00000000;
    int DssXmlRWControlActionTypeUndo = 0x00000001;
    int DssXmlRWControlActionTypeRedo = 0x00000002;
    int DssXmlRWControlActionTypeDiscard = 0x00000004;
    int DssXmlRWControlActionTypeSubmit = 0x00000008;
    int DssXmlRWControlActionTypeRecalculate = 0x00000010;
    int DssXmlRWControlActionTypeAll = 0xffffffff;
}
