package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebHyperLinkContainer;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebTransactableUnit;

/**
 * RWTextDef's are basically text strings with a simple hyperlinking
 *  capability.  They will occasionally be bound to a RalreRix Object.
 */
public interface RWTextDef extends RWFieldDef, WebHyperLinkContainer {

    /**
    * Get this RWText's text.
    *
    * @return this RWText's text
    */
    public String getText();

    /**
    * Set this RWText's text.
    *
    * @param in this RWText's text
    */
    public void setText(String textString);

    /**
     * The type comment says text is only occasionally bound to an object, so these accessors may
     * have nothing to return for plain text.
     */
    public WebObjectInfo getObjectInfo();

    public WebAttributeForm getAttributeFormInfo();

    public WebTransactableUnit getTransactableUnit();
}
