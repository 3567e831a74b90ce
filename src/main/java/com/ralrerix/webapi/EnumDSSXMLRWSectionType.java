/*
 * Section type codes held as int constants, numbered without a gap from 0x01 to 0x12 (1 to 18),
 * with no constant for 0. Because they are compile-time constants, their numbers are copied into
 * any class that reads them, so changing one means rebuilding those classes.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWSectionType {
    public static final int DssXmlRWSectionContent = 0x00000001;
    public static final int DssXmlRWSectionReportHeader = 0x00000002;
    public static final int DssXmlRWSectionReportFooter = 0x00000003;
    public static final int DssXmlRWSectionPageHeader = 0x00000004;
    public static final int DssXmlRWSectionPageFooter = 0x00000005;
    public static final int DssXmlRWSectionGroupBySection = 0x00000006;
    public static final int DssXmlRWSectionGroupByHeader = 0x00000007;
    public static final int DssXmlRWSectionGroupByFooter = 0x00000008;
    public static final int DssXmlRWSectionBody = 0x00000009;
    public static final int DssXmlRWSectionBodyHeader = 0x0000000A;
    public static final int DssXmlRWSectionDetails = 0x0000000B;
    public static final int DssXmlRWSectionBodyFooter = 0x0000000C;
    /**
     * The only name in this set without the Section part, and it takes 0x0D (13).
     */
    public static final int DssXmlRWSubSection = 0x0000000D;
    public static final int DssXmlRWSectionGeneric = 0x0000000E;
    /**
     * Codes 0x0F to 0x12 (15 to 18) follow 0x0E directly, so 0x12 is the highest section type.
     */
    public static final int DssXmlRWSectionControlGroupBySection = 0x0000000F;
    public static final int DssXmlRWSectionContainer = 0x00000010;
    public static final int DssXmlRWSectionPanel = 0x00000011;
    public static final int DssXmlRWSectionUnitCondition = 0x00000012;
}
