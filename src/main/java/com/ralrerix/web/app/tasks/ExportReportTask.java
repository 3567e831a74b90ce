/*
 * Exports a report held by a ReportBean as PDF, Excel, plain text or MHTML. collectData first sets
 * the execution mode and export settings on the report instance, then lets the superclass collect.
 * serializeResult maps the mode to a file extension and MIME type, sets export headers and appends
 * the instance's binary data. This class numbers its modes 2 to 5, which differs from the document
 * export task.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.utils.ExportBeanHelper;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebReportExcelExportSettings;
import com.ralrerix.web.objects.WebReportExportSettings;
import com.ralrerix.web.objects.WebReportPlainTextExportSettings;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * Task that executes a report and returns it in an export format
 * (PDF, Excel, plain text or MHTML).
 */
public class ExportReportTask extends ReportExecutionTask {


    private static final String PARAM_NAME_EXECUTION_MODE = "executionMode";
    private static final String PARAM_NAME_EXPAND_PAGE_BY = "expandPageBy";
    private static final String PARAM_NAME_EXCEL_VERSION = "excelVersion"; // Used to retrieve the user's Excel export version from the request.
    private static final String PARAM_NAME_PLAIN_TEXT_DELIMITER = "plainTextDelimiter";

    private TaskParameterMetadata executionModeParam;
    private TaskParameterMetadata expandPageByParam;
    private TaskParameterMetadata excelVersionParam; // Parameter to contain the user's Excel export version.
    private TaskParameterMetadata plainTextDelimiter;

    /**
     * Written by getFileExtensionAndSetMimeType and read right afterward in serializeResult.
     */
    private boolean _forceDownload;
    
    /**
     * Keeps references to the parameters used by this task.
     */
    protected void registerParameterMetadata(TaskParameterMetadata param) {
        super.registerParameterMetadata(param);
        if(param.getName().equals(PARAM_NAME_EXECUTION_MODE)){
            this.executionModeParam = param;
        }
        if(param.getName().equals(PARAM_NAME_EXPAND_PAGE_BY)){
            this.expandPageByParam = param;
        }
        if(param.getName().equals(PARAM_NAME_EXCEL_VERSION)){
            this.excelVersionParam = param;
        }
        if(param.getName().equals(PARAM_NAME_PLAIN_TEXT_DELIMITER)){
            this.plainTextDelimiter = param;
        }
    }

    protected void collectData(BeanTaskRequestContext context) throws TaskException {
    	// The mode and settings have to be on the instance before the superclass collects, so that
    	// the report runs in the export format.
    	setExecutionMode(context);
        super.collectData(context);
    }

    protected void serializeResult(BeanTaskRequestContext context, TaskOutput output) throws TaskException {
        try {

            // set content type for output based on execution mode
            String extension = getFileExtensionAndSetMimeType(context);

            ReportBean reportBean = (ReportBean)context.getWebBean();
            ExportBeanHelper exportHelper = new ExportBeanHelper();
            exportHelper.setFileExtension(extension);
            exportHelper.setFileName(reportBean.getDisplayName());
            exportHelper.setForceDownload(_forceDownload);
            exportHelper.setupExportHeaders(context.getAppContext());

            // The binary data is appended only after the headers are set up.
            output.getPrimaryContent(true).append(((ReportBean) context.getWebBean()).getReportInstance().getBinaryData());
        }
        catch (Exception e) {
            // Every failure is wrapped in a new TaskConfigurationException, including the one the
            // extension lookup throws, so that one ends up nested.
            throw new TaskConfigurationException(e);
        }
    }

    private String getFileExtensionAndSetMimeType(BeanTaskRequestContext context) throws TaskConfigurationException {

        String extension = "";
        String mime = "";
        String excelVersion;
        
        _forceDownload = false;
        
        try {
            // Supported modes: 2 gives PDF, 3 gives Excel, 4 gives txt and 5 gives mht. Modes 4
            // and 5 force a download, and any other value is rejected.
            switch(executionModeParam.getIntValue(context.getRequestKeys())){
                case 2:
                    extension="pdf";
                    mime="application/pdf";
                    break;
                case 3:
                    excelVersion = excelVersionParam.getValue(context.getRequestKeys());
                    // "4" selects xlsx. Any other value, including null, falls back to xls.
                    boolean useExcel2007 = String.valueOf(4).equals(excelVersion);
                    extension="xls"+ (useExcel2007 ? "x" : "");            
                    mime="application/"+ (useExcel2007 ? "vnd.openxmlformats-officedocument.spreadsheetml.sheet" : "vnd.ms-excel");
                    break;
                case 4:
                    extension="txt";
                    mime="text/plain";
                    _forceDownload = true;
                    break;
                case 5:
                    extension="mht";
                    mime="application/download";
                    _forceDownload = true;
                    break;
                default:
                    throw new TaskRequestMalformedException("Execution Mode not supported." );
            }
        } catch (TaskRequestMalformedException e) {
            throw new TaskConfigurationException(e);
        }

        context.setMimeType(mime);
        return extension;
    }
    
    private void setExecutionMode(BeanTaskRequestContext context) throws TaskInternalException, TaskRequestMalformedException{
    	RequestKeys requestKeys = context.getRequestKeys();
    	
        // When the mode is absent or empty, the instance and its export settings are left
        // untouched.
        if(StringUtils.isNotEmpty(executionModeParam.getValue(requestKeys))){
            int mode = executionModeParam.getIntValue(requestKeys);
            ReportBean reportBean = (ReportBean)context.getWebBean();
            try {
                if (reportBean.getReportInstance() != null){
                    reportBean.getReportInstance().setExecutionMode(mode);
                    WebReportExportSettings settings = reportBean.getReportInstance().getExportSettings();
                    // expandPageBy true gives mode 0, and false gives mode 1.
                    settings.setMode(expandPageByParam.getBooleanValue(requestKeys)? 0 : 1);
                    // The instanceof checks pick the branch. For plain-text settings the Excel
                    // test fails, so the delimiter is still applied even when excelVersion is
                    // present.
                    if (excelVersionParam.getValue(requestKeys) != null && settings instanceof WebReportExcelExportSettings){
                        ((WebReportExcelExportSettings) settings).setVersion(excelVersionParam.getIntValue(requestKeys));
                    }else if ( plainTextDelimiter.getValue(requestKeys) != null && settings instanceof WebReportPlainTextExportSettings){
                        ((WebReportPlainTextExportSettings) settings).setSeparator(plainTextDelimiter.getValue(requestKeys));
                    }
                }
            } catch (WebBeanException e) {
                // Bean failures are wrapped as they are, with no special error codes.
                throw new TaskInternalException(e);
            }
        }
    }
}
