package com.ralrerix.web.beans;

/**
 *  List Of Strings for user privileges
 *  LI com-ralrerix-web-objects.WebObjectsFactory#getPrivileges
 *  LI com-ralrerix-web-objects.WebProject#getPrivileges
 *  LI com-ralrerix-web-objects.WebObjectsFactory#getPrivilege
 *  LI com-ralrerix-web-objects.WebProject#getPrivilege
 *
 * This set represents the unique feature id strings and support between components of the application
 *
 * The features in this list are encompassed by all of the components in WebBeans and WebObjects jars
 *
 * <p></p>
 *
 */
@SuppressWarnings("javadoc")
public interface EnumWebFeatures 
{
    /**
     * Checks to see if drilling to metrics is enabled 
     */
    String WebFeatureDrillMetrics = "drill-metrics";

    /**
     * Checks to see if "grid" is an available display mode 
     */
    String WebFeatureGridMode = "grid-mode";

    /**
     * Checks to see if "graph" is an available display mode 
     */
    String WebFeatureGraphMode = "graph-mode";

    /**
     * Feature id for showing a report as grid and graph together. The string is the lookup key, so
     * renaming it breaks every caller that checks this feature.
     */
    String WebFeatureGridGraphMode ="grid-graph-mode";
    
    /**
     * Check to see if publish privilege is enabled 
     */
    String WebFeaturePublish = "publish";
    
    /** 
     * Checks to see if user has privilege to modify report 
     */
    String WebFeatureWebModifyReportList = "modify-report-list";
    
    /**
     * Checks to see whether user has report window privilege enabled 
     */
    String WebFeatureUserReportObjectsWindow = "report-objects-window";

    /**
     * Checks to see whether user has privilege to save template filter 
     */
    String WebFeatureSaveTemplateFilter = "savetemplatefilter";
    
    /**
     * Checks to see whether user has privilege to save report 
     */
    String WebFeatureSaveReport = "save-report-privilege";
    
    /** 
     * Checks to see whether report filter editor is enabled 
     */
    String WebFeatureUseReportFilterEditor = "use-report-filter-editor";
    
    /**
     * Checks to see whether prompt editor is enabled 
     */
    String WebFeatureUsePromptEditor = "use-prompt-editor";
    
    /** 
     * Checks to see whether the user has save personal prompt answers enabled 
     */
    String WebFeatureSavePersonalPromptAnswers = "save-personal-answers";
    
    /**
     * Checks to see whether the privilege to show report sql is enabled
     */
    String WebFeatureShowReportSql = "show-report-sql";
    
    /** 
     * Checks to see whether reprompt is enabled 
     */
    String WebFeatureReprompt = "reprompt";

    /** 
     * Checks to see whether refresh is enabled 
     */
    String WebFeatureRefresh = "refresh";
    
    /**
     * Checks to see whether refresh privilege is allowed from the preference 
     */
    String WebFeatureQuicklinksRefresh = "quicklinks-refresh";
    
    /**
     * Checks to see whether auto refresh is enabled 
     */
    String WebFeatureAutoRefresh = "auto-refresh";
    
    /** 
     * Checks to see whether reexecute is enabled 
     */
    String WebFeatureReexecute = "reexecute";
    
    /**
     * Checks to see whether Auto PageBy privilege is enabled 
     */
    String WebFeatureAutoPageBy = "auto-pageby";

    /**
     * * Checks to see whether merge column headers are enabled 
     */
    String WebFeatureCheckMergeColHeader = "check-merge-col-header";

    /** 
     * * Checks to see whether Outline Mode is enabled 
     */
    String WebFeatureCheckOutlineMode = "check-outline-mode";
    
    /**
     * * Checks to see whether Recursive Attribute is enabled 
     */
    String WebFeatureCheckRecursiveAttribute = "check-recursive-attribute";
    
    /**
     * * Checks to see whether Fixed Row Height is enabled 
     */
    String WebFeatureReportFixedRowHeight = "report-fixed-row-height";
    
    /**
     * * Checks to see whether Fixed Column Width is enabled 
     */
    String WebFeatureReportFixedColumnWidth = "report-fixed-column-width"; 
    
    /**
     * * Checks to see whether Auto Fit Window is enabled 
     */
    String WebFeatureCheckAutoFitWindow = "check-autofit-window";
    
    /**
     * * Checks to see whether Auto Fit Content is enabled 
     */
    String WebFeatureCheckAutoFitContent = "check-autofit-content";
    
