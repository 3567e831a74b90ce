package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebDefaultSort;
import com.ralrerix.web.objects.WebFormSort;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebMetricSort;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebSorts;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.tasks.MobileTaskUtils;
import com.ralrerix.webapi.EnumDSSXMLAxisName;

/**
 * This is an abstract class to be inherited by the mobile tasks which return the entire display xml with all rows of the report.
 * 
 */
abstract class AbstractMobileUnchunkedResultsTask extends AbstractMobileResultsTask {

    /**
     * @see com.ralrerix.web.app.tasks.AbstractMobileResultsTask#hasMobileState(com.ralrerix.web.beans.RequestKeys)
     */
    protected boolean hasMobileState(RequestKeys reqKeys) {
        // The task holds a mobile state only when the request has a non-empty value for the
        // subclass's state parameter.
        if (StringUtils.isNotEmpty(reqKeys.getValue(getStateParameter()))) {
            return true;
        }
        return false;
    }

    /**
     * @see com.ralrerix.web.app.tasks.AbstractMobileResultsTask#getStateParameter()
     */
    abstract String getStateParameter();

    /**
     * Enable tabular view of all metrics.
     * 
     * @param template
     *            current template
     */
    protected void makeTabular(WebTemplate template) {
        makeTabular(template, true);
    }

    /**
     * Makes template tabular, or restores non tabular state.
     * 
     * @param template
     *            current template
     * @param tabular
     *            true to make tabular, false to reset to 'non-tabular'.
     * @return result of MobileTaskUtils.makeTabular
     */
    protected boolean makeTabular(WebTemplate template, boolean tabular) {
        return MobileTaskUtils.makeTabular(template, tabular);
    }

    /**
     * Sets the current page depending on the type of unit (metric or object)
     * 
     * @param currentTemplate
     * @param unit
     */
    protected void setCurrentElement(WebTemplate currentTemplate, MobileUnit unit) {
        if (StringUtils.isNotEmpty(unit.getElementId())) {
            WebTemplateUnit templateUnit = null;
            String elementId = null;

            // For non-metric units, the element is set only when the object is still on the
            // template.
            if (unit.getUnitType() != 3) {
                if (currentTemplate.contains(unit.getObject())) {
                    templateUnit = currentTemplate.getTemplateUnit(unit.getObject());
                    elementId = unit.getElementId();
                }
            } else { // is metric <-- unit type
                templateUnit = currentTemplate.getTemplateMetrics().getTemplateUnit();
                // Metric units get a "CD:" prefix before the element ID, and the element is set on
                // the template's metrics unit.
                elementId = "CD:" + unit.getElementId();
            }

            if (templateUnit != null && StringUtils.isNotEmpty(elementId)) {
                templateUnit.setCurrentElement(elementId, 3);
            }
        }
    }

    /**
     * Moves unit into specified axis position.
     * 
     * @param currentTemplate
     * @param mobileUnit
     */
    protected void moveUnit(WebTemplate currentTemplate, MobileUnit mobileUnit) {
        if (mobileUnit.getUnitType() != 3) {
            if (currentTemplate.contains(mobileUnit.getObject())) {
                // add unit to requested axis position
                WebTemplateUnit unit = currentTemplate.getTemplateUnit(mobileUnit.getObject());
                // The unit is placed on the axis and position recorded in the mobile state.
                currentTemplate.add(unit, mobileUnit.getAxisIndex(), mobileUnit.position());

                if (mobileUnit.getUnitType() == 1) {
                    // add sub units (attribute forms)
                    WebTemplateAttribute attribute = (WebTemplateAttribute) unit.getTarget();
                    WebAttributeForms forms = attribute.getForms();
                    // Sub-unit index i becomes the form's position, so forms follow the mobile
                    // order. Forms no longer on the attribute are skipped, which leaves their
                    // slots to the next form.
                    for (int i = 0; i < mobileUnit.getSubUnitsSize(); i++) {
                        if (forms.contains((WebAttributeForm) mobileUnit.getSubUnit(i))) {
                            forms.add((WebAttributeForm) mobileUnit.getSubUnit(i), i);
                        }
                    }
                }
            }
        } else {
            // metric <-- unit type
            if (currentTemplate.hasMetrics()) {
                // The metrics unit is moved only when the template has metrics. The per-metric
                // reordering below runs either way.
                currentTemplate.add(currentTemplate.getTemplateMetrics().getTemplateUnit(), mobileUnit.getAxisIndex(), mobileUnit.position());
            }
            //move metrics to the new position
            for (int i = 0; i < mobileUnit.getSubUnitsSize(); i++) {
                WebObjectInfo metricUnit = mobileUnit.getSubUnit(i);
                WebTemplateMetrics templateMetrics = currentTemplate.getTemplateMetrics();
                // only metrics present on the template are moved
                if (templateMetrics.contains(metricUnit)) {
                    // Metric positions are 1-based, so sub-unit i moves to position i + 1. For
                    // example, the first sub-unit becomes metric 1.
                    templateMetrics.move(templateMetrics.getItemByKey(templateMetrics.keyOf(metricUnit)).getPosition(), i + 1);
                }
            }
        }
    }

