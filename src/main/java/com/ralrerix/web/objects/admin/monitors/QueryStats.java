package com.ralrerix.web.objects.admin.monitors;

import java.util.Date;

/**
 * Statistics for one query; tables and passes are reached by index through the count methods.
 */
public interface QueryStats {

    public Date getStartTime();

    public Date getFinishTime();

    public int getSqlDuration();

    public int getAEDuration();

    public int getOtherDuration();

    public int getNumRows();

    public int getNumCols();

    public int getNumTempTables();

    public int getTotalNumPasses();

    public int getNumSQLPasses();

    public int getNumAEPasses();

    public String getErrorMessage();

    public int getDataSourceType();

    public int getAccessedTablesCount();

    /**
     * Gets the accessed table at the given index.
     *
     * @param i
     * @return AccessedTable
     */
    public AccessedTable getAccesseTable(int i);

    /**
     * Gets the query pass at the given index.
     *
     * @param i
     * @return QueryPass
     */
    public QueryPass getQueryPass(int i);

}