    /**
     * * Checks to see whether Adding To History List is allowed 
     */
    String WebFeatureAddToHistoryList = "add-to-history-list";

    /**
     * Feature id for whether the show-subtotals option can be turned on, apart from whether it is
     * checked.
     */
    String WebFeatureEnableShowSubtotals = "enable-show-subtotals";
    
    /**
     * Feature id for whether show-subtotals is currently checked; it pairs with the enable id
     * above.
     */
    String WebFeatureCheckShowSubtotals = "check-show-subtotals";
    
    /**
     * Feature id for whether any subtotals are available to show.
     */
    String WebFeatureHasAvailableSubtotals = "has-available-subtotals";
    
    /**
     * Feature id for an embedded template node.
     */
    String WebFeatureEmbeddedTemplateNode = "embedded-template-node";

    /**
     * Check to see if lock grid headers are enabled
     */
    String WebFeatureLockGridHeaders = "lock-grid-headers";
    
    /**
     * Check to see if enable lock grid header functionality is available
     */
    String WebFeatureEnableLockGridHeaders = "enable-lock-grid-headers";
    
    /**
     * Check to see if the row headers are locked
     */
    String WebFeatureCheckLockRowHeaders =  "check-lock-row-headers";
    
    /**
     * Check to see if the column headers are locked
     */
    String WebFeatureCheckLockColumnHeaders = "check-lock-column-headers";
    
    /**
     * Check to see if we can show the empty axis
     */
    String WebFeatureCheckShowEmptyAxis = "check-show-empty-axis";
    
    /**
     * Checks to see whether we can show the empty axis if its toggle is on
     */
    String WebFeatureCheckEmptyAxisDisplayed = "check-empty-axis-displayed";
    
    /**
     * Check to see if row/column headers are locked
     */
    String WebFeatureCheckLockRowColumnHeaders = "check-lock-row-column-headers";

    /*allow document subscriptions*/
    String WebFeatureDocumentSubscription =  "document-subscription";

    /**
     * Feature id that holds for an MDX report reached through XDA.
     */
    String WebFeatureXDAMDXReport = "xda-mdx-report";
    
    /**
     * Opposite of the XDA MDX report id, so one check can be written without negation.
     */
    String WebFeatureNotXDAMDXReport = "not-xda-mdx-report";
    
    /**
     * Feature id for a custom SQL report reached through XDA.
     */
    String WebFeatureXDACustomSQLReport = "xda-customsql-report";

    /**
     * checks to see if an undo button that triggers UndoCommand is enabled
     */
    String WebFeatureEnableReportUndo = "enable-report-undo";

    /**
     * checks to see if an redo button that triggers RedoCommand is enabled
     */
    String WebFeatureEnableReportRedo = "enable-report-redo";
    
    /**
     * checks for insert transformation metric
     */
    String WebFeatureInsertTransformationMetrics = "insert-transformation-metrics";

    /**
     * Feature id for enabling dashboard controls.
     */
    String WebFeatureEnableDashboardControls = "enable-dashboard-controls";
    
    /**
     * Feature id for merged row headers, the row counterpart of check-merge-col-header.
     */
    String WebFeatureCheckMergeRowHeader = "check-merge-row-header";
    
    /**
     * Feature id for number formatting.
     */
    String WebFeatureNumberFormatting = "number-formatting";
    
    /**
     * Feature id for formatting grids and graphs.
     */
    String WebFeatureGridGraphFormatting = "grid-graph-formatting";

    /**
     * Feature id for the simpler graph formatting.
     */
    String WebFeatureSimpleGraphFormatting = "simple-graph-formatting";

    /**
     * Feature id for changing grid level inside documents.
     */
    String WebFeatureModifyGridLevelInDocuments = "modify-grid-level-in-documents";

    /**
     * Feature id for document design mode. The value starts with "documents", not "document", so
     * keep the string exactly as written.
     */
    String WebFeatureDocumentDesignMode = "documents-design-mode";

    /**
     * Feature id for whether the static view mode is available for a document.
     */
    String WebFeatureRWStaticViewModeAvailable = "rw-static-view-mode-available";
    
    
    /**
     * Feature id for whether the interactive view mode is available for a document.
     */
    String WebFeatureRWInteractiveViewModeAvailable = "rw-interactive-view-mode-available";
    
