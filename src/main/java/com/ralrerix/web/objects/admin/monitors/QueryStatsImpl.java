/*
 * Holds the statistics of one query read from a monitoring XML response. handleQueryStats copies
 * the element's attributes into the scalar fields, then constructs a QueryStatsHandler on the same
 * parser, whose doStartElement turns each nested atbl element into an AccessedTableImpl and each
 * qp element into a QueryPassImpl, appended in document order. Both lists are created lazily, so
 * they stay null when no such child occurs; getAccessedTablesCount maps that to 0 and the indexed
 * getters run MonitorUtils.checkListIndex first. Until handleQueryStats has run, the getters
 * return 0 or null.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebObjectsException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.SAXException;

class QueryStatsImpl implements QueryStats {

    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.QueryStatsImpl";
    private Date startTime;
    private Date finishTime;
    private int sqlDuration;
    private int aeDuration;
    private int otherDuration;
    private int numRows;
    private int numCols;
    private int numTempTables;
    private int totalNumPasses;
    private int numSQLPasses;
    private int numAEPasses;
    private String errorMessage;
    private int dataSourceType;
    /**
     * Created on the first atbl child and filled in document order; stays null when the element
     * has none, which getAccessedTablesCount reports as 0.
     */
    private List<AccessedTableImpl> accessedTables;
    /**
     * Created on the first qp child; each qp element appends a new entry, so two qp children give
     * a size of 2 and getQueryPass(1) returns the second.
     */
    private List<QueryPassImpl> queryPasses;

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getStartTime()
     */
    @Override
    public Date getStartTime() {
        return startTime;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getFinishTime()
     */
    @Override
    public Date getFinishTime() {
        return finishTime;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getSqlDuration()
     */
    @Override
    public int getSqlDuration() {
        return sqlDuration;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getAEDuration()
     */
    @Override
    public int getAEDuration() {
        return aeDuration;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getOtherDuration()
     */
    @Override
    public int getOtherDuration() {
        return otherDuration;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getNumRows()
     */
    @Override
    public int getNumRows() {
        return numRows;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getNumCols()
     */
    @Override
    public int getNumCols() {
        return numCols;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getNumTempTables()
     */
    @Override
    public int getNumTempTables() {
        return numTempTables;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getTotalNumPasses()
     */
    @Override
    public int getTotalNumPasses() {
        return totalNumPasses;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getNumSQLPasses()
     */
    @Override
    public int getNumSQLPasses() {
        return numSQLPasses;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getNumAEPasses()
     */
    @Override
    public int getNumAEPasses() {
        return numAEPasses;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getErrorMessage()
     */
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getDataSourceType()
     */
    @Override
    public int getDataSourceType() {
        return dataSourceType;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getAccessedTablesCount()
     */
    @Override
    public int getAccessedTablesCount() {
        return accessedTables != null ? accessedTables.size() : 0;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getAccesseTable(int)
     */
    @Override
    public AccessedTable getAccesseTable(int i) {
        // The index and the possibly null list are handed to MonitorUtils.checkListIndex before
        // the list is read; getQueryPass uses the same check.
        MonitorUtils.checkListIndex(i, accessedTables);
        return accessedTables.get(i);
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryStats#getQueryPass(int)
     */
    @Override
    public QueryPass getQueryPass(int i) {
        MonitorUtils.checkListIndex(i, queryPasses);
        return queryPasses.get(i);
    }

    /**
     * Scalar attributes are read first and the nested-element handler is created last, so every
     * scalar field is set before any atbl or qp child is processed.
     */
    void handleQueryStats(SAXSupport parser, AttributesXt bean) throws SAXException, WebObjectsException {
        // Read the query statistics attributes
        numRows = bean.getIntValue("nrows");
        numCols = bean.getIntValue("ncols");
        numTempTables = bean.getIntValue("ntt");
        totalNumPasses = bean.getIntValue("nptotal");
        numSQLPasses = bean.getIntValue("nsqlp");
        numAEPasses = bean.getIntValue("naep");
        dataSourceType = bean.getIntValue("data_st");
        errorMessage = bean.getStrValue("emsg");
        // Only the three durations have a fallback of 0; the counts and the error message use the
        // single-argument lookups.
        sqlDuration = bean.getIntValue("sqldur", 0);
        aeDuration = bean.getIntValue("aedur", 0);
        otherDuration = bean.getIntValue("odur", 0);
        try {
            startTime = MonitorUtils.parseDateTime(bean.getStrValue("stt", null));
            // A parse failure on the finish time leaves startTime already overwritten; the
            // ParseException is wrapped in a SAXSupportException, logged at SEVERE and rethrown,
            // and the nested handler is then never created.
            finishTime = MonitorUtils.parseDateTime(bean.getStrValue("ft", null));
        } catch (ParseException e) {
            SAXSupportException sxs = new SAXSupportException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "readCacheAttributes", "EXCEPTION", sxs);
            throw sxs;
        }
        // Handle the nested elements
        new QueryStatsHandler(parser);
    }

    /**
     * Inner class so it can append to the enclosing object's accessedTables and queryPasses lists.
     */
    private class QueryStatsHandler extends AbstractHandler {

        QueryStatsHandler(SAXSupport parser) {
            super(parser);
        }

        /**
         * Matches on the local name argument and ignores every element other than atbl and qp;
         * each match creates a fresh child object.
         */
        @Override
        protected void doStartElement(String ns, String name, String qname, AttributesXt attrs) throws SAXException, WebObjectsException {
            // Read the nested elements
            if ("atbl".equals(name)) {
                if (accessedTables == null) {
                    accessedTables = new ArrayList<AccessedTableImpl>();
                }
                // The table is added to the list before its attributes are parsed, so if
                // handleAccessedTable throws, the list keeps a partly filled entry.
                AccessedTableImpl accessedTable = new AccessedTableImpl();
                accessedTables.add(accessedTable);
                accessedTable.handleAccessedTable(parser, attrs);
            } else if ("qp".equals(name)) {
                if (queryPasses == null) {
                    queryPasses = new ArrayList<QueryPassImpl>();
                }
                // Same order as for tables: the pass is listed first, then handleQueryPass fills
                // its fields, leaving a partly filled entry if parsing its times fails.
                QueryPassImpl queryPass = new QueryPassImpl();
                queryPasses.add(queryPass);
                queryPass.handleQueryPass(parser, attrs);
            }
        }

        /**
         * End tags change no state here; child objects are filled when their start element is
         * seen.
         */
        @Override
        protected void doEndElement(String ns, String name, String qname) {
            // Nothing to do here
        }
    }

}
