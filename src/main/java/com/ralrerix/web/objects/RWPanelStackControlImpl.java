/*
 * Panel-stack selector control that accepts one panel stack as its target and selects one panel at
 * a time. Choosing an element resolves the panel from the stack and replaces the current elements
 * with it. It then makes that panel the stack's current panel and emits a delta with the single
 * selection.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.web.objects.rw.RWPanelStackControl;
import com.ralrerix.web.objects.rw.RWPanelStackDef;

import java.util.ArrayList;
import java.util.List;

class RWPanelStackControlImpl extends RWSelectorControlImpl
    implements RWPanelStackControl
{

    RWPanelStackControlImpl(String key, RWUnitDefImpl parent)
    {
        super(3, key, parent);
    }

    public void setCurrentElement(String formattedElement)
    {
        try
        {
            // the element id wraps the panel key in one delimiter on each side
            String key = formattedElement.substring(1, formattedElement.length() - 1);
            RWPanelStackDefImpl panelStackDefImpl = (RWPanelStackDefImpl)getTarget(0);
            String displayName = panelStackDefImpl.findUnit(key).getFormat().getValue("FormattingAppearance", "Name");
            RWGroupByElementImpl element = new RWGroupByElementImpl(formattedElement, displayName, 15, false);
            RWGroupByElementsImpl currentElements = getCurrentElementsImpl();
            // Clearing before the add keeps the current elements at one entry, matching
            // isMultiSelect returning false.
            currentElements.clear();
            currentElements.add(element);
            List<String> selection = new ArrayList<String>();
            selection.add(formattedElement);
            panelStackDefImpl.setCurPanelImpl(key);
            generateSetCurrentElementsDelta(selection);
        }
        catch (WebObjectsException e)
        {
            throw new MSTRUncheckedException(e);
        }
    }

    public boolean isMultiSelect()
    {
        return false;
    }

    public boolean canMultiSelect()
    {
        return false;
    }

    void validateAdd(RWUnitDefImpl unitDef)
        throws WebObjectsException
    {
        // Units that are not panel stacks are rejected before any target changes. A panel stack
        // replaces all existing targets, so the control holds one target and getTarget(0) in
        // setCurrentElement reads it.
        if (!(unitDef instanceof RWPanelStackDef))
        {
            throw new IllegalArgumentException("This control can accept only panel stacks as targets");
        } else
        {
            removeAllTargets();
            return;
        }
    }
}
