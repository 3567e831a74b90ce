/*
 * Defines, as string constants, the keys that name web preferences and the coded values those
 * preferences take. The constants are grouped by area: general display, drilling, graph and grid,
 * inbox and export, PDF and print, paper sizes, and session and home-page settings. Every value is
 * a String, so matching a stored or requested value against one of these needs String.equals. Many
 * unrelated code families reuse "0", "1", "2" and "3", so a value means something only together
 * with the key it was read under. Each field initialised from a literal is a compile-time constant
 * that gets copied into the code using it. The two fields built with String.valueOf are set only
 * when the interface is initialised.
 */
package com.ralrerix.web.objects;

/**
 * Declares only fields, so it has no behaviour and no instance state. Interface fields are
 * implicitly public, static and final, which makes the written modifiers redundant. Code can reach
 * a field by its qualified name, or can implement the interface and use the fields unqualified.
 */
public abstract interface EnumWebPreferences
{
  /**
   * Because these are strings, a stored "01" or " 1" does not equal PREFERENCE_YES under
   * String.equals. This holds even though Integer.parseInt gives 1 for "01" and throws on " 1".
   */
  public static final String PREFERENCE_YES = "1";
  public static final String PREFERENCE_NO = "0";
  /**
   * "-1" lies outside the "0"/"1" pair of PREFERENCE_NO and PREFERENCE_YES, so a value equal to
   * this constant fails both of those tests. It equals PREFERENCE_LOCALE_DEFAULT under equals.
   */
  public static final String PREFERENCE_UNDEFINED_NUM = "-1";
  /**
   * PREFERENCE_ON and PREFERENCE_OFF carry the same strings as PREFERENCE_YES and PREFERENCE_NO.
   * Any value that matches one of a pair therefore matches the other, and choosing between the two
   * names makes no difference to a comparison.
   */
  public static final String PREFERENCE_ON = "1";
  public static final String PREFERENCE_OFF = "0";
  /**
   * This is a second boolean encoding beside "1"/"0", and the two don't cross-match.
   * "true".equals(PREFERENCE_YES) is false, and Boolean.parseBoolean("1") returns false. A flag
   * must be tested against the pair it was written in, or a set flag reads as unset.
   */
  public static final String PREFERENCE_TRUE = "true";
  public static final String PREFERENCE_FALSE = "false";
  /**
   * "0", "1" and "2" form one three-way selector. As strings, "0" equals PREFERENCE_NO and "1"
   * equals PREFERENCE_YES, so a value alone can't show which of these families it came from.
   */
  public static final String PREFERENCE_VALUE_FROM_DEFAULT = "0";
  public static final String PREFERENCE_VALUE_FROM_CURRENT = "1";
  public static final String PREFERENCE_VALUE_FROM_CUSTOM = "2";
  /**
   * PREFERENCE_VALUE_FROM_REPORT takes "3", the code after the three full-screen codes "0" to "2".
   * Among the PREFERENCE_ constants it is the only "3", while "0" to "2" each appear in several
   * families.
   */
  public static final String PREFERENCE_VALUE_NO_FULL_SCREEN = "0";
  public static final String PREFERENCE_VALUE_ALL_FULL_SCREEN = "1";
  public static final String PREFERENCE_VALUE_FULL_SCREEN_MD = "2";
  public static final String PREFERENCE_VALUE_FROM_REPORT = "3";
  /**
   * String.valueOf(-1) yields "-1", the same text as PREFERENCE_UNDEFINED_NUM. Because it is
   * produced by a method call, it is not a compile-time constant. It can't be a switch case label,
   * and it is read from the interface at run time instead of being copied into callers.
   * Integer.toString makes a new String, so identity comparison with the literal "-1" is not
   * guaranteed; equals is.
   */
  public static final String PREFERENCE_LOCALE_DEFAULT = String.valueOf(-1);
  /**
   * The list and icon view modes use the same "0"/"1" strings as PREFERENCE_NO and PREFERENCE_YES.
   */
  public static final String PREFERENCE_VIEWMODE_LIST = "0";
  public static final String PREFERENCE_VIEWMODE_ICON = "1";
  /**
   * The user-size code "2" is declared before the report-size code "1". GRAPH_USE_USER_SIZE and
   * GRAPH_USE_REPORT_SIZE further down hold the same two strings, so either pair matches the same
   * value.
   */
  public static final String PREFERENCE_VALUE_GRAPH_USE_USER_SIZE = "2";
  public static final String PREFERENCE_VALUE_GRAPH_USE_REPORT_SIZE = "1";
  /**
   * The three execution modes are coded "0" to "2". A value of "0" read under a VI key therefore
   * selects HTML5 by these constants, while the same "0" means "no" under a yes/no key.
   */
  public static final String PREFERENCE_VALUE_VI_EXEC_MODE_HTML5 = "0";
  public static final String PREFERENCE_VALUE_VI_EXEC_MODE_SMART = "1";
  public static final String PREFERENCE_VALUE_VI_EXEC_MODE_FLASH = "2";
  
