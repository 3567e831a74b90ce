/*
 * Simple value holder for row and column positions, limits and modes for one unit key, built
 * either with defaults or with every value supplied.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWGridIfSettings;

class RWGridIfSettingsImpl implements RWGridIfSettings {
    String unitKey;

    int rowPosition = 1;
    /**
     * With the defaults, both limits are -1, so both enabled checks start false; the row position
     * starts at 1 and the column position at -1.
     */
    int maxRows = -1;
    int colPosition = -1;
    int maxColumns = -1;
    int rowMode = 1;
    int colMode = 1;

    RWGridIfSettingsImpl(String unitKey) {
        this.unitKey = unitKey;
    }

    /**
     * Values are stored exactly as given, with no range checks.
     */
    RWGridIfSettingsImpl(String unitKey, int rowPosition,
            int maxRows, int colPosition,
            int maxColumns, int rowMode,
            int colMode) {
        this.unitKey = unitKey;
        this.rowPosition = rowPosition;
        this.maxRows = maxRows;
        this.colPosition = colPosition;
        this.maxColumns = maxColumns;
        this.rowMode = rowMode;
        this.colMode = colMode;
    }

    public int getRowPosition() {
        return rowPosition;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public int getColPosition() {
        return colPosition;
    }

    public int getMaxColumns() {
        return maxColumns;
    }

    /**
     * Rows count as enabled only for a positive limit; both 0 and -1 mean disabled, and the same
     * rule applies to columns.
     */
    public boolean isRowsIfEnabled() {
        return maxRows > 0;
    }

    public boolean isColumnsIfEnabled() {
        return maxColumns > 0;
    }

    public int getRowMode() {
        return rowMode;
    }

    public int getColMode() {
        return colMode;
    }
}
