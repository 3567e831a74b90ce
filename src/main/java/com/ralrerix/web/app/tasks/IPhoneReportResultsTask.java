package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.web.app.transforms.PageByInfo;
import com.ralrerix.web.app.utils.IPhoneUtils;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.EnumDSSXMLStatus;

/**
 * Report counterpart for the mobile client: sets up the report bean from message ID, state and
 * page position, and passes page-by XML to the transform.
 */
public class IPhoneReportResultsTask extends AbstractIPhoneGridTask {

    private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.IPhoneReportResultsTask";

    
    public static final String PARAM_NAME_MESSAGEID = "messageID";
    public static final String PARAM_NAME_STYLE_NAME = "styleName";
    public static final String PARAM_NAME_STATE_ID = "stateID";
    public static final String PARAM_NAME_MAX_ROW_ELEMENTS = "maxRowElements";
    private static final String PARAM_NAME_X_POS = "xPos";
    private static final String PARAM_NAME_Y_POS = "yPos";
    private static final String PARAM_NAME_ROWS_PER_PAGE = "rowsPerPage";
    private static final String PARAM_NAME_COLS_PER_PAGE = "colsPerPage";
    /** The style of a report whose Visualization properties name no mobile visualization (as IPhoneGetReportResultsTask's default). */
    private static final String DEFAULT_STYLE_NAME = "IPhoneReportStyle";
    
    
    
    /**
     * Result flags are chosen from the requested style, which prepareBean may have filled in from
     * the report's own visualization.
     */
    @Override
    protected void collectData(BeanTaskRequestContext context) throws TaskException {
        ReportBean reportBean = getReportBean(context);
        RequestKeys requestKeys = context.getRequestKeys();

        // set result flag based on specified visualization
        setResultFlagsForCollectData(reportBean, requestKeys);

        super.collectData(context);
    }
    
    /**
     * The order matters. The instance must be polled and show status 1 before page-by info is
     * read, and page-by info is read before the page position is set.
     */
    @Override
    protected void prepareBean(BeanTaskRequestContext context) throws TaskException {
        super.prepareBean(context);

        // here, we read the messageID, the state and the page position,
        // set up the report bean and its report instance,
        // and store the PageByInfo in the context.

        // -- 1. get the request variables
        RequestKeys requestKeys = context.getRequestKeys();

        // 1.1 get the message ID
        String msg = requestKeys.getValue(PARAM_NAME_MESSAGEID);
        if (msg.equals("")) {
            throw new TaskRequestMalformedException("The 'msgID' parameter is empty.");
        }

        // 1.2 get the state
        String stateString = requestKeys.getValue(PARAM_NAME_STATE_ID);
        // if no state, then use the default
        int stateID = -1;
        try {
            stateID = Integer.parseInt(stateString);
        } catch (NumberFormatException e) {
        }
        
        // 1.3 get session.
        WebIServerSession wss = context.getWebIServerSession("sessionState", null);
        if (wss == null) {
            throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
        }
        WebObjectsFactory factory = wss.getFactory();

        // ---------------------------------------------------------------------------------
        // -- 2. now, we set up this report bean and report instance
        try {
            // ----------------------- 2.1 set up the report bean
            ReportBean reportBean = getReportBean(context);

            // A max wait of -1 is set on the bean before the message ID and state are applied.
            reportBean.setMaxWait(-1);

            // ----------------------- 2.2 now, set up the report instance
            reportBean.setMessageID(msg);
            reportBean.setStateID(stateID);

            reportBean.setResultFlags(142622848);

            WebReportInstance reportInstance = reportBean.getReportInstance();

            // 2.3 We need to record the initial chart style name parameter
            String styleName = requestKeys.getValue(PARAM_NAME_STYLE_NAME);
            // When the request has no style name, the report's selected visualization is stored
            // into the request keys (the mobile grid style, IPhoneReportStyle, for a report that
            // names none). This lets setResultFlagsForCollectData pick matching flags later.
            boolean toRecordStyleName = !StringUtils.isNotEmpty(styleName);
            if (toRecordStyleName) {
                styleName = reportInstance.getVisualizationSettings().getSelectedIPhoneVisualization();
                requestKeys.add(PARAM_NAME_STYLE_NAME, StringUtils.isNotEmpty(styleName) ? styleName : DEFAULT_STYLE_NAME);
            }

            // -- 2.4 do poll status on the report instance
            reportInstance.pollStatus();
            // Any status other than 1 aborts with a localized message that carries the expected
            // status (1) and the actual one.
            if (reportInstance.getStatus() != EnumDSSXMLStatus.DssXmlStatusResult) {
                String[] params = new String[] {String.valueOf(EnumDSSXMLStatus.DssXmlStatusResult),
                        String.valueOf(reportInstance.getStatus()) };
                String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), WebAPIErrorCodes.SDK_E_STATUS_UNEXPECTED, params);
                throw new TaskInternalException(200, errMsg);

            }
            // ------ read the page-by information before setting up the report page
            readPageByInformation(reportInstance, context);

