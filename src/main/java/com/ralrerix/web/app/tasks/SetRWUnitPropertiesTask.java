package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.utils.WFProperty;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * SetRWUnitPropertiesTask is used to set the properties of the selected RWUnits.
 */
public class SetRWUnitPropertiesTask extends RWManipulationTask {
    
    private static final String TASK_PARAM_PROPS              = "props";
    private static final String TASK_PARAM_RETURN_DATA        = "returnData";
    private static final String TASK_PARAM_NODEKEY            = "nodeKey";
    
    /**
     * Items within a record of the props value are split by this control character; records are
     * split by RECORD_SEPARATOR_CHAR.
     */
    private static final char   ITEM_SEPARATOR_CHAR           = "\u001f".charAt(0);
    private static final char   RECORD_SEPARATOR_CHAR         = "\u001e".charAt(0);
    
    private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.SetRWUnitPropertiesTask";
    
    /**
     * Filled by registerParameterMetadata, so each stays null if no parameter of that name is
     * registered; collectData and transformBean check for that.
     */
    private TaskParameterMetadata propsParam;
    private TaskParameterMetadata rdParam;
    private TaskParameterMetadata nkParam;
    
    @Override
    protected void registerParameterMetadata(TaskParameterMetadata metadata) {
        super.registerParameterMetadata(metadata);

        if(metadata.getName().equals(TASK_PARAM_PROPS)) {
            propsParam = metadata;
        }

        if(metadata.getName().equals(TASK_PARAM_RETURN_DATA)) {
            rdParam = metadata;
        }
        if(metadata.getName().equals(TASK_PARAM_NODEKEY)) {
            nkParam = metadata;
        }
    }
    
    @Override
    protected void collectData(BeanTaskRequestContext context)
    throws TaskException 
    {
        //Set or clear the return-data result flag before collecting data...
        RequestKeys keys = context.getRequestKeys();
        
        // Without a returnData parameter, the result flags and the partial display unit are left
        // alone.
        if(rdParam != null) {
            boolean returnData = rdParam.getBooleanValue(keys);
            RWBean bean = (RWBean) context.getWebBean();

            try {
                RWSettings settings = bean.getRWInstance().getResultSettings();
                int currentResultFlags = settings.getResultFlags();
                // Bit 2 of the result flags asks for data to come back: OR sets it, AND with ~2
                // clears it and keeps every other bit, e.g. 7 becomes 5.
                int newResultFlags =
                    /*
                     * if this task requires the data to be returned then set the returnData flag.
                     * otherwise, unset the data flag
                     */
                    (returnData)? (currentResultFlags | 2): (currentResultFlags & ~2);
                
                settings.setResultFlags(newResultFlags);
            } catch (WebBeanException e) {
                // A failure here is only logged; the partial display unit is still added and the
                // base collectData still runs.
                Log.logger.logp(	Level.SEVERE, CLASS_NAME, "collectData",
                						"Error while trying to retrieve RWInstance: " +
                						e.getMessage());
            }

            if(nkParam != null) {
                String nodeKey = nkParam.getValue(keys);
                if(StringUtils.isNotEmpty(nodeKey))
                    bean.addPartialDisplayUnit(nodeKey);
            }
        }


        // Runs last so the base class collects data with the flags already set for this request.
        super.collectData(context);
    }


    /**
     * Scans a props value record by record and, where a record holds only a property name after
     * its first item separator, inserts the property set name taken from WFProperty.
     */
    private static class ExpansionState {
        private StringBuilder builder;
        /**
         * Only the first two item separator positions of the current record are kept; the array
         * has room for three, but index 2 is never written.
         */
        int[] itemSepIndices;
        int itemSepsFound;
        /**
         * The scan index is a field because checkForMissingPropertySet moves it forward past
         * inserted text.
         */
        int i;
        boolean performedExpansion;
        
