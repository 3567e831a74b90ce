/*
 * Integer codes for license types, declared as interface fields, which Java makes public, static
 * and final, so any class implementing the interface can use the names unqualified. The codes run
 * without gaps from 0 to 22.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLLicenseType {
    /**
     * Zero is the Unknown code, so an int field left at Java's default value reads as this type.
     */
    public final static int DssXmlLicenseTypeUnknown       = 0;
    public final static int DssXmlLicenseTypeWebReporter   = 1;
    public final static int DssXmlLicenseTypeWebAnalyst    = 2;
    public final static int DssXmlLicenseTypeWebProfessional = 3;
    public final static int DssXmlLicenseTypeDesktopAnalyst = 4;
    public final static int DssXmlLicenseTypeDesktopDesigner = 5;
    public final static int DssXmlLicenseTypeArchitect     = 6;
    public final static int DssXmlLicenseTypeAdministrator = 7;
    public final static int DssXmlLicenseTypeGutenberg     = 8;
    public final static int DssXmlLicenseTypeOfficeIntelligence = 9;
    public final static int DssXmlLicenseTypeOLAPServices  = 10;
    public final static int DssXmlLicenseTypeWebMultimediaTraining = 11;
    public final static int DssXmlLicenseTypeWebReportClientBundle = 12;
    public final static int DssXmlLicenseTypeMobile        = 13;
    public final static int DssXmlLicenseTypeIntegrityManager = 14;
    public final static int DssXmlLicenseTypeMultiSource   = 15;
    public final static int DssXmlLicenseTypeDistribution  = 16;
    public final static int DssLicenseTypeCommandManager   = 17;
    public final static int DssLicenseTypeEnterpriseManager = 18;
    public final static int DssLicenseTypeObjectManager    = 19;
    public final static int DssLicenseTypeTransactionServices = 20;
    public final static int DssXmlLicenseTypeVisualInsightServices = 21;
    public final static int DssXmlLicenseTypeOneTierDesktop = 22;
    /**
     * Count equals 22, the same value as OneTierDesktop, so a loop from 1 to Count inclusive
     * visits every named type except Unknown.
     */
    public final static int DssXmlLicenseTypeCount         = 22;
}
