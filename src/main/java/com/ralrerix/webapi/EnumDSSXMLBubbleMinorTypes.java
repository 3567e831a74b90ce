/*
 * Bubble chart minor types, each a distinct single bit, so several can be OR-ed into one int, e.g.
 * 0x1 | 0x4 = 5.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLBubbleMinorTypes
{
	public static final int DssXmlBubbleMinorTypeBubble = 0x00000001;

	public static final int DssXmlBubbleMinorTypeBubbleDualAxis = 0x00000002;

	public static final int DssXmlBubbleMinorTypeBubbleLabels = 0x00000004;

	public static final int DssXmlBubbleMinorTypeBubbleDualAxisLabels = 0x00000008;
}
