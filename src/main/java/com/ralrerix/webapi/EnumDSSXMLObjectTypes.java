/*
 * Integer codes for the main kinds of metadata object, ranging from -2 to 74. The codes are not
 * contiguous, and the value 9 has two names. For most kinds, the code shifted left eight bits is
 * the base of the matching family in EnumDSSXMLObjectSubTypes; for example, Metric 4 becomes 0x400
 * = 1024.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLObjectTypes
{
    /**
     * Generic -2 and Unknown -1 sit below the reserved zero, outside the range of real types.
     */
    public static final int DssXmlTypeGeneric                     = -2;
    public static final int DssXmlTypeUnknown                     = -1;
    /**
     * Zero is reserved; real type codes start at 1.
     */
    public static final int DssXmlTypeReserved                    = 0;
    public static final int DssXmlTypeFilter                      = 1;
    public static final int DssXmlTypeTemplate                    = 2;
    public static final int DssXmlTypeReportDefinition            = 3;
    public static final int DssXmlTypeMetric                      = 4;
    /**
     * The codes jump from 4 to 6; 5 is not used as a type here.
     */
    public static final int DssXmlTypeStyle                       = 6;
    public static final int DssXmlTypeAggMetric                   = 7;
    public static final int DssXmlTypeFolder                      = 8;
    /**
     * SubscriptionDevice and Device both equal 9, so a value of 9 cannot tell the two names apart.
     */
    public static final int DssXmlTypeSubscriptionDevice          = 9;
    public static final int DssXmlTypeDevice              = 9;
    public static final int DssXmlTypePrompt                      = 10;
    public static final int DssXmlTypeFunction                    = 11;
    public static final int DssXmlTypeAttribute                   = 12;
    public static final int DssXmlTypeFact                        = 13;
    public static final int DssXmlTypeDimension                   = 14;
    public static final int DssXmlTypeTable                       = 15;
    public static final int DssXmlTypeDatamartReport              = 16;
    public static final int DssXmlTypeFactGroup                   = 17;
    public static final int DssXmlTypeShortcut                    = 18;
    public static final int DssXmlTypeResolution                  = 19;
    public static final int DssXmlTypeMonitor                     = 20;
    public static final int DssXmlTypeAttributeForm               = 21;
    public static final int DssXmlTypeSchema                      = 22;
    public static final int DssXmlTypeFormat                      = 23;
    public static final int DssXmlTypeCatalog                     = 24;
    public static final int DssXmlTypeCatalogDefn                 = 25;
    public static final int DssXmlTypeColumn                      = 26;
    /**
     * The codes jump from 26 to 28; 27 is not used as a type in this interface.
     */
    public static final int DssXmlTypePropertySet                 = 28;
    public static final int DssXmlTypeDBRole                      = 29;
    public static final int DssXmlTypeDBLogin                     = 30;
    public static final int DssXmlTypeDBConnection                = 31;
    public static final int DssXmlTypeProject                     = 32;
    public static final int DssXmlTypeServerDef                   = 33;
    public static final int DssXmlTypeUser                        = 34;
    /**
     * Transmitter 35 shifted left eight bits gives subtype 0x2300.
     */
    public static final int DssXmlTypeTransmitter                 = 35;
    public static final int DssXmlTypeConfiguration               = 36;
    public static final int DssXmlTypeRequest                     = 37;
    public static final int DssXmlTypeScript                      = 38;
    public static final int DssXmlTypeSearch                      = 39;
    public static final int DssXmlTypeSearchFolder                = 40;
    public static final int DssXmlTypeDatamart                    = 41;
    public static final int DssXmlTypeFunctionPackageDefinition   = 42;
    public static final int DssXmlTypeRole                        = 43;
    public static final int DssXmlTypeSecurityRole                = 44;
    /**
     * Locale is 45; the next code defined here is 47.
     */
    public static final int DssXmlTypeLocale                      = 45;
    public static final int DssXmlTypeConsolidation               = 47;
    public static final int DssXmlTypeConsolidationElement        = 48;
    public static final int DssXmlTypeScheduleEvent               = 49;
    public static final int DssXmlTypeScheduleObject              = 50;
    public static final int DssXmlTypeScheduleTrigger             = 51;
    public static final int DssXmlTypeLink                        = 52;
    public static final int DssXmlTypeDbTable                     = 53;
    public static final int DssXmlTypeTableSource                 = 54;
    public static final int DssXmlTypeDocumentDefinition          = 55;
    public static final int DssXmlTypeDrillMap                    = 56;
    public static final int DssXmlTypeDBMS                        = 57;
    public static final int DssXmlTypeMDSecurityFilter            = 58;
    /**
     * Prompt answer 59 is the high byte of subtype 0x3B80, and prompt answers 60 gives subtype
     * 0x3C00.
     */
    public static final int DssXmlTypePromptAnswer                = 59;
    public static final int DssXmlTypePromptAnswers               = 60;
    /**
     * Blob is 63; 61 and 62 are skipped, as is 64 below.
     */
    public static final int DssXmlTypeBlob                        = 63;
    public static final int DssXmlTypeObjectTag                   = 65;
    public static final int DssXmlTypeChangeJournal               = 66;
    public static final int DssXmlTypeExternalShortcut            = 67;
    public static final int DssXmlTypeExternalShortcutTarget      = 68;
    public static final int DssXmlTypeReconciliation              = 69;
    public static final int DssXmlTypeLayer                       = 70;
    public static final int DssXmlTypePalette                     = 71;
    public static final int DssXmlTypeThresholds                  = 72;
    public static final int DssXmlTypeDossierPersonalView         = 73;
    /**
     * 74, one above the last defined type 73, closes the range.
     */
    public static final int DssXmlTypeReservedLastOne             = 74;
}
