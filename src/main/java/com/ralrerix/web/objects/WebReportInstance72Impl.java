package com.ralrerix.web.objects;

import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

class WebReportInstance72Impl extends WebReportInstanceImpl {
    WebReportInstance72Impl(WebObjectsFactory factory, String reportID,
                            int reportExecutionFlags) {
        super(factory, reportID, reportExecutionFlags);
    }

    String getExecutionResults(final String reportID,
                               final IDSSXMLReportServer reportServer,
                               final String sessionID,
                               final int xmlGenerationFlags,
                               final String styleSheetName,
                               final String reportLocaleID,
                               final String templateDocument,
                               final int executionMode, final IntWrapper reportVersionID)
            throws MSTRWebAPIException {
        return reportServer.GetExecutionResults(reportID, sessionID,
                xmlGenerationFlags, styleSheetName, reportLocaleID,
                executionMode, reportVersionID);
    }

    int getFilterManipulationMethod(boolean createIfNeeded) {
        if (createIfNeeded) {
            return '\u0006';
        } else {
            return '\u0005';
        }
    }

    WebReportInstanceImpl createNewInstance(WebObjectsFactory factory,
                                            String reportID, int reportExecutionFlags) {
        return new WebReportInstance72Impl(factory, reportID,
                reportExecutionFlags);
    }

    boolean is72Version() {
        return true;
    }
}
