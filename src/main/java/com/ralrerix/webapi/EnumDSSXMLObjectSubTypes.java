/*
 * Integer subtype codes for metadata objects, grouped into families of up to 256 values. Most
 * families start at a multiple of 0x100, and most of those bases are the matching code in
 * EnumDSSXMLObjectTypes shifted left eight bits; for example, Metric type 4 gives 0x400. Variants
 * add small offsets to their base, so ReportGraph is 0x300 + 1 = 769. The high byte (value >> 8)
 * therefore picks the family and the low byte picks the variant. The only values outside this
 * scheme are -1, 0 and 2.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLObjectSubTypes
{
    /**
     * Unknown is -1, below every real subtype, so it never collides with a family base or an
     * offset.
     */
    public static final int DssXmlSubTypeUnknown                = -1;
    /**
     * @deprecated
     */
    public static final int DssXmlSubTypeBlobImage              = 2;
    /**
     * Zero is reserved; family codes begin at 0x100 (256).
     */
    public static final int DssXmlSubTypeReserved               = 0;
    /**
     * Filter family base: type 1 shifted left eight bits, 0x100 = 256.
     */
    public static final int DssXmlSubTypeFilter                 = 0x100 ;            //256
    /**
     * First filter variant, 256 + 1 = 257; its low byte is 1 and its high byte stays in the filter
     * family.
     */
    public static final int DssXmlSubTypeCustomGroup            = DssXmlSubTypeFilter + 1;	//257
    /**
     * Template family base, type 2 << 8 = 0x200 = 512.
     */
    public static final int DssXmlSubTypeTemplate               = 0x200;            //512
    /**
     * Report family base, built as 0x200 + 0x100 = 0x300 = 768, which is
     * DssXmlTypeReportDefinition 3 << 8; the report variants below add 1 to 11 to it.
     */
    public static final int DssXmlSubTypeReportGrid             = DssXmlSubTypeTemplate + 0x100;		//768
    public static final int DssXmlSubTypeReportGraph            = DssXmlSubTypeReportGrid + 1;			//769
    public static final int DssXmlSubTypeReportEngine           = DssXmlSubTypeReportGrid + 2;//770
    public static final int DssXmlSubTypeReportText             = DssXmlSubTypeReportGrid + 3;//771
    public static final int DssXmlSubTypeReportDatamart         = DssXmlSubTypeReportGrid + 4;//772
    public static final int DssXmlSubTypeReportBase             = DssXmlSubTypeReportGrid + 5;//773
    public static final int DssXmlSubTypeReportGridAndGraph     = DssXmlSubTypeReportGrid + 6;//774
    public static final int DssXmlSubTypeReportNonInteractive   = DssXmlSubTypeReportGrid + 7;//775
    public static final int DssXmlSubTypeReportCube             = DssXmlSubTypeReportGrid + 8;//776
    public static final int DssXmlSubTypeReportIncrementalRefresh   = DssXmlSubTypeReportGrid + 9;//777
    public static final int DssXmlSubTypeReportTransaction      = DssXmlSubTypeReportGrid + 10;//778
    /**
     * Last report variant, 768 + 11 = 779 (0x30B), still inside the 0x300 family.
     */
    public static final int DssXmlSubTypeReportEmmaCube         = DssXmlSubTypeReportGrid + 11;//779
    /**
     * Metric family base 0x400 = 1024, type 4 << 8; its variants follow at 1025 to 1028.
     */
    public static final int DssXmlSubTypeMetric                 = 0x400;            //1024
    public static final int DssXmlSubTypeSubtotalDefinition     = DssXmlSubTypeMetric + 1;//1025
    public static final int DssXmlSubTypeSystemSubtotal         = DssXmlSubTypeMetric + 2;//1026
    public static final int DssXmlSubTypeMetricDMX           = DssXmlSubTypeMetric + 3;//1027
    /**
     * Metric variant 1024 + 4 = 1028, the fourth offset in the metric family.
     */
    public static final int DssSubTypeMetricTraining            = DssXmlSubTypeMetric + 4;
    /**
     * Style base 0x600 = 1536, type 6 << 8; no subtype here uses the 0x500 family.
     */
    public static final int DssXmlSubTypeStyle                  = 0x600;            //1536
    public static final int DssXmlSubTypeAggMetric              = 0x700 ;            //1792
    /**
     * Folder base 0x800 = 2048, type 8 << 8.
     */
    public static final int DssXmlSubTypeFolder                 = 0x800;            //2048
    /**
     * Device base 0x900 = 2304, type 9 << 8, the code shared by DssXmlTypeSubscriptionDevice and
     * DssXmlTypeDevice.
     */
    public static final int DssXmlSubTypeDevice                 = 0x900;

    /**
     * Prompt family base 0xA00 = 2560, type 10 << 8; the prompt variants take offsets 1 to 11, up
     * to 0xA0B = 2571.
     */
    public static final int DssXmlSubTypePrompt                 = 0xA00;            //2560
    /**
     * Offset 1 gives 0xA01 = 2561.
     */
    public static final int DssXmlSubTypePromptBoolean          = DssXmlSubTypePrompt + 1 ;        //0xA01
    public static final int DssXmlSubTypePromptLong             = DssXmlSubTypePrompt + 2;
    public static final int DssXmlSubTypePromptString           = DssXmlSubTypePrompt + 3;
    public static final int DssXmlSubTypePromptDouble           = DssXmlSubTypePrompt + 4;
    public static final int DssXmlSubTypePromptDate             = DssXmlSubTypePrompt + 5;
    public static final int DssXmlSubTypePromptObjects          = DssXmlSubTypePrompt + 6;
    public static final int DssXmlSubTypePromptElements         = DssXmlSubTypePrompt + 7;
    public static final int DssXmlSubTypePromptExpression       = DssXmlSubTypePrompt + 8;
    public static final int DssXmlSubTypePromptExpressionDraft  = DssXmlSubTypePrompt + 9;
