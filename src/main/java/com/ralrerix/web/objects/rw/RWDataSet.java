/*
 * Data set that extends RWDataSetInfo with its filter, working set, units, and user metrics,
 * attributes and objects, plus join, remapping and managed flags.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.web.objects.RWDataSetInfo;
import com.ralrerix.web.objects.RWUnitInfo;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebTable;
import com.ralrerix.web.objects.WebWorkingSet;

import java.util.List;

public interface RWDataSet extends RWDataSetInfo
{
	WebFilter getFilter() throws WebObjectsException;
	/**
	 * Overload of getFilter that takes a boolean overall flag; both overloads declare the checked
	 * WebObjectsException.
	 */
	WebFilter getFilter(boolean overall) throws WebObjectsException;
	WebWorkingSet getWorkingSet();
	RWUserMetrics getUserMetrics();
	void setJoinPrimary(boolean primary);
	boolean isAvaliableUCTarget();
    boolean isRemappable();
    KeyedList<RWUnitInfo> getUnitInfos();
    boolean isManaged();
    RWUserAttributes getUserAttributes();
    int getReportType();
    int getDatasetMode();
    RWUserDEObjects getUserDEObjects();
    List<WebTable> getTables();
    String getID();
    /**
     * Unlike getUnitInfos, this accessor declares WebObjectsException, so callers must handle it.
     */
    KeyedList<RWDataSetItem> getAllUnits() throws WebObjectsException;


}
