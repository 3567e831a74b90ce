/*
 * Holds one query pass read from a monitoring XML response. handleQueryPass copies the attributes
 * of a pass element into fields, turning the start and finish strings into Dates through
 * MonitorUtils.parseDateTime, and the getters then return those fields unchanged. Until
 * handleQueryPass has run, every int getter returns 0 and the Date and String getters return null.
 * QueryStatsImpl creates one instance per qp element it meets and calls handleQueryPass right
 * after adding it to its list.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebObjectsException;

import java.text.ParseException;
import java.util.Date;

import org.xml.sax.SAXException;

class QueryPassImpl implements QueryPass {

    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.QueryPassImpl";
    private int passNum;
    private int sqlType;
    private Date startTime;
    private Date finishTime;
    private int duration;
    private int numRows;
    private int numCols;
    private int passTableCount;
    private String query;

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryPass#getPassNum()
     */
    @Override
    public int getPassNum() {
        return passNum;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryPass#getSqlType()
     */
    @Override
    public int getSqlType() {
        return sqlType;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryPass#getStartTime()
     */
    @Override
    public Date getStartTime() {
        return startTime;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryPass#getFinishTime()
     */
    @Override
    public Date getFinishTime() {
        return finishTime;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryPass#getDuration()
     */
    @Override
    public int getDuration() {
        return duration;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryPass#getNumRows()
     */
    @Override
    public int getNumRows() {
        return numRows;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryPass#getNumCols()
     */
    @Override
    public int getNumCols() {
        return numCols;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryPass#getPassTableCount()
     */
    @Override
    public int getPassTableCount() {
        return passTableCount;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.QueryPass#getQuery()
     */
    @Override
    public String getQuery() {
        return query;
    }

    /**
     * Fills every field from the attributes of one pass element; calling it again on the same
     * object overwrites each of them.
     */
    void handleQueryPass(SAXSupport parser, AttributesXt bean) throws SAXException, WebObjectsException {
        passNum = bean.getIntValue("psn");
        sqlType = bean.getIntValue("sqltp");
        numRows = bean.getIntValue("nrows");
        numCols = bean.getIntValue("ncols");
        passTableCount = bean.getIntValue("ptblcn");
        query = bean.getStrValue("qry");
        // Duration, like the start and finish strings, is read with an explicit fallback (0),
        // while the other counts use the single-argument lookup.
        duration = bean.getIntValue("dur", 0);
        try {
            startTime = MonitorUtils.parseDateTime(bean.getStrValue("stt", null));
            // If the finish time fails to parse, startTime has already been assigned from the new
            // attributes, so the object is left partly updated when the exception propagates.
            finishTime = MonitorUtils.parseDateTime(bean.getStrValue("ft", null));
        } catch (ParseException e) {
            SAXSupportException sxs = new SAXSupportException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "readCacheAttributes", "EXCEPTION", sxs);
            throw sxs;
        }
    }
}
