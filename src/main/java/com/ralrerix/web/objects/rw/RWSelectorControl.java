package com.ralrerix.web.objects.rw;

/**
 * Interface fields are implicitly public static final, so NO_AUTO_SYNC and AUTO_SYNC are fixed
 * values shared by every implementer.
 */
public interface RWSelectorControl extends RWControl {

    //  Sync modes for selectors.
    public int NO_AUTO_SYNC = 2;
    /**
     * These two are the only sync modes named here. Pass one of them to setAutoSyncMode, and
     * compare getAutoSyncMode against them.
     */
    public int AUTO_SYNC = 3;

    //  Get the current elements of this selector
    public RWGroupByElements getCurrentElements();

    //  Create a new GroupByElements
    public RWGroupByElements createElements();

    //  Get the mode (auto or no auto sync)
    public int getAutoSyncMode();

    //  Set the mode (auto or no auto sync)
    public void setAutoSyncMode(int mode);

    //  Set the RWSelectorControl's unset status
    public void setUnsetStatus(int unsetStatus, int desiredUnsetCount);

    //  Get the current unset status.
    public int getUnsetStatus();

    //  Get the desired number of unset items.
    public int getUnsetCount();

    //  Set the RWSelectorControl's target type
    @Override
    public void setTargetType(int targetType);

    //  Get the RWSelectorControl's target type
    @Override
    public int getTargetType();

}
