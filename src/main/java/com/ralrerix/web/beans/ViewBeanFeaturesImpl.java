/*
 * Answers named feature queries for a view bean by mapping each string to a boolean built from the
 * view instance's template, its formatting property set, grid widths, subtotals, user privileges,
 * a user preference and features reported by the parent bean. resolveFeature dispatches on the
 * name and delegates to private resolve helpers, and several names build on others through
 * isFeatureAvailable or a recursive resolveFeature call, so the lock-header and visualization
 * answers depend on simpler ones. Every helper reads state through getViewBean, which casts the
 * object held by the superclass. Unknown names answer true, while most helpers turn errors into
 * false.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.objects.WebGridRows;
import com.ralrerix.web.objects.WebHeaders;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateSubtotals;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

/**
 * Supplies the feature answers for one view bean and is built with that bean, so each query
 * reflects the bean's state at the moment it is asked.
 */
class ViewBeanFeaturesImpl extends AbstractWebFeatures implements EnumWebFeatures
{
    /**
     * Used as the source class name in every warning logged here.
     */
    private static final String CLASSNAME = "com.ralrerix.web.beans.ViewBeanFeaturesImpl";
    /**
     * Feature names that are not answered here but asked of the parent bean by resolveNotArchived
     * and resolveNotDatamart.
     */
    final static String WebFeatureNotArchived          = "not-archived";
    final static String WebFeatureNotDatamart          = "not-datamart";

    /**
     * @throws MSTRUncheckedException
     * @param impl ViewBeanImpl
     */
    ViewBeanFeaturesImpl ( ViewBeanImpl impl )
        throws MSTRUncheckedException
    {
        // The superclass stores the bean, and getViewBean later casts that stored object back to
        // ViewBeanImpl, so the two must stay in step.
        super(impl);
    }


