/*
 * Command codes for metadata updates, running without gaps from 0 to 20 with 0 as Reserved.
 * Update, 3, equals NeedUpdate | CurrentVersion, 2 | 1, so these are whole codes compared for
 * equality, not bits to combine.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLMDUpdateCommands {
    public final static int DssXmlMDUpdateReserved    = 0;
    public final static int DssXmlMDUpdateCurrentVersion = 1;
    public final static int DssXmlMDUpdateNeedUpdate  = 2;
    public final static int DssXmlMDUpdateUpdate      = 3;
    /**
     * Values 4 through 20 rise by one per constant, seventeen codes in all, following the general
     * Update code of 3.
     */
    public final static int DssXmlMDUpdateUpdateSecurityModel = 4;
    public final static int DssXmlMDUpdateUpdateDocDefns = 5;
    public final static int DssXmlMDUpdateUpdateHistoryListSchedules = 6;
    public final static int DssXmlMDUpdateUpdateTranslations = 7;
    public final static int DssXmlMDUpdateUpdateMDXSourceObjects = 8;
    public final static int DssXmlMDUpdateUpdateReportDefns = 9;
    public final static int DssXmlMDUpdateUpdatePrivileges = 10;
    public final static int DssXmlMDUpdateUpdateDefns = 11;
    public final static int DssXmlMDUpdateUpdateUnifySystemObjects = 12;
    public final static int DssXmlMDUpdateUpdatePrivilegesIncrmental = 13;
    public final static int DssXmlMDUpdateUpdateXDAExtendedTypes = 14;
    public final static int DssXmlMDUpdateConvertObjectsDefinitionToLeanFormat = 15;
    public final static int DssXmlMDUpdateUnifyDSSystemObjects = 16;
    public final static int DssXmlMDUpdateConvertDICubeToEmmaCube = 17;
    public final static int DssXmlMDUpdateUpdateDSObjects = 18;
    public final static int DssXmlMDUpdateUpdateDBInstances = 19;
    public final static int DssXmlMDUpdateUpdateEKM = 20;
}
