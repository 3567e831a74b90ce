package com.ralrerix.webapi;

/**
 * This interface has all the constants that can be used in the XML API in order
 * to describe the ease creation.
 */
public interface EnumDSSXMLRWEaseCreationFlags {
    /**
     * Each creation flag is a separate bit from 0x1 to 0x80, so several can be ORed into one
     * value; Default 0 sets none of them.
     */
    int DssXmlRWEaseCreationDefault = 0x0; // default
    int DssXmlRWEaseCreationIDIdentical = 0x1; // Report ID (0xFF) identical
    int DssXmlRWEaseCreationLinkReportView = 0x2; // for link report view
    int DssXmlRWEaseCreationEmbedReportInstance = 0x4; // build report instance
                                                       // instead.
    int DssXmlRWEaseCreationDocumentLite = 0x8; // because document caches use
                                                // the widget flag, in order to
                                                // distingush document lite,
                                                // need to add flag here.
    int DssXmlRWEaseCreationAnalysisDocument = 0x10; // for analysis cache (new
                                                     // document without
                                                     // report).
    int DssXmlRWEaseCreationHTML5DashboardWithTemplateFormat = 0x20; // for HTML5
    /**
     * This is a separate bit from the 0x20 HTML5 flag before it; setting both gives 0x60.
     */
    int DssXmlRWEaseCreationHTML5Dashboard = 0x40; // for HTML5

    // only for WebClient internal use, No Analysis Cache will be created due to
    // this : It is just for debugging
    int DssRWEaseCreationDirectDataAccess = 0x80; // Use DR of VE
}
