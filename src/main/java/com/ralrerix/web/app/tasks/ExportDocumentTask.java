/*
 * Exports a document held by an RWBean as a file (PDF, Excel, MHT or mstr), and can also report
 * progress to a polling client instead of returning the file. collectData first applies export
 * settings to the bean's instance. When keepPolling is "true", it reads a completion percent from
 * the instance's XML status and gathers results only when that percent is unknown or 100.
 * serializeResult then either adds the messageID and percent to the WebObjectInfo block, or writes
 * export headers followed by the export data. The percentExecuted and _forceDownload fields pass
 * state between methods of one request, so collectData must run before serializeResult.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;
import com.ralrerix.web.app.utils.ExportBeanHelper;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportExcelExportSettings;
import com.ralrerix.web.objects.rw.RWExportSettings;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.StringWrapper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExportDocumentTask extends RWExecutionTask {
    private static final String PARAM_NAME_EXPAND_PAGE_BY = "expandPageBy";
    private static final String PARAM_NAME_EXCEL_VERSION = "excelVersion";
    private static final String PARAM_NAME_KEEP_POLLING = "keepPolling";
    private static final String PARAM_NAME_EXECUTE_DEFAULT_PROMPT_OR_FAIL = "executeDefaultPromptOrFail";
    private static final String PARAM_NAME_WEBSERVER_URL = "webUrl";
    private static final String PARAM_NAME_ONETIER_VERSION = "onetierVersion";
    private static final String PARAM_NAME_GRID_KEY = "gridKey";

    private TaskParameterMetadata expandPageByParam;
    private TaskParameterMetadata excelVersionParam;
    private TaskParameterMetadata keepPollingParam;
    private TaskParameterMetadata executeDefaultPromptOrFailParam;
    private TaskParameterMetadata webUrlParam;
    private TaskParameterMetadata oneTierVersionParam;
    private TaskParameterMetadata gridKeyParam;

    /**
     * Written by getFileExtensionAndSetMimeType and read right after it in serializeResult, so the
     * extension lookup must come before the ExportBeanHelper setup.
     */
    private boolean _forceDownload;
    /**
     * A value of -1 means no percent was read. Only values from 0 to 99 are sent to the client as
     * "pct".
     */
    private int percentExecuted = -1;       // will be set to proper value if keepPolling parameter is set to true

    public void processRequest(TaskRequestContext ctx, TaskOutput output) throws TaskException {
        super.processRequest(ctx,output);
    }

    protected void registerParameterMetadata(TaskParameterMetadata paramData) {
        // The superclass registers first, which fills the inherited executionModeParam that this
        // class reads later.
        super.registerParameterMetadata(paramData);
        if(paramData.getName().equals(PARAM_NAME_EXPAND_PAGE_BY)){
            this.expandPageByParam = paramData;
        }
        if(paramData.getName().equals(PARAM_NAME_EXCEL_VERSION)){
            this.excelVersionParam = paramData;
        }
        // Matched by a literal name and stored in the inherited msgIDParam field;
        // setExportSettings only reads the execution mode when this field and executionModeParam
        // are both set.
        if(paramData.getName().equals("messageID")){
            this.msgIDParam = paramData;
        }
        if(paramData.getName().equals(PARAM_NAME_KEEP_POLLING)){
            this.keepPollingParam = paramData;
        }
        if(paramData.getName().equals(PARAM_NAME_EXECUTE_DEFAULT_PROMPT_OR_FAIL)){
            this.executeDefaultPromptOrFailParam = paramData;
        }
        if (paramData.getName().equals(PARAM_NAME_WEBSERVER_URL)) {
            this.webUrlParam = paramData;
        }
        if (paramData.getName().equals(PARAM_NAME_ONETIER_VERSION)) {
            this.oneTierVersionParam = paramData;
        }
        if (paramData.getName().equals(PARAM_NAME_GRID_KEY)) {
            this.gridKeyParam = paramData;
        }
    }

    protected void setBeanSession(BeanTaskRequestContext context) throws TaskException {

        super.setBeanSession(context);

        // force ExportDocumentTask workflow to use different server if webUrl is passed
        WebIServerSession webIServerSession = context.getWebIServerSession("sessionState", "sessionID");
        // A null value keeps the URL the superclass set up, while any non-null value replaces the
        // session's partial URL, even an empty one.
        String overwriteURL = webUrlParam.getValue(context.getRequestKeys());
        if (overwriteURL != null) {
            webIServerSession.setPartialURL(overwriteURL);
        }
    }

    protected boolean shouldApplyGroupByChanges(){
        return false;
    }

    protected void collectData(BeanTaskRequestContext context) throws TaskException {
        // Works as an out-parameter for the SAX handler. It stays null when the status XML has no
        // "status" element or that element has no percent attribute.
        StringWrapper processPercent = new StringWrapper(null);
        // Runs before any result fetch, so that the export mode, Excel version, onetier version
        // and grid key are already on the instance.
        setExportSettings(context);

        RWBean rwBean = (RWBean)context.getWebBean();
        if ("true".equals(keepPollingParam.getValue(context.getRequestKeys()))) {
            rwBean.setMaxWait(5000);
            try {
                // Reset on each polling request so that a percent left from an earlier request
                // does not carry over.
                percentExecuted = -1;
                String reportStatus = rwBean.getRWInstance().getResultsAsXML();

                // read the completion percentage from the status element
                SAXSupport saxSuppport = SAXSupport.getInstance();
                ExportDocumentTaskResultHandler exportResultHandler = new ExportDocumentTaskResultHandler(processPercent);
                saxSuppport.parse(reportStatus, exportResultHandler);

                if (processPercent.getString() != null) {
                    // For example, a status element with percent "40" gives 40, so collection is
                    // skipped below and serializeResult sends pct 40. A value that is not an
                    // integer throws NumberFormatException, which none of the catches below
                    // handle.
                    percentExecuted = Integer.parseInt(processPercent.getString());
                }
            }
            catch (WebObjectsException e) {
                // Each of the four caught failures becomes a TaskInternalException with code 500
                // that carries only the message.
                throw new TaskInternalException(500, e.getMessage());
            }
            catch (WebBeanException e) {
                throw new TaskInternalException(500, e.getMessage());
            }
            catch (XMLSupportRuntimeException e) {
                throw new TaskInternalException(500, e.getMessage());
            }
            catch (SAXException e) {
                throw new TaskInternalException(500, e.getMessage());
            }
        }

        // Example: without polling the value stays -1 and results are collected. Polling at 40
        // skips collection. Polling at 100, or with no percent attribute (still -1), collects.
        if (percentExecuted == -1 || percentExecuted == 100) {
            // collect results when not polling OR polling is done ( percentExecuted = 100 )
            super.collectData(context);
        }

    }

    protected void serializeResult(BeanTaskRequestContext context, TaskOutput output) throws TaskException {
        String extension;
        try {
            // Called first because it sets the MIME type and _forceDownload. For an unsupported
            // mode it throws before anything is written to the output.
            extension = getFileExtensionAndSetMimeType(context);

            // when partial result is returned, append messageID property to the WebObjectInfo block instead of the export data
            RWBean rwBean = (RWBean)context.getWebBean();
            int status = rwBean.getXMLStatus();
            // While polling, XML status 1 or 2 counts as unfinished. The client gets the messageID
            // back in place of export data.
            if ("true".equals(keepPollingParam.getValue(context.getRequestKeys())) &&
                (status == 2 || status == 1)) {
                    context.setIsPolling(true);
                    Block block =  context.getRootBlock("WebObjectInfo", output.getPrimaryContent(true));
                    // The property uses the same name as the messageID request parameter that this
                    // task registers.
                    block.setOrCreateProperty("messageID", "String", rwBean.getMessageID());
                    // Leaves pct out when the percent is unknown (-1) or 100.
                    if (percentExecuted >= 0 && percentExecuted < 100)
                        block.setOrCreateProperty("pct", "Integer", percentExecuted);
            }
            else {
                // Applies only when executeDefaultPromptOrFail is "true", which is also when
                // setExportSettings added 1024 to the execution flags. XML status 6 then removes
                // the inbox message and fails with error code -50.
                if (executeDefaultPromptOrFailParam != null && "true".equals(executeDefaultPromptOrFailParam.getValue(context.getRequestKeys())) && rwBean.getXMLStatus() == 6) {

                    // If doc was prompted, delete the inbox message
                    WebObjectsFactory wof = rwBean.getSessionInfo().getFactory();
                    // The inbox entry is removed through the server session ID and the bean's
                    // message ID before the exception is thrown.
                    DSSXMLClassFactory.getServerSessionInstance().getInbox()
                            .RemoveInboxMessage(wof.getIServerSession().getSessionID(), rwBean.getMessageID(), 8192);

                    //report ran into a prompt: Throw custom task exception.
                    TaskException e = new TaskException("Task has failed exporting of a document that includes a prompt.");

                    e.setTaskErrorCode(-50);
                    throw e;
                }

                // Headers are set up before the export data is appended to the primary content.
                ExportBeanHelper exportHelper = new ExportBeanHelper();
                exportHelper.setFileExtension(extension);
                exportHelper.setFileName(rwBean.getDisplayName());
                exportHelper.setForceDownload(_forceDownload);
                exportHelper.setContentType(context.getContentType());
                exportHelper.setupExportHeaders(context.getAppContext());

                output.getPrimaryContent(true).append(((RWBean) context.getWebBean()).getRWInstance().getExportData());
            }
        }
        catch (TaskException e) {
            // TaskException subclasses pass through unchanged, which keeps the -50 code. Every
            // other exception is wrapped as a TaskConfigurationException.
            throw e;
        }
        catch (Exception e) {
            throw new TaskConfigurationException(e);
        }
    }

    private String getFileExtensionAndSetMimeType(BeanTaskRequestContext context) throws TaskConfigurationException {

        String extension = "";
        String mime = "";
        String excelVersion;
        
        // Reset on every call so that a download flag from a previous mode does not remain set.
        _forceDownload = false;
        
        try {
            // Supported modes: 3 gives PDF, 4 gives Excel, 7 gives mht and 18 gives mstr. Modes 7
            // and 18 force a download. Any other value is thrown as malformed and rethrown below
            // as a configuration error.
            switch(executionModeParam.getIntValue(context.getRequestKeys())){

                case 3:
                    extension="pdf";
                    mime="application/pdf";
                    break;
                case 4:
                    excelVersion = excelVersionParam.getValue(context.getRequestKeys());
                    // Only an excelVersion of exactly "4" selects xlsx with the OOXML MIME type.
                    // Any other value, including null, gives xls with vnd.ms-excel.
                    boolean useExcel2007 = String.valueOf(4).equals(excelVersion);
                    extension="xls"+ (useExcel2007 ? "x" : "");            
                    mime="application/"+ (useExcel2007 ? "vnd.openxmlformats-officedocument.spreadsheetml.sheet" : "vnd.ms-excel");
                    break;
                case 7:
                	extension="mht";
                	mime="application/download";
                	_forceDownload = true;
                    break;
                case 18:
                    extension = "mstr";
                    mime="application/download";
                    _forceDownload = true;
                    break;
                default:
                    throw new TaskRequestMalformedException("Execution Mode not supported." );
            }
        } catch (TaskRequestMalformedException e) {
            throw new TaskConfigurationException(e);
        }

        // Reached only for supported modes, so the MIME type is never set to the empty default.
        context.setMimeType(mime);
        return extension;
    }

    private void setExportSettings(BeanTaskRequestContext context) throws TaskInternalException, TaskRequestMalformedException {

        RequestKeys requestKeys = context.getRequestKeys();
        RWBean rwBean = (RWBean)context.getWebBean();

        if (executionModeParam != null && msgIDParam != null){

            // The value is parsed with Integer.parseInt, so a missing or non-numeric mode throws
            // NumberFormatException. Only mode 18 is recorded as the previous execution mode.
            if (Integer.parseInt(executionModeParam.getValue(requestKeys)) == 18
                    ){
                rwBean.setPreviousExecutionMode(Integer.parseInt(executionModeParam.getValue(requestKeys)));
            }
        }

        if (executeDefaultPromptOrFailParam != null && "true".equals(executeDefaultPromptOrFailParam.getValue(requestKeys))) {
            RWSettings settings = rwBean.getRWSettings();
            // Adds 1024 to whatever flags the settings already carry.
            settings.setExecutionFlags(settings.getExecutionFlags() + 1024);
        }

        try {
            // With no instance, every export setting below is skipped without an error.
            if (rwBean.getRWInstance() != null){
                RWExportSettings settings = rwBean.getRWInstance().getExportSettings();
                // expandPageBy true gives mode 0, and false gives mode 1.
                settings.setMode(expandPageByParam.getBooleanValue(requestKeys)? 0 : 1);

                // The version is applied only when the parameter is present and the settings
                // object is the Excel type.
                if (excelVersionParam.getValue(requestKeys) != null && settings instanceof WebReportExcelExportSettings){
                    ((WebReportExcelExportSettings) settings).setVersion(excelVersionParam.getIntValue(requestKeys));
                }
                if (StringUtils.isNotEmpty(oneTierVersionParam.getValue(requestKeys))) {
                    int version = oneTierVersionParam.getIntValue(requestKeys);
                    // A negative onetier version is ignored.
                    if (version >= 0)
                    	settings.setOnetierVersion(version);
                }
                if (StringUtils.isNotEmpty(gridKeyParam.getValue(requestKeys))) {
                    settings.setGridKey(gridKeyParam.getValue(requestKeys));
                }
            }
        } catch (WebBeanException e) {
            // This one bean error code maps to task code -51 with a privilege message. Other bean
            // errors are wrapped as they are.
            if(e.getErrorCode()==-2147213784){
                throw new TaskInternalException(-51,"Task failed as user does not have the required privilege");
            }else {
                throw new TaskInternalException(e);
            }
        }
    }
    /**
     * Sets the shared holder to the percent attribute of each "status" element, matched by local
     * name, so the last such element wins. End elements are ignored.
     */
    private class ExportDocumentTaskResultHandler extends AbstractHandler {
        private StringWrapper _processPercent;

        public ExportDocumentTaskResultHandler(StringWrapper processPercent) {
            _processPercent = processPercent;
        }

        protected void doStartElement(String uri, String localName, String qName, Attributes attributes) throws Exception {
                if("status".equals(localName)){
                    // When the attribute is missing, getValue returns null, which clears any
                    // percent an earlier status element had set.
                    _processPercent.setString(attributes.getValue("percent"));
                }
        }

        protected void doEndElement(String uri, String localName, String qName) throws Exception {}
    }
}
