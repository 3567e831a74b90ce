package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDerivedElementsHelper;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;

class ViewEventHandlerImpl extends SysEventHandler implements
        EnumViewBeanEvents {

    /**
     * The entire template unit has to be pivoted, instead of simply using the
     * positioning, when either its axis or its position differs from the destination.
     * @param destLocationAxis axis that we are moving 'to'
     * @param destLocationPosition position of the item
     * @param destinationTemplateUnit the template unit we are moving to
     * @return true if positioning alone is not sufficient to track the original location of the unit
     */
    private boolean needToPivotEntireTemplateUnit(int destLocationAxis, int destLocationPosition, WebTemplateUnit destinationTemplateUnit) {
        // An axis of 0 or less means there is no destination axis, so no pivot is reported.
        // Otherwise a pivot is needed when either the axis or the position differs from the unit's
        // current place. For example, axis 1 at position 2, for a unit now at axis 1 position 3,
        // returns true.
        boolean needToPivotEntireTemplateUnit = destLocationAxis > 0 && (destLocationAxis != destinationTemplateUnit.getAxisIndex() || destLocationPosition != destinationTemplateUnit.getPosition());
        return needToPivotEntireTemplateUnit;
    }
   
    /**
     * Helper function to add the template unit back to template; a metrics unit
     * re-adds the template metrics.
     */
    private void addUnitToTemplate(int destAxis, int destPosition, WebTemplate template, WebTemplateUnit destinationTemplateUnit) {
        // A null unit or a non-positive axis adds nothing. Type 3 units are metrics, and they go
        // back in through addMetrics rather than add.
        if (destinationTemplateUnit != null && destAxis > 0) {
            if (destinationTemplateUnit.getUnitType( ) == 3) {
                template.addMetrics(destAxis, destPosition);
            } else {
                template.add(destinationTemplateUnit, destAxis, destPosition);
            }
        }
    }

    /**
     * Handles the swapping of template units at the cursors.
     */
    private boolean handleSwapTemplateUnits(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebObjectsException {
        boolean result = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleSwapTemplateUnits");

            // Rows and columns are swapped by moving one unit at a time within the same template.
            int[] axes =
            {
                1, 2
            };
            int[] cursors =
            {
                1, 1
            };
            int[] axisSizes = new int[2];
            WebTemplateUnit[] templateUnits = new WebTemplateUnit[2];
            // Index 0 stands for rows and index 1 for columns, matching the axes array, where 1 is
            // rows and 2 is columns. metricsLocation stays -1 while the metrics still have to be
            // found by scanning. It becomes 1 or 2 once units can be swapped freely, and 3 when
            // the metrics are the last unit on their axis.
            int metricsAxisIndex = -1, metricsLocation = -1;
            boolean autoApply = getBooleanValue(event, 4110,
                    true);
            WebTemplate template = impl.getTemplate();
            if (template != null) {
                axisSizes[0] = template.getRows().size();
                axisSizes[1] = template.getColumns().size();
                if (template.hasMetrics()) {
                    // metricsLocation is set to 1 when an empty opposite axis, or a lone unit,
                    // means the metrics can be swapped like any other unit. It is also 1 when the
                    // metrics are on no row or column axis.
                    switch (template.getTemplateMetrics().getTemplateUnit()
                            .getAxisIndex()) {
                    case 1:
                        if (axisSizes[1] == 0 || axisSizes[0] == 1)
                            metricsLocation = 1;
                        metricsAxisIndex = 0;
                        break;
                    case 2:
                        if (axisSizes[1] == 1 || axisSizes[0] == 0)
                            metricsLocation = 1;
                        metricsAxisIndex = 1;
                        break;
                    default:
                        metricsLocation = 1;
                        break;
                    }
                } else
                    metricsLocation = 1;

                // Cursors are 1-based and walk the rows (index 0) and columns (index 1) at once;
                // the loop runs until both cursors pass their axis size. Each branch either moves
                // a unit to the other axis or advances a cursor, so every pass makes progress.
                while ((cursors[0] <= axisSizes[0])
                        || (cursors[1] <= axisSizes[1])) {
                    // Rows are exhausted, so each remaining column unit is moved to the end of the
                    // rows. The column size shrinks instead of the column cursor advancing,
                    // because the next unit slides into the cursor slot.
                    if (cursors[0] > axisSizes[0]) //only at the end of rows
                    {
                        templateUnits[1] = template.getTemplateUnit(
                                2,
                                cursors[1]);
                        //Check if metric
                        if (templateUnits[1].getUnitType() != 3
                                || metricsLocation == 1)
                        {
                            template.add(templateUnits[1],
                                    1,
                                    cursors[0]++);
                            // The unit left the columns, so the column count drops and the same
                            // column cursor now points at the next unit.
                            axisSizes[1]--;
                        } else
                            cursors[1]++;
                    } else if (cursors[1] > axisSizes[1]) //only at the end of columns
                    {
                        templateUnits[0] = template.getTemplateUnit(
                                1,
                                cursors[0]);
                        if (templateUnits[0].getUnitType() != 3
                                || metricsLocation == 1)
                        {
                            template.add(templateUnits[0],
                                    2,
                                    cursors[1]++);
                            axisSizes[0]--;
                        } else
                            cursors[0]++;
                    } else {
                        templateUnits[0] = template.getTemplateUnit(
                                1,
                                cursors[0]);
                        templateUnits[1] = template.getTemplateUnit(
                                2,
                                cursors[1]);
                        // With metrics resolved, the units at both cursors trade axes in place.
                        // Both cursors advance together, and the axis sizes stay the same.
                        if (metricsLocation == 1 || metricsLocation == 2) {
                            template.add(templateUnits[0],
                                    2,
                                    cursors[1]);
                            template.add(templateUnits[1],
                                    1,
                                    cursors[0]);
                            cursors[1]++;
                            cursors[0]++;
                        } else if (metricsLocation == 3) //the metrics are the last unit on their axis
                        {
                            // The metrics stay last on their axis. The opposite unit is inserted
                            // before them on the metrics axis and the opposite axis shrinks. The
                            // metrics cursor moves past the inserted unit, and again past the
                            // metrics once the opposite axis is empty.
                            int nonMetricsAxisIndex = metricsAxisIndex == 0 ? 1
                                    : 0;
                            template.add(
                                    templateUnits[nonMetricsAxisIndex],
                                    axes[metricsAxisIndex],
                                    cursors[metricsAxisIndex]);
                            axisSizes[nonMetricsAxisIndex]--;
                            cursors[metricsAxisIndex]++;
                            if (cursors[nonMetricsAxisIndex] > axisSizes[nonMetricsAxisIndex])
                                cursors[metricsAxisIndex]++;

                        } else {
                            // This is still scanning for the metrics. Metrics found before the end
                            // of their axis are stepped over and become freely swappable (2).
                            // Metrics found at the end are marked 3 without moving, so the next
                            // pass takes the branch above.
                            if (templateUnits[metricsAxisIndex].getUnitType() == 3) {
                                if (cursors[metricsAxisIndex] != axisSizes[metricsAxisIndex]) {
                                    metricsLocation = 2;
                                    cursors[metricsAxisIndex]++;
                                } else
                                    metricsLocation = 3;
                            } else {
                                //The unit at the metrics axis cursor is not the metrics: swap both units
                                template.add(
                                        templateUnits[0],
                                        2,
                                        cursors[1]);
                                template.add(templateUnits[1],
                                        1,
                                        cursors[0]);
                                cursors[1]++;
                                cursors[0]++;
                            }
                        }
                    }
                }
                // The template is only edited here; changes reach the view only when applyChanges
                // runs, which is skipped when argument 4110 is false.
                if (autoApply)
                    impl.applyChanges();
                result = true;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleSwapTemplateUnits", String.valueOf(result));
        }
        return result;
    }

    private boolean handleRemoveMetric(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        boolean result = false;
        String logName = "handleRemoveMetric";
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE,"com.ralrerix.web.beans.ViewEventHandlerImpl",logName,"ENTRY");
        try {
            // -100 marks a key or index that was not given. A key takes priority; the 1-based
            // order from 4028 is read only when the key is missing or not a number.
            int index = -100;
            int key = -100;

            String keyAsString = event.getArgumentValue(4010);
            boolean autoApply = getBooleanValue(event, 4110, true);
            // force is passed through to the removal calls. It is false unless argument 4179 says
            // otherwise.
            boolean force = getBooleanValue(event, 4179, false);

            try {
                key = Integer.parseInt(keyAsString);
            } catch (NumberFormatException e) {
            }
            if (key == -100) {
                try {
                    // The event order is 1-based and the metrics list is 0-based, so order 1
                    // becomes index 0.
                    index = Integer.parseInt(event
                            .getArgumentValue(4028)) - 1;
                } catch (NumberFormatException e) {
                }
            }

            WebTemplate template = impl.getTemplate();
            WebTemplateMetrics tm = template.getTemplateMetrics();
            // With neither key nor index, the whole metrics unit is removed. A locked item or unit
            // stops the removal with an exception before anything changes.
            if (tm != null) {
                if (key != -100) {
                    if (tm.getItemByKey(key).isLocked())
                        throw lockedObjectException();
                    tm.removeItemByKey(key, force);
                } else if (index != -100) {
                    if (tm.get(index).isLocked())
                        throw lockedObjectException();
                    tm.remove(index, force);
                } else {
                    WebTemplateUnit tmu = tm.getTemplateUnit();
                    if (tmu.isLocked())
                        throw lockedObjectException();
                    template.removeMetrics(force);
                }
            }
            if (autoApply)
                impl.applyChanges();
            result = true;
        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE,"com.ralrerix.web.beans.ViewEventHandlerImpl",logName,"RETURN", String.valueOf(result));
        }
        return result;
    }
    
    private WebException lockedObjectException() {
       // Error code 8 goes with every locked-object refusal in this class.
       return new WebException("This object is locked and cannot be removed from the template.",8);
    }

    /**
     * Handles all sorting
     */
    private boolean handleSort(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        boolean result = false;
        String logName = "handleSort";
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp( Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", logName, "ENTRY");
        
        try {
            String sortKey = event.getArgumentValue(4011);
            String augmentedOrderByKey = event
                    .getArgumentValue(4012);
            String augmentedResetOrderByKeys = event
                    .getArgumentValue(4013);

            //read control units list, and add to updatedControlUnits list of the RW bean parent
            String controlUnitsString = event.getArgumentValue(4263);
            // Control units arrive as one string split on the record separator character. They are
            // recorded only when the parent is an RWBean.
            if (StringUtils.isNotEmpty(controlUnitsString)
                    && impl.getParent() instanceof RWBean) {
                RWBean ravieBean = (RWBean) impl.getParent();
                String[] controlUnits = controlUnitsString.split("\u001E");
                for (String controlUnit : controlUnits) {
                    ravieBean.addUpdatedControlUnit(controlUnit);
                }
            }

            boolean autoApply = getBooleanValue(event, 4110, true);

            // Changes are applied only when the sort arguments were actually applied and
            // auto-apply is on.
            if (applySortArguments(impl, event, sortKey, augmentedOrderByKey,
                    augmentedResetOrderByKeys, false, 0)) {
                if (autoApply)
                    impl.applyChanges();
            }
            result = true;
        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp( Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", logName, "RETURN", String.valueOf(result));
        }
        return result;
    }


    /**
     * Handles custom sorting
     */
    private boolean handleCustomSort(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebObjectsException {     
    	String expressionSpecification = event.getArgumentValue(409606622);
    	
        // This cast assumes the view instance is a ReportInstanceProxy; any other type throws
        // ClassCastException.
        WebDerivedElementsHelper.customSort(((ReportInstanceProxy) impl.getViewInstance()).getInstance(), expressionSpecification); 
    	
        // Custom sort always applies its changes; argument 4110 is not read here.
        impl.applyChanges();
    	            
	    return true;        
    }

    /**
     * Handles anything that wants to set an alias for a report object (e.g.,
     * template unit, metric)
     */
    private boolean handleAlias(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        boolean result = false;

        try {

            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleAlias");

            Object metricKeyArgument = event
                    .getArgumentValue(4010);
            // A metric key argument sends the alias to the metric. Without it, the alias goes to a
            // template unit.
            if (metricKeyArgument == null) {
                result = handleTemplateUnitAlias(impl, event);
            } else {
                result = handleMetricUnitAlias(impl, event);
            }

        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleAlias", String.valueOf(result));
        }
        return result;
    }

    /**
     * Sets the alias of a template unit, found by key or by axis and order.
     */
    private boolean handleTemplateUnitAlias(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        boolean result = false;
        boolean autoApply = false;
        int orderAxis = -100;
        int orderSeq = -100;
        int key = -100;
        int index = 0;
        String metricIndexName = "";

        try {
            String keyAsString = event.getArgumentValue(4030);
            // A missing or non-numeric key leaves -100, which falls back to axis and order. Those
            // two must then both parse, or a WebException is thrown.
            if ((keyAsString != null) && (keyAsString.length() > 0)) {
                key = Integer.parseInt(keyAsString);
            }
        } catch (NumberFormatException e) {

        }

        String alias = event.getArgumentValue(4014);

        if (key == -100) {
            try {
                orderAxis = Integer.parseInt(event.getArgumentValue(4006));
                orderSeq = Integer.parseInt(event.getArgumentValue(4007));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                result = false;
                WebException we = new WebException(
                        "Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleTemplateUnitAlias", "EXCEPTION", we);
                throw we;
            }
        }

    
        
        // The key takes priority inside getTemplateUnit whenever both forms are present.
        if ((orderSeq != -100 && orderAxis != -100) || (key != -100)) {
            getTemplateUnit(impl.getTemplate(),orderAxis, orderSeq, key).setAlias(alias);
            autoApply = getBooleanValue(event, 4110, true);
            if (autoApply)
                impl.applyChanges();
            result = true;
        } else {
            result = false;
            WebException we = new WebException(
                    "One of the required parameters was passed in with an incorrect value");
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl",
                           "handleTemplateUnitAlias", "EXCEPTION", we);
            throw we;
        }
        return result;
    }

    /**
     * Handles anything that wants to set an alias for a metric unit.
     */
    private boolean handleMetricUnitAlias(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebObjectsException {
        boolean result = false;
        boolean autoApply = false;
        int orderSeq = -100;
        String alias = null;
        int metricKey = -100;
        boolean isCalculatedMetric = false;

        alias = event.getArgumentValue(4014);

        // A bad metric key is ignored silently. Nothing is renamed, but changes still apply and
        // the result is true. If the key fails to parse, the calculated flag is left false.
        try {
            metricKey = Integer.parseInt(event
                    .getArgumentValue(4010));
            isCalculatedMetric = Boolean.parseBoolean(event
                    .getArgumentValue(409606620));
        } catch (NumberFormatException e) {

        }

        if (metricKey != -100) {
            impl.getTemplate().getTemplateMetrics().getItemByKey(metricKey)
                .setAlias(alias, isCalculatedMetric);
        }

        autoApply = getBooleanValue(event, 4110, true);
        if (autoApply)
            impl.applyChanges();
        result = true;
        return result;
    }

    /**
     * Handles the addition of new template units.
     */
    private boolean handleAddTemplateUnit(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        boolean result = false;
        try {

            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleAddTemplateUnit");
            // The working set must be ready before any object is looked up or added.
            impl.validateWorkingSetReady();
            String axisAsString = event.getArgumentValue(4008);
            String positionAsString = event
                    .getArgumentValue(4009);
            String objectID = event.getArgumentValue(4027);
            String unitTypeAsString = event.getArgumentValue(4026);
            String displayName = event.getArgumentValue(4200);
            String alias = event.getArgumentValue(4014);
            //if present, the data set to associate with the view
            String dataSetId = event.getArgumentValue(4177);

            try {
                int axisIndex = Integer.parseInt(axisAsString);
                int position = Integer.parseInt(positionAsString);
                int unitType = Integer.parseInt(unitTypeAsString);
                // The data set is associated before the object is fetched, so the lookup can use
                // it; a null id is passed on unchanged.
                impl.associateDataSet(dataSetId);
                WebObjectInfo objectInfo = null;
                // Unit type 1 is fetched with object flags 257, and type 12 also has its element
                // block count set to 0 before population.
                if (unitType == 1) {
                    int objectFlags = 257;
                    objectInfo = getObject(impl, objectID, unitType,
                            objectFlags);
                } else {
                    objectInfo = getObject(impl, objectID, unitType);
                    if (unitType == 12) {
                        ((WebAttribute)objectInfo).getElementSource().setBlockCount(0);
                        impl.populateObject(objectInfo);
                    }
                }

                //set display name, if any
                if (displayName != null && displayName.length() > 0) {
                    objectInfo.setDisplayName(displayName);
                }

                WebTemplate template = impl.getTemplate();

                WebTemplateUnit addedUnit = template.add(objectInfo, axisIndex,
                        position);

                if (alias != null && alias.length() > 0) {
                    addedUnit.setAlias(alias);
                }

                boolean autoApply = getBooleanValue(event, 4110, true);
                // Type 10 units always apply changes, even when auto-apply is off.
                if (autoApply
                        || unitType == 10) {
                    impl.applyChanges();
                }

                String xdaInfo = event.getArgumentValue(4220);
                String unitGroupName = event.getArgumentValue(4221);
                // XDA info is set only after the unit is added and, if needed, applied, so it
                // refers to the object in the working set.
                if (StringUtils.isNotEmpty(xdaInfo)) {
                    impl.getViewInstance().getWorkingSet()
                            .setXdaInfo(objectInfo, xdaInfo, unitGroupName);
                }

                result = true;
            } catch (NumberFormatException e) {
                result = false;
                WebException we = new WebException(
                        "Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleAddTemplateUnit", "EXCEPTION", we);
                throw we;
            }

        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleAddTemplateUnit", String.valueOf(result));
        }
        return result;
    }

    /**
     * Handles the removal of template units.
     */
    private boolean handleRemoveTemplateUnit(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        boolean result = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleRemoveTemplateUnit");

            int axisIndex = -100;
            int sequenceNo = -100;
            int key = -100;

            try {
                key = Integer.parseInt(event
                        .getArgumentValue(4030));

            } catch (NumberFormatException e) {

            }

            if (key == -100) {
                try {
                    axisIndex = Integer.parseInt(event
                            .getArgumentValue(4006));
                    sequenceNo = Integer.parseInt(event
                            .getArgumentValue(4007));
                } catch (NumberFormatException e) {
                    result = false;
                    WebException we = new WebException(
                            "Illegal argument", e);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl",
                            "handleRemoveTemplateUnit", "EXCEPTION", we);
                    throw we;
                }
            }

            // A unit is found either by key or by both axis and order. Having neither is rejected
            // before the template is touched.
            if ((sequenceNo == -100 || axisIndex == -100) && (key == -100)) {
                result = false;

                WebException we = new WebException(
                        "One of the required parameters was passed in with an incorrect value");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleRemoveTemplateUnit", "EXCEPTION", we);
                throw we;
            } else {
                WebTemplate template = impl.getTemplate();
                WebTemplateUnit toRemove = getTemplateUnit(template,axisIndex, sequenceNo, key);
                boolean autoApply;
                // The lock check comes before removeControl, so a locked unit keeps both its
                // control and its place.
                if (toRemove.isLocked())
                    throw lockedObjectException();  
                // The unit's control is removed first, while the unit is still on the template.
                impl.removeControl(toRemove);
                // The force flag from 4179 defaults to false.
                template.remove(toRemove,
                        getBooleanValue(event, 4179, false));

                autoApply = getBooleanValue(event, 4110, true);
                if (autoApply) {
                    impl.applyChanges();
                }
                result = true;

            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleRemoveTemplateUnit", String.valueOf(result));
        }
        return result;
    }

}