  /**
   * From here most constants are preference keys. The string, not the Java field name, is what
   * code comparing keys sees. Renaming a field changes only source references, but editing a
   * string changes which preference is matched.
   */
  public static final String WebPreferenceIframeDisabled = "iframeDisabled";
  public static final String WebPreferenceUseCacheForReportDesignMode = "useCacheForReportDesignMode";
  public static final String WebPreferenceFolderViewMode = "folderViewMode";
  public static final String WebPreferenceExplorerViewMode = "explorerViewMode";
  public static final String WebPreferenceAllObjectBrowserViewMode = "allObjectBrowserViewMode";
  public static final String WebPreferenceFilterObjectBrowserViewMode = "filterObjectBrowserViewMode";
  public static final String WebPreferenceSubscriptionsViewMode = "subscriptionsViewMode";
  public static final String WebPreferenceNCSubscriptionsViewMode = "ncSubscriptionsViewMode";
  public static final String WebPreferenceUserManagerViewModeType = "userManagerViewModeType";
  public static final String WebPreferenceSecurityRolesViewMode = "securityRolesViewMode";
  public static final String WebPreferenceKeepItemInCartAvailable = "cartItemKeptInCartAvailable";
  /**
   * The locale-related keys are five separate strings ("locale", "localeMsgs", "sLoc", "localeMD"
   * and "localeWHD"), so each is matched independently of the others.
   */
  public static final String WebPreferenceLocale = "locale";
  public static final String WebPreferenceMessagesLocale = "localeMsgs";
  /**
   * The key text "sLoc" is far shorter than the field name, so a search for the field name's words
   * will not find the stored key.
   */
  public static final String WebPreferenceServerLocale = "sLoc";
  public static final String WebPreferenceMetadataLocale = "localeMD";
  public static final String WebPreferenceWarehouseDataLocale = "localeWHD";
  public static final String WebPreferenceUnits = "units";
  public static final String WebPreferenceTimeZone = "timeZone";
  public static final String WebPreferenceUseDHTML = "useDHTML";
  public static final String WebPreferenceDesignModeWithoutAnsweringPrompts = "DesignModeWithoutAnsweringPrompts";
  public static final String WebPreferenceExecuteFilterTemplate = "executeFilterTemplate";
  public static final String WebPreferenceShowFooterPath = "showFooterPath";
  /**
   * The field is named for a shortcuts bar, but its key text is "showHeaderBar". Searching the key
   * text finds this field under a different name.
   */
  public static final String WebPreferenceShowShortcutsBar = "showHeaderBar";
  public static final String WebPreferenceEnableNCS = "enableNCS";
  public static final String WebPreferenceEnableMMT = "enableMMT";
  public static final String WebPreferenceMMTAddress = "MMTAddress";
  public static final String WebPreferenceAllowDHTML = "allowUseDHTML";
  public static final String WebPreferenceAccessibility = "accessibility";
  public static final String WebPreferenceDDMenu = "ddMenu";
  /**
   * "maxSearchResults" is plural while the field name is singular. Only the string's exact
   * spelling takes part in matching.
   */
  public static final String WebPreferenceMaxSearchResult = "maxSearchResults";
  public static final String WebPreferenceEnableQuickSearch = "enableQuickSearch";
  public static final String WebPreferenceEnableSearchAutoComplete = "enableSearchAutoComplete";
  public static final String WebPreferenceSearchAutoCompleteDelay = "searchAutoCompleteDelay";
  public static final String WebPreferenceEnableGridViewSearch = "enableGridViewSearch";
  public static final String WebPreferenceGridSearchObjectTypes = "gridSearchObjectTypes";
  public static final String WebPreferenceSearchObjectTypes = "searchObjectTypes";
  public static final String WebPreferenceMaxSort = "maxSort";
  public static final String WebPreferenceHierarchicalSort = "hierarchicalSort";
  public static final String WebPreferenceSearchWorkingSet = "searchWorkingSet";
  public static final String WebPreferenceMaxWaitTime = "maxWaitTime";
  public static final String WebPreferenceAdminInfo = "adminInfo";
  public static final String WebPreferenceObjectsBlockCount = "objectsBlockCount";
  public static final String WebPreferenceElementsBlockCount = "elementsBlockCount";
  public static final String WebPreferenceHideMyReportsLink = "hideMyReports";
  public static final String WebPreferenceStartPageSource = "startPageSource";
  public static final String WebPreferenceStartPage = "startPage";
  public static final String WebPreferenceStartPageName = "startPageName";
  public static final String WebPreferenceColorTheme = "colorTheme";
  public static final String WebPreferenceStartPageCustom = "startPageCustom";
  public static final String WebPreferenceStartPageCustomName = "startPageCustomName";
  public static final String WebPreferenceStartPageCurrent = "startPageCurrent";
  public static final String WebPreferenceStartPageCurrentName = "startPageCurrentName";
  public static final String WebPreferenceReportReexecute = "reportReexecute";
  public static final String WebPreferenceUseEmbeddedFilter = "useEmbeddedFilter";
  public static final String WebPreferenceSharedReportsFolderID = "sharedReportsFolderID";
  public static final String WebPreferenceSharedReportsFolderName = "sharedReportsFolderName";
  public static final String WebPreferenceFontSizeOption = "fontSizeOption";
  public static final String WebPreferenceFontSize = "fontSize";
  public static final String WebPreferenceFontFamilyOption = "fontFamilyOption";
  public static final String WebPreferenceFontFamily = "fontFamily";
  /**
   * The key text "customMessageLength" shares no words with the field name, so the two must be
   * looked up separately.
   */
  public static final String WebPreferenceScheduledEmailMessageLength = "customMessageLength";
  public static final String WebPreferenceTrimWarehouseData = "trimWarehouseData";
  public static final String WebPreferenceBoneProperty = "boneProperty";
  /**
   * "cr" and "rj" are two-letter keys, and each is paired with a longer prompt key that follows
   * it. Note that WebPreferencePromptRemoveJobs uses the text "promptRemoveRequests", not one
   * built from "Jobs".
   */
  public static final String WebPreferenceCancelRequests = "cr";
  public static final String WebPreferencePromptCancelRequests = "promptCancelRequests";
  public static final String WebPreferenceRemoveJobs = "rj";
  public static final String WebPreferencePromptRemoveJobs = "promptRemoveRequests";
  public static final String WebPreferenceUseSecurityPlugIn = "useSecurityPlugIn";
  public static final String WebPreferenceSecurityPlugInClass = "securityClass";
  public static final String WebPreferenceEncryptUserCredentials = "encryptCredentials";
  public static final String WebPreferenceProjectAlias = "projectAlias";
  public static final String WebPreferenceProjectIndex = "projectIndex";
  public static final String WebPreferenceBrowserSettings = "browserSettings";
  public static final String WebPreferenceTemporalBrowserSettings = "temporalBrowserSettings";
  
