/*
 * Prepares an on-demand drill request on a document instance and renders the requested unit.
 * collectData reads the view mode and quick-switch flag from the request. It then writes
 * grid/graph result flags, image-map settings and a one-row incremental fetch onto the instance,
 * and registers the requested unit key as a partial display unit. Only after that does it let the
 * superclass collect data. transformBean later reads the same unit key with a style name and
 * appends that unit's transformed output to the primary content.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.utils.BeanHelper;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebResultSettings;
import com.ralrerix.web.objects.rw.RWGridGraphSettings;
import com.ralrerix.web.objects.rw.RWIncrementalFetchSettings;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.transform.TransformDoesNotExistException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RWOnDemandDrillTask extends BeanTask
{
    /**
     * Request parameter names; the grid key is read in both collectData and transformBean, so both
     * phases must use the same key.
     */
    private static final String PARAM_NAME_GRID_VIEW_MODE = "viewMode";
    private static final String PARAM_NAME_GRID_KEY = "docGridKey";
    private static final String PARAM_NAME_STYLE = "styleName";
    private static final String PARAM_QUICK_SWITCH_ENABLED = "isQuickSwitchEnabled";
    private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.RWOnDemandDrillTask";
    
    protected void collectData(BeanTaskRequestContext context) throws TaskException
    {
        try
        {
            // Assumes the task's bean is an RWBean; any other bean type fails with
            // ClassCastException.
            RWBean rwBean = (RWBean) context.getWebBean();
            RWInstance rwi = rwBean.getRWInstance();
            // With no instance, every setting step is skipped and only the superclass data
            // collection runs.
            if (rwi != null)
            {
                RequestKeys rKeys = context.getRequestKeys();
                
                //Get Parameters
                String viewParam = rKeys.getValue(PARAM_NAME_GRID_VIEW_MODE);
                // Boolean.parseBoolean yields false for a missing value or anything other than
                // "true" in any letter case, so quick switch is off unless requested.
                boolean isQuickSwitchEnabled = Boolean.parseBoolean(rKeys.getValue(PARAM_QUICK_SWITCH_ENABLED));
                
                // The view mode is required: a missing or non-numeric value throws
                // NumberFormatException, which is not caught here and is not wrapped as a task
                // exception.
                int viewMode = Integer.parseInt(viewParam);
                
                // The first two helpers share one image-map rule, and the third limits the fetch;
                // all of them run before super.collectData at the end of this method.
                setResultFlags2Settings(rwi, viewMode, isQuickSwitchEnabled);
                setRWReportResultFlags2Settings(rwi, viewMode, isQuickSwitchEnabled);
                setIncrementalFetchSettings(rwi);
                
                String docKey = rKeys.getValue(PARAM_NAME_GRID_KEY);
                if (StringUtils.isNotEmpty(docKey))
                {
                    // The single key is wrapped in a list only to obtain the Enumeration that
                    // addPartialDisplayUnitKeys accepts.
                    List drillDUK = new ArrayList();
                    drillDUK.add(docKey);
                    //add drillDUK to PartialDUKs
                    java.util.Enumeration dukEnum = Collections.enumeration(drillDUK);
                    rwBean.addPartialDisplayUnitKeys(dukEnum);
                }
            }
        }
        catch (WebBeanException wbe)
        {
            throw new TaskInternalException(wbe);
        }
        catch (WebObjectsException woe)
        {
            throw new TaskInternalException(woe);
        }
        
        // Runs after the settings above, and also when the instance is null.
        super.collectData(context); 
    }
    
    //We only refresh the first Unit when requesting ondemand drill
    private void setIncrementalFetchSettings(RWInstance rwi)
            throws WebObjectsException {
        RWIncrementalFetchSettings fetchSetting = rwi.getIncrementalFetchSettings();
        fetchSetting.setEnabled(true);
        fetchSetting.setMaxRows(1);
    }
    
    private void setResultFlags2Settings(RWInstance rwi, int viewMode, boolean isQuickSwitchEnabled)
    {
        // Works on the instance's default grid/graph settings, unlike
        // setRWReportResultFlags2Settings, which uses getGridGraphSettings.
        RWGridGraphSettings gridSettings = rwi.getDefaultGridGraphSettings(); 
        gridSettings.setEnabled(true);
        gridSettings.setRetrieveMultipleRowsForGraphs(false);
        gridSettings.setOptimizePropertiesInXML(false);
        
        // Using the No_Format_XML flag when retrieving results.
        gridSettings.setNoFormatInXMLEnabled(true);
        
        // Base result flags for the OnDemand Drill request.
        int resultFlags = 0x2020020;
        
        boolean isImageMapsEnabled = false;
        // Example: viewMode 2 or 3, or quick switch on, gives 0x2020020 | 0x400 with image maps
        // on; viewMode 1 without quick switch keeps 0x2020020 with image maps off.
        if (viewMode == 2 || viewMode == 3 || isQuickSwitchEnabled)
        {
            resultFlags |= 0x400;
            isImageMapsEnabled = true;
        }
        gridSettings.setResultFlags(resultFlags);
        gridSettings.setImageMapsEnabled(isImageMapsEnabled);
    }
    
    private void setRWReportResultFlags2Settings(RWInstance rwi, int viewMode, boolean isQuickSwitchEnabled)
    {
        // Keep track of image maps if grid data is being exposed or Flash graph
        // requested
        WebResultSettings settings = rwi.getGridGraphSettings();
        boolean isImageMapsEnabled = false;
        // Same condition as in setResultFlags2Settings, so the two settings objects always agree
        // on image maps.
        if (viewMode == 2 || viewMode == 3 || isQuickSwitchEnabled)
        {
            isImageMapsEnabled = true;
        }
        settings.setImageMapsEnabled(isImageMapsEnabled);
    }

    protected void transformBean(BeanTaskRequestContext context, TaskOutput output) throws TaskConfigurationException
    {
        RWBean rwBean = (RWBean) context.getWebBean();
        RequestKeys requestKeys = context.getRequestKeys();
        
        String docKey = requestKeys.getValue(PARAM_NAME_GRID_KEY);
        String style = requestKeys.getValue(PARAM_NAME_STYLE);
        
        // Both the unit key and the style must be non-empty; otherwise this method appends nothing
        // to the output.
        if (StringUtils.isNotEmpty(docKey) && StringUtils.isNotEmpty(style))
        {
            try
            {        
                // I have docKey, use it to get the unit
                WebBean bean = rwBean.getDefinitionWebBean(docKey);
                
                // The style is attached to the unit's definition bean before transform, so the
                // appended output is rendered with that style.
                BeanHelper.addStyle(bean, style);
                output.getPrimaryContent(true).append(bean.transform());
            }
            catch (WebBeanException e)
            {
                // Both failures are logged at WARNING under this class name and rethrown as
                // configuration errors carrying the cause.
                Log.logger.logp(Level.WARNING, CLASS_NAME, "transformBean", "Could not get definition web bean");
                throw new TaskConfigurationException(e);
            }
            catch (TransformDoesNotExistException e)
            {
                Log.logger.logp(Level.WARNING, CLASS_NAME, "transformBean", "Could not get transform style");
                throw new TaskConfigurationException(e);
            }
        }
    }
}
