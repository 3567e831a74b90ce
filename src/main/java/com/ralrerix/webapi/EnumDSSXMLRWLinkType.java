package com.ralrerix.webapi;

/**
 * this class defines the constants for the link types.
 */
public interface EnumDSSXMLRWLinkType {
    // RW node linktypes.
    int DssXmlRWLinkHyperLink = 0x00000001;
    /**
     * Codes 1 to 6, not bits: Image 2 | HyperLink 1 would read as ToolTip 3.
     */
    int DssXmlRWLinkImage = 0x00000002;
    int DssXmlRWLinkToolTip = 0x00000003;
    int DssXmlRWlinkURL = 0x00000004;
    int DssXmlRWLinkHTML = 0x00000005;
    int DssXmlRWLinkResolvedHyplerinks = 0x00000006;
}