  /**
   * The drill option codes run from "1" to "6" and none is "0". Turning drilling off is
   * DRILL_OPTION_NO_DRILL, "4", so a check for disabled drilling compares against that code rather
   * than PREFERENCE_NO or PREFERENCE_OFF.
   */
  public static final String DRILL_OPTION_DRILL_ANYWHERE = "1";
  public static final String DRILL_OPTION_DRILL_HYPERLINKS = "2";
  public static final String DRILL_OPTION_SIMPLE_DRILL = "3";
  public static final String DRILL_OPTION_NO_DRILL = "4";
  public static final String DRILL_OPTION_REPORT_DEFINITION = "5";
  public static final String DRILL_OPTION_ALLOW_DRILL_WITHIN = "6";
  
  /**
   * The drill-within codes "1" to "3" repeat the strings of the first three drill option codes, so
   * the key in use decides which family a value belongs to.
   */
  public static final String DRILL_WITHIN_AUTOMATIC = "1";
  public static final String DRILL_WITHIN_MENU_LOCATION = "2";
  public static final String DRILL_WITHIN_ALWAYS_NEW_REPORT = "3";
  
  /**
   * In both retain families "2" means no, not "0" as with PREFERENCE_NO. A retain-parent value of
   * "2" equals DRILL_OPTION_RETAIN_PARENT_NO, and by string it also equals
   * PREFERENCE_VALUE_FROM_CUSTOM and PDF. Testing it against PREFERENCE_NO would give false for an
   * explicit "no".
   */
  public static final String DRILL_OPTION_RETAIN_PARENT_YES = "1";
  public static final String DRILL_OPTION_RETAIN_PARENT_NO = "2";
  public static final String DRILL_OPTION_RETAIN_PARENT_REPORT_DEFINITION = "3";
  public static final String DRILL_OPTION_RETAIN_THRESHOLD_YES = "1";
  public static final String DRILL_OPTION_RETAIN_THRESHOLD_NO = "2";
  public static final String DRILL_OPTION_RETAIN_THRESHOLD_REPORT_DEFINITION = "3";
  /**
   * The two context-menu display codes are "1" and "2", again starting from "1" rather than "0".
   */
  public static final String ADVANCED_DRILLING_RMC_DISPLAY_DEFAULT = "1";
  public static final String ADVANCED_DRILLING_RMC_DISPLAY_SUBMENU = "2";
  
  /**
   * The drill keys are distinct strings even where the field names pair up. For example,
   * "drillOption" and "rwDrillOption" are separate keys, and WebPreferenceDrillKeepParent is
   * stored under "drillRetainParent".
   */
  public static final String WebPreferenceDrillMode = "drillOption";
  public static final String WebPreferenceRWDrillMode = "rwDrillOption";
  public static final String WebPreferenceRWDrillWithinMode = "rwDrillWithinMode";
  public static final String WebPreferenceDrillKeepParent = "drillRetainParent";
  public static final String WebPreferenceDrillRetainThresholds = "drillRetainThresholds";
  public static final String WebPreferenceEnableContextMenuDrill = "drillEnableContextMenuDrill";
  public static final String WebPreferenceGroupContextMenuDrillPathsByType = "groupContextMenuDrillPathsByType";
  public static final String WebPreferenceDrillDisableHyperlinkDrill = "drillDisableHyperlinkDrill";
  public static final String WebPreferenceDrillShowMetricValueRMC = "drillShowMetricValueRMC";
  public static final String WebPreferenceDrillShowMetricValueLink = "drillShowMetricValueLink";
  public static final String WebPreferenceAdvancedDrillingContextMenuDisplay = "advancedDrillingContextMenuDisplay";
  public static final String WebPreferenceSortSetNamesAndDrillPaths = "sortSetNamesAndDrillPaths";
  public static final String WebPreferenceDrillOpenInNewWindow = "drillOpenInNewWindow";
  
  /**
   * Codes "2" to "5" each name one image format. "1" is the REPORT code, the one entry in this
   * family that names no format.
   */
  public static final String GRAPH_IMAGE_TYPE_REPORT = "1";
  public static final String GRAPH_IMAGE_TYPE_GIF = "2";
  public static final String GRAPH_IMAGE_TYPE_JPEG = "3";
  public static final String GRAPH_IMAGE_TYPE_PNG = "4";
  public static final String GRAPH_IMAGE_TYPE_BMP = "5";
  /**
   * These repeat the strings of PREFERENCE_VALUE_GRAPH_USE_REPORT_SIZE and
   * PREFERENCE_VALUE_GRAPH_USE_USER_SIZE, so a value written with one pair matches the other.
   */
  public static final String GRAPH_USE_REPORT_SIZE = "1";
  public static final String GRAPH_USE_USER_SIZE = "2";
  
