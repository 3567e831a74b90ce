/*
 * A group-by whose level is fixed at construction instead of computed, and which refuses any unit.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

class RWGroupBySpecialImpl extends RWGroupByImpl {
    private static final String CLASSNAME;
    int level;

    @Override
    public int getLevel() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getLevel", "Property value", String.valueOf(level));
        return level;
    }

    /**
     * lvl is stored unchanged; getLevel returns it and logs it at FINE.
     */
    RWGroupBySpecialImpl(RWGroupBysImpl parent, int lvl, String key) {
        super(parent, key);
        level = lvl;
    }

    @Override
    RWGroupByUnitImpl setUnit(WebObjectInfo info) {
        throw new UnsupportedOperationException("Must not add unit to a special section");
    }

    static {
        CLASSNAME = "com.ralrerix.web.objects.RWGroupBySpecialImpl";
    }
}
