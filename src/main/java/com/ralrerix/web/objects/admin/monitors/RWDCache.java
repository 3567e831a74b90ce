/*
 * Read-only view of a cache entry that extends Cache with export format, version, cube and cache
 * IDs, locales, layout, job and file details; every member is a getter.
 */
package com.ralrerix.web.objects.admin.monitors;

import java.util.Date;
import java.util.Locale;

public interface RWDCache extends Cache {

    public int getExportFormat();

    public String getVersion();

    public String[] getCubeIDs();

    public String[] getCacheIDs();

    public Locale getMdLocale();

    public String getGroupBy();

    public String getLayoutFlags();

    public int getJobID();

    public String getSessionID();

    public String getHostName();

    public Date getLastLoadTime();

    public String getFileName();

    public Locale getDataLocale();

}