  public static final String WebPreferenceGraphSize = "graphSize";
  public static final String WebPreferenceGraphWidth = "graphWidth";
  public static final String WebPreferenceGraphHeight = "graphHeight";
  public static final String WebPreferenceGraphImageFormat = "graphImageFormat";
  public static final String WebPreferenceGraphShowGridGraph = "graphShowGridGraph";
  public static final String WebPreferenceGridUseBuiltInFormat = "useBuiltInFormat";
  public static final String WebPreferenceGridDefaultGridStyle = "defGridStyle";
  public static final String WebPreferenceGridMergeColumHeader = "mergeColHeader";
  public static final String WebPreferenceGridMaxRows = "maxRow";
  public static final String WebPreferenceGridMaxColumns = "maxCol";
  public static final String WebPreferenceGridShowPivot = "showPivot";
  /**
   * "sSrt" is a compressed key unlike its neighbours, and only its exact text, with the capital S
   * inside, matches.
   */
  public static final String WebPreferenceGridShowSort = "sSrt";
  public static final String WebPreferenceGraphZones = "showGraphZones";
  public static final String WebPreferenceGridShowSubtitle = "showSubtitle";
  public static final String WebPreferenceFullScreenModeDocuments = "fullScreenModeDocuments";
  public static final String WebPreferenceFullScreenModeReports = "fullScreenModeReports";
  public static final String WebPreferenceEnableFlashViewMode = "enableFlashViewMode";
  public static final String WebPreferenceGridAutoPageBy = "autoPageBy";
  public static final String WebPreferenceGridShowPageBy = "showPageBy";
  public static final String WebPreferenceUseImagesForOutlineMode = "useImagesForOutlineMode";
  public static final String WebPreferenceEnableWSFormsSorting = "enableWSFormsSorting";
  public static final String WebPreferenceGridWrapRowHeaders = "wrapRowHeader";
  public static final String WebPreferenceGridWrapMetricValues = "wrapMetricValue";
  public static final String WebPreferenceGridWrapAtCharacterLevel = "wrapCharacter";
  public static final String WebPreferenceGridEnableLockHeaders = "enableLockHeaders";
  public static final String WebPreferenceGridShowReportFilter = "showReportFilter";
  public static final String WebPreferenceGridShowViewFilter = "showViewFilter";
  public static final String WebPreferenceGridShowDescriptionAsTooltip = "showDescriptionAsTooltip";
  public static final String WebPreferenceGridDefaultHeaderWidth = "defaultHeaderWidth";
  public static final String WebPreferenceGridDefaultGridWidth = "defaultGridWidth";
  
  /**
   * The inbox codes begin at "1", so neither equals PREFERENCE_NO.
   */
  public static final String INBOX_ADD_AUTOMATICALLY = "1";
  public static final String INBOX_ADD_MANUAL = "2";
  
  /**
   * These three bare format codes share "1", "2" and "3" with the drill and graph-image families.
   * A "2" therefore means PDF only under a key whose values come from this family.
   */
  public static final String HTML = "1";
  public static final String PDF = "2";
  public static final String EXCEL = "3";
  
