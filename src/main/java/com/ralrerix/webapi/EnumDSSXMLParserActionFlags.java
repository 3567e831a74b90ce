/*
 * Bit flags telling a parser what to do with an object, one bit each from 0x01 to 0x20. They
 * combine with OR, and zero means no action; for example, NewObject | Save is 0x09.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLParserActionFlags
{
    public static final int DssXmlParserActionNone           = 0;
    public static final int DssXmlParserActionNewObject      = 0x00000001;
    public static final int DssXmlParserActionOpenForEdit    = 0x00000002;
    public static final int DssXmlParserActionValidate       = 0x00000004;
    public static final int DssXmlParserActionSave           = 0x00000008;
    public static final int DssXmlParserActionSaveAs         = 0x00000010;
    public static final int DssXmlParserActionOverwrite      = 0x00000020;
}