    /**
     * resolveFeature is a helper function for XML evaluation. Each string passed
     * in represents a feature of the object, if XML states it needs the feature
     * supported, this function is called, and returns this feature state
     * @param s
     * @return      Returns true if feature exists (in the current object state,
     *              false otherwise
     * @see         com.ralrerix.web.beans.WebBean#resolveFeature(String)
     */
    @Override
    public boolean resolveFeature (String s)
    {
        // Starts as true, so a name matching no branch answers true, and so does any branch whose
        // expression throws before its assignment completes.
        boolean result = true;
        try
        {
            if (s.equals("drill-metrics"))
            {
                // Drilling on metrics needs the parent to report not-archived plus one user
                // privilege. The && chain stops at the first false, so the privilege is not
                // checked for archived parents.
                result = resolveNotArchived() && checkUserPrivilege(39);
            }
            else if (s.equals("grid-mode"))
            {
                // Each of the three mode entries is false when the current view mode already
                // equals the compared value, and all of them also need the parent to be
                // non-datamart and the same privilege.
                result = !resolveViewMode(1)&& resolveNotDatamart() && checkUserPrivilege(37);
            }
            else if (s.equals("graph-mode"))
            {
                // Graph-based modes additionally need the graph object to report a chart as
                // available. That call runs only after the mode and datamart tests pass.
                result = !resolveViewMode(2)&& resolveNotDatamart() && getViewBean().getViewInstance().getGraphObject().isChartAvailable() && checkUserPrivilege(37);
            }
            else if (s.equals("grid-graph-mode"))
            {
                result = !resolveViewMode(3)&& resolveNotDatamart() && getViewBean().getViewInstance().getGraphObject().isChartAvailable() && checkUserPrivilege(37);
            }
            else if (s.equals("check-merge-col-header"))
            {
                result = resolveMergeCols();
            }
            else if (s.equals("check-outline-mode"))
            {
                // Outline mode is reported only while the Indented property is on and the output
                // format is not 4.
                result = resolveOutlineMode()&&!resolveOutputFormat(4);
            }
            else if (s.equals("check-recursive-attribute"))
            {
                result = resolveCheckRecursiveAttribute();
            }
            else if (s.equals("report-fixed-row-height"))
            {
                // The row and column scenario helpers compare the stored grid width scenario with
                // a fixed value and answer false when it cannot be read.
                result = resolveRowScenario(3);
            }
            else if (s.equals("report-fixed-column-width"))
            {
                result = resolveColumnScenario(3);
            }
            else if (s.equals("check-autofit-window"))
            {
                result = resolveColumnScenario(1);
            }
            else if (s.equals("check-autofit-content"))
            {
                result = resolveColumnScenario(2);
            }
            else if (s.equals("enable-show-subtotals"))
            {
                result = resolveEnableSubtotals();
            }
            else if (s.equals("check-show-subtotals"))
            {
                result = resolveCheckSubtotals();
            }
            else if (s.equals("has-available-subtotals"))
            {
                result = resolveHasAvailableSubtotals();
            }
            else if (s.equals("lock-grid-headers"))
            {
                // Locking grid headers needs XML status 3 and either of two user privileges.
                result = resolveStatus(3)&&(checkUserPrivilege(137) || checkUserPrivilege(101));
            }     
            else if (s.equals("enable-lock-grid-headers"))
            {
                // The enable entry goes back through isFeatureAvailable, so it answers exactly
                // what lock-grid-headers answers.
                result = isFeatureAvailable("lock-grid-headers");
            }
            else if (s.equals("check-lock-row-headers"))
            {
                // Both lock checks require the lock feature and its enable entry before the
                // template property is read. If locking is unavailable they are false whatever the
                // property holds.
                result = isFeatureAvailable("lock-grid-headers") && isFeatureAvailable("enable-lock-grid-headers") && resolveLockRowHeaders();
            }
            else if (s.equals("check-lock-column-headers"))
            {
                result = isFeatureAvailable("lock-grid-headers") && isFeatureAvailable("enable-lock-grid-headers") && resolveLockColumnHeaders();
            }
            else if (s.equals("check-lock-row-column-headers"))
            {
                // True when either row or column locking is checked. For example, row headers
                // locked with column value "0" still gives true.
                result = isFeatureAvailable("check-lock-row-headers") || isFeatureAvailable("check-lock-column-headers");
            }
            else if (s.equals("insert-transformation-metrics"))
            {
                result = resolveInsertTransformationMetric();
            }
            else if (s.equals("enable-dashboard-controls"))
            {
                result = resolveDashboardAvailable();
            }
            else if (s.equals("check-merge-row-header"))
            {
                result = resolveMergeRowHeader();
            }
            else if (s.equals("check-grid-titles-overlap"))
            {
                // Title overlap is never reported for output format 4, but resolveGridOverlap
                // still runs first and may log.
                result = resolveGridOverlap() && getViewBean().getOutputFormat() != 4;
            }
            else if (s.equals("enable-quick-subtotal"))
            {
                result = resolveEnableQuickSubtotal();
            }
            else if (s.equals("embedded-template-node"))
            {
                // Embedded template nodes are offered only for view instances that are not
                // read-only.
                result = !getViewBean().getViewInstance().isReadOnly();
            }
            else if (s.equals("is-visualization-mode"))
            {
                result = resolveIsVisualizationMode();
            }
            else if (s.equals("visualizations-supported"))
            {
                result = resolveVisualizationsSupported();
            }
            else if (s.equals("check-show-empty-axis"))
            {
                result = getViewBean().getOutputFormat()!=4;
            }
            else if (s.equals("check-empty-axis-displayed"))
            {
                ViewBean vb = getViewBean();
                // Reset to false before the branch, so output format 4 answers false, and an
                // exception while reading the template leaves false rather than the default true.
                result = false; 
                if (resolveFeature("check-show-empty-axis"))
                {
                    WebTemplate wt = vb.getViewInstance().getTemplate();
                    // An empty axis means no row units, no column units, or no metrics. For
                    // example, a template with rows but zero columns gives true, and one with rows
                    // and columns but no metrics also gives true.
                    result = ((wt.getRows().size()==0) || (wt.getColumns().size()==0) || (!wt.hasMetrics()));
                }
            }
        }
        catch(Exception e)
        {
            // The exception is logged with the feature name and then dropped, so callers only ever
            // see the boolean.
            Log.logger.logp(Level.WARNING, CLASSNAME, "resolveFeature", "Unable to validate feature \""+s+"\" ("+e.getLocalizedMessage()+")");
        }
        return result;
    }

    /**
     * True only when the template's subtotals contain an entry of type -10. A null subtotal
     * collection or any error gives false.
     */
    private boolean resolveEnableQuickSubtotal()
    {
    	boolean ret = false;
    	try
    	{
    		WebTemplateSubtotals wtst = this.getViewBean().getViewInstance().getTemplate().getSubtotals();
    		if(wtst != null)
    		{
    			// -10 is the quick subtotal type
    			if(wtst.getByType(-10) != null)
    			{
        		   ret = true;
    			}
    		}
    	}
    	catch(Exception e)
    	{
    		Log.logger.logp(Level.WARNING, CLASSNAME, "resolveEnableQuickSubtotal", e.getLocalizedMessage());
    	}
    	return ret;
    }