  public static final String WebPreferenceInboxMode = "inboxMode";
  public static final String WebPreferenceInboxReuseMessage = "inboxReuseMessage";
  public static final String WebPreferenceWorkingSetSize = "workingSetSize";
  public static final String WebPreferenceScheduledRWDFormat = "scheduledRWDFormat";
  public static final String WebPreferenceKeepScheduledRWDInstanceAvailable = "scheduledRWDInstanceAvailable";
  public static final String WebPreferencePromptsRenameReport = "promptsRenameReport";
  public static final String WebPreferencePromptsMode = "promptsMode";
  public static final String WebPreferencePromptsRequiredFirst = "promptsRequiredFirst";
  public static final String WebPreferencePromptsMatchCaseSensitivity = "promptsMatchCaseSensitivity";
  public static final String WebPreferencePromptsUploadFileExtensions = "promptsUploadFileExtensions";
  public static final String WebPreferencePromptsMaxUploadFileSize = "promptsMaxUploadFileSize";
  public static final String WebPreferencePromptsMaxElementsToImport = "promptsMaxElementsToImport";
  public static final String WebPreferencePromptsPreserveWhiteSpace = "promptsPreserveWhiteSpace";
  public static final String WebPreferenceExportSection = "exportSection";
  public static final String WebPreferenceExportFormatGrids = "exportFormatGrids";
  public static final String WebPreferenceExportPlaintextDelimiter = "exportPlaintextDelimiter";
  public static final String WebPreferenceExportFormatGraphs = "exportFormatGraphs";
  public static final String WebPreferenceExportFormatDocuments = "exportFormatDocuments";
  public static final String WebPreferenceExportNewWindow = "exportNewWindow";
  public static final String WebPreferenceExportMetricValuesAsText = "exportMetricValuesAsText";
  public static final String WebPreferenceExportHeadersAsText = "exportHeadersAsText";
  public static final String WebPreferenceExportFilterDetails = "exportFilterDetails";
  public static final String WebPreferenceExportMaxCellsPlainText = "exportMaxCellsPlainText";
  public static final String WebPreferenceExportMaxCellsHTML = "exportMaxCellsHTML";
  public static final String WebPreferenceExportPDF = "exportPDF";
  public static final String WebPreferenceExportShowOptions = "exportShowOptions";
  public static final String WebPreferenceExportReportOfficeRefresh = "exportReportOfficeRefresh";
  public static final String WebPreferenceExportExcelVersion = "exportExcelVersion";
  /**
   * The PDF keys begin with an upper-case "PDF", while the parallel print keys further down begin
   * with a lower-case "print". The two families are separate strings even where the rest of the
   * key text matches.
   */
  public static final String WebPreferencePDFExportSection = "PDFExportSection";
  public static final String WebPreferencePDFHeaderLeftSection = "PDFHeaderLeftSection";
  public static final String WebPreferencePDFHeaderCenterSection = "PDFHeaderCenterSection";
  public static final String WebPreferencePDFHeaderRightSection = "PDFHeaderRightSection";
  public static final String WebPreferencePDFFooterLeftSection = "PDFFooterLeftSection";
  public static final String WebPreferencePDFFooterCenterSection = "PDFFooterCenterSection";
  public static final String WebPreferencePDFFooterRightSection = "PDFFooterRightSection";
  /**
   * The shrink-font percentage and the fit-to-pages width and height are three separate keys, each
   * held as its own string.
   */
  public static final String WebPreferencePDFShrinkFontPercentage = "PDFShrinkFontPercentage";
  public static final String WebPreferencePDFScalingOption = "PDFScalingOption";
  public static final String WebPreferencePDFFitToPagesWide = "PDFFitToPagesWide";
  public static final String WebPreferencePDFFitToPagesTall = "PDFFitToPagesTall";
  public static final String WebPreferencePDFPaperOrientationOption = "PDFPaperOrientationOption";
  public static final String WebPreferencePDFPaperSize = "PDFPaperSize";
  public static final String WebPreferencePDFMarginSizeLeft = "PDFMarginSizeLeft";
  public static final String WebPreferencePDFMarginSizeRight = "PDFMarginSizeRight";
  public static final String WebPreferencePDFMarginSizeTop = "PDFMarginSizeTop";
  public static final String WebPreferencePDFMarginSizeBottom = "PDFMarginSizeBottom";
  public static final String WebPreferencePDFMaxHeaderSize = "PDFMaxHeaderSize";
  public static final String WebPreferencePDFMaxFooterSize = "PDFMaxFooterSize";
  public static final String WebPreferencePDFMaxCells = "PDFMaxCells";
  public static final String WebPreferencePDFShowOptions = "PDFShowOptions";
  public static final String WebPreferencePDFCoverPageFilterDetails = "PDFCoverPageFilterDetails";
  /**
   * Each print key mirrors a PDF setting but is its own string, so changing a PDF value never
   * changes the matching print value.
   */
  public static final String WebPreferencePrintPaperOrientationOption = "printPaperOrientationOption";
  public static final String WebPreferencePrintPaperSize = "printPaperSize";
  public static final String WebPreferencePrintHeaderFooterOption = "printHeaderFooterOption";
  public static final String WebPreferencePrintScalingOption = "printScalingOption";
  public static final String WebPreferencePrintShrinkFontPercentage = "printShrinkFontPercentage";
  public static final String WebPreferencePrintFitRowsToPage = "printFitRowsToPage";
  public static final String WebPreferencePrintFitColsToPage = "printFitColsToPage";
  public static final String WebPreferencePrintMarginSizeLeft = "printMarginSizeLeft";
  public static final String WebPreferencePrintMarginSizeRight = "printMarginSizeRight";
  public static final String WebPreferencePrintMarginSizeTop = "printMarginSizeTop";
  public static final String WebPreferencePrintMarginSizeBottom = "printMarginSizeBottom";
  public static final String WebPreferencePrintMaxHeaderSize = "printMaxHeaderSize";
  public static final String WebPreferencePrintMaxFooterSize = "printMaxFooterSize";
  public static final String WebPreferencePrintMaxCellsPerBlock = "printMaxCellsPerBlock";
  public static final String WebPreferencePrintMaxGraphsPerBlock = "printMaxGraphsPerBlock";
  public static final String WebPreferencePrintAdminHeaderFile = "printAdminHeaderFile";
  public static final String WebPreferencePrintAdminFooterFile = "printAdminFooterFile";
  public static final String WebPreferencePrintSaveSettingsPerReport = "printSaveSettingsPerReport";
  public static final String WebPreferencePrintDisplayPopupPrintDialog = "printDisplayPopupPrintDialog";
  public static final String WebPreferencePrintCoverPageFilterDetails = "printCoverPageFilterDetails";
  public static final String WebPreferencePrintOpenNewWindow = "printOpenNewWindow";
  public static final String WebPreferencePrintGridGraphSamePage = "printGridGraphSamePage";
  public static final String WebPreferencePrintExpandPagebyFields = "printExpandPagebyFields";
  public static final String WebPreferencePrintShowOptionsOnPrint = "printShowOptionsOnPrint";
  public static final String WebPreferencePrintMaxRowsPerPage = "printMaxRowsPerPage";
  public static final String WebPreferencePrintDefaultRowsPerPage = "printDefaultRowsPerPage";
  public static final String WebPreferencePrintMaxColsPerPage = "printMaxColsPerPage";
  public static final String WebPreferencePrintDefaultColsPerPage = "printDefaultColsPerPage";
  public static final String WebPreferencePrintGridRowsPerPage = "printGridRowsPerPage";
  public static final String WebPreferencePrintGridColsPerPage = "printGridColsPerPage";
  public static final String WebPreferencePrintHeaderLeftSection = "printHeaderLeftSection";
  public static final String WebPreferencePrintHeaderCenterSection = "printHeaderCenterSection";
  public static final String WebPreferencePrintHeaderRightSection = "printHeaderRightSection";
  public static final String WebPreferencePrintFooterLeftSection = "printFooterLeftSection";
  public static final String WebPreferencePrintFooterCenterSection = "printFooterCenterSection";
  public static final String WebPreferencePrintFooterRightSection = "printFooterRightSection";
  public static final String WebPreferencePrintDisableDHTMLPrinting = "printDisableDHTMLPrinting";
  public static final String WebPreferenceDpiConversion = "dpiConversion";
  public static final String WebPreferenceGridDensity = "gridDensity";
  public static final String WebPreferenceDocumentExecutionMode = "documentExecMode";
  public static final String WebPreferenceLayoutAlignmentMode = "documentLayoutAlignMode";
  /**
   * "pdfPrint" is lower-case, so a test such as startsWith("PDF") over key strings would miss it
   * while catching the upper-case PDF keys around it.
   */
  public static final String WebPreferencePDFPrint = "pdfPrint";
  public static final String WebPreferencePDFAdminHeaderFile = "PDFAdminHeaderFile";
  public static final String WebPreferencePDFAdminFooterFile = "PDFAdminFooterFile";
  public static final String WebPreferenceGridDefaultGridStyleID = "defGridStyleID";
  public static final String WebPreferenceMarqueeSelectionStyle = "marqueeSelectionStyle";
  public static final String WebPreferenceOfficeExportRefresh = "officeExportRefresh";
  public static final String WebPreferenceFloatingApplySelectorButton = "floatingApplySelectorButton";
  /**
   * The four login-mode keys are written entirely in lower case, unlike the camel-case keys
   * elsewhere. Matching a camel-cased spelling against them with equals fails.
   */
  public static final String WebPreferenceDefaultLoginMode = "defaultloginmode";
  public static final String WebPreferenceDefaultWebLoginMode = "defaultwebloginmode";
  public static final String WebPreferenceEnabledLoginMode = "enabledloginmode";
  public static final String WebPreferenceEnabledWebLoginMode = "enabledwebloginmode";
  public static final String WebPreferenceOverrideProjectLoginModes = "overrideProjectLoginModes";
  public static final String WebPreferencePDFExpandPageByFields = "PDFExpandPageByFields";
  public static final String WebPreferencePDFUseBMPGraphs = "PDFUseBMPGraphs";
  public static final String WebPreferencePDFEmbedFonts = "PDFEmbedFonts";
  /**
   * The trailing "1" in these save-as keys is part of the key text and must be kept for the keys
   * to match.
   */
  public static final String WebPreferenceSaveAsPromptOption = "saveAsAdvKeepPrompt1";
  public static final String WebPreferenceSaveAsFilterTemplatePromptOption = "saveAsAdvFltTempPromptOptions1";
  public static final String WebPreferenceSaveAsKeepFilterManipulations = "saveAsKeepFilterManipulations";
  public static final String WebPreferenceSaveAsKeepPromptAnswers = "saveAsKeepPromptAnswers1";
  public static final String WebPreferenceSaveAsLinkTemplate = "saveAsKeepTemplateShortcuts";
  public static final String WebPreferenceSaveAsLinkFilter = "saveAsKeepFilterShortcuts";
  public static final String WebPreferencePDFGridGraphSamePage = "PDFGridGraphSamePage";
  public static final String WebPreferencePDFDraftQualityGraphs = "PDFDraftQualityGraphs";
  public static final String WebPreferenceExportReuseNewWindow = "exportReuseNewWindow";
  /**
   * The key text "allowAddingOfTemplates" does not follow the field name, which speaks of showing
   * templates.
   */
  public static final String WebPreferenceShowTemplates = "allowAddingOfTemplates";
  public static final String WebPreferenceExportExpandPageByFields = "exportExpandPageByFields";
  public static final String WebPreferenceExportUseSeparateSheets = "exportUseSeparateSheets";
  public static final String WebPreferenceExportUseLiveChartGraphs = "exportUseLiveChartGraphs";
  public static final String WebPreferenceExportOverlapGridTitles = "exportOverlapGridTitles";
  public static final String WebPreferenceShowPromptDetails = "showPromptDetails";
  public static final String WebPreferenceConfigurationViewMode = "confViewMode";
  public static final String WebPreferenceMultiLayoutDocTabStripPosition = "multiLayoutTabStripPosition";
  /**
   * WebPreferencePromptShowObjectDescription and WebPreferenceShowObjectDescription hold the same
   * string "showObjectDescription". Code keyed by string sees them as one preference, and editing
   * either string would make them two.
   */
  public static final String WebPreferencePromptShowObjectDescription = "showObjectDescription";
  public static final String WebPreferenceDefaultApplyOption = "defaultApplyOption";
  /**
   * The key is only "floatImages", without the Excel or export wording of the field name.
   */
  public static final String WebPreferenceExcelExportFloatImages = "floatImages";
  public static final String WebPreferenceUseURLForVisualizations = "useURLForVisualizations";
  public static final String WebPreferenceDocumentWidthMode = "documentWidthMode";
  public static final String WebPreferenceDocumentSectionHeightMode = "documentSectionHeightMode";
  public static final String WebPreferenceEmbedFontsIVEFlash = "embedFontsIVEFlash";
  public static final String WebPreferenceVisualizationsXMLAccessMethod = "visualizationsXMLAccessMethod";
  public static final String WebPreferenceUserPalette = "userPalette";
  public static final String WebPreferenceEnableVisEditor = "enableVisEditor";
  public static final String WebPreferenceRunUponLogin = "runUponLogin";
  public static final String WebPreferenceFilterVisPulldown = "filterVisPulldown";
  public static final String WebPreferencePageHistoryCapacity = "pageHistoryCapacity";
  public static final String WebPreferenceNewHistoryListMessageUponReprompt = "newHistoryListMessageUponReprompt";
  public static final String WebPreferenceShowEmptyGridAxesInViewMode = "showEmptyGridAxesInViewMode";
  public static final String WebPreferenceShowGraphDropZonesInViewMode = "showGraphDropZonesInViewMode";
  /**
   * The graph-scroller keys drop words from their field names: "graphScroller", and
   * "showGraphDataLabels" for the data-label setting.
   */
  public static final String WebPreferenceShowGraphScroller = "graphScroller";
  public static final String WebPreferenceShowDataLabelsOnGraphScroller = "showGraphDataLabels";
  public static final String WebPreferenceUseWebBlocksForPromptDisplay = "useWebBlocksForPromptDisplay";
  public static final String WebPreferenceShowObjectDescription = "showObjectDescription";
  public static final String WebPreferenceCreateDSCachesOnRWExecution = "createDSCachesOnRWExecution";
  public static final String WebPreferenceMQDefaultOperator = "MQDefaultOperator";
  public static final String WebPreferenceAQHQDefaultOperator = "AQHQDefaultOperator";
  public static final String WebPreferenceExcelReportHeader = "excelReportHeader";
  public static final String WebPreferenceExcelReportHeaderLocation = "excelReportHeaderLocation";
  public static final String WebPreferenceExcelReportFooter = "excelReportFooter";
  public static final String WebPreferencePDFReportHeader = "PDFReportHeader";
  public static final String WebPreferenceExcelEmbedImages = "excelEmbedImages";
  public static final String WebPreferencePDFCoverPageLocation = "PDFCoverPageLocation";
  public static final String WebPreferencePDFCoverPageDetailsContents = "PDFCoverPageDetailsContents";
  public static final String WebPreferenceAutoExpandAttributeInHierarchy = "autoExpandAttributeInHierarchy";
  public static final String WebPreferenceShowSingleFilterInHierarchy = "showSingleFilterInHierarchy";
  public static final String WebPreferenceShowAdvancedSaveOptions = "showAdvancedSaveOptions";
  public static final String WebPreferenceProjectHeader = "projectHeader";
  public static final String WebPreferenceExportReportTitle = "exportReportTitle";
  public static final String WebPreferenceExportPageByInfo = "exportPageByInfo";
  public static final String WebPreferenceKeepAlive = "keepAlive";
  public static final String WebPreferenceLinkFromWidgetToVisualization = "linkFromWidgetToVisualization";
  public static final String WebPreferenceEncodeCSVForExportingToExcel = "encodeCSVForExportingToExcel";
  public static final String WebPreferenceUseBinaryDataInVF = "useBinaryDataInVF";
  /**
   * "ini_pool" and "max_pool" use underscores, unlike the camel-case keys around them.
   */
  public static final String WebPreferenceIniPool = "ini_pool";
  public static final String WebPreferenceMaxPool = "max_pool";
  public static final String WebPreferenceHideMetricsColumnOnGrids = "hideMetricsColumnOnGrids";
  public static final String WebPreferenceAllowOMDLinksAncestorsBrowse = "allowOMDLinksAncestorsBrowse";
  public static final String WebPreferenceMobileServer = "mobileServer";
  public static final String WebPreferenceShowUnusedAttributes = "showUnusedAttributes";
  public static final String WebPreferenceDisableIncrementalFetchForRecipientBrowsing = "disableIncrementalFetchForRecipientBrowsing";
  public static final String WebPreferenceUseHeaderFooterInSubscriptions = "useHeaderFooterInSubscriptions";
  public static final String WebPreferenceRepromptMessageVisible = "isRepromptMessageVisible";
  public static final String WebPreferenceEnableEmbeddedImages = "enableEmbeddedImages";
  public static final String WebPreferenceAppVersion = "appVersion";
  /**
   * These keys begin with an upper-case letter, as in "UseRWManipulationForDrill" and
   * "MaximumBinarySize", so a lower-case spelling of them will not match.
   */
  public static final String WebPreferenceUseRWManipulationForDrill = "UseRWManipulationForDrill";
  public static final String WebPreferenceDefaultColorThemeForAnalysis = "defaultThemeForAnalysis";
  public static final String WebPreferenceHideEmptyNodesInOutlineMode = "hideEmptyNodesInOutlineMode";
  public static final String WebPreferenceMaximumBinarySize = "MaximumBinarySize";
  
