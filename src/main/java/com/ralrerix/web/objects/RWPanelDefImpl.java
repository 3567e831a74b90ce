/*
 * Panel definition inside a panel stack. When added, it copies the format of the stack's current
 * panel, and when named, it uses the name as its title if none is set. Its move deltas carry the
 * parent key and back-end index, and setting it current emits a delta with no body.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.rw.RWUnitDef;

class RWPanelDefImpl extends RWSubsectionDefImpl
{
    private static final String CLASSNAME = "com.ralrerix.web.objects.RWPanelDefImpl";

    RWPanelDefImpl(String key, RWDefinitionImpl rwDef)
    {
        super(9, key, rwDef);
    }

    void onAdd()
    {
        super.onAdd();
        // The parent must be a panel stack, or this cast throws ClassCastException. A format copy
        // failure is rethrown unchecked, which aborts onAdd.
        RWPanelStackDefImpl panelStack = (RWPanelStackDefImpl)getParentImpl();
        RWUnitDef curDefaultPanel = panelStack.getCurrentPanel();
        if (curDefaultPanel != null)
            try
            {
                copyFormat(curDefaultPanel);
            }
            catch (WebObjectsException e)
            {
                throw new MSTRUncheckedException(e);
            }
    }

    void generateSetCurrentDelta()
    {
        RWDelta event = startDelta(72);
        event.endDelta();
    }

    int getMoveActionCode()
    {
        return 30;
    }

    String getMoveNodeKey(RWSectionDefImpl sectionImpl)
    {
        return getKey();
    }

    void generateMoveDeltaBody(RWDelta event)
    {
        super.generateMoveDeltaBody(event);
        event.addValueTag("rw_node_key_parent", getParent().getKey());
        event.addValueTag("index", getBackendIndex());
    }

    public void setName(String name)
    {
        super.setName(name);
        try
        {
            if (StringUtils.isEmpty(getFormat().getValue("FormattingView", "Title")))
                getFormat().setValue("FormattingView", "Title", name);
        }
        catch (WebObjectsException e) { }
    }
}
