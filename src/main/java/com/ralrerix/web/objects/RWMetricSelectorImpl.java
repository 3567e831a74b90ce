/*
 * Metric selector control that only pairs with metric group-bys and reuses the selector control's
 * body handler for XML parsing. Its group-by deltas carry unit type 2, and it reports data filter
 * mode 0 for itself and for every new target, whether or not that target is being modified.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWMetricSelector;

import org.xml.sax.SAXException;

class RWMetricSelectorImpl extends RWGroupByControlImpl
    implements RWMetricSelector
{

    RWMetricSelectorImpl(String key, RWUnitDefImpl parent)
    {
        super(2, key, parent);
    }

    boolean isCompatible(RWControlGroupByImpl gb)
    {
        return gb.isMetricControlGroupBy();
    }

    @Override
    void handleBody(SAXSupport parser, String tagName, AttributesXt attrs, WebObjectInfoImpl oiMap)
        throws SAXException
    {
        new RWSelectorControlImpl.SelectorCtlHandler(parser, oiMap);
    }

    @Override
    void populateGbDelta(RWDelta event)
    {
        event.addValueTag("rw_group_by_unit_type", 2);
    }

    @Override
    int getDataFilterMode()
    {
        return 0;
    }

    @Override
    protected int getDataFilterModeForNewTarget(boolean isModifyingTarget)
    {
        return getDataFilterMode();
    }
}