  /**
   * Each paper entry is a comma-separated label followed by two decimal dimensions, the smaller
   * first. The A4 figures of 8.27 and 11.69, and Letter at 8.5 and 11, are the standard sizes in
   * inches. Splitting on "," gives three parts for every entry. For example, A4 gives "A4", "8.27"
   * and "11.69", and Double.parseDouble reads both numbers.
   */
  public static final String WebPreferencePaperType2A = "2A,46.81,66.18";
  public static final String WebPreferencePaperTypeA0 = "A0,33.11,46.81";
  public static final String WebPreferencePaperTypeA1 = "A1,23.39,33.11";
  public static final String WebPreferencePaperTypeA2 = "A2,16.54,23.39";
  public static final String WebPreferencePaperTypeA3 = "A3,11.69,16.54";
  public static final String WebPreferencePaperTypeA4 = "A4,8.27,11.69";
  public static final String WebPreferencePaperTypeA5 = "A5,5.83,8.27";
  public static final String WebPreferencePaperTypeA6 = "A6,4.13,5.83";
  public static final String WebPreferencePaperTypeA7 = "A7,2.91,4.13";
  public static final String WebPreferencePaperTypeA8 = "A8,2.09,2.91";
  /**
   * The C, D, E and F sizes use whole numbers such as "17,22", which Double.parseDouble reads as
   * 17.0 and 22.0.
   */
  public static final String WebPreferencePaperTypeC = "C,17,22";
  public static final String WebPreferencePaperTypeD = "D,22,34";
  public static final String WebPreferencePaperTypeE = "E,34,44";
  public static final String WebPreferencePaperTypeExecutive = "Executive,7.25,10.5";
  public static final String WebPreferencePaperTypeF = "F,28,40";
  public static final String WebPreferencePaperTypeLEDGER = "Ledger,11,17";
  public static final String WebPreferencePaperTypeLEGAL = "Legal,8.5,14";
  public static final String WebPreferencePaperTypeLETTER = "Letter,8.5,11";
  /**
   * The label "Super A3/B" holds a space and a slash but no comma, so it still splits into exactly
   * three parts.
   */
  public static final String WebPreferencePaperTypeSUPER = "Super A3/B,13,19";
  public static final String WebPreferencePaperTypeFOLIO = "Folio,8.5,13";
  