    /**
     * Restore mobile state into current Grid.
     * 
     * @param template
     *            Template object to add items to.
     * @param mobileTemplate
     *            MobileTemplate object with the current mobile state.
     * @param allAxis
     *            Check for 2 or 3 axis templates.
     */
    protected void restoreMobileState(WebTemplate template, MobileTemplate mobileTemplate, boolean allAxis) {
        // A missing mobile state leaves the template unchanged.
        if (mobileTemplate == null) {
            return;
        }

        int axisCount = 2; // first two axes
        if (allAxis) {
            axisCount = 3; // include the third axis
        }
        // Axes are numbered from 1, so two axes means axes 1 and 2, and three adds axis 3.
        for (int i = 1; i <= axisCount; i++) {
            MobileAxis mobileAxis = mobileTemplate.getAxis(i);
            for (int ii = 0; ii < mobileAxis.size(); ii++) {
                MobileUnit mobileUnit = mobileAxis.getMobileUnit(ii);
                moveUnit(template, mobileUnit);
                // The unit is moved before its current element is set, so the element lookup sees
                // the unit in its restored place.
                setCurrentElement(template, mobileUnit);
            }
            // Sorts are applied per axis, after that axis's units are placed.
            applySorts(template, mobileAxis);
        }
    }

    void applySorts(WebTemplate template, MobileAxis mobileAxis) {
        MobileSorts mobileSorts = mobileAxis.getSorts();
        // An axis with no mobile sorts keeps the template's existing sorts. Otherwise all current
        // sorts are cleared and replaced.
        if (mobileSorts.size() > 0) {
            // get sorts and remove the current ones from the template
            WebSorts sorts = template.getAxis(EnumDSSXMLAxisName.DssXmlAxisNameRows).getSorts();
            sorts.clear();
            //get mobile sorts and apply them to the webTemplate
            for (int i = 0; i < mobileSorts.size(); i++) {
                MobileSort mobileSort = mobileSorts.get(i);
                // Mobile axis 1 sorts by units that are still on the template. Any other axis
                // sorts by metrics, and only metrics present on the template are used.
                if (mobileAxis.getIndex() == MobileTemplate.MobileAxisRows) {
                    if (template.contains(mobileSort.getUnit().getObject())) {
                        if (mobileSort.getUnit().getUnitType() == 1) {
                            // Attribute units (type 1) get a form sort with a direction and form.
                            // Other units get a default sort with no direction set.
                            WebFormSort sort = (WebFormSort) sorts.add(2);

                            sort.setAscending(mobileSort.isAscending());
                            sort.setTarget(mobileSort.getUnit().getObject());
                            sort.setForm((WebAttributeForm) mobileSort.getSubUnit());
                        } else {
                            WebDefaultSort sort = (WebDefaultSort) sorts.add(getSortType(mobileSort.getUnit().getUnitType()));

                            sort.setTarget(mobileSort.getUnit().getObject());
                        }
                    }
                } else {
                    // on other axes, metrics are sorted
                    if (template.getTemplateMetrics().contains(mobileSort.getSubUnit())) {
                        WebMetricSort sort = (WebMetricSort) sorts.add(4);
                        sort.setAscending(mobileSort.isAscending());
                        sort.setMetric((WebMetric) mobileSort.getSubUnit());
                    }
                }
            }
        }
    }

    // maps a template unit type to the matching sort type
    private int getSortType(int unitType) {
        // Unit types without a listed mapping fall back to sort type 3.
        switch (unitType) {
        case 2:
            return 9;
        case 4:
            return 11;
        case 5:
            return 10;
        default:
            return 3;
        }
    }
}
