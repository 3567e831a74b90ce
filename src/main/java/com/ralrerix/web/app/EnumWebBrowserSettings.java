package com.ralrerix.web.app;

/**
 * Browser settings parameter names. These parameter names have short values since they will
 * be saved as HTTP cookies.
 */
public interface EnumWebBrowserSettings
{

	/**
	 * Sections record their open or closed state as the strings "1" and "0".
	 */
	static final String BROWSER_SETTING_OPENED = "1";
	static final String BROWSER_SETTING_CLOSED = "0";
    static final String BROWSER_SETTING_DEFAULT_TAB = "workingSet";


	/**
	 * These values are cookie names. Changing one loses the settings that browsers have already
	 * stored under the old name.
	 */
	static final String	WebBrowserSettingLastPageName = "lpn";
	static final String	WebBrowserSettingBrowserType = "wbt";
	static final String	WebBrowserSettingBrowseVersion = "wbv";
	static final String	WebBrowserSettingLastPageState = "lps";
	static final String	WebBrowserSettingReturnToName = "rtn";
	static final String	WebBrowserSettingReturnToState = "rts";
	static final String WebBrowserSettingReturnToTitle = "rtt";
	static final String WebBrowserSettingReturnToTitleID = "rttId";
	static final String WebBrowserSettingReportLeftToolbar = "lTbar";
    static final String WebBrowserSettingRelatedReportsSection = "related";
	
	static final String	WebBrowserSettingHelpSection = "hlp";
	static final String WebBrowserSettingLastFolder = "lf";
	static final String WebBrowserSettingLastSystemFolder = "lsf";

	static final String	WebBrowserSettingLastPageNameDesignMode = "lpnDM";
	static final String	WebBrowserSettingLastPageStateDesignMode = "lpsDM";
	/**
	 * The stored key is "snapOff" even though the constant name says SnapToGrid.
	 */
	static final String	WebBrowserSettingSnapToGrid = "snapOff";
	
	static final String WebBrowserSettingFormatToolbar = "ft";
	static final String WebBrowserSettingReportToolbar = "rt";

	static final String WebBrowserSettingPivotButtons = "pivB";
	static final String WebBrowserSettingSortButtons = "sSrt";
	static final String WebBrowserSettingApplyViewFilter = "avf";
	static final String WebBrowserSettingApplyViewLimit = "avl";
	static final String WebBrowserSettingPageBySection = "pbs";
	static final String WebBrowserSettingReportFilter = "urf";
	static final String WebBrowserSettingViewFilter = "uvf";

	static final String WebBrowserSettingObjectBrowser = "ob"; //Object Browser Information

	static final String WebBrowserSettingIFrameVisible = "iframeVisible";
	
	
	/**
	 * saving the sort editor visibility
	 */
	static final String WebBrowserSettingSortEditor = "sortEditor";
	/**
	 * saving the drill editor visibility
	 */
	static final String WebBrowserSettingDrillEditor = "drillEditor";
	/**
	 * saving the drill filter editor visibility
	 */
	static final String WebBrowserSettingDrillFilterEditor = "drillFilterEditor";
	/**
	 * saving the merge column header feature
	 */
	static final String WebBrowserSettingMergeColumnHeaders = "mergeColHeader";
	/**
	 * saving the narrowcast server subscriptions view
	 */
	static final String WebBrowserSettingNarrowcastSubscriptions = "ncSubs";
	/**
	 * saving the narrowcast send now setting
	 */
	static final String WebBrowserSettingNarrowcastSendNow = "ncSendNow";
	/**
	 * Saving debug flags within the user session
	 */
	static final String WebBrowserSettingDebugFlags = "dbf";
	/**
	 * List of elements controlled by the user.
	 */
	static final String WebBrowserSettingVisibleElements = "visElem";

	/**
	 * Object Browser width in pixels.
	 */
	static final String WebBrowserSettingObjBrowserWidth = "obW";
	
	/**
	 * Object Browser height in pixels, when displayed as a floating window.
	 */
	static final String WebBrowserSettingObjBrowserHeight = "obH";

	/**
	 * Accordion tabs height in pixels.
	 */
	static final String WebBrowserSettingLeftToolbarHeight = "ltH";
	
	/**
	 * Object Browser height in pixels.
	 */
	static final String WebBrowserSettingObjBrowserContentsHeight = "obCH";		

	static final String WebBroswerSettingObjBrowserDisplayFormat = "obDF";	
	
    static final String WebBrowserSettingAccordionReportView = "accordionReportView"; 
    static final String WebBrowserSettingAccordionReportTab  = "accordionReportTab"; 
    
    static final String WebBrowserSettingObjBrowserView      = "obView"; 
    /**
     * This has the same key as WebBrowserSettingObjBrowserView. Both read and write one stored
     * value.
     */
    static final String WebBrowserSettingAccordionRWView     = "obView"; 
    static final String WebBrowserSettingAccordionRWTab      = "accordionRWTab"; 

    static final String WebBrowserSettingObjBrowserDesign      = "obDesign"; 
    /**
     * This has the same key as WebBrowserSettingObjBrowserDesign. Both read and write one stored
     * value.
     */
    static final String WebBrowserSettingAccordionRWDesign     = "obDesign";
    
    
    static final String WebBrowserSettingCancelRequests = "cr";
    static final String WebBrowserSettingRemoveJobs = "rj";


    /**
	 * The last server locale selected by the user when connecting to the server.
	 */
	static final String WebBrowserSettingServerLocale = "sLoc";

	/**
	 * Keys should stay short because each one is sent with every cookie.
	 */
	static final String WebBrowserSettingPageHistoryState = "ph";

	static final String WebBrowserSettingAccordionTabWidth = "rwltW"; 


	static final String WebBrowserSettingThresholdsAutoApply = "thap";


    static final String WebBrowserSettingColorThemeName = "colorTheme";

    static final String WebBrowserSettingSaveFolderId = "sFldr";




    static final String WebBrowserSettingRWDefaultInsertMode = "dim";
    static final String WebBrowserSettingRWDefaultDeleteMode = "ddm";

	/**
     * flag to save the ipa sessions
     */
    static final String WebBrowserSettingSaveIPASessions = "ipaSessions";
    
    /**
     * The last message id saved in a cookie
     */
    static final String WebBrowserSettingLastMessageId = "lastMsgID";


    /**
     * Flag to check if the user excludes the defined shortcuts
     */
    static final String  WebBrowserSettingExcludeShortcut = "exs";
    
    /*
     * Flag to check if the page is in accessible mode
     */
    static final String WebBrowserSettingAccessibility = "acc";
}
