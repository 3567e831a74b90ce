package com.ralrerix.webapi;

/**
 * This interface is package-private, so only classes in com.ralrerix.webapi can refer to it.
 */
interface EnumDSSXMLStatementType {
    public static final int DssXmlStatementTypeReserved      = 0x0000;
    public static final int DssXmlStatementTypeReport        = 0x0001;
    public static final int DssXmlStatementTypeDocument      = 0x0002;
    public static final int DssXmlStatementTypeMessage       = 0x0003;
    public static final int DssXmlStatementTypeCache         = 0x0004;
}
