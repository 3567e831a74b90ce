/*
 * Names the integer codes for report manipulation methods as constants of an interface, so a class
 * can refer to them as EnumDSSXMLReportManipulationMethod.X, or by bare name if it implements the
 * interface. Every field is implicitly public, static and final, and each is a compile-time
 * constant, so Java copies its value into the class files that use it. A changed number here
 * therefore takes effect in those classes only after they are recompiled. The codes start at 1 but
 * are not contiguous, and several names share a value, so code must compare the int and never rely
 * on declaration position.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLReportManipulationMethod.java

public interface EnumDSSXMLReportManipulationMethod{
  /**
   * Numbering starts at 1 and no constant here uses 0, so a zero int matches none of these names.
   */
  final static public int DssXmlReportManipulationAddUnit = 1;
	
	final static public int DssXmlReportManipulationAddMetric = 2;
	
	final static public int DssXmlReportManipulationRemoveUnit = 3;
	
	final static public int DssXmlReportManipulationRemoveBaseUnit = 4;
	
	final static public int DssXmlReportManipulationSetFilter = 5;
	
	final static public int DssXmlReportManipulationSetBaseFilter = 6;
	
	final static public int DssXmlReportManipulationPivotUnit = 7;
	
	final static public int DssXmlReportManipulationClearTemplate = 8;
	
	final static public int DssXmlReportManipulationPageBy = 9;
	
	final static public int DssXmlReportManipulationFormatAxis = 10;
	
	final static public int DssXmlReportManipulationFormatUnit = 11;
	
	final static public int DssXmlReportManipulationAxisSubtotals = 12;
	
	final static public int DssXmlReportManipulationAxisSubtotalsObject = 13;
	
	final static public int DssXmlReportManipulationUnitSubtotals = 14;
	
	final static public int DssXmlReportManipulationUnitSubtotalsObject = 15;
	
	final static public int DssXmlReportManipulationRemoveSubtotals = 16;
	
	final static public int DssXmlReportManipulationAddDerivedMetric = 17;
	
	final static public int DssXmlReportManipulationUpdateDerivedMetric = 18;
	
	final static public int DssXmlReportManipulationConvertIntoDerivedMetric = 19;
	
	final static public int DssXmlReportManipulationClearUnit = 20;
	
	final static public int DssXmlReportManipulationLockUnit = 21;
	
	final static public int DssXmlReportManipulationUnlockUnit = 22;
	
	final static public int DssXmlReportManipulationAddPercentToTotalMetric = 23;
	
	final static public int DssXmlReportManipulationAddRankMetric = 24;
	
	final static public int DssXmlReportManipulationAddTransformationMetric = 25;
	
	final static public int DssXmlReportManipulationSort = 26;
	
	final static public int DssXmlReportManipulationRemoveSort = 27;
	
	final static public int DssXmlReportManipulationChangeUnitDisplayName = 28;
	
	final static public int DssXmlReportManipulationSetGraphProperties = 29;
	
	final static public int DssXmlReportManipulationShowSubtotals = 30;
	
	final static public int DssXmlReportManipulationHideSubtotals = 31;
	
	final static public int DssXmlReportManipulationShowBanding = 32;
	
	final static public int DssXmlReportManipulationHideBanding = 33;
	
	final static public int DssXmlReportManipulationShowThresholds = 34;
	
	final static public int DssXmlReportManipulationHideThresholds = 35;
	
	final static public int DssXmlReportManipulationApplyStyle = 36;
	
	final static public int DssXmlReportManipulationApplyStyleObject = 37;
	
	final static public int DssXmlReportManipulationPutProperties = 38;
	
	final static public int DssXmlReportManipulationEditBaseFilter = 39;
	
	final static public int DssXmlReportManipulationEditFilter = 40;
	
	final static public int DssXmlReportManipulationSetWidthColumnScenario = 41;
	
	final static public int DssXmlReportManipulationSetWidthRowScenario = 42;
	
	final static public int DssXmlReportManipulationSetWidthHeader = 43;
	
	final static public int DssXmlReportManipulationSetWidthMetric = 44;
	
	final static public int DssXmlReportManipulationSetWidthClear = 45;
	
	final static public int DssXmlReportManipulationAddForm = 46;
	
	final static public int DssXmlReportManipulationAddBaseForm = 47;
	
	final static public int DssXmlReportManipulationRemoveForm = 48;

	final static public int DssXmlReportManipulationRemoveBaseForm = 49;

	/**
	 * After 50 the sequence skips 51 and 52 and resumes at 53 below; no name in this interface
	 * carries either skipped value.
	 */
	final static public int DssXmlReportManipulationResetForms = 50;

	final static public int DssXmlReportManipulationAddUnitToBase = 53;

	final static public int DssXmlReportManipulationFormatTemplate = 54;

	/**
	 * The next codes used are 58 to 61, 63 and 64; 56, 57 and 62 have no name here.
	 */
	final static public int DssXmlReportManipulationSetDatamart = 55;
	
	/**
	 * This name holds 64 even though it is declared before the 58 to 63 group; position in the
	 * source has no effect, only the value does, and 64 is also held by
	 * DSSXmlReportManipulationAddLimit and DSSXmlReportManipulationAddLimitToView below.
	 */
	final static public int DSSXmlReportManipulationAddLimi = 64;
	
	final static public int DSSXmlReportManipulationCreateThreshold = 58;
	
	final static public int DSSXmlReportManipulationUpdateThreshold = 59;

	final static public int DSSXmlReportManipulationRemoveThreshold = 60;

	final static public int DssXmlReportManipulationReorderThresholds = 61;

	final static public int DssXmlReportManipulationSetCubeReport = 63;
	
	
	/**
	 * These six names cover only four values: AddLimit and AddLimitToView are both 64, and
	 * RemoveLimit and RemoveLimitFromView are both 65, so code receiving the int cannot tell the
	 * paired names apart, and putting both names of a pair as case labels in one switch fails to
	 * compile as a duplicate label.
	 */
	final static public int DSSXmlReportManipulationAddLimit = 64;
    final static public int DSSXmlReportManipulationAddLimitToView = 64;
    final static public int DSSXmlReportManipulationRemoveLimit = 65;
    final static public int DSSXmlReportManipulationRemoveLimitFromView = 65;
    final static public int DSSXmlReportManipulationAddLimitToBase = 66;
    final static public int DSSXmlReportManipulationRemoveLimitFromBase = 67;
	
	final static public int DssXmlReportManipulationSetSourceTable = 68;
	
	final static public int DssXmlReportManipulationAddDerivedElement = 69;
	
	final static public int DssXmlReportManipulationUpdateDerivedElement = 70;
	
	final static public int DssXmlReportManipulationFormatDerivedElement = 71;
	
	final static public int DssXmlReportManipulationClearDerivedElementReference = 72;
	
	final static public int DssXmlReportManipulationRemoveDerivedElement = 73;
	
	/**
	 * RemoveSubtotal (74) is a separate code from RemoveSubtotals (16); the names differ by one
	 * letter, so check which value is meant.
	 */
	final static public int DssXmlReportManipulationRemoveSubtotal = 74;
	
	final static public int DssXmlReportManipulationSetDerivedElementProperties = 75;
	
	final static public int DssXmlReportManipulationSetDerivedElementHierarchyOption = 76;
    
	/**
	 * These two use the prefix DssReportManipulation without Xml, and their values 77 and 78 are
	 * distinct from AddQuickList and AddQuickCalc at 161 and 162; Java names are case- and
	 * spelling-sensitive, so each must be referenced exactly as declared.
	 */
	final static public int DssReportManipulationAddListQuickGroup = 77;
	
	final static public int DssReportManipulationAddCalculationQuickGroup = 78;
	
	final static public int DssXmlReportManipulationSetAbbreviation = 79;
	
	final static public int DssXmlReportManipulationMakeTabular = 80;
	final static public int DssXmlReportManipulationSetUnitData = 81;
	
	final static public int DssXmlReportManipulationApplyDeliveryThresholds = 82;
	final static public int DssXmlReportManipulationAddDerivedElementReference = 83;
	final static public int DssXmlReportManipulationSelectDerivedElementReference = 84;
	final static public int DssXmlReportManipulationUnSelectDerivedElementReference = 85;
	final static public int DssXmlReportManipulationSetReportObjectProperties = 86;
	final static public int DssXmlReportManipulationSetEvaluationOrder = 87;
	
	final static public int DssXmlReportManipulationSetTransactionInfoOnUnit = 91;
	final static public int DssXmlReportManipulationRemoveTransactionInfoOnUnit = 92;
	
	final static public int DssXmlReportManipulationChangeMetricDynamicAlias = 93;
	final static public int	DssXmlReportManipulationAddShortcutMetric = 94;
	
	/**
	 * From here the codes jump in larger steps, 94 to 116, 116 to 120 and so on, and any value
	 * between them has no name in this interface.
	 */
	final static public int DssXmlReportManipulationRenameEmmaSrcTable = 116;

  final static public int DssXmlReportManipulationAddDerivedAttribute = 120;
  final static public int DssXmlReportManipulationUpdateDerivedAttribute = 121;
  final static public int DssXmlReportManipulationValidateExpression = 122;
  
  final static public int DssXmlReportManipulationSetUnitPropertiesInTargetFolder = 131;
  
  /* Drop Zone related RM*/
	final static public int DssxmlReportManipulationCreateDropZone = 134;
	/**
	 * The drop zone names use the lowercase prefix Dssxml, unlike the Dss and DSS prefixes
	 * elsewhere here; 134 is on the line above and 135 to 137 follow in order.
	 */
	final static public int DssxmlReportManipulationAddDropZoneUnit = 135;
	final static public int DssxmlReportManipulationRemoveDropZoneUnit = 136;
	final static public int DssxmlReportManipulationCreateDropZones = 137;
	
	final static public int DssxmlReportManipulationAddConsolidationObject = 148;
	
	/**
	 * This name and the one at 155 omit ReportManipulation from their prefix but are ordinary int
	 * codes in the same numbering as the rest.
	 */
	final static public int DssXmlFormatDerivedElementOnManagedConsolidationObject = 152;
	
	final static public int DssXmlSetDerivedElementHierarchyOptionsOnManagedConsolidationObject = 155;
	
	final static public int DssXmlReportManipulationAddQuickList = 161;	
	final static public int DssXmlReportManipulationAddQuickCalc = 162;	
	final static public int DssXmlReportManipulationRemoveDE = 164;
	final static public int DssXmlReportManipulationEditQuickList = 168;
	final static public int DssXmlReportManipulationEditQuickCalc = 169;
	final static public int DssXmlReportManipulationRAExpand = 174;
	/**
	 * 175 is the highest code here; the semicolon after the closing brace is an empty declaration
	 * that Java accepts and that has no effect.
	 */
	final static public int DssXmlReportManipulationClearSortDEs = 175;
};
