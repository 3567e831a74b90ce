/*
 * Supplies WebResultSettings for a report bean in one of two ways. When a backing settings object
 * exists, create wraps it in a proxy that forwards every call to it, and first moves any settings
 * the report bean already held into that backing object through the proxy's own setters, then
 * tells the bean to clear them. When no backing object exists, create returns a standalone holder
 * that keeps each option in its own field. The raw-data setter is the one place where the proxy
 * also writes report bean state: its result flags.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebDetailsFormatter;
import com.ralrerix.web.objects.WebOptimizedDrillPathSettingsNoInstance;
import com.ralrerix.web.objects.WebOptimizedDrillPathSettings;
import com.ralrerix.web.objects.WebResultSettings;

/**
 * Delegating wrapper: each getter and setter passes straight to _settings, and setRawDataEnabled
 * also mirrors the value into bit 0x2000 of the report bean's result flags.
 */
class ResultSettingsProxy implements WebResultSettings
{
    /**
     * A null resultSettings yields a fresh SettingsWithNoInstance with its defaults and leaves rb
     * untouched, since rb is not dereferenced on that path; otherwise rb must be non-null because
     * it is queried at once.
     */
    static WebResultSettings create(WebResultSettings resultSettings, ReportBeanImpl rb)
    {
        if(resultSettings != null)
        {
            ResultSettingsProxy proxy = new ResultSettingsProxy(resultSettings, rb);
            // Settings the report bean held before a backing object existed are carried over so
            // they are not lost; the copy reads them from rb, so clearing must come after it.
            if(rb.getResultSettingsImpl() != null)
            {
                copySettings(rb.getResultSettingsImpl(), proxy);
                rb.clearResultSettings();
            }
            return proxy;
        } else
        {
            return new SettingsWithNoInstance();
        }
    }

    /**
     * Copies option by option through dest's setters, so values land in the wrapped settings and
     * the raw-data value also updates the report bean's flags. Null on either side makes this a
     * no-op. Options without a line here, such as image maps, keep whatever dest already had.
     */
    private static void copySettings(WebResultSettings src, ResultSettingsProxy dest)
    {
        if(src != null && dest != null)
        {
            dest.setColumnWidthEnabled(src.getColumnWidthEnabled());
            dest.setExportMode(src.getExportMode());
            dest.setOptimizePropertiesInXML(src.isPropertyOptimizationSet());
            dest.setRawDataEnabled(src.getRawDataEnabled());
            dest.setEnhancedGraphXMLEnabled(src.getEnhancedGraphXMLEnabled());
            // dest returns the wrapped drill path settings object, so these three calls change it
            // in place. Minimum importance and the template drill path flag are set together in
            // one call. src must return non-null drill settings; SettingsWithNoInstance creates
            // its own on demand.
            dest.getOptimizedDrillPathSettings().setMinImportance(src.getOptimizedDrillPathSettings().getMinImportance(), src.getOptimizedDrillPathSettings().isIncludeTemplateDrillPathsSet());
            dest.getOptimizedDrillPathSettings().setDesired(src.getOptimizedDrillPathSettings().getDesired());
            dest.getOptimizedDrillPathSettings().setWithin(src.getOptimizedDrillPathSettings().getWithin());
            dest.setXDAHierarchies(src.getXDAHierarchies());
            dest.setFirstOrderPageTree(src.useFirstOrderPageTree());
            dest.setNewCssAndColumnHeader(src.useNewCssAndColumnHeader());
            dest.setNoFormatInXMLEnabled(src.getNoFormatInXMLEnabled());
            dest.setTerseElementIDs(src.useTerseElementIDs());
            dest.setIncludeObjectComments(src.getIncludeObjectComments());
            dest.setIncludeHeaderFooter(src.getIncludeHeaderFooter());
            dest.setIncludeOnlyCurrentElementsInPageBy(src.getIncludeOnlyCurrentElementsInPageBy());
            dest.setIncludeThresholdDetails(src.getIncludeThresholdDetails());
        }
    }

