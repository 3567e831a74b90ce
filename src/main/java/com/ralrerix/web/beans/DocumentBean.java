/*
 * Declares a result-set bean over a document instance whose reports can be counted, fetched by
 * index or iterated, either all together or filtered by a report type. It also carries execution
 * flags, a view mode, data collection and request cancellation.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebDocumentInstance;

import java.util.Iterator;

public interface DocumentBean extends ResultSetBean
{
    /**
     * The two report types accepted by the methods that take a reportType argument.
     */
    public static final int GRID_REPORTS = 1;

    public static final int GRAPH_REPORTS = 2;

    public abstract WebDocumentInstance getDocumentInstance()
            throws WebBeanException;

    public abstract int getCount(int reportType) throws WebBeanException,
            IllegalArgumentException;

    public abstract int getCount() throws WebBeanException;

    public abstract ReportBean getReport(int i) throws WebBeanException,
            IndexOutOfBoundsException;

    /**
     * The overloads taking a type declare IllegalArgumentException, and those taking an index
     * declare IndexOutOfBoundsException.
     */
    public abstract ReportBean getReport(int reportType, int index)
            throws WebBeanException, IllegalArgumentException,
            IndexOutOfBoundsException;

    public abstract Iterator getReports(int reportType)
            throws WebBeanException, IllegalArgumentException;

    public abstract Iterator getReports() throws WebBeanException;

    public abstract void collectData(boolean b) throws WebBeanException;

    public abstract String getResult() throws WebBeanException;

    @Override
    public abstract boolean cancelRequest();

    public abstract int getExecutionFlags();

    public abstract void setExecutionFlags(int i);

    public abstract int getViewMode();

    public abstract void setViewMode(int i);
}
