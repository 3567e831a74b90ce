package com.ralrerix.web.beans;
import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebHyperLinkContainer;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebThreshold;
import com.ralrerix.web.objects.WebThresholdTemplateMetric;
import com.ralrerix.web.objects.WebThresholds;

import java.util.ArrayList;
import java.util.StringTokenizer;

class ViewEventHandlerImpl extends SysEventHandler implements EnumViewBeanEvents {
    private static class WebAttributeAndForm {
        WebTemplateAttribute _att;
        String _formID;

        WebAttributeAndForm(WebTemplateAttribute att, String formID) {
            _att = att;
            _formID = formID;
        }
    }

    /**
     * Returns the parsed integer, or the fallback value when the string is not a number; the
     * failure is logged at SEVERE.
     */
    private int fixInt(String string, int value) throws WebException {
        int iValue;
        try {
            iValue = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "fixInt", "EXCEPTION", e);
            iValue = value;
        }
        return iValue;
    }

    /**
     * Returns null when the view bean has no event for this id. The gridkey argument is never
     * stored on the event.
     */
    private WebEvent buildGridNumberFormatEvent(ViewBean viewbean, int gridkey, int row, int col, int rowspan, int colspan, String categoryID, String decimal, String group, String currency, String negcolor, String zero, String emptytext) {
        WebEvent webevent = null;
        webevent = viewbean.getWebEvent(4096016);
        if (webevent != null) {
            webevent.setArgumentValue(4054, group);
            webevent.setArgumentValue(4053, decimal);
            webevent.setArgumentValue(4051, currency);
            webevent.setArgumentValue(4111, negcolor);
            webevent.setArgumentValue(4052, zero);
            webevent.setArgumentValue(4055, emptytext);
            webevent.setArgumentValue(4050, categoryID);
            webevent.setArgumentValue(4006, String.valueOf(row));
            webevent.setArgumentValue(4007, String.valueOf(col));
            webevent.setArgumentValue(4108, String.valueOf(rowspan));
            webevent.setArgumentValue(4109, String.valueOf(colspan));
        }
        return webevent;
    }

    private boolean handleClearDerivedElements(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
        String attrID = event.getArgumentValue(1001);
        // The attribute is looked up as type 12 with the third flag false, and all its derived
        // elements are cleared before the changes are applied.
        WebAttribute att = (WebAttribute) getWebObjectSource(bean).getObject(attrID, 12, false);
        bean.getDerivedElements(att).clear();
        bean.applyChanges();
        return true;
    }

    private boolean handleClearHyperLinks(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
        WebHyperLinkContainer hyperLinksContainer = getTemplateObject(bean, event);
        if (hyperLinksContainer != null) {
            HyperLinksEventHandlerHelper cHelper = new HyperLinksEventHandlerHelper(hyperLinksContainer, event);
            cHelper.clear();
            checkAndApply(bean, event);
            return true;
        }
        return false;
    }

    private boolean handleEditHyperLinks(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
        WebHyperLinkContainer hyperLinksContainer = getTemplateObject(bean, event);
        if (hyperLinksContainer != null) {
            HyperLinksEventHandlerHelper cHelper = new HyperLinksEventHandlerHelper(hyperLinksContainer, event);
            cHelper.editHyperLinks();
            checkAndApply(bean, event);
            return true;
        }
        return false;
    }

    private boolean handleEditHyperLink(ViewBeanImpl bean, WebEvent event) throws WebObjectsException, IllegalArgumentException, WebBeanException {
        boolean handled = false;
        WebHyperLinkContainer hyperLinksContainer = getTemplateObject(bean, event);
        if (hyperLinksContainer != null) {
            HyperLinksEventHandlerHelper cHelper = new HyperLinksEventHandlerHelper(hyperLinksContainer, event);
            cHelper.editHyperLink(bean.getSessionInfo().getFactory());
            checkAndApply(bean, event);
            handled = true;
        }
        return handled;
    }

    /**
     * Changes are applied unless argument 4110 is false, so several edits can be batched before
     * one apply.
     */
    private void checkAndApply(ViewBeanImpl bean, WebEvent event) throws WebBeanException {
        boolean doApply = getBooleanValue(event, 4110, true);
        if (doApply) {
            bean.applyChanges();
        }
    }

    /**
     * Returns null for any type other than 4 (metric), 12 or 47, and the hyperlink handlers then
     * report the event as not handled. A missing or non-numeric 4249 throws NumberFormatException.
     */
    private WebHyperLinkContainer getTemplateObject(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
        WebHyperLinkContainer hyperLinksContainer = null;
        WebTemplate mainTemplate = bean.getTemplate();
        String objectID = event.getArgumentValue(4248);
        int t = Integer.parseInt(event.getArgumentValue(4249));
        switch (t) {
            case 4:
                WebTemplateMetrics templateMetrics = mainTemplate.getTemplateMetrics();
                hyperLinksContainer = templateMetrics.getItemById(objectID);
                break;
            case 12:
            case 47:
                hyperLinksContainer = mainTemplate.getTemplateUnit(bean.getSessionInfo().getFactory().getObjectSource().getObject(objectID, t));
                break;
        }
        return hyperLinksContainer;
    }

    private boolean handleAddHyperLink(ViewBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
        boolean handled = false;
        WebHyperLinkContainer hyperLinksContainer = getTemplateObject(bean, event);
        if (hyperLinksContainer != null) {
            HyperLinksEventHandlerHelper cHelper = new HyperLinksEventHandlerHelper(hyperLinksContainer, event);
            cHelper.addHyperLink(bean.getSessionInfo().getFactory());
            checkAndApply(bean, event);
            handled = true;
        }
        return handled;
    }

    private boolean handleCopyThresholdsToAlerts(ViewBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
        boolean handled = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleCopyThresholdsToAlerts");
        }
        try {
            WebTemplate tmplt = bean.getViewInstance().getTemplate();
            WebTemplateMetrics templateMetrics = tmplt.getTemplateMetrics();
            String metriccpkeyStr = event.getArgumentValue(4010);
            String thresholdKeyStr = event.getArgumentValue(4238);
            if (templateMetrics != null && StringUtils.isNotEmpty(metriccpkeyStr)) {
                // Alerts are cleared on every metric first, so after this call at most one metric,
                // the one given by 4010, holds an alert.
                for (int i = 0; i < templateMetrics.size(); i++) {
                    WebTemplateMetric templateMetric = templateMetrics.get(i);
                    WebThresholds alerts = templateMetric.getAlerts();
                    alerts.clear();
                }
                // A non-numeric key throws NumberFormatException, which this method does not wrap.
                int cpkey = Integer.parseInt(metriccpkeyStr);
                WebTemplateMetric tm = templateMetrics.getItemByKey(cpkey);
                WebThresholds alerts = tm.getAlerts();
                WebThresholds thresholds = tm.getThresholds();
                if (StringUtils.isNotEmpty(thresholdKeyStr)) {
                    WebThreshold threshold = thresholds.get(thresholdKeyStr);
                    if (threshold != null) {
                        // The alert is added under a new GUID as its key, so repeated calls never
                        // reuse an existing alert key.
                        WebThreshold temp = alerts.add(GUID_Generator.getGUID(), threshold);
                        WebThresholdTemplateMetric templateThreshold = (WebThresholdTemplateMetric) temp;
                        templateThreshold.setIsDelivery(true);
                    }
                }
            }
            boolean doApply = getBooleanValue(event, 4110, true);
            if (doApply) {
                bean.applyChanges();
            }
            handled = true;
            return true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleCopyThresholdsToAlerts", String.valueOf(handled));
            }
        }
    }

    @Override
    public int getHandlerType() {
        // This handler takes events in the 4096 group, the same prefix as event id 4096016 used
        // above.
        return 4096;
    }

    private boolean handleAddAutoThresholds(ViewBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
        boolean handled = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAutoThresholds");
        }
        try {
            try {
                String metricKeysStr = event.getArgumentValue(4214);
                int[] cpkeys = extractMetricKeys(metricKeysStr);
                for (int i = 0; i < cpkeys.length; i++) {
                    addAutoThresholds(bean, cpkeys[i]);
                }
                boolean doApply = getBooleanValue(event, 4110, true);
                if (doApply) {
                    bean.applyChanges();
                }
                handled = true;
                return true;
            } catch (NumberFormatException e) {
                WebException ww = new WebException(e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAutoThresholds", "EXCEPTION", ww);
                throw ww;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAutoThresholds", String.valueOf(handled));
            }
        }
    }

    /**
     * Splits a comma list such as "3,7" into {3, 7}. Empty tokens are skipped by StringTokenizer,
     * and a non-numeric token throws NumberFormatException, which the caller turns into a
     * WebException. Null input makes StringTokenizer throw.
     */
    private int[] extractMetricKeys(String metricKeysStr) {
        StringTokenizer st = new StringTokenizer(metricKeysStr, ",");
        int[] cpkeys = new int[st.countTokens()];
        for (int i = 0; i < cpkeys.length; i++) {
            cpkeys[i] = Integer.parseInt(st.nextToken());
        }
        return cpkeys;
    }

    private void addAutoThresholds(ViewBeanImpl bean, int cpkey) throws WebObjectsException, WebBeanException {
        WebTemplate tmplt = bean.getViewInstance().getTemplate();
        WebTemplateMetrics templateMetrics = tmplt.getTemplateMetrics();
        WebTemplateMetric tm = templateMetrics.getItemByKey(cpkey);
        addAutoThresholds(tm);
    }

    /**
     * Replaces all existing thresholds on the metric with two fixed ones. "low" covers values up
     * to 20% and "high" values from 80%, and both are then shown.
     */
    private void addAutoThresholds(WebTemplateMetric tm) throws WebObjectsException {
        WebThresholds thresholds = tm.getThresholds();
        thresholds.clear();
        addAutoThresholds(tm, "low", "255", true, "20%");
        addAutoThresholds(tm, "high", "65280", false, "80%");
        tm.setShowThresholds(true);
    }

    private static void addAutoThresholds(WebTemplateMetric tm, String key, String color, boolean lowThreshold, String percentStr) throws WebObjectsException, IllegalArgumentException {
        WebThresholds thresholds = tm.getThresholds();
        WebThreshold wt = thresholds.add(key);
        wt.setName(key);
        wt.getFormat().setValue("FormattingPatterns", "FillColor", color);
        // The "-1" flag lets the fill colour carry over to graph thresholds.
        wt.getFormat().setValue("FormattingPatterns", "ApplyToGraphThreshold", "-1");
        WebExpression we = wt.getExpression();
        WebMetric metric = tm.getMetric();
        addPercentQualification(we, metric, lowThreshold, percentStr);
    }

    private static void addPercentQualification(WebExpression we, WebMetric metric, boolean lowThreshold, String percentStr) {
        WebOperatorNode rasi;
        if (lowThreshold) {
            // Both branches build the same subexpression and differ only in the comparison
            // operator code, 2 for the low threshold and 5 for the high one.
            rasi = ExpressionEventHandlerImpl.createMetricSubexpressionOpAndScNode(we, 10, metric, 2, 3);
        } else {
            rasi = ExpressionEventHandlerImpl.createMetricSubexpressionOpAndScNode(we, 10, metric, 5, 3);
        }
        // The returned value is ignored; only the call itself remains.
        rasi.getDimensionality();
        ExpressionEventHandlerImpl.createConstantNode(we, rasi, 5, percentStr);
    }

    private boolean handlePivotWithinTemplate(ViewBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
        String oidscommastring = event.getArgumentValue(4227);
        String typescommastring = event.getArgumentValue(4228);
        String destinationUnitStr = event.getArgumentValue(4008);
        String destinationAxisStr = event.getArgumentValue(4009);
        int destinationAxis = Integer.parseInt(destinationAxisStr);
        int destinationUnitIndex = -1;
        WebTemplate template = bean.getTemplate();
        if (StringUtils.isNotEmpty(destinationUnitStr)) {
            destinationUnitIndex = Integer.parseInt(destinationUnitStr);
        }
        boolean noTokens = StringUtils.isEmpty(typescommastring) || StringUtils.isEmpty(oidscommastring);
        // If either list is empty, both tokenizers get an empty string so the counts match and the
        // loop does nothing. The template is still applied.
        RWEventHandlerImpl.StringSplitTokenizer oids = new RWEventHandlerImpl.StringSplitTokenizer(noTokens ? "" : oidscommastring, "\u001E");
        RWEventHandlerImpl.StringSplitTokenizer types = new RWEventHandlerImpl.StringSplitTokenizer(noTokens ? "" : typescommastring, "\u001E");
        if (oids.getTokenCount() != types.getTokenCount()) {
            throw new WebBeanException("The number of IDs provided must match the number of types provided in order to pivot");
        }
        while (types.hasMoreTokens()) {
            String oid = oids.nextToken();
            String typeStr = types.nextToken();
            // An empty type token becomes 0, which selects the metrics template unit instead of a
            // single object.
            int type = StringUtils.isEmpty(typeStr) ? 0 : Integer.parseInt(typeStr);
            switch (type) {
                case 1:
                case 12:
                case 14:
                case 47:
                    WebTemplateUnit templateUnit = template.getTemplateUnit(getObject(bean, oid, type));
                    addUnitToTemplate(destinationUnitIndex, destinationAxis, template, templateUnit);
                    break;
                case 4:
                case 7:
                    WebTemplateMetric templateMetric = (WebTemplateMetric) template.getTemplateMetrics().getItemById(oid);
                    int tempIndex = templateMetric.getPosition();
                    // A metric is moved inside the metrics unit by position. The destination axis
                    // is used as the target position and the unit index is not used.
                    template.getTemplateMetrics().move(tempIndex, destinationAxis);
                    break;
                case 0:
                    WebTemplateUnit mUnit = template.getTemplateMetrics().getTemplateUnit();
                    addUnitToTemplate(destinationUnitIndex, destinationAxis, template, mUnit);
                    break;
                default:
                    throw new WebBeanException("Unable to pivot type " + type);
            }
        }
        bean.applyChanges();
        return true;
    }

    private boolean handlePivot(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebException, WebObjectsException {
        boolean handled = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivot", "ENTRY");
        }
        try {
            try {
                String sourceAxisStr = event.getArgumentValue(4006);
                int sourceAxis = Integer.parseInt(sourceAxisStr);
                String sourceIndexStr = event.getArgumentValue(4007);
                int sourceIndex = Integer.parseInt(sourceIndexStr);
                String destinationIndexStr = event.getArgumentValue(4008);
                int destinationIndex = Integer.parseInt(destinationIndexStr);
                String destinationAxisStr = event.getArgumentValue(4009);
                int destinationAxis = Integer.parseInt(destinationAxisStr);
                boolean doApply = getBooleanValue(event, 4110, true);
                WebTemplate template = bean.getTemplate();
                // The -100 passed here is the same value used in getMultipleUnits when locating a
                // unit by axis and index.
                WebTemplateUnit sUnit = getTemplateUnit(template, sourceAxis, sourceIndex, -100);
                addUnitToTemplate(destinationIndex, destinationAxis, template, sUnit);
                if (doApply) {
                    bean.applyChanges();
                }
                handled = true;
                return true;
            } catch (NumberFormatException e) {
                WebException ww = new WebException("Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivot", "EXCEPTION", ww);
                throw ww;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivot", "RETURN", String.valueOf(handled));
            }
        }
    }

    private boolean handlePivotMultipleUnits(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebException, WebObjectsException {
        boolean handled = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivotMultipleUnits", "ENTRY");
        }
        try {
            try {
                String destinationAxisStr = event.getArgumentValue(4008);
                // The axis may be blank, and -1 is passed on in that case. The index, however,
                // must parse, or the request fails with a WebException.
                int destinationAxis = -1;
                if ((destinationAxisStr != null) && (destinationAxisStr.length() > 0)) {
                    destinationAxis = Integer.parseInt(destinationAxisStr);
                }
                String destinationIndexStr = event.getArgumentValue(4009);
                int destinationIndex = Integer.parseInt(destinationIndexStr);
                boolean doApply = getBooleanValue(event, 4110, true);
                String values = event.getArgumentValue(4213);
                WebTemplate template = bean.getTemplate();
                ArrayList units = getMultipleUnits(bean, values, template, destinationAxis, destinationIndex, event);
                boolean reverseOrder = addInReverseOrder(bean, units, destinationAxis, destinationIndex, event);
                // Each insert goes to the same destination index, so walking the list backwards
                // leaves the units in their requested order at the destination.
                if (reverseOrder) {
                    for (int i = units.size() - 1; i >= 0; i--) {
                        processPivotUnits(bean, event, destinationAxis, destinationIndex, template, units, i);
                    }
                } else {
                    for (int i = 0; i < units.size(); i++) {
                        processPivotUnits(bean, event, destinationAxis, destinationIndex, template, units, i);
                    }
                }
                if (doApply) {
                    bean.applyChanges();
                }
                handled = true;
                return true;
            } catch (NumberFormatException e) {
                WebException ww = new WebException("Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivotMultipleUnits", "EXCEPTION", ww);
                throw ww;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivotMultipleUnits", "RETURN", String.valueOf(handled));
            }
        }
    }

    // Forward order only when the first unit already sits before the destination position.
    private boolean addInReverseOrder(ViewBeanImpl bean, ArrayList units, int destinationAxis, int destinationIndex, WebEvent event) throws WebObjectsException {
        boolean reverseOrder = true;
        // An empty unit list throws IndexOutOfBoundsException here.
        Object unitObj = units.get(0);
        if (unitObj instanceof WebTemplateUnit) {
            WebTemplateUnit sUnit = (WebTemplateUnit) unitObj;
            // An attribute form is compared by its index in the form list, and a metric by its
            // position; only the template unit check also looks at the axis.
            if ((sUnit.getAxisIndex() == destinationAxis) && (sUnit.getPosition() < destinationIndex)) {
                reverseOrder = false;
            }
        } else if (unitObj instanceof WebAttributeAndForm) {
            WebTemplateAttribute att = ((WebAttributeAndForm) unitObj)._att;
            WebAttributeForm form = (WebAttributeForm) getObject(bean, ((WebAttributeAndForm) unitObj)._formID, 21);
            if (att.getForms().indexOf(form) < destinationIndex) {
                reverseOrder = false;
            }
        } else if (unitObj instanceof WebTemplateMetric) {
            WebTemplateMetric metric = (WebTemplateMetric) unitObj;
            if (metric.getPosition() < destinationIndex) {
                reverseOrder = false;
            }
        }
        return reverseOrder;
    }

    private void processPivotUnits(ViewBeanImpl bean, WebEvent event, int destinationAxis, int destinationIndex, WebTemplate template, ArrayList units, int index) throws WebObjectsException {
        Object unitObj = units.get(index);
        if (unitObj instanceof WebTemplateUnit) {
            // The axis and index are passed to addUnitToTemplate in the opposite order from
            // handlePivot and handlePivotWithinTemplate, because here 4008 is read as the axis and
            // 4009 as the index.
            addUnitToTemplate(destinationAxis, destinationIndex, template, (WebTemplateUnit) unitObj);
        } else if (unitObj instanceof WebAttributeAndForm) {
            WebTemplateAttribute att = ((WebAttributeAndForm) unitObj)._att;
            String formID = ((WebAttributeAndForm) unitObj)._formID;
            // Index 4009 is taken as one-based here, so the form is added at destinationIndex - 1
            // in the attribute's form list.
            att.getForms().add((WebAttributeForm) getObject(bean, formID, 21), destinationIndex - 1);
        } else if (unitObj instanceof WebTemplateMetric) {
            WebTemplateMetric metric = (WebTemplateMetric) unitObj;
            // The metric is moved from its current position to destinationIndex without the
            // one-based shift used when adding forms.
            template.getTemplateMetrics().move(metric.getPosition(), destinationIndex);
        }
    }

    /**
     * Parses values as groups split by "!", each a comma list whose first token is a type code.
     * Types 1, 10, 12, 14 and 47 carry an axis and an index, 21 carries an attribute ID and a form
     * ID, and 4 and 7 carry a one-based metric index. For example "12,1,0!4,2" gives the unit at
     * axis 1, index 0, then the second metric (or the whole metrics unit). Any other type adds the
     * metrics template unit and ignores the rest of its group.
     */
    private ArrayList getMultipleUnits(ViewBeanImpl bean, String values, WebTemplate template, int destinationAxis, int destinationIndex, WebEvent event) throws WebObjectsException {
        StringTokenizer attributeTokens = new StringTokenizer(values, "!");
        ArrayList units = new ArrayList();
        while (attributeTokens.hasMoreTokens()) {
            String attStr = attributeTokens.nextToken();
            StringTokenizer ids = new StringTokenizer(attStr, ",");
            int type = Integer.parseInt(ids.nextToken());
            // A type 10 entry with at most one token left after the type has no axis and index
            // pair, so it is handled as a metric entry (type 4).
            if (type == 10) {
                if (ids.countTokens() <= 1) {
                    type = 4;
                }
            }
            switch (type) {
                case 1:
                case 10:
                case 12:
                case 14:
                case 47:
                    int axisIndex = Integer.parseInt(ids.nextToken());
                    int index = Integer.parseInt(ids.nextToken());
                    WebTemplateUnit sUnit = getTemplateUnit(template, axisIndex, index, -100);
                    units.add(sUnit);
                    break;
                case 21:
                    String attributeID = ids.nextToken();
                    String formID = ids.nextToken();
                    WebTemplateUnit sUnit2 = template.getTemplateUnit((WebAttribute) getObject(bean, attributeID, 12));
                    // A single form is pivoted on its own only when the whole attribute unit does
                    // not need to move; otherwise the whole unit is queued.
                    boolean bPivotAll = needToPivotEntireTemplateUnit(destinationAxis, destinationIndex, sUnit2);
                    if (bPivotAll) {
                        units.add(sUnit2);
                    } else {
                        Object tObj = sUnit2.getTarget();
                        WebTemplateAttribute att = (WebTemplateAttribute) tObj;
                        units.add(new WebAttributeAndForm(att, formID));
                    }
                    break;
                case 4:
                case 7:
                    int index2 = Integer.parseInt(ids.nextToken());
                    // The incoming metric index is one-based, so "4,1" selects metrics.get(0).
                    index2--;
                    WebTemplateMetrics metrics = template.getTemplateMetrics();
                    WebTemplateUnit sUnit3 = metrics.getTemplateUnit();
                    // The same rule applies to metrics: either the whole metrics unit is queued or
                    // only the selected metric.
                    boolean bPivotAll2 = needToPivotEntireTemplateUnit(destinationAxis, destinationIndex, sUnit3);
                    if (bPivotAll2) {
                        units.add(sUnit3);
                    } else {
                        WebTemplateMetric metric = (WebTemplateMetric) metrics.get(index2);
                        units.add(metric);
                    }
                    break;
                default:
                    units.add(template.getTemplateMetrics().getTemplateUnit());
                    break;
            }
        }
        return units;
    }

}
