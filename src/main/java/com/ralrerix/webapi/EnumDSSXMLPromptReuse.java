/*
 * Integer codes for prompt reuse. Bit 0x01 is set in every nonzero code, and most codes are formed
 * by ORing smaller ones.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLPromptReuse {
    int DssXmlReuseReserved = 0x0000;
    int DssXmlReuseCancel = 0x0001;
    int DssXmlReuseDefault = 0x0003;
    int DssXmlReusePrevious = 0x0007;
    int DssXmlReuseBreak = 0x0009;
    /**
     * 0x0b is Default 0x03 ORed with Break 0x09.
     */
    int DssXmlReuseDefaultOrBreak = 0x000b;
    int DssXmlReusePreviousOrBreak = 0x000f;
    int DssXmlReuseAutoCancel = 0x0011;
    int DssXmlReuseAutoDefault = 0x0013;
    int DssXmlReuseAutoBreak = 0x0019;
    int DssXmlReuseAutoDefaultOrBreak = 0x001b;
    int DssXmlReuseAutoClose = 0x0031;
    int DssXmlReuseAutoCloseOrBreak = 0x0039;
    /**
     * 0x71 is AutoClose 0x31 with bit 0x40 added.
     */
    int DssXmlReuseForceAutoClose = 0x0071;
}
