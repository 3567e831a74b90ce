package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebHyperLinkContainer;

/**
 * RWObjects are associated with grids, both as attributes elements and metrics.
 */
public interface RWObject extends RWUnit, WebHyperLinkContainer {

    /**
     * The value is returned as Object, so callers must check its runtime type before casting.
     */
    public Object getValue();

    public String getToolTip();

    public String getHyperLink();
    
    public boolean isHidden();

}
