package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.EnumWebControlSubType;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWControlDef;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSetItem;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWElementSelector;
import com.ralrerix.web.objects.rw.RWPanelStackDef;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWSelectorControl;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents {

    private boolean partialDisplayEvent = false;

    /**
     * Brings the control's dataset targets in line with the event's target arguments, touching
     * only the ones that differ.
     */
    private void setControlDatasetTargets(WebEvent e, RWControl ctrl, int targetCount)
        throws WebObjectsException {

        // A target count of zero clears every dataset target, whatever values the event carries
        // for the target argument.
        if (targetCount == 0) {
            ctrl.removeAllDatasetTargets();
            return;
        }

        // Collect the requested dataset targets
        List newTargets = new ArrayList<>();
        int count = e.getArgumentValueCount(2048259);
        for (int i = 0; i < count; i++) {
            String target = e.getArgumentValue(2048259, i);
            // Empty argument values are skipped, so a blank entry never becomes a target.
            if (StringUtils.isNotEmpty(target))
                newTargets.add(target);
        }

        // Drop the current targets that are no longer requested; keep the rest
        for (int i = ctrl.getDatasetTargets().size() - 1; i >= 0; i--) {
            String target = (String)ctrl.getDatasetTargets().get(i);
            if (newTargets.contains(target))
                newTargets.remove(target);
            else
                ctrl.removeDatasetTarget(target);
        }

        // Add the targets that were not there yet
        int size = newTargets.size();
        for (int i = 0; i < size; i++)
            ctrl.addDatasetTarget((String)newTargets.get(i));
    }

    /**
     * Splits keys of the form "key_n_m" into key -> {n, m} and removes those keys from the given map.
     */
    private Map<String, Set<Integer>> retrieveNewPhTargets(Map phTargets) {
        Map newTargets = new HashMap<>();
        Set compositeKeys = new HashSet<>();
        Set keys = phTargets.keySet();
        for (String key : (Set<String>) keys) {
            // Only keys holding an underscore are treated as composite; plain keys stay in the
            // map. Example: "P1_2_5" gives P1 -> {2, 5}, and "P1_7" adds 7 to the same set.
            if (key.contains("_")) {
                compositeKeys.add(key);
                String[] parts = key.split("_");
                String targetKey = parts[0];
                Set indexes = (Set) newTargets.get(targetKey);
                if (indexes == null) {
                    indexes = new HashSet<>();
                    newTargets.put(targetKey, indexes);
                }
                for (int i = 1; i < parts.length; i++)
                    indexes.add(Integer.parseInt(parts[i]));
            }
        }
        // The composite keys are removed through the key set view once the loop is over, because
        // removing them while iterating the same map would throw ConcurrentModificationException.
        // This changes the caller's map.
        keys.removeAll(compositeKeys);
        return newTargets;
    }
	
	private boolean handleAddControl(RWBeanImpl order, WebEvent e)
    throws WebObjectsException, WebBeanException, IllegalArgumentException, WebException {

    if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddControl");

    boolean done = false;
    try {
        // Check for mandatory arguments
        String parentKey    = e.getArgumentValue(2048007);
        String key          = e.getArgumentValue(2048012);
        int controlType     = getIntValue(e, 2048113);
        String sourceKey    = e.getArgumentValue(2048205);

        // A parent key that does not resolve to a unit gives null and the section check below; a
        // key that resolves to a unit of another kind fails the cast first.
        RWSectionDef sd = (RWSectionDef)getDefinition(order).findUnit(parentKey);
        if (sd == null)
            throw new IllegalArgumentException("Could not find section with key: " + parentKey);

        String controlSubTypeStr     = e.getArgumentValue(2048115);
        EnumWebControlSubType controlSubType = EnumWebControlSubType.UNSPECIFIED;
        // The condition-selector subtype is used only when the subtype argument is 4 and the
        // control type is 1; every other pair gets UNSPECIFIED. A subtype argument that is not a
        // number throws NumberFormatException.
        if (StringUtils.isNotEmpty(controlSubTypeStr) && (Integer.parseInt(controlSubTypeStr)==4 && controlType == 1))
        {
        	controlSubType = EnumWebControlSubType.CONDITION_SELECTOR;
        }
        	

        // Add the control
        RWControlDef cd = sd.addControl(key, controlType, controlSubType, sourceKey);

        // Set control source
        setControlSource(order, e, cd.getControl());

        // Set control target 
        setControlTargets(e,cd.getControl());

        // Set control style, if present
        String styleArg = e.getArgumentValue(2048119);
        if (StringUtils.isNotEmpty(styleArg))
            cd.setStyle(Integer.parseInt(styleArg));

        // Set the control orientation, that is, vertical or horizontal layout
        if (StringUtils.isNotEmpty(e.getArgumentValue(2048121))){
        	setPropertyValueWithDependencies(e,
        	2048121, cd.getFormat(),
        	"FormattingSelector", "Orientation");
        }
        
        // Multi-select or not?
        String selectionArg = e.getArgumentValue(2048120);
        if (StringUtils.isNotEmpty(selectionArg))
            cd.setMultiSelect(!"0".equals(selectionArg));

        // Show All?
        String showAllArg = e.getArgumentValue(2048125);
        if (StringUtils.isNotEmpty(showAllArg))
            cd.setShowAll(!"0".equals(showAllArg));
        
        // set the position of the newly added control.
        setObjectPosition(e, cd.getFormat());

        // check whether to apply the new formatting changes.
        if (getBooleanValue(e, 2048241, false))
            cd.flushFormatChanges(true);
        
        //You always want ctrl filter as chained filter.
        if(controlType == 4)
        {
        	// For control type 4, action type 8 is taken out of the available and subsequent
        	// actions and the title bar is hidden.
        	getRWManipulator(order).setAvailableActionTypesForControl(key,8,false);
        	getRWManipulator(order).setControlSubsquentAction(key, 8, false);
        	setPropertyValueWithDependencies(cd.getFormat(5), "FormattingView", "ShowTitleBar", "0");		
        }
        done = true;
    } finally {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddControl", String.valueOf(done));
    }
    // Returns true in every case; failures come back as exceptions, not as false.
    return true;
}

    private boolean handleSetControlStyle(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlStyle", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(2048130);
            int style = getIntValue(e, 2048119);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            // There is no null check here, so a key that matches no unit ends in
            // NullPointerException.
            cd.setStyle(style);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlStyle", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlType(RWBeanImpl order, WebEvent e)
            throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlType", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(2048130);
            int controlType = getIntValue(e, 2048113);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            cd.setControlType(controlType);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlType", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlMultiSelect(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlMultiSelect", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(2048130);
            boolean multiSelect = getBooleanValue(e, 2048120, false);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            cd.setMultiSelect(multiSelect);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlMultiSelect", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlShowAll(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlShowAll", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(2048130);
            boolean showAll = getBooleanValue(e, 2048125, false);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            cd.setShowAll(showAll);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlShowAll", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlAutoSync(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlAutoSync", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(2048130);
            boolean autoSync = getBooleanValue(e, 2048139, false);
            RWDefinition def = getDefinition(order);
            RWSelectorControl ctrl =
                (RWSelectorControl)def.findControl(key, def.getTransactionElements() != null);
            // Auto-sync on stores mode 3 and off stores mode 2.
            ctrl.setAutoSyncMode(autoSync ? 3 : 2);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlAutoSync", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlAllAlias(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlAllAlias", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(2048130);
            String allAlias = e.getArgumentValue(2048134);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            if (StringUtils.isNotEmpty(allAlias))
                cd.setAllAlias(allAlias);
            else
                cd.setAllAlias(null);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlAllAlias", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlMouseOverAction(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlMouseOverAction", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(2048130);
            int mouseOverAction = getIntValue(e, 2048136, 0);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            cd.setMouseOverAction(mouseOverAction);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlMouseOverAction", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlSource(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlSource", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(2048130);
            RWControl ctrl = getDefinition(order).findControl(key);
            setControlSource(order, e, ctrl);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlSource", "RETURN");
        }
        return true;
    }
   
    
    
    
    private void setControlSource(RWBeanImpl order, WebEvent e, RWControl ctrl)
        throws WebObjectsException, WebException, WebBeanException {

        // Controls that are not element selectors are left alone with no error.
        if (!(ctrl instanceof RWElementSelector))
            return;

        // Only element selectors can have dataset items for source
        String sourceKey = e.getArgumentValue(2048114);

        if (StringUtils.isEmpty(sourceKey)) {
            // No source specified - remove previously set source.
            ((RWElementSelector)ctrl).setSource(null);
            return;
        }

        // the control sub type has to be a valid number.
        getIntValue(e, 2048115);

        WebObjectInfo source = null;       

		// Look up the dataset item with the sourceKey
        RWDataSetItem dsi = (RWDataSetItem)(getDefinition(order).getDataSets().getAllItems().get(sourceKey));

        // A key with no matching dataset item leaves source as null, so the selector's source is
        // cleared as if no key had been given.
        if (dsi != null) {
            source = dsi.getObject();
            RWDataSetItem rwSourceItem = (RWDataSetItem)dsi;
            RWDataSet rwSourceDs = rwSourceItem.getDataSet();

            WebObjectInfo rwSourceObject = rwSourceItem.getObject();
            RWUserAttribute rwSourceAttr = (RWUserAttribute)rwSourceDs.getUserAttributes().get(rwSourceObject.getID());

            //Check whether the dataset items' corresponding source is an OLAP attribute.
            //If so, reset the DataFilterMode and drop the place holder targets.
            if (rwSourceAttr != null && rwSourceAttr.isOLAP())
            {
                RWElementSelector rwElementSelector = (RWElementSelector) ctrl;
                rwElementSelector.setDataFilterMode(0);

                Map placeHolderTargets = ctrl.getPlaceHolderTargets();
	            Set keys = placeHolderTargets.keySet();
                Iterator iter = keys.iterator();
                while (iter.hasNext())
                {
                    // The control's placeholder map is iterated while its targets are removed;
                    // this depends on removePlaceHolderTarget not changing that same map during
                    // the loop.
                    String homePageID = (String)iter.next();
                    ctrl.removePlaceHolderTarget(homePageID, (Set) placeHolderTargets.get(homePageID));
                }
            }
        }
        ((RWElementSelector)ctrl).setSource(source);
        
    }

    private boolean handleAddPanelStack(RWBeanImpl order, WebEvent e)
        throws WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddPanelStack");

        boolean done = false;
        try {
            // Check for mandatory arguments
            String parentKey    = e.getArgumentValue(2048007);
            String key          = e.getArgumentValue(2048012);
            String panelKey     = e.getArgumentValue(2048117);

            RWSectionDef sd = (RWSectionDef)getDefinition(order).findUnit(parentKey);
            if (sd == null)
                throw new IllegalArgumentException("Could not find section with key: " + parentKey);

            // 8: panel stack, 9: panel
            RWPanelStackDef psd   = (RWPanelStackDef)sd.addChild(8, key);
            // A new panel stack always starts with one panel, which is named and made the current
            // panel.
            RWUnitDef pd   = psd.addChild(9, panelKey);

            setDefaultUnitName(order ,pd);

            psd.setCurrentPanel(panelKey);
            // set the position of the newly added object.
            setObjectPosition(e, psd.getFormat());                   

            // check whether to apply the new formatting changes.
            if (getBooleanValue(e, 2048241, false))
                 psd.flushFormatChanges(true);

            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddPanelStack", String.valueOf(done));
         }
        return true;
    }

    private boolean handleAddPanel(RWBeanImpl order, WebEvent e)
        throws WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddPanel");

        boolean done = false;
        try {
            // Check for mandatory arguments
            String pssKey   = e.getArgumentValue(2048007);
            String panelKey = e.getArgumentValue(2048117);

            RWPanelStackDef psd = (RWPanelStackDef)getDefinition(order).findUnit(pssKey);
            if (psd == null)
                throw new IllegalArgumentException("Could not find panel stack with key: " + pssKey);

            // check if the current panel is the last panel in the panel stack.
            RWUnitDef pd = null;
            // The new panel goes right after the current one: it is appended if the current panel
            // is last, and otherwise inserted before the current panel's next sibling.
            if (psd.getCurrentPanel().isLast())
                pd = psd.addChild(9, panelKey);
            else
                pd = psd.addChild(9, panelKey,
                                    psd.getCurrentPanel().nextSibling().getKey());
            
            setDefaultUnitName(order, pd);

            psd.setCurrentPanel(panelKey);

            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddPanel", String.valueOf(done));
         }
        return true;
    }

    private boolean handleSetCurrentPanel(RWBeanImpl order, WebEvent e)
        throws WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentPanel");

        boolean done = false;
        try {

            // The flag stays set once this event is handled; nothing in this class sets it back to
            // false.
            partialDisplayEvent = true;

            // Check for mandatory arguments
            String pssKey           = e.getArgumentValue(2048007);
            String panelKey         = e.getArgumentValue(2048117);
            String panelStackKey    = e.getArgumentValue(2048137);
            String partialUnits     = e.getArgumentValue(2048178);

            // When a panel-stack key is given, the switch goes through the manipulator and the
            // parent-key lookup is not used.
            if (StringUtils.isNotEmpty(panelStackKey)) {
                getRWManipulator(order).setCurrentPanel(panelStackKey, panelKey);
            } else {
                RWPanelStackDef psd = (RWPanelStackDef)getDefinition(order).findUnit(pssKey);
                if (psd == null)
                    throw new IllegalArgumentException("Could not find panel stack with key: " + pssKey);

                psd.setCurrentPanel(panelKey);
            }

            if (StringUtils.isNotEmpty(partialUnits)){
                // The partial-display unit keys come as one comma-separated list; empty tokens are
                // not returned, so ",," adds nothing.
                StringTokenizer partialUnitsKeysToken = new StringTokenizer(partialUnits, ",");
                while (partialUnitsKeysToken.hasMoreTokens()) {
                	order.addPartialDisplayUnit(partialUnitsKeysToken.nextToken());
                }
            }
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentPanel", String.valueOf(done));
         }
        return true;
    }

    private boolean handleMovePanel(RWBeanImpl order, WebEvent e)
        throws WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMovePanel");

        boolean done = false;
        try {
            // Check for mandatory arguments
            String pssKey       = e.getArgumentValue(2048007);
            String panelKey     = e.getArgumentValue(2048117);
            String incDecStr    = e.getArgumentValue(2048118);

            RWPanelStackDef psd = (RWPanelStackDef)getDefinition(order).findUnit(pssKey);
            // the panel is looked up in the whole definition
            RWUnitDef pd = getDefinition(order).findUnit(panelKey);
            if (psd == null)
                throw new IllegalArgumentException("Could not find panel stack with key: " + pssKey);
            if (pd == null)
                throw new IllegalArgumentException("Could not find panel with key: " + panelKey);

            // determine in which direction it needs to move.
            if ("0".equals(incDecStr)){
                // place the panel before its previous sibling.
                String prevKey = pd.prevSibling().getKey();
                getRWManipulator(order).moveUnit(panelKey, pssKey, prevKey);                
            }
            else{
            	// place the next sibling before the panel.
                String nextKey = pd.nextSibling().getKey();
                // A move down puts the next sibling before the panel, so the two panels change
                // places.
                getRWManipulator(order).moveUnit(nextKey, pssKey, panelKey);
            }

            // now make the moved panel the current panel.
            psd.setCurrentPanel(panelKey);

            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMovePanel", String.valueOf(done));
         }
        return true;
    }

}