    /**
     * Private, so instances come only from create, which has already checked that resultSettings
     * is non-null.
     */
    private ResultSettingsProxy(WebResultSettings resultSettings, ReportBeanImpl rb)
    {
        _settings = resultSettings;
        _rb = rb;
    }

    public void setXDAHierarchies(boolean xdaHierarchies)
    {
        _settings.setXDAHierarchies(xdaHierarchies);
    }

    public boolean getXDAHierarchies()
    {
        return _settings.getXDAHierarchies();
    }

    public boolean getColumnWidthEnabled()
    {
        return _settings.getColumnWidthEnabled();
    }

    public int getExportMode()
    {
        return _settings.getExportMode();
    }

    public WebOptimizedDrillPathSettings getOptimizedDrillPathSettings()
    {
        return _settings.getOptimizedDrillPathSettings();
    }

    public boolean getRawDataEnabled()
    {
        return _settings.getRawDataEnabled();
    }

    public boolean isPropertyOptimizationSet()
    {
        return _settings.isPropertyOptimizationSet();
    }

    public void setColumnWidthEnabled(boolean enabled)
    {
        _settings.setColumnWidthEnabled(enabled);
    }

    public void setExportMode(int exportMode)
    {
        _settings.setExportMode(exportMode);
    }

    public void setOptimizePropertiesInXML(boolean flag)
    {
        _settings.setOptimizePropertiesInXML(flag);
    }

    /**
     * Keeps the report bean's result flags in step with the setting. Enabling ORs in 0x2000, and
     * disabling ANDs with its complement 0xffffdfff, so no other bit changes. For example, flags
     * 0x2001 become 0x0001 when disabled, and 0x0001 become 0x2001 when enabled. getRawDataEnabled
     * reads only _settings, not these flags.
     */
    public void setRawDataEnabled(boolean enabled)
    {
        _settings.setRawDataEnabled(enabled);
        if(enabled)
            _rb.setResultFlagsImpl(_rb.getResultFlags() | 0x2000);
        else
            _rb.setResultFlagsImpl(_rb.getResultFlags() & 0xffffdfff);
    }

    public boolean getEnhancedGraphXMLEnabled()
    {
        return _settings.getEnhancedGraphXMLEnabled();
    }

    public void setEnhancedGraphXMLEnabled(boolean flag)
    {
        _settings.setEnhancedGraphXMLEnabled(flag);
    }

    public boolean useFirstOrderPageTree()
    {
        return _settings.useFirstOrderPageTree();
    }

    public void setFirstOrderPageTree(boolean useFirstOrder)
    {
        _settings.setFirstOrderPageTree(useFirstOrder);
    }

    public void setNoFormatInXMLEnabled(boolean noFormatInXMLEnabled)
    {
        _settings.setNoFormatInXMLEnabled(noFormatInXMLEnabled);
    }

    public boolean getNoFormatInXMLEnabled()
    {
        return _settings.getNoFormatInXMLEnabled();
    }

    public void setImageMapsEnabled(boolean imageMaps)
    {
        _settings.setImageMapsEnabled(imageMaps);
    }

    public boolean getImageMapsEnabled()
    {
        return _settings.getImageMapsEnabled();
    }

    public WebDetailsFormatter getDetailsFormatter()
    {
        return _settings.getDetailsFormatter();
    }

    public void setNewCssAndColumnHeader(boolean useNewCssAndColumnHeader)
    {
        _settings.setNewCssAndColumnHeader(useNewCssAndColumnHeader);
    }

    public boolean useNewCssAndColumnHeader()
    {
        return _settings.useNewCssAndColumnHeader();
    }

    public boolean useTerseElementIDs()
    {
        return _settings.useTerseElementIDs();
    }

    public void setTerseElementIDs(boolean useTerseElementIDs)
    {
        _settings.setTerseElementIDs(useTerseElementIDs);
    }

    public void setIncludeObjectComments(boolean includeObjectComments)
    {
        _settings.setIncludeObjectComments(includeObjectComments);
    }

    public boolean getIncludeObjectComments()
    {
        return _settings.getIncludeObjectComments();
    }

    public boolean getIncludeHeaderFooter()
    {
        return _settings.getIncludeHeaderFooter();
    }

