/*
 * Property group masks with one bit per group, so a set of groups is the OR of their values and
 * membership is tested with a bitwise AND.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLPropertyGroupTypes {

    int DssXmlPropertyGroupReserved = 0x00000000;
    int DssXmlPropertyGroupFilter = 0x00000001;
    int DssXmlPropertyGroupTemplate = 0x00000002;
    int DssXmlPropertyGroupReport = 0x00000004;
    int DssXmlPropertyGroupMetric = 0x00000008;
    int DssXmlPropertyGroupColumn = 0x00000010;
    int DssXmlPropertyGroupAggMetric = 0x00000020;
    int DssXmlPropertyGroupFolder = 0x00000040;
    int DssXmlPropertyGroupUser = 0x00000080;
    int DssXmlPropertyGroupPrompt = 0x00000100;
    int DssXmlPropertyGroupFunction = 0x00000200;
    int DssXmlPropertyGroupAttribute = 0x00000400;
    int DssXmlPropertyGroupFact = 0x00000800;
    /**
     * FactGroup is an alias of Fact, so both names give bit 0x800 and a mask cannot tell them
     * apart.
     */
    int DssXmlPropertyGroupFactGroup = DssXmlPropertyGroupFact;
    int DssXmlPropertyGroupDimension = 0x00001000;
    int DssXmlPropertyGroupTable = 0x00002000;
    int DssXmlPropertyGroupFormat = 0x00004000;
    int DssXmlPropertyGroupShortcut = 0x00008000;
    int DssXmlPropertyGroupResolution = 0x00010000;
    int DssXmlPropertyGroupSearch = 0x00020000;
    int DssXmlPropertyGroupProject = 0x00040000;
    int DssXmlPropertyGroupDBRole = 0x00080000;
    int DssXmlPropertyGroupConsolidationElement = 0x00100000;
    int DssXmlPropertyGroupAttributeForm = 0x00200000;
    int DssXmlPropertyGroupDBMS = 0x00400000;
    int DssXmlPropertyGroupMDSecurityFilter = 0x00800000;
    int DssXmlPropertyGroupSchedule = 0x01000000;
    int DssXmlPropertyGroupDatamart = 0x02000000;
    int DssXmlPropertyGroupDocument = 0x04000000;
    /**
     * 0x80000000 is the sign bit, so this value is negative as a Java int. Bits 0x08000000 through
     * 0x40000000 are not assigned to any group.
     */
    int DssXmlPropertyGroupGeneralObjects = 0x80000000;
    /**
     * All sets all 32 bits and equals -1 as an int, so ANDing it with any group bit gives a
     * nonzero result.
     */
    int DssXmlPropertyGroupAll = 0xffffffff;
}
