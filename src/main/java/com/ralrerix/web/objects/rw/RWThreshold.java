package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebThreshold;

/**
 * Representation of a Grid/Graph threshold condition
 */
public interface RWThreshold extends WebThreshold {

    
    /**
     * Identifier of this condition; RWUnitDef.getThreshold(String) takes an id for lookup.
     */
    String getId();

    WebFormat getFormat();

}
