/*
 * Three int option codes, numbered consecutively from 0 to 2.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWOptions {
    public static final int DssXmlRWOptionGroupBy = 0;
    public static final int DssXmlRWOptionFormatting = 1;
    public static final int DssXmlRWOptionDataSlicing = 2;
}
