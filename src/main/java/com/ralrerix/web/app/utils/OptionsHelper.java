package com.ralrerix.web.app.utils;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.PaperSizes;
import com.ralrerix.web.app.PaperSizesList;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.StringRequestKeys;
import com.ralrerix.web.app.WebAttribute;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebIServerSessionProxyFactory;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectInstances;
import com.ralrerix.web.objects.WebProjectSource;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.preferences.PreferenceLevel;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * A helper class for RalreRix Web Export Options.
 */
public class OptionsHelper {
    /**
     * Report Object Type.
     */
    static public final int ReportObjectType = 4;

    /**
     * Print Property set name.
     */
    static public final String PrintPropertySetName = "WebPrintSettings";

    /**
     * PDF Property Set name.
     */
    static public final String PDFPropertySetName = "ExportPDFSettings";

    /**
     * Template Formatting property set name.
     */
    static public final String TemplateFormattingPropertySetName = "Template Formatting";

    /**
     * Export Properties property set name.
     */
    static public final String ExportPropertiesPropertySetName = "ExportProperties";

    /**
     * Export Advanced Properties property set name.
     */
    static public final String ExportAdvancedPropertiesPropertySetName = "ExportAdvancedProperties";

    /**
     * PDF Page Orientation.
     */
    static public final String Orientation = "Orientation";

    /**
     * PDF Scaling.
     */
    static public final String Scaling = "Scaling";

    /**
     * PDF Scale Percentage.
     */
    static public final String ScalePercentage = "ScalePercentage";

    /**
     * PDF Scale Pages Wide.
     */
    static public final String ScalePagesWide = "ScalePagesWide";

    /**
     * PDF Scale Pages Tall.
     */
    static public final String ScalePagesTall = "ScalePagesTall";

    /**
     * PDF Top margin.
     */
    static public final String MarginTop = "MarginTop";

    /**
     * PDF Bottom margin.
     */
    static public final String MarginBottom = "MarginBottom";

    /**
     * PDF Left margin.
     */
    static public final String MarginLeft = "MarginLeft";

    /**
     * PDF Right margin.
     */
    static public final String MarginRight = "MarginRight";

    /**
     * PDF Page Ordering.
     */
    static public final String PageOrdering = "PageOrdering";

    /**
     * PDF header left.
     */
    static public final String HeaderLeft = "HeaderLeft";

    /**
     * PDF header center.
     */
    static public final String HeaderCenter = "HeaderCenter";

    /**
     * PDF header right.
     */
    static public final String HeaderRight = "HeaderRight";

    /**
     * PDF Footer left.
     */
    static public final String FooterLeft = "FooterLeft";

    /**
     * PDF Footer center.
     */
    static public final String FooterCenter = "FooterCenter";

    /**
     * PDF Footer right.
     */
    static public final String FooterRight = "FooterRight";

    /**
     * PDF Page number start.
     */
    static public final String NumberingStartPage = "NumberingStartPage";

    /**
     * PDF Expand Page prompts.
     */
    static public final String ExpandPageFields = "ExpandPageFields";

    /**
     * PDF Show Page Prompt titles.
     */
    static public final String ShowPageFieldTitles = "ShowPageFieldTitles";

    /**
     * PDF Repeat Row headers.
     */
    static public final String RepeatRowHeaders = "RepeatRowHeaders";

    /**
     * PDF Repeat Column headers.
     */
    static public final String RepeatColumnHeaders = "RepeatColumnHeaders";

    /**
     * PDF Center Vertical.
     */
    static public final String CenterVertical = "CenterVertical";

    /**
     * PDF Center Horizontal.
     */
    static public final String CenterHorizontal = "CenterHorizontal";

    /**
     * PDF Paper height.
     */
    static public final String PaperHeight = "PaperHeight";

    /**
     * PDF Paper Width.
     */
    static public final String PaperWidth = "PaperWidth";

    /**
     * PDF Paper Type.
     */
    static public final String PaperType = "PaperType";

    /**
     * PDF max allowed size of page header.
     */
    static public final String MaxHeaderSize = "MaxHeaderSize";

    /**
     * PDF max allowed size of page footer.
     */
    static public final String MaxFooterSize = "MaxFooterSize";

    /**
     * PDF Setting for if the Cover Detail page should be printed.
     */
    static public final String PrintCoverDetails = "PrintCoverDetails";

    /**
     * PDF Setting to elect to expand the contents of a grid or graph to fit the
     * paper size.
     */
    static public final String ExpandToFit = "ExpandToFit";

    /**
     * PDF Setting to print the report in black and white or color.
     */
    static public final String BlackAndWhite = "BlackAndWhite";

    /**
     * PDF Setting to print the report in low or high quality.
     */
    static public final String PrintQuality = "PrintQuality";

    /**
     * Rows per page.
     */
    static public final String Rows = "Rows";

    /**
     * Columns per page.
     */
    static public final String Columns = "Columns";

    /**
     * Filter details.
     */
    static public final String FilterDetails = "FilterDetails";

    /**
     * Grid and Graphs.
     */
    static public final String GridandGraph = "GridandGraph";

    /**
     * Html Rows per page.
     */
    static public final String HtmlRows = "HtmlRows";

    /**
     * Html Columns per page.
     */
    static public final String HtmlColumns = "HtmlColumns";

    /**
     * Flag to identify if the Report PDF Settings are present.
     */
    static public final String ReportPDFSettingsPresent = "ReportPDFSettingsPresent";

    /**
     * PDF Setting to print administrative header.
     */
    static public final String ExportAdminHeader = "AdminHeader";

    /**
     * PDF Setting to print administrative footer.
     */
    static public final String ExportAdminFooter = "AdminFooter";

