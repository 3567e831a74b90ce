package com.ralrerix.web.objects.rw;

/**
 * RWSelectorTargetObjects are the targets which are to be controlled in the Selector Control.
 */
public interface RWSelectorControlObject extends RWObject {

    /**
     * Returns the group-by elements held by this selector target object.
     */
    public RWGroupByElements getElements();

}
