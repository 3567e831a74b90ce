/*
 * Bit flags for object XML output: lean XML (1), lean JSON (2) and all translations (256),
 * combinable with OR; the whole interface is deprecated.
 */
package com.ralrerix.webapi;

/**
 * @deprecated
 */
public interface EnumDSSXMLObjectXMLFlags
{
    public static final int DssXMLObjectXMLFlagsReserved                 = 0;
    public static final int DssXMLObjectXMLLeanXML                       = 1;
    public static final int DssXMLObjectXMLLeanJSON                      = 2;
    public static final int DssXMLObjectXMLAllTranslations               = 256;
}