    public void setIncludeHeaderFooter(boolean includeHeaderFooter)
    {
        _settings.setIncludeHeaderFooter(includeHeaderFooter);
    }

    public boolean getIncludeThresholdDetails()
    {
        return _settings.getIncludeThresholdDetails();
    }

    public void setIncludeThresholdDetails(boolean includeThresholdDetails)
    {
        _settings.setIncludeThresholdDetails(includeThresholdDetails);
    }

    public boolean getIncludeOnlyCurrentElementsInPageBy()
    {
        return _settings.getIncludeOnlyCurrentElementsInPageBy();
    }

    public void setIncludeOnlyCurrentElementsInPageBy(boolean includeOnlyCurrentElementsInPageBy)
    {
        _settings.setIncludeOnlyCurrentElementsInPageBy(includeOnlyCurrentElementsInPageBy);
    }

    public void setShowExpandedRowPage(boolean row)
    {
        _settings.setShowExpandedRowPage(row);
    }

    public boolean showExpandedRowPage()
    {
        return _settings.showExpandedRowPage();
    }

    public boolean getIncludeMetricUnitLimits()
    {
        return _settings.getIncludeMetricUnitLimits();
    }

    public void setIncludeMetricUnitLimits(boolean includeMetricUnitLimits)
    {
        _settings.setIncludeMetricUnitLimits(includeMetricUnitLimits);
    }

    public boolean getIncludeViewFilterInTemplateNode()
    {
        return _settings.getIncludeViewFilterInTemplateNode();
    }

    public void setIncludeViewFilterInTemplateNode(boolean includeViewfilterInTemplateNode)
    {
        _settings.setIncludeViewFilterInTemplateNode(includeViewfilterInTemplateNode);
    }

    /**
     * Backing object that every call is forwarded to; create guarantees it is non-null.
     */
    private WebResultSettings _settings;
    /**
     * Report bean whose result flags setRawDataEnabled rewrites.
     */
    private ReportBeanImpl _rb;

