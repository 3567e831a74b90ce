/*
 * Saves a report instance into a folder under a given name and description, using a display mode
 * and save-as flags taken from the request. processRequest runs the base processing, parses both
 * integers, sets them on the report instance and calls saveAs. collectData only passes the message
 * ID to the bean before the base collection.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class ReportSaveTask extends AbstractSaveTask {
    public static final String PARAM_NAME_REPORT_VIEW_MODE = "reportViewMode";
    private TaskParameterMetadata reportViewModeParam;

    public ReportSaveTask() {
    }

    /**
     * Captures the view mode parameter after base registration; processRequest reads it without a
     * null check, so the task must declare it.
     */
    protected void registerParameterMetadata(TaskParameterMetadata p) {
        super.registerParameterMetadata(p);
        if (p.getName().equals("reportViewMode")) {
            this.reportViewModeParam = p;
        }

    }

    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
        super.processRequest(context, output);
        int reportViewMode = 0;
        int saveAsFlags = 0;
        MarkupOutput primaryContentDoc = null;
        BeanTaskRequestContext requestContext = (BeanTaskRequestContext)context;
        RequestKeys keys = requestContext.getRequestKeys();
        ReportBean bean = (ReportBean)requestContext.getWebBean();
        String strM = this.msgIDParam.getValue(keys);
        bean.setMessageID(strM);
        WebFolder folder = super.getWebFolder(keys, bean);
        WebReportInstance reportInstance = null;

        String val;
        try {
            reportInstance = bean.getReportInstance();

            try {
                // A missing value reaches Integer.parseInt as null and raises
                // NumberFormatException, just as text such as "grid" does, and either way it is
                // reported as a malformed request.
                val = this.reportViewModeParam.getValue(keys);
                reportViewMode = Integer.parseInt(val);
            } catch (NumberFormatException e) {
                throw new TaskRequestMalformedException("View mode specified is not a number: " + keys.getValue("reportViewMode"));
            }

            try {
                val = this.flagsParam.getValue(keys);
                saveAsFlags = Integer.parseInt(val);
            } catch (NumberFormatException e) {
                throw new TaskRequestMalformedException("Flags specified are not a number: " + keys.getValue("saveAsFlags"));
            }

            // Both values are set on the instance before saveAs, so the save uses them.
            reportInstance.setSaveAsDisplayMode(reportViewMode);
            reportInstance.setSaveAsFlags(saveAsFlags);
        } catch (WebBeanException e) {
            // A failure to get the report instance is reported as a malformed request rather than
            // an internal error, so saveAs is never reached with a null instance.
            throw new TaskRequestMalformedException("Cannot obtain report instance: " + e.getMessage());
        }

        try {
            // Server-side save failures, unlike parameter problems, surface as internal errors.
            reportInstance.saveAs(folder, this.nameParam.getValue(keys), this.descParam.getValue(keys));
        } catch (WebObjectsException e) {
            throw new TaskInternalException(e);
        }

        output.getPrimaryContent(true).append(primaryContentDoc);
    }

    protected void collectData(BeanTaskRequestContext context) throws TaskException {
        RequestKeys keys = context.getRequestKeys();
        ReportBean bean = (ReportBean)context.getWebBean();
        // The message ID is set before base collection, so the bean refers to the requested
        // message when that collection runs.
        String strM = this.msgIDParam.getValue(keys);
        bean.setMessageID(strM);
        super.collectData(context);
    }
}
