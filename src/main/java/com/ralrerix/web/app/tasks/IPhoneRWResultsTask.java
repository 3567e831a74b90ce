/*
 * Prepares a document instance for a request before its data is collected.
 * registerParameterMetadata keeps each named parameter's metadata in a field, and setupInstance
 * later reads request values through those fields. handleEvent copies the bean's message ID into
 * the request keys when the request posts a value under the bean's name. collectData runs
 * setupInstance before the superclass collection. That method may switch the layout, choose
 * group-by elements, apply the changes, set incremental grid fetching and grid result flags, and
 * then adjust the result flags according to whether group-by data was requested.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.utils.IPhoneUtils;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWGridGraphSettings;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWGroupByUnit;
import com.ralrerix.web.objects.rw.RWGroupBys;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This task is used to execute a document, applying the requested layout and control group-by elements.
 * 
 */
public class IPhoneRWResultsTask extends BeanTask 
{

    /**
     * Request parameter names; registerParameterMetadata matches registered metadata against these
     * exact strings.
     */
    private static final String PARAM_NAME_MESSAGE_ID = "messageID";
    private static final String PARAM_NAME_GRIDS_RESULT_FLAGS = "gridsResultFlags";
    private static final String PARAM_NAME_INCLUDE_LAYOUT = "includeLayout";
    private static final String PARAM_NAME_INCLUDE_GROUP_BY = "includeGroupBy";
    private static final String PARAM_NAME_INCLUDE_EXPORT_DATA = "includeExportData";
    private static final String PARAM_NAME_LAYOUT_INDEX = "layoutIndex";
    private static final String PARAM_NAME_GROUP_BY_IDS = "groupByIDs";
    private static final String PARAM_NAME_DESIRED_GROUP_BY_IDS = "desiredGroupByIDs";
    
    private static final String PARAM_NAME_GRID_IF_POSITION = "gridIfPosition";
    private static final String PARAM_NAME_GRID_MAX_ROWS = "gridMaxRows";
    
    // Control group by IDs separator.
    private static final String UNIT_SEPARATOR = "\u001f";
    
    /**
     * Each field stays null until a parameter with the matching name is registered; setupInstance
     * dereferences several of them, so those parameters must be registered before collectData
     * runs.
     */
    private TaskParameterMetadata gridRSParam;
    private TaskParameterMetadata layoutIndexParam;
    private TaskParameterMetadata groupByIDsParam;
    private TaskParameterMetadata desiredGroupByIDsParam;
    
    private TaskParameterMetadata gridIfPositionParam;
    private TaskParameterMetadata gridMaxRowsParam;
    
    private TaskParameterMetadata includeLayoutParam;
    private TaskParameterMetadata includeGroupByParam;
    private TaskParameterMetadata includeExportDataParam;
    
    @Override
    protected void registerParameterMetadata(TaskParameterMetadata parameter) 
    {
        // The superclass registration runs first for every parameter; the checks after it are
        // independent, so a second registration under the same name replaces the stored field.
        super.registerParameterMetadata(parameter);
        if (parameter.getName().equals(PARAM_NAME_GRIDS_RESULT_FLAGS))
        {
            gridRSParam = parameter;
        }
        if(parameter.getName().equals(PARAM_NAME_INCLUDE_LAYOUT))
        {
            includeLayoutParam = parameter;
        }
        if(parameter.getName().equals(PARAM_NAME_INCLUDE_GROUP_BY))
        {
            includeGroupByParam = parameter;
        }
        
        if(parameter.getName().equals(PARAM_NAME_INCLUDE_EXPORT_DATA))
        {
            includeExportDataParam = parameter;
        }
        
        if(parameter.getName().equals(PARAM_NAME_LAYOUT_INDEX))
        {
            layoutIndexParam = parameter;
        }
        
        if(parameter.getName().equals(PARAM_NAME_GROUP_BY_IDS))
        {
            groupByIDsParam = parameter;
        }
        
        if(parameter.getName().equals(PARAM_NAME_DESIRED_GROUP_BY_IDS))
        {
            desiredGroupByIDsParam = parameter;
        }
        
        if(parameter.getName().equals(PARAM_NAME_GRID_IF_POSITION))
        {
            gridIfPositionParam = parameter;
        }
        
        if(parameter.getName().equals(PARAM_NAME_GRID_MAX_ROWS))
        {
            gridMaxRowsParam = parameter;
        }
    }
    
