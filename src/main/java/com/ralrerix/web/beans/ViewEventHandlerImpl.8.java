package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebGridWidths;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateUnit;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Turns view bean events into template, grid width and form changes on a ViewBeanImpl. Each
 * handler returns true only once its work has finished without throwing, and logs its exit with
 * that value in a finally block.
 */
class ViewEventHandlerImpl extends SysEventHandler implements EnumViewBeanEvents {

    /**
     * ResizeRequest is a private inner class that helps make sense of the
     * resize columns requests
     */
    private static class ResizeRequest {
        private int newSize;
        private String key;

        private ResizeRequest(String key, int newSize) {
            this.newSize = newSize;
            this.key = key;
        }

        private ResizeRequest(String key, String newSize) throws WebException {
            this.newSize = parseIntegerValue(newSize, "New Size");
            this.key = key;
        }

        String getKey() {
            return key;
        }
        int getNewSize() {
            return newSize;
        }
    }

    /**
     * handleMultipleSorts applies several sorts from the event arguments and
     * applies the changes if any sort was changed.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleMultipleSorts(ViewBeanImpl activeView, WebEvent request)
    throws WebBeanException, WebException, WebObjectsException {
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleMultipleSorts");

            // theParamIdx, attrFormKey and defaultForm are set here but never read in this method.
            int theParamIdx = 0;
            String numberOfSorts = request.getArgumentValue(4123);
            int numSorts = 0;
            try {
                // A missing or non-numeric sort count is logged and rethrown as an "Illegal
                // argument" WebException, so no sort gets applied.
                numSorts = Integer.parseInt(numberOfSorts);
            }
            catch(NumberFormatException nfe) {
                WebException ex = new WebException("Illegal argument",nfe);
                Log.logger.logp(Level.SEVERE,
                                "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleMultipleSorts", "EXCEPTION", ex);
                throw ex;
            }

            boolean isChangeSort = false;
            boolean sortsChanged = false;
            String attrFormKey = "";
            String defaultForm = "";

            String keepOrAddSortStr = request.getArgumentValue(4013);
            // With a count of zero or less, the loop body never runs and the method still returns
            // true without applying anything.
            for(int i=0; i<numSorts; i++) {
                String templateUnitKey = (String)request.getArgumentValue(4011, i);
                String sortDirection = (String)request.getArgumentValue(4012,i);
                boolean changed = applySortArguments(activeView, request, templateUnitKey, sortDirection, keepOrAddSortStr, isChangeSort, 0);
                if(changed) {
                    sortsChanged = true;
                }

                // Only the first sort takes the keep-or-add flag from the request; every later
                // sort passes "0", so a multi-sort request builds one combined sort instead of
                // each sort replacing the one before it.
                keepOrAddSortStr = "0"; // only the first sort uses the flag from the request
            }

            // applyChanges runs once after every sort has been set, and only when at least one
            // sort reported a change.
            if (sortsChanged) {
                activeView.applyChanges();
            }
            executingReport = true;
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleMultipleSorts",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleShowBanding sets whether or not banding should display based on the
     * given event parameters; May force a refresh of the grid.
     *
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleShowBanding(ViewBeanImpl activeView, WebEvent request) throws WebObjectsException, WebBeanException, WebException {
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleShowBanding");

            // See if we need to force and update if there is work set changes
            String scrollPosition = (String)request.getArgumentValue(4126);
            // This must come before the template is read, so that pending work set changes are
            // brought in line first.
            activeView.checkNeedToApplyOldStyleAndTemplateReady(scrollPosition);

            int _showBanding = 0;
            try {
                // A missing or non-numeric banding value is silently treated as 0, which turns
                // banding off.
                _showBanding = Integer.parseInt((String)request.getArgumentValue(4125));
            } catch (NumberFormatException e) { }
            activeView.getTemplate().showBanding(_showBanding != 0);

            // The apply-now flag defaults to true when absent. When false, the change stays on the
            // template until a later event applies it.
            if (getBooleanValue(request, 4110, true)) {
                activeView.applyChanges();
            }
            executingReport = true;
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleShowBanding",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleSetPropertyValues sets the property values of a view on the particular
     * view object. This function parses out the event name and value for the event
     * and calls the appropriate command on the report to change the property value.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @param allArgs RequestKeys
     * @return boolean
     */
    private boolean handleSetPropertyValues(ViewBeanImpl activeView, WebEvent request, RequestKeys allArgs)
            throws WebObjectsException, WebException, WebBeanException {
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetPropertyValues");

            String styleName = (String)request.getArgumentValue(4126);

            boolean applyChangesImmediately = getBooleanValue(request, 4110, true);

            // When changes are not applied immediately, apply the style before setting the properties
            if (!applyChangesImmediately && !StringUtils.isEmpty(styleName)) {
                activeView.applyStyleByName(styleName);
            }


            String eventName = request.getArgumentName(4146);
            // Each request key that starts with this event's argument name carries one property
            // string. Only the first value of each key is read.
            Enumeration e = allArgs.getKeyListByPrefix(eventName);
            while (e.hasMoreElements()) {
                String propertyString = allArgs.getValue((String)e.nextElement(), 0);

                String[] propertyParts = new String[4];
                // An empty or null property string stops the whole event with an exception.
                // Properties set before it in this loop stay set on the view instance.
                if (StringUtils.isEmpty(propertyString))
                    throw new WebException("The property String passed in is null");

                InputArgumentHelper.parseInput(propertyString, "!", propertyParts); // propertyString should have the form [property set]![property name]![property value]![flag]

                // A "dft" flag resets the property to its default; otherwise the given value is set.
                if ("dft".equals(propertyParts[3])) {
                    activeView.getViewInstance().setDefaultForTemplateProperty(propertyParts[0], propertyParts[1]);
                } else {
                    activeView.getViewInstance().setTemplateProperty(propertyParts[0], propertyParts[1], propertyParts[2]);

                    // If the parent of a view is a report that needs to be notified of changes
                    // do it here.
                    if (activeView.getParent() instanceof ReportBeanImpl) {
                        ReportBeanImpl aReport = (ReportBeanImpl) activeView.getParent();
                        aReport.onReportPropertyChanged(propertyParts[0], propertyParts[1], propertyParts[2]);

                    }

                }

            }


            // When a style name is given, applying the style stands in for applyChanges. Without
            // one, the changes are applied directly.
            if (applyChangesImmediately) {
                if (!StringUtils.isEmpty(styleName)) {
                    activeView.applyStyleByName(styleName);
                } else {
                    activeView.applyChanges();
                }

            }

            executingReport = true;

        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetPropertyValues",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleToggleHideNulls toggles a transaction viewer report's attribute display
     * between show all rows and show rows with no nulls.
     * This action assumes "ShowAllRows" is a template level property
     * @param activeView ViewBeanImpl
     * @return boolean
     */
    private boolean handleToggleHideNulls(ViewBeanImpl activeView, WebEvent request)
    throws WebObjectsException, WebException, WebBeanException {
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetPropertyValues");

            String onOff = (String)request.getArgumentValue(4261);
            // The value goes straight into the ShowAllRows property of the
            // AnalyticalEngineProperties set. Changes are always applied here, with no apply-now
            // flag.
            activeView.getViewInstance().setTemplateProperty("AnalyticalEngineProperties", "ShowAllRows", onOff);
            activeView.applyChanges();
            executingReport = true;
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetPropertyValues",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleSetColumnScenario resizes a report's column to one of the
     * three MSTR supported determinations for auto scaling.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleSetColumnScenario(ViewBeanImpl activeView, WebEvent request)
    throws WebObjectsException, WebBeanException, WebException {
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetColumnScenario");

            WebGridWidths gridWidths = activeView.getViewInstance().getGridWidths();

            // If the view has no grid widths, only a warning is logged and false is returned. This
            // is not treated as an error.
            if( gridWidths != null) {
                String new_setting = (String)request.getArgumentValue(4153);
                int autoSize = 3;

                // A missing scenario throws before any parsing, so the default of 3 is never used.
                if( new_setting == null || new_setting.length() == 0 ) {
                    WebException ex = new WebException("Column Scenario not specified");
                    Log.logger.logp(Level.SEVERE,
                                    "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                    "handleSetColumnScenario", "EXCEPTION", ex);
                    throw ex;
                }

                autoSize = parseIntegerValue(new_setting, "Column Scenario");
                // Scenario 3 sets the default widths instead of a plain column scenario
                if (autoSize == 3) {
                    String isCycleMetricsMode = (String)request.getArgumentValue(4161);
                    setDefaultWidths(activeView, request, true, "1".equals(isCycleMetricsMode));
                } else {
                    gridWidths.setColumnScenario(autoSize);
                }

                if (getBooleanValue(request, 4110, true)) {
                    activeView.applyChanges();
                }
                executingReport = true;
            } else {
                Log.logger.logp(Level.WARNING,
                                "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleSetColumnScenario", "Null Grid Widths Object");
            }
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetColumnScenario",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleSetRowScenario resizes a report's row height to one of the
     * three MSTR supported determinations for auto scaling.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleSetRowScenario(ViewBeanImpl activeView, WebEvent request)
    throws WebObjectsException, WebBeanException, WebException {
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetRowScenario");

            WebGridWidths gridWidths = activeView.getViewInstance().getGridWidths();

            if( gridWidths != null) {
                String new_setting = (String)request.getArgumentValue(4154);
                int autoSize = 3;

                if( new_setting == null || new_setting.length() == 0 ) {
                    WebException ex = new WebException("Row Scenario not specified");
                    Log.logger.logp(Level.SEVERE,
                                    "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                    "handleSetRowScenario", "EXCEPTION", ex);
                    throw ex;
                }

                autoSize = parseIntegerValue(new_setting, "Row Scenario");
                // Scenario 3 needs an explicit row height
                if (autoSize == 3) {
                    int fixedValue = 0;
                    String Bvalue = (String)request.getArgumentValue(4157);
                    if( Bvalue != null && (Bvalue.length() > 0)) {
                        fixedValue = parseIntegerValue(Bvalue,"Row Height");
                    } else {
                        WebException ex = new WebException("Missing Row Height");
                        Log.logger.logp(Level.SEVERE,
                                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                        "handleSetRowScenario", "EXCEPTION", ex);
                        throw ex;
                    }
                    gridWidths.setRowScenario(autoSize, fixedValue);
                } else {
                    gridWidths.setRowScenario(autoSize);
                }

                if (getBooleanValue(request, 4110, true)) {
                    activeView.applyChanges();
                }
                executingReport = true;
            } else {
                Log.logger.logp(Level.WARNING,
                                "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleSetRowScenario", "Null Grid Widths Object");
            }
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetRowScenario",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleResizeColumnWidth sets the WebGridWidths of a particular column with the given
     * value. This is mostly for use with freeform and cross tab reports, which have
     * many columns which can be resized.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleResizeColumnWidth(ViewBeanImpl activeView, WebEvent request)
    throws WebObjectsException, WebBeanException, WebException {
        boolean executingReport = false;

        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleResizeColumnWidth");
            WebGridWidths gridWidths = activeView.getViewInstance().getGridWidths();

            if( gridWidths != null) {
                String template_unit_key = (String)request.getArgumentValue(4159);
                String colWidthStr = (String)request.getArgumentValue(4160);
                int newWidth = 0;

                // The size is checked and parsed before the key, so a request missing both fails
                // on the size.
                if( colWidthStr != null && (colWidthStr.length() > 0) ) {
                    newWidth = parseIntegerValue(colWidthStr, "New Column Size");
                } else {
                    WebException ex = new WebException("New Column Size Missing");
                    Log.logger.logp(Level.SEVERE,
                                    "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                    "handleResizeColumnWidth", "EXCEPTION", ex);
                    throw ex;
                }

                if ( (template_unit_key == null) || (template_unit_key.length() == 0) ) {
                    WebException ex = new WebException("Column Identifier Missing");
                    Log.logger.logp(Level.SEVERE,
                                    "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                    "handleResizeColumnWidth", "EXCEPTION", ex);
                    throw ex;
                } else {
                    // The key "allcolumns", in any case, resizes every column. Any other key names
                    // one template unit.
                    if ( "allcolumns".equalsIgnoreCase(template_unit_key) ) {
                        resizeAllColumns(gridWidths, newWidth);
                    } else {
                        // Set the default widths before resizing a single column
                        setDefaultWidths(activeView, request, false, false);
                        gridWidths.setWidth(newWidth, template_unit_key);
                    }

                    if (getBooleanValue(request, 4110, true)) {
                        activeView.applyChanges();
                    }
                    executingReport = true;
                }
            } else {
                Log.logger.logp(Level.WARNING,
                                "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleResizeColumnWidth", "Null Grid Widths Object");
            }
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleResizeColumnWidth",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleResizeColumnWidths sets the WebGridWidths of multiple columns at the same
     * time. This is mostly for use with freeform and cross tab reports, which have
     * many columns which can be resized.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleResizeColumnWidths(ViewBeanImpl activeView, WebEvent request)
    throws WebObjectsException, WebBeanException, WebException {
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleResizeColumnWidths");

            String sizeRequests = (String) request.getArgumentValue(4158);
            // Each entry in the list is a ResizeRequest or null. Null entries are skipped below.
            ArrayList requests = splitResizeRequests(sizeRequests);

            WebGridWidths gridWidths = activeView.getViewInstance().getGridWidths();
            if( gridWidths != null) {
                int sz = requests.size();
                // Only the first request decides the mode. "allcolumns" resizes every column;
                // otherwise default widths are set. The first request's own size is never applied
                // in the default-widths case, and only requests from index 1 on are set one by
                // one.
                if( sz > 0 ) {
                    ResizeRequest rq = (ResizeRequest)requests.get(0);
                    if( rq != null ) {
                        String key = rq.getKey();
                        int newSize = rq.getNewSize();
                        if ("allcolumns".equalsIgnoreCase(key)) {
                            resizeAllColumns(gridWidths, newSize);
                        } else {
                            // Set the default widths before resizing single columns
                            setDefaultWidths(activeView, request, false, false);
                        }
                    }

                    // Later requests always go through setWidth with their key as given, even when
                    // that key is "allcolumns".
                    for(int i=1; i<sz; i++) {
                        rq = (ResizeRequest)requests.get(i);
                        if( rq != null ) {
                            String key = rq.getKey();
                            gridWidths.setWidth(rq.getNewSize(), key);
                        }
                    }

                    // An empty request list skips applyChanges but still returns true.
                    if (getBooleanValue(request, 4110, true)) {
                        activeView.applyChanges();
                    }
                }
                executingReport = true;
            } else {
                Log.logger.logp(Level.WARNING,
                                "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleResizeColumnWidths", "Null Grid Widths Object");
            }
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleResizeColumnWidths",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleAddFormEvent allows you to add a form to the template. It will first
     * associate any new dataset, then it will add this object to the work set of
     * the template. If a form key has been provided, it will also call the various
     * functions to add the form to the work set setting's template attribute.
     *
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleAddFormEvent(ViewBeanImpl activeView, WebEvent request)
    throws WebBeanException, WebException, WebObjectsException {
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleAddFormEvent");

            String attrObjKey = (String)request.getArgumentValue(4165);
            String attrFormObjKey = (String)request.getArgumentValue(4166);
            String attrIndex = (String)request.getArgumentValue(4168);
            String axisStr = (String)request.getArgumentValue(4008);
            String posStr = (String)request.getArgumentValue(4009);
            String dsObjKey = (String)request.getArgumentValue(4177);
            boolean applyChangesImmediately = getBooleanValue(request, 4110, true);

            // object type 12 is an attribute, 21 an attribute form
            WebAttribute attrToPut = (WebAttribute)getObject(activeView, attrObjKey, 12);
            attrToPut.setDisplayName(request.getArgumentValue(4200));

            boolean isNewAttribute = false;

            // Verify the viewbean's working set is in sync with the template
            activeView.validateWorkingSetReady();
            activeView.associateDataSet(dsObjKey);

            // We should check to see if the attribute is already in the work set of the template
            WebTemplate template = activeView.getTemplate();

            // Position is used only when both axis and position are given. Values such as axis 2,
            // position 3 place the attribute there even if it is already present. Non-numeric
            // values throw.
            if ((axisStr != null) && (posStr != null)) {
                int axis=1,pos=1;
                try {
                    axis = Integer.parseInt(axisStr);
                    pos = Integer.parseInt(posStr);
                }
                catch(NumberFormatException e) {
                    Log.logger.logp(Level.WARNING,
                                    "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                    "handleAddFormEvent", "EXCEPTION", e);
                    throw new WebException("Illegal values for Attribute Axis and Position");
                }

                if (!template.contains(attrToPut)) {
                    isNewAttribute = true;
                }
                activeView.getTemplate().add(attrToPut, axis, pos);
            }
            else {
                // If the attribute is not in the work set of the template, then add it
                if (!template.contains(attrToPut) ) {
                    // With no position given, a new attribute is appended to axis 1 after the
                    // existing rows. For example, with 4 rows it goes to position 5.
                    int rowCount = activeView.getTemplate().getRows().size();
                    activeView.getTemplate().add(attrToPut, 1, rowCount + 1);
                    isNewAttribute = true;
                }
            }

            WebAttributeForms attrForms = null;

            // The attribute should be in the work set of the document, however we need to now make
            // sure that the form we want to display is in the work set of the instance.
            WebTemplateUnit attrTemplUnit = activeView.getTemplate().getTemplateUnit(attrToPut);
            if (attrTemplUnit != null)
                attrForms = ((WebTemplateAttribute)attrTemplUnit.getTarget()).getForms();

            // If we got forms then add the form if it is not already in the list
            if (attrForms != null) {
                // If the attribute is not in the work set of the template, then we must manipulate the attribute forms
                // directly to make the correct form first
                if (isNewAttribute) {
                    addSingleForm(attrForms, (WebAttributeForm)getObject(activeView, attrFormObjKey, 21));
                } else {
                    // The attribute is already in the work set so just make sure the form is in the work set for this instance
                    int index = -1;
                    // An index that is missing or non-numeric stays -1 and appends the form only
                    // when it is absent. A value of n of 1 or more inserts it at zero-based n-1,
                    // with no check for duplicates.
                    try {
                        if(attrIndex != null)
                            index = Integer.parseInt(attrIndex);
                    } catch (NumberFormatException e) {}
                    WebAttributeForm attrForm = (WebAttributeForm)getObject(activeView, attrFormObjKey, 21);
                    if (index <= 0) {
                        if (attrForms.indexOf(attrForm) < 0) {
                            attrForms.add(attrForm);
                        }
                    } else {
                        attrForms.add(attrForm, index - 1);
                    }
                }
            }

            if (applyChangesImmediately) {
                activeView.applyChanges();
            }
            executingReport = true;

        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleAddFormEvent",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * Walks the list from the end so that remove(i) does not shift the entries still to be
     * visited. Afterwards the list holds only the given form; for example, [A, B, C] with B gives
     * [B], and [A] with B gives [B].
     */
    private void addSingleForm(WebAttributeForms forms, WebAttributeForm form) {
        boolean found = false;

        // Remove every form but the given one; add the given one if it was not in the list.
        for (int i = forms.size() - 1 ; i >= 0 ; i--) {
            if (forms.get(i).equals(form)) {
                found = true;
            } else {
                forms.remove(i);
            }
        }

        if (!found) {
            forms.add(form);
        }

    }


    /**
     * handleRemoveFormEvent allows you to remove a form from the template. Even though it may
     * appear to remove the attribute as well, the form just becomes a work set object for the
     * template's template attribute. If the only form being removed has attribute (or all the
     * other objects) associated to it, then it will also become a work set object. Look at other
     * functions on VieWBeanImpl to understand work sets.
     *
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleRemoveFormEvent(ViewBeanImpl activeView, WebEvent request)
    throws WebBeanException, WebObjectsException {
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleRemoveFormEvent");

            String attrObjKey = (String)request.getArgumentValue(4165);
            String attrFormObjKey = (String)request.getArgumentValue(4166);
            boolean applyChangesImmediately = getBooleanValue(request, 4110, true);

            WebAttributeForms attrForms = null;

            // We should check to see if the attribute is already in the work set of the template
            WebTemplate template = activeView.getTemplate();
            // If the attribute is not on the template, nothing is removed, but changes are still
            // applied and true is returned.
            WebTemplateUnit attrTemplUnit = template.getTemplateUnit(getObject(activeView, attrObjKey, 12));
            if (attrTemplUnit != null) {
                WebTemplateAttribute temlAttr = (WebTemplateAttribute)attrTemplUnit.getTarget();
                attrForms = temlAttr.getForms();

                // Removing the last form, or finding no form list at all, takes the whole
                // attribute off the template instead of leaving it with no forms.
                if (attrForms != null && attrForms.size() > 1) {
                    // There are still more forms to show, just remove this form
                    WebAttributeForm attrForm = (WebAttributeForm)getObject(activeView, attrFormObjKey, 21);
                    attrForms.remove(attrForm);
                } else {
                    // The passed in form is the last form, so the attribute is removed from the template
                    activeView.getTemplate().remove(temlAttr.getAttributeInfo());
                }
            }

            if (applyChangesImmediately) {
                activeView.applyChanges();
            }
            executingReport = true;

        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleRemoveFormEvent",String.valueOf(executingReport));
        }

        return executingReport;
    }

}
