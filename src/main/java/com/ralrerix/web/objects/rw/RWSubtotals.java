package com.ralrerix.web.objects.rw;

/**
 * Each RWXTabDisplayType maintains state regarding sub/grand totals.
 */
public interface RWSubtotals {

    /**
    * Determine if subtotals are shown.
    *
    * @return true if subtotals are shown, false otherwise
    */
    public boolean getShowTotal();

    /**
    * Set if subtotals are shown.
    *
    * @param in true if subtotals are shown, false otherwise
    */
    public void setShowTotal(boolean showTotal);

}