    /**
     * Transformation metrics need a ReportBean parent that is neither a custom SQL nor an MDX
     * report, is not a view report, and a user holding both privileges 71 and 73. Any other parent
     * type gives false straight away.
     */
    private boolean resolveInsertTransformationMetric() {

        if (!(this.getViewBean().getParent() instanceof ReportBean))
        {
            return false;
        }

        return isNonMDXAndCustomSQLReport((ReportBean) this.getViewBean().getParent()) &&
                !getViewBean().getParent().isFeatureAvailable("is-view-report")&&
                checkUserPrivilege(71) &&
                checkUserPrivilege(73);
    }

    /**
     * Dashboard controls depend only on the parent being an RWBean and ignore the view state.
     */
    private boolean resolveDashboardAvailable() 
    {
        if (!(this.getViewBean().getParent() instanceof RWBean))
        {
            return false;
        }
        return true;
    }
    
    
    /**
    * Non-MDX and non-Custom SQL report meaning the report lives on cubes in iServer
    * @param viewBean ReportBean The report the new metric belongs to
    * @return boolean True if the above condition is True
    */
    static boolean isNonMDXAndCustomSQLReport(ReportBean viewBean) {
        // Asks the report's own features manager, so the answer is true only when both the custom
        // SQL and the MDX features are unavailable.
        return !viewBean.getFeaturesManager().isFeatureAvailable("xda-customsql-report") &&
               !viewBean.getFeaturesManager().isFeatureAvailable("xda-mdx-report");
    }

    public ViewBeanImpl getViewBean()
    {
        // The cast fails with ClassCastException if the superclass holds anything other than a
        // ViewBeanImpl. Inside resolveFeature, that is caught and logged like any other error.
        return (ViewBeanImpl)_wc;
    }

    private boolean resolveOutputFormat(int f)
    {
        return this.getViewBean().getOutputFormat()==f;
    }

    private boolean resolveRowScenario(int f)
    {
        boolean result = false;
        try
        {
            // Any failure, including a missing view instance or grid widths, is swallowed without
            // logging and gives false.
            result = getViewBean().getViewInstance().getGridWidths().getRowScenario() == f;
        }
        catch(Exception e)
        {

        }
        return result;
    }

    private boolean resolveColumnScenario(int f)
    {
        boolean result = false;
        try
        {
            result = getViewBean().getViewInstance().getGridWidths().getColumnScenario() == f;
        }
        catch(Exception e)
        {
        }
        return result;
    }

