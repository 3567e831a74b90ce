package com.ralrerix.webapi;

/** EnumDSSXMLPrivilegeTypes
 * Specifies specific features and options of the application that you can use or enable
or disable in your application
 */

public interface EnumDSSXMLPrivilegeTypes {
	/**
	 * Zero names no privilege. Real privileges are numbered 1 through 259, and
	 * DssXmlPrivilegesMaximum (260) is one past the last.
	 */
	public static final int DssXmlPrivilegesReserved = 0;

// Privileges in Administration
	/**
	 * Creating and modifying report applications.
	 */
	public static final int DssXmlPrivilegesCreateAppObj = 1;
	/**
	 * Creating and modifying metadata objects, such as metric and report filters.
	 */
	public static final int DssXmlPrivilegesCreateConfigObj = 2;
	/**
	 * Creating and modifying warehouse and transformation definitions.
	 */
	public static final int DssXmlPrivilegesCreateSchemaObj = 3;
	/**
	 * Scheduling reports for execution at a specific time or on the occurrence of an
event.
	 */
	public static final int DssXmlPrivilegesScheduleRequest = 4;
	/**
	 * Creating and modifying warehouse architecture objects, such as physical tables,
attributes, and facts.
	 */
	public static final int DssXmlPrivilegesUseArchitect = 5;
	/**
	 * Performing various report actions. These actions include modifying the report filters
and attributes on the report, adding metric, arranging objects,
changing thresholds, and reformatting.
	 */
	public static final int DssXmlPrivilegesWebReportDetails = 6;
	/**
	 * Configuring server properties, such as project configuration properties and network
settings.
	 */
	public static final int DssXmlPrivilegesUseServerAdmin = 7;
	/**
	 * Creating and modifying metrics.
	 */
	public static final int DssXmlPrivilegesUseMetricEditor = 8;
	/**
	 * Creating and modifying filters.
	 */
	public static final int DssXmlPrivilegesUseFilterEditor = 9;
	/**
	 * Creating and modifying report templates.
	 */
	public static final int DssXmlPrivilegesUseTemplateEditor = 10;
	/**
	 * Creating reports.
	 */
	public static final int DssXmlPrivilegesUseReportEditor = 11;
	/**
	 * Creating and modifying consolidations.
	 */
	public static final int DssXmlPrivilegesUseConsolidationEditor = 12;
	/**
	 * Creating and modifying custom groups.
	 */
	public static final int DssXmlPrivilegesUseCustomGroupEditor = 13;
	/**
	 * Creating and modifying documents.
	 */
	public static final int DssXmlPrivilegesUseDocumentEditor = 14;
	/**
	 * Creating and modifying prompts.
	 */
	public static final int DssXmlPrivilegesUsePromptEditor = 15;
	/**
	 * Bypassing access control lists (ACLs) when j accessing RalreRix objects.
	 */
	public static final int DssXmlPrivilegesBypassAccessChecks = 16;

// Privileges in Web
	/**
	 * Executing Web administrator privileges and creating Web users.
	 */
	public static final int DssXmlPrivilegesWebAdministrator = 17;
	/**
	 * Executing servlet capabilities, such as logging in, logging out, and saving to
my reports.
	 */
	public static final int DssXmlPrivilegesWebUser = 18;
	/**
	 * Viewing the history of objects accessed or modified.
	 */
	public static final int DssXmlPrivilegesWebViewHistoryList = 19;
	/**
	 * Manipulating reports, such as changing dossiers and thresholds, editing attributes
or filters, changing report insight, and changing view modes such as
show/hide cell symbols, pivots, drilling, sorting, and so on.
	 */
	public static final int DssXmlPrivilegesWebReportManipulations = 20;
	/**
	 * Creating new reports.
	 */
	public static final int DssXmlPrivilegesWebCreateNewReport = 21;
	/**
	 * Searching for RalreRix objects.
	 */
	public static final int DssXmlPrivilegesWebObjectSearch = 22;
	/**
	 * Changing options for the currently logged in user.
	 */
	public static final int DssXmlPrivilegesWebChangeUserOptions = 23;
	/**
	 * Saving a report when it has been modified (not create a new report).
	 */
	public static final int DssXmlPrivilegesWebSaveReport = 24;
	/**
	 * Allowing advanced drilling on non-time hierarchies. You cannot drill on attributes
that are not common to both the source and target if this privilege is disabled.
	 */
	public static final int DssXmlPrivilegesWebAdvancedDrilling = 25;
	/**
	 * Exporting report to a file.
	 */
	public static final int DssXmlPrivilegesWebExport = 26;
	/**
	 * Specifying the print option to print report.
	 */
	public static final int DssXmlPrivilegesWebPrintMode = 27;
	/**
	 * Managing objects in the object viewing window, such as copying, moving, deleting,
and renaming, and editing object dependents.
	 */
	public static final int DssXmlPrivilegesWebManageObjects = 28;
	/**
	 * Enabling the publishing of reports.
	 */
	public static final int DssXmlPrivilegesWebPublish = 29;
	/**
	 * Enabling report results to use the server cache mechanism.
	 */
	public static final int DssXmlPrivilegesUseServerCache = 30;
	/**
	 * Viewing reports SQL in HTML docs. per user options.
	 */
	public static final int DssXmlPrivilegesWebReportSQL = 31;
	/**
	 * 32 is held back and names no privilege, so the numbering skips from 31 to 33. Keep it
	 * unassigned so that no existing value shifts.
	 */
	public static final int DssXmlPrivilegesReserved2 = 32;
	/**
	 * Creating data marts.
	 */
	public static final int DssXmlPrivilegesCreateDatamart = 33;
	/**
	 * Creating data mart report definitions.
	 */
	public static final int DssXmlPrivilegesUseDatamartEditor = 34;
	/**
	 * Accessing Object Manager.
	 */
	public static final int DssXmlPrivilegesUseObjectManager = 35;
	/**
	 * Saving the report and dossier as history.
	 */
	public static final int DssXmlPrivilegesWebAddToHistoryList = 36;
	/**
	 * Changing view mode for the report and dossier.
	 */
	public static final int DssXmlPrivilegesWebChangeViewMode = 37;
	/**
	 * Enabling a report to drill normally, similar to using the Report Viewer mode in
earlier RalreRix versions.
	 */
	public static final int DssXmlPrivilegesWebNormalDrilling = 38;
	/**
	 * Enabling a report to drill on metrics.
	 */
	public static final int DssXmlPrivilegesWebDrillOnMetrics = 39;
	/**
	 * Enabling a report to format data.
	 */
	public static final int DssXmlPrivilegesWebFormatGridAndGraph = 40;
	/**
	 * Enabling a report to be scheduled.
	 */
	public static final int DssXmlPrivilegesWebScheduleReport = 41;
	/**
	 * Executing reports simultaneously.
	 */
	public static final int DssXmlPrivilegesWebSimultaneousExecution = 42;
	/**
	 * Enabling the use of the Page-by objects to change the page.
	 */
	public static final int DssXmlPrivilegesWebSwitchPageByElements = 43;
	/**
	 * Enabling report sorting.
	 */
	public static final int DssXmlPrivilegesWebSort = 44;
	/**
	 * Creating and modifying VLDB properties.
	 */
	public static final int DssXmlPrivilegesUseVLDBPropertyEditor = 45;
	/**
	 * Saving and saving as filters and templates.
	 */
	public static final int DssXmlPrivilegesWebSaveTemplatesAndFilters = 46;
	/**
	 * Displaying options to filter based on the selection.
	 */
	public static final int DssXmlPrivilegesWebFilterOnSelections = 47;
	/**
	 * Executing schedule requested delivery.
	 */
	public static final int DssXmlPrivilegesScheduleAdministration = 48;
	/**
	 * Delivering a report by e-mail, either immediately or at a specified time.
	 */
	public static final int DssXmlPrivilegesWebScheduleEMail = 49;
	/**
	 * Using user manager.
	 */
	public static final int DssXmlPrivilegesUseUserManager = 50;
	/**
	 * Using Job Monitor, Intelligence Server Console, and for Intelligence Server Manager.
	 */
	public static final int DssXmlPrivilegesUseJobMonitor = 51;
	/**
	 * Viewing user sessions of projects.
	 */
	public static final int DssXmlPrivilegesUseUserConnectionMonitor = 52;
	/**
	 * Using Database Connection Monitor.
	 */
	public static final int DssXmlPrivilegesUseDatabaseConnectionMonitor = 53;
	/**
	 * Using Schedule Monitor.
	 */
	public static final int DssXmlPrivilegesUseScheduleMonitor = 54;
	/**
	 * Using Cache Manager to monitor caches
	 */
	public static final int DssXmlPrivilegesUseCacheMonitor = 55;
	/**
	 * Using Cluster Monitor.
	 */
	public static final int DssXmlPrivilegesUseClusterMonitor = 56;
	/**
	 * Using Database Instance Manager
	 */
	public static final int DssXmlPrivilegesUseDatabaseInstanceManager = 57;
	/**
	 * Using Schedule Manager.
	 */
	public static final int DssXmlPrivilegesUseScheduleManager = 58;
	/**
	 * Loading and unloading projects.
	 */
	public static final int DssXmlPrivilegesUseProjectMonitor = 59;
	/**
	 * Using execute immediately in a schedule deliver it later. This privilege can be
modified in Architect.
	 */
	public static final int DssXmlPrivilegesWebSendNow = 60;
	/**
	 * Deleting from and modifying data warehouse tables.
	 */
	public static final int DssXmlPrivilegesModifySchemaObjects = 61;
	/**
	 * Displaying ETL Information and Project Warnings menus in Web
	 */
	public static final int DssXmlPrivilegesViewETLInformation = 62;
	/**
	 *  Creating and modifying report objects such as metrics and prompted custom groups.
	 */
	public static final int DssXmlPrivilegesUseReportObjectsWindow = 63;
	/**
	 * Creating and modifying thresholds.
	 */
	public static final int DssXmlPrivilegesUseThresholdsEditor = 64;
	/**
	 * Creating and modifying formatting objects.
	 */
	public static final int DssXmlPrivilegesUseFormattingEditor = 65;
	/**
	 * Saving custom autostyles.
	 */
	public static final int DssXmlPrivilegesSaveCustomAutoStyle = 66;
	/**
	 * Creating and modifying report filters.
	 */
	public static final int DssXmlPrivilegesUseReportFilterEditor = 67;
	/**
	 * Creating derived metrics on report.
	 */
	public static final int DssXmlPrivilegesCreateDerivedMetrics = 68;
	/**
	 * Creating and modifying subtotals.
	 */
	public static final int DssXmlPrivilegesModifySubtotals = 69;
	/**
	 *  Adding and removing objects from a report, and creating and removing custom groups.
	 */
	public static final int DssXmlPrivilegesModifyReportObjectList = 70;
	/**
	 * Creating derived metrics on a report.
	 */
	public static final int DssXmlPrivilegesWebCreateDerivedMetrics = 71;
	/**
	 * Creating and modifying subtotals.
	 */
	public static final int DssXmlPrivilegesWebModifySubtotals = 72;
	/**
	 * Adding and removing report objects, and creating and modifying custom groups.
	 */
	public static final int DssXmlPrivilegesWebModifyReportList = 73;
	/**
	 * Using the Report Objects window. (Complete privilege set for choosing attributes
and metrics on the displayed report.)
	 */
	public static final int DssXmlPrivilegesWebUseReportObjectsWindow = 74;
	/**
	 * Creating and modifying report filters.
	 */
	public static final int DssXmlPrivilegesWebUseReportFilterEditor = 75;
	/**
	 * Using Design Mode.
	 */
	public static final int DssXmlPrivilegesWebUseDesignMode = 76;
	/**
	 * Aliasing metrics and attributes on a report.
	 */
	public static final int DssXmlPrivilegesWebAliasObjects = 77;
	/**
	 * Customizing toolbars.
	 */
	public static final int DssXmlPrivilegesWebConfigureToolbars = 78;
	/**
	 * Creating and modifying query filters.
	 */
	public static final int DssXmlPrivilegesWebUseQueryFilterEditor = 79;
	/**
	 * Executing reReport Against Warehouse.
	 */
	public static final int DssXmlPrivilegesWebReExecuteReportAgainstWH = 80;
	/**
	 * Using attribute form properties. For more information on attribute form properties,
see the Project Design Help.
	 */
	public static final int DssXmlPrivilegesChooseAttributeFormDisplay = 81;
	/**
	 * Using the History List in Grid View.
	 */
	public static final int DssXmlPrivilegesUseHistoryList = 82;
	/**
	 * Customizing and displaying toolbars.
	 */
	public static final int DssXmlPrivilegesConfigureToolbars = 83;
	/**
	 * Modifying personal preferences, such as History List options, options for both
Grid only and Grid and Graph views, Web Drill options, and so on.
	 */
	public static final int DssXmlPrivilegesChangeUserPreferences = 84;
	/**
	 * Displaying fact information to appear when metric values are selected.
	 */
	public static final int DssXmlPrivilegesUseReportDataOptions = 85;
	/**
	 * Entering and using a temporary interface for data analysis in Web Professional.
	 */
	public static final int DssXmlPrivilegesUseDataExplorer = 86;
	/**
	 * Editing graph options.
	 */
	public static final int DssXmlPrivilegesFormatGraph = 87;
	/**
	 * Editing temporary sorts.
	 */
	public static final int DssXmlPrivilegesModifySorting = 88;
	/**
	  * Viewing SQL being generated in HTML docs.
	 */
	public static final int DssXmlPrivilegesViewSQL = 89;
	/**
	 * Creating folders.
	 */
	public static final int DssXmlPrivilegesCreateNewFolder = 90;
	/**
	 * Pivoting report.
	 */
	public static final int DssXmlPrivilegesPivotReport = 91;
	/**
	 * Using Report Design Mode.
	 */
	public static final int DssXmlPrivilegesUseDesignMode = 92;
	/**
	 * Aliasing report objects.
	 */
	public static final int DssXmlPrivilegesAliasObjects = 93;
	/**
	 * Using the View Options dialog box in Web Professional.
	 */
	public static final int DssXmlPrivilegesUseGridOptions = 94;
	/**
	 * Using the Search Editor.
	 */
	public static final int DssXmlPrivilegesUseSearchEditor = 95;
	/**
	 * Executing Re-Report Against Warehouse in grid only view.
	 */
	public static final int DssXmlPrivilegesReExecuteReportAgainstWH = 96;
	/**
	 * Using the Drill Map Editor.
	 */
	public static final int DssXmlPrivilegesUseDrillMapEditor = 97;
	/**
	 * Emailing the report as an attachment.
	 */
	public static final int DssXmlPrivilegesSendToEMail = 98;
	/**
	 * Using the Function Plug In Editor.
	 */
	public static final int DssXmlPrivilegesUseFunctionPlugInEditor = 99;
	/**
	 * Formatting graph reports using the simple graphs wizard.
	 */
	public static final int DssXmlPrivilegesWebSimpleGraphFormatting = 100;
	/**
	 * Enabling locked headers.
	 */
	public static final int DssXmlPrivilegesWebUseLockedHeaders = 101;
	/**
	 * Customizing the width of columns through Report Objects > Format Set in the Web
toolbar.
	 */
	public static final int DssXmlPrivilegesWebSetColumnWidths = 102;
	/**
	 * Using the Security Filter Manager.
	 */
	public static final int DssXmlPrivilegesUseSecurityFilterManager = 103;
	/**
	 * Using the Project Status Editor.
	 */
	public static final int DssXmlPrivilegesUseProjectStatusEditor = 104;
	/**
	 * Using the project documentation.
	 */
	public static final int DssXmlPrivilegesUseProjectDocumentation = 105;
	/**
	 * Accessing and executing datamart reports.
	 */
	public static final int DssXmlPrivilegesWebExecuteDatamartReport = 106;
	/**
	 * Using the Subtotal Editor.
	 */
	public static final int DssXmlPrivilegesUseSubtotalEditor = 107;
	/**
	 * Using the Find And Replace dialog box.
	 */
	public static final int DssXmlPrivilegesUseFindAndReplaceDialog = 108;
	/**
	 * Using Command Manager.
	 */
	public static final int DssXmlPrivilegesUseCommandManager = 109;
	/**
	 * Using the RWDocument Editor.
	 */
	public static final int DssXmlPrivilegesUseRWDocumentEditor = 110;
	/**
	 * This privilege is not implemented in the current release.
	 */
	public static final int DssXmlPrivilegesExecuteRWDocument = 111;
	/**
	 * This privilege is not implemented in the current release.
	 */
	public static final int DssXmlPrivilegesWebExecuteRWDocument = 112;
	/**
	 * Saving RalreRix Web reports as Microsoft Excel, Word, or PowerPoint documents.
	 */
	public static final int DssXmlPrivilegesUseOfficeIntelligence = 113;
	/**
	 * Creating an e-mail address from the user management interface.
	 */
	public static final int DssXmlPrivilegesWebCreateEmailAddress = 114;
	/**
	 * Printing a report from the RalreRix Web interface.
	 */
	public static final int DssXmlPrivilegesWebPrintNow = 115;
	/**
	 * Scheduling a time to print a report.
	 */
	public static final int DssXmlPrivilegesWebScheduledPrinting = 116;
	/**
	 * Creating a print location in the RalreRix Web interface.
	 */
	public static final int DssXmlPrivilegesWebCreatePrintLocation = 117;
	/**
	 * Exporting the report in various formats at any time.
	 */
	public static final int DssXmlPrivilegesWebExportToFileNow = 118;
	/**
	 * Scheduling a time to export the report in different file formats.
	 */
	public static final int DssXmlPrivilegesWebScheduledExportToFile = 119;
	/**
	 * Creating a file location in the RalreRix Web interface.
	 */
	public static final int DssXmlPrivilegesWebCreateFileLocation = 120;
	/**
	 * Monitoring servers from the RalreRix Web interface.
	 */
	public static final int DssXmlPrivilegesServerMonitoring = 121;
	/**
	 * Defining and building reports using the freeform SQL methodology.
	 */
	public static final int DssXmlPrivilegesDefineFreeformSQLReport = 122;
	/**
	 * Defining and building reports based on OLAP cubes.
	 */
	public static final int DssXmlPrivilegesDefineOLAPCubeReport = 123;
	/**
	 * Importing OLAP cubes to datasets in new dossiers.
	 */
	public static final int DssXmlPrivilegesImportOLAPCube = 124;
	/**
	 *  Creating dossiers using the Freeform Editor.
	 */
	public static final int DssXmlPrivilegesWebDocumentDesign = 125;
	/**
	 * Creating new datasets, and importing new dataset objects into existing datasets in a dossier.
	 */
	public static final int DssXmlPrivilegesWebManageDocumentDatasets = 126;
	/**
	 * Changing the units displayed in a grid in a dossier.
	 */
	public static final int DssXmlPrivilegesWebModifyUnitInGridInDocument = 127;
	/**
	 * Choosing which form of an attribute to display as a title (header) in a tabular report in a dossier.
	 */
	public static final int DssXmlPrivilegesWebChooseAttributeFormDisplay = 128;
	/**
	 * Exporting one or more reports, documents, or dashboards at the same time.
	 */
	public static final int DssXmlPrivilegesWebExecuteBulkExport = 129;
	/**
	 * Formatting numbers and text in a Grid mode report.
	 */
	public static final int DssXmlPrivilegesWebNumberFormatting = 130;
	/**
	 * Providing access to the RalreRix Desktop client interface.
	 */
	public static final int DssXmlPrivilegesUseDesktop = 131;
	/**
	 * Creating a shortcut to a report, dossier, or other object that can be accessed through the RalreRix Web interface.
	 */
	public static final int DssXmlPrivilegesCreateShortcut = 132;
	/**
	 * Enabling the ability to access the RalreRix Web (server) application from the RalreRix Mobile device client.
	 */
	public static final int DssXmlPrivilegesWebEnableMMTAccess = 133;
	/**
	 * Enabling the ability to drill from one report or dossier that uses Intelligent Cubes to other reports or dossiers.
	 */
	public static final int DssXmlPrivilegesDrillWithIntelligentCube = 134;
	/**
	 * Defining Query Builder reports or dossiers.
	 */
	public static final int DssXmlPrivilegesDefineQueryBuilderReport = 135;
	/**
	 * Defining Query Builder reports or dossiers.
	 */
	public static final int DssXmlPrivilegesWebDefineQueryBuilderReport = 136;
	/**
	 * Using RalreRix Mobile, Find.
	 */
	public static final int DssXmlPrivilegesUseMstrMobile = 137;
	/**
	 * Viewing a dossier or dashboard on RalreRix Mobile device client.
	 */
	public static final int DssXmlPrivilegesMobileViewDocument = 138;
	/**
	 * Accessing the Integrity Manager dialog box.
	 */
	public static final int DssXmlPrivilegesUseIntegrityManager = 139;
	/**
	 * Overriding cache file storage restrictions, and using Cache Manager to view
the results of any project, database instance, or report, including those that are
of "The Total Number of Report Caches" under "Governing > Caching" in the General tab
of the Project Configuration Editor
for a project are set to 0 (zero), do not exist yet, or belong to a database connection
with no database instances.
	 */
	public static final int DssXmlPrivilegesCacheAdministration = 140;
	/**
	 * Allowing a user to access the Inbox/History List Monitor dialog box, which monitors
messages in users' inboxes, and access the Transmitter Monitor dialog box, which
monitors status of schedules created to send messages to users' inboxes.
	 */
	public static final int DssXmlPrivilegesUseInboxMonitor = 141;
	/**
	 *  Privilege to delete messages from and clear users' inboxes using the
Inbox/History List Monitor, and allow a user to access the configuration settings
for the Transmitter Monitor dialog box.
	 */
	public static final int DssXmlPrivilegesInboxAdministration = 142;
	/**
	 * Allowing a user to access the Cube Monitor dialog box, which monitors memory
usage by Intelligent Cubes and
the progress of
Intelligent Cube jobs.
	 */
	public static final int DssXmlPrivilegesUseCubeMonitor = 143;
	/**
	 *  Privilege to allow a user to access the configuration settings for the Cube
Monitor dialog box. Using the configuration settings, a user can control how
Intelligent Cubes are loaded into Intelligence Server memory.
	 */
	public static final int DssXmlPrivilegesCubeAdministration = 144;
	/**
	 * Enabling a user to fire a RalreRix Administrator event. Compare to the Execute
event trigger privilege.
	 */
	public static final int DssXmlPrivilegesFireEvent = 145;
	/**
	 * Enabling a user to access the Transmitter and Device Manager dialog
box.
	 */
	public static final int DssXmlPrivilegesUseTransmitterDeviceManager = 146;
	/**
	 * Accessing the Contact Manager dialog box.
	 */
	public static final int DssXmlPrivilegesUseContactManager = 147;
	/**
	 * Accessing the Security Role Manager dialog box.
	 */
	public static final int DssXmlPrivilegesUseSecurityRoleManager = 148;
	/**
	 *  Assigning security roles to users or groups using the Users and User Groups
context menu options in the Transmitter and Device Manager dialog box.
	 */
	public static final int DssXmlPrivilegesAssignSecurityRoles = 149;
	/**
	 * Accessing any configuration settings option within the Address Properties
or Device Properties of the Transmitter and Device Manager dialog box.
	 */
	public static final int DssXmlPrivilegesConfigureContactDataProfile = 150;
	/**
	 * Using the Modify Password menu option in the Contact Properties of the
Transmitter and Device Manager dialog box.
	 */
	public static final int DssXmlPrivilegesResetUserPasswords = 151;
	/**
	 * Using the Link to an External Account menu option in the Contact Properties
of the Transmitter and Device Manager dialog box.
	 */
	public static final int DssXmlPrivilegesLinkToExternalAccounts = 152;
	/**
	 * Using the Privileges tab within the Contact Properties of the Transmitter and Device Manager dialog box.
	 */
	public static final int DssXmlPrivilegesGrantPrivilege = 153;
	/**
	 * Using the Groups tab within the Contact Properties of the Transmitter and Device Manager dialog box.
	 */
	public static final int DssXmlPrivilegesConfigureGroupMembership = 154;
	/**
	 * Using the Database Login Manager dialog box in RalreRix Desktop for personal
use or RalreRix Architect. Regular login
users can access the Database Login Manager using individual Web users' settings.
	 */
	public static final int DssXmlPrivilegesUseDatabaseLoginManager = 155;
	/**
	 * Using the Security Filter Manager dialog box in RalreRix Desktop or
RalreRix Webfor your own user settings or others’.
	 */
	public static final int DssXmlPrivilegesDefineSecurityFilter = 156;
	/**
	 * Privilege that enables access to the following menu options under the General Properties menu option in the Project Options dialog box to configure clusters:

Assign project to a cluster
Assign project to no cluster
Create cluster alias.
	 */
	public static final int DssXmlPrivilegesClusterAdministration = 157;
	/**
	 * Enabling load and idle options of Project Monitor.
	 */
	public static final int DssXmlPrivilegesLoadProject = 158;
	/**
	 * Enabling Idle option of Project Monitor.
	 */
	public static final int DssXmlPrivilegesIdleProject = 159;
	/**
	 * Defining and building reports based on view reports.
	 */
	public static final int DssXmlPrivilegesDefineViewReport = 160;
	/**
	 * Creating OLAP Services reports.
	 */
	public static final int DssXmlPrivilegesUseCubeReportEditor = 161;
	/**
	 * Running OLAP Services reports.
	 */
	public static final int DssXmlPrivilegesExecuteCubeReport = 162;
	/**
	 * Defining and building reports based on view reports in RalreRix Web.
	 */
	public static final int DssXmlPrivilegesWebDefineViewReport = 163;
	/**
	 * Enabling the ability in Agile OLAP, when browsing a dossier, to apply a custom
range of data cut within the
lower limit and upper limit of that metrics column's data. This ability enables
users to quickly find low- and
high-end data in the range, such as maximum and minimum values in a metrics
column.
	 */
	public static final int DssXmlPrivilegesWebExecuteCubeReport = 164;
	/**
	 * Configuring the basic properties of servers in a server definition for
RalreRix Intelligence Server, using
the Intelligence Server Configuration Editor in RalreRix Desktop.
	 */
	public static final int DssXmlPrivilegesConfigureServerBasic = 165;
	/**
	 * Configuring the statistics properties for servers in a server definition
for RalreRix Intelligence Server, using the Intelligence Server Configuration Editor in RalreRix Desktop.
	 */
	public static final int DssXmlPrivilegesConfigureStatistics = 166;
	/**
	 * Configuring the security properties for servers in a server definition for
RalreRix Intelligence Server, using the Intelligence Server Configuration Editor in RalreRix Desktop.
	 */
	public static final int DssXmlPrivilegesConfigureSecurity = 167;
	/**
	 * Configuring the Inbox properties for servers in a server definition for
RalreRix Intelligence Server, using the Intelligence Server Configuration Editor in RalreRix Desktop.
	 */
	public static final int DssXmlPrivilegesConfigureInbox = 168;
	/**
	 * Configuring the Governing settings properties for servers in a server definition
for RalreRix Intelligence Server, using the Intelligence Server Configuration Editor in RalreRix Desktop.
	 */
	public static final int DssXmlPrivilegesConfigureGoverning = 169;
	/**
	 * Configuring the Caching properties for servers in a server definition for
RalreRix Intelligence Server, using the Intelligence Server Configuration Editor in RalreRix Desktop.
	 */
	public static final int DssXmlPrivilegesConfigureCaches = 170;
	/**
	 * Configuring the basic properties for a project.  Corresponds to the Basic menu option in RalreRix Desktop's Project Configuration Editor.
	 */
	public static final int DssXmlPrivilegesConfigureProjectBasic = 171;
	/**
	 * Configuring the properties for a project's connection map.  Corresponds to the Connection Map menu option in RalreRix Desktop's Project Configuration Editor.
	 */
	public static final int DssXmlPrivilegesConfigureConnectionMap = 172;
	/**
	 * Configuring the properties for a project's data sources.  Corresponds to the Project Data Source menu option in RalreRix Desktop's Project Configuration Editor.
	 */
	public static final int DssXmlPrivilegesConfigureProjectDataSource = 173;
	/**
	 * Enables a user to verify the RalreRix license and RalreRix user before the user logs in to RalreRix Web.
	 */
	public static final int DssXmlPrivilegesEnableUser = 174;
	/**
	 * Enabling a user to configure a subscription using Subscription Manager.
	 */
	public static final int DssXmlPrivilegesConfigureSubscriptionSettings = 175;
	/**
	 * Configuring the Auditing properties for servers in a server definition for
RalreRix Intelligence Server, using the Intelligence Server Configuration Editor in RalreRix Desktop.
	 */
	public static final int DssXmlPrivilegesConfigureAuditing = 176;
	/**
	 * Configuring the Language properties for servers in a server definition for
RalreRix Intelligence Server, using the Intelligence Server Configuration Editor in RalreRix Desktop.
	 */
	public static final int DssXmlPrivilegesConfigureLanguageSettings = 177;
	/**
	 * Accessing the Change Journal dialog box and view changes made to objects in a project.
	 */
	public static final int DssXmlPrivilegesMonitorChangeJournal = 178;
	/**
	 * Importing bulk-entered translations into an entire RalreRix project through RalreRix Translation Export and Import.
	 */
	public static final int DssXmlPrivilegesUseBulkTranslationTool = 179;
	/**
	 * Using the Bulk Export Editor in the RalreRix Web interface.
	 */
	public static final int DssXmlPrivilegesUseBulkExportEditor = 180;
	/**
	 * Accessing all jobs from all users on all projects in the Jobs panel of the Monitors tab in Administration using a Web interface.
	 */
	public static final int DssXmlPrivilegesJobAdministration = 181;
	/**
	 * Disconnecting a user's session to a project from
the Monitors tab in
Administration using
the Web interface.
	 */
	public static final int DssXmlPrivilegesUserConnectionAdministration = 182;
	/**
	 * Controlling and disconnecting database connections from
the Monitors tab in Administration using
the Web interface.

	 */
	public static final int DssXmlPrivilegesDatabaseConnectionAdministration = 183;
	/**
	 * Duplicating a project from the Projects tab in Administration using
the Web interface.

	 */
	public static final int DssXmlPrivilegesDuplicateProject = 184;
	/**
	 * Modifying who have subscriptions to a report using
the RalreRix Web interface.

	 */
	public static final int DssXmlPrivilegesSubscribeOthers = 185;
	/**
	 * Having a subscription to a report be converted to an email alert that the
RalreRix server will send to the email you specify.
You can then configure the device and address as an individual user or as a
group.

	 */
	public static final int DssXmlPrivilegesSubscribeToEmailAlert = 186;
	/**
	 * Sending a link to a report in an email in the RalreRix Web interface.
	 */
	public static final int DssXmlPrivilegesSendLinkInEmail = 187;
	/**
	 * Exporting a report or dashboard to the Adobe Portable Document Format (PDF).
	 */
	public static final int DssXmlPrivilegesExportToPDF = 188;
	/**
	 * Exporting a report or dashboard to the HyperText Markup Language (HTML).
	 */
	public static final int DssXmlPrivilegesExportToHTML = 189;
	/**
	 * Exporting a report or dashboard to a Microsoft Excel format.
	 */
	public static final int DssXmlPrivilegesExportToExcel = 190;
	/**
	 * Exporting a report or dashboard to plain text format.
	 */
	public static final int DssXmlPrivilegesExportToText = 191;
	/**
	 * Exporting a report or dashboard to Adobe Flash format.
	 */
	public static final int DssXmlPrivilegesExportToFlash = 192;
	/**
	 * Viewing notes added to reports.
	 */
	public static final int DssXmlPrivilegesViewNotes = 193;
	/**
	 * Adding notes to reports.
	 */
	public static final int DssXmlPrivilegesAddNotes = 194;
	/**
	 * Editing notes on reports.
	 */
	public static final int DssXmlPrivilegesEditNotes = 195;
	/**
	 * Enabling the full scheduling capabilities to a specific device supported by RalreRix.   When scheduling delivery to a device, users can specify delivery options by selecting the desired device in the RalreRixWeb interface.
	 */
	public static final int DssXmlPrivilegesUseDistributionServices = 196;
	/**
	 * Limiting users to only the Send Now
option when delivering reports to a device via email. The Schedule option is not available to users assigned this privilege.
	 */
	public static final int DssXmlPrivilegesUseImmediateDelivery = 197;
	/**
	 * Enabling access to Web Administration in RalreRix Desktop when
managing a project source or project.

	 */
	public static final int DssXmlPrivilegesEnableAdministrationFromWeb = 198;
	/**
	 * Using RalreRix
Translation Export & Import.

	 */
	public static final int DssXmlPrivilegesUseTranslationEditor = 199;
	/**
	 * Using prompted filters in a document in the RalreRix Web interface.

	 */
	public static final int DssXmlPrivilegesWebUsePromptEditor = 200;
	/**
	 * Creating a container in the cache, where data can be inserted into a database
table.

	 */
	public static final int DssXmlPrivilegesCreateHTMLContainer = 201;
	/**
	 * Gaining access to the Import Table Wizard through the following context menu
options for the Tables folder under Warehouse Catalog:

The Import Tables from Multiple Sources option, for importing a single table.
Import from Multiple Sources in the Table Import Wizard, for importing multiple
tables.

	 */
	public static final int DssXmlPrivilegesImportTableFromMultipleSources = 202;
	/**
	 * Executing multiple source reports.

	 */
	public static final int DssXmlPrivilegesExecuteMultipleSourceReport = 203;
	/**
	 * Using Save Personal Prompt Answers on prompts and save the answers.

	 */
	public static final int DssXmlPrivilegesSavePersonalPromptAnswers = 204;
	/**
	 * Creating, modifying, and removing custom groups in a document.

	 */
	public static final int DssXmlPrivilegesWebDefineDerivedElements = 205;
	/**
	 * Creating and modifying thresholds.

	 */
	public static final int DssXmlPrivilegesWebUseBasicThresholdEditor = 206;
	/**
	 * Using the Freeform Document Designer to create and edit dashboards.
	 */
	public static final int DssXmlPrivilegesWebDashboardDesign = 207;
	/**
	 *  Saving custom groups created on reports to your personal folder.
	 */
	public static final int DssXmlPrivilegesWebSaveDerivedElements = 208;
	/**
	 * Creating and modifying report custom groups.
	 */
	public static final int DssXmlPrivilegesWebUseAdvancedThresholdEditor = 209;
	/**
	 * Adding, modifying and deleting report links on a report.
	 */
	public static final int DssXmlPrivilegesWebEditReportLinks = 210;
	/**
	 * Creating, modifying and removing custom groups in RalreRix Desktop.
	 */
	public static final int DssXmlPrivilegesDefineDerivedElements = 211;
	/**
	 * Using Dashboard Designer to modify dashboards via the Freeform Document Editor in Desktop Analyst.
	 */
	public static final int DssXmlPrivilegesDashboardDesign = 212;
	/**
	 * Saving custom groups created on reports to a personal folder in Desktop Analyst.
	 */
	public static final int DssXmlPrivilegesSaveDerivedElements = 213;;
	/**
	 * Adding, modifying and deleting report links on a report.
	 */
	public static final int DssXmlPrivilegesEditReportLinks = 214;
	/**
	 * Creating, modifying, and deleting notes in a document in the web interface.
	 */
	public static final int DssXmlPrivilegesWebEditNotes = 215;
	/**
	 * Dragging an element from another document
that has drill definitions to a dynamic link
in a document in the web interface.
	 */
	public static final int DssXmlPrivilegesDrillAndLink = 216;
	/**
	 * Enabling the Advanced button for a report in to appear when the report is executed within a dossier
in the web interface.
	 */
	public static final int DssXmlPrivilegesWebDefineAdvancedReportOptions = 217;
	/**
	 * Inserting data into a database table in a data warehouse using a SQL query in
the Web SQL editor.
	 */
	public static final int DssXmlPrivilegesWebCreateHTMLContainer = 218;
	/**
	 * Accessing settings in
Data Processing tab of the Intelligence
Server Configuration Editor for multi-dimensional expressions (MDX) or OLAP
functionality or for Cube Loading JVC settings.  Only applicable if you have RalreRix OLAP Services.
	 */
	public static final int DssXmlPrivilegesUseOLAPServices = 219;
	/**
	 * Creating and reloading Intelligent Cubes using Dynamic Sourcing when the Use
Dynamic Sourcing check box is selected in the Governing Settings tab of Configuration Editor in RalreRix Desktop.
	 */
	public static final int DssXmlPrivilegesUseDynamicSourcing = 220;
	/**
	 * Accessing the SQL Statements tab of the Database Instance dialog box,
where you can use custom SQL to create and edit tables in a database.
	 */
	public static final int DssXmlPrivilegesUseSQLStatementsTab = 221;
	/**
	 * Creating and modifying custom groups on a report, in the Custom Group Editor
in RalreRix Web.
	 */
	public static final int DssXmlPrivilegesWebUseCustomGroupEditor = 222;
	/**
	 * Importing data into a database table in a data warehouse using RalreRix Web.
	 */
	public static final int DssXmlPrivilegesWebImportData = 223;
	/**
	 * Creating a new table in a database, through RalreRix Visual Insight using
an imported file.
	 */
	public static final int DssXmlPrivilegesWebImportDatabase = 224;
	/**
	 * Accessing the portions of the Transaction Services interface that correspond
to Normal view mode (Define panel): Visual table definition, visual transaction
definition, and visual parameter definition (access to each assumes
that the the user has permission for normal view mode in general).
	 */
	public static final int DssXmlPrivilegesDefineTransactionReport = 225;
	/**
	 * Accessing the portions of the Transaction Services interface that correspond
to the Script View mode (SQL Script panel) and to Advanced view mode (Generate
panel) as well as the Save As and Save Transaction
checkboxes in the Move panel.
	 */
	public static final int DssXmlPrivilegesWebConfigureTransaction = 226;
	/**
	 * Allowing a user to view the Execute Now and Schedule tabs
under the Move panel, thus viewing a report or dossier
as well as exploring information through formatting
or displaying the SQL.
	 */
	public static final int DssXmlPrivilegesExecuteTransaction = 227;
	/**
	 * Using RalreRix Visual Insight.
	 */
	public static final int DssXmlPrivilegesWebVisualExploration = 228;
	/**
	 * Viewing objects in a project using the Object Manager,
but not performing any other operations in Object Manager.
	 */
	public static final int DssXmlPrivilegesUseObjectManagerReadOnly = 229;
 	/**
 	 * Importing objects into a project from one or multiple RalreRix project
packages .mmp using  Object Manager.
 	 */
 	public static final int DssXmlPrivilegesUseObjectManagerImportOnly = 230;
 	/**
 	 *  Overriding all deep-access translation privileges that control a user's
ability to view or translate objects in a RalreRix project.

	 */
 	public static final int DssXmlPrivilegesUseTranslationEditorBypass = 231;
 	/**
 	 *  Viewing, adding, editing, and deleting objects in an Object Sharing folder
in RalreRix Object Sharing Editor.


	 */
 	public static final int DssXmlPrivilegesWebUseObjectSharingEditor = 232;
 	/**
 	 * Enables the creation of Analyses in the Ralrerix Web Interface.

	 */
 	public static final int DssXmlPrivilegesWebCreateAnalysis = 233;
 	/**
 	 *  Enables the Save Analysis option for ad hoc Analyses.

	 */
 	public static final int DssXmlPrivilegesWebSaveAnalysis = 234;
 	/**
 	 * Enables the ability to print using a printer connected to the mobile device.

	 */
 	public static final int DssXmlPrivilegesPrintFromDevice = 235;
 	/**
 	 *  Enables the ability to capture the device screen and send it through e-mail
to another recipient.

	 */
 	public static final int DssXmlPrivilegesEmailScreenFromDevice = 236;
 	/**
 	 * Enables users to create a dynamic address list through their personal
preferences in the RalreRix Web interface.
	 */
 	public static final int DssXmlPrivilegesWebCreateDynamicAddressList = 237;
 	/**
 	 * Enables uses to subscribe to a dynamic address list through their personal
preferences in the RalreRix Web interface.
	 */
 	public static final int DssXmlPrivilegesWebSubscribeDynamicAddressList = 238;
 	/**
 	 * Allows a user to select the Send Preview Now option when delivering a document,
dossier or report by email.  The user can send previews in PDF or in MHT format.
	 */
 	public static final int DssXmlPrivilegesUseSendPreviewNow = 239;
 	/**
 	 * Enables users to create Advanced metrics in the RalreRix Web interface.
	 */
 	public static final int DssXmlPrivilegesWebUseMetricEditor = 240;

