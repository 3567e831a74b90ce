/*
 * Int codes for each manipulation method, held as constants on an interface so that any class
 * implementing it can use the names without qualification. Values run from 0x00 to 0xD6 (214), and
 * no two constants share a value. The range has gaps, and declaration order is not numeric order,
 * so callers must match a code by its exact value, never by position or by range. Each constant is
 * a compile-time constant, so Java copies its number into every class that reads it, and a changed
 * value only takes effect once those classes are recompiled.
 */
package com.ralrerix.webapi;

/**
 * Every field of an interface is implicitly public, static and final, so the explicit modifiers
 * change nothing and no value can be reassigned at run time.
 */
public interface EnumDSSXMLRWManipulationMethod {
    /**
     * Zero is the value of Reserved, so an int field that was never assigned (Java initialises it
     * to 0) already equals this code.
     */
    public static final int DssXmlRWManipulationReserved = 0x00000000;
    /**
     * From here to SetDocumentProperties the codes run without a gap from 0x01 to 0x14 (1 to 20).
     */
    public static final int DssXmlRWManipulationAddDataSet = 0x00000001;
    public static final int DssXmlRWManipulationRemoveDataSet = 0x00000002;
    public static final int DssXmlRWManipulationClearDataSets = 0x00000003;
    public static final int DssXmlRWManipulationAddNode = 0x00000004;
    public static final int DssXmlRWManipulationRemoveNode = 0x00000005;
    public static final int DssXmlRWManipulationClearNodes = 0x00000006;
    public static final int DssXmlRWManipulationFormatNode = 0x00000007;
    public static final int DssXmlRWManipulationEditNode = 0x00000008;
    public static final int DssXmlRWManipulationAddGroupByUnit = 0x00000009;
    public static final int DssXmlRWManipulationAddSort = 0x0000000A;
    public static final int DssXmlRWManipulationAddField = 0x0000000B;
    public static final int DssXmlRWManipulationAddObjectField = 0x0000000C;
    public static final int DssXmlRWManipulationEditField = 0x0000000D;
    public static final int DssXmlRWManipulationEditObjectField = 0x0000000E;
    public static final int DssXmlRWManipulationRemoveField = 0x0000000F;
    public static final int DssXmlRWManipulationClearFields = 0x00000010;
    public static final int DssXmlRWManipulationFormatField = 0x00000011;
    public static final int DssXmlRWManipulationAddAttributeFormToField = 0x00000012;
    public static final int DssXmlRWManipulationReportManipulation = 0x00000013;
    public static final int DssXmlRWManipulationSetDocumentProperties = 0x00000014;
    /**
     * Numbering jumps from 0x14 to 0x19, and 0x15 to 0x18 (21 to 24) are not assigned here, so a
     * value in that span matches no constant in this interface.
     */
    public static final int DssXmlRWManipulationEditSectionNode = 0x00000019;
    public static final int DssXmlRWManipulationAddGroupBySection = 0x0000001A;
    public static final int DssXmlRWManipulationRemoveGroupBySection = 0x0000001B;
    public static final int DssXmlRWManipulationMoveGroupBySection = 0x0000001C;
    public static final int DssXmlRWManipulationClearSorts = 0x0000001D;
    public static final int DssXmlRWManipulationMoveNode = 0x0000001E;
    public static final int DssXmlRWManipulationSetDefaultDataSet = 0x0000001F;
    public static final int DssXmlRWManipulationSetGridDisplayMode = 0x00000020;
    public static final int DssXmlRWManipulationCopyField = 0x00000021;
    public static final int DssXmlRWManipulationMoveField = 0x00000022;
    public static final int DssXmlRWManipulationCopyTemplateNode = 0x00000023;
    public static final int DssXmlRWManipulationMoveTemplateNode = 0x00000024;
    public static final int DssXmlRWManipulationSetGraphProperties = 0x00000025;
    public static final int DssXmlRWManipulationSetDefaultFormat = 0x00000026;
    public static final int DssXmlRWManipulationAddCopyTemplateNodeFromDataset = 0x00000027;
    public static final int DssXmlRWManipulationAddDerivedMetricToDataset = 0x00000028;
    public static final int DssXmlRWManipulationUpdateDerivedMetricOnDataset = 0x00000029;
    public static final int DssXmlRWManipulationRemoveDerivedMetricFromDataset = 0x0000002A;
    public static final int DssXmlRWManipulationSetPageByStyle = 0x0000002B;
    public static final int DssXmlRWManipulationSetCurrentGroupByElement = 0x0000002C;
    public static final int DssXmlRWManipulationSetNextCurrentGroupByElement = 0x0000002D;
    public static final int DssXmlRWManipulationFormatDerivedMetric = 0x0000002E;
    public static final int DssXmlRWManipulationShowDocumentThresholds = 0x0000002F;
    public static final int DssXmlRWManipulationHideDocumentThresholds = 0x00000030;
    public static final int DssXmlRWManipulationSetViewFilter = 0x00000031;
    public static final int DssXmlRWManipulationAddLayout = 0x00000032;
    public static final int DssXmlRWManipulationSetCurrentLayout = 0x00000033;
    public static final int DssXmlRWManipulationImportDocument = 0x00000034;
    public static final int DssXmlRWManipulationCreateThreshold = 0x00000035;
    public static final int DssXmlRWManipulationUpdateThreshold = 0x00000036;
    public static final int DssXmlRWManipulationRemoveThreshold = 0x00000037;
    public static final int DssXmlRWManipulationReorderThresholds = 0x00000038;
    public static final int DssXmlRWManipulationSetViewTemplate = 0x00000039;
    public static final int DssXmlRWManipulationEditDataSet = 0x0000003A;
    public static final int DssXmlRWManipulationAddLinkTemplateNodeToDataset = 0x0000003B;
    public static final int DssXmlRWManipulationChangeTemplateNodeOrigin = 0x0000003C;
    public static final int DssXmlRWManipulationAddControl = 0x0000003D;
    public static final int DssXmlRWManipulationFormatControl = 0x0000003E;
    public static final int DssXmlRWManipulationSetCurrentControlElements = 0x0000003F;
    public static final int DssXmlRWManipulationInsertControlGroupBySection = 0x00000040;
    public static final int DssXmlRWManipulationClearCurrentControlElements = 0x00000041;
    public static final int DssXmlRWManipulationRemoveControlGroupBySection = 0x00000042;
    public static final int DssXmlRWManipulationAddControlTarget = 0x00000043;
    public static final int DssXmlRWManipulationRemoveControlTarget = 0x00000044;
    public static final int DssXmlRWManipulationClearControlTargets = 0x00000045;
    public static final int DssXmlRWManipulationRemoveControl = 0x00000046;
    public static final int DssXmlRWManipulationClearControls = 0x00000047;
    public static final int DssXmlRWManipulationSetCurrentNode = 0x00000048;
    /**
     * This name and several below spell the prefix DssXMLRW instead of DssXmlRW, and references
     * must use each spelling exactly as declared.
     */
    public static final int DssXMLRWManipulationSetControlSource = 0x00000049;
    public static final int DssXMLRWManipulationCopyControl = 0x0000004A;
    public static final int DssXMLRWManipulationSetCurrentControlElementsFromGraph = 0x0000004B;
    public static final int DssXmlRWManipulationSetAbbreviation = 0x0000004C;
    public static final int DssXmlRWManipulationClearGroupByUnits = 0x0000004D;
    public static final int DssXMLRWManipulationSetControlShowAll = 0x0000004E;
    /**
     * The prefix here is spelled DssXMl, with a lowercase final l.
     */
    public static final int DssXMlRWManipulationMakeTabular = 0x0000004F;
    public static final int DssXmlRWManipulationPopulateTemplateNodeFromDataset = 0x00000050;
    public static final int DssXmlRWManipulationSetControlAllAlias = 0x00000051;
    public static final int DssXMLRWManipulationSetCurrentControlElementStatus = 0x00000052;
    public static final int DssXmlRWManipulationSetRWDObjectProperties = 0x00000053;
    /**
     * This constant and the next drop the Xml part and use the bare DssRW prefix.
     */
    public static final int DssRWManipulationAddRWDDefinitionSubtotal = 0x00000054;
    public static final int DssRWManipulationRemoveRWDDefinitionSubtotal = 0x00000055;
    /**
     * 0x56 (86) is skipped between 0x55 above and this 0x57 (87).
     */
    public static final int DssXmlRWManipulationRemoveGroupByAndFieldGroupSortInLayout = 0x00000057;
    public static final int DssXmlRWManipulationSetWidgetString = 0x00000058;
    public static final int DssXmlRWManipulationRemoveWidgetString = 0x00000059;
    public static final int DssXmlRWManipulationCopyPanel = 0x0000005A;
    public static final int DssXmlRWManipulationCopyPanelStack = 0x0000005B;
    public static final int DssXmlRWManipulationMoveControlGroupBySection = 0x0000005C;
    /**
     * 0x5D (93) is skipped, and this constant takes 0x5E (94).
     */
    public static final int DssXmlRWManipulationSwitchControlGroupBySectionToUnitCondition = 0x0000005E;
    public static final int DssXmlRWManipulationSwitchUnitConditionToControlGroupBySection = 0x0000005F;
    public static final int DssXmlRWManipulationSetControlUnsetStatus = 0x00000060;
    public static final int DssXmlRWManipulationReplaceDataset = 0x00000061;
    public static final int DssXmlRWManipulationSetCurrentGroupByElementByUnitID = 0x00000062;
    public static final int DssXmlRWManipulationChangeControlCondition = 0x00000063;
    public static final int DssXmlRWManipulationToggleCurrentSelectionOnControl = 0x00000064;
    public static final int DssXmlRWManipulationAddTransactionReport = 0x00000065;
    public static final int DssXmlRWManipulationRemoveTransactionReport = 0x00000066;
    public static final int DssXmlRWManipulationClearTransactionReport = 0x00000067;
    public static final int DssXMLRWManipulationSetTransactionReport = 0x00000068;
    public static final int DssXmlRWManipulationSetControlAvailableActionTypes = 0x00000069;
    public static final int DssXmlRWManipulationSetTransactionInfoOnField = 0x0000006A;
    public static final int DssXmlRWManipulationSetControlSubsequentAction = 0x0000006B;
    public static final int DssXmlRWManipulationPerformActionOnActionSelector = 0x0000006C;
    public static final int DssXmlRWManipulationUpdateTransactionData = 0x0000006D;
    public static final int DssXmlRWManipulationSetTransactionChangeType = 0x0000006E;
    public static final int DssXmlRWManipulationSetSubsequentActionObject = 0x0000006F;
    public static final int DssXmlRWManipulationSetSubsequentDisplayMessage = 0x00000070;
    public static final int DssXmlRWManipulationRemoveTransactionInfoOnField = 0x00000071;
    public static final int DssXmlRWManipulationSetControlDisplayText = 0x00000072;
    public static final int DssXmlRWManipulationAddShortcutMetric = 0x00000073;
    public static final int DssXmlRWManipulationSetControlDelimiter = 0x00000074;
    public static final int DssXmlRWManipulationSetControlAttributeFormDisplayOption = 0x00000075;
    public static final int DssXmlRWManipulationSetControlAttributeForms = 0x00000076;
    public static final int DssXmlRWManipulationAddDocumentView = 0x00000077;
    public static final int DssXmlRWManipulationRemoveDocumentView = 0x00000078;
    public static final int DssXmlRWManipulationSetCurrentDocumentView = 0x00000079;
    public static final int DssXmlRWManipulationEditDocumentView = 0x0000007A;
    public static final int DssXmlRWManipulationApplySegment = 0x0000007B;
    public static final int DssXmlRWManipulationSetControlDataSource = 0x0000007C;
    public static final int DssXmlRWManipulationSetControlWriteBackForm = 0x0000007D;
    public static final int DssXmlRWManipulationSetControlFilterType = 0x0000007E;
    public static final int DssXmlRWManipulationAddControlTargetDataset = 0x0000007F;
    public static final int DssXmlRWManipulationRemoveControlTargetDataset = 0x00000080;
    public static final int DssXmlRWManipulationClearControlTargetDatasets = 0x00000081;
    public static final int DssXmlRWManipulationDrill = 0x00000082;
    public static final int DssXmlRWManipulationAddAssociatedRWNodes = 0x00000083;
    public static final int DssXmlRWManipulationClearAssociatedRWNodes = 0x00000084;
    /**
     * 0x85 to 0x8B (133 to 139) are unassigned, and numbering resumes at 0x8C (140).
     */
    public static final int DssXmlRWManipulationApplyReconciliation = 0x0000008C;
    public static final int DssXmlRWManipulationCreateDataSet = 0x0000008D;
    public static final int DssXmlRWManipulationDatasetManipulation = 0x0000008E;
    /**
     * 0x8F to 0x94 (143 to 148) are unassigned before this 0x95 (149).
     */
    public static final int DssXmlRWManipulationApplyAttributeRemapping = 0x00000095;
    /**
     * 0x96 (150) is skipped.
     */
    public static final int DssXmlRWManipulationSetAutomaticTransactionRecordNumber = 0x00000097;
    /**
     * 0x98 (152) is skipped.
     */
    public static final int DssXmlRWManipulationChangeControlText = 0x00000099;
    /**
     * The prefix here is DssXmlRw, with a lowercase w, and the next constant returns to DssXmlRW.
     */
    public static final int DssXmlRwManipulationAddControlTargetEx = 0x0000009A;
    public static final int DssXmlRWManipulationRemoveControlTargetEx = 0x0000009B;
    /**
     * 0x9C and 0x9D (156 and 157) are unassigned.
     */
    public static final int DssXmlRWManipulationSetDatasetTargetElementSource = 0x0000009E;
    /**
     * 0x9F and 0xA0 (159 and 160) are unassigned.
     */
    public static final int DssXmlRWManipulationSetControlMatchForm = 0x000000A1;
    public static final int DssXMLRWManipulationEditDocumentUnitProperty = 0x000000A2;
    public static final int DssXmlRWManipulationCopyLayout = 0x000000A3;
    public static final int DssXmlRWManipulationRenameDataset = 0x000000A4;
    /**
     * 0xA5 (165) is unassigned.
     */
    public static final int DssXmlRWManipulationUpdateElementColorMappings = 0x000000A6;
    /**
     * 0xA7 and 0xA8 (167 and 168) are unassigned, and from here the codes run without a gap to
     * 0xB9 (185).
     */
    public static final int DssXmlRWManipulationResetSelections = 0x000000A9;
    public static final int DssXmlRWManipulationRemoveControlMacro = 0x000000AA;
    public static final int DssXmlRWManipulationAddControlMacro = 0x000000AB;
    public static final int DssXmlRWManipulationAddDerivedAttributeToDataset = 0x000000AC;
    public static final int DssXmlRWManipulationUpdateDerivedAttributeOnDataset = 0x000000AD;
    public static final int DssXmlRWManipulationRemoveDerivedAttributeFromDataset = 0x000000AE;
    public static final int DssXmlRWManipulationValidateExpression = 0x000000AF;
    public static final int DssXmlRWManipulationEnsureFilterModeMacro = 0x000000B0;
    public static final int DssXmlRWManipulationAddConsolidationObjectOnDataset = 0x000000B1;
    public static final int DssXmlRWManipulationAddDerivedElementToManagedConsolidationObject = 0x000000B2;
    public static final int DssXmlRWManipulationUpdateConsolidationObject = 0x000000B3;
    public static final int DssXmlRWManipulationUpdateDerivedElementOnManagedConsolidationObject = 0x000000B4;
    public static final int DssXmlRWManipulationFormatDerivedElementOnManagedConsolidationObject = 0x000000B5;
    public static final int DssXmlRWManipulationRemoveDerivedElementFromManagedConsolidationObject = 0x000000B6;
    public static final int DssXmlRWManipulationSetDerivedElementPropertiesOnManagedConsolidationObject = 0x000000B7;
    public static final int DssXmlRWManipulationSetDerivedElementHierarchyOptionOnManagedConsolidationObject = 0x000000B8;
    public static final int DssXmlRWManipulationSetUnitPropertiesInTargetFolder = 0x000000B9;
    /**
     * 0xBA (186) is unassigned.
     */
    public static final int DssXmlRWManipulationEditDocumentLinks = 0x000000BB;
    /**
     * These three take 0xC9 to 0xCB (201 to 203) yet are declared before 0xBF, so source order is
     * not numeric order here, and 0xBC to 0xBE (188 to 190) are unassigned.
     */
    public static final int DssXmlRWManipulationAddOfflineTransaction = 0x000000C9;
    public static final int DssXmlRWManipulationRemoveOfflineTransaction = 0x000000CA;
    public static final int DssXmlRWManipulationUpdateOfflineTransaction = 0x000000CB;
    /**
     * Numbering picks up at 0xBF (191), below the 0xC9 block declared just above.
     */
    public static final int DssXmlRWManipulationRefreshReport = 0x000000BF;
    public static final int DssXmlRWManipulationAddControlTargetPlaceHolders = 0x000000C0;
    public static final int DssXmlRWManipulationRemoveControlTargetPlaceHolders = 0x000000C1;
    /**
     * 0xC2 (194) is unassigned.
     */
    public static final int DssXmlRWManipulationUpdateShortcutMetric = 0x000000C3;
    public static final int DssXmlRWManipulationSetPreferredPalette = 0x000000C4;
    public static final int DssXmlRWManipulationSetPreferredTheme = 0x000000C5;
    public static final int DssXmlRWManipulationMoveNodeMacro = 0x000000C6;
    public static final int DssXmlRWManipulationRemoveNodeMacro = 0x000000C7;
    /**
     * Like the subtotal constants this uses the DssRW prefix, and its 0xC8 (200) sits just below
     * the 0xC9 to 0xCB block declared earlier.
     */
    public static final int DssRWManipulationToggleDatasetServeMode = 0x000000C8;
    /**
     * 0xCC (204) is unassigned, and 0xC9 to 0xCB appear further up instead of here.
     */
    public static final int DssXmlRWManipulationMacroCopyNode = 0x000000CD;
    public static final int DssXmlRWManipulationRemoveManagedConsolidationFromDataset = 0x000000CE;
    public static final int DssXmlRWManipulationConvertDatasetToManaged = 0x000000CF;
    /**
     * 0xD0 and 0xD1 (208 and 209) are unassigned.
     */
    public static final int DssXmlRWManipulationSetAttributeReplacement = 0x000000D2;
    public static final int DssXmlRWManipulationSetCandidateAttributes = 0x000000D3;
    public static final int DssXmlRWManipulationSetSubmitOrderForTransaction = 0x000000D4;
    public static final int DssXmlRWManipulationSetPreferredThemeOnNode = 0x000000D5;
    /**
     * 0xD6 (214) is the highest value declared, so an array indexed directly by code needs 215
     * slots.
     */
    public static final int DssXmlRWManipulationRemovePreferredThemeOnNode = 0x000000D6;
}
