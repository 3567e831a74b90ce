/*
 * Bit flags selecting which parts a parser returns. The low 16 bits hold metric parts, and the
 * bits from 0x10000 up select token stream and folder output; zero asks for none.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLParserOutFlags
{
    public static final int DssXmlParserOutNone                            = 0;
    public static final int DssXmlParserOutMetricObjectInfo               = 0x00000001;
    public static final int DssXmlParserOutMetricProperties               = 0x00000002;
    public static final int DssXmlParserOutMetricHeaderFormat             = 0x00000004;
    public static final int DssXmlParserOutMetricGridFormat               = 0x00000008;
    public static final int DssXmlParserOutMetricSubtotals                = 0x00000010;
    public static final int DssXmlParserOutMetricExtendedProperties    = 0x00000020;
    /**
     * 0x0000ffff covers all 16 low bits, so it includes the six metric flags 0x01 to 0x20 and none
     * of the token stream or folder bits, which start at 0x10000.
     */
    public static final int DssXmlParserOutTotalMetric                     = 0x0000ffff;
    public static final int DssXmlParserOutTokenStream                     = 0x00010000;
    public static final int DssXmlParserOutLocalSymbolFolder              = 0x00020000;
    public static final int DssXmlParserOutSearchResultsFolder            = 0x00040000;
}