    /**
     * Standalone settings used when there is no backing object: each option is a plain field, and
     * the few options it does not store return fixed answers.
     */
    private static class SettingsWithNoInstance
        implements WebResultSettings
    {

        public boolean getEnhancedGraphXMLEnabled()
        {
            return enhancedGraphXML;
        }

        public void setEnhancedGraphXMLEnabled(boolean flag)
        {
            enhancedGraphXML = flag;
        }

        public boolean getColumnWidthEnabled()
        {
            return columnWidths;
        }

        public void setColumnWidthEnabled(boolean enabled)
        {
            columnWidths = enabled;
        }

        public void setExportMode(int exportMode)
        {
            this.exportMode = exportMode;
        }

        public int getExportMode()
        {
            return exportMode;
        }

        public boolean getRawDataEnabled()
        {
            return rawData;
        }

        public void setRawDataEnabled(boolean rawDataEnabled)
        {
            rawData = rawDataEnabled;
        }

        public void setOptimizePropertiesInXML(boolean flag)
        {
            propertyOptimizationFlag = flag;
        }

        public boolean isPropertyOptimizationSet()
        {
            return propertyOptimizationFlag;
        }

        /**
         * Created lazily on the first call and reused afterwards, so callers such as copySettings
         * always get the same non-null object and changes made to it persist.
         */
        public WebOptimizedDrillPathSettings getOptimizedDrillPathSettings()
        {
            if(drillSettings == null)
                drillSettings = new WebOptimizedDrillPathSettingsNoInstance();
            return drillSettings;
        }

        public void setXDAHierarchies(boolean enabled)
        {
            xdaHierarchies = enabled;
        }

        public boolean getXDAHierarchies()
        {
            return xdaHierarchies;
        }

        public boolean useFirstOrderPageTree()
        {
            return useFirstOrder;
        }

        public void setFirstOrderPageTree(boolean useFirstOrder)
        {
            this.useFirstOrder = useFirstOrder;
        }

        public boolean getNoFormatInXMLEnabled()
        {
            return noFormatInXMLEnabled;
        }

        public void setNoFormatInXMLEnabled(boolean noFormatInXMLEnabled)
        {
            this.noFormatInXMLEnabled = noFormatInXMLEnabled;
        }

        public void setImageMapsEnabled(boolean imageMaps)
        {
            useImageMaps = imageMaps;
        }

        public boolean getImageMapsEnabled()
        {
            return useImageMaps;
        }

        /**
         * No formatter is kept here; callers always receive null.
         */
        public WebDetailsFormatter getDetailsFormatter()
        {
            return null;
        }

        public void setNewCssAndColumnHeader(boolean useNewCssAndColumnHeader)
        {
            this.useNewCssAndColumnHeader = useNewCssAndColumnHeader;
        }

        public boolean useNewCssAndColumnHeader()
        {
            return useNewCssAndColumnHeader;
        }

        public boolean useTerseElementIDs()
        {
            return useTerseElementIDs;
        }

        public void setTerseElementIDs(boolean useTerseElementIDs)
        {
            this.useTerseElementIDs = useTerseElementIDs;
        }

        public void setIncludeObjectComments(boolean includeObjectComments)
        {
            this.includeObjectComments = includeObjectComments;
        }

        public boolean getIncludeObjectComments()
        {
            return includeObjectComments;
        }

        public boolean getIncludeHeaderFooter()
        {
            return includeHeaderFooter;
        }

        public void setIncludeHeaderFooter(boolean includeHeaderFooter)
        {
            this.includeHeaderFooter = includeHeaderFooter;
        }

        public boolean getIncludeThresholdDetails()
        {
            return includeThresholdDetails;
        }

        public void setIncludeThresholdDetails(boolean includeThresholdDetails)
        {
            this.includeThresholdDetails = includeThresholdDetails;
        }

        public boolean getIncludeOnlyCurrentElementsInPageBy()
        {
            return includeOnlyCurrentElementsInPageBy;
        }

        public void setIncludeOnlyCurrentElementsInPageBy(boolean includeOnlyCurrentElementsInPageBy)
        {
            this.includeOnlyCurrentElementsInPageBy = includeOnlyCurrentElementsInPageBy;
        }

        /**
         * The value is ignored; showExpandedRowPage below always returns false whatever was
         * passed.
         */
        public void setShowExpandedRowPage(boolean expandedRowPage)
        {
        }

        public boolean showExpandedRowPage()
        {
            return false;
        }

        public boolean getIncludeMetricUnitLimits()
        {
            return includeMetricUnitLimits;
        }

        public void setIncludeMetricUnitLimits(boolean includeMetricUnitLimits)
        {
            this.includeMetricUnitLimits = includeMetricUnitLimits;
        }

        public boolean getIncludeViewFilterInTemplateNode()
        {
            return includeViewFilterInTemplateNode;
        }

        public void setIncludeViewFilterInTemplateNode(boolean includeViewfilterInTemplateNode)
        {
            includeViewFilterInTemplateNode = includeViewfilterInTemplateNode;
        }

        /**
         * Fields start at Java defaults (false, 0, null) except the three the constructor sets to
         * true.
         */
        boolean columnWidths;
        int exportMode;
        boolean rawData;
        boolean propertyOptimizationFlag;
        boolean xdaHierarchies;
        WebOptimizedDrillPathSettings drillSettings;
        private boolean enhancedGraphXML;
        private boolean useFirstOrder;
        private boolean useImageMaps;
        private boolean useNewCssAndColumnHeader;
        private boolean noFormatInXMLEnabled;
        private boolean useTerseElementIDs;
        private boolean includeObjectComments;
        private boolean includeHeaderFooter;
        private boolean includeOnlyCurrentElementsInPageBy;
        private boolean includeThresholdDetails;
        private boolean includeMetricUnitLimits;
        private boolean includeViewFilterInTemplateNode;

        /**
         * Threshold details, metric unit limits and the view filter in the template node start
         * enabled. All other flags start false, export mode starts at 0, and drill settings start
         * as null until first requested.
         */
        private SettingsWithNoInstance()
        {
            includeThresholdDetails = true;
            includeMetricUnitLimits = true;
            includeViewFilterInTemplateNode = true;
        }


    }

}
