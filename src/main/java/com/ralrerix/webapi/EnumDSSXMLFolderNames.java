/*
 * Numbers named folders with consecutive codes from 0x0001 to 0x0061, one code each, so they are
 * plain identifiers rather than bits. Maximum (0x0062) is one past the last named folder, and
 * BlackListed (1000) lies outside that run. The names fall into groups such as Public, Template,
 * Profile and Schema, but some members of a group appear far from its first block. No constant is
 * 0.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLFolderNames {
	/**
	 * Public folders take 0x01 to 0x09, in the order Objects, Consolidations, CustomGroups,
	 * Filters, Metrics, Prompts, Reports, Searches, Templates.
	 */
	public static final int DssXmlFolderNamePublicObjects = 0x0001;   /*@enum*/
	public static final int DssXmlFolderNamePublicConsolidations = 0x0002;
	public static final int DssXmlFolderNamePublicCustomGroups = 0x0003;
	public static final int DssXmlFolderNamePublicFilters = 0x0004;
	public static final int DssXmlFolderNamePublicMetrics = 0x0005;
	public static final int DssXmlFolderNamePublicPrompts = 0x0006;
	public static final int DssXmlFolderNamePublicReports = 0x0007;
	public static final int DssXmlFolderNamePublicSearches = 0x0008;
	public static final int DssXmlFolderNamePublicTemplates = 0x0009;
	/**
	 * The Template block from 0x0A to 0x12 repeats the Public order, so each Template code is its
	 * Public counterpart plus 9; for example, PublicFilters 0x04 plus 9 gives TemplateFilters
	 * 0x0D.
	 */
	public static final int DssXmlFolderNameTemplateObjects = 0x000A; /*@enum*/
	public static final int DssXmlFolderNameTemplateConsolidations = 0x000B;
	public static final int DssXmlFolderNameTemplateCustomGroups = 0x000C;
	public static final int DssXmlFolderNameTemplateFilters = 0x000D;
	public static final int DssXmlFolderNameTemplateMetrics = 0x000E;
	public static final int DssXmlFolderNameTemplatePrompts = 0x000F;
	public static final int DssXmlFolderNameTemplateReports = 0x0010;
	public static final int DssXmlFolderNameTemplateSearches = 0x0011;
	public static final int DssXmlFolderNameTemplateTemplates = 0x0012;
	/**
	 * Profile folders take 0x13 to 0x17; ProfileSegments sits outside this block at 0x5C.
	 */
	public static final int DssXmlFolderNameProfileObjects = 0x0013; /*@enum*/
	public static final int DssXmlFolderNameProfileReports = 0x0014;
	public static final int DssXmlFolderNameProfileAnswers = 0x0015;
	public static final int DssXmlFolderNameProfileFavorites = 0x0016;
	public static final int DssXmlFolderNameProfileOther = 0x0017;
	/**
	 * Schema folders start here at 0x18 and run to 0x26; Root at 0x27 breaks the run, which
	 * resumes at 0x28 with the function subfolders.
	 */
	public static final int DssXmlFolderNameSchemaObjects = 0x0018; /*@enum*/
	public static final int DssXmlFolderNameSchemaAttributeForms = 0x0019;
	public static final int DssXmlFolderNameSchemaAttributes = 0x001A;
	public static final int DssXmlFolderNameSchemaColumns = 0x001B;
	public static final int DssXmlFolderNameSchemaDataExplorer = 0x001C;
	public static final int DssXmlFolderNameSchemaFacts = 0x001D;
	public static final int DssXmlFolderNameSchemaFunctions = 0x001E;
	public static final int DssXmlFolderNameSchemaHierarchies = 0x001F;
	public static final int DssXmlFolderNameSchemaPartitionFilters = 0x0020;
	public static final int DssXmlFolderNameSchemaPartitionMappings = 0x0021;
	public static final int DssXmlFolderNameSchemaSubtotals = 0x0022;
	public static final int DssXmlFolderNameSchemaTables = 0x0023;
	public static final int DssXmlFolderNameSchemaWarehouseTables = 0x0024;
	public static final int DssXmlFolderNameSchemaTransformationAttributes = 0x0025;
	public static final int DssXmlFolderNameSchemaTransformations = 0x0026;
	public static final int DssXmlFolderNameRoot = 0x0027;
	/**
	 * Function subfolders occupy 0x28 to 0x2F, and more function folders follow the operators at
	 * 0x36 to 0x38, so a test for a function folder cannot be a single range.
	 */
	public static final int DssXmlFolderNameSchemaFunctionsNested = 0x0028;
	public static final int DssXmlFolderNameSchemaBasicFunctions = 0x0029;
	public static final int DssXmlFolderNameSchemaDateAndTimeFunctions = 0x002A;
	public static final int DssXmlFolderNameSchemaInternalFunctions = 0x002B;
	public static final int DssXmlFolderNameSchemaNullZeroFunctions = 0x002C;
	public static final int DssXmlFolderNameSchemaOlapFunctions = 0x002D;
	public static final int DssXmlFolderNameSchemaRankAndNTileFunctions = 0x002E;
	public static final int DssXmlFolderNameSchemaStringFunctions = 0x002F;
	/**
	 * Operator folders take 0x30 to 0x34.
	 */
	public static final int DssXmlFolderNameSchemaOperators = 0x0030; /*@enum*/
	public static final int DssXmlFolderNameSchemaArithmeticOperators = 0x0031;
	public static final int DssXmlFolderNameSchemaComparisonOperators = 0x0032;
	public static final int DssXmlFolderNameSchemaComparisonForRankOperators = 0x0033;
	public static final int DssXmlFolderNameSchemaLogicalOperators = 0x0034;
	public static final int DssXmlFolderNameSchemaPlugInPackages = 0x0035;
	public static final int DssXmlFolderNameSchemaFinancialFunctions = 0x0036;
	public static final int DssXmlFolderNameSchemaMathFunctions = 0x0037;
	public static final int DssXmlFolderNameSchemaStatisticalFunctions = 0x0038;
	public static final int DssXmlFolderNameAutoStyles = 0x0039;
	public static final int DssXmlFolderNameConfigureMonitors = 0x003A;
	public static final int DssXmlFolderNameConfigureServerDefs = 0x003B;
	/**
	 * A Template folder outside the 0x0A to 0x12 block, like TemplateDashboards (0x5A) and
	 * TemplateAnalysis (0x5D); a range test on that block misses all three.
	 */
	public static final int DssXmlFolderNameTemplateDocuments = 0x003C;
	/**
	 * System folders take 0x3D to 0x47; SystemDimension sits apart at 0x5B.
	 */
	public static final int DssXmlFolderNameSystemObjects = 0x003D; /*@enum*/
	public static final int DssXmlFolderNameSystemLinks = 0x003E;
	public static final int DssXmlFolderNameSystemPropertySets = 0x003F;
	public static final int DssXmlFolderNameSystemParserFolder = 0x0040;
	public static final int DssXmlFolderNameSystemSchemaFolder = 0x0041;
	public static final int DssXmlFolderNameSystemWarehouseCatalog = 0x0042;
	public static final int DssXmlFolderNameSystemSystemHierarchy = 0x0043;
	public static final int DssXmlFolderNameSystemDrillMap = 0x0044;
	public static final int DssXmlFolderNameSystemMDSecurityFilters = 0x0045;
	public static final int DssXmlFolderNameSystemDummyPartitionTables = 0x0046;
	public static final int DssXmlFolderNameSystemSystemPrompts = 0x0047;
	public static final int DssXmlFolderNameEvents = 0x0048;
	public static final int DssXmlFolderNameConfigureDBRoles = 0x0049;
	public static final int DssXmlFolderNameLocales = 0x004A;
	public static final int DssXmlFolderNamePropertySets = 0x004B;
	public static final int DssXmlFolderNameDBMS = 0x004C;
	public static final int DssXmlFolderNameProjects = 0x004D;
	public static final int DssXmlFolderNameUsers = 0x004E;
	public static final int DssXmlFolderNameUserGroups = 0x004F;
	public static final int DssXmlFolderNameSecurityRoles = 0x0050;
	public static final int DssXmlFolderNameDBConnections = 0x0051;
	public static final int DssXmlFolderNameDBLogins = 0x0052;
	public static final int DssXmlFolderNameLinks = 0x0053;
	public static final int DssXmlFolderNameScheduleObjects = 0x0054;
	public static final int DssXmlFolderNameScheduleTriggers = 0x0055;
	public static final int DssXmlFolderNameTableSources = 0x0056;
	public static final int DssXmlFolderNameVersionUpdateHistory = 0x0057;
	public static final int DssXmlFolderNameDevices = 0x0058;
	public static final int DssXmlFolderNameTransmitters = 0x0059;
	public static final int DssXmlFolderNameTemplateDashboards = 0x005A;
	public static final int DssXmlFolderNameSystemDimension = 0x005B; /*@enum*/
	public static final int DssXmlFolderNameProfileSegments = 0x005C; /*@enum*/
	public static final int DssXmlFolderNameTemplateAnalysis = 0x005D;
	public static final int DssXmlFolderNamePalettes = 0x005E;
	public static final int DssXmlFolderNameThemes = 0x005F;
	public static final int DssXmlFolderNameMyDossiers = 0x0060;
	public static final int DssXmlFolderNameMySharedDossiers = 0x0061;
	/**
	 * One past the last consecutive code (0x0061), so 1 <= code < DssXmlFolderNameMaximum covers
	 * every named folder except BlackListed.
	 */
	public static final int DssXmlFolderNameMaximum = 0x0062;
	/**
	 * 1000 is outside the consecutive run and above Maximum, so a range check against Maximum
	 * rejects it.
	 */
	public static final int DssXmlFolderNameBlackListed = 1000;
}