    /**
     * Feature id for whether the editable view mode is available for a document.
     */
    String WebFeatureRWEditableViewModeAvailable = "rw-editable-view-mode-available";
    
    /**
     * Feature id for whether the flash view mode is available for a document.
     */
    String WebFeatureRWFlashViewModeAvailable = "rw-flash-view-mode-available";

    /**
     * Feature id for whether flash mode is supported at all, separate from the availability check
     * above.
     */
    String WebFeatureRWSupportFlashMode = "rw-support-flash-mode";

    /**
     * Feature id for whether IVE mode is available.
     */
    String WebFeatureRWIVEModeAvailable = "rw-ive-mode-available";

    /**
     * Feature id for the optimized interactive view mode.
     */
    String WebFeatureRWOptimizedInteractiveViewMode = "rw-optimized-interactive-view-mode";

    /**
     * Feature id for whether the optimized interactive view mode can be enabled. The string puts
     * "enable" after "rw-", unlike the constant name.
     */
    String WebFeatureEnableRWOptimizedInteractiveViewMode = "rw-enable-optimized-interactive-view-mode";

    /**
     * Checks whether the link to allow manage data sets from the data set panel is enabled
     */
    String WebFeatureManageDataSets = "manage-datasets";

    /**
     * Checks to see if the attribute form display manu in the info window is available
     */
    String WebFeatureSetAttributeFormDisplay = "set-attributeform-display";

    /**
     * Checks to see if the document has any attributes on the template
     */
    String WebFeatureHasAttributesOnTemplate = "has-attributes-template";

    /**
     * <p>Checks to see how a user is accessing a MSTR Library.
     * IF true and using IE 7 or higher then we Display as PDF, else Display as HTML.
     * IF false and using IE 7 or higher then we Display as HTML, else Display as PDF.
     * </p>
     */
    String WebFeatureUseOffice = "useOffice";
    
    /**
     * <p>Checks Whether a Report Document contains any thresholds.
     */
    String WebFeatureDocumentHasThresholds = "rw-document-has-thresholds";
    
    /**
     * <p>Checks Whether a User has Check for thresholds in a Report Document.
     */
    String WebFeatureCheckDocumentThresholds = "rw-check-document-thresholds";
    
    /**
     * <p>Checks Whether a Document Has the Check Grid Titles Overlap Option Toggled.
     */
    String WebFeatureCheckGridTitlesOverlap = "check-grid-titles-overlap";
    
    /**
     * Feature id for whether auto-fit to window is currently active, as opposed to
     * check-autofit-window.
     */
    String WebFeatureActiveAutoFitWindow = "active-autofit-window";
    
    /**
     * Feature id for whether auto-fit to content is currently active, as opposed to
     * check-autofit-content.
     */
    String WebFeatureActiveAutoFitContent = "active-autofit-content";
        
    /**
     * Feature id for defining a query builder report. The value orders its words differently from
     * the constant name.
     */
    String WebFeatureWebDefineQueryBuilderReport = "define-query-report-builder";

    /**
     * Feature id for whether visualizations are enabled.
     */
    String WebFeatureVisualizationEnabled = "visualization-enabled";

    
    /**
     * Feature id for whether a report is in visualization mode.
     */
    String WebFeatureIsVisualizationMode = "is-visualization-mode";

    
    /**
     * Feature id for whether a document is in visualization mode.
     */
    String WebFeatureIsDocumentInVisualizationMode = "is-doc-visualization-mode";

    
    /**
     * Feature id for showing the visualization pulldown.
     */
    String WebFeatureShowVisualizationPulldown = "show-visualization-pulldown";

    
    /**
     * Feature id for whether visualizations are supported. The constant name is spelled
     * "Suported", so references must use that spelling.
     */
    String WebFeatureVisualizationsSuported = "visualizations-supported";

    
    /**
     * Feature id for whether visualizations are available for reports.
     */
    String WebFeatureVisualizationsAvailableForReports = "visualizations-available-for-reports";

    
    /**
     * Feature id for whether visualizations are available for documents.
     */
    String WebFeatureVisualizationsAvailableForRW = "visualizations-available-for-rw";
    /**
     * Feature id for whether visualizations are available for grids in documents.
     */
    String WebFeatureVisualizationsAvailableForRWGrids = "visualizations-available-for-rw-grids";

    
    /**
     * Feature id for whether flash visualizations are available in a document.
     */
    String WebFeatureDocumentFlashVisualizationAvailable = "document-flash-visualizations-available";

    
    /**
     * Feature id for whether ajax visualizations are available in a document.
     */
    String WebFeatureDocumentAjaxVisualizationAvailable = "document-ajax-visualizations-available";

    
    /**
     * Feature id for showing the document visualizations pulldown.
     */
    String WebFeatureShowDocumentVisualizationsPulldown = "show-document-visualizations-pulldown";

