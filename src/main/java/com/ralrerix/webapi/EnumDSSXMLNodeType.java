/*
 * Node type codes, each a single value rather than a bit, with 0 Reserved and 1 to 10 assigned
 * without gaps.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNodeType {
    public final static int DssXmlNodeReserved = 0;
    public final static int DssXmlNodeFormShortcut = 1;
    public final static int DssXmlNodeElementsObject  = 2;
    public final static int DssXmlNodeConstant        = 3;
    public final static int DssXmlNodeOperator        = 4;
    public final static int DssXmlNodeShortcut        = 5;
    public final static int DssXmlNodeTime            = 6;
    public final static int DssXmlNodeRelationship    = 7;
    public final static int DssXmlNodeResidue         = 8;
    public final static int DssXmlNodeMe              = 9;
    public final static int DssXmlNodeBigDecimal      = 10;
    /**
     * The codes jump from 10 to 14 here, and 16 is skipped between Ref and GridUnitShortcut, so
     * 11, 12, 13 and 16 have no constant in this interface.
     */
    public final static int DssXmlNodeGroup           = 14;
    public final static int DssXmlNodeRef             = 15;
    public final static int DssXmlNodeGridUnitShortcut = 17;
    public final static int DssXmlNodeFieldShortcut   = 18;
    public final static int DssXmlNodeControlShortcut = 19;
}
