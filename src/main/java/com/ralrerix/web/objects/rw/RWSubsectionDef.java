package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectsException;

/**
 * RWSubsectionDef's are a more subtle sort of section.
 */
public interface RWSubsectionDef extends RWSectionDef {

    /**
     * Takes formatting from the given parent unit. It can throw WebObjectsException.
     */
    public void inheritFormat(RWUnitDef parent)
        throws WebObjectsException;

}
