package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateSubtotal;
import com.ralrerix.web.objects.WebTemplateSubtotals;
import com.ralrerix.web.objects.WebTemplateUnit;

import java.util.ArrayList;

class ViewEventHandlerImpl extends SysEventHandler implements EnumViewBeanEvents {

    /**
     * Pairs a template attribute with one of its form IDs, so a removal request can target a
     * single form instead of the whole attribute.
     */
    private static class WebAttributeAndForm {

        WebTemplateAttribute _att;
        String _formID;

        WebAttributeAndForm(WebTemplateAttribute p_att, String p_formID) {
            _att = p_att;
            _formID = p_formID;
        }
    }

    /**
     * Removes every unit listed in argument 4213 from the template. Returns true only when all
     * removals, and the optional apply, finish without an exception.
     */
    private boolean handleRemoveMultipleUnits(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {

        boolean removeFromRXT = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleRemoveMultipleUnits");
        try {
            WebTemplate webTemplate = p_viewBean.getTemplate();
            String elements = p_WebEvent.getArgumentValue(4213);
            boolean removeFromFilter = getBooleanValue(p_WebEvent, 4179, false);

            // The list can mix whole template units, attribute/form pairs and template metrics.
            // Each kind is removed through a different call below.
            ArrayList list = getMultipleUnits(p_viewBean, elements, webTemplate, -1, -1, p_WebEvent);

            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof WebTemplateUnit) {
                    WebTemplateUnit wtUnit = (WebTemplateUnit) list.get(i);
                    // A locked unit aborts the whole request. Units earlier in the list have
                    // already been removed from the template by this point.
                    if (wtUnit.isLocked()) throw lockedObjectException();

                    // The unit's control is dropped from the view bean before the unit leaves the
                    // template.
                    p_viewBean.removeControl(wtUnit);

                    webTemplate.remove(wtUnit, removeFromFilter);
                } else if (obj instanceof WebAttributeAndForm) {
                    WebTemplateAttribute wbAtt = ((WebAttributeAndForm) obj)._att;
                    String formID = ((WebAttributeAndForm) obj)._formID;
                    // Only an attribute that keeps at least one other form loses just the named
                    // form. Removing its last form would leave an attribute with no forms, so the
                    // whole attribute is removed instead.
                    if (wbAtt.getForms().size() > 1) {
                        wbAtt.getForms().remove((WebAttributeForm) getObject(p_viewBean, formID, 21));
                    } else {
                        webTemplate.remove(wbAtt.getAttributeInfo(), removeFromFilter);
                    }
                } else if (obj instanceof WebTemplateMetric) {
                    WebTemplateMetric wtMetric = (WebTemplateMetric) obj;

                    WebTemplateMetrics wtms = webTemplate.getTemplateMetrics();
                    // Metrics are keyed by their metric object. A metric with no metric object is
                    // looked up by its prompt instead.
                    String keyString = wtms.keyOf(wtMetric.getMetric() != null ? wtMetric.getMetric() : wtMetric.getPrompt());
                    wtms.removeItemByKey(keyString, removeFromFilter);
                }
            }

            // Changes are applied by default. Passing false for argument 4110 leaves them pending
            // on the view bean.
            boolean autoApply = getBooleanValue(p_WebEvent, 4110, true);
            if (autoApply) {
                p_viewBean.applyChanges();
            }
            // Reached only when no exception was thrown, so the exit log and the return value both
            // report false on any failure.
            removeFromRXT = true;
        } catch (NumberFormatException e) {
            WebException handledWebException = new WebException("Illegal argument", e);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleRemoveMultipleUnits", "EXCEPTION", handledWebException);
            throw handledWebException;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleRemoveMultipleUnits", String.valueOf(removeFromRXT));
        }
        return removeFromRXT;
    }

    /**
     * Adds a metric to the template at the requested axis and position, with an optional alias.
     */
    private boolean handleAddMetric(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddMetric");
        try {
            // The working set is checked before any argument is read, so an unready view fails
            // before anything changes.
            p_viewBean.validateWorkingSetReady();

            String metricID = p_WebEvent.getArgumentValue(4122);
            String templateKey = p_WebEvent.getArgumentValue(4201);
            String axisStr = p_WebEvent.getArgumentValue(4010);
            String posStr = p_WebEvent.getArgumentValue(4029);
            String aliasStr = p_WebEvent.getArgumentValue(4031);
            String dataSetString = p_WebEvent.getArgumentValue(4177);

            // The data set is associated before the metric is added, so the add can resolve
            // against it.
            p_viewBean.associateDataSet(dataSetString);

            try {
                int axisIndex = -1;
                int posIndex = -1;
                // An axis or position that is missing or not a number is left at -1 and does not
                // reject the request. Integer.parseInt also throws NumberFormatException on null.
                try{
                    axisIndex = Integer.parseInt(axisStr);
                }catch(NumberFormatException exc){
                }
                try{
                    posIndex = Integer.parseInt(posStr);
                }catch(NumberFormatException exc){
                }

                p_viewBean.getTemplate();

                String metricGroup = p_WebEvent.getArgumentValue(4164);
                String expression = p_WebEvent.getArgumentValue(4008);
                String autoMetricType = p_WebEvent.getArgumentValue(4009);

                // Can return null, in which case no alias is set and the metric is not made
                // current.
                WebTemplateMetric wtm = p_viewBean.addMetric(metricID, metricGroup, expression, autoMetricType, axisIndex, posIndex, templateKey);

                if (wtm != null) {
                    // When the metrics unit sits on axis 3, the new metric becomes the current
                    // element.
                    if (p_viewBean.getViewInstance().getTemplate().getTemplateMetrics().getTemplateUnit().getAxisIndex() == 3)
                        wtm.makeCurrentElement();

                    // set the alias if not null and greater than 0 in length
                    if ((aliasStr != null) && aliasStr.length() > 0)
                        wtm.setAlias(aliasStr);
                }

                boolean autoApply = getBooleanValue(p_WebEvent, 4110, true);
                if (autoApply) {
                    p_viewBean.applyChanges();
                }
                success = true;
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddMetric", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddMetric", String.valueOf(success));
        }
        return success;
    }

    /**
     * Activates one subtotal type on the units listed in argument 4215, then shows subtotals.
     */
    private boolean handleAddUnitSubtotals(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddUnitSubtotals");

        try {

            int subType = -1;
            try {
                subType = Integer.parseInt(p_WebEvent.getArgumentValue(4218));
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddUnitSubtotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            String unitsToString = p_WebEvent.getArgumentValue(4215);
            WebObjectInfo[] units = getSubtotalUnits(unitsToString, p_viewBean);
            // -1 is rejected only when units were given. An empty unit list lets -1 pass through
            // to activateUnitSubtotal.
            if (subType == -1 && units.length != 0) {
                WebException handledWebException = new WebException("One of the required parameters was passed in with an incorrect value");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddUnitSubtotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateSubtotals wbSubtotals = webTemplate.getSubtotals();
            // A template without subtotals skips activation but still goes on to show subtotals.
            if (wbSubtotals != null) {
                wbSubtotals.activateUnitSubtotal(subType, units);
            }

            // The result comes from handleShowSubtotals, which also decides whether changes are
            // applied.
            success = handleShowSubtotals(p_viewBean, p_WebEvent);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddUnitSubtotals", String.valueOf(success));
        }
        return success;
    }

    // Parses "type,id;type,id;..." into the matching objects.
    private WebObjectInfo[] getSubtotalUnits(String p_unitsToString, ViewBeanImpl p_viewBean)
    throws WebObjectsException, WebException {
        // Each ";"-separated entry must hold a numeric object type, a comma, then the object ID.
        // tokens[1] is read without a length check.
        String[] subtotalUnits = StringUtils.split(p_unitsToString, ";");
        // The array keeps one slot per entry and follows the input order.
        WebObjectInfo[] webObjectInfos = new WebObjectInfo[subtotalUnits.length];
        for (int i = 0; i < subtotalUnits.length; i++) {
            int objectType = -1;
            String[] tokens = StringUtils.split(subtotalUnits[i], ",");
            try {
                objectType = Integer.parseInt(tokens[0]);
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "getSubtotalUnits", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            webObjectInfos[i] = getObject(p_viewBean, tokens[1], objectType);
        }
        return webObjectInfos;
    }

    private boolean handleAddGroupBySubtotals(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        // Always returns false and changes nothing.
        return false;
    }

    /**
     * Moves subtotals of the given type to a new position.
     */
    private boolean handleSetSubtotalPosition(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSetSubtotalPosition");

        try {
            int newPosition = -1;
            int subtotalType = -1;

            try {
                // If the position does not parse, the type is never read. Either failure gives the
                // same "Illegal argument" error.
                newPosition = Integer.parseInt(p_WebEvent.getArgumentValue(4006));
                subtotalType = Integer.parseInt(p_WebEvent.getArgumentValue(4217));
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSetSubtotalPosition", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            // -1 stands for "not supplied", so a literal -1 from the client is rejected as well.
            if (subtotalType == -1 || newPosition == -1) {
                WebException handledWebException = new WebException("One of the required parameters was passed in with an incorrect value");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSetSubtotalPosition", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateSubtotals wbSubtotals = webTemplate.getSubtotals();
            if (wbSubtotals != null) {
                wbSubtotals.setSubtotalsPosition(newPosition, subtotalType);
            }

            boolean autoApply = getBooleanValue(p_WebEvent, 4110, true);
            if (autoApply) {
                p_viewBean.applyChanges();
            }
            success = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSetSubtotalPosition", String.valueOf(success));
        }
        return success;

    }

    /**
     * Activates a subtotal on a whole axis, for either one axis subtotal type or for all three.
     */
    private boolean handleAddAxisSubTotals(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAxisSubTotals");

        try {
            int subtotalType = -1;
            int axisIndex = -1;
            int axisSubtotalType = -1;
            try {
                subtotalType = Integer.parseInt(p_WebEvent.getArgumentValue(4218));
                axisIndex = Integer.parseInt(p_WebEvent.getArgumentValue(4016));
                // Argument 4006 is optional here. When it is absent, axisSubtotalType stays -1 and
                // is treated as "all types".
                String subtotalTypeArgument = p_WebEvent.getArgumentValue(4006);
                if (subtotalTypeArgument != null)
                    axisSubtotalType = Integer.parseInt(subtotalTypeArgument);
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAxisSubTotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            if (subtotalType == -1 || axisIndex == -1) {
                WebException handledWebException = new WebException("One of the required parameters was passed in with an incorrect value");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAxisSubTotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateSubtotals wbSubtotals = webTemplate.getSubtotals();
            // Both branches need a subtotals object. Without one, nothing is activated, but
            // subtotals are still shown.
            if (wbSubtotals != null && axisSubtotalType != -1) {
                wbSubtotals.activateAxisSubtotal(subtotalType, axisIndex, axisSubtotalType);
            } else if (wbSubtotals != null && axisSubtotalType == -1) {
                // no axis subtotal type given: activate axis subtotal types 1, 2 and 3
                wbSubtotals.activateAxisSubtotal(subtotalType, axisIndex, 1);
                // Same subtotal and axis each time; only the axis subtotal type changes, from 1 to
                // 3.
                wbSubtotals.activateAxisSubtotal(subtotalType, axisIndex, 2);
                wbSubtotals.activateAxisSubtotal(subtotalType, axisIndex, 3);
            }

            success = handleShowSubtotals(p_viewBean, p_WebEvent);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAxisSubTotals", String.valueOf(success));
        }
        return success;
    }

    /**
     * Adds a subtotal through the template metrics rather than the subtotals collection. It reads
     * its type from 4015, where handleAddAxisSubTotals reads 4218.
     */
    private boolean handleEnableSubTotals(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleEnableSubTotals");

        try {
            int subtotalType = -1;
            int selectedIndex = -1;
            int axisSubtotalType = -1;

            try {
                subtotalType = Integer.parseInt(p_WebEvent.getArgumentValue(4015));
                selectedIndex = Integer.parseInt(p_WebEvent.getArgumentValue(4016));
                // Argument 4006 is optional. When it is missing, the subtotal is added for axis
                // subtotal types 1, 2 and 3 below.
                String subtotalTypeArgument = p_WebEvent.getArgumentValue(4006);
                if (subtotalTypeArgument != null)
                    axisSubtotalType = Integer.parseInt(subtotalTypeArgument);
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleEnableSubTotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            if (subtotalType == -1 || selectedIndex == -1) {
                WebException handledWebException = new WebException("One of the required parameters was passed in with an incorrect value");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleEnableSubTotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateMetrics tms = webTemplate.getTemplateMetrics();
            // With no template metrics, no subtotal is added, but subtotals are still shown.
            if (tms != null && axisSubtotalType != -1) {

                tms.addSubtotal(subtotalType, selectedIndex, axisSubtotalType);
            } else if (tms != null && axisSubtotalType == -1) {

                tms.addSubtotal(subtotalType, selectedIndex, 1);
                tms.addSubtotal(subtotalType, selectedIndex, 2);
                tms.addSubtotal(subtotalType, selectedIndex, 3);
            }

            success = handleShowSubtotals(p_viewBean, p_WebEvent);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleEnableSubTotals", String.valueOf(success));
        }
        return success;
    }

    /**
     * Makes the subtotal found by type -10 the only active one: types 1 and 2 on axis 3, and type
     * 3 on axis 2.
     */
    private boolean handleAddQuickSubtotal(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebObjectsException {
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddQuickSubtotal");

        try {
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateSubtotals wbSubtotals = webTemplate.getSubtotals();
            if (wbSubtotals != null) {
                // If no subtotal has this type, the existing active subtotals are left untouched.
                WebTemplateSubtotal wts = wbSubtotals.getByType(-10);
                if (wts != null) {
                    // First deactivate all the subtotals that are currently
                    // active
                    wbSubtotals.deActivateAll();
                    // Activation uses the subtotal's index, not its type.
                    wbSubtotals.activateAxisSubtotal(wts.getIndex(), 3, 1);
                    wbSubtotals.activateAxisSubtotal(wts.getIndex(), 3, 2);
                    wbSubtotals.activateAxisSubtotal(wts.getIndex(), 2, 3);
                }
            }

            success = handleShowSubtotals(p_viewBean, p_WebEvent);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddQuickSubtotal", String.valueOf(success));
        }
        return success;
    }

    /**
     * Removes one subtotal type from the metrics, or all of them when argument 4015 is missing or
     * empty.
     */
    private boolean handleDisableSubTotalsOld(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotalsOld");

        try {
            int subtotalType = -1;
            String subtotalTypeAsString = p_WebEvent.getArgumentValue(4015);
            // A missing or empty type leaves subtotalType at -1, which selects the remove-all
            // branch below. A non-numeric value fails instead.
            if (subtotalTypeAsString != null && subtotalTypeAsString.length() > 0) {
                try {
                    subtotalType = Integer.parseInt(subtotalTypeAsString);
                } catch (NumberFormatException e) {
                    WebException handledWebException = new WebException("Illegal subtotal type " + subtotalTypeAsString, e);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotalsOld", "EXCEPTION", handledWebException);
                    throw handledWebException;
                }
            }
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateMetrics tms = webTemplate.getTemplateMetrics();
            if (tms != null) {
                // The checkbox is cleared only after hasSubtotals reports that no metric still has
                // an active subtotal.
                if (subtotalType != -1) {
                    tms.removeSubtotal(subtotalType);
                    // after deactivating the subtotal, if there are no more
                    // subtotals active then
                    // we deactivate the subtotals checkbox in the user interface.
                    if (!hasSubtotals(tms)) {
                        p_viewBean.disableSubtotalsCheckbox();
                    }
                } else {
                    // Removing everything always leaves nothing active, so the checkbox is cleared
                    // without a check.
                    tms.removeAllSubtotals();
                    p_viewBean.disableSubtotalsCheckbox();
                }
            }
            // Changes are applied by default. Passing false for argument 4110 leaves them pending.
            boolean autoApply = getBooleanValue(p_WebEvent, 4110, true);
            if (autoApply) {
                p_viewBean.applyChanges();
            }
            success = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotalsOld", String.valueOf(success));
        }
        return success;
    }

    /**
     * True if any metric has at least one active subtotal. A null argument gives false.
     */
    private boolean hasSubtotals(WebTemplateMetrics p_webTemplateMetrics) {
        boolean retValue = false;
        if (p_webTemplateMetrics != null) {
            for (int i = 0; i < p_webTemplateMetrics.size(); i++) {
                WebTemplateMetric wtm = p_webTemplateMetrics.get(i);
                for (int j = 0; j < wtm.getSubtotals().size(); j++) {
                    boolean active = wtm.getSubtotals().get(j).isActive();
                    if (active) {
                        retValue = true;
                        // Leaves only the inner loop. The outer loop keeps scanning, but retValue
                        // can no longer turn false.
                        break;
                    }
                }
            }
        }
        return retValue;
    }

}