/**
 * @deprecated
 */
    public static final int DssXmlSubTypePromptDimty    = DssXmlSubTypePrompt + 10;
/**
 * @deprecated
 */
    public static final int DssXmlSubTypePromptBigDecimal       = DssXmlSubTypePrompt + 11;  //0xA0B

    /**
     * Function base, type 11 << 8 = 0xB00.
     */
    public static final int DssXmlSubTypeFunction               = 0xB00;            // 2816
    /**
     * Attribute base 0xC00 = 3072, type 12 << 8; the attribute variants below use low bytes 1 to 5
     * (3073 to 3077).
     */
    public static final int DssXmlSubTypeAttribute              = 0xC00;            // 3072
    public static final int DssXmlSubTypeAttributeRole          = 0xC01;
    public static final int DssXmlSubTypeAttributeTransformation = 0xC02;
    public static final int DssXmlSubTypeAttributeAbstract      = 0xC03;
    public static final int DssXmlSubTypeAttributeRecursive     = 0xC04;
    /**
     * 0xC05 = 3077 belongs to the attribute family through its high byte 0x0C.
     */
    public static final int DssXmlSubTypeDerivedAttribute       = 0xC05;
    /**
     * Fact base, type 13 << 8 = 0xD00.
     */
    public static final int DssXmlSubTypeFact                   = 0xD00;            //3328
    /**
     * Dimension family base 0xE00, type 14 << 8; variants 0xE01 to 0xE03 follow.
     */
    public static final int DssXmlSubTypeDimensionSystem        = 0xE00;            //3584
    public static final int DssXmlSubTypeDimensionUser          = 0xE01;            //3585
    public static final int DssXmlSubTypeDimensionOrdered       = 0xE02;            //3586
    public static final int DssXmlSubTypeDimensionUserHierarchy = 0xE03;            //3587
    /**
     * Table base 0xF00 = 3840, type 15 << 8; 0xF01 and 0xF02 are its partition variants.
     */
    public static final int DssXmlSubTypeTable                  = 0xF00;            //3840
    public static final int DssXmlSubTypeTablePartitionMD       = 0xF01;            //3841
    public static final int DssXmlSubTypeTablePartitionWH       = 0xF02;            //3842
    /**
     * 0x1000 = 4096 = 16 << 8, matching DssXmlTypeDatamartReport; from here on the high byte needs
     * two hex digits.
     */
    public static final int DssXmlSubTypeDatamartReport         = 0x1000;
    public static final int DssXmlSubTypeFactGroup              = 0x1100;
    public static final int DssXmlSubTypeResolution             = 0x1300;
    /**
     * Attribute form base 0x1500 = 5376, type 21 << 8; 0x1501 and 0x1502 follow.
     */
    public static final int DssXmlSubTypeAttributeForm          = 0x1500;
    public static final int DssXmlSubTypeFormSystem             = 0x1501;
    public static final int DssXmlSubTypeFormNormal             = 0x1502;
    public static final int DssXmlSubTypeSchema                 = 0x1600;
    public static final int DssXmlSubTypeFormat                 = 0x1700;
    public static final int DssXmlSubTypeCatalog                = 0x1800;
    public static final int DssXmlSubTypeCatalogDefn            = 0x1900;
    public static final int DssXmlSubTypeColumn                 = 0x1A00;
    public static final int DssXmlSubTypePropertyGroup          = 0x1B00;
    /**
     * 0x1C00 = 7168 = 28 << 8, matching DssXmlTypePropertySet.
     */
    public static final int DssXmlSubTypePropertySet            = 0x1C00;
    /**
     * DBRole base 0x1D00 = 7424, type 29 << 8.
     */
    public static final int DssXmlSubTypeDBRole                 = 0x1D00;
    /**
     * OAuth variant 0x1D03 = 7427, low byte 3 in the DBRole family.
     */
    public static final int DssXmlSubTypeDBRoleOAuth        = 0x1D03;
    public static final int DssXmlSubTypeDBLogin                = 0x1E00;
    public static final int DssXmlSubTypeDBConnection           = 0x1F00;
    /**
     * Project 0x2000 = 8192 = 32 << 8.
     */
    public static final int DssXmlSubTypeProject                = 0x2000;
    public static final int DssXmlSubTypeServerDef              = 0x2100;
    /**
     * User family 0x2200 = 8704, type 34 << 8; the user group variant below is 8705.
     */
    public static final int DssXmlSubTypeUser                   = 0x2200;
    public static final int DssXmlSubTypeUserGroup              = 0x2201;
    /**
     * Transmitter is type 35, so 35 << 8 = 0x2300.
     */
    public static final int DssXmlSubTypeTransmitter            = 0x2300;
    /**
     * Configuration 0x2400 = 9216 = 36 << 8.
     */
    public static final int DssXmlSubTypeConfiguration          = 0x2400;
    public static final int DssXmlSubTypeRequest                = 0x2500;

    /**
     * Search 0x2700 = 9984 = 39 << 8, the code of DssXmlTypeSearch.
     */
    public static final int DssXmlSubTypeSearch                 = 0x2700;
    public static final int DssXmlSubTypeSearchFolder           = 0x2800;
    public static final int DssXmlSubTypeDatamart               = 0x2900;
    public static final int DssXmlSubTypeFunctionPackageDefinition = 0x2A00;
    /**
     * Role base 0x2B00 = 11008 = 43 << 8; the transformation variant below is 11009.
     */
    public static final int DssXmlSubTypeRole                   = 0x2B00;
    public static final int DssXmlSubTypeRoleTransformation = 0x2B01;
    public static final int DssXmlSubTypeSecurityRole           = 0x2C00;

    public static final int DssXmlSubTypeInBox                  = 0x2D00;
    public static final int DssXmlSubTypeInBoxMsg               = 0x2E00;
    /**
     * Consolidation base 0x2F00 = 12032, type 47 << 8.
     */
    public static final int DssXmlSubTypeConsolidation          = 0x2F00;
    /**
     * Derived from the base rather than written in hex: 12032 + 1 = 12033.
     */
    public static final int DssXmlSubTypeConsolidationManaged   = ( DssXmlSubTypeConsolidation + 1); // 2F01
    /**
     * 0x3000 = 12288 = 48 << 8, matching DssXmlTypeConsolidationElement.
     */
    public static final int DssXmlSubTypeConsolidationElement   = 0x3000;
    public static final int DssXmlSubTypeScheduleEvent          = 0x3100;
    public static final int DssXmlSubTypeScheduleObject         = 0x3200;
    public static final int DssXmlSubTypeScheduleTrigger        = 0x3300;
    public static final int DssXmlSubTypeLink                   = 0x3400;
    /**
     * Database table base 0x3500 = 13568, type 53 << 8; 0x3501 is its variant.
     */
    public static final int DssXmlSubTypeDBTable                = 0x3500;
    public static final int DssXmlSubTypeDBTablePMT                = 0x3501;
    public static final int DssXmlSubTypeTableSource            = 0x3600;
    /**
     * Document family base 0x3700 = 14080, type 55 << 8; low bytes 1 and 2 follow below.
     */
    public static final int DssXmlSubTypeDocumentDefinition     = 0x3700;
    public static final int DssXmlSubTypeReportWritingDocument  = 0x3701;
    public static final int DssXmlSubTypeDocumentTheme          = 0x3702;
    public static final int DssXmlSubTypeDrillMap               = 0x3800;
    public static final int DssXmlSubTypeDBMS                   = 0x3900;
    public static final int DssXmlSubTypeMDSecurityFilter       = 0x3A00;
    /**
     * Monitor entries share high byte 0x3B and use low bytes 0 to 3 (15104 to 15107).
     */
    public static final int DssXmlSubTypeMonitorPerformance     = 0x3B00;
    public static final int DssXmlSubTypeMonitorJobs            = 0x3B01;
    public static final int DssXmlSubTypeMonitorUserConnections = 0x3B02;
    public static final int DssXmlSubTypeMonitorDBConnections   = 0x3B03;

    /**
     * Prompt answer base 0x3B80 = 15232 starts midway through the 0x3B block. Its high byte is 59,
     * matching DssXmlTypePromptAnswer, and its low byte 0x80 keeps it apart from the monitor codes
     * at 0x3B00 to 0x3B03.
     */
    public static final int DssXmlSubTypePromptAnswer           = 0x3B80;
    /**
     * 0x3c00 = 15360 = 60 << 8; the largest prompt answer variant, 0x3B80 + 11 = 0x3B8B, stays
     * below it.
     */
    public static final int DssXmlSubTypePromptAnswers          = 0x3c00;
    /**
     * Prompt answer variants add 1 to 11 to 0x3B80; here that gives 15232 + 1 = 15233.
     */
    public static final int DssXmlSubTypePromptAnswerBoolean    = DssXmlSubTypePromptAnswer + 1;
    public static final int DssXmlSubTypePromptAnswerLong       = DssXmlSubTypePromptAnswer + 2;
    public static final int DssXmlSubTypePromptAnswerString     = DssXmlSubTypePromptAnswer + 3;
    public static final int DssXmlSubTypePromptAnswerDouble     = DssXmlSubTypePromptAnswer + 4;
    public static final int DssXmlSubTypePromptAnswerDate       = DssXmlSubTypePromptAnswer + 5;
    public static final int DssXmlSubTypePromptAnswerObjects    = DssXmlSubTypePromptAnswer + 6;
    public static final int DssXmlSubTypePromptAnswerElements   = DssXmlSubTypePromptAnswer + 7;
    public static final int DssXmlSubTypePromptAnswerExpression = DssXmlSubTypePromptAnswer + 8;
    public static final int DssXmlSubTypePromptAnswerExpressionDraft     = DssXmlSubTypePromptAnswer + 9;
/**
 * @deprecated
 */
    public static final int DssXmlSubTypePromptAnswerDimty   = DssXmlSubTypePromptAnswer + 10;
/**
 * @deprecated
 */
    public static final int DssXmlSubTypePromptAnswerBigDecimal = DssXmlSubTypePromptAnswer + 11;
    /**
     * Palette entries 0x4600 = 17920 and 0x4601 = 17921 differ only in the low byte.
     */
    public static final int DssXmlSubTypePaletteSystem          = 0x4600;
    public static final int DssXmlSubTypePaletteCustom          = 0x4601;
}
