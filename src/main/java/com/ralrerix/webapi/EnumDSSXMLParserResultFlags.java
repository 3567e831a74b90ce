/*
 * Parser result flags: zero is the default, and bit 0x01 is the single defined flag.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLParserResultFlags
{
    public static final int DssXmlParserResultDefault                              = 0;
    public static final int DssXmlParserResultIsSmartMustBeFalse               = 0x00000001;
}