    /**
     * The bean and object exceptions are declared rather than caught, so they reach
     * resolveFeature's handler, and the mode entry then keeps the default true.
     */
    private boolean resolveViewMode(int f)
            throws WebBeanException, WebObjectsException
    {
        return getViewBean().getViewMode()==f;
    }
    /**
     * Column merging is read from the MergeColumnCells formatting property. "-1" gives true, any
     * other non-empty value such as "0" gives false, and an empty or unreadable value gives true.
     */
    private boolean resolveMergeCols()
    {
        boolean result   = false;
        int     colMerge = 0;
        String  sVal     = "";
        try
        {
            sVal = getViewBean().getViewInstance().getTemplatePropertySet("Template Formatting").getItemByName("MergeColumnCells").getValue();
        }
        catch (Exception e)
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "resolveMergeCols", e.getLocalizedMessage());
        }
        if (sVal!=null&&sVal.length()>0)
        {
            result = sVal.equalsIgnoreCase("-1");
        }
        else
        {
            result = true;
        }
        return result;
    }

    /**
     * Outline mode is the opposite of the merge default. An empty or unreadable Indented value
     * gives false, while any non-empty value other than "0", for example "1", gives true.
     */
    private boolean resolveOutlineMode()
    {
        boolean result   = false;
        String  sVal = "";
        try
        {
            sVal = getViewBean().getViewInstance().getTemplatePropertySet("Template Formatting").getItemByName("Indented").getValue();
        }
        catch (Exception e)
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "resolveOutlineMode", e.getLocalizedMessage());

        }
        if (sVal!=null&&sVal.length()>0)
        {
            result = !sVal.equalsIgnoreCase("0");
        }
        return result;
    }

    /**
     * Looks only at the first header element of the first grid row. An empty grid or a row without
     * headers gives false, as does any error.
     */
    private boolean resolveCheckRecursiveAttribute()
    {
        boolean result = false;
        try
        {
            WebGridRows wgrss = getViewBean().getViewInstance().getGridData().getWebReportGrid().getGridRows();
            if (wgrss.size()>0)
            {
                WebHeaders whss = wgrss.get(0).getHeaderElements();
                if (whss.size()>0)
                {
                    result = whss.get(0).canExpandCollapse();
                }
            }
        }
        catch (Exception e)
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "resolveCheckRecursiveAttribute", e.getLocalizedMessage());
        }
        return result;

    }

    /**
     * Subtotals are enabled when a view instance exists and its template has subtotals. A null
     * view instance gives false.
     */
    private boolean resolveEnableSubtotals()
    {
        boolean result = false;
        try
        {
           WebViewInstance wvis = this.getViewBean().getViewInstance();
           if  (wvis!=null)
           {
               result = wvis.getTemplate().hasSubtotals();
           }
        }
        catch (Exception e)
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "resolveEnableSubtotals", e.getLocalizedMessage());
        }
        return result;
    }

    private boolean resolveCheckSubtotals()
    {
        boolean result = false;
        try
        {
           WebViewInstance wvis = this.getViewBean().getViewInstance();
           if (wvis!=null)
           {
               // Checking the subtotals needs them enabled, which fetches the view instance again,
               // and also needs the template's show-subtotals flag set.
               result = resolveEnableSubtotals() && wvis.getTemplate().isShowSubtotals();
           }
        }
        catch (Exception e)
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "resolveCheckSubtotals", e.getLocalizedMessage());
        }
        return result;
    }

    private boolean resolveHasAvailableSubtotals()
    {
    	   boolean ret = false;
    	   try
    	   {
    		   WebViewInstance wvis = this.getViewBean().getViewInstance();
    		   if(wvis != null)
               {
    			   if(wvis.getTemplate().getSubtotals() != null)
    			   {
    			      // Counts the template's available subtotals, so an empty collection gives
    			      // false just as a null one does.
    			      ret = wvis.getTemplate().getSubtotals().size()>0;
    			   }
               }
    	   }
    	   catch(Exception e)
    	   {
              Log.logger.logp(Level.WARNING, CLASSNAME, "resolveHasAvailableSubtotals", e.getLocalizedMessage());
    	   }
    	   return ret;
    }

    private boolean resolveNotDatamart()
    {
        // Delegates to the parent bean's feature resolution, so the answer depends entirely on the
        // parent's state.
        return getViewBean().getParent().isFeatureAvailable(WebFeatureNotDatamart);
    }

    private boolean resolveNotArchived()
    {
        return getViewBean().getParent().isFeatureAvailable(WebFeatureNotArchived);
    }

    /**
     * Row headers count as locked for "-1" or "1" and also when the value is empty or unreadable.
     * Any other value, such as "2", gives false.
     */
    private boolean resolveLockRowHeaders()
    {
         boolean result   = false;
         String  sVal     = "";
         try
         {
             sVal = getViewBean().getViewInstance().getTemplatePropertySet("Template Formatting").getItemByName("LockRowHeaders").getValue();
         }
         catch (Exception e)
         {
             Log.logger.logp(Level.WARNING, CLASSNAME, "resolveLockRowHeaders", e.getLocalizedMessage());
         }
         if (sVal!=null&&sVal.length()>0)
         {
             result = sVal.equalsIgnoreCase("-1") || sVal.equalsIgnoreCase("1");
         }
         else
         {
             result = true;
         }
         return result;
    }

    private boolean resolveLockColumnHeaders()
    {
         boolean result   = false;
         String  sVal     = "";
         try
         {
             sVal = getViewBean().getViewInstance().getTemplatePropertySet("Template Formatting").getItemByName("LockColumnHeaders").getValue();
         }
         catch (Exception e)
         {
             Log.logger.logp(Level.WARNING, CLASSNAME, "resolveLockColumnHeaders", e.getLocalizedMessage());
         }
         if (sVal!=null&&sVal.length()>0)
         {
             // The final test makes every non-empty value except exactly "0" answer true. For
             // example, "2" gives true where the row check gives false.
             result = sVal.equalsIgnoreCase("-1") || sVal.equalsIgnoreCase("1") || !sVal.equals("0");
         }
         else
         {
             result = true;
         }
         return result;
    }
    
    /**
     * A user preference takes precedence over the template property. "1" forces true and "2"
     * forces false, and any other value, a missing preference or a PreferencesException falls
     * through to the template.
     */
    private boolean resolveGridOverlap()
    {
         boolean result   = false;

        PreferencesMgr prefMgr = PreferencesMgr.getInstance();

        try
       {
           if (prefMgr!=null)
           {
               Preferences pref = prefMgr.getUserPreferences( (WebIServerSession)getViewBean().getSessionInfo() );
               if (pref!=null)
               {
                   String  sVal     = pref.getValue("hideMetricsColumnOnGrids");
                   if("1".equals(sVal))
                       return true;
                   else
                       if("2".equals(sVal))
                           return false;
               }
           }
       }
       catch(PreferencesException e)
       {
       }
       String  sVal  = "";
         try
         {
             // Without a decisive preference, the TitleOverlapViewMode property decides. Only "-1"
             // gives true, and an empty or unreadable value gives false.
             sVal = getViewBean().getViewInstance().getTemplatePropertySet("Template Formatting").getItemByName("TitleOverlapViewMode").getValue();
         }
         catch (Exception e)
         {
             Log.logger.logp(Level.WARNING, CLASSNAME, "resolveGridOverlap", e.getLocalizedMessage());
         }
         if (sVal!=null&&sVal.length()>0)
         {
             result = sVal.equalsIgnoreCase("-1");
         }
         return result;
    }
    /**
     * Chooses the rule by IgnoreOldStyle. When that is "-1", the MergeCells property decides, with
     * "-1" or an empty value giving true. Otherwise the selected autostyle decides, and it is true
     * unless the style is one of four names.
     */
    private boolean resolveMergeRowHeader()
    {
         boolean result   = false;
         String  sVal     = "";
         try
         {
             WebPropertySet wps = getViewBean().getViewInstance().getTemplatePropertySet("Template Formatting");
             // A missing IgnoreOldStyle item or value throws here, and the catch below logs it and
             // returns false.
             if (wps.getItemByName("IgnoreOldStyle").getValue().equalsIgnoreCase("-1"))

             {

                 sVal = wps.getItemByName("MergeCells").getValue();
                 if(sVal!=null && sVal.length()>0)
                 {
                     result = sVal.equalsIgnoreCase("-1");
                 }
                 else
                 {
                     result = true;
                 }

             }
             else
             {
                 sVal = wps.getItemByName("SelectedAutostyle").getValue();
                 // Plain case-sensitive comparison, so "accounting" counts as a different style
                 // from "Accounting" and gives true.
                 result = (!sVal.equals("Accounting")) && (!sVal.equals("Colorful"))
                                                       && (!sVal.equals("Finance"))
                                                       && (!sVal.equals("GreyBands"));
             }
         }
         catch (Exception e)
         {
             Log.logger.logp(Level.WARNING, CLASSNAME, "resolveMergeRowHeader", e.getLocalizedMessage());
         }
         return result;
    }

    private boolean resolveStatus(int status)
    {
        // Compares the bean's XML status code with the requested one; lock-grid-headers uses it
        // with status 3.
        return getViewBean().getXMLStatus()==status;
    }

    private boolean resolveIsVisualizationMode()
    {
        try
        {
            // Visualization mode needs visualization settings to exist and the bean's
            // visualization view mode to be recognised by Visualization. A WebBeanException from
            // reading the mode gives false.
            return isFeatureAvailable("visualizations-supported") && Visualization.isObjectInVisualizationMode(getViewBean().getVisualizationViewMode());
        }
        catch (WebBeanException e)
        {
            return false;
        }
    }
    
    private boolean resolveVisualizationsSupported()
    {
        // Visualizations count as supported whenever the view instance returns settings, whatever
        // those settings contain.
        return( getVisualizationSettings() != null );
    }
     
    private WebVisualizationSettings getVisualizationSettings()
    {
        WebVisualizationSettings wvs = null;
        ViewBean vb = null;
        
        try
        {
            vb = getViewBean();
            // A missing bean or view instance gives null instead of an exception, which
            // resolveVisualizationsSupported turns into false.
            if( vb == null || vb.getViewInstance() == null )
            {
                return null;
            }
            wvs = vb.getViewInstance().getVisualizationSettings();
        }
        catch (WebObjectsException e)
        {
            // Both checked exceptions are reduced to null, so callers cannot tell a failed lookup
            // from absent settings.
            return null;
        }
        catch (WebBeanException e)
        {
            return null;
        }    
        return wvs;
    }
}
