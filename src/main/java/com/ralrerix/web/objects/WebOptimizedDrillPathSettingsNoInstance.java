package com.ralrerix.web.objects;

/**
 * Drill path options kept by settings that belong to no report instance (a holder of result
 * settings with no instance, the grids and graphs of a document).
 */
public class WebOptimizedDrillPathSettingsNoInstance
    implements WebOptimizedDrillPathSettings
{

    /**
     * Only the importance is stored. includeTemplateDrillPaths is ignored, so
     * isIncludeTemplateDrillPathsSet changes only through excludeDrillPathsInXML.
     */
    public void setMinImportance(int importance, boolean includeTemplateDrillPaths)
    {
        minImp = importance;
    }

    public int getMinImportance()
    {
        return minImp;
    }

    public boolean isIncludeTemplateDrillPathsSet()
    {
        return include;
    }

    public void excludeDrillPathsInXML()
    {
        include = false;
    }

    /**
     * Optimization counts as on only when the minimum importance is at least 1. The
     * default of 0 therefore means off.
     */
    public boolean isDrillPathsOptimizationSet()
    {
        return minImp >= 1;
    }

    public void setDesired(boolean flag)
    {
        desired = flag;
    }

    public boolean getDesired()
    {
        return desired;
    }

    public void setWithin(boolean flag)
    {
        within = flag;
    }

    public boolean getWithin()
    {
        return within;
    }

    private int minImp;
    boolean include;
    private boolean desired;
    private boolean within;

    public WebOptimizedDrillPathSettingsNoInstance()
    {
        desired = false;
        within = false;
    }
}