    // When the request carries a value for the bean, add the bean's message ID
    // into the request keys.
    @Override
    protected void handleEvent(BeanTaskRequestContext context) throws TaskException 
    {
        // The bean's own name is the request key whose non-empty value marks this request as a
        // post for the bean.
        String 	xtabKey = context.getWebBean().getName();
        RequestKeys postKeys = context.getRequestKeys();
        
        // We need to get & set message ID under this case.
        boolean isPost = StringUtils.isNotEmpty(postKeys.getValue(xtabKey));
        if (isPost) 
        {
            try 
            {
                RWBean b = getRWBean(context);
                String msgID = b.getMessageID();
                // The message ID is added before super.handleEvent runs, so it is already among
                // the keys during that call.
                postKeys.add(PARAM_NAME_MESSAGE_ID, msgID);
            } 
            catch (WebBeanException e) 
            {
                throw new TaskInternalException(e);
            }
        }
        super.handleEvent(context);
    }
    
    @Override
    protected void collectData(BeanTaskRequestContext context) throws TaskException 
    {
        // setupInstance runs before super.collectData so the layout, group-by and flag changes are
        // in place when collection starts; its returned instance is not used here.
        try
        {
            // Prepare the instance
            setupInstance(context);
        }
        catch(WebObjectsException woe) 
        {
            // Both checked exception types from setup are wrapped in TaskException.
            throw new TaskException(woe);
        } 
        catch (WebBeanException e) 
        {
            throw new TaskException(e);
        }
        
        super.collectData(context);
    }    
    
    
    /**
     * Works in a fixed order: check parameters, require a session, switch the layout, apply
     * group-by changes, set incremental fetch, set grid flags and finally adjust the result flags;
     * it returns the instance that is current after any switch or applied changes.
     */
    private RWInstance setupInstance( BeanTaskRequestContext context) throws WebObjectsException, TaskException, WebBeanException
    {
        RequestKeys postKeys = context.getRequestKeys();
        
        // Parameter checking comes first, so a failure there stops the work before the session is
        // looked up.
        checkForRequiredParameters(postKeys);
        
        // Get session.
        
        WebIServerSession wss = context.getWebIServerSession("sessionState", null);
        if (wss == null) 
        {
            throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
        }
        
        // Only the exact value "1" requests group-by data; a missing or any other value counts as
        // false.
        boolean isGetGroupBy = "1".equals(includeGroupByParam.getValue(postKeys));
        
        // check selected layout index. default to -1.
        String layoutIndexString = layoutIndexParam.getValue(postKeys);
        // -1 means no layout switch, and empty or non-numeric values fall back to it; for example
        // "abc" gives -1 and "2" gives 2.
        int layoutIndex = -1;
        if (layoutIndexString != null && layoutIndexString.length() > 0) 
        {
            try 
            {
                layoutIndex = Integer.parseInt(layoutIndexString);
            } 
            catch (NumberFormatException nfe) 
            {
                layoutIndex = -1;
            }
        }
        
        RWInstance rwi = getRWBean(context).getRWInstance();
        boolean needsApply = false;
        
        // set execution mode to the report instance.
        rwi.setExecutionMode(2);
        // get current result settings.
        RWSettings settings = rwi.getResultSettings();
        // The flags are captured before polling or any manipulation, so the branch without
        // group-by ORs 0x100 into these original flags.
        int preservedSettings = settings.getResultFlags();
        
        rwi.pollStatus();
        RWDefinition rwd = rwi.getDefinition();
        
        // A switch happens only for an in-range index whose layout is not current; with three
        // layouts, index 3 is ignored. The manipulator returns a new instance, which is polled and
        // whose definition is re-read so later steps see the new layout.
        if (layoutIndex >= 0 && rwd.getLayoutCount() > layoutIndex && !rwd.getLayout(layoutIndex).isCurrent() ) 
        {
            RWManipulation rwm = rwi.getRWManipulator();
            rwi = rwm.setCurrentLayout( rwd.getLayout(layoutIndex).getKey() );
            rwi.pollStatus();
            rwd = rwi.getDefinition();
        }
        
        // deal with page-bys
        RWSectionDef csd = rwd.getCurrentLayout();
        // Both stay false when there is no current layout; otherwise the style comes from the
        // layout's Visualization/IPhoneVisualization format value, with "" as the default.
        boolean isInteractive = false, isTimeSeries = false;
        if (csd != null) 
        {
            String chartStyle = csd.getFormat().getValue("Visualization", "IPhoneVisualization", "");
            isInteractive = isInteractiveGrid(chartStyle);
            isTimeSeries = isTimeSeries(chartStyle);
        }
        
        // Interactive-grid and time-series styles both take the page-by conversion path in
        // setupGroupBy.
        needsApply |= setupGroupBy(postKeys, rwi, isInteractive || isTimeSeries);
        // All queued group-by changes are applied in one applyChanges call, and the instance it
        // returns replaces rwi.
        if (needsApply) 
        {
            RWManipulation rwm = rwi.getRWManipulator();
            rwi = rwm.applyChanges();
            rwi.pollStatus();
        }
        if (isInteractive) 
        {
            // Incremental fetch is set only when a position is given, a grid key is found and its
            // unit exists in the definition.
            String gridIfPositionValue = this.gridIfPositionParam.getValue(postKeys);
            if (StringUtils.isNotEmpty(gridIfPositionValue)) 
            {
                String gridKey = IPhoneUtils.getGridKey(rwi);
                if (StringUtils.isNotEmpty(gridKey)) 
                {
                    RWGridGraphDef gridUnit = (RWGridGraphDef) rwi.getDefinition().findUnit(gridKey);
                    if (gridUnit != null) 
                    {
                        // An explicit gridMaxRows value takes precedence; otherwise the grid's own
                        // incremental-fetch maximum is used.
                        String gridMaxRowsValue = this.gridMaxRowsParam.getValue(postKeys);
                        int maxRows = 0;
                        if (StringUtils.isNotEmpty(gridMaxRowsValue)) 
                        {
                            maxRows = Integer.parseInt(gridMaxRowsValue);
                        } else 
                        {
                            maxRows = gridUnit.getIfSettings().getMaxRows();
                        }
                        
                        rwi.setGridIncrementalFetch(gridKey, Integer.parseInt(gridIfPositionValue), maxRows, -1, -1);
                    }
                }
            }
        }        

        // Grid flags go onto the instance that results after any layout switch and applied
        // changes.
        String gridRS = gridRSParam.getValue(postKeys);
        setGridResultFlags(rwi, gridRS, isTimeSeries);
        
        // Without group-by data, bit 0x100 is added to the preserved flags; for example 0x1
        // becomes 0x101.
        if (!isGetGroupBy) 
        {
            settings.setResultFlags(preservedSettings | 0x100);
        } 
        else 
        {
            // check if any in-line group by is defined in layout.
            if (hasGroupBys(rwd.getGroupBys())) 
            {
                // With group-by requested and qualifying in-line group-bys, the state is
                // discarded, the execution mode is set again, and fresh flags get 0x100 cleared
                // and 0x10000 set; for example 0x101 becomes 0x10001. If no group-by qualifies,
                // the flags are left as they are.
                rwi.discardState();
                rwi.setExecutionMode(2);
                settings = rwi.getResultSettings();
                settings.setResultFlags( ( settings.getResultFlags() & (~0x100) ) | 0x10000);
            }
        }
        
        return rwi;    
    }
    