    /**
     * PDF Setting to print Long Names.
     */
    static public final String ShowAttributeFormNames = "LongNames";

    /**
     * PDF Graph format setting.
     */
    static public final String GraphFormat = "GraphFormat";

    /**
     * PDF Setting to embed the fonts used during generation of the PDF.
     */
    static public final String EmbedFonts = "EmbedFonts";

    /**
     * Administrative header left
     *
     */
    static public final String AdminHeaderLeft = "AdminHeaderLeft";

    /**
     * Administrative header center
     *
     */
    static public final String AdminHeaderCenter = "AdminHeaderCenter";

    /**
     * Administrative header right
     *
     */
    static public final String AdminHeaderRight = "AdminHeaderRight";

    /**
     * Administrative footer left
     *
     */
    static public final String AdminFooterLeft = "AdminFooterLeft";

    /**
     * Administrative footer center
     *
     */
    static public final String AdminFooterCenter = "AdminFooterCenter";

    /**
     * Administrative footer right
     *
     */
    static public final String AdminFooterRight = "AdminFooterRight";

    /**
     * Key to the ExpandAllPages property.
     *
     */
    static public final String ExpandAllPages = "ExpandAllPages";

    static public final String UseSeparateSheets = "UseSeparateSheets";

    static public final String CoverPageLocation = "CoverPageLocation";

    static public final String CoverPageDetailsContents = "CoverPageDetailsContents";

    static public final String ReportHeader = "ReportHeader";

    static public final String ExcelEmbedImages = "ExcelEmbedImages";

    static public final String ExcelReportHeader = "ExcelReportHeader";

    static public final String ExcelReportHeaderLocation = "ExcelReportHeaderLocation";

    static public final String ExcelReportFooter = "ExcelReportFooter";

    static public final String SettingsPresent = "SettingsPresent";

    static public final String ExportSection = "ExportSection";

    static public final String PlaintextDelimiter = "PlaintextDelimiter";

    static public final String MetricValuesAsText = "MetricValuesAsText";

    static public final String HeadersAsText = "HeadersAsText";

    static public final String UseLiveChartGraphs = "UseLiveChartGraphs";

    static public final String OverlapGridTitles = "OverlapGridTitles";

    static public final String ReportOfficeRefresh = "ReportOfficeRefresh";

    static public final String ExportReportTitle = "ExportReportTitle";

    static public final String ExportPageByInfo = "ExportPageByInfo";

    static public final String EncodeHTML = "EncodeHTML";

    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.OptionsHelper";