    /**
     * Feature id for compressing XML state. Unlike most ids it is camel case, so it must be
     * matched with that exact case.
     */
    String WebFeatureCompressXMLState = "CompressXMLState";

    /**
     * Feature id for whether a target is valid for the subscription type.
     */
    String WebFeatureTargetValidForSubscriptionType = "target-valid-for-subscription-type";


    /**
     * Feature id for viewing a document on mobile.
     */
    String WebFeatureMobileViewDocument = "mobile-view-document";

    /**
     * Feature id for mobile use.
     */
    String WebFeatureUseMobile = "use-mobile";
    
    /**
     * Feature id for whether a document has multiple layouts.
     */
    String WebFeatureIsMultiLayoutDoc = "is-multi-layout-doc";
    
    /**
     * Feature id for enabling quick subtotals.
     */
    String WebFeatureEnableQuickSubtotal = "enable-quick-subtotal";

    /**
     * <p>Checks Whether the Item is Of View Report Type.
     */
    String WebFeatureIsViewReport ="is-view-report";

    /**
     * Feature id kept in camel case, like useOffice.
     */
    String WebFeatureOrionIServer ="orionIServer";

    /**
     * Feature id for whether an item is a datamart.
     */
    String WebFeatureIsDatamart = "is-datamart";

    /**
     * Feature id for whether a report is a cube report.
     */
    String WebFeatureIsCubeReport="is-cube-report";

    /**
     * Opposite of is-cube-report, so one check can be written without negation.
     */
    String WebFeatureIsNotCubeReport="is-not-cube-report";
    
    /**
     * Feature id for a report that cannot be viewed.
     */
    String WebFeatureIsNonViewableReport="is-non-viewable-report";

    /**
     * Feature id for whether an item is an intelligent cube.
     */
    String WebFeatureIsIntelligentCube="is-intelligent-cube";

    /**
     * Feature id for whether a report can be subscribed to.
     */
    String WebFeatureIsSubscribableReport="is-subscribable-report";

    /**
     * Feature id for showing group-by options when exporting.
     */
    String WebFeatureShowGroupByForExport="show-groupby-for-export";
    
    /**
     * Feature id for defining a view report.
     */
    String WebFeatureWebDefineViewReport="web-define-view-report";
    
    /**
     * Feature id for executing a cube report.
     */
    String WebFeatureWebExecuteCubeReport="web-execute-cube-report";
    
    /**
     * Feature id for editing the report filter.
     */
    String WebFeatureEditReportFilter="edit-report-filter";

    /**
     * Feature id for whether NCS CS is configured.
     */
    String WebFeatureIsNCSCSConfigured = "is-ncs-cs-configured";
    
    /**
     * Export feature ids, one for each output format. The "...-privilege" ids further down are
     * separate keys for the same formats.
     */
    String WebFeatureWebExportToPDF ="web-export-to-pdf";
    /**
     * Export to PDF for the HTML5 client, a separate key from web-export-to-pdf.
     */
    String WebFeatureHtml5ExportToPDF ="html5-export-to-pdf";
    String WebFeatureWebExportToExcel ="web-export-to-excel";
    String WebFeatureWebExportToPlainText ="web-export-to-plaintext";
    String WebFeatureWebExportToFlash ="web-export-to-flash";
    String WebFeatureWebExportToHTML ="web-export-to-html";
    String WebFeatureWebExportToCSV ="web-export-to-csv";
    /**
     * Mixed case in "excelPlainText" is part of the key and must match exactly.
     */
    String WebFeatureWebExportToExcelPlainText ="web-export-to-excelPlainText";
    
    /** Flag for Showing Print in subscriptions. */
    public static final String WebFeatureWebEnablePrintSubscriptions = "web-enable-print-subscriptions";
    
    /** Flag for Showing FTP in subscriptions. */
    public static final String WebFeatureWebEnableFtpSubscriptions = "web-enable-ftp-subscriptions";
    
    /** Flag for Showing Notes. */
    public static final String WebFeatureIsNotesAvailable ="web-is-notes-available";

