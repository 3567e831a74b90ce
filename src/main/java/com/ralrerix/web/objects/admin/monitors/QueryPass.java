/*
 * Read-only view of a single query pass, exposing its timing, result size and query text; every
 * member is a getter and nothing can be set.
 */
package com.ralrerix.web.objects.admin.monitors;

import java.util.Date;

public interface QueryPass {

    public int getPassNum();

    public int getSqlType();

    public Date getStartTime();

    public Date getFinishTime();

    /**
     * Gets the duration of the pass.
     *
     * @return int
     */
    public int getDuration();

    public int getNumRows();

    public int getNumCols();

    public int getPassTableCount();

    public String getQuery();

}