        public ExpansionState(String originalValue) {
            builder = new StringBuilder(originalValue);
        }
        
        public String getExpandedProps() {
            return builder.toString();
        }
        
        public boolean expansionPerformed() {
            return performedExpansion;
        }
        
        public void processAllCharacters() {
            itemSepIndices = new int[3];
            itemSepsFound = 0;
            i = 0;
            
            // The length is re-read on every pass since insertions make the builder longer while
            // the loop runs.
            while (i < builder.length()) {
                char currentChar = builder.charAt(i);
                
                if (currentChar == ITEM_SEPARATOR_CHAR) {
                    itemSepsFound++;
                    // if we've found a third item separator, we can ignore it
                    if (itemSepsFound < itemSepIndices.length) {
                        itemSepIndices[itemSepsFound - 1] = i;
                    }
                }
                else if (currentChar == RECORD_SEPARATOR_CHAR) {
                    // a record with only two item separators is missing its property set
                    checkForMissingPropertySet();
                    
                    // reset itemSepsFound to 0, because we found a record separator
                    itemSepsFound = 0;
                }
                
                i++;
            }
            
            // The last record has no trailing record separator, so it is checked here.
            checkForMissingPropertySet();
        }
        
        private void checkForMissingPropertySet() {
            // Exactly two separators marks the short form; records with zero, one, or three or
            // more are left as they are.
            if (itemSepsFound == 2) {
                // For example, with "a␟Name␟v" the name is "Name", the text between the first and
                // second separator.
                String propertyName = builder.substring(itemSepIndices[0] + 1, itemSepIndices[1]);
                String propertySetName;
                
                try {
                    propertySetName = WFProperty.valueOf(propertyName).getWFPropertySet().name();
                    
                    // insert the missing property set -- the text at [0] + 1 is the first character
                    // in propertyName.
                    builder.insert(itemSepIndices[0] + 1, propertySetName);
                    
                    // add the item separator to delimit the property set.
                    // itemSepIndices[0] + 1 is still the character just after itemSepIndices[0].
                    // the length of propertySetName is where the builder index will now be due
                    // to inserting propertySetName, followed by +1 for where the separator will be
                    builder.insert(itemSepIndices[0] + 1 + propertySetName.length(), ITEM_SEPARATOR_CHAR);
                    
                    // make sure that i is incremented to account for what was just added,
                    // so we don't start processing there
                    i += propertySetName.length() + 1;
                    
                    // Only set when text was inserted, so the request key is rewritten only when
                    // something changed.
                    performedExpansion = true;
                }
                catch (IllegalArgumentException exc) {
                    // unknown property name: leave the record unchanged
                }
            }
        }
    }
    
    @Override
    protected void prepareEventRequestKeys(RequestKeys keys) {
        // Assumes the props parameter is registered and has a value; the constructor reads the
        // string straight away.
        String props = propsParam.getValue(keys);
        ExpansionState state = new ExpansionState(props);
        
        state.processAllCharacters();
        if (state.expansionPerformed()) {
            // Overwrites the first value of the props key so the base class sees the expanded
            // records.
            keys.setValue(TASK_PARAM_PROPS, state.getExpandedProps(), 0);
        }
        
        super.prepareEventRequestKeys(keys);
    }
    
    @Override
    protected void transformBean(BeanTaskRequestContext context, TaskOutput output)
    throws TaskConfigurationException {
        try {
            // A missing parameter or missing request keys both count as not needing data.
            boolean requiresData = (rdParam != null)
            							&& context.getRequestKeys() != null
            							&& rdParam.getBooleanValue(context.getRequestKeys());
            // Without data the transforms are cleared, so rendering skips the data output.
            if(!requiresData) 
            ((Transformable)context.getWebComponent()).clearTransforms();
            super.transformBean(context, output);
        } catch (TaskRequestMalformedException e) {
        throw new TaskConfigurationException(e);
        }
    }
    
}