 	/**
 	 * Enables users to execute ad hoc Analyses in the RalreRix Web interface.
 	 */
 	public static final int DssXmlPrivilegesWebExecuteAnalysis = 241;
 	/**
 	 * Enables users to view analyses on their mobile devices.
 	 */
 	public static final int DssXmlPrivilegesMobileViewAnalysis = 242;
 	/**
 	 * Enables users to save documents from their mobile devices.
 	 */
 	public static final int DssXmlPrivilegesMobileSaveDocument = 243;
 	/**
 	 * Enables users to save analyses from their mobile devices.
 	 */
 	public static final int DssXmlPrivilegesMobileSaveAnalysis = 244;
 	/**
 	 * Enables users to create documents from their mobile devices.
 	 */
 	public static final int DssXmlPrivilegesMobileCreateDocument = 245;
 	/**
 	 * Enables users to create analyses from their mobile devices.
 	 */
 	public static final int DssXmlPrivilegesMobileCreateAnalysis = 246;
 	/**
 	 * Enables users to save reports from their mobile devices.
 	 */
 	public static final int DssXmlPrivilegesMobileSaveReport = 247;
 	/**
 	 * Enables users to publish mobile documents.
 	 */
 	public static final int DssXmlPrivilegesMobilePublish = 248;
 	/**
 	 * Enables users to edit analyses from their mobile devices.
 	 */
 	public static final int DssXmlPrivilegesMobileEditAnalysis = 249;
 	/**
 	 * Enables the scheduling of an FTP report to deliver to an FTP server.
 	 */
 	public static final int DssXmlPrivilegesWebScheduleFTP = 250;
 	/**
 	 * Enables users to create FTP locations for scheduling report deliveries.
 	 */
 	public static final int DssXmlPrivilegesWebCreateFTPLocation = 251;
 	/**
 	 * Enables users to create a dataset using RalreRix Cloud App features in the RalreRix Web (server) interface.
 	 */
 	public static final int DssXmlPrivilegesAccessDataFromCloudApp = 252;
 	/**
 	 * Enables users to view Operation Manager.
 	 */
 	public static final int DssXmlPrivilegesMonitorOperationManager = 253;
 	/**
 	 * Enables users to view Operation Manager. Users are able to add, edit, delete, and activate subscriptions in Operation Manager.
 	 */
 	public static final int DssXmlPrivilegesAdministerOperationManager = 254;
 	/**
 	 * Enables users to create an MSTR (snapshot) file of a report or document in the RalreRix Web interface.
 	 */
 	public static final int DssXmlPrivilegesExportToMSTRFile = 255;
 	/**
 	 * Enables users to import an MSTR (snapshot) file of a report or document in the RalreRix Web interface.
 	 */
 	public static final int DssXmlPrivilegesImportMSTRFile = 256;
 	/**
 	 * Enables users to set up OAuth parameters for cloud connectors from which their app will acquire data.
 	 */
 	public static final int DssXmlPrivilegesSetOAuthParametersForCloudAppSources = 257;

 	/**
 	 * Enables users to use RalreRix Desktop through RalreRix Windows Terminal Services.
 	 */
 	public static final int DssXmlPrivilegesUseRalrerixDesktop = 258;

 	/**
 	 * Enables users to monitor contents of all Quick Search indices on the Monitors tab in Administration using the Web interface.
 	 */
 	public static final int DssXmlPrivilegesMonitorQuickSearchIndices = 259;

 	/**
 	 * The maximum bit value for the privileges available in this enumerated type.
 	 */
 	public static final int DssXmlPrivilegesMaximum = 260;
}