    /**
     * Load report property values into a HashList.
     *
     * @param reportBean
     * @param propertySetName
     * @return
     */
    public static HashList loadPropertyValues(ReportBean reportBean, String propertySetName) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "loadPropertyValues", new Object[] { reportBean, propertySetName });
        }

        HashList values = new HashList();

        WebPropertySet ps = null;

        // Get the property set from the report instance
        try {
            // If fetching the set throws, ps stays null and an empty HashList is returned.
            ps = reportBean.getReportInstance().getPropertySet(ReportObjectType, propertySetName);
        } catch (Exception e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "loadPropertyValues",
                    "error in retrieving property sets from report instance", e);
        }

        if (ps != null) {
            WebProperty property = null;

            // add paper height attribute
            property = ps.getItemByName(PaperHeight);
            WebProperty property1 = ps.getItemByName(PaperWidth);
            WebProperty property2 = ps.getItemByName(PaperType);

            // Every property named below is read with getItemByName, and its value is used
            // directly. The set passed in must therefore contain all of these names.
            values.add(PaperHeight, property.getValue());
            values.add(PaperWidth, property1.getValue());
            values.add(PaperType, property2.getValue());

            // Add other Report Print settings
            values.add(ReportPDFSettingsPresent, ps.getItemByName(ReportPDFSettingsPresent).getValue());
            values.add(ScalePagesWide, ps.getItemByName(ScalePagesWide).getValue());
            values.add(ScalePagesTall, ps.getItemByName(ScalePagesTall).getValue());
            // GraphFormat and EmbedFonts are read only for the PDF set, so results from other sets
            // have no entries for these keys.
            if (propertySetName.equalsIgnoreCase(PDFPropertySetName)) {
                values.add(GraphFormat, ps.getItemByName(GraphFormat).getValue());
            }

            // Entries are added in a fixed order. Callers that pass this list on positionally
            // depend on that order.
            values.add(PrintCoverDetails, ps.getItemByName(PrintCoverDetails).getValue());
            values.add(GridandGraph, ps.getItemByName(GridandGraph).getValue());
            values.add(ExpandPageFields, ps.getItemByName(ExpandPageFields).getValue());
            if (propertySetName.equalsIgnoreCase(PDFPropertySetName)) {
                values.add(EmbedFonts, ps.getItemByName(EmbedFonts).getValue());
            }
            values.add(Scaling, ps.getItemByName(Scaling).getValue());
            values.add(ScalePercentage, ps.getItemByName(ScalePercentage).getValue());
            values.add(Orientation, ps.getItemByName(Orientation).getValue());

            values.add(Rows, ps.getItemByName(Rows).getValue());
            values.add(Columns, ps.getItemByName(Columns).getValue());

            values.add(HtmlRows, ps.getItemByName(HtmlRows).getValue());
            values.add(HtmlColumns, ps.getItemByName(HtmlColumns).getValue());

            values.add(HeaderLeft, ps.getItemByName(HeaderLeft).getValue());
            values.add(HeaderCenter, ps.getItemByName(HeaderCenter).getValue());
            values.add(HeaderRight, ps.getItemByName(HeaderRight).getValue());
            values.add(FooterLeft, ps.getItemByName(FooterLeft).getValue());
            values.add(FooterCenter, ps.getItemByName(FooterCenter).getValue());
            values.add(FooterRight, ps.getItemByName(FooterRight).getValue());

            // paper margins
            values.add(MarginTop, ps.getItemByName(MarginTop).getValue());
            values.add(MarginBottom, ps.getItemByName(MarginBottom).getValue());
            values.add(MarginLeft, ps.getItemByName(MarginLeft).getValue());
            values.add(MarginRight, ps.getItemByName(MarginRight).getValue());

            values.add(MaxHeaderSize, ps.getItemByName(MaxHeaderSize).getValue());
            values.add(MaxFooterSize, ps.getItemByName(MaxFooterSize).getValue());
            values.add(PrintQuality, ps.getItemByName(PrintQuality).getValue());

            // more paper print settings
            values.add(PageOrdering, ps.getItemByName(PageOrdering).getValue());
            values.add(NumberingStartPage, ps.getItemByName(NumberingStartPage).getValue());

            values.add(ShowPageFieldTitles, ps.getItemByName(ShowPageFieldTitles).getValue());
            values.add(RepeatRowHeaders, ps.getItemByName(RepeatRowHeaders).getValue());
            values.add(RepeatColumnHeaders, ps.getItemByName(RepeatColumnHeaders).getValue());

            values.add(CenterVertical, ps.getItemByName(CenterVertical).getValue());
            values.add(CenterHorizontal, ps.getItemByName(CenterHorizontal).getValue());

            values.add(ExpandToFit, ps.getItemByName(ExpandToFit).getValue());
            values.add(BlackAndWhite, ps.getItemByName(BlackAndWhite).getValue());

            values.add(FilterDetails, ps.getItemByName(FilterDetails).getValue());
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "loadPropertyValues", values);
        }

        return values;
    }

    /**
     * Load global property values (ExpandAllPages) into a HashList.
     *
     * @param reportBean
     * @param propertySetName
     * @return
     */
    public static HashList loadGlobalPropertyValues(ReportBean reportBean, String propertySetName) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "loadGlobalPropertyValues", new Object[] { reportBean, propertySetName });
        }

        HashList values = new HashList();

        WebPropertySet ps = null;

        // Get the property set from the report instance
        try {
            // As in loadPropertyValues, a failed fetch leaves the result empty. Otherwise the set
            // must contain ExpandAllPages.
            ps = reportBean.getReportInstance().getPropertySet(ReportObjectType, propertySetName);
        } catch (Exception e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "loadGlobalPropertyValues",
                    "error in retrieving property sets from report instance", e);
        }

        if (ps != null) {
            values.add(ExpandAllPages, ps.getItemByName(ExpandAllPages).getValue());
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "loadGlobalPropertyValues", values);
        }

        return values;
    }

    /**
     * Load project property values into a HashList.
     *
     * @param appContext
     * @param propertySetName
     * @return
     */
    public static HashList loadProjectPropertyValues(AppContext appContext, String propertySetName) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "loadProjectPropertyValues", new Object[] { appContext, propertySetName });
        }

        HashList values = new HashList();

        WebPropertySet ps = null;

        // Get the project property set
        try {
            // Every property in the project set is copied under its own name. A failure part way
            // through is logged, and the entries added so far are returned.
            WebIServerSession session = appContext.getAppSessionManager().getActiveSession();
            WebProjectSource ps1 = session.getFactory().getProjectSource();
            ps = ps1.getProjectProperties(propertySetName);

            if (ps != null) {
                WebProperty property = null;
                for (int i = 0; i < ps.size(); i++) {
                    property = ps.get(i);
                    values.add(property.getName(), property.getValue());
                }
            }
        } catch (Exception e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "loadProjectPropertyValues",
                    "error in retrieving property set to obtain project header and footer", e);
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "loadProjectPropertyValues", values);
        }

        return values;
    }

    /**
     * Save model properties to the Project Property set of the current project.
     *
     * @param appContext
     * @param choiceProperties
     * @param propertySetName
     */
    public static void saveProjectPropertyValues(AppContext appContext, HashList choiceProperties,
            String propertySetName) {

        // This saves only in the project of the active session, never across all projects.
        savePropertyValues(appContext, choiceProperties, propertySetName, false);
    }

    /**
     * Save the property values to Project Properties. The property values are
     * saved in the current project or in all projects depending on the value
     * of the TRUE or FALSE flag.
     *
     * @param appContext
     * @param modelProperties
     * @param propertySetName
     * @param saveOnAllProjects
     */
    public static void savePropertyValues(AppContext appContext, HashList modelProperties,
            String propertySetName, boolean saveOnAllProjects) {

        WebIServerSession session = appContext.getAppSessionManager().getActiveSession();

        saveProjectPropertyValues(modelProperties, propertySetName, session, saveOnAllProjects);
    }

    /**
     * Save project property values.
     *
     * @param modelProperties
     * @param propertySetName
     * @param session
     * @param saveOnAllProjects
     */
    private static void saveProjectPropertyValues(HashList modelProperties, String propertySetName,
            WebIServerSession session, boolean saveOnAllProjects) {

        if (saveOnAllProjects) {
            try {
                WebProjectSource puSource = session.getFactory().getProjectSource();
                WebProjectInstances projectInstances = puSource.getProjects();
                WebProjectInstance projectInstance = null;
                int projectCount = projectInstances.size();
                // A separate session is opened for each project so that its own project properties
                // are read and saved.
                for (int i = 0; i < projectCount; i++) {
                    projectInstance = projectInstances.get(i);
                    WebIServerSessionProxyFactory factory = WebIServerSessionProxyFactory.getInstance();
                    WebIServerSession projectSession = factory.newInstance(session, projectInstance.getProjectDSSID());
                    savePropertyValues(modelProperties, propertySetName, projectSession);
                }
            } catch (WebObjectsException e) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "saveProjectPropertyValues",
                        "error in saving property set on all projects", e);
            }
        } else {
            savePropertyValues(modelProperties, propertySetName, session);
        }

    }

    private static void savePropertyValues(HashList modelProperties, String propertySetName, WebIServerSession session) {

        try {

            WebProjectSource puSource = session.getFactory().getProjectSource();
            // Every key in modelProperties must name a property in this set, and every value must
            // be a String.
            WebPropertySet ps = puSource.getProjectProperties(propertySetName);

            if (ps != null) {
                WebProperty property = null;
                for (int i = 0; i < modelProperties.size(); i++) {
                    String propertyName = (String) modelProperties.getKey(i);
                    property = ps.getItemByName(propertyName);
                    property.setValue((String) modelProperties.get(propertyName));
                }

                // All values are set first and then written in a single save. If nothing is saved
                // because an exception occurs earlier, the project keeps its previous values.
                puSource.saveProjectProperties(ps);
            }

        } catch (WebObjectsException e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "savePropertyValues",
                    "error in retrieving or saving project property set", e);
        }
    }

    /**
     * Check if Print Properties details exist in the Report instance.
     *
     * @param reportBean
     * @param propertySetName
     * @return
     */
    public static boolean checkPropertiesPresent(ReportBean reportBean, String propertySetName) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "checkPropertiesPresent", new Object[] { reportBean, propertySetName });
        }

        boolean result = false;

        WebPropertySet ps = null;

        // Get the property set from the report instance
        try {
            ps = reportBean.getReportInstance().getPropertySet(ReportObjectType, propertySetName);
        } catch (Exception e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "checkPropertiesPresent",
                    "error in retrieving property sets from report instance", e);
        }

        if (ps != null) {
            // findItemByName is used so that a set lacking this flag yields false rather than
            // failing. "-1" is the true value in the property convention, as the -1/0 mappings
            // below show.
            WebProperty property = ps.findItemByName(ReportPDFSettingsPresent);

            // check if ReportPDFSettings are found.
            if (property != null && "-1".equalsIgnoreCase(property.getValue())) {
                result = true;
            }
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "checkPropertiesPresent", String.valueOf(result));
        }

        return result;
    }

    /**
     * Submit the webevent and the webargs to the Report Bean.
     *
     * @param reportBean
     * @param values
     */
    public static void submitSetPropertyEvent(ReportBean reportBean, HashList values) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "submitSetPropertyEvent", new Object[] { reportBean, values });
        }

        // Each value is sent as the event argument at the same index as its position in the
        // HashList. The insertion order of values therefore decides which argument slot each one
        // fills.
        WebEvent webEvent = reportBean.getWebEvent(4052, true);
        if (webEvent != null) {
            // Submit all the Set property event arguments
            String propertyValue = null;
            for (int i = 0; i < values.size(); i++) {
                propertyValue = (String) values.get(i);
                // Values are cast to String, so every entry in the list must be a String.
                webEvent.setArgumentValue(4146, i, propertyValue);
            }

            RequestKeys requestKeys = new StringRequestKeys(webEvent, 352);
            try {
                // Errors from handling the request are logged and swallowed, so callers get no
                // signal that the properties were not applied.
                reportBean.handleRequest(requestKeys);
            } catch (Exception e) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "submitSetPropertyEvent",
                        "Error in calling handle request on the report bean", e);
            }
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "submitSetPropertyEvent");
        }
    }

    /**
     * Converts a boolean property value (-1/0) to a preference value (1/0).
     *
     * @param preferenceValue
     * @return
     */
    public static String booleanPropertyPreferenceMapping(String preferenceValue) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "booleanPropertyPreferenceMapping", new Object[] { preferenceValue });
        }

        String result = "0";
        if (preferenceValue != null && preferenceValue.equalsIgnoreCase("-1")) {
            result = "1";
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "booleanPropertyPreferenceMapping", result);
        }

        return result;
    }

    /**
     * Converts a boolean preference value (1/0) to a property value (-1/0).
     *
     * @param propertyValue
     * @return
     */
    public static String booleanPreferencePropertyMapping(String propertyValue) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "booleanPreferencePropertyMapping", new Object[] { propertyValue });
        }

        String result = "0";
        if (propertyValue != null && propertyValue.equalsIgnoreCase("1")) {
            result = "-1";
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "booleanPreferencePropertyMapping", result);
        }

        return result;
    }

    /**
     * Converts a GraphFormat property value to a preference value: 10 maps to
     * 1, anything else to 0.
     *
     * @param preferenceValue
     * @return
     */
    public static String booleanPropertyPreferenceMappingGraphFormat(String preferenceValue) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "booleanPropertyPreferenceMappingGraphFormat", new Object[] { preferenceValue });
        }

        String result = "0";
        if (preferenceValue != null && preferenceValue.equalsIgnoreCase("10")) {
            result = "1";
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "booleanPropertyPreferenceMappingGraphFormat", result);
        }

        return result;
    }

    /**
     * Converts a preference value to a GraphFormat property value: 1 maps to
     * 10, anything else to 11.
     *
     * @param propertyValue
     * @return
     */
    public static String booleanPreferencePropertyMappingGraphFormat(String propertyValue) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "booleanPreferencePropertyMappingGraphFormat", new Object[] { propertyValue });
        }

        String result = "11";
        if (propertyValue != null && propertyValue.equalsIgnoreCase("1")) {
            result = "10";
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "booleanPreferencePropertyMappingGraphFormat", result);
        }

        return result;
    }

    /**
     * Converts a PrintQuality property value to a preference value: 96 maps to
     * 1, anything else to 0.
     *
     * @param preferenceValue
     * @return
     */
    public static String booleanPropertyPreferenceMappingPrintQuality(String preferenceValue) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "booleanPropertyPreferenceMappingPrintQuality", new Object[] { preferenceValue });
        }

        String result = "0";
        if (preferenceValue != null && preferenceValue.equalsIgnoreCase("96")) {
            result = "1";
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "booleanPropertyPreferenceMappingPrintQuality", result);
        }

        return result;
    }

    /**
     * Converts a preference value to a PrintQuality property value: 1 maps to
     * 96, anything else to 288.
     *
     * @param propertyValue
     * @return
     */
    public static String booleanPreferencePropertyMappingPrintQuality(String propertyValue) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "booleanPreferencePropertyMappingPrintQuality", new Object[] { propertyValue });
        }

        String result = "288";
        if (propertyValue != null && propertyValue.equalsIgnoreCase("1")) {
            result = "96";
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "booleanPreferencePropertyMappingPrintQuality", result);
        }

        return result;
    }

    /**
     * Converts a property value to a preference value (1/0) for rows and
     * columns.
     *
     * @param preferenceValue
     * @return
     */
    public static String booleanPropertyPreferenceRowsColsMapping(String preferenceValue) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "booleanPropertyPreferenceRowsColsMapping", new Object[] { preferenceValue });
        }

        String result = "0";
        if (preferenceValue != null && preferenceValue.equalsIgnoreCase("1")) {
            result = "1";
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "booleanPropertyPreferenceRowsColsMapping", result);
        }

        return result;
    }

    /**
     * Converts a preference value to a property value (1/0) for rows and
     * columns.
     *
     * @param propertyValue
     * @return
     */
    public static String booleanPreferencePropertyRowsColsMapping(String propertyValue) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "booleanPreferencePropertyRowsColsMapping", new Object[] { propertyValue });
        }

        String result = "0";
        if (propertyValue != null && propertyValue.equalsIgnoreCase("1")) {
            result = "1";
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "booleanPreferencePropertyRowsColsMapping", result);
        }

        return result;
    }

    /**
     * Get the Shortcut ID of the Paper Type and paper width and paper height
     * for PrintRequest setting.
     *
     * @param paperSizes
     * @param paperType
     * @param paperHeight
     * @param paperWidth
     * @return
     */
    public static String getWebPaperSize(PaperSizesList paperSizes, String paperType, String paperHeight, String paperWidth) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "getWebPaperSize", new Object[] { paperSizes, paperType, paperHeight, paperWidth });
        }

        String webPaperSize = "";
        if ((paperSizes != null) && (paperType != null)) {

            try {
                // Type "0" with both dimensions present builds the custom form
                // "Custom,width,height", with width first. For example, width 8.5 and height 11
                // give "Custom,8.5,11". Type "0" without dimensions falls through to the list
                // lookup.
                if ((paperType.equals("0")) && (paperHeight != null) && (paperWidth != null) && (paperHeight.length() > 0)
                        && (paperWidth.length() > 0)) { // for
                    // custom
                    // size
                    webPaperSize = "Custom," + paperWidth + "," + paperHeight;
                } else {

                    PaperSizes paperSize = null;

                    for (int i = 0; i < paperSizes.size(); i++) {

                        paperSize = (PaperSizes) paperSizes.get(i);

                        // Matching is case-insensitive on the desktop key. No match leaves the
                        // result as "".
                        if (paperType.equalsIgnoreCase(paperSize.getDesktopKey())) {
                            webPaperSize = paperSize.getKey().toString();
                            break;
                        }
                    }
                }
            } catch (NumberFormatException nfe) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getWebPaperSize", "Error converting papertype/paperheight/paperwidth to integers", nfe);
            }
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "getWebPaperSize", webPaperSize);
        }

        return webPaperSize;

    }

    /**
     * Get the paper dimension of the web paper
     *
     * @param paperSizes
     * @param paperType
     * @param paperHeight
     * @param paperWidth
     * @return
     */
    public static String getWebPaperSize(ShortcutList paperSizes, String paperType, String paperHeight, String paperWidth) {

        if (Log.logger.isLoggable(Level.FINER)) {
            Log.logger.entering(CLASS_NAME, "getWebPaperSize", new Object[] { paperSizes, paperType, paperHeight, paperWidth });
        }

        String webPaperSize = "";
        if ((paperSizes != null) && (paperType != null)) {

            try {
                if ((paperType.equals("0")) && (paperHeight != null) && (paperWidth != null) && (paperHeight.length() > 0)
                        && (paperWidth.length() > 0)) { // for
                    // custom
                    // size
                    webPaperSize = "Custom," + paperWidth.replace(',', '.') + "," + paperHeight.replace(',', '.');
                } else {

                    for (int i = 0; i < paperSizes.size(); i++) {

                        Shortcut paperSize = (Shortcut) paperSizes.get(i);
                        // Each shortcut must carry both the "desktopKey::const" and "value::const"
                        // attributes.
                        WebAttribute tempAttr = (WebAttribute) paperSize.getAttributeList().getElements().get("desktopKey::const");
                        if (paperType.equalsIgnoreCase(tempAttr.getValue())) {
                            tempAttr = (WebAttribute) paperSize.getAttributeList().getElements().get("value::const");
                            webPaperSize = tempAttr.getValue();
                            break;
                        }
                    }

                }
            } catch (NumberFormatException nfe) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getWebPaperSize", "Error converting papertype/paperheight/paperwidth to integers", nfe);
            }
        }

        if (Log.logger.isLoggable(Level.FINER)) {
            Log.logger.exiting(CLASS_NAME, "getWebPaperSize", webPaperSize);
        }

        return webPaperSize;

    }

    /**
     * Retrieve the Desktop paper size - paper type, width and height
     *
     * @param paperSizes
     * @param webPaperSize
     * @return
     */
    public static String[] getDesktopPaperSize(PaperSizesList paperSizes, String webPaperSize) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "getDesktopPaperSize", new Object[] { paperSizes, webPaperSize });
        }

        String[] desktopPaperSize = { "", "", "" };
        if ((paperSizes != null) && (webPaperSize != null)) {

            // if it is Custom, the paper type is 0.
            if (webPaperSize.indexOf("Custom") != -1) {
                desktopPaperSize[0] = "0";
            }

            else {
                PaperSizes paperSize = (PaperSizes) paperSizes.get(webPaperSize);
                if (paperSize != null) {
                    desktopPaperSize[0] = paperSize.getDesktopKey();
                }
            }

            StringTokenizer st = new StringTokenizer(webPaperSize, ",");
            // Dimensions are taken only when there are exactly three comma-separated fields, in
            // the order label, width, height. For example, "Custom,8.5,11" gives {"0", "8.5",
            // "11.0"}, because parsing through float adds ".0".
            if (st.countTokens() == 3) {
                st.nextToken();
                desktopPaperSize[1] = st.nextToken();
                desktopPaperSize[2] = st.nextToken();
                try {
                    desktopPaperSize[1] = String.valueOf(Float.parseFloat(desktopPaperSize[1]));
                    desktopPaperSize[2] = String.valueOf(Float.parseFloat(desktopPaperSize[2]));

                } catch (Exception e) {
                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getDesktopPaperSize", "Error converting papertype/paperheight/paperwidth to integers", e);
                }
            }

        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "getDesktopPaperSize", desktopPaperSize);
        }

        return desktopPaperSize;

    }

    /**
     * Retrieve the Desktop paper size - paper type, width and height
     *
     * @param paperSizes
     * @param webPaperSize
     * @return
     */
    public static String[] getDesktopPaperSize(ShortcutList paperSizes, String webPaperSize) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "getDesktopPaperSize", new Object[] { paperSizes, webPaperSize });
        }

        String[] desktopPaperSize = { "", "", "" };

        if ((paperSizes != null) && (webPaperSize != null)) {
            if (webPaperSize.indexOf("Custom") != -1) {
                desktopPaperSize[0] = "0";
            } else {

                for (int i = 0; i < paperSizes.size(); i++) {

                    Shortcut paperSize = (Shortcut) paperSizes.get(i);
                    WebAttribute tempAttr = (WebAttribute) paperSize.getAttributeList().getElements().get("value::const");
                    if (webPaperSize.equalsIgnoreCase(tempAttr.getValue())) {
                        tempAttr = (WebAttribute) paperSize.getAttributeList().getElements().get("desktopKey::const");
                        desktopPaperSize[0] = tempAttr.getValue();
                        break;
                    }

                    // After each non-matching entry the type falls back to "0", so an unmatched
                    // value yields "0". An empty list leaves it as "".
                    if ((StringUtils.isEmpty(desktopPaperSize[0]))) {
                        desktopPaperSize[0] = "0";
                    }
                }
            }

            StringTokenizer st = new StringTokenizer(webPaperSize, ",");
            if (st.countTokens() == 3) {
                st.nextToken();
                desktopPaperSize[1] = st.nextToken();
                desktopPaperSize[2] = st.nextToken();
                try {
                    desktopPaperSize[1] = String.valueOf(Float.parseFloat(desktopPaperSize[1]));
                    desktopPaperSize[2] = String.valueOf(Float.parseFloat(desktopPaperSize[2]));

                } catch (Exception e) {
                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getDesktopPaperSize", "Error converting papertype/paperheight/paperwidth to integers", e);
                }
            }
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "getDesktopPaperSize", desktopPaperSize);
        }

        return desktopPaperSize;

    }

    /**
     * Localize a double number for RalreRix Web. The function returns a
     * value that contains the decimal separator of the given locale.
     *
     * @param doubleStr
     * @param localeCode
     * @return
     */
    public static String localizeDouble(String doubleStr, String localeCode) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "localizeDouble", new Object[] { doubleStr, localeCode });
        }

        String doubleValue = "";
        // The locale code must be a numeric locale ID, or parseInt throws NumberFormatException to
        // the caller.
        int localeID = Integer.parseInt(localeCode);
        LocaleInfo localeInfo = LocaleInfo.getInstance(localeID);

        char decimalSeparator = localeInfo.getDecimalSeparator();

        // Every comma or period is replaced, including any used for grouping. A locale whose
        // separator is neither character yields "" rather than the input.
        if (decimalSeparator == '.') {
            // Locale uses a period as decimal separator
            doubleValue = StringUtils.replaceString(doubleStr, ",", ".");
        } else if (decimalSeparator == ',') {
            // Locale uses a comma as decimal separator
            doubleValue = StringUtils.replaceString(doubleStr, ".", ",");
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "localizeDouble", doubleValue);
        }
        return doubleValue;
    }

    /**
     * Convert a number string to the US English representation of the number.
     *
     * @param decimalStr
     */
    public static String localizeDoubleToEnglish(String decimalStr) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "localizeDoubleToEnglish", new Object[] { decimalStr });
        }

        String englishStr = "";

        // Use US English to parse the double
        String localeCode = "1033";
        englishStr = localizeDouble(decimalStr, localeCode);

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "localizeDoubleToEnglish", englishStr);
        }
        return englishStr;
    }

    /**
     * Convert an inch value to the locale-specific unit. The function converts
     * inches to centimeters, millimeters, points, picas or pixels.
     *
     * @param value
     * @param locale
     * @param fromUnit
     * @param pixelsPerInch
     * @return
     */
    public static String convertUnits(String value, Locale locale, String fromUnit, int pixelsPerInch) {
        // Convert from english to chosen unit of measurement
        LocaleInfo linfo = LocaleInfo.getInstance(locale);

        String toMeasurement = linfo.resolveMeasurementUnits(fromUnit);

        // When the locale resolves no target unit, the input is returned unchanged and
        // unlocalized.
        if (toMeasurement == null) {
            return value;
        }

        String englishValue = localizeDoubleToEnglish(value);
        // The input must be numeric once commas are turned into periods, or parseDouble throws.
        double numericVal = Double.parseDouble(englishValue);
        return convertUnits(numericVal, toMeasurement, pixelsPerInch);

    }

    // Converts an inch value to the given unit, rounded to four decimals
    private static String convertUnits(double numericVal, String toUnit, int pixelsPerInch) {
        String val = String.valueOf(numericVal);
        // The unit codes match those in convertUnitsToUS: 1 is cm, 3 is mm, 4 is points, 5 is
        // picas and 6 is pixels. Any other code keeps inches. Each result is rounded to four
        // decimals; for example, 8.5 inches to cm gives 21.59.
        if (toUnit.equals("1")) {
            val = String.valueOf(Math.round((numericVal * 2.54) * 10000.0) / 10000.0);
        } else if (toUnit.equals("3")) {
            val = String.valueOf(Math.round((numericVal * 25.4) * 10000.0) / 10000.0);
        } else if (toUnit.equals("4")) {
            val = String.valueOf(Math.round((numericVal * 72.0) * 10000.0) / 10000.0);
        } else if (toUnit.equals("5")) {
            val = String.valueOf(Math.round((numericVal * 6.0) * 10000.0) / 10000.0);
        } else if (toUnit.equals("6")) {
            // Pixels scale by the caller's pixelsPerInch. For example, 1 inch at 96 gives 96.0.
            val = String.valueOf(Math.round((numericVal * pixelsPerInch) * 10000.0) / 10000.0);
        } else {
            val = String.valueOf(Math.round(numericVal * 10000.0) / 10000.0);
        }
        return val;
    }

    /**
     * Convert a value in the locale-specific unit to inches.
     *
     * @param value
     * @param locale
     * @param fromUnit
     * @param pixelsPerInch
     * @return
     */
    public static String convertUnitsToUS(String value, Locale locale, String fromUnit, int pixelsPerInch) {

        // A null value is returned as null before any locale lookup.
        if (value == null)
            return null;

        LocaleInfo linfo = LocaleInfo.getInstance(locale);

        String fromUnits = linfo.resolveMeasurementUnits(fromUnit);

        // No unit resolved: return the value unchanged.
        if (fromUnits == null) {
            return value;
        }

        // conversion of locale number into english number
        String englishValue = localizeDoubleToEnglish(value);
        double numericVal = Double.parseDouble(englishValue);
        return convertUnitsToUS(numericVal, fromUnits, pixelsPerInch);

    }

    // Convert from specified measure to inches.
    private static String convertUnitsToUS(double inputVal, String fromMeasurement, int pixelsPerInch) {

        String val = String.valueOf(inputVal);
        if (fromMeasurement.equals("1")) { // Convert to inches since input value is in cm.
            val = String.valueOf(inputVal / 2.54);
        } else if (fromMeasurement.equals("3")) { // Convert to inches since input value is in mm.
            val = String.valueOf(inputVal / 25.4);
        } else if (fromMeasurement.equals("4")) { // Convert to inches since input value is in points.
            val = String.valueOf(inputVal / 72.0);
        } else if (fromMeasurement.equals("5")) { // Convert to inches since input value is in picas.
            val = String.valueOf(inputVal / 6.0);
        } else if (fromMeasurement.equals("6")) { // Convert to inches since input value is in pixels.
            // Only the pixel branch is rounded to four decimals; the other units return the full
            // quotient. A pixelsPerInch of zero gives Infinity or NaN here rather than an
            // exception.
            val = String.valueOf(Math.round((inputVal / pixelsPerInch) * 10000.0) / 10000.0);
        }
        return val;

    }

    /**
     * Converts a value from one unit to another by way of inches.
     */
    public static String convertUnits(String fromUnit, String toUnit, String inputUSval, int dpi) {
        // conversion of locale number into english number
        String englishUSVal = localizeDoubleToEnglish(inputUSval);
        // The input may use either ',' or '.' as the decimal separator, because both are
        // normalized to '.' before parsing.
        double numericSrcVal = Double.parseDouble(englishUSVal);

        // conversion of the value to inches
        numericSrcVal = Double.parseDouble(localizeDoubleToEnglish(OptionsHelper.convertUnitsToUS(numericSrcVal, fromUnit, dpi)));

        return convertUnits(numericSrcVal, toUnit, dpi);
    }

    /**
     * Sets a Preference level and value.
     */
    public static void setPrefValue(Preferences prefs, String key, PreferenceLevel level, String value) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "setPrefValue", new Object[] { prefs, key, level, value });
        }

        try {
            // A null value leaves the preference untouched rather than clearing it. Failures are
            // logged and not rethrown.
            if (value != null)
                prefs.setValue(key, level, value);
        }
        catch (PreferencesException e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "setPrefValue", e.getMessage());
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "setPrefValue");
        }
    }

    /**
     * Sets the value of a preference by passing the name of a request key.
     *
     * @param prefs
     * @param rks
     * @param inputName
     * @param level
     * @param defaultValue
     */
    public static void setPrefValueIfInRequest(Preferences prefs, RequestKeys rks, String inputName, PreferenceLevel level, String defaultValue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "setPrefValueIfInRequest", new Object[] { prefs, inputName, level, defaultValue });
        }

        // Only the presence of the request key is tested. The value stored is defaultValue, never
        // the value sent in the request.
        if (rks.getValue(inputName) != null) {
            setPrefValue(prefs, inputName, level, defaultValue);
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "setPrefValueIfInRequest");
        }
    }

    /**
     * Returns the value of a preference by passing the name of a request key.
     *
     * @param keys
     * @param prefs
     * @param propertyValues
     * @param propertyValue
     * @param propertyName
     * @param prefValue
     * @return
     */
    public static String getOptionValue(RequestKeys keys, Preferences prefs, HashList propertyValues, boolean propertyValue, String propertyName, String prefValue) {

        // Look at request keys first
        String opt = keys.getValue(propertyName);

        // No request keys? Look at property value
        if (opt == null) {
            // The lookup order is request value, then the loaded property values (looked up by
            // prefValue, not propertyName), then the stored preference. A null from the last
            // source is returned as null.
            if (propertyValue) {
                opt = (String) propertyValues.get(prefValue);
            } else {
                opt = prefs.getValue(propertyName);
            }
        }
        return opt;
    }

    /**
     * Returns the value of a preference by passing the name of a request key.
     *
     * @param keys
     * @param prefs
     * @param propertyValues
     * @param propertyValue
     * @param propertyName
     * @param prefValue
     * @return
     */
    public static String getCheckboxOptionValue(RequestKeys keys, Preferences prefs, HashList propertyValues, boolean propertyValue, String propertyName,
            String prefValue) {

        // Look at request keys first
        String opt = keys.getValue(propertyName);

        // No request keys? Look at property value
        if (opt == null) {
            // Property values use the -1/0 convention and are mapped to the 1/0 preference form
            // here. Preference values are returned unmapped.
            if (propertyValue) {
                String val = (String) propertyValues.get(prefValue);
                opt = OptionsHelper.booleanPropertyPreferenceMapping(val);
            } else {
                opt = prefs.getValue(propertyName);
            }
        } else {
            // special case for checkboxes: opt = "1,0" or "0,1" => opt = "1"
            int count = keys.getValueCount(propertyName);
            // When a key arrives twice, its values come back joined as "1,0" or "0,1". Either
            // order counts as checked, so the result is "1". Any other pair is returned joined.
            if (count == 2) {
                if (opt.equals("1,0") || opt.equals("0,1")) {
                    opt = "1";
                }
            }
        }

        return opt;
    }

    /**
     * Returns the value of a checkbox by passing the name of a request key.
     *
     * @param keys
     * @param key
     * @return
     */
    public static boolean getCheckboxOptionValueFromRK(RequestKeys keys, String key) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "getCheckboxOptionValueFromRK", new Object[] { keys, key });
        }

        String val = keys.getValue(key);
        if (val != null) {
            int count = keys.getValueCount(key);
            if (count == 2) {
                if (val.equals("1,0") || val.equals("0,1")) {
                    val = "1";
                }
            }
        }
        // Only a single "1", or a collapsed two-value pair, counts as checked. An absent key is
        // false.
        boolean isChecked = (val != null) && (val.equalsIgnoreCase("1")) ? true : false;

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "getCheckboxOptionValueFromRK", String.valueOf(isChecked));
        }

        return isChecked;
    }

    /**
     * Truncates a number String after certain precision.
     */
    public static String truncateDecimalVaule(String value, int allowedPrecision, String localeCode) {

        // A missing locale code falls back to the same code that localizeDoubleToEnglish uses.
        if (localeCode == null) {
            localeCode = "1033"; // use English locale
        }

        int localeID = Integer.parseInt(localeCode);
        LocaleInfo localeInfo = LocaleInfo.getInstance(localeID);

        char decimalSeparator = localeInfo.getDecimalSeparator();

        int decimalPointPos = value.indexOf(decimalSeparator);

        // The precision counts every character, including the sign and the separator. A value that
        // already fits, or has no separator for this locale, is returned as it is.
        if ((value.length() <= allowedPrecision) || (decimalPointPos == -1)) {
            return value;
        }

        // If the separator sits at or after the last allowed position, no fractional digit fits,
        // so only the integer part is kept. For example, "1234.5" with precision 5 becomes "1234".
        if (decimalPointPos >= (allowedPrecision - 1)) {
            value = value.substring(0, value.indexOf(decimalSeparator));
        } else {
            // Double parsing needs '.', so the locale separator is swapped before rounding and
            // swapped back at the end.
            Double valDouble = new Double(value.replace(decimalSeparator, '.')); // Needed
                                                                                 // for
                                                                                 // rounding
                                                                                 // operation
            int power = (allowedPrecision - decimalPointPos) - 1;
            String newValueStr = String.valueOf((Math.round(valDouble * Math.pow(10, power)) / Math.pow(10, power)));

            // Rounding can carry into a new integer digit and push the text past the limit. For
            // example, "99.96" with precision 4 rounds to "100.0".
            if (newValueStr.length() > allowedPrecision) { // Decrement the
                                                           // precision
                int pointPos = newValueStr.indexOf('.');
                // When the point lands on the last allowed position, the cut drops it too, so
                // "100.0" becomes "100" rather than "100.".
                if (pointPos == (allowedPrecision - 1)) { // "1034568.23"
                    newValueStr = newValueStr.substring(0, (allowedPrecision - 1));
                } else {
                    newValueStr = newValueStr.substring(0, allowedPrecision);
                }
            }

            // Math.round divided by a power of ten always prints with '.', so the locale separator
            // is restored here.
            value = newValueStr.replace('.', decimalSeparator);
        }

        return value;
    }
}
