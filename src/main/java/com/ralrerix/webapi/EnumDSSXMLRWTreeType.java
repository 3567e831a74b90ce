/*
 * Tree type codes numbered consecutively from 0 (Reserved) to 4, and being plain ints they do not
 * stop a caller from passing a value outside that range.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWTreeType {
    public static final int DssXmlRWTreeTypeReserved = 0x00000000;
    public static final int DssXmlRWTreeTypeContent = 0x00000001;
    public static final int DssXmlRWTreeTypePageHeader = 0x00000002;
    public static final int DssXmlRWTreeTypePageFooter = 0x00000003;
    public static final int DssXmlRWTreeTypeClipBoard = 0x00000004;
}
