/*
 * Holds save-as option bits that are ORed together; Default is 0 with no bit set, so it adds
 * nothing when combined, and SegmentOverwrite sits well above the low options at 0x01000000.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDocSaveAsFlags {
	public static final int DssXmlDocSaveAsDefault = 0x00000000;
	public static final int DssXmlDocSaveAsOverwrite = 0x00000001;
	public static final int DssXmlDocSaveAsWithAnswersOpen = 0x00000002;
	public static final int DssXmlDocSaveAsWithAnswersClosed = 0x00000004;
	public static final int DssXmlDocSaveAsRemoveNonPrimaryNameTranslations  = 0x00000008;
	public static final int DssXmlDocumentSaveAsSaveReportsOnly              = 0x00000010;
	public static final int DssXmlDocSaveAsSegmentOverwrite  = 0x01000000;

}
