/*
 * Declares the settings of a drill action: the template unit to drill to, flags for keeping the
 * original, keeping thresholds and filtering metrics, integer report-filter, user-filter and
 * keep-independent settings, a name and the drill unit source, while the drill type can only be
 * read.
 */
package com.ralrerix.web.objects;

public interface WebDrillAction
{
    WebTemplateUnit getDrillTemplateUnit()
        throws WebObjectsException;

    void setDrillTemplateUnit(WebTemplateUnit webtemplateunit);

    void setDrillTemplateUnit(int uiType, int objectId);

    boolean getFilterMetrics();

    void setFilterMetrics(boolean flag);

    boolean getKeepOriginal();

    void setKeepOriginal(boolean flag);

    boolean getKeepThresholds();

    void setKeepThresholds(boolean flag);

    int getDrillType();

    int getReportFilter();

    void setReportFilter(int reportFilter);

    int getUserFilter();

    void setUserFilter(int userFilter);

    void setKeepIndependent(int level);

    int getKeepIndependent();

    String getName();

    void setName(String s);

    public int getDrillUnitSource();
    
    /**
     * Implementations may reject this setter by throwing UnsupportedOperationException.
     */
    public void setDrillUnitSource(int enumNo) throws UnsupportedOperationException;
}