    /** Value for 'View notes' permission. */
    public static final String WebFeatureViewNotes ="web-view-notes";

    /** Value for 'Add notes' permission. */
    public static final String WebFeatureAddNotes ="web-add-notes";

    /** Value for 'Edit notes' permission. */
    public static final String WebFeatureEditNotes ="web-edit-notes";
    
    /** Value for 'useViewFilterEditor' permission  if the View Filter Editor key is on, 
     *  use the View Filter Editor and not the Report Filter Editor. 
     *  if the View Filter Editor key is off or we are not on a relative report, 
     *  still use the Report Filter editor. */
    public static final String WebFeatureUseViewFilterEditor ="use-view-filter-editor";
    
    /** Value for 'Export' permission. */
    public static final String WebFeatureExport ="export";
    
    /** Value for 'checkGridMode' permission. */
    public static final String WebFeatureCheckGridMode ="check-grid-mode";
    
    /**Feature name 'Design Mode'*/
    public static final String WebFeatureEnableDesignMode ="enable-design-mode";
    
    
    /** Feature name 'Save Report'*/
    public static final String WebFeatureEnableSaveReport ="enable-save-report";
    
    /** Feature name 'Enable Scheduling'*/
    public static final String WebFeatureEnableScheduling ="enable-scheduling";
    
    /** Feature name 'Is Grid View Mode'*/
    public static final String WebFeatureIsGridViewMode = "report-is-grid-view-mode";

    /** Feature name 'Is Graph View Mode'*/
    public static final String WebFeatureIsGraphViewMode = "report-is-graph-view-mode";
    
    /** Feature name 'Create HTML container'*/
    public static final String WebFeatureCreateHTMLContainer="create-html-container";
    
    /**
     * Feature id for drilling within an intelligent cube.
     */
    public static final String WebFeatureDrillWithinIntelligentCube = "drill-within-intelligent-cube";

    /**<p>Exporting document(report services document or report document) to excel</p>
     *  <p>Checks If the Web project settings allow to export report/document to excel.<br>
     *   Note: Check whether Excel Privilege has been set, 
     *   if it is, return it, otherwise return the report/document is viewable.</p>*/
    public static final String WebFeatureWebExportToExcelPrivilege ="web-export-to-excel-privilege";
    /** <p>Exporting document(report services document or report document) to planText</p>
     *  <p>Checks If the Web project settings allow to export report/document to planText.<br>
     * Note: Check whether planText Privilege has been set, 
     * if it is, return it, otherwise return the report/document is viewable.</p>*/
    public static final String WebFeatureWebExportToPlainTextPrivilege ="web-export-to-plainText-privilege";
    /**<p>Exporting document(report services document or report document) to CSV</p>
     * <p>Checks If the Web project settings allow to export report/document to CSV.<br>
     * Note: Check whether csv Privilege has been set, if it is, return it, 
     * otherwise return the report/document is viewable.</p> */
    public static final String WebFeatureWebExportToCSVPrivilege  ="web-export-to-csv-privilege";
    /**<p>Exporting document(report services document or report document) to ExcelPlainText</p>
     * <p>Checks If the Web project settings allow to export report/document to ExcelPlainText.<br>
     * Note: Check whether ExcelPlainText Privilege has been set, 
     * if it is, return it, otherwise return the report/document is viewable.</p>*/
    public static final String WebFeatureWebExportToExcelPlainTextPrivilege ="web-export-to-excelPlainText-privilege";
    /**<p>Exporting document(report services document or report document) to PDF</p>
     * <p>Checks If the Web project settings allow to export report/document to PDF.<br>
     * Note: Check whether PDF Privilege has been set, if it is, return it, 
     * otherwise return the report/document is viewable.</p>*/
    public static final String WebFeatureWebExportToPDFPrivilege="web-export-to-pdf-privilege";
    /**<p>Exporting document(report services document or report document) to HTML</p>
     * <p>Checks If the Web project settings allow to export report/document to HTML.<br>
     * Note: Check whether HTML Privilege has been set, if it is, return it, 
     * otherwise return the report/document is viewable.</p>*/
    public static final String WebFeatureWebExportToHTMLPrivilege="web-export-to-html-privilege";

    /**
     * Feature id for drilling and linking.
     */
    public static final String WebFeatureWebDrillAndLink ="web-drill-and-link";
    