  /**
   * Built with String.valueOf, so like PREFERENCE_LOCALE_DEFAULT it is not a compile-time
   * constant. Its text "272" matches none of the "1"/"0" yes/no codes.
   */
  public static final String WebPreferenceRemoveFinishedJobYes = String.valueOf(272);
  /**
   * Orientation and cover-page location are both "0"/"1" pairs, so the key decides whether "1"
   * means landscape or after the report.
   */
  public static final String PAPER_ORIENTATION_PORTRAIT_OPTION = "0";
  public static final String PAPER_ORIENTATION_LANDSCAPE_OPTION = "1";
  public static final String COVER_PAGE_LOCATION_BEFORE_REPORT = "0";
  public static final String COVER_PAGE_LOCATION_AFTER_REPORT = "1";
  /**
   * The cover-page contents codes are a third "0"/"1" pair with the same strings.
   */
  public static final String COVER_PAGE_DETAILS_CONTENTS_WITH_FILTER_DETAILS = "0";
  public static final String COVER_PAGE_DETAILS_CONTENTS_WITH_REPORT_DETAILS = "1";
  
  public static final String WebPreferenceEnableMetricEditor = "enableMetricEditor";
  public static final String WebPreferenceAskBeforeSaveChanges = "askBeforeSaveChanges";
  public static final String WebPreferenceCopyNameTranslations = "copyNameTranslations";
  public static final String WebPreferenceAskBeforeLinkedDerivedElementsChanges = "askBeforeLinkedDEsChanges";
  public static final String WebPreferenceEnableHTMLPrinting = "enableHTMLPrinting";
  /**
   * These are three separate session-timeout keys: one for enabling the warning, one for automatic
   * recovery, and one for the time before the warning.
   */
  public static final String WebPreferenceEnableWarningSessionTimeout = "enableWarningSessionTimeout";
  public static final String WebPreferenceDisplayUsherAuthentication = "enableUsherAuthenticationOption";
  public static final String WebPreferenceEnableAutomaticSessionRecovery = "enableAutomaticSessionRecovery";
  public static final String WebPreferenceTimeBeforeSessionTimeoutWarning = "timeBeforeSessionTimeoutWarning";
  public static final String WebPreferenceVIExecutionMode = "viExecutionMode";
  public static final String WebPreferenceAllowFlashVIOverwrite = "allowFlashVIOverwrite";
  public static final String WebPreferenceShowVIWelcome = "showVIWelcome";
  public static final String WebPreferenceShowVISamples = "showVISamples";
  public static final String WebPreferenceShowVITutorial = "showVITutorial";
  /**
   * "homecardsDef" keeps "cards" in lower case, and only that exact spelling matches.
   */
  public static final String WebPreferenceHomeCardsDef = "homecardsDef";
  public static final String WebPreferenceShowFeedbackBtn = "showFeedback";
  /**
   * The field name omits "Home", which the key text "showHomeBtnInNavBar" includes.
   */
  public static final String WebPreferenceShowBtnInNavBar = "showHomeBtnInNavBar";
  public static final String WebPreferenceShowFolderUpBtnInNavBar = "showFolderUpBtnInNavBar";
  public static final String WebPreferenceDIConnectorConfig = "diConnectorConfig";
  public static final String WebPreferenceShowPreviews = "showPreviews";
  public static final String WebPreferenceShowSampleRecents = "showSampleRecents";
  /**
   * "ignoreIncrementalRendering" is a plain camel-case key like most others in the interface.
   */
  public static final String WebPreferenceIgnoreIncrementalRendering = "ignoreIncrementalRendering";
}