    /**
     * Returns true at the first entry that has a unit and a level from 1 to 99; for levels 0 and 5
     * it returns true at the second entry. An empty list gives false.
     */
    private boolean hasGroupBys(RWGroupBys rwGroupbys) 
    {
        int size = rwGroupbys.size();
        if (size > 0) 
        {
            for(int i = 0; i < size; ++i) 
            {
                final RWGroupBy s = rwGroupbys.get(i);
                if (s.getUnit() != null) 
                {
                    if (s.getLevel() >= 1 && s.getLevel() <= 99)
                        return true;                    
                }
            }
        }
        return false;
    }    
    
    private boolean isInteractiveGrid(String style) 
    {
        // Exact, case-sensitive match; a null style gives false.
        return "IPhoneInteractiveGridStyle".equals(style);
    }
    
    /**
     * Queues element changes through one manipulator in up to three passes: positional IDs, then
     * control group-bys matched by unit ID, then page-by style conversion for interactive layouts.
     * It returns whether any change was queued, and the caller applies the changes.
     */
    private boolean setupGroupBy(RequestKeys requestKeys, RWInstance rwi, boolean isInteractive) throws WebObjectsException 
    {
        boolean needsApply = false;
        
        RWDefinition rwd = rwi.getDefinition();
        
        // splitElementIDs keeps only the second token of each pair in this value.
        String groupBySelectionValue = groupByIDsParam.getValue(requestKeys);        
        
        ArrayList<String> groupBys = null;
        if (groupBySelectionValue != null && groupBySelectionValue.length() > 0) 
        {
            groupBys = splitElementIDs(groupBySelectionValue);
        }
        
        RWGroupBys groupBysInlyaout = rwd.getGroupBys();
        RWManipulation rwm = rwi.getRWManipulator();
        
        if (groupBys != null && groupBys.size() > 0) 
        {
            // Matching is positional: j advances only past group-bys that have a unit and a
            // page-by style other than 2. With styles [1,2,1] and IDs [a,b], the first group-by
            // gets a and the third gets b. Surplus IDs or group-bys are ignored, and a change is
            // queued only when the current element is missing or differs.
            for (int i = 0, j = 0; i < groupBysInlyaout.size() && j < groupBys.size(); i++) 
            {
                RWGroupBy gb = groupBysInlyaout.get(i);
                if (gb != null && gb.getUnit() != null &&  gb.getUnit().getPageByStyle() != 2 ) 
                {
                    if (gb.getUnit().getCurrentElement() == null || !gb.getUnit().getCurrentElement().getID().equals( groupBys.get(j) ) ) 
                    {
                        rwm.setCurrentGroupByElement(gb.getKey(), groupBys.get(j), false);
                        needsApply = true;
                    }
                    ++j;
                }
            }
        }
        
        //
        //set control group by if needed.
        //Format : unit ID, level and element ID, separated with the unit separator (31)
        //
        
        //Get groupBy data from post request
        String desiredCtrlGBs = requestKeys.getValue(PARAM_NAME_DESIRED_GROUP_BY_IDS);
        
        // Tokens are consumed three at a time as unit ID, level and element ID. Every group-by
        // whose unit target ID equals the unit ID, and whose style is not 2, gets the element
        // unless it is already current.
        if(StringUtils.isNotEmpty(desiredCtrlGBs))
        {
            // StringTokenizer skips empty tokens, so adjacent separators do not produce blank
            // fields and do not shift the triples.
            StringTokenizer st = new StringTokenizer(desiredCtrlGBs, UNIT_SEPARATOR);
            
            while(st.hasMoreElements())
            {
                String unitID = (String)st.nextElement();
                int level = Integer.valueOf((String)st.nextElement()).intValue();
                String elementID = (String)st.nextElement();
                
                for(int i = 0; i < groupBysInlyaout.size(); i++) 
                {
                    RWGroupBy gb = groupBysInlyaout.get(i);
                    
                    if (gb != null)
                    {
                        RWGroupByUnit rwgbu = gb.getUnit();
                        
                        if(rwgbu != null && rwgbu.getPageByStyle() != 2)
                        {
                            WebObjectInfo woi = rwgbu.getTarget();
                            
                            // The negated inequality check means that the target ID equals the
                            // requested unit ID.
                            if(woi != null && !StringUtils.isNotEqual( woi.getID(), unitID ))
                            {
                                RWGroupByElement  rwgbe = rwgbu.getCurrentElement();
                                
                                if(rwgbe == null || StringUtils.isNotEqual( rwgbe.getID(), elementID ))
                                {
                                    rwm.setCurrentGroupByElement(gb.getKey(), elementID, false);
                                    needsApply = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // For interactive grid or time-series layouts, any group-by with page-by style 2 or 3 is
        // switched to style 1; the two passes above run before this conversion and still skip
        // style 2.
        if (isInteractive) 
        {
            for (int i = 0; i < groupBysInlyaout.size(); i++) 
            {
                RWGroupBy gb = groupBysInlyaout.get(i);
                if (gb != null && gb.getUnit() != null &&  
                        (gb.getUnit().getPageByStyle() == 2 || gb.getUnit().getPageByStyle() == 3)
                        ) 
                {
                    gb.getUnit().setPageByStyle(1);
                    needsApply = true;
                }
            }
        }
        return needsApply;
    }
    
    /**
     * Keeps every second token: "u1", "e1", "u2", "e2" joined by the separator gives [e1, e2].
     */
    private ArrayList<String> splitElementIDs(String groupBysIDs) 
    {

        ArrayList<String> result = new ArrayList<String>();

        StringTokenizer stringTokenizer = new StringTokenizer(groupBysIDs,UNIT_SEPARATOR);
        
        while (stringTokenizer.hasMoreElements()) 
        {
            stringTokenizer.nextElement();
            String id = (String) stringTokenizer.nextElement();
            result.add(id);
        }
        
        return result;
   }    
    
    /**
     * An explicit flag value gets bit 0x2000 ORed in, so "5" becomes 8197. Otherwise time series
     * uses a fixed flag value, and with neither the default settings are left unchanged. The
     * minimum drill importance is set whenever rwi is non-null, and a non-integer flag value is
     * reported as a malformed request.
     */
    private void setGridResultFlags(RWInstance rwi, String gridRS, boolean issimeSeries) 
            throws TaskInternalException, TaskRequestMalformedException 
    {
        
        try 
        {
            if (rwi != null) 
            {
                RWGridGraphSettings defaultRwSetting = rwi.getDefaultGridGraphSettings();
                if (StringUtils.isNotEmpty(gridRS))
                    updateSetttingFlags(defaultRwSetting, Integer.parseInt(gridRS) | 0x2000);
                else if(issimeSeries) 
                    updateSetttingFlags(defaultRwSetting, 1266823584);

                rwi.getGridGraphSettings().getOptimizedDrillPathSettings().setMinImportance(2, false);
            }
        } 
        catch (NumberFormatException e) 
        {
            throw new TaskRequestMalformedException("The 'gridsResultFlags' parameter is not an integer.");
        }
    } 
    
    private boolean isTimeSeries(String style) 
    {
        return "IPhoneTimeSeriesStyle".equals(style);
    }
    
    /**
     * Enables the default grid/graph settings with the given flags, retrieval of multiple rows for
     * graphs, and raw data.
     */
    private void updateSetttingFlags(RWGridGraphSettings rwSetting, int resultFlags) 
    {
        rwSetting.setEnabled(true);
        rwSetting.setResultFlags(resultFlags);
        rwSetting.setRetrieveMultipleRowsForGraphs(true);
        rwSetting.setRawDataEnabled(true);
    }    
    
    /**
     * Retrieves the RWBean..
     */
    private RWBean getRWBean(BeanTaskRequestContext context) 
    {
        // The task's web bean must be an RWBean, or this cast throws ClassCastException.
        return (RWBean)context.getWebBean();
    }    
}