            // -- 3. After the pageby information has been read, we will set the
            // report page to be specified
            String posXstr = requestKeys.getValue(PARAM_NAME_X_POS);
            String posYstr = requestKeys.getValue(PARAM_NAME_Y_POS);

            // Missing or non-numeric positions fall back to 0, the first page.
            int posX = 0, posY = 0;
            try {
                posX = Integer.parseInt(posXstr);
            } catch (NumberFormatException e) {
            }

            try {
                posY = Integer.parseInt(posYstr);
            } catch (NumberFormatException e) {
            }

            // If rowsPerPage and colsPerPage are found in the request, set the report page by these or else use the default.
            String rowsPerPage = requestKeys.getValue(PARAM_NAME_ROWS_PER_PAGE);
            String colsPerPage = requestKeys.getValue(PARAM_NAME_COLS_PER_PAGE);
            // Only a null value skips these. A non-numeric value makes parseInt throw
            // NumberFormatException, which is not caught here.
            if (rowsPerPage != null) {
                reportBean.getReportPageInfo().setRowsPerPage(Integer.parseInt(rowsPerPage));
            }
            if (colsPerPage != null) {
                reportBean.getReportPageInfo().setColumnsPerPage(Integer.parseInt(colsPerPage));
            }

            reportBean.getReportPageInfo().setPageXPosition(posX);
            reportBean.getReportPageInfo().setPageYPosition(posY);

            handlePageBy(context, reportBean);
        } catch (WebObjectsException woe) {
            throw new TaskInternalException(woe);
        } catch (WebBeanException wbe) {
            throw new TaskInternalException(wbe);
        }
        

    }

    /**
     * Stores the page-by info on the task's own context type. This relies on newRequestContext
     * having created a MobileReportBeanTaskContext.
     */
    private void readPageByInformation(WebReportInstance instance, BeanTaskRequestContext context) throws WebObjectsException {
        if (instance == null)
            return;
        ((MobileReportBeanTaskContext)context).setPageByInfo(new PageByInfo(instance));
    }
    
    
    private ReportBean getReportBean(BeanTaskRequestContext context) {
        return (ReportBean) context.getWebBean();
    }
    
    /**
     * The grid row limit follows the page's rows per page, and 0 is passed for columns. Raw data
     * is enabled and user grid preferences are ignored.
     */
    private void setResultFlagsForCollectData(ReportBean reportBean, RequestKeys requestKeys) throws TaskException {
        try {

            int resultFlags = IPhoneUtils.getResultFlagsForIPhoneVisualization(requestKeys.getValue(PARAM_NAME_STYLE_NAME));

            reportBean.setResultFlags(resultFlags);

            WebResultWindow wrw = reportBean.getReportInstance().getResultWindow();
            wrw.setGridMaxRows(reportBean.getReportPageInfo().getRowsPerPage());
            wrw.setGridMaxCols(0);

            // raw data!
            reportBean.getReportInstance().getResultSettings().setRawDataEnabled(true);
            
            // set flag to ignore user grid preferences
            reportBean.setIgnoreUserGridPrefs(true);
            
        } catch (WebBeanException e) {
            throw new TaskInternalException(e);
        }
    }
    

    @Override
    protected void transformBean(BeanTaskRequestContext context, TaskOutput taskOutput) throws TaskConfigurationException {
        // Pass the PageBy info from the local context object to the transform
        MobileReportBeanTaskContext mContext = (MobileReportBeanTaskContext) context;
        PageByInfo pageByInfo = mContext.getPageByInfo();

        // XML is passed only when page-by info was stored and the transform declares a pageByXML
        // parameter. Otherwise the transform runs without it.
        if (pageByInfo != null) {

            // Obtain PageByXml string
            String pageBXml = pageByInfo.buildXML();

            // Add to transformInstance
            TransformInstance ti = mContext.getWebBean().getTransformInstance();
            if (ti.getTransform().getFormalParams().containsFormalParameter("pageByXML"))
                ti.setFormalParameter("pageByXML", pageBXml);
        }

        super.transformBean(context, taskOutput);
    }

    /**
     * Supplies the context subclass that carries PageByInfo between prepareBean and transformBean.
     */
    @Override
    public TaskRequestContext newRequestContext() {
        return new MobileReportBeanTaskContext();
    }
    
    private static class MobileReportBeanTaskContext extends BeanTaskRequestContext {
        private PageByInfo pageByInfo;

        public void setPageByInfo(PageByInfo pageByInfo){
            this.pageByInfo = pageByInfo;
        }
        
        public PageByInfo getPageByInfo(){
            return this.pageByInfo;
        }
    }

    /**
     * Returns null, so this task supplies no state parameter name.
     */
    String getStateParameter() {
        return null;
    }
}
