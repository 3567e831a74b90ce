/*
 * Moves a report to chosen page-by elements and collects its data again. The request's
 * "pageByKeys" value is split into element IDs by splitElementIDs. handlePageByKeys then sets each
 * ID in order on the matching unit of the template's page axis and calls collectData with change
 * application turned on. Bean and object exceptions are rethrown wrapped in a TaskException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.tasks.TaskException;

import java.util.ArrayList;
import java.util.StringTokenizer;

abstract class DrillTask extends BeanTask {

    private static final String UNIT_SEPARATOR = "\u001f";

    /**
     * Does nothing when "pageByKeys" is absent or empty.
     */
    protected void handlePageByKeys(RequestKeys requestKeys, ReportBean reportBean)
            throws TaskException {
        String pageByKeysString = requestKeys.getValue("pageByKeys");

        if (StringUtils.isNotEmpty(pageByKeysString)) {
            ArrayList elementIDArray = splitElementIDs(pageByKeysString);
            try {
                WebReportInstance pageReportIns = reportBean.getReportInstance();
                // clear the 0x20000 result flag before polling
                reportBean.getReportInstance().setResultFlags(
                        reportBean.getReportInstance().getResultFlags()
                                & ~0x20000);
                // The status is polled before the template's page axis is read.
                pageReportIns.pollStatus();
                WebAxis pageAxis = pageReportIns.getTemplate().getPages();
                // set the new page units
                for (int i = 0; (i < elementIDArray.size() && i < pageAxis.size()); i++) {
                    String pageUnitElementID = (String) elementIDArray.get(i);
                    pageAxis.get(i).setCurrentElement(pageUnitElementID, 3);
                }

                // submit the request
                reportBean.setApplyChangesOnCollectData(true);

                reportBean.collectData();

            } catch (WebBeanException wbe) {
                throw new TaskException(wbe);
            } catch (WebObjectsException woe) {
                throw new TaskException(woe);
            }
        }
    }

    /**
     * Splits a unit separator delimited string into token pairs and keeps
     * the second token of each pair.
     * 
     * @param s the delimited string
     * @return the element IDs
     */
    ArrayList<String> splitElementIDs(String s) {
        ArrayList idList = new ArrayList();
        StringTokenizer st = new StringTokenizer(s, UNIT_SEPARATOR);
        while (st.hasMoreElements()) {
            st.nextElement();
            idList.add(st.nextElement());
        }
        return idList;
    }

}