    /**
     * Feature id for editing drilling and links.
     */
    public static final String WebFeatureWebEditDrillingAndLinks ="web-edit-drilling-and-links";

    
    /**<p>Checks to see if create group privilege is enabled</p>*/
    public static final String WebFeatureCreateGroups="create-groups";
    /**<p>The user is not a member of the Everyone group.</p>*/
    public static final String WebFeatureIsNotEveryOneGroups="is-not-everyone-group";
    
    /**
     * Feature id that holds when a report has more than one row.
     */
    public static final String WebFeatureIsNotSingleRowReport ="is-not-single-row-report";

    /**
     * Feature id for whether visualizations are available for document layouts.
     */
    String WebFeatureVisualizationsAvailableForRWLayout = "visualizations-available-for-rw-layouts";
    /**<p>Define if Save As Custom Group is available inside of the menu.</p>*/
    String WebFeatureWebUseCustomGroupEditor ="web-use-custom-group-editor";
    
    /**
     * Feature id for importing data.
     */
    String WebFeatureWebImportData = "web-import-data";
    /**
     * Feature id for importing from a database.
     */
    String WebFeatureWebImportDatabase = "web-import-database";
    
    
    /**
     * Feature id for accessing data from a cloud app.
     */
    public static final String WebFeatureAccessDataFromCloudApp = "access-data-from-cloud-app";
    /**
     * Feature id for accessing data from files.
     */
    public static final String WebFeatureAccessDataFromFiles = "access-data-from-files";
    
    /**
     * Feature id for using the database instance manager.
     */
    public static final String WebFeatureUseDatabaseInstanceManager = "use-database-instance-manager";
    /**
     * Feature id for using the database login manager.
     */
    public static final String WebFeatureUseDatabaseLoginManager = "use-database-login-manager";
    
    /**
     * Checks to see if the user has access to the web transactions features
     */
    public static final String WebFeatureConfigureTransactions = "configure-transactions";
    
    /**
     * Feature id for executing transactions, separate from configuring them.
     */
    public static final String WebFeatureExecuteTransactions = "execute-transactions";
    
    /** Whether full screen mode is supported. */
    public static final String WebFeatureExecutionFullScreenMode = "execution-full-screen-mode";
    
    /**
     * Feature id for a single-source grid. The project-level key follows.
     */
    public static final String WebFeatureSingleSourceGrid = "single-source-grid";
    
    //Feature to show single source grid from project settings 
    public static final String WebFeatureSingleSourceGridProject = "single-source-grid-project";

    //Feature to enable/disable MCE join at Report level
    public static final String WebFeatureRWLevelMCEJoinForDataCombination = "rw-MCE-join";
    
    //Feature to enable/disable MCE Joint at Project level
    public static final String WebFeatureProjectLevelMCEJoinForDataCombination = "project-MCE-join";
    
    // Feature that is true if browser supports web architect, false otherwise
    public static final String WebFeatureBrowserSupportsWebArchitect = "browser-web-architect";
    
    // Feature that is true if user has privilege to use webarchitect, false otherwise. Note that this requires admin check to be performed first.
    public static final String WebFeatureCanUseWebArchitect = "web-architect-priv";
    
    // Feature that is true if the disable-html-doc property from mstr-web.properties is set to true, false otherwise.
    public static final String WebFeatureDisableHTMLDocuments = "disable-html-doc";

    /** <p>If the Enable Offline Uncommitted Cube preference from the Project Configuration 
    	is allowed to be configured for the active project
    */
    public static final String WebFeatureEnableOfflineUCOnCubeConfig = "enable-offline-UC-on-cube-config";
    
    /**
     * Feature id for importing mstr files.
     */
    public static final String WebFeatureImportMstrFile ="web-import-mstr";
    /**
     * Feature id for exporting to mstr files.
     */
    public static final String WebFeatureExportToMstrFile = "web-export-mstr";

    /**
     * Feature id for whether two-step verification is required.
     */
    public static final String WebFeatureIsTwoStepVerificationRequired = "is-two-step-verification-required";

    /**
     * Feature id for whether a schema is defined.
     */
    public static final String WebFeatureIsSchemaDefined = "web-is-schema-defined";

    //Whether show feedback button on browser.
    String WebFeatureShowFeedbackBtn = "show-feedback";
    
    /**
     * Feature id kept in camel case, so it must be matched with that exact case.
     */
    String WebFeatureShowPreviews = "showPreviews";

    /**
     * Feature id for showing sample recents.
     */
    String WebFeatureShowSampleRecents = "show-sample-recents";

}
