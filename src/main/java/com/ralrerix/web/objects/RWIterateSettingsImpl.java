/*
 * A plain holder of unit-iteration settings. Its only logic is visitVisibleOnly(RWUnit), which
 * applies the visibility filter to one unit.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWUnit;
import com.ralrerix.web.objects.rw.RWUnitDef;

import java.util.ArrayList;
import java.util.List;

class RWIterateSettingsImpl implements RWIterateSettings {
    private boolean  designMode        = true;
    private String   layoutKey;
    /**
     * The default of null disables filtering. The setter stores the caller's array reference
     * rather than a copy.
     */
    private int[]    visitVisibleOnly  = VISIBLE_ONLY_NONE;
    private boolean  suppressEmptySections = true;

    public void setDesignMode(boolean designMode) {
        this.designMode = designMode;
    }

    public boolean isDesignMode() {
        return designMode;
    }

    public void setLayoutKey(String layoutKey) {
        this.layoutKey = layoutKey;
    }

    public String getLayoutKey() {
        return layoutKey;
    }

    public void setVisitVisibleOnly(int[] visitVisibleOnly) {
        this.visitVisibleOnly = visitVisibleOnly;
    }

    public int[] visitVisibleOnly() {
        return visitVisibleOnly;
    }

    public boolean visitVisibleOnly(RWUnit u) throws WebObjectsException {
        if (u == null) {
            return false;
        }
        // This is a reference comparison with null, so any non-null array goes on to the checks
        // below.
        if (visitVisibleOnly == VISIBLE_ONLY_NONE) {
            return true;
        }

        RWUnitDef ud = u.getDefinition();

        if (visitVisibleOnly.length == 0) {
            // An empty array requires every unit to be visible.
            return ud.isVisible();
        }

        int t = ud.getType();
        // Example: with {2, 3, 5, 6, 7}, a unit of type 3 passes only if it is visible, while a
        // unit of type 4 passes regardless.
        for (int i = 0; i < visitVisibleOnly.length; ++i) {
            if (visitVisibleOnly[i] == t) {
                return ud.isVisible();
            }
        }

        return true;
    }

    public void setSuppressEmptySections(boolean suppressEmptySections) {
        this.suppressEmptySections = suppressEmptySections;
    }

    public boolean suppressEmptySections() {
        return suppressEmptySections;
    }

    public String toString() {
        // suppressEmptySections is not included in this text.
        return "{designMode=" + designMode
            + ",layoutKey=" + layoutKey
            + ",visitVisibleOnly=" + toString(visitVisibleOnly)
            + "}";
    }

    private static String toString(int[] a) {
        List l = new ArrayList();
        // A null array renders as [], the same as an empty one.
        if (a != null) {
            for (int i = 0; i < a.length; ++i) {
                l.add(String.valueOf(a[i]));
            }
        }
        return l.toString();
    }
}
