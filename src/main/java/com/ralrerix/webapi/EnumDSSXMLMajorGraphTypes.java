/*
 * Bit masks for major graph types, one per constant, so a set of types fits in one int built with
 * OR and tested with AND. The 26 constants take bits 0 through 25 in order with no gaps or
 * overlaps, so all of them together make 0x03FFFFFF.
 */
package com.ralrerix.webapi;

// Bit flags, one per major graph type
public abstract interface EnumDSSXMLMajorGraphTypes {
    /**
     * Example: VerticalArea | VerticalBar = 0x1 | 0x4 = 0x5, and (0x5 & VerticalBar) != 0 shows
     * that the set holds vertical bars.
     */
    public final static int DssXmlMajorGraphTypeVerticalArea       = 0x00000001;
    public final static int DssXmlMajorGraphTypeHorizontalArea     = 0x00000002;
    public final static int DssXmlMajorGraphTypeVerticalBar        = 0x00000004;
    public final static int DssXmlMajorGraphTypeHorizontalBar      = 0x00000008;
    public final static int DssXmlMajorGraphTypeVerticalLine       = 0x00000010;
    public final static int DssXmlMajorGraphTypeHorizontalLine     = 0x00000020;
    public final static int DssXmlMajorGraphTypePie                = 0x00000040;
    public final static int DssXmlMajorGraphTypeScatter            = 0x00000080;
    public final static int DssXmlMajorGraphTypePolar              = 0x00000100;
    public final static int DssXmlMajorGraphTypeRadar              = 0x00000200;
    public final static int DssXmlMajorGraphTypeBubble             = 0x00000400;
    public final static int DssXmlMajorGraphTypeHiloStock          = 0x00000800;
    public final static int DssXmlMajorGraphTypeHistogram          = 0x00001000;
    public final static int DssXmlMajorGraphType3DRisers           = 0x00002000;
    public final static int DssXmlMajorGraphType3DFloating         = 0x00004000;
    public final static int DssXmlMajorGraphType3DConnectGroup     = 0x00008000;
    public final static int DssXmlMajorGraphType3DConnectSeries    = 0x00010000;
    public final static int DssXmlMajorGraphType3DSurface          = 0x00020000;
    public final static int DssXmlMajorGraphType3DScatter          = 0x00040000;
    public final static int DssXmlMajorGraphTypeGauge              = 0x00080000;
    public final static int DssXmlMajorGraphTypeFunnel             = 0x00100000;
    public final static int DssXmlMajorGraphTypePareto             = 0x00200000;
    public final static int DssXmlMajorGraphTypeBoxPlot            = 0x00400000;
    public final static int DssXmlMajorGraphTypeGantt              = 0x00800000;
    public final static int DssXmlMajorGraphTypeCombination        = 0x01000000;
    /**
     * Hichert is bit 25, the highest in use; bits 26 to 31, the sign bit included, belong to no
     * constant here, so every combination stays a positive int.
     */
    public final static int DssXmlMajorGraphTypeHichert            = 0x02000000;
}
