/*
 * Settings consulted while visiting report units: design mode, layout key, which unit types must
 * be visible to be visited, and whether empty sections are suppressed.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWUnit;

public interface RWIterateSettings {
    /**
     * In the implementation, an empty array checks visibility for every unit, null checks none,
     * and a list of type codes checks only units of those types.
     */
    public static final int[] VISIBLE_ONLY_ALL = {};
    public static final int[] VISIBLE_ONLY_NONE = null;
    public static final int[] VISIBLE_ONLY_HEADER_FOOTER_DETAIL = {2, 3, 5, 6, 7};
    void setDesignMode(boolean designMode);
    boolean isDesignMode();
    void setLayoutKey(String layoutKey);
    String getLayoutKey();
    void setVisitVisibleOnly(int[] visitVisibleOnly);
    int[] visitVisibleOnly();
    boolean visitVisibleOnly(RWUnit u) throws WebObjectsException;
    void setSuppressEmptySections(boolean suppressEmptySections);
    boolean suppressEmptySections();

}
